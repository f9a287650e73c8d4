/*
 * Holds one store entry as six strings passed to the constructor, with getters for five of them
 * and no setters.
 */
package com.belroto.partnerleafgaming35.models;

/**
 * One store item of the channel; every value is kept as the server's text.
 */
public class ChannelItems {
    String cost;
    String currency;
    String image;
    String id;
    String name;
    String status;

    /**
     * All six parameters are strings, so the compiler cannot catch arguments in the wrong order;
     * the order is cost, currency, image, id, name, status.
     */
    public ChannelItems(String cost, String currency, String image, String id, String name, String status) {
        this.cost = cost;
        this.currency = currency;
        this.image = image;
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
