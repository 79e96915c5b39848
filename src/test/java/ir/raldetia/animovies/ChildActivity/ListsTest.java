/*
 * Checks the paged lists against a StandInServer started fresh for each test: search from the
 * third tab, a genre list and a country list, each opened with the extras its caller passes. The
 * app starts logged out in day mode and must reach the main screen first, since search is reached
 * through the third tab's fragment. Helpers type and submit a search, launch a list screen with
 * string extras, scroll until a list holds a count, and count live Volley request threads. The
 * tests cover page-by-page loading, the disconnect popup's single retry, a failed page that
 * arrives on a later scroll, and closed lists leaving no request threads behind.
 */
package ir.raldetia.animovies.ChildActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.appbook.son.R;

import ir.raldetia.animovies.AppHost;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.activity_main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.StandInServer;

import static ir.raldetia.animovies.fragments.BrowseTest.holds;
import static ir.raldetia.animovies.VideoScreenTest.pull;
import static ir.raldetia.animovies.fragments.BrowseTest.scrollToEnd;
import static ir.raldetia.animovies.fragments.BrowseTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The paged lists: search, a genre and a country. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        AppConfig.loginState = "F";
        AppConfig.userName = "";
        AppConfig.nightMode = "0";
        // Marks the first-run messages as seen, so no dialog stands between start and the main
        // screen.
        AppHost.firstMessagesSeen();
        host.startApp();
        // Later steps reach tab3Fragment through activity_main, so the main screen must be up
        // before any test runs.
        assertTrue(host.runUntil(10000, () -> host.current() instanceof activity_main));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The text is set before the click because the button reads the field. An empty query gives
     * the toast checked in the search test.
     */
    private void search(Activity screen, String query) {
        ((TextView) screen.findViewById(R.id.EditTxtSearch_ActSearchFilm)).setText(query);
        screen.findViewById(R.id.LinBtnSearch_ActSearchFilm).performClick();
    }

    /** Opens a list as its caller in the app does, with the extras that caller passes. */
    private RecyclerView open(Class<? extends Activity> screen, int list, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return host.launch(screen, intent).findViewById(list);
    }

    /** Scrolls to the end until the list holds all it should, then once more: nothing comes. */
    private void scrollUntilEnd(RecyclerView list, int count) {
        // Gives up after 30 rounds of scroll and wait; a list that never reaches count then fails
        // the assert below.
        for (int i = 0; i < 30 && !holds(list, count); i++) {
            scrollToEnd(list);
            host.run(500);
        }
        // One more scroll with a longer wait gives any further page time to arrive before the
        // count is checked again.
        scrollToEnd(list);
        host.run(3000);
        assertTrue(holds(list, count));
    }

    /** The request threads now running. */
    private static long requestThreads() {
        // Takes a snapshot of every live thread and counts only Volley's NetworkDispatcher
        // threads, which a running request queue keeps.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void searchListsMatchesPageByPage() {
        // Search opens from the third tab's row, the same way a user reaches it.
        activity_main.tab3Fragment.getView().findViewById(R.id.RelSearch_Fr3).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_search_film));
        Activity screen = host.current();
        RecyclerView grid = screen.findViewById(R.id.Recycler_ActSerachFilm);

        search(screen, "");
        assertEquals("لطفا متنی جهت جستجو وارد نمایید", ShadowToast.getTextOfLatestToast());

        search(screen, "ربات کوچک");
        assertTrue(host.runUntil(5000, () -> holds(grid, 1)));
        assertEquals(Arrays.asList("ربات کوچک"), texts(grid));

        // Ten titles hold "ه": pages of four, then the empty page ends the list.
        search(screen, "ه");
        scrollUntilEnd(grid, 10);
        // The last laid-out row is the last title the server holds, so the final page did come in.
        assertEquals("ستاره ها", texts(grid.getChildAt(grid.getChildCount() - 1)).get(0));

        search(screen, "هیچ");
        // With no match, the only sign the request ended is the refresh stopping. The adapter must
        // then be emptied of the earlier results.
        assertTrue(host.runUntil(5000, () -> !((SwipeRefreshLayout) screen.findViewById(R.id.Swipe_ActSearch)).isRefreshing()));
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void genreAndCountryListsPageTheirVideos() {
        // Each list is launched with the same id, title, type and c extras its caller passes.
        RecyclerView drama = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "2", "title", "درام", "type", "genre", "c", "2");
        assertTrue(host.runUntil(8000, () -> holds(drama, 4)));
        assertEquals(Arrays.asList("راه شمال", "خانه کوچک", "شب شهر", "پاریس در باران"), texts(drama));
        assertEquals("درام", ((TextView) host.current().findViewById(R.id.TxtTitleToolbar_ActGenreFilm)).getText().toString());
        host.back();

        // A series genre lists that genre's series.
        RecyclerView comedy = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "3", "title", "کمدی", "type", "seryal", "c", "2");
        // The type extra seryal makes the same screen list series rather than movies.
        assertTrue(host.runUntil(8000, () -> holds(comedy, 4)));
        assertEquals(Arrays.asList("روزهای مدرسه", "کوچه ما", "خانواده خوشبخت", "ستاره ها"), texts(comedy));
        host.back();

        // Genre 0 is the latest movies, newest first, two pages of them.
        RecyclerView latest = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "0", "title", "تازه ها", "type", "genre", "c", "2");
        scrollUntilEnd(latest, 8);
        assertEquals("راه شمال", texts(latest.getChildAt(latest.getChildCount() - 1)).get(0));
        host.back();

        // The country list takes an is_movie extra instead of type and c.
        RecyclerView japan = open(activity_country.class, R.id.Recycler_ActCountry,
                "id", "3", "title", "ژاپن", "is_movie", "1");
        assertTrue(host.runUntil(8000, () -> holds(japan, 1)));
        assertEquals(Arrays.asList("ربات کوچک"), texts(japan));
        assertEquals("ژاپن", ((TextView) host.current().findViewById(R.id.TxtTitleToolbar_ActCountry)).getText().toString());
    }

    @Test
    public void listsOfferRetryOnceThenSayTheServerFailed() throws Exception {
        // With the server down the list shows the disconnect popup. Its OK button retries once,
        // and when that fails too the popup is gone and only the error toast remains.
        server.stop();
        RecyclerView grid = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "1", "title", "اکشن", "type", "genre", "c", "0");
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        assertTrue(host.runUntil(5000, () -> RuntimeEnvironment.getApplication().getString(R.string.ErrorMsg)
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, host.popup());
        // A pull to refresh after the server is back loads the genre's two titles.
        server.start();
        pull(host.current().findViewById(R.id.Swipe_ActGenre));
        assertTrue(host.runUntil(5000, () -> holds(grid, 2)));
        assertEquals(Arrays.asList("شب شهر", "تعقیب بزرگ"), texts(grid));
        host.back();

        server.stop();
        activity_main.tab3Fragment.getView().findViewById(R.id.RelSearch_Fr3).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_search_film));
        // Here the server is started before OK is pressed, so the single retry succeeds and the
        // search results arrive.
        search(host.current(), "شهر");
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        server.start();
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnOk).performClick();
        RecyclerView found = host.current().findViewById(R.id.Recycler_ActSerachFilm);
        assertTrue(host.runUntil(5000, () -> holds(found, 2)));
    }

    @Test
    public void aGenrePageThatFailedComesOnALaterScroll() throws Exception {
        RecyclerView latest = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "0", "title", "تازه ها", "type", "genre", "c", "2");
        // Waits for the first page only. With the server then stopped, the next page's request
        // fails and raises the popup.
        assertTrue(host.runUntil(8000, () -> latest.getAdapter().getItemCount() >= 4));
        server.stop();
        assertTrue(host.runUntil(5000, () -> host.popup() != null));
        // Declining the popup leaves the list as it is. The scroll after the server returns asks
        // for the missing page again, bringing the list to eight.
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnNo).performClick();
        server.start();
        latest.scrollBy(0, 1000);
        assertTrue(host.runUntil(8000, () -> holds(latest, 8)));
    }

    @Test
    public void aClosedGenreListLeavesNoRequestThreads() throws Exception {
        // Counted before opening, so threads left by earlier screens do not count against this
        // one.
        long before = requestThreads();
        RecyclerView drama = open(activity_genre_film.class, R.id.Recycler_ActGenreFilm,
                "id", "2", "title", "درام", "type", "genre", "c", "2");
        assertTrue(host.runUntil(8000, () -> holds(drama, 4)));
        // A refresh starts a further round of requests before the screen is closed.
        pull(host.current().findViewById(R.id.Swipe_ActGenre));
        assertTrue(host.runUntil(8000, () -> holds(drama, 4)));
        host.back();
        // Closing the screen must bring the request threads back down within the wait.
        assertTrue(host.runUntil(2000, () -> requestThreads() <= before));
    }

    @Test
    public void aClosedSearchLeavesNoRequestThreads() {
        long before = requestThreads();
        activity_main.tab3Fragment.getView().findViewById(R.id.RelSearch_Fr3).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_search_film));
        RecyclerView found = host.current().findViewById(R.id.Recycler_ActSerachFilm);
        search(host.current(), "شهر");
        assertTrue(host.runUntil(5000, () -> holds(found, 2)));
        // Two searches run in a row, so both sets of requests must be ended on close.
        search(host.current(), "کوچک");
        assertTrue(host.runUntil(5000, () -> holds(found, 2)));
        host.back();
        assertTrue(host.runUntil(2000, () -> requestThreads() <= before));
    }
}
