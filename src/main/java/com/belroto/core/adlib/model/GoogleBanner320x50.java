/*
 * Plain holder for a 320x50 banner's impression URL, click URL and ad id.
 */
package com.belroto.core.adlib.model;

public class GoogleBanner320x50 {
    public String imp_url;
    public String click_url;
    public String ad_id;
}
