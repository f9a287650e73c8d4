// Stand-in for ExoPlayer v1: the playback clock behind ExoPlayer.Factory.newInstance() (see
// ExoPlayer for what it does).
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {

    /** How long buffering takes before READY. */
    static final long BUFFERING_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable toBuffering = step(STATE_BUFFERING);
    private final Runnable toReady = step(STATE_READY);
    private final Runnable toEnded = step(STATE_ENDED);

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** The position when the clock last (re)started, at clockStartMs. */
    private long positionMs;
    private long clockStartMs;

    private Runnable step(final int newState) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (ExoPlayerImpl.this) {
                    update(newState, playWhenReady, newState == STATE_ENDED ? durationMs : getCurrentPosition());
                }
                if (newState == STATE_BUFFERING) {
                    handler.postDelayed(toReady, BUFFERING_MS);
                }
            }
        };
    }

    /** Sets the state, playWhenReady and position, restarts the clock and reports a change. */
    private synchronized void update(int newState, final boolean newPlayWhenReady, long newPositionMs) {
        boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        long end = durationMs == UNKNOWN_TIME ? Long.MAX_VALUE : durationMs;
        positionMs = Math.max(0, Math.min(newPositionMs, end));
        clockStartMs = SystemClock.elapsedRealtime();
        state = newState;
        playWhenReady = newPlayWhenReady;
        handler.removeCallbacks(toEnded);
        if (state == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            // ENDED comes from a timer set for the time left, not from the media running out:
            // duration 10000 at position 4000 posts toEnded after 6000 ms.
            handler.postDelayed(toEnded, durationMs - positionMs);
        }
        if (changed) {
            final int reported = newState;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onPlayerStateChanged(newPlayWhenReady, reported);
                    }
                }
            });
        }
    }

    private void cancelSteps() {
        handler.removeCallbacks(toBuffering);
        handler.removeCallbacks(toReady);
        handler.removeCallbacks(toEnded);
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void prepare(long durationMs) {
        cancelSteps();
        this.durationMs = durationMs;
        update(STATE_PREPARING, playWhenReady, 0);
        handler.post(toBuffering);
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        update(state, playWhenReady, getCurrentPosition());
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        update(state == STATE_ENDED ? STATE_READY : state, playWhenReady, positionMs);
    }

    @Override
    public synchronized void stop() {
        cancelSteps();
        update(STATE_IDLE, playWhenReady, getCurrentPosition());
    }

    @Override
    public synchronized void release() {
        listeners.clear();
        stop();
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        long position = positionMs;
        // Unlike ExoPlayer, which takes the position from its renderers, this adds the real time
        // elapsed since the clock last restarted.
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockStartMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }
}
