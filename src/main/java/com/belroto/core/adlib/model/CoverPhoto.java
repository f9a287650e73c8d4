package com.belroto.core.adlib.model;

/**
 * A cover image (zone "Cover"). click and redirection are optional and start empty.
 */
public class CoverPhoto {
    public String banner;
    public String view;
    public String type;
    public String click = "";
    public String redirection = "";
}
