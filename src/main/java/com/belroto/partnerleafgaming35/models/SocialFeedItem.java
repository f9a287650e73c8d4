/*
 * Holds one social post whose eleven text values are fixed at construction. Only the like count
 * and like flag change afterwards, through their setters, so a post can reflect a like without
 * being rebuilt.
 */
package com.belroto.partnerleafgaming35.models;

/**
 * One social feed post. All values are the server's text; the like flag starts false.
 */
public class SocialFeedItem {
    String id;
    String likes;
    String avatar;
    String date;
    String platform;
    String image;
    String name;
    String url;
    String content;
    String video;
    String type;
    /**
     * The flag and the likes text are set separately, so a caller that toggles one must update the
     * other itself.
     */
    boolean likeStatus;

    /**
     * Every parameter is a String, so the argument order is easy to swap: id, likes, avatar, date,
     * platform, image, name, url, content, video, type.
     */
    public SocialFeedItem(String id, String likes, String avatar, String date, String platform, String image, String name, String url, String content, String video, String type) {
        this.id = id;
        this.likes = likes;
        this.avatar = avatar;
        this.date = date;
        this.platform = platform;
        this.image = image;
        this.name = name;
        this.url = url;
        this.content = content;
        this.video = video;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getLikes() {
        return likes;
    }

    /**
     * The new count is stored as given; no arithmetic is done here.
     */
    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDate() {
        return date;
    }

    public String getPlatform() {
        return platform;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getVideo() {
        return video;
    }

    public String getType() {
        return type;
    }

    public boolean isLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.likeStatus = likeStatus;
    }
}
