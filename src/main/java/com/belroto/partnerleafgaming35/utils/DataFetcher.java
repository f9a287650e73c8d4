/*
 * Talks to the channel's web API through a shared OkHttp client and turns each JSON answer into
 * the app's models. Each fetch, save, vote, like, delete or upload method builds a request from
 * the API URL helpers, mostly with the channel id and language resource strings, enqueues it and
 * returns at once. The answer is parsed later on OkHttp's callback thread, and most methods then
 * pass the result to the one Listener. Parsed data also goes into shared state that later calls
 * and other screens read back: the ChannelDetails object, the menu and survey lists held in
 * fields, the static Theme colors and the PrefsManager store. setListener has to run before any
 * answer comes back.
 */
package com.belroto.partnerleafgaming35.utils;

import android.content.Context;
import android.graphics.Color;

import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.models.Wall;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
This is the Data Fetcher class of the app

It provides all the data from server to the app through its requests.
This includes channel details, live data and user requests (`user save`, `leaderboard`).
*/


public class DataFetcher {

    //Listener interface for callbacks
    public interface Listener {
        /**
         * Called once fetchChannelDetails has parsed its whole answer. Each position is the index
         * of that tab type in the server's menu array, or its negative starting value from the
         * constructor when the menu has no such tab. The two lists are the objects held in this
         * class's fields, passed by reference, so later changes to those fields' lists show
         * through here.
         */
        void onChannelDetailsParsed(ChannelDetails CD, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition,
                                    ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems,
                                    ArrayList<SurveyItem> surveyItems);

        /**
         * Receives one page of feed items from fetchChannelSocialFeed in server order. The page is
         * not delivered at all when a newer first-page request has started since this one was
         * sent.
         */
        void onSocialFeedFetched(ArrayList<SocialFeedItem> socialFeedItems);

        /**
         * Gets the LiveDetails built from the live answer, or null when that answer could not be
         * parsed as JSON; a network failure produces no call.
         */
        void onLiveEventsFetched(LiveDetails liveDetails);

        /**
         * Called by both social sign-in methods, after the server reported an error value of false
         * and the returned user fields were written to local storage.
         */
        void onUserSavedUser(LeaderboardUser leaderboardUser);

        /**
         * Receives the list field that fetchLeaderboardActivities replaced just before sending its
         * request, now filled from the answer.
         */
        void onLeaderboardActivitiesFetched(ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems);

        /**
         * Called only when the server accepts a vote; a rejected vote or an unreadable answer
         * sends an analytics event but makes no listener call.
         */
        void onSurveyVoted();

        /**
         * Receives the shared ChannelDetails and the same survey list after refreshSurvey has
         * updated vote counts and voted flags in place.
         */
        void onSurveyRefresh(ChannelDetails CD, ArrayList<SurveyItem> surveyItems);

        /**
         * Reports a wall post that the server accepted with an error value of false.
         */
        void onItemAdded();

        /**
         * Reports a wall post that did not go through: a network failure, an error value other
         * than false, or an answer that is not valid JSON.
         */
        void onItemAddFailed();

        /**
         * Receives page 1 of the widget list requested with the fixed weekly sort text.
         */
        void onWeeklyMostWatchedFetched(Item.Playlist PL);

        /**
         * Gets the parsed video and the milliseconds from the fetchVideoDetails call to the end of
         * parsing; the same number is also stored in the video's params under loadtime.
         */
        void onVideoDataFetched(Item.Video V, long requestDurationMS);

        /**
         * Called with the requested id on a network failure or on a non-2xx status.
         */
        void onVideoDataReadFailed(String videoId);

        /**
         * Called when a 2xx answer cannot be turned into a video, provided the requested id was
         * not null.
         */
        void onVideoDataParseFailed(String videoId);

        /**
         * Receives two distinct playlist objects that hold the same Video objects; only the first
         * carries the title and next values.
         */
        void onUserPlaylistFetched(Item.Playlist PL, Item.Playlist PL2);

        /**
         * Receives the similar videos, preceded by the given video when fetchVideoSimilars was
         * asked to put it first.
         */
        void onSimilarVideosFetched(Item.Playlist similarVideos);

        /**
         * Receives the search results as one playlist, in the order the server listed them.
         */
        void onVideoSearched(Item.Playlist P);

        /**
         * Receives the store items from fetchChannelItems in a list built fresh for that answer.
         */
        void onChannelItemsFetched(ArrayList<ChannelItems> channelItems);

        /**
         * Receives the ranked rows of one timeline page and the signed-in user's own entry, which
         * stays empty when the answer has no user object.
         */
        void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardUsers, LeaderboardUser leaderboardUser);

        /**
         * Tells whether a purchase was accepted; false also covers an answer that is not valid
         * JSON.
         */
        void onChannelItemAdded(boolean status);

        /**
         * Receives the parsed event configuration, only once every section was read without a JSON
         * error.
         */
        void onPlayerEventsFetched(PlayerEvents playerEvents);

        /**
         * Same shape as onUserPlaylistFetched: two playlists over the same Video objects, here
         * from one page of a widget tab.
         */
        void onWidgetPlaylistFetched(Item.Playlist PL, Item.Playlist PL2);

