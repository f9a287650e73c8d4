/*
 * Holds one live-event response as plain values. The whole raw object, status, error, viewer count
 * and ttl are strings, and the chat, settings, stream and banner sections are each a
 * string-to-string map. The constructor fills every field at once. Each getter or setter reads or
 * replaces one field directly, so a caller gets the stored map itself, and any change it makes to
 * that map shows through this object.
 */
package com.belroto.partnerleafgaming35.models;

import java.util.HashMap;

public class LiveDetails {
    String wholeObject;
    /**
     * These initializers create empty maps, but the constructor always overwrites them with its
     * arguments, so passing null leaves the field null.
     */
    HashMap<String, String> chatValues = new HashMap<>();
    String error;
    HashMap<String, String> settingsValues = new HashMap<>();
    String status;
    HashMap<String, String> streamValues = new HashMap<>();
    String viewers;
    String ttl;
    HashMap<String, String> bannerValues = new HashMap<>();

    /**
     * Arguments are stored as references, so the caller and this object share the same map
     * instances.
     */
    public LiveDetails(String wholeObject, HashMap<String, String> chatValues, String error, HashMap<String, String> settingsValues, String status, HashMap<String, String> streamValues, String viewers, String ttl, HashMap<String, String> bannerValues) {
        this.wholeObject = wholeObject;
        this.chatValues = chatValues;
        this.error = error;
        this.settingsValues = settingsValues;
        this.status = status;
        this.streamValues = streamValues;
        this.viewers = viewers;
        this.ttl = ttl;
        this.bannerValues = bannerValues;
    }

    public String getWholeObject() {
        return wholeObject;
    }

    public void setWholeObject(String wholeObject) {
        this.wholeObject = wholeObject;
    }

    public HashMap<String, String> getBannerValues() {
        return bannerValues;
    }

    public void setBannerValues(HashMap<String, String> bannerValues) {
        this.bannerValues = bannerValues;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public HashMap<String, String> getChatValues() {
        return chatValues;
    }

    public void setChatValues(HashMap<String, String> chatValues) {
        this.chatValues = chatValues;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public HashMap<String, String> getSettingsValues() {
        return settingsValues;
    }

    public void setSettingsValues(HashMap<String, String> settingsValues) {
        this.settingsValues = settingsValues;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public HashMap<String, String> getStreamValues() {
        return streamValues;
    }

    public void setStreamValues(HashMap<String, String> streamValues) {
        this.streamValues = streamValues;
    }

    public String getViewers() {
        return viewers;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }
}
