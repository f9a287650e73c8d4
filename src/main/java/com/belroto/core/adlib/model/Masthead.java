package com.belroto.core.adlib.model;

/**
 * A masthead video ad, with the same fields as Item.AdMasthead.
 */
public class Masthead {
    public String title;
    public String duration;
    public String count;
    public String link;
    public String click;
    public String thumbnail;
    public String vast;
    public String video_id;
    public String view;
    public String hashtag;
    public String account;
}
