/*
 * Drives the subscription screen through the app's own navigation against a StandInServer. The
 * server is started fresh for each test on the port from portOfAppUrl, and
 * VideoScreenTest.loggedOut logs the user out before each test. The buy helper opens the screen
 * from the profile tab and waits for the price request to end. backToProfile returns to the
 * profile and reads the account state the profile fetches again. The tests check the plan prices
 * and texts, the payment intent a priced plan starts, the state before and after the server marks
 * the user paid, and what a tap does when logged out or with no prices.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.VideoScreenTest;
import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.activity_main;
import ir.raldetia.animovies.fragments.fr_profile_frg1;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static ir.raldetia.animovies.VideoScreenTest.MOBILE;
import static ir.raldetia.animovies.VideoScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountListTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        VideoScreenTest.loggedOut();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** From the profile tab: buy an account, wait for the prices. */
    private activity_account_list buy() {
        // Needs the profile tab already showing, which the first test arranges by selecting frag1.
        host.current().findViewById(R.id.RelBuyAcc_FrProfileFrg1).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_account_list));
        activity_account_list screen = (activity_account_list) host.current();
        // The refresh spinner stopping marks the price request as finished, whether it succeeded
        // or failed.
        assertTrue(host.runUntil(10000, () -> !screen.swipeRefresh.isRefreshing()));
        return screen;
    }

    /** Back to the profile, which asks the server again; the account state it then shows. */
    private String backToProfile() {
        // The label is a static field of the profile fragment. It is blanked first so the wait
        // below passes only once the profile writes a new state, not on the old text.
        TextView state = fr_profile_frg1.stateText;
        state.setText("");
        host.back();
        assertTrue(host.runUntil(10000, () -> state.getText().length() > 0));
        return state.getText().toString();
    }

    @Test
    public void aPlanOpensThePaymentPageAndOnlyAPaidAccountPlays() throws Exception {
        VideoScreenTest.logIn(host, server);
        // The buy row lives on the profile tab, and the short run lets the tab's fragment show
        // before the row is clicked.
        activity_main.bottomNavigation.setSelectedItemId(R.id.frag1);
        host.run(500);
        activity_account_list screen = buy();
        assertEquals("خرید اشتراک یک ماه (۵۰,۰۰۰) تومان", text(screen, R.id.Txt1_ActAccountList));
        assertEquals("خرید اشتراک سه ماه (۱۴۰,۰۰۰) تومان", text(screen, R.id.Txt2_ActAccountList));
        assertEquals("خرید اشتراک یک سال (۴۸۰,۰۰۰) تومان", text(screen, R.id.Txt4_ActAccountList));
        assertEquals("با خرید حساب همه فیلم ها و سریال ها را ببینید و دانلود کنید.", text(screen, R.id.TxtDes_ActAccountList));

        // the six-month plan has no price: a tap opens nothing
        screen.findViewById(R.id.Rel3_ActAccountList).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The three-month plan is the second row, so its payment link carries post=2.
        screen.findViewById(R.id.Rel2_ActAccountList).performClick();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        String url = screen.getString(R.string.url) + "/pay/request.php?id=" + MOBILE + "&post=2";
        assertEquals(url, pay.getDataString());
        // Fetches the payment page directly to confirm the server answers with the unpaid message,
        // since no payment was made.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("پرداختی انجام نشد"));
        }
        assertEquals("منقضی شده", backToProfile());
        // The profile's fetch also stores the account state in AppConfig, which stays F while the
        // account is unpaid.
        assertEquals("F", AppConfig.accountState);

        // After the server records the payment, buying again and returning makes the profile fetch
        // the paid state. The playlist of video 2 then offers the ۷۲۰ entry in its first row.
        server.markPaid(MOBILE, 3);
        buy();
        assertEquals("فعال", backToProfile());
        activity_detials_video video = VideoScreenTest.open(host, "2", "خانه کوچک", "movie");
        video.findViewById(R.id.BtnPlay_ActDetialsVideo).performClick();
        View row = VideoScreenTest.rows(host.popup().findViewById(R.id.PopupPlayList_Recycler)).get(0);
        assertTrue(texts(row).contains("۷۲۰"));
    }

    @Test
    public void loggedOutIsToldToLogInAndServerDownShowsTheError() throws Exception {
        // Launched straight, with no login, the screen still loads its prices, and a plan tap must
        // then give the log-in toast and start nothing.
        activity_account_list screen = (activity_account_list) host.launch(activity_account_list.class,
                new Intent(RuntimeEnvironment.getApplication(), activity_account_list.class));
        assertTrue(host.runUntil(10000, () -> !screen.swipeRefresh.isRefreshing()));
        screen.findViewById(R.id.Rel1_ActAccountList).performClick();
        assertEquals("جهت خرید اشتراک ابتدا باید وارد شوید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the server gone, a pull to refresh fails and ends in the app's general error toast.
        server.stop();
        SwipeRefreshLayout swipe = screen.swipeRefresh;
        VideoScreenTest.pull(swipe);
        assertTrue(host.runUntil(10000, () -> !swipe.isRefreshing()));
        assertEquals(screen.getString(R.string.ErrorMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlanTappedWithoutPricesOpensNothing() {
        // The user name is set so the tap is not refused as logged out. The server is stopped
        // before launch, so the prices never arrive and the plan has no link to open.
        AppConfig.userName = MOBILE;
        server.stop();
        activity_account_list screen = (activity_account_list) host.launch(activity_account_list.class,
                new Intent(RuntimeEnvironment.getApplication(), activity_account_list.class));
        assertTrue(host.runUntil(10000, () -> !screen.swipeRefresh.isRefreshing()));
        screen.findViewById(R.id.Rel1_ActAccountList).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
