// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps what it is given (source, play-when-ready, position) and tells its listeners the state:
 * prepare() checks on a background thread that every media URI of the source answers an HTTP GET
 * with 2xx, then on the main looper reports STATE_READY, or an error when one does not answer.
 */
public class SimpleExoPlayer implements Player {

    private static final int TIMEOUT_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    // Nothing gives the stand-in a duration, so it stays unknown.
    private long durationMs = C.TIME_UNSET;
    // Raised by every prepare, stop and release, so a check that ends after them is dropped.
    private int generation;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        playbackState = STATE_BUFFERING;
        final int prepared = ++generation;
        final List<Uri> uris = source.getUris();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean answered = true;
                for (Uri uri : uris) {
                    answered = answered && answers(uri);
                }
                final boolean ready = answered;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared != generation) {
                            return;
                        }
                        if (ready) {
                            playbackState = STATE_READY;
                            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                                listener.onPlayerStateChanged(playWhenReady, playbackState);
                            }
                        } else {
                            playbackState = STATE_IDLE;
                            ExoPlaybackException error = new ExoPlaybackException(
                                    "Source did not answer: " + uris, null);
                            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                                listener.onPlayerError(error);
                            }
                        }
                    }
                });
            }
        }, "ExoPlayerStandIn").start();
    }

    // True when the URI is http(s) and a GET on it answers 2xx within the timeout.
    private static boolean answers(Uri uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) {
            // a malformed or non-http URI (ClassCastException) does not answer either
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A change is reported to the listeners with the current state.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Clamped at 0 and, when the duration is known, at the duration.
     */
    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        this.positionMs = position;
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public long getDuration() {
        return durationMs;
    }

    public void stop() {
        generation++;
        playbackState = STATE_IDLE;
    }

    public void release() {
        generation++;
        playbackState = STATE_IDLE;
        listeners.clear();
        mediaSource = null;
    }
}
