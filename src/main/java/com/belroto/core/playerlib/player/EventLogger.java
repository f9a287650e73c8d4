/*
 * Implements all three of CustomExoPlayer's listener interfaces, so one instance can be registered
 * for player events and internal errors. Each callback becomes a log line stamped with the seconds
 * since the last startSession. A renderer initialisation error is also passed on to the optional
 * Listener, so the screen can react to it.
 */
package com.belroto.core.playerlib.player;

import android.os.SystemClock;
import android.util.Log;

import com.google.android.exoplayer.ExoPlayer;

import java.util.Locale;

/**
 * Logs the player's events with the time since startSession, and hands internal errors on to its
 * listener.
 */
public class EventLogger implements CustomExoPlayer.Listener, CustomExoPlayer.InfoListener,
        CustomExoPlayer.InternalErrorListener {

    public interface Listener {
        void onInternalError();
    }

    private static final String TAG = "EventLogger";

    private Listener listener;
    /**
     * Starts at 0 and is set only by startSession. Before startSession runs, stamps therefore
     * count from device boot, and endSession does not reset it.
     */
    private long sessionStartTimeMs;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTimeString() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + getSessionTimeString() + ", " + playWhenReady + ", "
                + getStateString(playbackState) + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        Log.e(TAG, "internalError [" + getSessionTimeString() + ", rendererInitError]", e);
        // The error is logged whether or not a listener is set.
        if (listener != null) {
            listener.onInternalError();
        }
    }

    /**
     * The seconds since startSession, with two decimals.
     */
    String getSessionTimeString() {
        // Example: 1234 ms after startSession this gives "1.23". Locale.US keeps the decimal point
        // a dot in every device locale.
        return String.format(Locale.US, "%.2f", (SystemClock.elapsedRealtime() - sessionStartTimeMs) / 1000f);
    }

    String getStateString(int state) {
        // One letter per state keeps log lines short; any value not listed logs "?".
        switch (state) {
            case ExoPlayer.STATE_BUFFERING:
                return "B";
            case ExoPlayer.STATE_ENDED:
                return "E";
            case ExoPlayer.STATE_IDLE:
                return "I";
            case ExoPlayer.STATE_PREPARING:
                return "P";
            case ExoPlayer.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
