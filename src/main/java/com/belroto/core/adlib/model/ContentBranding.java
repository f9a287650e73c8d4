package com.belroto.core.adlib.model;

/**
 * Branding shown below the player; close stays null when the zone has none.
 */
public class ContentBranding {
    public String url;
    public String close;
}
