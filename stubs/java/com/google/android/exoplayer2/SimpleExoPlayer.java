// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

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
 * Once ready, the duration comes from the size of the first URI's media at BYTES_PER_SECOND, and
 * the position runs with the clock while it plays.
 */
public class SimpleExoPlayer implements Player {

    private static final int TIMEOUT_MS = 5000;
    /** The stand-in's playback rate: this many bytes of media make one second. */
    public static final long BYTES_PER_SECOND = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    // The position at positionAt, the clock time since which it runs; -1 while it stands.
    private long positionMs;
    private long positionAt = -1;
    // Unknown until the media answers with its size.
    private long durationMs = C.TIME_UNSET;
    // Raised by every prepare, stop and release, so a check that ends after them is dropped.
    private int generation;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        hold();
        mediaSource = source;
        // The state is not reported here, unlike ExoPlayer, whose listeners hear of BUFFERING
        // after prepare.
        playbackState = STATE_BUFFERING;
        final int prepared = ++generation;
        final List<Uri> uris = source.getUris();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean answered = true;
                long size = -1;
                for (Uri uri : uris) {
                    long length = answers(uri);
                    if (length < 0) {
                        answered = false;
                        break;
                    }
                    if (size < 0) size = length;
                }
                final boolean ready = answered;
                final long firstSize = size;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared != generation) {
                            return;
                        }
                        if (ready) {
                            playbackState = STATE_READY;
                            // The duration comes from the size here, unlike ExoPlayer, which reads
                            // it from the media: 50,000 bytes give 500,000 ms.
                            durationMs = firstSize * 1000 / BYTES_PER_SECOND;
                            letRun();
                            reportState();
                        } else {
                            playbackState = STATE_IDLE;
                            ExoPlaybackException error = new ExoPlaybackException(
                                    "Source did not answer: " + uris);
                            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                                listener.onPlayerError(error);
                            }
                        }
                    }
                });
            }
        }, "ExoPlayerStandIn").start();
    }

    // The size of the media when the URI is http(s) and a GET on it answers 2xx within the
    // timeout (0 when the answer names none); -1 when it does not answer.
    private static long answers(Uri uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            return code >= 200 && code < 300 ? Math.max(0, connection.getContentLengthLong()) : -1;
        } catch (IOException | RuntimeException e) {
            // a malformed or non-http URI (ClassCastException) does not answer either
            return -1;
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
        hold();
        this.playWhenReady = playWhenReady;
        letRun();
        reportState();
    }

    private void reportState() {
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
        if (positionAt >= 0) {
            positionAt = SystemClock.elapsedRealtime();
        }
    }

    public long getCurrentPosition() {
        if (positionAt < 0) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - positionAt;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    /**
     * The stand-in's own: the source last prepared.
     */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    // Stops the position where it is.
    private void hold() {
        positionMs = getCurrentPosition();
        positionAt = -1;
    }

    // Lets the position run when the player is ready and asked to play.
    private void letRun() {
        if (playWhenReady && playbackState == STATE_READY && positionAt < 0) {
            positionAt = SystemClock.elapsedRealtime();
        }
    }

    public long getDuration() {
        return durationMs;
    }

    public void stop() {
        hold();
        generation++;
        // Listeners are not told, unlike ExoPlayer, which reports STATE_IDLE after stop.
        playbackState = STATE_IDLE;
    }

    public void release() {
        stop();
        listeners.clear();
        mediaSource = null;
    }
}
