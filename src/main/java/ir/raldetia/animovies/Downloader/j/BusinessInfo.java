package ir.raldetia.animovies.Downloader.j;

import b.d.a.d.e_2;
import b.d.a.i.a_2;

@a_2(tableName = "MyBusinessInfLocal")
public class BusinessInfo {


    @e_2
    private String infoKey;
    @e_2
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
