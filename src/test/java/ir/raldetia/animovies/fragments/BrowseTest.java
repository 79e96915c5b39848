/*
 * Tests the main screen's tabs under Robolectric against a StandInServer: home (tab 3), series
 * (tab 4), favourites (tab 5), the night-mode lamp on each, and what happens when the server
 * stops. launch() optionally writes the seed user's saved login into the "MyPrefers" preferences
 * before starting the app, and returns activity_main. The tab fragments are read through static
 * fields on activity_main. Lists count as loaded through holds(), which checks the adapter's item
 * count and that its last item has view type 1. Taps that start other screens are checked through
 * the intents Robolectric records, and @After puts the process-wide night mode back so the lamp
 * test does not affect later tests.
 */
package ir.raldetia.animovies.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.ChildActivity.activity_country;
import ir.raldetia.animovies.ChildActivity.activity_genre_film;
import ir.raldetia.animovies.ChildActivity.activity_splash;
import ir.raldetia.animovies.ChildActivity.activity_webview;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.activity_main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static ir.raldetia.animovies.VideoScreenTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabs a user browses from the main screen: home, series, favourites, and night mode. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * A fresh server is created for each test. Several tests stop and restart it on the same port
     * to produce load failures.
     */
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        AppConfig.loginState = "F";
        AppConfig.userName = "";
        // Night mode starts at "0", so the lamp test's first tap is expected to store "1".
        AppConfig.nightMode = "0";
        // The startup messages were seen on an earlier run, so no popup covers the tabs.
        AppHost.firstMessagesSeen();
    }

    @After
    public void stopServer() {
        server.stop();
        // AppCompatDelegate's default night mode is static for the whole process, so it is reset
        // after every test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** Starts the app as a launcher does, logged in as the seed user when asked. */
    private activity_main launch(boolean loggedIn) {
        // A logged-in launch writes the same saved login that VideoScreenTest.logIn writes, but
        // without asserting that the login worked.
        if (loggedIn) {
            StandInServer.User user = server.user("09120000000");
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                    .putString("username", user.mobile).putString("t", user.token).commit();
        }
        host.startApp();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
        return (activity_main) host.current();
    }

    /** The texts of the TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Unlike VideoScreenTest.texts, this collects hidden TextViews as well, in depth-first
        // order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** A list that has loaded this many entries and shows no loading row. */
    public static boolean holds(RecyclerView list, int count) {
        // For example, holds(all, 7) asks for exactly seven items with the item at index 6 of type
        // 1. While a loading row sits at the end, the count is 8 and its type differs, so the
        // check fails.
        return list.getAdapter().getItemCount() == count && list.getAdapter().getItemViewType(count - 1) == 1;
    }

    /** Scrolls a list to its end, as the user does to see more. */
    public static void scrollToEnd(RecyclerView list) {
        // Scrolling to the adapter's last position brings the end of the list into view, which is
        // what makes a list ask for its next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    private Intent nextStarted() {
        // This returns the oldest intent the application has started that the test has not read
        // yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void selectTab(int item) {
        // The tab item is looked up in whichever activity is current, so this works after a
        // restart too. 300 ms lets the tab switch settle.
        host.current().findViewById(item).performClick();
        host.run(300);
    }

    @Test
    public void homeShowsGenreRowsSliderMessageAndOpensWhatItLists() throws Exception {
        launch(false);
        View home = activity_main.tab3Fragment.getView();
        RecyclerView all = home.findViewById(R.id.Recycler_Frg3);
        RecyclerView iran = home.findViewById(R.id.Recycler2_Frg3);
        // The home tab's first list holds four genre rows.
        assertTrue(host.runUntil(10000, () -> all.getAdapter().getItemCount() == 4));
        // The extra 300 ms lets the rows lay out so that getChildAt finds them.
        host.run(300);
        // A row shows the genre name, its "see all" link, then its tiles' titles.
        assertEquals(Arrays.asList("اکشن", "مشاهده همه", "مرز آتش", "شب شهر", "تعقیب بزرگ"), texts(all.getChildAt(0)));
        RecyclerView tiles = all.getChildAt(0).findViewById(R.id.Recycler_ItemRecycler);
        ImageView poster = tiles.getChildAt(0).findViewById(R.id.Img_ItemFilmHome);
        // The poster loads asynchronously, so the test waits until a bitmap 120 pixels wide has
        // been set.
        assertTrue(host.runUntil(5000, () -> poster.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 120));
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.Recycler3_Frg3)).getAdapter().getItemCount());
        // Tab2 hides the full list and shows the Iranian rows: three rows, the first holding a
        // single tile.
        home.findViewById(R.id.Tab2_Frg3).performClick();
        host.run(300);
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(Arrays.asList("اکشن", "مشاهده همه", "مرز آتش"), texts(iran.getChildAt(0)));
        assertEquals(3, iran.getAdapter().getItemCount());
        // The slider holds three slides, whose titles are read in order.
        assertEquals(Arrays.asList("راه شمال", "ربات کوچک", "روزهای مدرسه"), texts(home.findViewById(R.id.flipper)));

        assertEquals(View.VISIBLE, home.findViewById(R.id.LinMsg_Frg3).getVisibility());
        assertEquals("فیلم های تازه هر هفته اضافه می شوند.", ((TextView) home.findViewById(R.id.TxtMsg_Frg3)).getText().toString().trim());
        home.findViewById(R.id.LinBtn_Frg3).performClick();
        Intent web = nextStarted();
        assertEquals(activity_webview.class.getName(), web.getComponent().getClassName());
        assertEquals("پیشنهاد ویژه این هفته", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1:" + StandInServer.portOfAppUrl() + "/web/offer", web.getStringExtra("url"));

        // A row's "more" opens its genre with the tab's origin.
        iran.getChildAt(1).findViewById(R.id.TxtCountine_ItemRecycler).performClick();
        // The genre screen reached from a tab's row lists only that genre's videos from that tab's
        // origin, and its toolbar title joins both with " - ".
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_genre_film));
        RecyclerView genreGrid = host.current().findViewById(R.id.Recycler_ActGenreFilm);
        assertTrue(host.runUntil(8000, () -> holds(genreGrid, 2)));
        assertEquals(Arrays.asList("راه شمال", "خانه کوچک"), texts(genreGrid));
        assertEquals("درام - ایرانی", texts(host.current().findViewById(R.id.TxtTitleToolbar_ActGenreFilm)).get(0));
        // Going back leaves the home tab as it was, so the genre popup can be opened next.
        host.back();

        // The genre popup follows the selected tab.
        home.findViewById(R.id.RelGenre_Fr3).performClick();
        host.run(300);
        View popup = host.popup();
        // The popup lists the genres of the selected tab (here Tab2) between a title and a close
        // button. Child 2 is the third genre listed, "کمدی".
        assertEquals(Arrays.asList("ژانر فیلم های ایرانی", "اکشن", "درام", "کمدی", "انیمیشن", "بستن"), texts(popup));
        ((RecyclerView) popup.findViewById(R.id.PopupPlayList_Recycler)).getChildAt(2).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_genre_film));
        RecyclerView comedy = host.current().findViewById(R.id.Recycler_ActGenreFilm);
        assertTrue(host.runUntil(8000, () -> holds(comedy, 2)));
        assertEquals(Arrays.asList("خانه کوچک", "خنده بازار"), texts(comedy));
        // The popup stays open behind the genre screen, so it is closed only after coming back.
        host.back();
        popup.findViewById(R.id.PopupPlayList_BtnOk).performClick();

        home.findViewById(R.id.Tab4_Frg3).performClick();
        host.run(300);
        popup = host.popup();
        // Tab4 opens a countries popup, and child 1, the second country listed, opens
        // activity_country with that country's two videos.
        assertEquals(Arrays.asList("کشورها", "ایران", "آمریکا", "ژاپن", "فرانسه", "بستن"), texts(popup));
        ((RecyclerView) popup.findViewById(R.id.PopupPlayList_Recycler)).getChildAt(1).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_country));
        RecyclerView countryGrid = host.current().findViewById(R.id.Recycler_ActCountry);
        assertTrue(host.runUntil(8000, () -> holds(countryGrid, 2)));
        assertEquals(Arrays.asList("شب شهر", "تعقیب بزرگ"), texts(countryGrid));
    }

    @Test
    public void tilesAndSlidesOpenTheVideoScreenWithTheirExtras() {
        launch(false);
        View home = activity_main.tab3Fragment.getView();
        RecyclerView all = home.findViewById(R.id.Recycler_Frg3);
        assertTrue(host.runUntil(10000, () -> all.getAdapter().getItemCount() == 4));
        host.run(300);
        // Row index 1 is the second genre row. Its first tile is video "1", and the intent it
        // starts carries id, title, poster and "what".
        RecyclerView tiles = all.getChildAt(1).findViewById(R.id.Recycler_ItemRecycler);
        tiles.getChildAt(0).performClick();
        Intent tile = nextStarted();
        assertEquals(activity_detials_video.class.getName(), tile.getComponent().getClassName());
        assertEquals("1", tile.getStringExtra("videoid"));
        assertEquals("راه شمال", tile.getStringExtra("title"));
        assertTrue(tile.getStringExtra("poster").endsWith("/files/p1.png"));
        assertEquals("movie", tile.getStringExtra("what"));

        ((ViewGroup) home.findViewById(R.id.flipper)).getChildAt(1).performClick();
        Intent slide = nextStarted();
        // The second slide (index 1) opens video "6". Unlike the tile's intent, its "what" extra
        // is not checked here.
        assertEquals("6", slide.getStringExtra("videoid"));
        assertEquals("ربات کوچک", slide.getStringExtra("title"));
        assertTrue(slide.getStringExtra("poster").endsWith("/files/p6.png"));

        // In the series tab the third entry is video "11". The test waits for at least four
        // entries so that index 2 exists.
        selectTab(R.id.frag4);
        RecyclerView series = activity_main.tab4Fragment.getView().findViewById(R.id.Recycler_Frg4);
        assertTrue(host.runUntil(8000, () -> series.getAdapter().getItemCount() >= 4));
        series.getChildAt(2).performClick();
        Intent seriesTile = nextStarted();
        assertEquals("11", seriesTile.getStringExtra("videoid"));
        assertEquals("کاراگاه شهر", seriesTile.getStringExtra("title"));
        assertTrue(seriesTile.getStringExtra("poster").endsWith("/files/p11.png"));
    }

    @Test
    public void seriesTabsLoadPagesUntilTheServerAnswersEmpty() {
        launch(false);
        selectTab(R.id.frag4);
        View tab = activity_main.tab4Fragment.getView();
        RecyclerView all = tab.findViewById(R.id.Recycler_Frg4);
        // Page 1 fills the screen's first rows, whose end asks for page 2 at once.
        assertTrue(host.runUntil(10000, () -> holds(all, 7)));
        scrollToEnd(all);
        // Scrolling to the end adds a loading row, so the count briefly reads 8.
        assertTrue(host.runUntil(2000, () -> all.getAdapter().getItemCount() == 8));
        // The count returns to seven with the last item of type 1: the server answered with an
        // empty page and the loading row was removed.
        assertTrue(host.runUntil(5000, () -> holds(all, 7)));
        assertEquals("ستاره ها", texts(all.getChildAt(all.getChildCount() - 1)).get(0));

        // Each inner tab has its own list. Tab2 shows three Iranian series and Tab3 four foreign
        // ones.
        tab.findViewById(R.id.Tab2_Frg4).performClick();
        RecyclerView iran = tab.findViewById(R.id.Recycler2_Frg4);
        assertTrue(host.runUntil(8000, () -> holds(iran, 3)));
        assertEquals(Arrays.asList("روزهای مدرسه", "کوچه ما", "خانواده خوشبخت"), texts(iran));
        tab.findViewById(R.id.Tab3_Frg4).performClick();
        RecyclerView foreign = tab.findViewById(R.id.Recycler3_Frg4);
        assertTrue(host.runUntil(8000, () -> holds(foreign, 4)));
        assertEquals(Arrays.asList("کاراگاه شهر", "سامورایی آخر", "جزیره", "ستاره ها"), texts(foreign));
    }

    @Test
    public void favouritesLoggedOutOfferSignUpAndLogIn() {
        activity_main main = launch(false);
        selectTab(R.id.frag5);
        View tab = activity_main.tab5Fragment.getView();
        // A logged-out user sees the login frame in the favourites tab instead of lists.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.FrLayoutLogin_Frg5).getVisibility());
        tab.findViewById(R.id.IncShowMsg_BtnOk).performClick();
        host.run(300);
        // bottomNavigation is static; reading it through main gives the same object. Its OK button
        // selects tab 1 and shows the sign-up fragment.
        assertEquals(R.id.frag1, main.bottomNavigation.getSelectedItemId());
        assertTrue(activity_main.tab1Fragment.isVisible() && !tab.isShown());
        assertTrue(fragment_1.signupFragment.isVisible());
        assertFalse(fragment_1.loginFragment.isVisible());

        selectTab(R.id.frag5);
        // The frame's login button also selects tab 1, but shows the login fragment.
        tab.findViewById(R.id.IncShowMsg_BtnLogin).performClick();
        host.run(300);
        assertEquals(R.id.frag1, main.bottomNavigation.getSelectedItemId());
        assertTrue(fragment_1.loginFragment.isVisible());
        assertFalse(fragment_1.signupFragment.isVisible());
    }

    @Test
    public void favouritesOfTheUserShowMoviesAndSeriesApart() throws Exception {
        StandInServer.User user = server.user("09120000000");
        // Favourites are set on the server's user record before launch. Of ids 1, 9 and 6, two are
        // movies and one is a series, and they are shown in separate lists.
        user.favourites.addAll(Arrays.asList("1", "9", "6"));
        launch(true);
        selectTab(R.id.frag5);
        View tab = activity_main.tab5Fragment.getView();
        RecyclerView movies = tab.findViewById(R.id.RecyclerCinema_Frg5);
        RecyclerView series = tab.findViewById(R.id.RecyclerSeryal_Frg5);
        // The movie list holds ids 1 and 6 in the order they were added. Its empty message stays
        // hidden.
        assertTrue(host.runUntil(8000, () -> holds(movies, 2)));
        assertEquals(View.GONE, tab.findViewById(R.id.FrLayoutLogin_Frg5).getVisibility());
        assertEquals(Arrays.asList("راه شمال", "ربات کوچک"), texts(movies));
        assertEquals(View.GONE, tab.findViewById(R.id.TxtMsg1_Fr5).getVisibility());
        // TabFaraB switches to the series list, which holds id 9.
        tab.findViewById(R.id.TabFaraB_Frg5).performClick();
        host.run(300);
        assertEquals(Arrays.asList("روزهای مدرسه"), texts(series));
        assertEquals(View.GONE, tab.findViewById(R.id.TxtMsg2_Fr5).getVisibility());

        // Clearing the favourites on the server and pulling to refresh empties both lists, and
        // each empty message turns visible.
        user.favourites.clear();
        SwipeRefreshLayout swipe = tab.findViewById(R.id.Swipe2_Fr5);
        pull(swipe);
        assertTrue(host.runUntil(5000, () -> !swipe.isRefreshing()));
        // The lists update after the refresh flag clears, so the test gives them another 300 ms.
        host.run(300);
        assertEquals(0, movies.getAdapter().getItemCount() + series.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.TxtMsg1_Fr5).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.TxtMsg2_Fr5).getVisibility());
    }

    @Test
    public void eachLampStoresNightModeAndRestartsThroughTheSplash() {
        activity_main first = launch(false);
        // The home lamp restarts the app through activity_splash, which is current after 100 ms,
        // and then a new activity_main is reached.
        activity_main.tab3Fragment.getView().findViewById(R.id.RelNightMode_Frg3).performClick();
        host.run(100);
        assertTrue(host.current() instanceof activity_splash);
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main && host.current() != first));
        // The choice is stored in "MyPrefers" under "nightmode" and applied as AppCompatDelegate's
        // default mode.
        assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).getString("nightmode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        Activity second = host.current();
        selectTab(R.id.frag4);
        // The series tab's lamp switches back to "0" and night mode off, so each lamp toggles the
        // stored value.
        activity_main.tab4Fragment.getView().findViewById(R.id.RelNightMode_Frg4).performClick();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main && host.current() != second));
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).getString("nightmode", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        Activity third = host.current();
        selectTab(R.id.frag5);
        // The favourites lamp switches to "1" again, and AppConfig.nightMode follows the stored
        // value.
        activity_main.tab5Fragment.getView().findViewById(R.id.RelNightMode_Frg5).performClick();
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main && host.current() != third));
        assertEquals("1", AppConfig.nightMode);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void serverDownOffersRetryOnHomeSeriesAndFavourites() throws Exception {
        // Favourite "9" gives the logged-in user one series favourite, so the favourites tab has
        // something to load at the end.
        server.user("09120000000").favourites.add("9");
        launch(true);
        View home = activity_main.tab3Fragment.getView();
        RecyclerView rows = home.findViewById(R.id.Recycler_Frg3);
        assertTrue(host.runUntil(10000, () -> rows.getAdapter().getItemCount() == 4));
        server.stop();
        // A pull on the home tab with the server down clears the rows, leaving 0, and shows the
        // disconnect popup. OK after the restart loads the four rows again.
        pull(home.findViewById(R.id.Swipe_Frg3));
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        assertEquals(0, rows.getAdapter().getItemCount());
        server.start();
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        assertTrue(host.runUntil(5000, () -> rows.getAdapter().getItemCount() == 4));

        // A series tab with few entries offers the retry; one with more only says so.
        server.stop();
        // Opening the series tab with the server down shows the disconnect popup for its first
        // load.
        selectTab(R.id.frag4);
        assertTrue(host.runUntil(5000, () -> host.popup() != null && host.popup().isShown()));
        server.start();
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        RecyclerView series = activity_main.tab4Fragment.getView().findViewById(R.id.Recycler_Frg4);
        assertTrue(host.runUntil(10000, () -> holds(series, 7)));
        server.stop();
        // Once the list holds entries, a failed next page shows only the ErrorMsg toast. The list
        // keeps its seven entries with no loading row left behind.
        scrollToEnd(series);
        assertTrue(host.runUntil(5000, () -> RuntimeEnvironment.getApplication().getString(R.string.ErrorMsg)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(holds(series, 7));

        selectTab(R.id.frag5);
        // The favourites tab's failed load also offers the popup, and its retry loads the single
        // series favourite.
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        server.start();
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        RecyclerView favourites = activity_main.tab5Fragment.getView().findViewById(R.id.RecyclerSeryal_Frg5);
        assertTrue(host.runUntil(5000, () -> holds(favourites, 1)));
    }

    @Test
    public void aRecreatedMainScreenHoldsOnlyItsNewTab() {
        launch(false);
        // recreate() builds a new activity_main. Its fragment manager must then hold only the home
        // tab's fragment, the one shown.
        host.current().recreate();
        host.run(300);
        assertEquals(Arrays.asList(activity_main.tab3Fragment),
                ((activity_main) host.current()).getSupportFragmentManager().getFragments());
    }

    @Test
    public void aSeriesPageThatFailedComesOnALaterScroll() throws Exception {
        launch(false);
        selectTab(R.id.frag4);
        RecyclerView all = activity_main.tab4Fragment.getView().findViewById(R.id.Recycler_Frg4);
        // The series tab asks for its next page at once, so stopping the server here makes that
        // request fail and show the popup.
        assertTrue(host.runUntil(10000, () -> all.getAdapter().getItemCount() >= 4));
        server.stop();
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        // The popup's No button dismisses it without trying again.
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnNo).performClick();
        server.start();
        // A later scroll asks for the page again, and with the server back the list reaches its
        // seven entries.
        all.scrollBy(0, 1000);
        assertTrue(host.runUntil(10000, () -> holds(all, 7)));
    }
}
