/*
 * Wall itself has no state; it only groups the two row types. A list can mix Header and Normal
 * rows and tell them apart by their class, as with the ArrayList<Object> that the fetcher's wall
 * callback delivers.
 */
package com.belroto.partnerleafgaming35.models;

import java.util.Objects;

/**
 * Rows of the wall list: a Header with the wall's hashtag and message, and Normal posts.
 */
public class Wall {

    /**
     * Holds two strings fixed at construction, with getters and no setters.
     */
    public static class Header {
        String hashtag;
        String message;

        public Header(String hashtag, String message) {
            this.hashtag = hashtag;
            this.message = message;
        }

        public String getHashtag() {
            return hashtag;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * One post. redirection, click and view are set only for a sponsored post and start as empty
     * strings. Two posts with the same id are equal, so a reloaded page adds no duplicates.
     */
    public static class Normal {
        String id;
        String userid;
        String avatar;
        String name;
        String date;
        String message;
        String likes;
        String image;
        /**
         * Both flags start false until their setters run.
         */
        boolean pinned;
        boolean likeStatus;
        /**
         * The empty-string defaults mean an unset sponsored value reads as "" and never as null.
         * redirection and click are public, while view is reached only through its getter and
         * setter.
         */
        public String redirection = "";
        public String click = "";
        String view = "";

        public Normal(String id, String userid, String avatar, String name, String date, String message, String likes, String image) {
            this.id = id;
            this.userid = userid;
            this.avatar = avatar;
            this.name = name;
            this.date = date;
            this.message = message;
            this.likes = likes;
            this.image = image;
        }

        public String getId() {
            return id;
        }

        public String getUserid() {
            return userid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getMessage() {
            return message;
        }

        public String getLikes() {
            return likes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public String getImage() {
            return image;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public boolean isLikeStatus() {
            return likeStatus;
        }

        public void setLikeStatus(boolean likeStatus) {
            this.likeStatus = likeStatus;
        }

        public String getRedirection() {
            return redirection;
        }

        public void setRedirection(String redirection) {
            this.redirection = redirection;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getView() {
            return view;
        }

        public void setView(String view) {
            this.view = view;
        }

        @Override
        public boolean equals(Object o) {
            // Only id is compared. Two posts with id "7" but different likes or pinned flags are
            // equal, and two posts with null ids are also equal through Objects.equals.
            return o instanceof Normal && Objects.equals(id, ((Normal) o).id);
        }

        @Override
        public int hashCode() {
            // Uses id alone to match equals, so changing likes, pinned or likeStatus never moves a
            // post within a HashSet or HashMap.
            return Objects.hashCode(id);
        }
    }
}
