package com.belroto.core.playerlib.player;

import android.content.Context;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Builds a live HLS stream: it has no end, so its duration is unknown.
 */
public class HlsRendererBuilder implements CustomExoPlayer.RendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
    }

    @Override
    public long buildDuration() {
        return ExoPlayer.UNKNOWN_TIME;
    }
}
