/*
 * Builds endpoint URLs by joining a host, LinkBuilder.appPath, a fixed endpoint name,
 * AppConfig.separator and an API version suffix.
 */
package ir.raldetia.animovies.Other;

public class ApiUrlBuilder {
    /**
     * Read once at construction, so a later change to AppConfig.apiVersion affects only builders
     * created afterwards.
     */
    private String apiSuffix = AppConfig.apiVersion;
    private  String host;

    public ApiUrlBuilder(String host) {
        this.host = host;
    }

    //http://ipAdress/app/users
    public  String buildUsersUrl(){
        // appPath and separator are static values read again on every call, unlike apiSuffix.
        return host + LinkBuilder.appPath+ "users" + AppConfig.separator + apiSuffix;
    }   //http://ipAdress/app/favs
    public  String buildFavsUrl(){
        return host + LinkBuilder.appPath+ "favs" + AppConfig.separator + apiSuffix;
    }
    //http://ipAdress/app/msgs
    public  String buildMsgsUrl(){
        return host + LinkBuilder.appPath+ "msgs" + AppConfig.separator + apiSuffix;
    }
    //http://ipAdress/app/image
    public  String buildImageUrl(){
        return host + LinkBuilder.appPath + "image" + AppConfig.separator + apiSuffix;
    }

    //http://ipAdress/app/tiket
    public  String buildTicketUrl(){
        return host + LinkBuilder.appPath + "tiket" + AppConfig.separator + apiSuffix ;
    }
    //http://ipAdress/app/v2
    public  String buildV2Url(){
        return host + LinkBuilder.appPath + "v2" + AppConfig.separator + apiSuffix;
    }



}
