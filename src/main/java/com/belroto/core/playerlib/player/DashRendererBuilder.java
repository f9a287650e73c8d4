package com.belroto.core.playerlib.player;

import android.content.Context;

/**
 * Builds DASH content. Its duration is in the manifest, which the ExoPlayer stand-in doesn't
 * read, so it plays for ExtractorRendererBuilder.DEFAULT_DURATION_MS.
 */
public class DashRendererBuilder implements CustomExoPlayer.RendererBuilder {

    public DashRendererBuilder(Context context, String userAgent, String url,
                               WidevineTestMediaDrmCallback drmCallback) {
    }

    @Override
    public long buildDuration() {
        return ExtractorRendererBuilder.DEFAULT_DURATION_MS;
    }
}
