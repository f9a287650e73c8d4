/*
 * Holds a leaderboard entry that callers build step by step through setters rather than a
 * constructor. It stores a single current point and position alongside the per-timeline maps. Its
 * string fields stay null until their setter runs.
 */
package com.belroto.partnerleafgaming35.models;

import java.util.HashMap;

/**
 * A leaderboard row or the signed-in user. The maps hold "points.<timeline>" and
 * "position.<timeline>" values and start empty, so callers put into them without checks.
 */
public class LeaderboardUser {
    public HashMap<String, String> pointsObject = new HashMap<>();
    public HashMap<String, String> positionObject = new HashMap<>();
    String avatar;
    String name;
    /**
     * Points are kept as text, while position is an int.
     */
    String point;
    /**
     * An int that reads 0 until setPosition is called, so an unset position cannot be told apart
     * from a stored 0.
     */
    int position;
    String userId;
    String accessToken;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
