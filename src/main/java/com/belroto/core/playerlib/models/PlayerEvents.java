/*
 * Holds event templates as public, mutable fields for other code to fill and read. baseUrl comes
 * first, then one trio per event: a required list, a second list and a granularity string. Each
 * list field gets its own new ArrayList, so adding to one event's list never changes another's.
 * baseUrl, like the Gran strings, starts null, and nothing in this class gives it a default.
 */
package com.belroto.core.playerlib.models;

import java.util.ArrayList;

/**
 * Player and leaderboard event templates. For each event the required (Req) and user or optional
 * (Usr, User, Opt) lists start empty, and the granularity (Gran) starts null, which readers map to
 * the default "d".
 */
public class PlayerEvents {
    public String baseUrl;
    /**
     * The launch event names its second list User; the six lb events below name theirs Usr.
     */
    public ArrayList<String> launchReq = new ArrayList<>(), launchUser = new ArrayList<>();
    public String launchGran;
    public ArrayList<String> lbLaunchReq = new ArrayList<>(), lbLaunchUsr = new ArrayList<>();
    public String lbLaunchGran;
    public ArrayList<String> lbLiveReq = new ArrayList<>(), lbLiveUsr = new ArrayList<>();
    public String lbLiveGran;
    public ArrayList<String> lbNotificationReq = new ArrayList<>(), lbNotificationUsr = new ArrayList<>();
    public String lbNotificationGran;
    public ArrayList<String> lbShareReq = new ArrayList<>(), lbShareUsr = new ArrayList<>();
    public String lbShareGran;
    public ArrayList<String> lbWatchReq = new ArrayList<>(), lbWatchUsr = new ArrayList<>();
    public String lbWatchGran;
    /**
     * From infoLoad to the end, each event's second list is named Opt.
     */
    public ArrayList<String> infoLoadReq = new ArrayList<>(), infoLoadOpt = new ArrayList<>();
    public String infoLoadGran;
    public ArrayList<String> initBufferFullReq = new ArrayList<>(), initBufferFullOpt = new ArrayList<>();
    public String initBufferFullGran;
    public ArrayList<String> loadStreamDataReq = new ArrayList<>(), loadStreamDataOpt = new ArrayList<>();
    public String loadStreamDataGran;
    public ArrayList<String> startReq = new ArrayList<>(), startOpt = new ArrayList<>();
    public String startGran;
    public ArrayList<String> firstQuartileReq = new ArrayList<>(), firstQuartileOpt = new ArrayList<>();
    public String firstQuartileGran;
    public ArrayList<String> midPointReq = new ArrayList<>(), midPointOpt = new ArrayList<>();
    public String midPointGran;
    public ArrayList<String> thirdQuartileReq = new ArrayList<>(), thirdQuartileOpt = new ArrayList<>();
    public String thirdQuartileGran;
    public ArrayList<String> completeReq = new ArrayList<>(), completeOpt = new ArrayList<>();
    public String completeGran;
    public ArrayList<String> bufferEmptyReq = new ArrayList<>(), bufferEmptyOpt = new ArrayList<>();
    public String bufferEmptyGran;
    public ArrayList<String> aliveReq = new ArrayList<>(), aliveOpt = new ArrayList<>();
    public String aliveGran;
    /**
     * The V_ fields keep their numeric names as they stand; nothing in this class gives the
     * numbers a meaning.
     */
    public ArrayList<String> V_101Req = new ArrayList<>(), V_101Opt = new ArrayList<>();
    public String V_101Gran;
    public ArrayList<String> V_102Req = new ArrayList<>(), V_102Opt = new ArrayList<>();
    public String V_102Gran;
    public ArrayList<String> V_103Req = new ArrayList<>(), V_103Opt = new ArrayList<>();
    public String V_103Gran;
    public ArrayList<String> V_301Req = new ArrayList<>(), V_301Opt = new ArrayList<>();
    public String V_301Gran;
    public ArrayList<String> V_302Req = new ArrayList<>(), V_302Opt = new ArrayList<>();
    public String V_302Gran;
    public ArrayList<String> V_110Req = new ArrayList<>(), V_110Opt = new ArrayList<>();
    public String V_110Gran;
    /**
     * The ad events follow the same pattern: a Req list, an Opt list and a Gran string that starts
     * null.
     */
    public ArrayList<String> adDataLoadReq = new ArrayList<>(), adDataLoadOpt = new ArrayList<>();
    public String adDataLoadGran;
    public ArrayList<String> adDataLoadTimeoutReq = new ArrayList<>(), adDataLoadTimeoutOpt = new ArrayList<>();
    public String adDataLoadTimeoutGran;
    public ArrayList<String> adStartReq = new ArrayList<>(), adStartOpt = new ArrayList<>();
    public String adStartGran;
    public ArrayList<String> adSkipClickReq = new ArrayList<>(), adSkipClickOpt = new ArrayList<>();
    public String adSkipClickGran;
    public ArrayList<String> adVideoStartReq = new ArrayList<>(), adVideoStartOpt = new ArrayList<>();
    public String adVideoStartGran;
    public ArrayList<String> adVideoStartTimeoutReq = new ArrayList<>(), adVideoStartTimeoutOpt = new ArrayList<>();
    public String adVideoStartTimeoutGran;
    public ArrayList<String> adVastTimeoutReq = new ArrayList<>(), adVastTimeoutOpt = new ArrayList<>();
    public String adVastTimeoutGran;
}
