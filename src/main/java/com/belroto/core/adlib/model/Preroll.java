package com.belroto.core.adlib.model;

import com.squareup.okhttp.OkHttpClient;

/**
 * Holds one parsed VAST ad, as VastParser fills it. It has Postroll's members and defaults, but a
 * type of its own so that ad listeners tell prerolls from postrolls (test Preroll first).
 */
public class Preroll extends Postroll {

    public Preroll(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }
}
