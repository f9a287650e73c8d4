/*
 * Stand-in for ExoPlayer v1 (r1.5): decodes and renders nothing. It keeps v1's STATE_* values and
 * UNKNOWN_TIME, and Factory.newInstance() gives a player that runs only a playback clock:
 *
 *   prepare(durationMs)       reports PREPARING, then BUFFERING, then READY 300 ms later; the
 *                             position starts at 0. durationMs may be UNKNOWN_TIME (a live
 *                             stream, which never ends).
 *   setPlayWhenReady(true)    plays: while READY, getCurrentPosition() advances with
 *                             SystemClock.elapsedRealtime(); at getDuration() it reports ENDED.
 *   setPlayWhenReady(false)   pauses; the position holds.
 *   seekTo(positionMs)        moves the position (kept within 0..duration); from ENDED it reports
 *                             READY again.
 *   stop()                    reports IDLE and stops the clock; prepare() may be called again.
 *   release()                 drops the listeners and stops the clock; nothing is reported after
 *                             (reports still queued are dropped too).
 *   getPlaybackState(), getPlayWhenReady(), getDuration() (UNKNOWN_TIME before prepare).
 *
 * Listener.onPlayerStateChanged(playWhenReady, playbackState) is called on the main looper, after
 * the call that caused it returns, once for each change of state or of playWhenReady. Call the
 * player from the main thread; the getters may be read from any thread. There is no Surface to
 * set: the player draws nothing.
 */
package com.google.android.exoplayer;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance() {
            return new ExoPlayerImpl();
        }
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(long durationMs);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void stop();

    void release();

    long getDuration();

    long getCurrentPosition();
}
