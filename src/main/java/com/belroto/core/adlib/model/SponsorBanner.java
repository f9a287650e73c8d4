package com.belroto.core.adlib.model;

/**
 * A sponsor banner. click and redirection are optional and start empty.
 */
public class SponsorBanner {
    public String banner;
    public String view;
    public String type;
    public String click = "";
    public String redirection = "";
}
