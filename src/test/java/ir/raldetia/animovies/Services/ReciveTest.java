/*
 * Checks the application class and the Recive broadcast receiver. The app under test is a
 * TapsellApplication whose startup has initialized Tapsell, and a broadcast to Recive fills
 * MyService's URLs and copies the saved username and token into AppConfig.
 */
package ir.raldetia.animovies.Services;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.TapsellApplication;
import ir.tapsell.sdk.Tapsell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReciveTest {

    @Test
    public void applicationStartsAdsAndBroadcastFillsUrlsAndSavedCredentials() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof TapsellApplication);
        assertTrue(Tapsell.isInitialized());

        // These fields are cleared first, so the assertions see values set by the broadcast.
        MyService.ticketUrl = null;
        MyService.imageUrl = null;
        AppConfig.userName = "";
        context.getSharedPreferences("MyPrefers", 0).edit().putString("username", "09120000000").putString("t", "tok2").commit();
        context.sendBroadcast(new Intent(context, Recive.class));
        // The broadcast is delivered on the main looper, so the looper is idled before any field
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        String url = context.getString(R.string.url);
        assertEquals(url + "/app/users?" + AppConfig.apiVersion, MyService.usersUrl);
        assertEquals(url + "/app/tiket?" + AppConfig.apiVersion, MyService.ticketUrl);
        assertEquals(url + "/app/msgs?" + AppConfig.apiVersion, MyService.messagesUrl);
        assertEquals(url + "/app/image?" + AppConfig.apiVersion, MyService.imageUrl);
        assertEquals("09120000000", AppConfig.userName);
        assertEquals("tok2", AppConfig.token);
    }
}
