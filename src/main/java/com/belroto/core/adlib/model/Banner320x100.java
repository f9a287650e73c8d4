package com.belroto.core.adlib.model;

/**
 * A 320x100 banner zone; url is the banner page.
 */
public class Banner320x100 {
    public String url;
}