        /**
         * Receives the wall posts as Wall.Normal objects inside an Object list, in server order.
         */
        void onWallFetched(ArrayList<Object> wallItems);

    }

    /**
     * Used to read string resources: the channel id, the language code and the home tab title.
     */
    Context context;
    /**
     * Replaced at the end of the constructor by MainActivity.client, so requests from every
     * DataFetcher go through that one shared client.
     */
    OkHttpClient client;
    /**
     * The single receiver of results. The callbacks call it without a null check, so setListener
     * must run before the first answer arrives.
     */
    Listener listener;
    /**
     * Filled in parallel by fetchChannelDetails: the home entry first, then one value per matching
     * menu key. Nothing in this class clears these three lists, so a second channel-details answer
     * appends to what the first left.
     */
    ArrayList<String> menu_titles;
    /**
     * Gets both the sort and the id value of each menu entry, after the home entry's -1.
     */
    ArrayList<String> menu_ids;
    /**
     * Gets the value of each menu key other than title, sort and id, after the home entry's fixed
     * type anasayfa.
     */
    ArrayList<String> menu_types;
    /**
     * Content type for the single form part that uploadIMG sends.
     */
    MediaType MEDIA_TYPE_JPEG;
    /**
     * URL from the answer to the latest upload; set back to null when a new upload starts.
     */
    String currentUrl;
    /**
     * Path of the most recent upload; each upload answer compares its own path against it so only
     * the latest upload's URL is kept.
     */
    String uploading;
    /**
     * Last LiveDetails built; replaced on every live answer that parses.
     */
    LiveDetails liveDetails;
    /**
     * Shared preference store taken from MainActivity; parsed values are saved here under flat
     * string keys for other screens to read.
     */
    PrefsManager localStorage;
    /**
     * Shared helper from MainActivity, used for the device's secure id, choosing a text color for
     * a background, and analytics events.
     */
    Functions functions;

    //Measure how long requests take
    long start;
    /**
     * With start, written only by fetchVideoDetails. start is a single field, so when two video
     * requests overlap, each answer is timed from the most recent call.
     */
    long end;
    /**
     * total is end minus start in milliseconds; a start of 1000 and an end of 1350 give 350.
     */
    long total;

    //Menu positions of fixed tabs
    int socialFeedPosition;
    /**
     * Each position starts at its own negative value. Menu indexes count from zero, so no real
     * index can equal these, and a receiver can tell a tab the menu lacks from one it has.
     */
    int leaderboardPosition;
    int surveyPosition;
    int wallPosition;

    //Channel Details
    ChannelDetails CD;

    //Live Feed operators
    String viewers;
    /**
     * error, status, viewers and ttl keep the values of the last live answer that set them: a
     * non-active or error answer leaves viewers and ttl from an earlier answer.
     */
    String error;
    String status;
    String ttl;

    //Lists for channel details
    ArrayList<ChannelItems> channelItems;
    /**
     * Appended to by fetchChannelDetails and replaced by fetchLeaderboardActivities; whichever
     * list the field holds when a channel-details answer arrives is the one that grows.
     */
    ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems;
    /**
     * Filled by fetchChannelDetails and then updated by index in refreshSurvey, which relies on
     * the server listing the same options in the same order.
     */
    ArrayList<SurveyItem> surveyItems;

    //Live Feed settings
    HashMap<String, String> chatValues;
    /**
     * These four maps are fields that are only added to, so a key from an earlier live answer
     * stays until a later answer writes the same key; every LiveDetails gets these same map
     * objects.
     */
    HashMap<String, String> settingsValues;
    HashMap<String, String> streamValues;
    HashMap<String, String> bannerValues;

    //Social Feed items
    /** Raised by each first-page feed request; the replies to earlier requests are dropped. */
    volatile int socialFeedStarts;

    /**
     * Starts with empty lists and maps, the negative tab positions and blank live strings, then
     * takes the HTTP client, preference store and helper from MainActivity's static fields; the
     * context is kept only for resource lookups.
     */
    public DataFetcher(Context context) {

        this.MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
        this.menu_titles = new ArrayList<String>();
        this.menu_ids = new ArrayList<String>();
        this.menu_types = new ArrayList<String>();
        this.client = new OkHttpClient();

        this.socialFeedPosition = -10;
        this.leaderboardPosition = -15;
        this.surveyPosition = -20;
        this.wallPosition = -30;

        this.CD = new ChannelDetails();

        this.viewers = "";
        this.error = "";
        this.status = "";
        this.ttl = "";

        this.channelItems = new ArrayList<ChannelItems>();
        this.leaderboardPointTableItems = new ArrayList<LeaderboardPointTableItem>();
        this.surveyItems = new ArrayList<SurveyItem>();

        this.chatValues = new HashMap<String, String>();
        this.settingsValues = new HashMap<String, String>();
        this.streamValues = new HashMap<String, String>();
        this.bannerValues = new HashMap<String, String>();

        this.context = context;
        // From here on this shared client is used, not the one created a few lines above.
        this.client = MainActivity.client;
        this.functions = MainActivity.functions;
        this.localStorage = MainActivity.localStorage;
    }

    /**
     * Replaces the single receiver; answers to requests already sent go to whichever listener is
     * set at the moment they arrive.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    //<method> fetchChannelSocialFeed
    //@param page Given page for selecting social feed items from server, that page is added to the API url
    //@param platform Selects only to retrieve from certain social platform, e.g: Twitter, Facebook, Instagram, etc.

    public void fetchChannelSocialFeed(int page, String platform) {

        // Built per call, so each page's reply fills its own list and pages never mix.
        final ArrayList<SocialFeedItem> socialFeedItems = new ArrayList<SocialFeedItem>();
        // Only a first page starts a new sequence; later pages keep the current count. Trace:
        // count 0, page 1 for all platforms makes it 1, page 1 for one platform makes it 2, so the
        // first reply (1) is dropped while a following page 2 request (still 2) is delivered.
        if (page == 1) socialFeedStarts++;
        final int starts = socialFeedStarts;
        Request request;
        // Both branches build the same URL shape from the channel id, page and language; an empty
        // platform string is passed on as empty, a non-empty one as given.
        if (platform.equals("")) {
            request = new Request.Builder()
                    .url(API.getChannelSocialFeed(context.getResources().getString(R.string.channel_id), page, context.getResources().getString(R.string.language), ""))
                    .build();
        } else {
            request = new Request.Builder()
                    .url(API.getChannelSocialFeed(context.getResources().getString(R.string.channel_id), page, context.getResources().getString(R.string.language), platform))
                    .build();

        }
        // enqueue returns at once; the callback runs on OkHttp's worker thread, so the listener
        // call below happens off the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body into memory before any parsing starts.
                String res = response.body().string();
                response.body().close();
                JSONArray mainArray;
                try {

                    // The answer must be a top-level JSON array; an object or an HTML error page
                    // ends in the catch with no listener call.
                    mainArray = new JSONArray(res);
                    SocialFeedItem socialFeedItem;
                    for (int i = 0; i < mainArray.length(); i++) {
                        JSONObject currentObject = mainArray.getJSONObject(i);

                        //Prevent empty JSON objects
                        if (!currentObject.getString("content").equals("null")) {
                            // Android's org.json getString returns a JSON null as the text null,
                            // which is why content and url are compared with that string. A
                            // missing content, platform, id or other read key throws and loses the
                            // whole page.
                            String name;

                            //Parse names
                            if (currentObject.getString("platform").equals("twitter")) {
                                // Twitter items take the display name from username; every other
                                // platform uses name.
                                name = currentObject.getString("username");
                            } else {
                                name = currentObject.getString("name");
                            }

                            //Acquire type of item
                            String type;
                            // Items with no type field get an empty type instead of failing the
                            // page.
                            if(currentObject.has("type")){
                                type = currentObject.getString("type");
                            }
                            else{
                                type = "";
                            }

                            //Fill video and url only when the JSON item has a video and a non-null url
                            if (currentObject.has("video") && !currentObject.getString("url").equals("null")) {
                                // The four branches reduce to two rules: video is the video text
                                // when the key exists, otherwise empty; url is the url text unless
                                // it reads null, otherwise empty. An item with a null url and no
                                // video key takes the last branch with both empty.
                                socialFeedItem = new SocialFeedItem(currentObject.getString("id"), currentObject.getString("likes"), currentObject.getString("avatar"), currentObject.getString("date"), currentObject.getString("platform"),
                                        currentObject.getString("image"), name, currentObject.getString("url"), currentObject.getString("content"), currentObject.getString("video"), type);
                            } else if (!currentObject.has("video") && !currentObject.getString("url").equals("null")) {
                                socialFeedItem = new SocialFeedItem(currentObject.getString("id"), currentObject.getString("likes"), currentObject.getString("avatar"), currentObject.getString("date"), currentObject.getString("platform"),
                                        currentObject.getString("image"), name, currentObject.getString("url"), currentObject.getString("content"), "", type);
                            } else if (currentObject.has("video") && currentObject.getString("url").equals("null")) {
                                socialFeedItem = new SocialFeedItem(currentObject.getString("id"), currentObject.getString("likes"), currentObject.getString("avatar"), currentObject.getString("date"), currentObject.getString("platform"),
                                        currentObject.getString("image"), name, "", currentObject.getString("content"), currentObject.getString("video"), type);
                            } else {
                                socialFeedItem = new SocialFeedItem(currentObject.getString("id"), currentObject.getString("likes"), currentObject.getString("avatar"), currentObject.getString("date"), currentObject.getString("platform"),
                                        currentObject.getString("image"), name, "", currentObject.getString("content"), "", type);
                            }
                            //Add new SocialFeedItem to list
                            socialFeedItems.add(socialFeedItem);
                        }
                    }
                    //Callback with listener interface
                    if (starts == socialFeedStarts) listener.onSocialFeedFetched(socialFeedItems);
                } catch (JSONException e) {
                    // A parse error at any item loses the whole page: nothing is delivered, and
                    // the listener gets no failure call.
                    e.printStackTrace();
                }
            }

        });
    }

    //<method> fetchLiveDetails
    //@param statusAPI if true, the live feed is requested with the device ID, otherwise the basic live feed is requested
    //<aim> retrive current LiveDetails from server and check streaming details for current status of the live event

    public void fetchLiveDetails(boolean statusAPI) {

        // statusAPI chooses the URL that also carries the device's secure id; both answers go
        // through the same parsing below.
        Request request;
        if (statusAPI) {

            request = new Request.Builder()
                    .url(API.getLiveFeed(context.getResources().getString(R.string.channel_id), functions.getAndroidSecureID(), "android",
                            context.getResources().getString(R.string.language)))
                    .build();
        } else {
            request = new Request.Builder()
                    .url(API.getLiveFeedBasic(context.getResources().getString(R.string.channel_id), "android",
                            context.getResources().getString(R.string.language)))
                    .build();
        }

        // As with the other requests, a network failure only reaches the empty onFailure, so the
        // listener hears nothing.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                JSONObject mainObject;
                try {
                    // Only an answer with error false and status active fills the maps; any other
                    // readable answer still produces a LiveDetails, carrying the maps as an
                    // earlier answer left them and the raw text.
                    mainObject = new JSONObject(res);
                    error = mainObject.getString("error");
                    if (error.equals("false")) {
                        status = mainObject.getString("status");
                        if (status.equals("active")) {
                            viewers = mainObject.getString("viewers");
                            ttl = mainObject.getString("ttl");
                            // All top-level keys are walked but only stream, settings, chat and
                            // banner are copied here; everything else stays readable in the raw
                            // text passed as res.
                            Iterator<String> iter = mainObject.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                switch (key) {
                                    case "stream":
                                        // Stream keys are copied flat, and the nested rtmp object
                                        // is flattened with an rtmp_ prefix. Example: a stream of
                                        // hls h and an rtmp object with server s gives the entries
                                        // hls=h and rtmp_server=s.
                                        Iterator<String> iteratorStream = mainObject.getJSONObject(key).keys();
                                        while (iteratorStream.hasNext()) {
                                            String streamKey = iteratorStream.next();
                                            if (streamKey.equals("rtmp")) {
                                                Iterator<String> iteratorRtmp = mainObject.getJSONObject(key).getJSONObject(streamKey).keys();
                                                while (iteratorRtmp.hasNext()) {
                                                    String rtmpKey = iteratorRtmp.next();
                                                    String value = mainObject.getJSONObject(key).getJSONObject(streamKey).getString(rtmpKey);
                                                    streamValues.put("rtmp_" + rtmpKey, value);
                                                }
                                            } else {
                                                // getString turns numbers and booleans into text, so
                                                // every stored value is a string; a nested object
                                                // other than rtmp is stored as its JSON text.
                                                String value = mainObject.getJSONObject(key).getString(streamKey);
                                                streamValues.put(streamKey, value);
                                            }
                                        }
                                        break;
                                    case "settings":
                                        // settings, chat and banner are copied one level deep
                                        // under their own keys with no prefix, so the same key in
                                        // two sections does not clash because each has its own
                                        // map.
                                        Iterator<String> iteratorSettings = mainObject.getJSONObject(key).keys();
                                        while (iteratorSettings.hasNext()) {
                                            String settingsKey = iteratorSettings.next();
                                            String value = mainObject.getJSONObject(key).getString(settingsKey);
                                            settingsValues.put(settingsKey, value);
                                        }
                                        break;
                                    case "chat":
                                        Iterator<String> iteratorChat = mainObject.getJSONObject(key).keys();
                                        while (iteratorChat.hasNext()) {
                                            String chatKey = iteratorChat.next();
                                            String value = mainObject.getJSONObject(key).getString(chatKey);
                                            chatValues.put(chatKey, value);
                                        }
                                        break;
                                    case "banner":
                                        Iterator<String> iteratorBanner = mainObject.getJSONObject(key).keys();
                                        while (iteratorBanner.hasNext()) {
                                            String bannerKey = iteratorBanner.next();
                                            String value = mainObject.getJSONObject(key).getString(bannerKey);
                                            bannerValues.put(bannerKey, value);
                                        }
                                        break;
                                }
                            }

                        }
                    }
                    // The raw answer text goes along so receivers can read fields not copied into
                    // the maps.
                    liveDetails = new LiveDetails(res, chatValues, error, settingsValues, status, streamValues, viewers, ttl, bannerValues);
                    listener.onLiveEventsFetched(liveDetails);
                } catch (JSONException e) {
                    // A JSON error still produces a listener call, with null, unlike most other
                    // fetches in this class.
                    listener.onLiveEventsFetched(null);
                    e.printStackTrace();
                }
            }

        });
    }

    //<method> fetchLeaderboardActivities
    //<aim> retrieve the list of activities that increase the user's score on the leaderboard

    public void fetchLeaderboardActivities(){
        // Replaced before the request, so the field is empty until the answer arrives, and a
        // channel-details answer that lands in between adds its activities to this new list.
        this.leaderboardPointTableItems = new ArrayList<LeaderboardPointTableItem>();
        Request request = new Request.Builder().url(API.getLeaderboardActivities(context.getResources().getString(R.string.language))).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                try{
                    // The answer is a top-level array of activity objects, each needing id,
                    // description, image, points and event.
                    JSONArray leaderboardActivitiesArray = new JSONArray(res);
                    for(int i = 0; i < leaderboardActivitiesArray.length(); i++){
                        JSONObject tmpObject = leaderboardActivitiesArray.getJSONObject(i);
                        LeaderboardPointTableItem tmpLBPI;
                        // With a popup object, its title, description and timeout are read and the
                        // flag is true; without one, the three texts are empty and the flag false.
                        if(tmpObject.has("popup")){
                            tmpLBPI = new LeaderboardPointTableItem(
                                    tmpObject.getString("id"),
                                    tmpObject.getString("description"),
                                    tmpObject.getString("image"),
                                    tmpObject.getString("points"),
                                    tmpObject.getString("event"),
                                    true,
                                    tmpObject.getJSONObject("popup").getString("title"),
                                    tmpObject.getJSONObject("popup").getString("description"),
                                    tmpObject.getJSONObject("popup").getString("timeout")
                            );
                        }
                        else{
                            tmpLBPI = new LeaderboardPointTableItem(
                                    tmpObject.getString("id"),
                                    tmpObject.getString("description"),
                                    tmpObject.getString("image"),
                                    tmpObject.getString("points"),
                                    tmpObject.getString("event"),
                                    false,
                                    "",
                                    "",
                                    ""
                            );
                        }
                        leaderboardPointTableItems.add(tmpLBPI);
                    }
                    // Hands over the field itself; a later call replaces the field with a new list
                    // instead of emptying this one.
                    listener.onLeaderboardActivitiesFetched(leaderboardPointTableItems);
                }
                catch(JSONException j){
                    j.printStackTrace();
                }
            }
        });

    }

    //<method> fetchChannelDetails
    //<aim> receive the channel's given data from server
    //                   `menuTitles` Tab names of the menu
    //                    `menuIDs` ID Properties of the menu
    //                    `menuTypes` Tab types of the menu

    public void fetchChannelDetails() {
        // The answer is a single JSON object describing the channel; its menu, profiles and
        // settings fields are required by the parsing below.
        Request request = new Request.Builder()
                .url(API.getChannelDetail(context.getResources().getString(R.string.channel_id), context.getResources().getString(R.string.language)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                JSONObject mainObject;
                try {
                    mainObject = new JSONObject(res);
                    Iterator<String> iter = mainObject.keys();
                    String key, value;
                    while (iter.hasNext()) {
                        key = iter.next();
                        // Each top-level value is stored as text, so nested objects and arrays are
                        // kept as their JSON strings and parsed again below from CD.
                        value = mainObject.getString(key);
                        CD.channelDetailsObject.put(key, value);
                    }

                    // The channel's urlname is saved under channelname for other screens.
                    localStorage.save("channelname", CD.channelDetailsObject.get("urlname"));
                    // profiles must be present as a JSON object; each entry is saved as social_
                    // plus its key, so a key twitter becomes social_twitter.
                    JSONObject profilesObject = new JSONObject(CD.channelDetailsObject.get("profiles"));
                    iter = profilesObject.keys();
                    while (iter.hasNext()) {
                        key = iter.next();
                        value = profilesObject.getString(key);
                        localStorage.save("social_" + key, value);
                    }

                    // share is optional and may be JSON null; only its keys that start with the
                    // letter a are saved, each under its own name.
                    if (mainObject.has("share") && !mainObject.getString("share").equals("null")) {
                        JSONObject shareObject = new JSONObject(CD.channelDetailsObject.get("share"));
                        iter = shareObject.keys();
                        while (iter.hasNext()) {
                            key = iter.next();
                            if (key.charAt(0) == 'a') {
                                value = shareObject.getString(key);
                                localStorage.save(key, value);
                            }
                        }
                    }

                    // The home tab's title comes from resources, with a text suffix appended when
                    // the language resource is fr.
                    if(context.getResources().getString(R.string.language).equals("fr")){
                        menu_titles.add(context.getResources().getString(R.string.homepage_title)+"'ACCUEIL");
                    }
                    else{
                        menu_titles.add(context.getResources().getString(R.string.homepage_title));
                    }

                    // The home entry is added first to all three lists, with id -1, ahead of every
                    // server menu entry.
                    menu_ids.add("-1");
                    menu_types.add("anasayfa");
                    JSONArray menu = new JSONArray(CD.channelDetailsObject.get("menu"));
                    // The loop count is read from the top-level menu array while the entries come
                    // from the copy parsed out of CD; both come from the same answer and hold the
                    // same entries.
                    for (int i = 0; i < mainObject.getJSONArray("menu").length(); i++) {
                        JSONObject menuItem = menu.getJSONObject(i);
                        iter = menuItem.keys();
                        while (iter.hasNext()) {
                            key = iter.next();
                            // Values are routed by key name, in the order the entry's keys are
                            // iterated: sort and id both go to menu_ids, title goes to
                            // menu_titles, and each remaining key goes to menu_types.
                            switch (key) {
                                case "title":
                                    //Remember the menu positions of the fixed tab types
                                    if(menuItem.getString("type").equals("socialFeed")){
                                        socialFeedPosition = i;
                                        menu_titles.add(menuItem.getString(key));
                                    }
                                    else if(menuItem.getString("type").equals("leaderboard")){
                                        leaderboardPosition = i;
                                        menu_titles.add(menuItem.getString(key));
                                    }
                                    else if(menuItem.getString("type").equals("poll")){
                                        surveyPosition = i;
                                        menu_titles.add(menuItem.getString(key));
                                    }
                                    else if(menuItem.getString("type").equals("wall")){
                                        wallPosition = i;
                                        menu_titles.add(menuItem.getString(key));
                                    }
                                    else{
                                        menu_titles.add(menuItem.getString(key));
                                    }
                                    break;

                                case "sort":
                                case "id":
                                    menu_ids.add(menuItem.getString(key));
                                    break;
                                default:
                                    menu_types.add(menuItem.getString(key));
                                    break;
                            }

                        }
                    }

                    // parseColor reads #RRGGBB or #AARRGGBB text, and the text color is chosen by
                    // determineTextColor for each background. Theme fields are static, so these
                    // colors apply to every screen that reads Theme, and they are written from
                    // this callback thread.
                    Theme.DARK_VIBRANT_BACKGROUND = Color.parseColor(CD.channelDetailsObject.get("color"));
                    Theme.DARK_VIBRANT_TEXT = functions.determineTextColor(Theme.DARK_VIBRANT_BACKGROUND);

                    Theme.VIBRANT_BACKGROUND = Color.parseColor(CD.channelDetailsObject.get("colorSecondary"));
                    Theme.VIBRANT_TEXT = functions.determineTextColor(Theme.VIBRANT_BACKGROUND);

                    // Saved so later launches can read them from preferences: the original color
                    // text once, and each of the four derived ints under its Theme name.
                    localStorage.save("color", CD.channelDetailsObject.get("color"));
                    localStorage.save("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);
                    localStorage.save("Theme.DARK_VIBRANT_TEXT", Theme.DARK_VIBRANT_TEXT);
                    localStorage.save("Theme.VIBRANT_BACKGROUND", Theme.VIBRANT_BACKGROUND);
                    localStorage.save("Theme.VIBRANT_TEXT", Theme.VIBRANT_TEXT);
                    localStorage.save("about", CD.channelDetailsObject.get("about"));
                    // The lists are put by reference, so later additions to the menu fields also
                    // show in CD.
                    CD.menuDetailsObject.put("menuTitles", menu_titles);
                    CD.menuDetailsObject.put("menuIDs", menu_ids);
                    CD.menuDetailsObject.put("menuTypes", menu_types);

                    // settings is required. Each of its keys is flattened into CD as settings.
                    // plus the key, and nested objects go one level deeper, so a key stars inside
                    // rating becomes settings.rating.stars.
                    JSONObject settings = new JSONObject(CD.channelDetailsObject.get("settings"));
                    iter = settings.keys();
                    JSONObject JSObject;
                    Iterator<String> tmpIter;
                    String tmpKey;

                    while (iter.hasNext()) {
                        key = iter.next();
                        switch (key) {
                            case "rating":
                                JSONObject ratingObject = settings.getJSONObject("rating");
                                tmpIter = ratingObject.keys();
                                while (tmpIter.hasNext()) {
                                    tmpKey = tmpIter.next();
                                    CD.channelDetailsObject.put("settings.rating." + tmpKey, ratingObject.getString(tmpKey));
                                }
                                break;
                            case "leaderboard":
                                // getString on a boolean gives the text false, so a false value
                                // skips the section; any other value must be an object, or
                                // getJSONObject throws and stops the whole parse.
                                if (!settings.getString("leaderboard").equals("false")) {
                                    JSONObject leaderboardObject = settings.getJSONObject("leaderboard");
                                    tmpIter = leaderboardObject.keys();
                                    while (tmpIter.hasNext()) {
                                        tmpKey = tmpIter.next();
                                        if(tmpKey.equals("activities")){
                                            // Activities are parsed exactly as in
                                            // fetchLeaderboardActivities and appended to whichever
                                            // list the field holds now.
                                            JSONArray leaderboardActivitiesArray = leaderboardObject.getJSONArray("activities");
                                            for(int i = 0; i < leaderboardActivitiesArray.length(); i++){
                                                JSONObject tmpObject = leaderboardActivitiesArray.getJSONObject(i);
                                                LeaderboardPointTableItem tmpLBPI;
                                                if(tmpObject.has("popup")){
                                                    tmpLBPI = new LeaderboardPointTableItem(
                                                            tmpObject.getString("id"),
                                                            tmpObject.getString("description"),
                                                            tmpObject.getString("image"),
                                                            tmpObject.getString("points"),
                                                            tmpObject.getString("event"),
                                                            true,
                                                            tmpObject.getJSONObject("popup").getString("title"),
                                                            tmpObject.getJSONObject("popup").getString("description"),
                                                            tmpObject.getJSONObject("popup").getString("timeout")
                                                    );
                                                }
                                                else{
                                                    tmpLBPI = new LeaderboardPointTableItem(
                                                            tmpObject.getString("id"),
                                                            tmpObject.getString("description"),
                                                            tmpObject.getString("image"),
                                                            tmpObject.getString("points"),
                                                            tmpObject.getString("event"),
                                                            false,
                                                            "",
                                                            "",
                                                            ""
                                                    );
                                                }
                                                leaderboardPointTableItems.add(tmpLBPI);
                                            }
                                        }
                                        else{
                                            CD.channelDetailsObject.put("settings.leaderboard." + tmpKey, leaderboardObject.getString(tmpKey));
                                        }
                                    }
                                }
                                break;
                            case "wall":
                                // Wall share keys go both to CD and to preferences under
                                // settings.wall.share., the same keys fetchChannelWall overwrites
                                // from each wall answer.
                                if (!settings.getString("wall").equals("false")) {
                                    JSONObject wallObject = settings.getJSONObject("wall");
                                    tmpIter = wallObject.keys();
                                    JSONObject shareObjects;
                                    while (tmpIter.hasNext()) {
                                        tmpKey = tmpIter.next();
                                        if(tmpKey.equals("share")){
                                            shareObjects = settings.getJSONObject("wall").getJSONObject("share");
                                            Iterator<String> tmpShare = shareObjects.keys();
                                            while (tmpShare.hasNext()) {
                                                String tmpShareKey = tmpShare.next();
                                                CD.channelDetailsObject.put("settings.wall.share." + tmpShareKey, shareObjects.getString(tmpShareKey));
                                                localStorage.save("settings.wall.share." + tmpShareKey, shareObjects.getString(tmpShareKey));
                                            }
                                        }
                                        else{
                                            CD.channelDetailsObject.put("settings.wall." + tmpKey, wallObject.getString(tmpKey));
                                        }
                                    }
                                }
                                break;
                            case "poll":
                                // A non-false poll sets settings.poll to true before reading its
                                // keys, and a false poll writes false, so the key exists whenever
                                // settings has a poll entry.
                                if (!settings.getString("poll").equals("false")) {
                                    CD.channelDetailsObject.put("settings.poll", "true");
                                    JSONObject pollObject = settings.getJSONObject("poll");
                                    tmpIter = pollObject.keys();
                                    while (tmpIter.hasNext()) {
                                        tmpKey = tmpIter.next();
                                        if (tmpKey.equals("options")) {
                                            JSONArray optionsArray = pollObject.getJSONArray("options");
                                            for (int i = 0; i < optionsArray.length(); i++) {
                                                JSONObject tmpObject = optionsArray.getJSONObject(i);
                                                SurveyItem surveyItem;
                                                // An option without a votes field counts as one
                                                // vote.
                                                if (tmpObject.has("votes")) {
                                                    surveyItem = new SurveyItem(tmpObject.getString("id"), tmpObject.getString("label"), tmpObject.getString("votes"));
                                                } else {
                                                    surveyItem = new SurveyItem(tmpObject.getString("id"), tmpObject.getString("label"), "1");
                                                }

                                                // The option whose id equals the value stored under
                                                // survey_voted_ plus this poll's id is marked as the
                                                // user's vote; the other options keep their default
                                                // status.
                                                if (surveyItem.getId().equals(localStorage.getString("survey_voted_" + pollObject.getString("id"), ""))) {
                                                    surveyItem.setStatus(true);
                                                }
                                                // Appended to the surveyItems field, which
                                                // refreshSurvey later updates by position.
                                                surveyItems.add(surveyItem);
                                            }

                                        } else {
                                            CD.channelDetailsObject.put("settings.poll." + tmpKey, pollObject.getString(tmpKey));
                                        }
                                    }
                                }
                                else{
                                    CD.channelDetailsObject.put("settings.poll","false");
                                }
                                break;
                            case "virtualItem":
                                // The status key is written in CD and preferences whether the
                                // value is false or not, so readers can always find it once
                                // settings has a virtualItem entry.
                                if (!settings.getString("virtualItem").equals("false")) {
                                    CD.channelDetailsObject.put("settings.virtualItem.status", "true");
                                    localStorage.save("settings.virtualItem.status","true");
                                    JSObject = settings.getJSONObject("virtualItem");
                                    tmpIter = JSObject.keys();
                                    while (tmpIter.hasNext()) {
                                        tmpKey = tmpIter.next();
                                        CD.channelDetailsObject.put("settings.virtualItem." + tmpKey, JSObject.getString(tmpKey));
                                        localStorage.save("settings.virtualItem." + tmpKey, JSObject.getString(tmpKey));
                                    }
                                }
                                else{
                                    CD.channelDetailsObject.put("settings.virtualItem.status","false");
                                    localStorage.save("settings.virtualItem.status","false");
                                }
                                break;
                            case "socialFeedTabs":
                                // A false value stores nothing here, so readers find no
                                // settings.socialFeedTabs keys in that case.
                                if (!settings.getString("socialFeedTabs").equals("false")) {
                                    JSObject = settings.getJSONObject("socialFeedTabs");
                                    tmpIter = JSObject.keys();
                                    while (tmpIter.hasNext()) {
                                        tmpKey = tmpIter.next();
                                        CD.channelDetailsObject.put("settings.socialFeedTabs." + tmpKey, JSObject.getString(tmpKey));
                                        localStorage.save("settings.socialFeedTabs." + tmpKey, JSObject.getString(tmpKey));
                                    }
                                }
                                break;
                            default:
                                // Any other setting is copied as text; objects and arrays arrive
                                // as JSON strings.
                                CD.channelDetailsObject.put("settings." + key, settings.getString(key));
                                break;
                        }
                    }

                    // Reached only when every step above parsed. A JSON error stops before this
                    // call, after the earlier steps have already changed CD, the lists, Theme and
                    // preferences.
                    listener.onChannelDetailsParsed(CD, socialFeedPosition, leaderboardPosition, surveyPosition, wallPosition, leaderboardPointTableItems, surveyItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchWidgetListData
    //@param    id_sort Sort tabs on the Home Menu
    //@param  page Given page for selecting videos from server, that page is added to the API url
    //<aim> request the selected category as a new playlist from Tabs from server

    public void fetchWidgetListData(String id_sort, int page) {
        // Both playlists are created here and filled with the same Video objects, so editing a
        // video through one shows through the other, while adding or removing items does not.
        Item.Playlist PL = new Item.Playlist();
        Item.Playlist PL2 = new Item.Playlist();
        // id_sort selects the tab's list and page the slice; fetchWeeklyMostWatched calls the same
        // endpoint with a fixed sort text.
        Request request = new Request.Builder()
                .url(API.getWidgetVideos(context.getResources().getString(R.string.channel_id), id_sort, page, context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();

                JSONArray jsonVideos;
                try {
                    // The answer is a bare array of videos, each needing id, title, thumbnail,
                    // date and duration; a missing field throws and nothing is delivered.
                    jsonVideos = new JSONArray(res);
                    for (int i = 0; i < jsonVideos.length(); i++) {
                        JSONObject jsonVideo = jsonVideos.getJSONObject(i);
                        Item.Video V = new Item.Video();
                        V.videoObjectsString.put("id", jsonVideo.getString("id"));
                        V.videoObjectsString.put("title", jsonVideo.getString("title"));
                        V.videoObjectsString.put("thumbnail", jsonVideo.getString("thumbnail"));
                        V.videoObjectsString.put("date", jsonVideo.getString("date"));
                        V.videoObjectsString.put("duration", jsonVideo.getString("duration"));
                        PL.objects.add(V);
                        PL2.objects.add(V);
                    }
                    listener.onWidgetPlaylistFetched(PL, PL2);
                } catch (Exception e) {
                    // The catch takes any exception, so one thrown by the listener itself is also
                    // only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchUserListData
    //@param playlistId ID of the playlist
    //<aim> define the categories for the user playlist

    public void fetchUserListData(String playlistId) {

        // Same two-playlist pattern as fetchWidgetListData, but for one user playlist chosen by
        // its id.
        Item.Playlist PL = new Item.Playlist();
        Item.Playlist PL2 = new Item.Playlist();
        Request request = new Request.Builder()
                .url(API.getUserPlaylistVideos(playlistId, context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();

                JSONObject mainObject;
                JSONArray jsonVideos;
                try {
                    // Unlike the widget list, the answer is an object: name becomes the playlist
                    // title and next is kept as text for paging, both on the first playlist only.
                    mainObject = new JSONObject(res);
                    PL.playlistObjects.put("title", mainObject.getString("name"));
                    PL.playlistObjects.put("next", mainObject.getString("next"));
                    jsonVideos = mainObject.getJSONArray("videos");
                    for (int i = 0; i < jsonVideos.length(); i++) {
                        JSONObject jsonVideo = jsonVideos.getJSONObject(i);
                        Item.Video V = new Item.Video();
                        V.videoObjectsString.put("id", jsonVideo.getString("id"));
                        V.videoObjectsString.put("title", jsonVideo.getString("title"));
                        V.videoObjectsString.put("thumbnail", jsonVideo.getString("thumbnail"));
                        V.videoObjectsString.put("date", jsonVideo.getString("date"));
                        V.videoObjectsString.put("duration", jsonVideo.getString("duration"));
                        PL.objects.add(V);
                        PL2.objects.add(V);
                    }
                    listener.onUserPlaylistFetched(PL, PL2);
                } catch (Exception e) {
                    // Catches any exception, including one from the listener, and only prints it.
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchChannelWall
    //@param    page Given page for selecting wall feeds from server, that page is added to the API url

    public void fetchChannelWall(int page){

        // Sends the page with the id stored under VIRGUL_ID, empty when none is stored, and the
        // platform android.
        Request request = new Request.Builder()
                .url(API.getChannelWall(context.getResources().getString(R.string.channel_id), page, context.getResources().getString(R.string.language), localStorage.getString("VIRGUL_ID", ""), "android"))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A new list per answer, so pages never share rows.
                ArrayList<Object> wallItems = new ArrayList<Object>();
                String res = response.body().string();
                response.body().close();
                JSONObject mainObject, currentObject;
                JSONArray wallArray;
                try {
                    mainObject = new JSONObject(res);
                    // posts must be an array; each post needs id, text, sentAt, likes, image and a
                    // user object with id, avatar and name.
                    wallArray = mainObject.getJSONArray("posts");

                    for(int i = 0; i < wallArray.length(); i++){
                        currentObject = wallArray.getJSONObject(i);
                        Wall.Normal wallNormal = new Wall.Normal(
                                currentObject.getString("id"),
                                currentObject.getJSONObject("user").getString("id"),
                                currentObject.getJSONObject("user").getString("avatar"),
                                currentObject.getJSONObject("user").getString("name"),
                                currentObject.getString("sentAt"),
                                currentObject.getString("text"),
                                currentObject.getString("likes"),
                                currentObject.getString("image")
                        );
                        // Pinned and sponsored data are read only for the first post of page 1;
                        // for every other post these fields are ignored.
                        if(page==1 && i == 0){
                            if(currentObject.has("pinned")){
                                // pinned counts only when its text is exactly true.
                                if(currentObject.getString("pinned").equals("true")){
                                    wallNormal.setPinned(true);
                                }
                            }
                            if(currentObject.has("sponsored")){
                                // A sponsored value other than false must be an object holding
                                // redirection, click and view, which are set on the post.
                                if(!currentObject.getString("sponsored").equals("false")){
                                    wallNormal.setRedirection(
                                            currentObject.getJSONObject("sponsored").getString("redirection")
                                    );
                                    wallNormal.setClick(
                                            currentObject.getJSONObject("sponsored").getString("click")
                                    );
                                    wallNormal.setView(
                                            currentObject.getJSONObject("sponsored").getString("view")
                                    );
                                }
                            }
                        }
                        wallItems.add(wallNormal);
                    }

                    JSONObject shareObjects;
                    // share is required; without it the parse throws after all posts were read,
                    // and the list is not delivered.
                    shareObjects = mainObject.getJSONObject("share");
                    Iterator<String> tmpShare = shareObjects.keys();
                    String tmpShareKey;
                    while (tmpShare.hasNext()) {
                        tmpShareKey = tmpShare.next();
                        // These keys overwrite what fetchChannelDetails stored from
                        // settings.wall.share, both in CD and in preferences.
                        CD.channelDetailsObject.put("settings.wall.share." + tmpShareKey, shareObjects.getString(tmpShareKey));
                        localStorage.save("settings.wall.share." + tmpShareKey, shareObjects.getString(tmpShareKey));
                    }

                    listener.onWallFetched(wallItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    //<method> fetchWeeklyMostWatched
    //<aim> show which videos have been the most popular in the last week

    public void fetchWeeklyMostWatched() {
        // Only one playlist here: page 1 of the widget endpoint, with a fixed sort text passed in
        // place of a tab's id_sort.
        Item.Playlist PL = new Item.Playlist();
        Request request = new Request.Builder()
                .url(API.getWidgetVideos(context.getResources().getString(R.string.channel_id), "-viewHistory.lastWeek", 1, context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();

                JSONArray jsonVideos;
                try {
                    jsonVideos = new JSONArray(res);
                    for (int i = 0; i < jsonVideos.length(); i++) {
                        JSONObject jsonVideo = jsonVideos.getJSONObject(i);
                        Item.Video V = new Item.Video();
                        V.videoObjectsString.put("id", jsonVideo.getString("id"));
                        V.videoObjectsString.put("title", jsonVideo.getString("title"));
                        V.videoObjectsString.put("thumbnail", jsonVideo.getString("thumbnail"));
                        V.videoObjectsString.put("date", jsonVideo.getString("date"));
                        V.videoObjectsString.put("duration", jsonVideo.getString("duration"));
                        PL.objects.add(V);
                    }
                    listener.onWeeklyMostWatchedFetched(PL);
                } catch (Exception e) {
                    // Any exception, a parse error or one thrown by the listener, is only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchLeaderboardTimeline
    //@param timeline Different timeline for leaderboard
    //@param page Given page for selecting leaderboard entries from server, that page is added to the API url
    //@param userId Unique id of the user
    //<aim> request leaderboard for the selected timeline from server

    public void fetchLeaderboardTimeline(String timeline, int page, String userId){

        // context.getString returns the same channel id as the resources lookup used elsewhere.
        Request request = new Request.Builder().url(API.getLeaderboardTimelines(context.getString(R.string.channel_id), timeline, page, context.getResources().getString(R.string.language), userId)).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                try{
                    ArrayList<LeaderboardUser> leaderboardUsers = new ArrayList<LeaderboardUser>();
                    LeaderboardUser leaderboardUser = new LeaderboardUser();
                    JSONObject mainObject = new JSONObject(res);
                    // leaderboard must be an array; an empty one gives an empty row list but still
                    // reaches the checks below.
                    JSONArray leaderboardArray = mainObject.getJSONArray("leaderboard");
                    if(leaderboardArray.length() > 0) {
                        for(int i = 0; i < leaderboardArray.length(); i++){
                            JSONObject tmpObject = leaderboardArray.getJSONObject(i);
                            LeaderboardUser tmpLBU = new LeaderboardUser();
                            tmpLBU.setAvatar(tmpObject.getString("avatar"));
                            tmpLBU.setName(tmpObject.getString("name"));
                            tmpLBU.setPoint(tmpObject.getString("points"));
                            // The rank is the row's place in this answer plus one: the first row
                            // gets 1, the third gets 3.
                            tmpLBU.setPosition(i+1);
                            leaderboardUsers.add(tmpLBU);
                        }
                    }

                    // With an error value other than false nothing is delivered, even though the
                    // rows above were parsed.
                    if(mainObject.getString("error").equals("false")){
                        // user is optional; without it the listener gets the empty LeaderboardUser
                        // created above.
                        if(mainObject.has("user")){
                            JSONObject userObject = mainObject.getJSONObject("user");
                            Iterator<String> iter = userObject.keys();
                            String key;
                            while (iter.hasNext()) {
                                key = iter.next();
                                // Keys other than name, avatar, points and position are ignored.
                                switch(key){
                                    case "name":
                                        leaderboardUser.setName(userObject.getString(key));
                                        break;
                                    case "avatar":
                                        leaderboardUser.setAvatar(userObject.getString(key));
                                        break;
                                    case "points":
                                        // Points and position are keyed by timeline, so each
                                        // timeline keeps its own values: a timeline weekly gives
                                        // the map key points.weekly and the preference key
                                        // leaderboard_points_weekly.
                                        leaderboardUser.pointsObject.put(key+"."+timeline,userObject.getString(key));
                                        localStorage.save("leaderboard_"+key+"_"+timeline,userObject.getString(key));
                                        break;
                                    case "position":
                                        leaderboardUser.positionObject.put(key+"."+timeline,userObject.getString(key));
                                        localStorage.save("leaderboard_"+key+"_"+timeline,userObject.getString(key));
                                        break;
                                }
                            }
                        }
                        listener.onTimelineFetched(leaderboardUsers, leaderboardUser);
                    }
                }
                catch(JSONException j){
                    j.printStackTrace();
                }
            }
        });
    }

    //<method> fetchEventDetails
    //<aim> check for all possible event specified by the API

    public void fetchEventDetails() {
        // Requests the player's event configuration, built only from the language.
        Request request = new Request.Builder()
                .url(API.getPlayerEventDetails(context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                // The body is read first, then a non-2xx status ends the callback by throwing,
                // with no listener call.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                PlayerEvents events;
                try {
                    events = new PlayerEvents();
                    // base is kept as baseUrl. Every section below is required, and a missing
                    // object or array throws and stops delivery.
                    JSONObject baseObject = new JSONObject(res);
                    events.baseUrl = baseObject.getString("base");
                    JSONObject mainObject = baseObject.getJSONObject("events");
                    JSONObject generalObject = mainObject.getJSONObject("general");
                    // Every event object has the same layout: two arrays, r plus u here and in the
                    // leaderboard section, r plus o in the video, error and ad sections, each
                    // copied element by element into matching lists, and a text g stored unless it
                    // reads null.
                    JSONObject launch = generalObject.getJSONObject("launch");
                    if (launch.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < launch.getJSONArray("r").length(); i++) {
                            // toString keeps each element as text, so numbers and nested values
                            // become strings in the list.
                            events.launchReq.add(launch.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (launch.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < launch.getJSONArray("u").length(); i++) {
                            events.launchUser.add(launch.getJSONArray("u").get(i).toString());
                        }
                    }
                    // A null g leaves the matching PlayerEvents field at whatever value it was
                    // created with.
                    if (!launch.getString("g").equals("null")) {
                        events.launchGran = launch.getString("g");
                    }

                    // Leaderboard events use the same r, u and g layout as launch.
                    JSONObject leaderboardObject = mainObject.getJSONObject("leaderboard");
                    JSONObject lbLaunch = leaderboardObject.getJSONObject("lbLaunch");
                    if (lbLaunch.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < lbLaunch.getJSONArray("r").length(); i++) {
                            events.lbLaunchReq.add(lbLaunch.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (lbLaunch.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < lbLaunch.getJSONArray("u").length(); i++) {
                            events.lbLaunchUsr.add(lbLaunch.getJSONArray("u").get(i).toString());
                        }
                    }
                    if (!lbLaunch.getString("g").equals("null")) {
                        events.lbLaunchGran = lbLaunch.getString("g");
                    }

                    JSONObject lbLive = leaderboardObject.getJSONObject("lbLive");
                    if (lbLive.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < lbLive.getJSONArray("r").length(); i++) {
                            events.lbLiveReq.add(lbLive.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (lbLive.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < lbLive.getJSONArray("u").length(); i++) {
                            events.lbLiveUsr.add(lbLive.getJSONArray("u").get(i).toString());
                        }
                    }
                    if (!lbLive.getString("g").equals("null")) {
                        events.lbLiveGran = lbLive.getString("g");
                    }

                    JSONObject lbNotification = leaderboardObject.getJSONObject("lbNotification");
                    if (lbNotification.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < lbNotification.getJSONArray("r").length(); i++) {
                            events.lbNotificationReq.add(lbNotification.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (lbNotification.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < lbNotification.getJSONArray("u").length(); i++) {
                            events.lbNotificationUsr.add(lbNotification.getJSONArray("u").get(i).toString());
                        }
                    }
                    if (!lbNotification.getString("g").equals("null")) {
                        events.lbNotificationGran = lbNotification.getString("g");
                    }

                    JSONObject lbShare = leaderboardObject.getJSONObject("lbShare");
                    if (lbShare.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < lbShare.getJSONArray("r").length(); i++) {
                            events.lbShareReq.add(lbShare.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (lbShare.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < lbShare.getJSONArray("u").length(); i++) {
                            events.lbShareUsr.add(lbShare.getJSONArray("u").get(i).toString());
                        }
                    }
                    if (!lbShare.getString("g").equals("null")) {
                        events.lbShareGran = lbShare.getString("g");
                    }

                    JSONObject lbWatch = leaderboardObject.getJSONObject("lbWatch");
                    if (lbWatch.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < lbWatch.getJSONArray("r").length(); i++) {
                            events.lbWatchReq.add(lbWatch.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (lbWatch.getJSONArray("u").length() != 0) {
                        for (int i = 0; i < lbWatch.getJSONArray("u").length(); i++) {
                            events.lbWatchUsr.add(lbWatch.getJSONArray("u").get(i).toString());
                        }
                    }
                    if (!lbWatch.getString("g").equals("null")) {
                        events.lbWatchGran = lbWatch.getString("g");
                    }

                    // Video playback events carry o instead of u as their second array.
                    JSONObject videoPlayback = mainObject.getJSONObject("videoPlayback");
                    JSONObject infoLoad = videoPlayback.getJSONObject("infoLoad");
                    if (infoLoad.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < infoLoad.getJSONArray("r").length(); i++) {
                            events.infoLoadReq.add(infoLoad.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (infoLoad.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < infoLoad.getJSONArray("o").length(); i++) {
                            events.infoLoadOpt.add(infoLoad.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!infoLoad.getString("g").equals("null")) {
                        events.infoLoadGran = infoLoad.getString("g");
                    }

                    JSONObject initBufferFull = videoPlayback.getJSONObject("initBufferFull");
                    if (initBufferFull.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < initBufferFull.getJSONArray("r").length(); i++) {
                            events.initBufferFullReq.add(initBufferFull.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (initBufferFull.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < initBufferFull.getJSONArray("o").length(); i++) {
                            events.initBufferFullOpt.add(initBufferFull.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!initBufferFull.getString("g").equals("null")) {
                        events.initBufferFullGran = initBufferFull.getString("g");
                    }

                    JSONObject loadStreamData = videoPlayback.getJSONObject("loadStreamData");
                    if (loadStreamData.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < loadStreamData.getJSONArray("r").length(); i++) {
                            events.loadStreamDataReq.add(loadStreamData.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (loadStreamData.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < loadStreamData.getJSONArray("o").length(); i++) {
                            events.loadStreamDataOpt.add(loadStreamData.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!loadStreamData.getString("g").equals("null")) {
                        events.loadStreamDataGran = loadStreamData.getString("g");
                    }

                    // This local JSONObject named start hides the timing field start within this
                    // callback; the field itself is not touched here.
                    JSONObject start = videoPlayback.getJSONObject("start");
                    if (start.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < start.getJSONArray("r").length(); i++) {
                            events.startReq.add(start.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (start.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < start.getJSONArray("o").length(); i++) {
                            events.startOpt.add(start.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!start.getString("g").equals("null")) {
                        events.startGran = start.getString("g");
                    }

                    JSONObject firstQuartile = videoPlayback.getJSONObject("firstQuartile");
                    if (firstQuartile.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < firstQuartile.getJSONArray("r").length(); i++) {
                            events.firstQuartileReq.add(firstQuartile.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (firstQuartile.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < firstQuartile.getJSONArray("o").length(); i++) {
                            events.firstQuartileOpt.add(firstQuartile.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!firstQuartile.getString("g").equals("null")) {
                        events.firstQuartileGran = firstQuartile.getString("g");
                    }

                    JSONObject midPoint = videoPlayback.getJSONObject("midPoint");
                    if (midPoint.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < midPoint.getJSONArray("r").length(); i++) {
                            events.midPointReq.add(midPoint.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (midPoint.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < midPoint.getJSONArray("o").length(); i++) {
                            events.midPointOpt.add(midPoint.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!midPoint.getString("g").equals("null")) {
                        events.midPointGran = midPoint.getString("g");
                    }

                    JSONObject thirdQuartile = videoPlayback.getJSONObject("thirdQuartile");
                    if (thirdQuartile.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < thirdQuartile.getJSONArray("r").length(); i++) {
                            events.thirdQuartileReq.add(thirdQuartile.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (thirdQuartile.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < thirdQuartile.getJSONArray("o").length(); i++) {
                            events.thirdQuartileOpt.add(thirdQuartile.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!thirdQuartile.getString("g").equals("null")) {
                        events.thirdQuartileGran = thirdQuartile.getString("g");
                    }

                    JSONObject complete = videoPlayback.getJSONObject("complete");
                    if (complete.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < complete.getJSONArray("r").length(); i++) {
                            events.completeReq.add(complete.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (complete.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < complete.getJSONArray("o").length(); i++) {
                            events.completeOpt.add(complete.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!complete.getString("g").equals("null")) {
                        events.completeGran = complete.getString("g");
                    }

                    JSONObject bufferEmpty = videoPlayback.getJSONObject("bufferEmpty");
                    if (bufferEmpty.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < bufferEmpty.getJSONArray("r").length(); i++) {
                            events.bufferEmptyReq.add(bufferEmpty.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (bufferEmpty.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < bufferEmpty.getJSONArray("o").length(); i++) {
                            events.bufferEmptyOpt.add(bufferEmpty.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!bufferEmpty.getString("g").equals("null")) {
                        events.bufferEmptyGran = bufferEmpty.getString("g");
                    }

                    JSONObject alive = videoPlayback.getJSONObject("alive");
                    if (alive.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < alive.getJSONArray("r").length(); i++) {
                            events.aliveReq.add(alive.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (alive.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < alive.getJSONArray("o").length(); i++) {
                            events.aliveOpt.add(alive.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!alive.getString("g").equals("null")) {
                        events.aliveGran = alive.getString("g");
                    }

                    // Error codes are read by their exact key names, and each one must be present.
                    JSONObject videoError = mainObject.getJSONObject("videoError");
                    JSONObject V_101 = videoError.getJSONObject("V_101");
                    if (V_101.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_101.getJSONArray("r").length(); i++) {
                            events.V_101Req.add(V_101.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_101.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_101.getJSONArray("o").length(); i++) {
                            events.V_101Opt.add(V_101.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_101.getString("g").equals("null")) {
                        events.V_101Gran = V_101.getString("g");
                    }


                    JSONObject V_102 = videoError.getJSONObject("V_102");
                    if (V_102.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_102.getJSONArray("r").length(); i++) {
                            events.V_102Req.add(V_102.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_102.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_102.getJSONArray("o").length(); i++) {
                            events.V_102Opt.add(V_102.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_102.getString("g").equals("null")) {
                        events.V_102Gran = V_102.getString("g");
                    }

                    JSONObject V_103 = videoError.getJSONObject("V_103");
                    if (V_103.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_103.getJSONArray("r").length(); i++) {
                            events.V_103Req.add(V_103.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_103.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_103.getJSONArray("o").length(); i++) {
                            events.V_103Opt.add(V_103.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_103.getString("g").equals("null")) {
                        events.V_103Gran = V_103.getString("g");
                    }

                    JSONObject V_301 = videoError.getJSONObject("V_301");
                    if (V_301.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_301.getJSONArray("r").length(); i++) {
                            events.V_301Req.add(V_301.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_301.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_301.getJSONArray("o").length(); i++) {
                            events.V_301Opt.add(V_301.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_301.getString("g").equals("null")) {
                        events.V_301Gran = V_301.getString("g");
                    }

                    JSONObject V_302 = videoError.getJSONObject("V_302");
                    if (V_302.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_302.getJSONArray("r").length(); i++) {
                            events.V_302Req.add(V_302.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_302.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_302.getJSONArray("o").length(); i++) {
                            events.V_302Opt.add(V_302.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_302.getString("g").equals("null")) {
                        events.V_302Gran = V_302.getString("g");
                    }


                    // dashError holds one code, read in the same layout.
                    JSONObject dashError = mainObject.getJSONObject("dashError");
                    JSONObject V_110 = dashError.getJSONObject("V_110");
                    if (V_110.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < V_110.getJSONArray("r").length(); i++) {
                            events.V_110Req.add(V_110.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (V_110.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < V_110.getJSONArray("o").length(); i++) {
                            events.V_110Opt.add(V_110.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!V_110.getString("g").equals("null")) {
                        events.V_110Gran = V_110.getString("g");
                    }

                    // Ad playback events use r, o and g like the video sections.
                    JSONObject adPlayback = mainObject.getJSONObject("adPlayback");
                    JSONObject adDataLoad = adPlayback.getJSONObject("adDataLoad");
                    if (adDataLoad.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adDataLoad.getJSONArray("r").length(); i++) {
                            events.adDataLoadReq.add(adDataLoad.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adDataLoad.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adDataLoad.getJSONArray("o").length(); i++) {
                            events.adDataLoadOpt.add(adDataLoad.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adDataLoad.getString("g").equals("null")) {
                        events.adDataLoadGran = adDataLoad.getString("g");
                    }

                    JSONObject adDataLoadTimeout = adPlayback.getJSONObject("adDataLoadTimeout");
                    if (adDataLoadTimeout.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adDataLoadTimeout.getJSONArray("r").length(); i++) {
                            events.adDataLoadTimeoutReq.add(adDataLoadTimeout.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adDataLoadTimeout.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adDataLoadTimeout.getJSONArray("o").length(); i++) {
                            events.adDataLoadTimeoutOpt.add(adDataLoadTimeout.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adDataLoadTimeout.getString("g").equals("null")) {
                        events.adDataLoadTimeoutGran = adDataLoadTimeout.getString("g");
                    }

                    JSONObject adStart = adPlayback.getJSONObject("adStart");
                    if (adStart.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adStart.getJSONArray("r").length(); i++) {
                            events.adStartReq.add(adStart.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adStart.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adStart.getJSONArray("o").length(); i++) {
                            events.adStartOpt.add(adStart.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adStart.getString("g").equals("null")) {
                        events.adStartGran = adStart.getString("g");
                    }

                    JSONObject adSkipClick = adPlayback.getJSONObject("adSkipClick");
                    if (adSkipClick.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adSkipClick.getJSONArray("r").length(); i++) {
                            events.adSkipClickReq.add(adSkipClick.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adSkipClick.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adSkipClick.getJSONArray("o").length(); i++) {
                            events.adSkipClickOpt.add(adSkipClick.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adSkipClick.getString("g").equals("null")) {
                        events.adSkipClickGran = adSkipClick.getString("g");
                    }

                    JSONObject adVideoStart = adPlayback.getJSONObject("adVideoStart");
                    if (adVideoStart.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adVideoStart.getJSONArray("r").length(); i++) {
                            events.adVideoStartReq.add(adVideoStart.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adVideoStart.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adVideoStart.getJSONArray("o").length(); i++) {
                            events.adVideoStartOpt.add(adVideoStart.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adVideoStart.getString("g").equals("null")) {
                        events.adVideoStartGran = adVideoStart.getString("g");
                    }

                    JSONObject adVideoStartTimeout = adPlayback.getJSONObject("adVideoStartTimeout");
                    if (adVideoStartTimeout.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adVideoStartTimeout.getJSONArray("r").length(); i++) {
                            events.adVideoStartTimeoutReq.add(adVideoStartTimeout.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adVideoStartTimeout.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adVideoStartTimeout.getJSONArray("o").length(); i++) {
                            events.adVideoStartTimeoutOpt.add(adVideoStartTimeout.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adVideoStartTimeout.getString("g").equals("null")) {
                        events.adVideoStartTimeoutGran = adVideoStartTimeout.getString("g");
                    }

                    JSONObject adVastTimeout = adPlayback.getJSONObject("adVastTimeout");
                    if (adVastTimeout.getJSONArray("r").length() != 0) {
                        for (int i = 0; i < adVastTimeout.getJSONArray("r").length(); i++) {
                            events.adVastTimeoutReq.add(adVastTimeout.getJSONArray("r").get(i).toString());
                        }
                    }
                    if (adVastTimeout.getJSONArray("o").length() != 0) {
                        for (int i = 0; i < adVastTimeout.getJSONArray("o").length(); i++) {
                            events.adVastTimeoutOpt.add(adVastTimeout.getJSONArray("o").get(i).toString());
                        }
                    }
                    if (!adVastTimeout.getString("g").equals("null")) {
                        events.adVastTimeoutGran = adVastTimeout.getString("g");
                    }
                    // Delivered only after every section above was read.
                    listener.onPlayerEventsFetched(events);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchVideoDetails
    //@param V Video item whose details are requested
    //<aim> request the details of the given video and measure how long the request took

    public void fetchVideoDetails(Item.Video V){

        // Timing starts before the request is built, so the measured time covers the network round
        // trip and the parsing.
        start = Calendar.getInstance().getTimeInMillis();
        Request request = new Request.Builder()
                .url(API.getUrlVideoDetails(V.videoObjectsString.get("id"), context.getResources().getString(R.string.language)))
                .build();

        // Captured for the callbacks so failure calls can name the video without reading V again.
        final String videoid = V.videoObjectsString.get("id");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is reported as a read failure with the same id.
                listener.onVideoDataReadFailed(videoid);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                // A non-2xx status is reported as a read failure and throws here, so none of the
                // parsing and none of the listener calls below run for that response.
                if (!response.isSuccessful()) {
                    listener.onVideoDataReadFailed(videoid);
                    throw new IOException("Unexpected code " + response);
                }

                JSONObject mainObject, countObject, userObject, paramsObject, streamingObject;
                try {
                    Item.Video video = new Item.Video();
                    // Every field read below is required; a missing one throws and goes to the
                    // parse-failure path.
                    mainObject = new JSONObject(res);
                    video.videoObjectsString.put("adcatid", mainObject.getString("adcatid"));
                    video.videoObjectsString.put("addDate", mainObject.getString("addDate"));
                    video.videoObjectsString.put("catId", mainObject.getString("catId"));
                    countObject = mainObject.getJSONObject("count");
                    video.videoObjectsString.put("comments", countObject.getString("comments"));
                    video.videoObjectsString.put("likes", countObject.getString("likes"));
                    video.videoObjectsString.put("views", countObject.getString("views"));
                    video.videoObjectsString.put("description", mainObject.getString("description"));
                    // The display duration comes from durationFormatted, while params keep the
                    // separate duration value.
                    video.videoObjectsString.put("duration", mainObject.getString("durationFormatted"));
                    video.videoObjectsString.put("id", mainObject.getString("id"));
                    paramsObject = mainObject.getJSONObject("params");
                    // params values are copied one by one into paramsObject; keys not listed here
                    // are dropped.
                    video.paramsObject.put("adTimeout", paramsObject.getString("adTimeout"));
                    video.paramsObject.put("adVastTimeout", paramsObject.getString("adVastTimeout"));
                    video.paramsObject.put("adVideoStartTimeout", paramsObject.getString("adVideoStartTimeout"));
                    video.paramsObject.put("contenttype", paramsObject.getString("contenttype"));
                    video.paramsObject.put("catid", paramsObject.getString("catid"));
                    video.paramsObject.put("duration", paramsObject.getString("duration"));
                    video.paramsObject.put("info", paramsObject.getString("info"));
                    video.paramsObject.put("userid", paramsObject.getString("userid"));
                    video.paramsObject.put("videoid", paramsObject.getString("videoid"));
                    video.paramsObject.put("wVID", paramsObject.getString("wVID"));
                    video.paramsObject.put("listid", paramsObject.getString("listid"));
                    video.paramsObject.put("virgulid", paramsObject.getString("virgulid"));
                    video.paramsObject.put("trafficsource", paramsObject.getString("trafficsource"));
                    video.paramsObject.put("trafficoutsource", paramsObject.getString("trafficoutsource"));
                    video.videoObjectsString.put("shareUrl", mainObject.getString("shareUrl"));
                    streamingObject = mainObject.getJSONObject("streaming");
                    video.videoObjectsString.put("method", streamingObject.getString("method"));

                    // A dash stream needs only url; any other method also needs urlHD, or parsing
                    // fails.
                    if(video.videoObjectsString.get("method").equals("dash")){
                        video.videoObjectsString.put("url", streamingObject.getString("url"));
                    }
                    else{
                        video.videoObjectsString.put("url", streamingObject.getString("url"));
                        video.videoObjectsString.put("urlHD", streamingObject.getString("urlHD"));
                    }

                    video.videoObjectsString.put("thumbnailB", mainObject.getString("thumbnailB"));
                    video.videoObjectsString.put("thumbnailS", mainObject.getString("thumbnailS"));
                    video.videoObjectsString.put("title", mainObject.getString("title"));
                    userObject = mainObject.getJSONObject("user");
                    video.userObject.put("id", userObject.getString("id"));
                    video.userObject.put("name", userObject.getString("name"));
                    video.userObject.put("picture", userObject.getString("picture"));
                    video.userObject.put("videoCount", userObject.getString("videoCount"));
                    video.userObject.put("viewCount", userObject.getString("viewCount"));
                    video.videoObjectsString.put("videoUrl", mainObject.getString("videoUrl"));
                    // end is taken after parsing, so total covers request plus parse; with start
                    // 1000 and end 1350 the video gets loadtime 350.
                    end = Calendar.getInstance().getTimeInMillis();
                    total = end - start;
                    video.paramsObject.put("loadtime", total + "");

                    listener.onVideoDataFetched(video, total);
                } catch (Exception e) {
                    // The catch takes any exception, including one thrown inside
                    // onVideoDataFetched, which is then also reported as a parse failure.
                    if (videoid != null){
                        listener.onVideoDataParseFailed(videoid);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> fetchSearchedVideoDetails
    //@param keyword Input
    //<aim> URL-encode the given keyword, execute the search and then output the data in same format as the others

    public void fetchSearchedVideoDetails(String keyword) {
        // Final so the callback can fill it after this method has returned.
        final Item.Playlist P = new Item.Playlist();
        String adjustedKeyword = null;
        try {
            // Java requires every runtime to support UTF-8, so this catch is not reached in
            // practice. The keyword is encoded with that charset: a space becomes "+" and "ş"
            // becomes "%C5%9F".
            adjustedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded keyword goes to API.getSearchedVideos together with the channel id and
        // language.
        Request request = new Request.Builder()
                .url(API.getSearchedVideos(context.getResources().getString(R.string.channel_id), adjustedKeyword, context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is reported as "search_failed", and so is a non-2xx status.
                functions.sendEventAnalytics("search", "search_failed");

            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                if (!response.isSuccessful()) {
                    functions.sendEventAnalytics("search", "search_failed");
                    throw new IOException("Unexpected code " + response);
                }

                // Completion is sent before parsing, so an unreadable 2xx body still counts as
                // completed.
                functions.sendEventAnalytics("search", "search_completed");
                JSONObject mainObject;
                JSONArray result;
                try {
                    mainObject = new JSONObject(res);
                    // results must be an array of objects, each with id, title, thumbnail, date
                    // and duration.
                    result = mainObject.getJSONArray("results");
                    for (int i = 0; i < result.length(); i++) {
                        Item.Video v = new Item.Video();
                        v.videoObjectsString.put("id", result.getJSONObject(i).getString("id"));
                        v.videoObjectsString.put("title", result.getJSONObject(i).getString("title"));
                        v.videoObjectsString.put("thumbnail", result.getJSONObject(i).getString("thumbnail"));
                        v.videoObjectsString.put("date", result.getJSONObject(i).getString("date"));
                        v.videoObjectsString.put("duration", result.getJSONObject(i).getString("duration"));
                        P.objects.add(v);
                    }

                    listener.onVideoSearched(P);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //<method> fetchVideoSimilars
    //@param V Given video item to find other videos similar to it
    //@param putGivenFirst If true, the given video is put first in the list
    //@param useSmallThumbnail If true, the given video's small thumbnail is used as its thumbnail
    //<aim> request videos similar to the given one and return them as a playlist

    public void fetchVideoSimilars(Item.Video V, boolean putGivenFirst, boolean useSmallThumbnail) {
        final Item.Playlist similarVideos = new Item.Playlist();

        // With putGivenFirst set, the given video is the first element, ahead of all similar videos.
        if (putGivenFirst) {
            if (useSmallThumbnail) {
                // This writes into the caller's Video map, so the caller's thumbnail changes too.
                V.videoObjectsString.put("thumbnail", V.videoObjectsString.get("thumbnailS"));
            }
            similarVideos.objects.add(V);
        }

        // The id is read after the thumbnail swap, which does not touch it.
        Request request = new Request.Builder()
                .url(API.getUrlVideoSimilars(V.videoObjectsString.get("id"), context.getResources().getString(R.string.language), context.getResources().getString(R.string.channel_id)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                // A non-2xx status throws after reading the body; nothing is delivered, and the
                // given video added above is dropped with the playlist.
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                JSONObject mainObject;
                JSONArray jsonSimilars;
                try {
                    // The answer is a bare array; the similar videos follow the given one in
                    // server order.
                    jsonSimilars = new JSONArray(res);
                    for (int i = 0; i < jsonSimilars.length(); i++) {
                        mainObject = jsonSimilars.getJSONObject(i);
                        Item.Video video = new Item.Video();
                        video.videoObjectsString.put("id", mainObject.getString("id"));
                        video.videoObjectsString.put("thumbnail", mainObject.getString("thumbnail"));
                        video.videoObjectsString.put("title", mainObject.getString("title"));
                        video.videoObjectsString.put("duration", mainObject.getString("duration"));
                        video.videoObjectsString.put("date", mainObject.getString("date"));
                        similarVideos.objects.add(video);
                    }

                    listener.onSimilarVideosFetched(similarVideos);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> getUser
    //@param user ID of the user
    //<aim> request the user with given user ID from server and save its data on the phone

    public void getUser(String user){

    // user is the id sent together with the channel id and language.
    Request request = new Request.Builder().url(API.getUser(context.getResources().getString(R.string.channel_id), user, context.getResources().getString(R.string.language))).build();

        client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            // A non-2xx status ends the callback before anything is stored.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            JSONObject mainObject;
            try {
                mainObject = new JSONObject(res);
                // avatar, name and balance are saved first, so a missing banned object still
                // leaves those three stored.
                localStorage.save("belroto_user_avatar",mainObject.getString("avatar"));
                localStorage.save("belroto_user_name",mainObject.getString("name"));
                localStorage.save("belroto_user_balance",mainObject.getString("balance"));
                JSONObject banned = mainObject.getJSONObject("banned");
                Iterator<String> bannedIter = banned.keys();
                String bannedKey;
                while (bannedIter.hasNext()) {
                    bannedKey = bannedIter.next();
                    String status = banned.getString(bannedKey);
                    // Each banned key gets its own preference between a fixed prefix and the
                    // _banned_status suffix, with its status stored as text.
                    localStorage.save("belroto_" + bannedKey + "_banned_status",status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
}

    //<method> saveTwitterUserAuth
    //@param twitter_token Twitter AccessToken of the user
    //@param twitter_secret Twitter AccessSecret of the user
    //<aim> Submit the user to the server and create user profile. Save the returned user details on phone

    public void saveTwitterUserAuth(String twitter_token, String twitter_secret){
    // Posts a form with the channel, the device's secure id, the service name and both tokens; the
    // server's answer decides what is stored.
    RequestBody formBody = new FormEncodingBuilder()
            .add("channel", context.getResources().getString(R.string.channel_id))
            .add("device", functions.getAndroidSecureID())
            .add("platform", "android")
            .add("service", "twitter")
            .add("accessToken", twitter_token)
            .add("accessSecret", twitter_secret)
            .build();

    Request request = new Request.Builder()
            .url(API.saveUserAuth(context.getResources().getString(R.string.language)))
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            JSONObject mainObject;
            try {
                LeaderboardUser leaderboardUser = new LeaderboardUser();
                mainObject = new JSONObject(res);
                String key = "";
                // user must exist even in an error answer, because its keys are read before the
                // error check.
                Iterator<String> iter = mainObject.getJSONObject("user").keys();
                // Only an error value of false leads to saving and the listener call; any other
                // value does nothing.
                if (mainObject.getString("error").equals("false")) {
                    while (iter.hasNext()) {
                        key = iter.next();
                        // Known keys are copied into preferences; other user keys are ignored.
                        switch (key) {
                            case "id":
                                localStorage.save("belroto_user_id", mainObject.getJSONObject("user").getString(key));
                                break;
                            case "name":
                                localStorage.save("belroto_user_name", mainObject.getJSONObject("user").getString(key));
                                break;
                            case "avatar":
                                localStorage.save("belroto_user_avatar", mainObject.getJSONObject("user").getString(key));
                                break;
                            case "balance":
                                localStorage.save("belroto_user_balance", mainObject.getJSONObject("user").getString("balance"));
                                break;
                            case "accessToken":
                                localStorage.save("belroto_user_accessToken", mainObject.getJSONObject("user").getString(key));
                                break;
                            case "banned":
                                JSONObject banned = mainObject.getJSONObject("user").getJSONObject("banned");
                                Iterator<String> bannedIter = banned.keys();
                                String bannedKey;
                                while (bannedIter.hasNext()) {
                                    bannedKey = bannedIter.next();
                                    String status = banned.getString(bannedKey);
                                    localStorage.save("belroto_" + bannedKey + "_banned_status", status);
                                }
                                break;
                        }
                    }
                    // In this path no field of the LeaderboardUser is set before it is passed on.
                    listener.onUserSavedUser(leaderboardUser);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
}

    //<method> saveFacebookUserAuth
    //@param facebook_token AccessToken from Facebook Request
    //<aim> The facebook acces token is simply requested. Save necessary details of the user

    public void saveFacebookUserAuth(String facebook_token){
        // Same form as the Twitter sign-in, without accessSecret.
        RequestBody formBody = new FormEncodingBuilder()
                .add("channel", context.getResources().getString(R.string.channel_id))
                .add("device", functions.getAndroidSecureID())
                .add("platform", "android")
                .add("service", "facebook")
                .add("accessToken", facebook_token)
                .build();

        Request request = new Request.Builder()
                .url(API.saveUserAuth(context.getResources().getString(R.string.language)))
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                JSONObject mainObject;
                LeaderboardUser leaderboardUser = new LeaderboardUser();
                try {
                    mainObject = new JSONObject(res);
                    String key = "";
                    Iterator<String> iter = mainObject.getJSONObject("user").keys();
                    if (mainObject.getString("error").equals("false")) {
                        while (iter.hasNext()) {
                            key = iter.next();
                            switch (key) {
                                case "id":
                                    localStorage.save("belroto_user_id", mainObject.getJSONObject("user").getString(key));
                                    // Unlike the Twitter path, the id here, and the accessToken
                                    // below, are also set on the LeaderboardUser passed to the
                                    // listener.
                                    leaderboardUser.setUserId(mainObject.getJSONObject("user").getString(key));
                                    break;
                                case "name":
                                    localStorage.save("belroto_user_name", mainObject.getJSONObject("user").getString(key));
                                    break;
                                case "avatar":
                                    localStorage.save("belroto_user_avatar", mainObject.getJSONObject("user").getString(key));
                                    break;
                                case "balance":
                                    localStorage.save("belroto_user_balance", mainObject.getJSONObject("user").getString("balance"));
                                    break;
                                case "accessToken":
                                    localStorage.save("belroto_user_accessToken", mainObject.getJSONObject("user").getString(key));
                                    leaderboardUser.setAccessToken(mainObject.getJSONObject("user").getString(key));
                                    break;
                                case "banned":
                                    JSONObject banned = mainObject.getJSONObject("user").getJSONObject("banned");
                                    Iterator<String> bannedIter = banned.keys();
                                    String bannedKey;
                                    while (bannedIter.hasNext()) {
                                        bannedKey = bannedIter.next();
                                        String status = banned.getString(bannedKey);
                                        localStorage.save("belroto_" + bannedKey + "_banned_status", status);
                                    }
                                    break;
                            }
                        }
                        // Reached only for an error value of false; the listener then has the id
                        // and token when the answer held them.
                        listener.onUserSavedUser(leaderboardUser);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> saveChannelItemPurchase
    //@param item ID of selected store item
    //@param medium balance/point
    //<aim> Submit the purchase of a store item; the listener is told whether it succeeded

    public void saveChannelItemPurchase(String item, String medium){
    // Reads the stored access token and user id, empty when absent; medium is sent as given.
    RequestBody formBody = new FormEncodingBuilder()
            .add("accessToken", localStorage.getString("belroto_user_accessToken", ""))
            .add("channel", context.getResources().getString(R.string.channel_id))
            .add("item", item)
            .add("medium", medium)
            .add("user", localStorage.getString("belroto_user_id", ""))
            .add("platform", "android")
            .add("v", "8")
            .build();

    Request request = new Request.Builder()
            .url(API.saveChannelItemPurchase())
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            // Starts false so an unreadable answer reports failure.
            boolean added = false;
            try {
                added = new JSONObject(res).getString("error").equals("false");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called for every answer that arrives, accepted or not; a network failure produces no
            // call.
            listener.onChannelItemAdded(added);
        }
    });
}

    //<method> fetchChannelItems
    //<aim> set up items with their properties

    public void fetchChannelItems(){

        Request request = new Request.Builder()
                .url(API.getChannelItems(context.getResources().getString(R.string.channel_id), context.getResources().getString(R.string.language)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                JSONObject currentObject;
                JSONArray items;
                ChannelItems CI;
                try {
                    // The answer is an object whose items array lists cost, currency, image, id,
                    // name and status for each item, all read as text.
                    items = new JSONObject(res).getJSONArray("items");
                    // Each answer fills a fresh list, so calling this again does not repeat items.
                    channelItems = new ArrayList<ChannelItems>();
                    for (int i = 0; i < items.length(); i++) {
                        currentObject = items.getJSONObject(i);
                        CI = new ChannelItems(currentObject.getString("cost"), currentObject.getString("currency"), currentObject.getString("image"), currentObject.getString("id"), currentObject.getString("name"), currentObject.getString("status"));
                        channelItems.add(CI);
                    }
                    // Any missing field throws before this call, so the listener never sees a
                    // partly filled list.
                    listener.onChannelItemsFetched(channelItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> voteSurvey
    //@param poll ID of Poll object
    //@param id ID of option object
    //<aim> Save selected option in database with given ID of poll to database

    public void voteSurvey(String poll, String id){
    // Sends the device id, the option and poll ids, the stored user id and the VIRGUL_ID value,
    // each stored value empty when absent.
    RequestBody formBody = new FormEncodingBuilder()
            .add("device", functions.getAndroidSecureID())
            .add("option", id)
            .add("platform", "android")
            .add("poll", poll)
            .add("v", "8")
            .add("user", localStorage.getString("belroto_user_id",""))
            .add("nid", localStorage.getString("VIRGUL_ID", ""))
            .build();

    Request request = new Request.Builder()
            .url(API.voteSurvey())
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            // The vote counts as successful when the answer's error field is false. A network
            // failure sends no analytics event and makes no listener call.
            boolean voted;
            try {
                voted = new JSONObject(res).getString("error").equals("false");
            } catch (JSONException e) {
                voted = false;
            }
            if(voted){
                functions.sendEventAnalytics("poll", "vote_successful");
                listener.onSurveyVoted();
            }
            else{
                functions.sendEventAnalytics("poll", "vote_failed");
            }
        }
    });
}

    //<method> refreshSurvey
    //<aim> update Poll: Layout poll with user's data given the poll JSON Object was filled with data

    public void refreshSurvey(){

        // Asks for the channel's current poll and updates the list built by fetchChannelDetails
        // instead of building a new one.
        Request request = new Request.Builder()
                .url(API.refreshSurvey(context.getResources().getString(R.string.channel_id), context.getResources().getString(R.string.language)))
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                JSONObject pollObject;
                JSONArray optionsArray;
                try {
                    pollObject = new JSONObject(res);
                    // An answer with an error key means no poll: settings.poll becomes false and
                    // the list goes to the listener unchanged.
                    if (!pollObject.has("error")) {
                        CD.channelDetailsObject.put("settings.poll", "true");
                        Iterator<String> iter = pollObject.keys();
                        String key;

                        while (iter.hasNext()) {
                            key = iter.next();
                            if (key.equals("options")) {
                                optionsArray = pollObject.getJSONArray("options");
                                for (int i = 0; i < optionsArray.length(); i++) {
                                    JSONObject tmpObject = optionsArray.getJSONObject(i);
                                    if (tmpObject.has("votes")) {
                                        // Options are matched to surveyItems by position, so the
                                        // answer must list the same options in the same order as
                                        // the channel-details answer; more options than items
                                        // throws, and nothing is delivered.
                                        surveyItems.get(i).setVotes(tmpObject.getString("votes"));
                                    } else {
                                        surveyItems.get(i).setVotes("1");
                                    }
                                    // Unlike the first parse, the voted flag is also cleared for
                                    // each option that does not match the stored vote.
                                    if (surveyItems.get(i).getId().equals(localStorage.getString("survey_voted_" + pollObject.getString("id"), ""))) {
                                        surveyItems.get(i).setStatus(true);
                                    } else {
                                        surveyItems.get(i).setStatus(false);
                                    }
                                }
                            } else {
                                // Other poll keys overwrite the settings.poll. entries written by
                                // fetchChannelDetails.
                                CD.channelDetailsObject.put("settings.poll." + key, pollObject.getString(key));
                            }
                        }
                    } else {
                        CD.channelDetailsObject.put("settings.poll", "false");
                    }
                    // Reached for both the poll and the no-poll answer, but not after an
                    // exception.
                    listener.onSurveyRefresh(CD, surveyItems);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //<method> likeFeedItem
    //@param action Assigns the type of event
    //@param id ID sent with the request
    //@param item Item to be processed
    //<aim> Like and unlike an itme from list of social channels

    public void likeFeedItem(final String action, final String id, final String item) {
    // id and item are both sent; item is also the preference key that records the like state.
    RequestBody formBody = new FormEncodingBuilder()
            .add("action", action)
            .add("id", id)
            .add("item", item)
            .add("user", localStorage.getString("belroto_user_id", ""))
            .add("v", "8")
            .build();

    Request request = new Request.Builder()
            .url(API.likeFeedItem())
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            try {
                JSONObject result = new JSONObject(res);
                // Only a successful like stores liked; a successful unlike, a rejected like and an
                // error all clear the key. An unlike with error false stores empty text.
                if(result.getString("error").equals("false") && action.equals("like")){
                    localStorage.save(item, "liked");
                }
                else{
                    localStorage.save(item, "");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
}

    //<method> likeWallItem
    //@param action Assigns the type of event
    //@param id ID of wall post
    //<aim> Like and unlike a post on the wall

    public void likeWallItem(final String action, final String id) {
    // The post id goes out as post and is also the preference key that records the like state.
    RequestBody formBody = new FormEncodingBuilder()
            .add("action", action)
            .add("post", id)
            .add("user", localStorage.getString("belroto_user_id", ""))
            .add("v", "8")
            .build();

    Request request = new Request.Builder()
            .url(API.likeWallPost())
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            String res = response.body().string();
            response.body().close();
            try {
                JSONObject result = new JSONObject(res);
                // Same rule as for feed items: only a successful like stores liked, every other
                // readable answer clears the key.
                if(result.getString("error").equals("false") && action.equals("like")){
                    localStorage.save(id, "liked");
                }
                else{
                    localStorage.save(id, "");
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
}

    //<method> deleteWallItem
    //@param post ID of the wall item
    //@param user ID of the user
    //<aim> remove selected item from wall

    public void deleteWallItem(String post, String user) {
    // Sends the post, the device's secure id and the given user id.
    RequestBody formBody = new FormEncodingBuilder()
            .add("post", post)
            .add("device", functions.getAndroidSecureID())
            .add("user", user)
            .add("v", "8")
            .build();

    Request request = new Request.Builder()
            .url(API.deleteWallItem())
            .post(formBody)
            .build();

    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The body is closed unread, so neither success nor failure reaches the listener.
            response.body().close();
        }
    });
}

    //<method> saveWallItem
    //@param image Image value to attach to the post, or null for a text-only post
    //@param text Given text for the item
    //@param accessToken Submit AccessToken to return whether if the user is authorized
    //@param user ID of the user
    //@param wallId ID of the wall to insert the post into
    //<aim> Submit a new wall item with its all necessary stuff wall in server

    public void saveWallItem(String image, String text, String accessToken, String user, String wallId) {
        // A null image sends a text-only form; otherwise image is added first as a plain text
        // field.
        RequestBody formBody;
        if (image == null) {
            formBody = new FormEncodingBuilder()
                    .add("text", text)
                    .add("accessToken", accessToken)
                    .add("user", user)
                    .add("wall", wallId)
                    .add("v", "8")
                    .build();
        } else {
            formBody = new FormEncodingBuilder()
                    .add("image", image)
                    .add("text", text)
                    .add("accessToken", accessToken)
                    .add("user", user)
                    .add("wall", wallId)
                    .add("v", "8")
                    .build();
        }

        Request request = new Request.Builder()
                .url(API.submitWallItem())
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Unlike most requests here, a network failure is reported to the listener.
                listener.onItemAddFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                try {
                    JSONObject result = new JSONObject(res);
                    String error = result.getString("error");
                    // Only error false counts as added; any other value, or unreadable JSON in the
                    // catch below, reports failure.
                    if (error.equals("false")) {
                        listener.onItemAdded();
                    } else {
                        listener.onItemAddFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onItemAddFailed();
                }
            }
        });
    }


    /**
     * Returns the URL kept by uploadIMG for the path of its most recent call.
     */
    public String getCurrentUrl() {
        // Until the latest upload finishes, this returns null.
        return currentUrl;
    }

    //<method> uploadIMG
    //@param filename Path of the JPEG file to upload
    //<aim> upload the image and keep the returned URL in currentUrl

    public void uploadIMG(final String filename) {
        // Clearing here drops the previous upload's URL the moment a new upload begins.
        currentUrl = null;
        // Remembered so each answer can check its own filename against the latest one; two uploads
        // of the same path both pass that check, and whichever answer arrives last wins.
        uploading = filename;
        // One multipart form part named Filedata, always labeled img.jpg with the JPEG type
        // whatever the file's real name; the file is read when the request body is written.
        RequestBody requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("Filedata", "img.jpg", RequestBody.create(MEDIA_TYPE_JPEG, new File(filename)))
                .build();
        Request request = new Request.Builder().url(API.uploadImageURL()).post(requestBody).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String res = response.body().string();
                response.body().close();
                JSONObject mainObject;
                try {
                    // The answer must be JSON with a url field; otherwise currentUrl stays null.
                    mainObject = new JSONObject(res);
                    // The uploaded URL is only stored, and no listener method is called. An
                    // earlier upload's answer does not replace the latest one's.
                    if (filename.equals(uploading)) currentUrl = mainObject.getString("url");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
