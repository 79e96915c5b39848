/*
 * Plays a video in full screen with ExoPlayer. It uses HLS for the "tv" stream type, a progressive
 * source otherwise, and merges in an SRT subtitle when one is given. onCreate reads url, stream,
 * title and sub_title from the intent extras, creates the player, picks the media source, starts
 * playback and wires the custom overlay controls (seek 15 s back and forward, play/pause, back) to
 * the player. A player listener hides the loading overlay once playback is ready and keeps the
 * play/pause icon in step. onPause and onStop pause, onResume resumes, and onDestroy releases the
 * player. The AppConfig fields are saved and restored through the Bundle, as in the other
 * activities.
 */
package ir.raldetia.animovies;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appbook.son.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;

public class activity_video_player extends AppCompatActivity {

    /**
     * stream starts empty, but onCreate replaces it with the intent extra, which can be null if
     * the extra is missing.
     */
    String url, stream = "";
    SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    private ImageView imgPlayPause;
    private RelativeLayout relTop, relPlayPause, rel15SecNext, rel15SecBack;
    private ProgressBar progressBar;
    private TextView txtError;
    RelativeLayout relMediaPlayer, relProg;
    MediaSource mediaSource;
    ImageView imgBack;
    private String keyUserName;
    private String keyAccountState;
    private String keyDownloadState;
    private String keyPlayState;
    private String keyLoginState;
    private String keyToken;
    private String keyBody;
    /**
     * Bundle keys for the shared AppConfig fields. The extra downloader key lets this activity
     * also keep exDownloaderState.
     */
    private String keyDownloader;

