package com.belroto.core.playerlib.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player BelrotoVideoPlayer drives, over the ExoPlayer stand-in. prepare() asks the renderer
 * builder for the media's duration and prepares the stand-in's playback clock with it. Each change
 * of playback state reaches the listeners on the main thread, after the call that caused it; a
 * change of playWhenReady alone is not reported. The player starts IDLE, so the first report is
 * PREPARING.
 */
public class CustomExoPlayer {

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(Map<String, Object> metadata);
    }

    /**
     * The stand-in has no renderers, tracks or bandwidth to tell of, so there is no info to report.
     */
    public interface InfoListener {
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    /**
     * Opens the media. Over the stand-in that is finding its duration in ms, or
     * ExoPlayer.UNKNOWN_TIME for a live stream. Runs on the thread that calls prepare(), and
     * throws a RuntimeException when the media can't be opened.
     */
    public interface RendererBuilder {
        long buildDuration();
    }

    private final ExoPlayer player = ExoPlayer.Factory.newInstance();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private RendererBuilder rendererBuilder;
    private InternalErrorListener internalErrorListener;
    private int reportedState = ExoPlayer.STATE_IDLE;

    public CustomExoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        player.addListener(new ExoPlayer.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == reportedState) {
                    return;
                }
                reportedState = playbackState;
                for (Listener listener : listeners) {
                    listener.onStateChanged(playWhenReady, playbackState);
                }
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        // The stand-in reads no stream, so there is no ID3 metadata to hand on.
    }

    public void setInfoListener(InfoListener listener) {
        // See InfoListener: nothing to report.
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void setRendererBuilder(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    /**
     * Prepares the media of the current renderer builder. When it can't be opened, the player
     * stops and the error reaches the internal-error listener and the listeners.
     */
    public void prepare() {
        long durationMs;
        try {
            durationMs = rendererBuilder.buildDuration();
        } catch (final RuntimeException e) {
            player.stop();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (internalErrorListener != null) {
                        internalErrorListener.onRendererInitializationError(e);
                    }
                    for (Listener listener : listeners) {
                        listener.onError(e);
                    }
                }
            });
            return;
        }
        player.prepare(durationMs);
    }

    public void setSurface(Surface surface) {
        // The stand-in draws nothing, so it takes no surface.
    }

    public void blockingClearSurface() {
        // No surface is held, so there is nothing to clear.
    }

    public void setBackgrounded(boolean backgrounded) {
        // No video is rendered, so there is no video track to turn off in the background.
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public void play() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        player.release();
    }

    /**
     * True while the media plays: ready, with playWhenReady set.
     */
    public boolean isPlaying() {
        return player.getPlaybackState() == ExoPlayer.STATE_READY && player.getPlayWhenReady();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }
}
