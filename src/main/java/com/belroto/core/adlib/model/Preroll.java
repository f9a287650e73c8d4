package com.belroto.core.adlib.model;

import com.belroto.core.models.Item;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;

/**
 * Holds one parsed VAST ad, as VastParser fills it. Same members as Postroll, but a type of its own
 * so that ad listeners tell prerolls and postrolls apart.
 */
public class Preroll extends Item {
    public ArrayList<String> impressions;
    public ArrayList<String> starts;
    public ArrayList<String> firstQuartiles;
    public ArrayList<String> midpoints;
    public ArrayList<String> thirdQuartiles;
    public ArrayList<String> completes;
    public ArrayList<String> skips;
    public ArrayList<String> clickTrackings;
    public String hashtag, hashtag_text, hashtag_click;
    public String clickThrough;
    public String mediaFile;
    public String duration;
    public long miliDuration;
    public boolean isExtended;
    public String iFrameResource;
    public String iFrameResourceExtensions;
    OkHttpClient okHttpClient;
    public String skipOffset;
    public String sponsorship;

    public Preroll(OkHttpClient okHttpClient) {
        this.iFrameResourceExtensions = "";
        this.hashtag = "";
        this.hashtag_text = "";
        this.hashtag_click = "";
        // skipOffset and sponsorship start null while the hashtag strings start empty, so absence
        // reads differently for each.
        this.skipOffset = null;
        this.sponsorship = null;
        // Lists start empty so parsers can add and addAll without null checks.
        this.impressions = new ArrayList<>();
        this.starts = new ArrayList<>();
        this.firstQuartiles = new ArrayList<>();
        this.midpoints = new ArrayList<>();
        this.thirdQuartiles = new ArrayList<>();
        this.completes = new ArrayList<>();
        this.skips = new ArrayList<>();
        this.clickTrackings = new ArrayList<>();
        this.okHttpClient = okHttpClient;
    }
}
