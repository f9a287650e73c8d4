package com.belroto.core.adlib.model;

/**
 * A companion ad; companion names the app or account that AdManager.handleCompanion opens.
 */
public class Companion {
    public String url;
    public String companion;
}
