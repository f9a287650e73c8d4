package com.belroto.core.adlib.model;

/**
 * A brand message shown during a live stream.
 */
public class LiveBrandMessage {
    public String banner;
    public String view;
    public String type;
}
