package ir.raldetia.animovies.Downloader.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MyBusinessInfLocal")
public class BusinessInfo {


    /**
     * The URL of the download this info belongs to, its id.
     */
    @DatabaseField(id = true)
    private String url;
    @DatabaseField
    private String infoKey;
    @DatabaseField
     private String infoValue;

    public BusinessInfo() {
    }

    /**
     * Kept under the URL (the first argument): the name as key and the poster as value.
     */
    public BusinessInfo(String url, String key, String value,String unusedUrl) {
        this.url = url;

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
