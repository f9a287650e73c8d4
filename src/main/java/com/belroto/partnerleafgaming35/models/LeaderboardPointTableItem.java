/*
 * Holds one point-earning rule as values fixed at construction, and only its description, image
 * and points have getters.
 */
package com.belroto.partnerleafgaming35.models;

/**
 * One way to earn leaderboard points. Without a popup the popup texts are empty strings.
 */
public class LeaderboardPointTableItem {
    String id;
    String description;
    String image;
    String points;
    String event;
    boolean popup;
    String popupTitle;
    String popupDescription;
    String popupTimeout;

    /**
     * Eight of the nine parameters are strings, so a swapped argument still compiles. The popup
     * flag sits between event and the three popup strings.
     */
    public LeaderboardPointTableItem(String id, String description, String image, String points, String event, boolean popup, String popupTitle, String popupDescription, String popupTimeout) {
        this.id = id;
        this.description = description;
        this.image = image;
        this.points = points;
        this.event = event;
        this.popup = popup;
        this.popupTitle = popupTitle;
        this.popupDescription = popupDescription;
        this.popupTimeout = popupTimeout;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPoints() {
        return points;
    }
}
