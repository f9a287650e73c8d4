package com.belroto.core.adlib.model;

/**
 * A sponsor splash with a message, shown for duration.
 */
public class SponsorSplash {
    public String banner;
    public String view;
    public String type;
    public String message;
    public String duration;
}
