/*
 * Groups plain data holders as static nested classes, each Serializable so it can travel in an
 * Intent or Bundle. The ad, survey and live banner models hold only public String fields. Video
 * keeps its remote data in three string-keyed maps, and Playlist wraps a list of untyped objects
 * that can be filled from Video lists.
 */
package com.belroto.core.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Item {

    /**
     * Advertisement Masthead Model
     */
    public static class AdMasthead implements Serializable {
        public String video_id;
        public String title;
        public String duration;
        public String thumbnail;
        public String view;
        public String count;
        public String hashtag;
        public String account;
        public String click;
        public String link;
        public String vast;
    }

    /**
     * Banner Ads information model
     */
    public static class AdBanner implements Serializable {
        public String banner;
        public String view;
        public String click;
        public String impression;
        public String url;
        public String code;
        public String redirection;
        /**
         * Both flags start false. type is set to "" here and again in the constructor.
         */
        public boolean isGoogleAd = false;
        public boolean isClicked = false;
        public String type = "";

        /**
         * click, type and redirection start as "" so callers can compare them without a null
         * check. Every other String field stays null until it is set.
         */
        public AdBanner() {
            this.click = "";
            this.type = "";
            this.redirection = "";
        }
    }


    /**
     * Survey banner information model
     */
    public static class SurveyBanner implements Serializable {
        public String name;
        public String avatar;
        public String message;
        public String color;
        public String viewers;
        public String startedAt;
    }


    /**
     * Live banner information model
     */
    public static class LiveBanner implements Serializable {
        public String name;
        public String avatar;
        public String message;
        public String color;
        public String viewers;
        public String url;
    }

    /**
     * Video Object items
     */
    public static class Video implements Serializable {
        /**
         * Remote data`s string values
         */
        public HashMap<String, String> videoObjectsString = new HashMap<String, String>();

        /**
         * Remote data`s user string values
         */
        public HashMap<String, String> userObject = new HashMap<String, String>();

        /**
         * Remote data`s params string values
         */
        public HashMap<String, String> paramsObject = new HashMap<String, String>();
    }

    /**
     * Playlist information model
     */
    public static class Playlist implements Serializable {

        /**
         * Playlist-level remote values, keyed by field name.
         */
        public java.util.HashMap<String, String> playlistObjects = new java.util.HashMap<String, String>();
        /**
         * Typed as Object, so the list can hold Video instances and any other entry type. Readers
         * must cast each element.
         */
        public ArrayList<Object> objects = new ArrayList<Object>();
        /**
         * Defaults to false when not set.
         */
        public boolean isUserList;

        public ArrayList<Object> getObjects() {
            return objects;
        }

        /**
         * Keeps the caller's list rather than a copy, so later changes to that list also show up
         * in objects.
         */
        public void setObjects(ArrayList<Object> _objects) {
            objects = _objects;
        }

        /**
         * Appends each element of old in order after the existing entries, with no duplicate
         * check. A null or empty old adds nothing.
         */
        public void copyList(ArrayList<Video> old) {
            for (int i = 0; old != null && i < old.size(); i++)
                objects.add(old.get(i));
        }

    }
}
