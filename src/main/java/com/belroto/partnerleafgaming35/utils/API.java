/*
 * Builds request URLs for the channel backend as plain strings; nothing here opens a connection.
 * Each static method appends one endpoint name to BASE_URL. Endpoints that take query values also
 * get the fixed v=8 and the caller's lang value. Endpoints without a query string return only the
 * endpoint, so whatever data they need travels outside the URL. RegisterApp, for example, posts a
 * form to getRegisterDeviceURL.
 */
package com.belroto.partnerleafgaming35.utils;

public class API {

    /**
     * The belroto.api system property replaces the default base. The value must end in a slash,
     * because endpoint names are appended directly to it.
     */
    private static final String BASE_URL = System.getProperty("belroto.api", "https://panel.videoportal.example/json/newapi/");

    /**
     * Every argument is concatenated as given, with no URL encoding, so a value containing & or a
     * space changes the query. For example, channelID 12 and language en give BASE_URL +
     * getChannel?id=12&v=8&lang=en.
     */
    public static String getChannelDetail(String channelID, String language) {
        return BASE_URL + "getChannel?id=" + channelID + "&v=8&lang=" + language;
    }

    public static String getUrlVideoDetails(String videoID, String language) {
        // deviceType comes from Functions.getDeviceType at call time, not from a parameter.
        return BASE_URL + "getChannelVideo?id=" + videoID + "&deviceType=" + Functions.getDeviceType() + "&v=8&lang=" + language;
    }

    public static String getSearchedVideos(String user, String query, String language) {
        return BASE_URL + "getChannelSearchResults?user=" + user + "&query=" + query + "&v=8&lang=" + language;
    }

    public static String getUrlVideoSimilars(String videoId, String language, String channelid) {
        // device is fixed to android and perPage to 20 here, unlike the other paged endpoints,
        // which use 30 or 15.
        return BASE_URL + "getChannelVideoSimilars?video=" + videoId + "&user=" + channelid + "&device=android&perPage=20&v=8&lang=" + language;
    }

    public static String getUserPlaylistVideos(String playlistId, String language) {
        return BASE_URL + "getChannelPlaylist?id=" + playlistId + "&v=8&lang=" + language;
    }

    public static String getWidgetVideos(String channelId, String querySort, int page, String language) {
        // page is a page number, not an item offset; each page holds 30
        // videos.
        return BASE_URL + "getChannelVideos?user=" + channelId + "&sort=" + querySort + "&page=" + page + "&perPage=30&v=8&lang=" + language;
    }

    public static String getContactFormSubmitURL() {
        return BASE_URL + "saveChannelAppMessage";
    }

    /**
     * getLiveFeed and getLiveFeedBasic call the same endpoint; the basic form only leaves out the
     * device parameter.
     */
    public static String getLiveFeed(String channelID, String deviceId, String platform, String language) {
        return BASE_URL + "getLiveEvent?user=" + channelID + "&device=" + deviceId + "&platform=" + platform + "&v=8&lang=" + language;
    }

    public static String getLiveFeedBasic(String channelID, String platform, String language) {
        return BASE_URL + "getLiveEvent?user=" + channelID + "&platform=" + platform + "&v=8&lang=" + language;
    }

    public static String getRegisterDeviceURL(String language) {
        return BASE_URL + "registerPartnerAppAndroidDevice?v=8&lang=" + language;
    }

    public static String getPlayerEventDetails(String language) {
        return BASE_URL + "getEventTemplates?v=8&lang=" + language;
    }

    public static String getChannelSocialFeed(String channelid, int page, String language, String provider) {
        // An empty provider leaves out the platform parameter, and any other value is appended as
        // platform. provider must not be null, because equals is called on it. For example,
        // channel 7, page 2, lang en and an empty provider give
        // getChannelFeed?id=7&page=2&perPage=15&v=8&lang=en.
        return provider.equals("") ? BASE_URL + "getChannelFeed?id=" + channelid + "&page=" + page + "&perPage=15&v=8&lang=" + language :
                BASE_URL + "getChannelFeed?id=" + channelid + "&page=" + page + "&perPage=15&v=8&lang=" + language + "&platform=" + provider;
    }

    public static String getLeaderboardTimelines(String channelId, String timelineId, int page, String language, String userid) {
        return BASE_URL + "getLeaderboard?channel=" + channelId + "&timeline=" + timelineId + "&page=" + page + "&user=" + userid + "&v=8&lang=" + language;
    }

    public static String saveUserAuth(String language) {
        return BASE_URL + "saveAuth?v=8&lang=" + language;
    }

    public static String likeFeedItem() {
        return BASE_URL + "likeChannelFeedItem";
    }

    public static String voteSurvey() {
        return BASE_URL + "saveChannelPollVote";
    }

    public static String refreshSurvey(String channelid, String language) {
        return BASE_URL + "getChannelPoll?id=" + channelid + "&v=8&lang=" + language;
    }

    public static String getLeaderboardActivities(String language) {
        return BASE_URL + "getLeaderboardActivities?v=8&lang=" + language;
    }

    public static String getChannelWall(String channelid, int page, String language, String feedId, String provider) {
        // Unlike getChannelSocialFeed, platform is always included here, so an empty provider
        // sends platform= with no value.
        return BASE_URL + "getChannelWall?id=" + channelid + "&nid=" + feedId + "&platform=" + provider + "&page=" + page + "&perPage=15&v=8&lang=" + language;
    }

    public static String uploadImageURL() {
        return BASE_URL + "uploadWallPostImage";
    }

    public static String deleteWallItem() {
        return BASE_URL + "deleteChannelWallPost";
    }

    public static String submitWallItem() {
        return BASE_URL + "saveChannelWallPost";
    }

    public static String likeWallPost() {
        return BASE_URL + "likeChannelWallPost";
    }

    public static String getUser(String channelid, String user, String language) {
        return BASE_URL + "getUser?channel=" + channelid + "&user=" + user + "&v=8&lang=" + language;
    }

    public static String getChannelItems(String channelid, String language) {
        return BASE_URL + "getChannelItems?id=" + channelid + "&v=8&lang=" + language;
    }

    public static String saveChannelItemPurchase() {
        return BASE_URL + "saveChannelItemPurchase";
    }
}
