package com.belroto.core.adlib.model;

/**
 * A 320x50 banner zone; url is the banner page.
 */
public class Banner320x50 {
    public String url;
}
