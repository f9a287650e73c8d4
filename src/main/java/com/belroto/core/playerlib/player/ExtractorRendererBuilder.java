package com.belroto.core.playerlib.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.util.Collections;

/**
 * Builds a media file (MP4 and the like) from its Uri. The duration is read from the file with
 * MediaMetadataRetriever, which fetches the file's header over HTTP for a remote Uri, so it
 * blocks the calling thread meanwhile. A file that opens but gives no duration plays for
 * DEFAULT_DURATION_MS; one that can't be opened throws.
 */
public class ExtractorRendererBuilder implements CustomExoPlayer.RendererBuilder {

    /** The length played when the media's own duration can't be read: one minute. */
    static final long DEFAULT_DURATION_MS = 60000;

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public long buildDuration() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), Collections.singletonMap("User-Agent", userAgent));
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration) : DEFAULT_DURATION_MS;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing is left to free.
            }
        }
    }
}
