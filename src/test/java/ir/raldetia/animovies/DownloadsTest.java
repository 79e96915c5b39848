package ir.raldetia.animovies;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;
import com.ixuea.android.downloader.DownloadService;

import ir.raldetia.animovies.Downloader.db.DownloadDataStore;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.fragments.fragment_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static ir.raldetia.animovies.VideoScreenTest.open;
import static ir.raldetia.animovies.VideoScreenTest.rows;
import static ir.raldetia.animovies.VideoScreenTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Toast text each test expects when a row is put in the app's own download queue.
     */
    private static final String QUEUED = "در صف دانلودها قرار گرفت";
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        VideoScreenTest.loggedOut();
        // AppConfig fields are static, so the value is set here for every test rather than
        // assumed.
        AppConfig.downloadSwitch = "0";
        newProcess();
    }

    /** The downloader and the download database as a new process of the app has them. */
    private static void newProcess() throws Exception {
        // Both fields are static, so Field.set accepts null as the target. Clearing them makes the
        // next use build a new manager and a new DownloadDataStore instance, as after a restart.
        // The database file itself is not touched, which is what lets the pause test find its
        // paused task again.
        for (Field field : new Field[]{DownloadService.class.getDeclaredField("downloadManager"),
                DownloadDataStore.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.chunkDelayMs = 0;
        server.stop();
    }

    /** The user accepts the storage permission the app asks for. */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps Download and gives the rows of the download popup. */
    private List<View> downloadList(activity_detials_video screen) {
        // The popup title is checked before the rows are read, so a buy-account popup or a
        // permission request fails here rather than as a wrong row count.
        screen.BtnDownload_ActDetilsVideo.performClick();
        assertEquals("بستن لیست دانلود", text(host.popup(), R.id.PopupPlayList_TxtTitle));
        return rows(host.popup().findViewById(R.id.PopupPlayList_Recycler));
    }

    private static void tap(View row) {
        row.findViewById(R.id.RelMain_ItemVideoPlayList).performClick();
    }

    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(), "AnyMovies/" + name);
    }

    /** The list of a downloads page: the manager's "downloaded" one or not, or tab 2 (null). */
    private static RecyclerView list(FragmentActivity screen, Boolean downloaded) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof fragment_2 && f.isVisible() && (downloaded == null
                    || f.getArguments().getBoolean(fragment_2.ARG_DOWNLOADED) == downloaded)) {
                return f.getView().findViewById(R.id.Recycler_Frg2);
            }
        }
        return null;
    }

    /** Each row of a downloads list as "name | status"; none while the list is not there. */
    private static List<String> shown(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        // Title and status are joined with " | ", the form the tests' expected strings use.
        if (list != null) for (View row : rows(list)) shown.add(text(row, R.id.TxtTitle_ItemDownload) + " | " + text(row, R.id.TxtStatus_ItemDownload));
        return shown;
    }

    @Test
    public void theDownloadPopupNeedsTheAccountAndStorageAndItsSwitchHandsTheLinkToAnotherApp() throws Exception {
        activity_detials_video screen = open(host, "5", "شب شهر", "movie");
        // Logged out, the tap shows the buy-account popup with the log-in message instead of the
        // file list; No closes it.
        screen.BtnDownload_ActDetilsVideo.performClick();
        assertEquals("جهت دانلود ابتدا وارد حساب کاربری خود شوید", text(host.popup(), R.id.PopupBuyAcc_TxtMsg));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnNo).performClick();

        VideoScreenTest.logIn(host, server);
        activity_detials_video unpaid = open(host, "5", "شب شهر", "movie");
        unpaid.BtnDownload_ActDetilsVideo.performClick();
        // Logged in but without a subscription, the same popup shows the no-subscription message.
        assertEquals("حساب کاربری شما اشتراک فعال ندارد. جهت دانلود رسانه ابتدا اشتراک خریداری نمایید",
                text(host.popup(), R.id.PopupBuyAcc_TxtMsg));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnNo).performClick();

        // paid, the app first asks for the storage; once it is given, Download lists the files
        server.markPaid(VideoScreenTest.MOBILE, 1);
        VideoScreenTest.logIn(host, server);
        activity_detials_video paid = open(host, "5", "شب شهر", "movie");
        paid.BtnDownload_ActDetilsVideo.performClick();
        // Before storage is granted, the tap only requests WRITE_EXTERNAL_STORAGE: either there is
        // no popup, or the popup has no playlist recycler.
        assertTrue(host.popup() == null || host.popup().findViewById(R.id.PopupPlayList_Recycler) == null);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(paid).getLastRequestedPermission().requestedPermissions);
        grantStorage();
        List<View> rows = downloadList(paid);
        // Paid movie 5 has two rows; the second is the 1080 file whose link is checked below.
        assertEquals(2, rows.size());
        assertEquals("کیفیت ۱۰۸۰", text(rows.get(1), R.id.TxtTitleCat_ItemVideoPlayList));

        // the server allows another downloader: with the switch off a row goes to another app
        assertEquals(View.VISIBLE, host.popup().findViewById(R.id.PopupPlayLis_RelBtnShowDl).getVisibility());
        CompoundButton inApp = host.popup().findViewById(R.id.PopupPlayLis_SwitchDl);
        assertTrue(inApp.isChecked());
        inApp.setChecked(false);
        tap(rows.get(1));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:" + StandInServer.portOfAppUrl() + "/files/m5-1080.mp4"), view.getData());
        assertFalse(saved("m5-1080.mp4").exists());

        // switched on again, the row is queued in the app's downloader
        inApp.setChecked(true);
        tap(rows.get(1));
        assertEquals(QUEUED, ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_download_manager));
        // 11000 is the byte length expected for m5-1080.mp4; the wait ends only once the saved
        // file has reached it.
        assertTrue(host.runUntil(10000, () -> saved("m5-1080.mp4").length() == 11000));
    }

    @Test
    public void aQueuedDownloadOpensTheManagerAndEndsOnDiskAsTheServerSentIt() throws Exception {
        grantStorage();
        VideoScreenTest.logIn(host, server);
        // main is kept so that, after the two backs below, the test can check it is the same
        // instance again.
        activity_main main = host.current(activity_main.class);
        activity_detials_video screen = open(host, "6", "ربات کوچک", "movie");
        List<View> rows = downloadList(screen);
        // no other downloader is allowed: no switch, and the row queues the file
        assertEquals(View.GONE, host.popup().findViewById(R.id.PopupPlayLis_RelBtnShowDl).getVisibility());
        tap(rows.get(0));
        assertEquals(QUEUED, ShadowToast.getTextOfLatestToast());
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_download_manager));
        activity_download_manager manager = host.current(activity_download_manager.class);

        // it leaves the "downloading" page for the "downloaded" one, with its name and poster
        assertTrue(host.runUntil(10000, () -> shown(list(manager, true)).size() == 1));
        // The finished row shows the downloaded status at 100%, and the downloading page is empty.
        assertEquals(List.of("ربات کوچک-کیفیت ۷۲۰ | دانلود شده - ۱۰۰%"), shown(list(manager, true)));
        assertEquals(List.of(), shown(list(manager, false)));
        ImageView poster = rows(list(manager, true)).get(0).findViewById(R.id.ImgPoster_ItemDownload);
        // The poster counts as loaded once its drawable reports an intrinsic height of 180.
        assertTrue(host.runUntil(5000, () -> poster.getDrawable() != null && poster.getDrawable().getIntrinsicHeight() == 180));
        // The file on disk must match the server's bytes exactly, not just in length.
        assertArrayEquals(server.fileBytes("m6-720.mp4"), Files.readAllBytes(saved("m6-720.mp4").toPath()));

        // tab 2 of the main screen lists the same
        host.back();
        // The first back leaves the manager and the second leaves the details screen.
        host.back();
        assertTrue(host.runUntil(5000, () -> host.current() == main));
        // bottomNavigation is read as a static field of activity_main, not from the main instance.
        activity_main.bottomNavigation.setSelectedItemId(R.id.frag2);
        assertTrue(host.runUntil(5000, () -> shown(list(main, null)).size() == 1));
        assertEquals(List.of("ربات کوچک-کیفیت ۷۲۰ | دانلود شده - ۱۰۰%"), shown(list(main, null)));
    }

    @Test
    public void tappingTheRowAgainPausesResumesAndThenRemovesTheFinishedFile() throws Exception {
        grantStorage();
        // A 500 delay per chunk keeps the 7000-byte file downloading long enough to pause it part
        // way.
        server.chunkDelayMs = 500;
        activity_detials_video screen = open(host, "6", "ربات کوچک", "movie");
        View row = downloadList(screen).get(0);
        tap(row);
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_download_manager));
        activity_download_manager manager = host.current(activity_download_manager.class);
        assertTrue(host.runUntil(5000, () -> shown(list(manager, false)).toString().contains("در حال دانلود")));

        host.back();
        assertTrue(host.runUntil(5000, () -> host.current() == screen && host.popup() != null));
        // A second tap on the same row while it is downloading pauses it.
        tap(row);
        File file = saved("m6-720.mp4");
        host.run(1000);
        long kept = file.length();
        // One second after the pause, the file holds more than 1024 and fewer than 7000 bytes.
        // Another second must leave the length unchanged, which shows the task really stopped.
        assertTrue(kept > 1024 && kept < 7000);
        host.run(1000);
        assertEquals(kept, file.length());

        // the app starts again: the downloader finds the paused task in its database, and the
        // next tap goes on after the bytes already kept
        newProcess();
        activity_detials_video again = open(host, "6", "ربات کوچک", "movie");
        View sameRow = downloadList(again).get(0);
        tap(sameRow);
        // The lambda also asserts that the length never drops below kept while waiting, so
        // restarting from zero fails the test instead of just taking longer.
        assertTrue(host.runUntil(10000, () -> {
            assertTrue(file.length() >= kept);
            return file.length() == 7000;
        }));
        assertArrayEquals(server.fileBytes("m6-720.mp4"), Files.readAllBytes(file.toPath()));
        host.run(500);
        // This time the resumed download leaves the details screen current rather than opening the
        // manager.
        assertTrue(host.current() == again);

        // a tap on the finished row removes the download and its file
        tap(sameRow);
        host.run(500);
        assertFalse(file.exists());
        DownloadDataStore store = DownloadDataStore.getInstance(again);
        // Both store lists must be empty, so the tap removed the download's record as well as its
        // file.
        assertTrue(store.findAllDownloaded().isEmpty() && store.findAllDownloading().isEmpty());
    }

    @Test
    public void aLinkThatFailsShowsTheErrorAndItsRowInTheManagerTriesAgain() throws Exception {
        grantStorage();
        activity_detials_video screen = open(host, "9", "روزهای مدرسه", "seryal");
        // Row 1 of series 9 is its second episode, saved as s9-e2.mp4.
        View row = downloadList(screen).get(1);
        // With the server stopped before the tap, the download fails, and its row must show the
        // error status at 0%.
        server.stop();
        tap(row);
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_download_manager));
        activity_download_manager manager = host.current(activity_download_manager.class);
        assertTrue(host.runUntil(10000, () -> shown(list(manager, false))
                .equals(List.of("روزهای مدرسه-قسمت ۲ | خطا در دانلود - ۰%"))));

        server.start();
        // With the server back, a click on the failed row in the downloading page retries it, and
        // it moves to the downloaded page with the server's bytes.
        rows(list(manager, false)).get(0).performClick();
        assertTrue(host.runUntil(10000, () -> shown(list(manager, true)).size() == 1));
        assertArrayEquals(server.fileBytes("s9-e2.mp4"), Files.readAllBytes(saved("s9-e2.mp4").toPath()));
    }
}
