/*
 * Holds one chat message as three strings set in the constructor, with getters and no setters.
 */
package com.belroto.partnerleafgaming35.models;

/**
 * One live chat line; the avatar is an image URL.
 */
public class LiveChatItem {
    String username;
    String message;
    String avatar;

    public LiveChatItem(String username, String message, String avatar) {
        this.username = username;
        this.message = message;
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }
}
