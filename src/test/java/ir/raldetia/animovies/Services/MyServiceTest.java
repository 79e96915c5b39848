/*
 * Checks what starting or binding MyService does to static state. The saved username and token are
 * copied into AppConfig only when both keys are present. The endpoint URLs are built from the url
 * string resource, a path and AppConfig.apiVersion as the query. Each test clears the fields
 * first, so the values seen come from the start under test.
 */
package ir.raldetia.animovies.Services;

import android.content.Context;
import android.net.Uri;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    @Test
    public void startFillsUrlsFromSettingAndCopiesSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.userName = "";
        AppConfig.token = "";
        // Only one of the two saved keys: nothing is copied.
        context.getSharedPreferences("MyPrefers", 0).edit().putString("username", "09120000001").commit();
        // Only username is saved, so this start leaves userName as the empty string set above.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertEquals("", AppConfig.userName);

        context.getSharedPreferences("MyPrefers", 0).edit().putString("t", "tok1").commit();
        // With t also saved, a second start copies both values.
        Robolectric.buildService(MyService.class).create().startCommand(0, 2);
        assertEquals("09120000001", AppConfig.userName);
        assertEquals("tok1", AppConfig.token);

        String url = context.getString(R.string.url);
        assertEquals(url + "/app/users?" + AppConfig.apiVersion, MyService.usersUrl);
        assertEquals(url + "/app/v2?" + AppConfig.apiVersion, MyService.baseUrl);
        assertEquals(url + "/app/favs?" + AppConfig.apiVersion, MyService.favoriteUrl);
        assertEquals(url + "/app/tiket?" + AppConfig.apiVersion, MyService.ticketUrl);
        assertEquals(url + "/app/msgs?" + AppConfig.apiVersion, MyService.messagesUrl);
        // The action rides in the query, with paging after it, so a server can route on it.
        Uri request = Uri.parse(MyService.usersUrl + AppConfig.apiPath + "all&pageno=2");
        assertEquals("/app/users", request.getPath());
        assertEquals("all", request.getQueryParameter("action"));
        assertEquals("2", request.getQueryParameter("pageno"));
    }

    @Test
    public void startOrBindBeforeAnyBroadcastFillsTheImageUrl() {
        String image = RuntimeEnvironment.getApplication().getString(R.string.url) + "/app/image?" + AppConfig.apiVersion;
        MyService.imageUrl = null;
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        assertEquals(image, MyService.imageUrl);

        MyService.imageUrl = null;
        // Binding without a start command fills imageUrl the same way.
        Robolectric.buildService(MyService.class).create().bind();
        assertEquals(image, MyService.imageUrl);
    }
}
