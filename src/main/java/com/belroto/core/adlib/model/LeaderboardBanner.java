package com.belroto.core.adlib.model;

/**
 * A banner row of the leaderboard. click and redirection are optional and start empty.
 */
public class LeaderboardBanner {
    public String banner;
    public String view;
    public String type;
    public String click = "";
    public String redirection = "";
}
