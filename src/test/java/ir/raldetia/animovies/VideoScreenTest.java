package ir.raldetia.animovies;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_login;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Services.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    public static final String MOBILE = "09120000000";
    /**
     * A fresh server is created for each test. Tests stop it and start it again on the same port
     * to make the app's requests fail and then succeed.
     */
    private StandInServer server;
    /**
     * As a rule the host wraps every test in this class. The helpers below take it as a parameter,
     * so other classes can pass in their own host.
     */
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        // portOfAppUrl() is also the port the poster URLs in launch are built with, so the app's
        // requests and this server meet on the same port.
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // AppConfig holds its state in static fields that outlive a single test, so that state is
        // reset here before every test.
        loggedOut();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** No one logged in, and the server URLs set as the app's service sets them. */
    public static void loggedOut() {
        // "F" is the logged-out value of loginState and accountState; logIn later expects
        // loginState to become "T".
        AppConfig.userName = "";
        AppConfig.token = "";
        AppConfig.name = "";
        AppConfig.loginState = "F";
        AppConfig.accountState = "F";
        // create() followed by startCommand(0, 1) runs the service's onCreate and onStartCommand
        // directly (flags 0, start id 1), so its setup is done before the test body starts.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
    }

    /** The seed user logs in as the app does on start, with the token it saved. */
    public static void logIn(AppHost host, StandInServer server) {
        StandInServer.User user = server.user(MOBILE);
        // The keys "username" and "t" are the ones the app reads at start; AccountTest checks that
        // a login writes the token under "t". commit() writes the values synchronously, before
        // startApp reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("username", user.mobile).putString("t", user.token).commit();
        host.startApp();
        // Logging in counts only if activity_main is reached within 10 s and the app's static
        // login state then reads "T".
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
        assertEquals("T", AppConfig.loginState);
    }

    /** Opens a video with the extras a tile passes and waits for its details. */
    public static activity_detials_video open(AppHost host, String id, String title, String what) throws Exception {
        // launch returns as soon as the activity is created. The details arrive from the server
        // later, so open then waits up to 10 s for loaded().
        activity_detials_video screen = launch(host, id, title, what);
        assertTrue(host.runUntil(10000, () -> loaded(screen)));
        return screen;
    }

    /** Opens a video with the extras a tile passes (no "what" when what is null). */
    public static activity_detials_video launch(AppHost host, String id, String title, String what) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_detials_video.class)
                .putExtra("videoid", id).putExtra("title", title)
                .putExtra("poster", "http://127.0.0.1:" + StandInServer.portOfAppUrl() + "/files/p" + id + ".png");
        // When what is null the intent carries no "what" extra at all, and getStringExtra("what")
        // then returns null on the screen's side.
        if (what != null) intent.putExtra("what", what);
        return (activity_detials_video) host.launch(activity_detials_video.class, intent);
    }

    static boolean loaded(activity_detials_video screen) {
        // The play button turning visible is the sign that the details answer has arrived. After a
        // failed load it stays hidden, which serverDownShowsErrorAndRetryLoadsAgain checks.
        return screen.BtnPlay_ActDetilsVideo.getVisibility() == View.VISIBLE;
    }

    /** The rows a list shows once its window is laid out as a screen of 720 x 1280 would be. */
    public static List<View> rows(RecyclerView list) {
        // A RecyclerView creates its row views only during layout, so the whole window is measured
        // and laid out at exactly 720 x 1280 first. Only rows that fit in that height become
        // children, so the count can be smaller than the adapter's item count.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<>();
        // getChildAt follows the order of the laid-out rows, from top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Every text shown in a view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden TextViews are left out, whereas BrowseTest.texts keeps them. A ViewGroup is
        // searched whatever its own visibility, so visible TextViews inside a gone parent still
        // count.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String text(android.app.Activity screen, int id) {
        // If the layout has no view with this id, findViewById returns null and the call throws
        // NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The comment authors the list shows, in order. */
    static List<String> authors(activity_detials_video screen) {
        List<String> authors = new ArrayList<>();
        // Each row is one comment, and its name field is read in row order, so the list shows the
        // order in which the server returned the comments.
        for (View row : rows(screen.RecyclerComments_ActDetilsVideo)) authors.add(text(row, R.id.TxtName_ItemComment));
        return authors;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The pull-to-refresh gesture: the layout tells its listener. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so it is reached by reflection to
        // call the listener the screen registered. Setting refreshing first puts the layout in the
        // state a real pull leaves, so a test can wait for the screen to clear it when the reload
        // ends.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void detailsShowTheVideoRefreshAndRelatedOpensIt() throws Exception {
        activity_detials_video screen = open(host, "1", "راه شمال", "movie");
        assertEquals("راه شمال", text(screen, R.id.TxtTitle_ActDetialsVideo));
        assertEquals("۱۰۲ دقیقه", text(screen, R.id.TxtTime_ActDetialsVideo));
        assertEquals("۷.۴", text(screen, R.id.TxtImdb_ActDetialsVideo));
        assertEquals("۱۲۵۰", text(screen, R.id.TxtView_ActDetialsVideo));
        assertEquals("درام", text(screen, R.id.TxtJenre_ActDetialsVideo));
        assertEquals("ایران", text(screen, R.id.TxtCountry_ActDetialsVideo));
        assertEquals("افزودن", screen.BtnReportFilm_ActDetilsVideo.getText().toString());
        // The description goes to the WebView through loadDataWithBaseURL, and the shadow records
        // the last call. Its two sentences are joined by a <br> inside that HTML.
        assertTrue(shadowOf(screen.WvDes_ActDetilsVideo).getLastLoadDataWithBaseURL().data
                .contains("سفر دو برادر به شمال.<br>فیلمی درباره خانواده."));
        // The first page holds four comments. One of them carries a manager's reply, which appears
        // as its own text in the list.
        assertEquals(List.of("سارا", "علی", "مریم", "رضا"), authors(screen));
        assertTrue(texts(screen.RecyclerComments_ActDetilsVideo).contains("پاسخ مدیر:   ممنون از نظر شما"));

        // "more" shows the rest; a refresh loads again and starts from the first comments
        screen.findViewById(R.id.TxtMoreComment).performClick();
        // One tap on "more" grows the list from four rows to six.
        assertEquals(6, authors(screen).size());
        // A refresh must load the details again from the start, so after it the list shows the
        // first four comments rather than the six shown before.
        pull(screen.findViewById(R.id.Swipe_ActDetils));
        // The screen clears the refreshing flag only once its reload ends, so this wait marks when
        // the new data is in.
        assertTrue(host.runUntil(10000, () -> !((SwipeRefreshLayout) screen.findViewById(R.id.Swipe_ActDetils)).isRefreshing()));
        assertEquals(List.of("سارا", "علی", "مریم", "رضا"), authors(screen));

        View related = null;
        // The related list is searched by title instead of by position, so the order the server
        // returns does not matter.
        for (View row : rows(screen.RecyclerRelated_ActDetilsVideo)) {
            if (texts(row).contains("خانه کوچک")) related = row;
        }
        assertNotNull(related);
        // The click goes to RelMain_ItemFilmHome, the row's container, which is the view the tile
        // listens on.
        related.findViewById(R.id.RelMain_ItemFilmHome).performClick();
        // A related tile opens a second details activity rather than reloading this one, so the
        // wait needs a current screen that is a different instance and has loaded.
        assertTrue(host.runUntil(10000, () -> host.current() != screen && host.current() instanceof activity_detials_video
                && loaded((activity_detials_video) host.current())));
        assertEquals("خانه کوچک", text(host.current(), R.id.TxtTitle_ActDetialsVideo));
        assertEquals("۹۵ دقیقه", text(host.current(), R.id.TxtTime_ActDetialsVideo));
    }

    @Test
    public void serverDownShowsErrorAndRetryLoadsAgain() throws Exception {
        // Stopping the server before launch makes the very first details request fail.
        server.stop();
        activity_detials_video screen = launch(host, "6", "ربات کوچک", "movie");
        // A failed load shows the disconnect popup and the ErrorMsg toast, and the details stay
        // hidden.
        assertTrue(host.runUntil(10000, () -> host.popup() != null));
        assertEquals(screen.getString(R.string.ErrorMsg), ShadowToast.getTextOfLatestToast());
        assertFalse(loaded(screen));

        // The server restarts on the same port, and the popup's OK button asks the screen to load
        // again. Video "6" then shows its own length and two genres.
        server.start();
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        assertTrue(host.runUntil(10000, () -> loaded(screen)));
        assertEquals("۸۵ دقیقه", text(screen, R.id.TxtTime_ActDetialsVideo));
        assertEquals("انیمیشن، کمدی", text(screen, R.id.TxtJenre_ActDetialsVideo));
    }

    @Test
    public void commentsPageByFourAndALoggedInUserSendsOne() throws Exception {
        // Sending a comment needs a login, so the user logs in first; the logged-out test shows
        // the popup that appears otherwise.
        logIn(host, server);
        activity_detials_video screen = open(host, "1", "راه شمال", "movie");
        View more = screen.findViewById(R.id.TxtMoreComment);
        // Comments come four per page, and "more" is visible while the server may still have more
        // to give.
        assertEquals(4, authors(screen).size());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds the last two comments. One more tap finds nothing new and hides the
        // link.
        assertEquals(List.of("سارا", "علی", "مریم", "رضا", "نگار", "حسین"), authors(screen));
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());

        // A one-letter comment is refused on the device itself: the Comment toast is checked right
        // after the click, with no wait for an answer.
        screen.EditTxtComment_ActDetilsVideo.setText("خ");
        screen.BtnSendComment_ActDetilsVideo.performClick();
        assertEquals(screen.getString(R.string.Comment), ShadowToast.getTextOfLatestToast());

        screen.EditTxtComment_ActDetilsVideo.setText("دیدنی بود");
        screen.BtnSendComment_ActDetilsVideo.performClick();
        // A comment that is accepted makes seven rows: the six already shown plus the new one,
        // placed at the top under the user's own name.
        assertTrue(host.runUntil(10000, () -> authors(screen).size() == 7));
        View first = rows(screen.RecyclerComments_ActDetilsVideo).get(0);
        assertEquals(server.user(MOBILE).name, text(first, R.id.TxtName_ItemComment));
        assertEquals("دیدنی بود", text(first, R.id.TxtDes_ItemComment));
        // After a send the input field is emptied and the send button is visible again.
        assertEquals("", screen.EditTxtComment_ActDetilsVideo.getText().toString());
        assertEquals(View.VISIBLE, screen.BtnSendComment_ActDetilsVideo.getVisibility());

        // the server keeps it first
        activity_detials_video again = open(host, "1", "راه شمال", "movie");
        // The reopened screen shows only the first page of four, and the new comment leads it, so
        // the server returned it first.
        assertEquals(List.of(server.user(MOBILE).name, "سارا", "علی", "مریم"), authors(again));

        // With the server down, a send ends in the ErrorMsg toast. It comes after the request
        // fails, so the test waits for it.
        server.stop();
        again.EditTxtComment_ActDetilsVideo.setText("دوباره");
        again.BtnSendComment_ActDetilsVideo.performClick();
        assertTrue(host.runUntil(10000, () -> again.getString(R.string.ErrorMsg).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void loggedOutSendingAsksToLogInAndOpensLoginWithTheVideo() throws Exception {
        // No logIn here: @Before has left the app logged out.
        activity_detials_video screen = open(host, "1", "راه شمال", "movie");
        // The favourite button of a logged-out user opens the login popup with its favourites
        // message. Its No button just closes the popup.
        screen.BtnReportFilm_ActDetilsVideo.performClick();
        assertEquals("جهت افزودن به لیست علاقه مندی ابتدا وارد حساب کاربری خود شوید", text(host.popup(), R.id.PopupBuyAcc_TxtMsg));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnNo).performClick();

        screen.EditTxtComment_ActDetilsVideo.setText("دیدنی بود");
        screen.BtnSendComment_ActDetilsVideo.performClick();
        // Sending a comment while logged out opens the same popup with the comment message
        // instead.
        assertEquals("جهت ارسال نظر ابتدا وارد حساب کاربری خود شوید", text(host.popup(), R.id.PopupBuyAcc_TxtMsg));

        // The popup's OK button opens activity_login and finishes the details screen. The login
        // intent carries the "refrens" tag, the video's extras and the typed comment.
        host.popup().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_login));
        assertTrue(screen.isDestroyed());
        Intent intent = host.current().getIntent();
        assertEquals("ActDetialsVideo", intent.getStringExtra("refrens"));
        assertEquals("1", intent.getStringExtra("videoid"));
        assertEquals("راه شمال", intent.getStringExtra("title"));
        assertEquals("movie", intent.getStringExtra("what"));
        assertEquals("دیدنی بود", intent.getStringExtra("commentText"));
        assertTrue(intent.getStringExtra("poster").endsWith("/files/p1.png"));
    }

    @Test
    public void favouriteStarAddsAndRemovesTheVideo() throws Exception {
        logIn(host, server);
        // bottomNavigation is a static field on activity_main. Selecting frag5 opens the
        // favourites tab, and one second lets its first load finish.
        activity_main.bottomNavigation.setSelectedItemId(R.id.frag5);
        host.run(1000);
        RecyclerView favourites = host.current().findViewById(R.id.RecyclerCinema_Frg5);
        // At this point the seed user has no favourites in this test, so the list is empty.
        assertEquals(0, rows(favourites).size());
        activity_detials_video screen = open(host, "6", "ربات کوچک", "movie");
        Button star = screen.BtnReportFilm_ActDetilsVideo;
        assertEquals("افزودن", star.getText().toString());
        // The button's label switches from the add text to the remove text only after the server
        // answers, so the test waits for it.
        star.performClick();
        assertTrue(host.runUntil(10000, () -> star.getText().toString().equals("حذف")));
        assertEquals(View.VISIBLE, star.getVisibility());
        // back on the favourites tab, it lists the video
        host.back();
        // The same favourites RecyclerView object fills in once the app is back on the main
        // screen, so the tab reloads in place rather than building a new list.
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main && rows(favourites).size() == 1));
        assertEquals("ربات کوچک", text(rows(favourites).get(0), R.id.TxtTitle_ItemSeryalHome));

        // the server keeps it: the video opened again shows it added, and removes it
        Button again = open(host, "6", "ربات کوچک", "movie").BtnReportFilm_ActDetilsVideo;
        // A second details screen for the same video shows the remove label, which means the state
        // comes from the server rather than from the earlier screen.
        assertEquals("حذف", again.getText().toString());
        again.performClick();
        assertTrue(host.runUntil(10000, () -> again.getText().toString().equals("افزودن")));
        activity_detials_video last = open(host, "6", "ربات کوچک", "movie");
        assertEquals("افزودن", last.BtnReportFilm_ActDetilsVideo.getText().toString());

        // With the server down, tapping the star ends in the ErrorMsg toast.
        server.stop();
        last.BtnReportFilm_ActDetilsVideo.performClick();
        assertTrue(host.runUntil(10000, () -> last.getString(R.string.ErrorMsg).equals(ShadowToast.getTextOfLatestToast())));
    }
}
