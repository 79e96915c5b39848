package ir.raldetia.animovies;

import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import com.appbook.son.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;

import ir.raldetia.animovies.ChildActivity.activity_account_list;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static ir.raldetia.animovies.VideoScreenTest.launch;
import static ir.raldetia.animovies.VideoScreenTest.open;
import static ir.raldetia.animovies.VideoScreenTest.rows;
import static ir.raldetia.animovies.VideoScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private StandInServer server;
    @Rule
    public final AppHost host = new AppHost();
    private String files;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.portOfAppUrl()).start();
        // files mirrors the loopback address and port the app's media links use, so player URIs
        // can be compared as whole strings.
        files = "http://127.0.0.1:" + StandInServer.portOfAppUrl() + "/files/";
        VideoScreenTest.loggedOut();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps Play and gives the rows of the playlist popup, with their name and size. */
    private List<View> playlist(activity_detials_video screen, List<String> names) {
        screen.BtnPlay_ActDetilsVideo.performClick();
        assertEquals("بستن لیست پخش", text(host.popup(), R.id.PopupPlayList_TxtTitle));
        List<View> rows = rows(host.popup().findViewById(R.id.PopupPlayList_Recycler));
        // The row's title and size are joined with one space, the form the expected name lists
        // use.
        for (View row : rows) names.add(text(row, R.id.TxtTitleCat_ItemVideoPlayList) + " " + text(row, R.id.TxtVideoSize_ItemVideoPlayList));
        return rows;
    }

    private List<String> uris(SimpleExoPlayer player) {
        List<String> uris = new ArrayList<>();
        // Turns the player's source URIs into strings so they compare directly with the files
        // prefix.
        for (Uri uri : player.getMediaSource().getUris()) uris.add(uri.toString());
        return uris;
    }

    @Test
    public void aFreeMoviePlaysTheRowWithItsSubtitle() throws Exception {
        activity_detials_video screen = open(host, "1", "راه شمال", "movie");
        List<String> names = new ArrayList<>();
        List<View> rows = playlist(screen, names);
        // Movie 1 offers a 480 and a 720 row. The 720 size fits 9000 bytes: 9000 / 1024 ≈ 8.8 KB.
        assertEquals(List.of("۴۸۰ ۵.۹ KB", "۷۲۰ ۸.۸ KB"), names);

        rows.get(1).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_video_player));
        activity_video_player player = (activity_video_player) host.current();
        assertEquals("راه شمال - ۷۲۰", text(player, R.id.FilmTitle_ActPlayer));
        // A row with a subtitle plays as a MergingMediaSource of the video and its .srt. The
        // series below has no subtitle and gets a single ExtractorMediaSource.
        assertTrue(player.player.getMediaSource() instanceof MergingMediaSource);
        assertEquals(List.of(files + "m1-720.mp4", files + "m1.srt"), uris(player.player));
        assertTrue(host.runUntil(10000, () -> player.relProg.getVisibility() == View.GONE));
        // The expected duration is the 9000 bytes divided by BYTES_PER_SECOND, with the factor
        // 1000 turning seconds into milliseconds.
        assertEquals(9000 * 1000 / SimpleExoPlayer.BYTES_PER_SECOND, player.player.getDuration());
        assertTrue(player.player.getPlayWhenReady());

        // pause holds the position; the jumps move it 15 s, not below the start
        View playPause = player.findViewById(R.id.RelPuse_ActVideoPlayer);
        // Pausing clears playWhenReady and swaps the button image to replay_play. The position is
        // then held across host.run(500).
        playPause.performClick();
        assertFalse(player.player.getPlayWhenReady());
        assertEquals(R.drawable.replay_play, shadowOf(((android.widget.ImageView) player.findViewById(R.id.ImgRelPuse_ActVideoPlayer)).getDrawable()).getCreatedFromResId());
        long at = player.player.getCurrentPosition();
        host.run(500);
        assertEquals(at, player.player.getCurrentPosition());
        player.findViewById(R.id.Rel15SecNext_ActVideoPlayer).performClick();
        player.findViewById(R.id.Rel15SecNext_ActVideoPlayer).performClick();
        // Two forward jumps from at give at + 30000, and one back gives at + 15000. Two more backs
        // would go below zero, and the expected 0 shows the position stops at the start.
        assertEquals(at + 30000, player.player.getCurrentPosition());
        player.findViewById(R.id.Rel15SecAfter_ActVideoPlayer).performClick();
        assertEquals(at + 15000, player.player.getCurrentPosition());
        player.findViewById(R.id.Rel15SecAfter_ActVideoPlayer).performClick();
        player.findViewById(R.id.Rel15SecAfter_ActVideoPlayer).performClick();
        assertEquals(0, player.player.getCurrentPosition());

        playPause.performClick();
        assertTrue(player.player.getPlayWhenReady());
        host.run(500);
        // Playing again must move the position past 0 within 500.
        assertTrue(player.player.getCurrentPosition() > 0);
    }

    @Test
    public void aSeriesListsItsEpisodesAndMediaThatDoesNotAnswerShowsTheError() throws Exception {
        activity_detials_video screen = open(host, "9", "روزهای مدرسه", "seryal");
        List<String> names = new ArrayList<>();
        List<View> rows = playlist(screen, names);
        assertEquals(List.of("قسمت ۱ ۳.۹ KB", "قسمت ۲ ۳.۹ KB", "قسمت ۳ ۳.۹ KB"), names);

        // The server stops before the tap, so the player opens but its media cannot load. It must
        // show the error text and hide the progress view.
        server.stop();
        rows.get(1).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_video_player));
        activity_video_player player = (activity_video_player) host.current();
        assertTrue(player.player.getMediaSource() instanceof ExtractorMediaSource);
        assertEquals(List.of(files + "s9-e2.mp4"), uris(player.player));
        TextView error = player.findViewById(R.id.TxtMsgError_ActActVideoPlayer);
        assertTrue(host.runUntil(10000, () -> error.getText().toString().equals("متاسفانه مشکلی در پخش وجود دارد")));
        assertEquals(View.GONE, player.findViewById(R.id.ProsRelProg_ActVideoPlayer).getVisibility());
    }

    @Test
    public void playNeedingAnAccountAsksToLogInOrToBuyOne() throws Exception {
        // a slider tile passes no "what": while the details have not come, Play only says to wait
        server.stop();
        activity_detials_video screen = launch(host, "2", "خانه کوچک", null);
        // With the server down, the details request fails and the disconnect popup appears. Play
        // before then only gives the wait toast, and the popup's No closes the screen.
        assertTrue(host.runUntil(10000, () -> host.popup() != null));
        screen.BtnPlay_ActDetilsVideo.performClick();
        assertEquals("در حال دریافت ... چند لحظه دیگر امتحان نمایید", ShadowToast.getTextOfLatestToast());
        host.popup().findViewById(R.id.PopupShowDisConnect_BtnNo).performClick();
        assertTrue(host.runUntil(5000, screen::isDestroyed));

        server.start();
        activity_detials_video loggedOut = open(host, "2", "خانه کوچک", null);
        loggedOut.BtnPlay_ActDetilsVideo.performClick();
        // Logged out, Play shows the buy-account popup with the log-in message.
        assertEquals("جهت پخش رسانه ابتدا وارد حساب کاربری خود شوید", text(host.popup(), R.id.PopupBuyAcc_TxtMsg));

        VideoScreenTest.logIn(host, server);
        activity_detials_video unpaid = open(host, "2", "خانه کوچک", "movie");
        unpaid.BtnPlay_ActDetilsVideo.performClick();
        // Logged in but unpaid, Play shows the same no-subscription text as Download. Ok opens
        // activity_account_list and destroys the details screen.
        assertEquals("حساب کاربری شما اشتراک فعال ندارد. جهت دانلود رسانه ابتدا اشتراک خریداری نمایید",
                text(host.popup(), R.id.PopupBuyAcc_TxtMsg));
        host.popup().findViewById(R.id.PopupBuyAcc_BtnOk).performClick();
        assertTrue(host.runUntil(5000, () -> host.current() instanceof activity_account_list));
        assertTrue(unpaid.isDestroyed());
    }
}
