/*
 * Builds the app's server endpoint URLs from the url string resource and publishes them in static
 * fields, then loads any saved login into AppConfig. onBind and onStartCommand run the same steps.
 * They create an ApiUrlBuilder from serverUrl and derive the users, v2, favourites, ticket,
 * messages and image URLs from it. They then call LinkBuilder.buildSignedLink with the appversion
 * resource and AppConfig.appKey, and copy username and t from the MyPrefers preferences.
 */
package ir.raldetia.animovies.Services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.ApiUrlBuilder;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.LinkBuilder;

public class MyService extends Service {
    SharedPreferences prefs;
    private String prefsName = "MyPrefers";
    /**
     * Static so other classes can read the URLs without a reference to the service; each stays
     * null until onBind, onStartCommand or Recive.onReceive has run.
     */
    public static String serverUrl;
    public static String usersUrl;
    public static String baseUrl;
    public static String favoriteUrl;
    public static String ticketUrl;
    public static String messagesUrl;
    public static String imageUrl;
    @Override
    public IBinder onBind(Intent intent) {

        serverUrl = getResources().getString(R.string.url);
        ApiUrlBuilder apiUrlBuilder = new ApiUrlBuilder(serverUrl);
        usersUrl = apiUrlBuilder.buildUsersUrl();

        baseUrl = apiUrlBuilder.buildV2Url();
        favoriteUrl = apiUrlBuilder.buildFavsUrl();
        ticketUrl = apiUrlBuilder.buildTicketUrl();
        messagesUrl = apiUrlBuilder.buildMsgsUrl();
        imageUrl = apiUrlBuilder.buildImageUrl();

        LinkBuilder linkBuilder = new LinkBuilder();
        linkBuilder.buildSignedLink(getResources().getString(R.string.appversion), AppConfig.appKey);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        // Both keys must exist before either is copied, so a half-saved login leaves
        // AppConfig.userName and token unchanged.
        if (prefs.contains("username") && prefs.contains("t")) {
            AppConfig.userName = prefs.getString("username", null);
            AppConfig.token = prefs.getString("t", null);
        }



        // Binding clients get no interface; the call only refreshes the shared URLs and login as a
        // side effect.
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        serverUrl = getResources().getString(R.string.url);

        ApiUrlBuilder apiUrlBuilder = new ApiUrlBuilder(serverUrl);
        usersUrl = apiUrlBuilder.buildUsersUrl();

        baseUrl = apiUrlBuilder.buildV2Url();
        favoriteUrl = apiUrlBuilder.buildFavsUrl();
        MyService.ticketUrl = apiUrlBuilder.buildTicketUrl();
        messagesUrl = apiUrlBuilder.buildMsgsUrl();
        imageUrl = apiUrlBuilder.buildImageUrl();

        LinkBuilder linkBuilder = new LinkBuilder();
        linkBuilder.buildSignedLink(getResources().getString(R.string.appversion), AppConfig.appKey);

        prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        if (prefs.contains("username") && prefs.contains("t")) {
            AppConfig.userName = prefs.getString("username", null);
            AppConfig.token = prefs.getString("t", null);
        }


        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // these steps.
        return START_STICKY;
    }
}
