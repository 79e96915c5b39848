/*
 * Starts the app at the splash screen against a StandInServer and checks where it leads. A saved
 * user name and token in the MyPrefers preferences log the user in and open the main screen on
 * fragment_3. A fresh install reaches the main screen logged out. An unreachable server shows the
 * disconnect panel until reload is pressed with the server back.
 */
package ir.raldetia.animovies.ChildActivity;

import android.view.View;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fragment_3;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        AppConfig.loginState = "F";
        AppConfig.userName = "";
        // Cleared so the later check on usersUrl proves the start itself filled it.
        MyService.usersUrl = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedTokenLeadsToMainScreenLoggedIn() {
        StandInServer.User user = server.user("09120000000");
        // commit writes synchronously, so the saved login is in place before the app starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("username", user.mobile).putString("t", user.token).commit();
        host.startApp();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
        assertEquals("T", AppConfig.loginState);
        assertEquals(user.mobile, AppConfig.userName);
        assertEquals(user.name, AppConfig.name);
        // The URL ends with the users path and AppConfig.apiVersion, both set during the start.
        assertTrue(MyService.usersUrl.endsWith("/app/users?" + AppConfig.apiVersion));
        assertTrue(activity_main.activeFragment instanceof fragment_3);
        assertTrue(activity_main.activeFragment.isVisible());
    }

    @Test
    public void freshInstallMovesOnLoggedOut() {
        host.startApp();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
        assertEquals("F", AppConfig.loginState);
        assertEquals("", AppConfig.userName);
    }

    @Test
    public void serverDownShowsDisconnectPanelAndReloadTriesAgain() throws Exception {
        server.stop();
        host.startApp();
        View disconnect = host.current().findViewById(R.id.LinDisconnect_ActSplash);
        assertTrue(host.runUntil(10000, () -> disconnect.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, host.current().findViewById(R.id.LinMain_ActSplash).getVisibility());
        // Running on for a while shows the splash stays on the disconnect panel rather than moving
        // on by itself.
        host.run(3000);
        assertTrue(host.current() instanceof activity_splash);

        server.start();
        // The reload row retries the start request, and with the server back it reaches the main
        // screen.
        host.current().findViewById(R.id.LinRload_ActSplash).performClick();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
    }
}