    // Plays the video together with a side-loaded SRT subtitle track
    public void playWithSubtitle(Uri uri, String sub) {
        Uri subtitle = Uri.parse(sub);
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)), defaultBandwidthMeter);

        MediaSource source = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        // The subtitle is tagged as SubRip in English. OFFSET_SAMPLE_RELATIVE means its cue times
        // are read relative to the start of the sample, so they line up with the video timeline.
        Format subtitleFormat = Format.createTextSampleFormat(null, MimeTypes.APPLICATION_SUBRIP,
                null, Format.NO_VALUE, Format.NO_VALUE, "en", null, Format.OFFSET_SAMPLE_RELATIVE);

        MediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).
                createMediaSource(subtitle, subtitleFormat, C.TIME_UNSET);

        // Merging exposes the video's tracks and the subtitle track as one source, so the track
        // selector can show the text alongside playback.
        MergingMediaSource mergedSource = new MergingMediaSource(source, subtitleSource);
        player.prepare(mergedSource);

    }

    /**
     * The player is set to null after release, so later calls from onPause, onStop or onResume
     * skip it, and a second call does nothing.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        keyUserName = "user_name_Config";
        keyAccountState = "StateAcc_Config";
        keyDownloadState = "state_download_Config";
        keyPlayState = "state_play_Config";
        keyLoginState = "LoginState";
        keyToken = "token_Config";
        keyBody = "Body";
        keyDownloader = "StateExDownloader";

        if (savedInstanceState != null) {
            AppConfig.userName = savedInstanceState.getString(keyUserName);
            AppConfig.accountState = savedInstanceState.getString(keyAccountState);
            AppConfig.downloadState = savedInstanceState.getString(keyDownloadState);
            AppConfig.playState = savedInstanceState.getString(keyPlayState);
            AppConfig.loginState = savedInstanceState.getString(keyLoginState);
            AppConfig.token = savedInstanceState.getString(keyToken);
            AppConfig.body = savedInstanceState.getString(keyBody);
            AppConfig.exDownloaderState = savedInstanceState.getString(keyDownloader);

        }

        // Sticky immersive mode hides the status and navigation bars. They come back briefly on a
        // swipe and hide again without the app doing anything. It is applied only from KitKat on,
        // where these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        imgPlayPause = findViewById(R.id.ImgRelPuse_ActVideoPlayer);
        relTop = findViewById(R.id.RelTop_ActVideoPlayer);
        relPlayPause = findViewById(R.id.RelPuse_ActVideoPlayer);
        rel15SecBack = findViewById(R.id.Rel15SecAfter_ActVideoPlayer);
        rel15SecNext = findViewById(R.id.Rel15SecNext_ActVideoPlayer);
        TextView FilmTitle = findViewById(R.id.FilmTitle_ActPlayer);
        relProg = findViewById(R.id.RelProg_ActVideoPlayer);
        progressBar = findViewById(R.id.ProsRelProg_ActVideoPlayer);
        txtError = findViewById(R.id.TxtMsgError_ActActVideoPlayer);


        Bundle extras = getIntent().getExtras();
        // Without extras, no player is created and no controls are wired. The lifecycle methods
        // then see a null player and do nothing.
        if (extras != null) {
            url = extras.getString("url");
            stream = extras.getString("stream");
            String title = extras.getString("title");
            String sub;
            // A missing sub_title becomes an empty string, which the branch below treats as no
            // subtitle.
            if (extras.getString("sub_title") != null) {
                sub = extras.getString("sub_title");
            } else {
                sub = "";
            }
            relMediaPlayer = this.findViewById(R.id.RelMediaPlayer_ActVideoPlayer);
            imgBack = this.findViewById(R.id.ImgBack_ActVideoPlayer);
            playerView = this.findViewById(R.id.exo_playerview);
            FilmTitle.setText(NumberFormatter.toPersianDigits(title));
            int demention = relMediaPlayer.getLayoutParams().height;
            // Any failure while creating the player or building the source, including a null url
            // or stream extra, lands in the catch below. The catch shows the error text and hides
            // the progress bar.
            try {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);
                TrackSelector trackSelector =
                        new DefaultTrackSelector(videoTrackSelectionFactory);
                player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

                Uri videoURI = Uri.parse(url);
                // "tv" streams are played as HLS through a data source with its own user agent.
                // Anything else is treated as a single progressive file, with or without a
                // subtitle.
                if (stream.equals("tv")) {
                    DefaultBandwidthMeter hlsBandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory hlsDataSourceFactory = new DefaultDataSourceFactory(this,
                            Util.getUserAgent(this, "oxoo"), hlsBandwidthMeter
                    );
                    mediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(videoURI);
                    player.prepare(mediaSource);
                } else {
                    if (!sub.equals("")) {
                        playWithSubtitle(videoURI, sub);
                    } else {
                        mediaSource = new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(videoURI);
                        player.prepare(mediaSource);
                    }
                }

                playerView.setPlayer(player);
                // Playback starts as soon as the source is ready. The state listener then hides
                // the loading overlay and shows the pause icon.
                player.setPlayWhenReady(true);
                // The custom top bar and seek/play controls are shown and hidden together with
                // ExoPlayer's own controller, so they always appear at the same time.
                playerView.setControllerVisibilityListener(new com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener() {
                    @Override
                    public void onVisibilityChange(int visibility) {
                        Log.e("Visibil", String.valueOf(visibility));
                        if (visibility == View.VISIBLE) {
                            relTop.setVisibility(View.VISIBLE);
                            rel15SecNext.setVisibility(View.VISIBLE);
                            relPlayPause.setVisibility(View.VISIBLE);
                            rel15SecBack.setVisibility(View.VISIBLE);
                        } else {
                            relTop.setVisibility(View.GONE);
                            rel15SecNext.setVisibility(View.GONE);
                            relPlayPause.setVisibility(View.GONE);
                            rel15SecBack.setVisibility(View.GONE);
                        }
                    }
                });

                try {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                txtError.setText("متاسفانه مشکلی در پخش وجود دارد");
                progressBar.setVisibility(View.GONE);
            }
            rel15SecNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        // The position is advanced by 15 000 ms only while it is still before the
                        // reported duration. For example, at 40 000 ms the player seeks to 55 000
                        // ms.
                        if (player.getCurrentPosition() < player.getDuration()) {
                            player.seekTo(player.getCurrentPosition() + 15000);
                        }
                    }
                }
            });
            rel15SecBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        // The position is clamped at zero. At 40 000 ms the player seeks to 25 000
                        // ms, and at 9 000 ms it seeks to 0 rather than a negative time.
                        player.seekTo(player.getCurrentPosition() > 15000 ? player.getCurrentPosition() - 15000 : 0);
                    }
                }
            });
            relPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (player != null) {
                        // The tap flips playWhenReady and sets the icon. The state listener below
                        // sets the same icon when the change comes through, so both paths agree.
                        if (player.getPlayWhenReady()) {
                            player.setPlayWhenReady(false);
                            imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.replay_play));
                        } else {
                            player.setPlayWhenReady(true);
                            imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.replay_puse));
                        }
                    }
                }
            });
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            FilmTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                    // The loading overlay is hidden only when playback is wanted and the player
                    // has buffered enough. A paused but ready player keeps it as it is.
                    if (playWhenReady && state == Player.STATE_READY) {
                        relProg.setVisibility(View.GONE);
                    }
                    if (playWhenReady) {
                        imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.replay_puse));
                    } else {
                        imgPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.replay_play));
                    }

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // A playback error after setup shows the same message as a setup failure, and
                    // the progress bar is hidden.
                    txtError.setText("متاسفانه مشکلی در پخش وجود دارد");
                    progressBar.setVisibility(View.GONE);
                }

            });

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ACTIVITY:::", "STOP");
        if (player != null) {
            // Playback is paused but the player is kept, so onResume can continue from the same
            // position. Only onDestroy frees it.
            player.setPlayWhenReady(false);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ACTIVITY:::", "RESUME");
        if (player != null) {
            Log.e("PLAY:::", "RESUME");
            // This also runs right after onCreate, where playWhenReady is already true, so it does
            // nothing there.
            player.setPlayWhenReady(true);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ACTIVITY:::", "PAUSE");
        if (player != null) {
            player.setPlayWhenReady(false);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ACTIVITY:::", "DESTROY");
        releasePlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The keys match the ones onCreate restores from, including the downloader state that this
        // activity saves as well.
        savedInstanceState.putString(keyUserName, AppConfig.userName);
        savedInstanceState.putString(keyAccountState, AppConfig.accountState);
        savedInstanceState.putString(keyDownloadState, AppConfig.downloadState);
        savedInstanceState.putString(keyPlayState, AppConfig.playState);
        savedInstanceState.putString(keyLoginState, AppConfig.loginState);
        savedInstanceState.putString(keyToken, AppConfig.token);
        savedInstanceState.putString(keyBody, AppConfig.body);
        savedInstanceState.putString(keyDownloader, AppConfig.exDownloaderState);
    }
}
