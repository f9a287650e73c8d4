package com.belroto.core.adlib.model;

/**
 * A logo shown over the player from start for duration.
 */
public class FullScreenLogo {
    public String banner;
    public String view;
    public String type;
    public String start;
    public String duration;
}
