package com.belroto.core.playerlib.player;

/**
 * The Widevine DRM callback of DASH content, naming the content and its provider. The ExoPlayer
 * stand-in decrypts nothing, so no licence is requested with it.
 */
public class WidevineTestMediaDrmCallback {

    final String contentId;
    final String provider;

    public WidevineTestMediaDrmCallback(String contentId, String provider) {
        this.contentId = contentId;
        this.provider = provider;
    }
}
