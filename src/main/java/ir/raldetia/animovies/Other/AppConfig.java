package ir.raldetia.animovies.Other;

/**
 * Values shared by every screen: the request URL parts, the logged-in user and the flags the
 * server sends at login. Values that the code compares, measures or posts start non-null.
 */
public class AppConfig {

    // Each request reads <url>/app/<group>?<apiVersion><apiPath><action>, so the action is a query
    // parameter the server routes on.
    public static String apiVersion = "v=1";
    public static String apiPath = "&action=";

    /**
     * separator is placed between the path and the API version in every URL from ApiUrlBuilder.
     */
    public static String separator = "?";
    public static String apiKey = "YOUR_API_KEY";

    /**
     * All fields are static and mutable, so a value set on one screen is what every other screen
     * reads next, for as long as the process lives.
     */
    public static String userName = "";
    public static String token = "";
    public static String body = "";
    public static String name = "";
    public static String sal = "";
    public static String accountSalary = "";
    public static String uptime = "";
    /**
     * These flags are strings, so they are compared with equals, not ==.
     */
    public static String loginState = "F";
    public static String accountState = "F";
    public static String downloadState = "";
    public static String stateDownload2 = "";
    public static String playState = "";
    public static String exDownloaderState = "";
    /**
     * downloadSwitch and nightMode hold "0" until something sets them.
     */
    public static String downloadSwitch = "0";
    public static String nightMode = "0";

    public static String messageId = "";
    public static String primaryMessage = "";
    public static String secondaryMessage = "";
    public static String homeMessage = "";
    public static String buttonTitle = "";
    public static String buttonUrl = "";
    public static String auth = "";

    public static String appKey = "";
    public static String linkSuffix = "";
    public static String signedLink = "";

    // Compared with the "version" that appupdate answers; it matches R.string.appversion.
    public static int versionCode = 1;

    static {
        String pathArray[] [] = new String[4][2] ;
    }
}
