package com.belroto.partnerleafgaming35.models;

/**
 * One poll option. status marks the user's own choice and starts false; percentage is this
 * option's share of the votes, set by whoever shows the results.
 */
public class SurveyItem {
    String id;
    String label;
    String votes;
    boolean status;
    int percentage;

    public SurveyItem(String id, String label, String votes) {
        this.id = id;
        this.label = label;
        this.votes = votes;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }
}
