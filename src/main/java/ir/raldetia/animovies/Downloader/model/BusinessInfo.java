package ir.raldetia.animovies.Downloader.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MyBusinessInfLocal")
public class BusinessInfo {


    @DatabaseField
    private String infoKey;
    @DatabaseField
     private String infoValue;

    public BusinessInfo() {
    }

    /**
     * Only key and value are kept; the first and last arguments are ignored.
     */
    public BusinessInfo(String s, String key, String value,String se) {

        this.infoKey = key;
        this.infoValue = value;
    }

    public String getInfoValue() {
        return infoValue;
    }

    public String getInfoKey() {
        return infoKey;
    }
}
