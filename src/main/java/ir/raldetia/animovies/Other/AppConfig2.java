package ir.raldetia.animovies.Other;

/**
 * separator is placed between the path and the API version in every URL from ApiUrlBuilder.
 */
public class AppConfig2 {


    public static String separator = "?";
    public static String apiKey = "YOUR_API_KEY";

    static {
        String pathArray[] [] = new String[4][2] ;
    }
}
