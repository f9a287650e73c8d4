/*
 * Shows the channel's poll and lets the user vote once per poll. onViewCreated binds the views and
 * starts a DataFetcher with this fragment as its listener. Both the first channel parse and later
 * refreshes go through showSurvey, which renders on the UI thread and sets CD. The adapter it
 * installs reports taps to onClickedSurvey, so CD is already set whenever a click arrives. After a
 * vote succeeds, onSurveyVoted records it and asks for fresh counts, which come back through
 * onSurveyRefresh into the same rendering path.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belroto.core.models.Item;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.adapters.SurveyAdapter;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;

import java.util.ArrayList;

/**
 * The poll tab. Its own fetcher parses the channel, so refreshSurvey on that fetcher updates the
 * options shown here. A vote is sent only while none is stored under "survey_voted_" plus the
 * poll id; on success the chosen option id is stored there.
 */
public class SurveyFragment extends Fragment implements DataFetcher.Listener, SurveyAdapter.Listener {

    /**
     * Created anew for each view in onViewCreated, and it reports back to this fragment through
     * the listener methods below.
     */
    DataFetcher fetcher;
    /**
     * Written only inside showSurvey's UI-thread runnable and read by the click and vote callbacks
     * to get the poll id.
     */
    ChannelDetails CD;
    TextView txtSurveyQuestion, txtNoSurvey;
    ListView listViewSurvey;
    /**
     * The option of the vote last sent, stored once the vote succeeds.
     */
    String votedOptionId;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_survey, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtSurveyQuestion = (TextView) view.findViewById(R.id.txtSurveyQuestion);
        txtNoSurvey = (TextView) view.findViewById(R.id.txtNoSurvey);
        listViewSurvey = (ListView) view.findViewById(R.id.listViewSurvey);

        fetcher = new DataFetcher(getActivity().getApplicationContext());
        fetcher.setListener(this);
        // The result comes back through onChannelDetailsParsed, which renders the poll.
        fetcher.fetchChannelDetails();
    }

    /**
     * Shows the question and the options with each option's share of all votes, in whole percent,
     * or the no-poll text when the poll is off or has no options.
     */
    private void showSurvey(final ChannelDetails channelDetails, final ArrayList<SurveyItem> surveyItems) {
        // A callback can arrive after the fragment has left its activity; getActivity() is then
        // null and the update is dropped.
        if (getActivity() == null) {
            return;
        }
        // Views and CD are touched only inside this runnable, so every render runs on the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CD = channelDetails;
                // The constant is the receiver, so a missing setting (null) counts as off rather
                // than throwing.
                if (!"true".equals(CD.channelDetailsObject.get("settings.poll")) || surveyItems.isEmpty()) {
                    txtSurveyQuestion.setVisibility(View.GONE);
                    listViewSurvey.setVisibility(View.GONE);
                    txtNoSurvey.setVisibility(View.VISIBLE);
                    return;
                }
                // Vote counts arrive as text and are summed first; a non-numeric count makes
                // Integer.parseInt throw here.
                int total = 0;
                for (SurveyItem surveyItem : surveyItems) {
                    total += Integer.parseInt(surveyItem.getVotes());
                }
                for (SurveyItem surveyItem : surveyItems) {
                    // The 100f makes the division floating point before rounding. For votes 2 and
                    // 1 the total is 3, giving 66.67 rounded to 67 and 33.33 rounded to 33. Three
                    // single votes give 33 each, so the shares need not add up to 100. A zero
                    // total shows 0 for every option.
                    surveyItem.setPercentage(total == 0 ? 0 : Math.round(100f * Integer.parseInt(surveyItem.getVotes()) / total));
                }
                txtSurveyQuestion.setText(CD.channelDetailsObject.get("settings.poll.question"));
                txtSurveyQuestion.setVisibility(View.VISIBLE);
                listViewSurvey.setVisibility(View.VISIBLE);
                txtNoSurvey.setVisibility(View.GONE);

                // A new adapter is built on every render, so a refresh replaces the whole list.
                SurveyAdapter surveyAdapter = new SurveyAdapter(getActivity(), R.layout.layout_item_survey_option, surveyItems);
                surveyAdapter.setListener(SurveyFragment.this);
                listViewSurvey.setAdapter(surveyAdapter);
            }
        });
    }

    @Override
    public void onClickedSurvey(String id, int position) {
        String pollId = CD.channelDetailsObject.get("settings.poll.id");
        // The empty default stands for "no vote stored yet" for this poll.
        if (MainActivity.localStorage.getString("survey_voted_" + pollId, "").equals("")) {
            // Kept until the server confirms, when onSurveyVoted stores it under the poll's key.
            votedOptionId = id;
            fetcher.voteSurvey(pollId, id);
        }
    }

    @Override
    public void onSurveyVoted() {
        // This is the same key that onClickedSurvey checks, so later taps on this poll send
        // nothing.
        MainActivity.localStorage.save("survey_voted_" + CD.channelDetailsObject.get("settings.poll.id"), votedOptionId);
        // The new counts return through onSurveyRefresh and are rendered by showSurvey.
        fetcher.refreshSurvey();
        MainActivity.functions.refreshHomepageOnly();
    }

    @Override
    public void onSurveyRefresh(ChannelDetails channelDetails, ArrayList<SurveyItem> surveyItems) {
        showSurvey(channelDetails, surveyItems);
    }

    @Override
    public void onChannelDetailsParsed(ChannelDetails channelDetails, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition, ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems, ArrayList<SurveyItem> surveyItems) {
        showSurvey(channelDetails, surveyItems);
    }

    /**
     * This screen reacts only to channel details, votes and poll refreshes; this and the remaining
     * listener methods are left empty.
     */
    @Override
    public void onWidgetPlaylistFetched(Item.Playlist playlist, Item.Playlist galleryList) {

    }

    @Override
    public void onUserPlaylistFetched(Item.Playlist playlist, Item.Playlist galleryList) {

    }

    @Override
    public void onPlayerEventsFetched(PlayerEvents playerEvents) {

    }

    @Override
    public void onVideoDataFetched(Item.Video video, long requestDurationMS) {

    }

    @Override
    public void onVideoDataParseFailed(String videoId) {

    }

    @Override
    public void onVideoDataReadFailed(String videoId) {

    }

    @Override
    public void onVideoSearched(Item.Playlist playlist) {

    }

    @Override
    public void onWeeklyMostWatchedFetched(Item.Playlist playlist) {

    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist playlist) {

    }

    @Override
    public void onLiveEventsFetched(LiveDetails liveDetails) {

    }

    @Override
    public void onSocialFeedFetched(ArrayList<SocialFeedItem> socialFeedItems) {

    }

    @Override
    public void onUserSavedUser(LeaderboardUser leaderboardUser) {

    }

    @Override
    public void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardUsers, LeaderboardUser leaderboardUser) {

    }

    @Override
    public void onLeaderboardActivitiesFetched(ArrayList<LeaderboardPointTableItem> leaderboardPointTableItems) {

    }

    @Override
    public void onItemAdded() {

    }

    @Override
    public void onItemAddFailed() {

    }

    @Override
    public void onChannelItemsFetched(ArrayList<ChannelItems> channelItems) {

    }

    @Override
    public void onChannelItemAdded(boolean status) {

    }

    @Override
    public void onWallFetched(ArrayList<Object> wallItems) {

    }
}
