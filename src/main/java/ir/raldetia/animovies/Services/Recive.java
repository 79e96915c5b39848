/*
 * Broadcast receiver that repeats MyService's setup outside the service. It rebuilds the shared
 * URLs in MyService's static fields from the url resource, calls LinkBuilder.buildSignedLink with
 * the appversion resource and AppConfig.appKey, and copies a saved username and token into
 * AppConfig.
 */
package ir.raldetia.animovies.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.ApiUrlBuilder;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.LinkBuilder;

public class Recive extends BroadcastReceiver {
    SharedPreferences prefs;
    private String prefsName = "MyPrefers";
    @Override
    public void onReceive(Context context, Intent intent) {
        MyService.serverUrl = context.getResources().getString(R.string.url);
        ApiUrlBuilder apiUrlBuilder = new ApiUrlBuilder(MyService.serverUrl);

        MyService.usersUrl = apiUrlBuilder.buildUsersUrl();
        MyService.baseUrl = apiUrlBuilder.buildV2Url();
        MyService.favoriteUrl = apiUrlBuilder.buildFavsUrl();
        MyService.ticketUrl = apiUrlBuilder.buildTicketUrl();
        MyService.messagesUrl = apiUrlBuilder.buildMsgsUrl();
        MyService.imageUrl = apiUrlBuilder.buildImageUrl();

        LinkBuilder linkBuilder = new LinkBuilder();
        linkBuilder.buildSignedLink(context.getString(R.string.appversion), AppConfig.appKey);

        // Uses the same preferences file and keys as MyService, so the login loaded here matches
        // what the service loads.
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs.contains("username") && prefs.contains("t")) {
            AppConfig.userName = prefs.getString("username", null);
            AppConfig.token = prefs.getString("t", null);
        }
    }
}
