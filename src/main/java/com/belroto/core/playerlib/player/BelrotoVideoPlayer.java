/*
 * Hosts video playback in a FrameLayout with its overlay controls, for on-demand video, HLS live
 * streams and preroll ads, using CustomExoPlayer. initializePlayer inflates the layout and
 * registers the surface callback; initializeCustomPlayer finds the views in that layout and wires
 * the click and seek listeners, so it has to run after the layout is in place. setVideo,
 * setLiveVideo and showPreroll each set contentType and contentUri and then call preparePlayer,
 * which builds or rebuilds the player with a renderer builder from getRendererBuilder. The player
 * reports back through onStateChanged, which toggles the loading and control views, measures
 * startup time, starts a quartile timer and calls the host's Listener. setListener must be called
 * before playback, because the state callbacks call listener directly.
 */
package com.belroto.core.playerlib.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.util.Util;
import com.belroto.core.R;
import com.belroto.core.adlib.model.Preroll;
import com.belroto.core.models.Item;
import com.belroto.core.valuebarlib.ValueBar;

import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BelrotoVideoPlayer extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        SurfaceHolder.Callback, CustomExoPlayer.Listener, CustomExoPlayer.Id3MetadataListener,
        AudioCapabilitiesReceiver.Listener, EventLogger.Listener {
    /**
     * Passed with provider into the callback that getRendererBuilder gives the DASH builder.
     */
    String contentId = "BelrotoAndroidPlayer";
    RelativeLayout.LayoutParams relativeParams;
    public boolean controlsVisible;
    EventLogger eventLogger;
    /**
     * Times in milliseconds. start is stamped by showPreroll or by the first PREPARING, and total
     * = end - start is reported as the startup time on READY.
     */
    long start, end, total;
    /**
     * Sent as the second argument of onVideoStarted.
     */
    int changed = 0;
    FrameLayout layoutLoading,frameLayoutPreroll,frameLayoutPlayer;
    TextView txtVideoLength, txtCurrentTime,txtHashtag;
    ImageButton imgbtnExitFullscreen, imgPlayerHD;
    /**
     * Decides whether setVideo plays "urlHD" or "url" for non-DASH content, and which HD icon
     * showControls draws.
     */
    boolean hdSelected = false;
    /**
     * Holds TYPE_DASH, TYPE_HLS or TYPE_OTHER once a source is set, and -1 before that. It picks
     * the renderer builder and turns on the HLS-only behaviour.
     */
    private int contentType = -1;
    /**
     * Last playbackState from onStateChanged. isPlayerReady and getState map it through
     * eventLogger.
     */
    int currentState;
    /**
     * While it is 0, the next PREPARING stamps start and then increments it, so repeated PREPARING
     * states do not restamp. READY resets it to 0.
     */
    int playerstate = 0;
    /**
     * Set to 1 on the first PREPARING and back to 0 on an on-demand READY. IDLE reports
     * onVideoError only while it is 0, which includes its initial value.
     */
    int state = 0;
    Item.Video   currentVideo;
    RelativeLayout bottomControls,layoutHashtag;
    ProgressBar progressBar;
    Context context;
    RelativeLayout playerButtonsRel;
    CustomExoPlayer videoPlayer;
    ExtractorRendererBuilder ERB;
    HlsRendererBuilder HLSR;
    DashRendererBuilder DASHR;
    ValueBar valueBarPreroll;
    TextView txtPrerollTimer;
    String currentSessionTime, currentSessionTimeBuffer, userAgent;
    ImageView imgPlay, imgPause, imgNext, imgbtnMinimize, imgBelroto, imgVideoThumbnail, imgPlayerMMS, imgPlayerFB, imgPlayerTwitter, imgPlayerWhatsApp;
    private Uri contentUri = Uri.parse("");
    SeekBar seekBar;
    boolean seekbarTouched = false;
    /**
     * Armed by preparePlayer. The first READY after a prepare reports startup time and clears it.
     */
    boolean videoStarted = false;
    Handler handler;
    SurfaceView surfaceView;
    Listener listener;
    int count;
    /**
     * Only the single-argument constructor creates this. With the other constructors it stays null
     * until a READY creates one, which is why every use checks for null.
     */
    private Timer timerQuartile;
    /**
     * Each quartile callback fires once per video. These flags are reset by setVideo, showPreroll
     * and cancelTimerQuartile.
     */
    private boolean firstSent     = false;
    private boolean secondSent    = false;
    private boolean thirdSent     = false;
    /**
     * True while an ad started by showPreroll is loaded. READY then takes the preroll branch
     * instead of the content branches.
     */
    boolean prerollView = false;
    boolean prerollBuffer = false;
    /**
     * Set on preroll READY. On ENDED it makes the player report onPrerollCompleted rather than
     * onVideoCompleted. Touching the ad, skipping it, clicking the hashtag or calling
     * setPrerollEnded clears it.
     */
    boolean prerollEnded= false;
    Timer timer;
    private String provider ;
    FrameLayout smartPLayout;
    private AudioCapabilities audioCapabilities;
    /**
     * Set by showBelrotoBranding. When true, showControls shows the sharing buttons and hides
     * minimize, and hideControls shows imgBelroto.
     */
    private boolean screenStatus =false;
    RelativeLayout btnSkipAd;
    TextView txtSkipAd;
    /**
     * Chained sponsorship logo timers. startLogoTimer's onFinish creates durationLogoTimer.
     */
    CountDownTimer durationLogoTimer,startLogoTimer;
    /**
     * The ad given to showPreroll. Its sponsorship being null decides touch handling on READY and
     * whether the countdown text is visible.
     */
    Preroll currentAd;
    WebView adWebView;
    Animation myFadeInAnimation,myFadeOutAnimation;
    /**
     * All three constructors set provider, which the DASH callback needs.
     */
    public BelrotoVideoPlayer(Context context) {
        super(context);
        this.context = context;
        timerQuartile = new Timer();
        provider = "belroto";

    }

    public BelrotoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        provider = "belroto";
    }

    public BelrotoVideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        provider = "belroto";
    }

    public boolean isPlaying(){
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    public void stop(){
        if (videoPlayer != null){
            videoPlayer.stop();
        }

    }

    public void release(){
        if(videoPlayer != null){
            videoPlayer.release();
        }
    }

    /**
     * Requires initializeCustomPlayer first, because it touches its views. Plays the URL as HLS
     * over a black thumbnail backdrop and does not reset the quartile flags.
     */
    public void setLiveVideo(String url){
        frameLayoutPreroll.setVisibility(GONE);
        frameLayoutPlayer.setVisibility(VISIBLE);
        imgVideoThumbnail.setBackgroundColor(Color.BLACK);
        imgVideoThumbnail.setVisibility(VISIBLE);
        layoutLoading.setVisibility(VISIBLE);
        prerollView = false;
        contentType = TYPE_HLS;
        contentUri = Uri.parse(url);
        preparePlayer();

    }

    public Uri getContentUri(){
        return contentUri;
    }

    /**
     * Posting currentTimeUpdater starts a loop that refreshes the time and seek bar every 300 ms
     * until hideControls removes it. The catch covers handler being null before
     * initializeCustomPlayer.
     */
    public void showControls() {
        try {
            handler.post(currentTimeUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // seekBar is null until initializeCustomPlayer runs, so nothing is shown before then.
        if (seekBar != null) {

            // The HD button is hidden when there is no "urlHD" or when the method is "dash",
            // because DASH always plays "url". Reading "method" with equals requires that key to
            // be present.
            if(currentVideo.videoObjectsString.get("urlHD") == null || currentVideo.videoObjectsString.get("method").equals("dash")){
                imgPlayerHD.setVisibility(View.GONE);
                relativeParams.setMargins(0,0,0,0);
                playerButtonsRel.setLayoutParams(relativeParams);

            }else if(currentVideo.videoObjectsString.get("urlHD") != null && !currentVideo.videoObjectsString.get("urlHD").equals("null")){
                // setMargins works in pixels. The right margin reserves room for the HD button: 60
                // px on low, medium and high density, 110 px on any denser screen.
                if(context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW || context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM || context.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH){
                    relativeParams.setMargins(0,0,60,0);
                }else
                    relativeParams.setMargins(0,0,110,0);

                playerButtonsRel.setLayoutParams(relativeParams);
                imgPlayerHD.setVisibility(View.VISIBLE);

                if(hdSelected){
                    imgPlayerHD.setImageResource(R.drawable.ic_hd_active);
                }else{
                    imgPlayerHD.setImageResource(R.drawable.ic_hd_passive);
                }
            }else if(currentVideo.videoObjectsString.get("urlHD") != null && currentVideo.videoObjectsString.get("urlHD").equals("null")){
                imgPlayerHD.setVisibility(View.GONE);
                relativeParams.setMargins(0,0,0,0);
                playerButtonsRel.setLayoutParams(relativeParams);
            }

            bottomControls.setVisibility(View.VISIBLE);
            if(screenStatus){
                imgbtnExitFullscreen.setImageResource(R.drawable.ic_newsmallsc);
                imgPlayerMMS.setVisibility(View.VISIBLE);
                imgPlayerFB.setVisibility(View.VISIBLE);
                imgPlayerTwitter.setVisibility(View.VISIBLE);
                imgPlayerWhatsApp.setVisibility(View.VISIBLE);
                imgbtnMinimize.setVisibility(INVISIBLE);

                if(hdSelected){
                    imgPlayerHD.setImageResource(R.drawable.ic_hd_active);
                }else{
                    imgPlayerHD.setImageResource(R.drawable.ic_hd_passive);
                }
            }else{
                imgbtnExitFullscreen.setImageResource(R.drawable.ic_newfullsc);
                imgbtnMinimize.setVisibility(View.VISIBLE);
            }


            // Shows the pause icon while the player wants to play and the play icon otherwise,
            // mirroring play() and pause().
            if (videoPlayer.getPlayWhenReady()) {
                imgPause.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
            } else {
                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
            }

            imgBelroto.setVisibility(View.INVISIBLE);
            imgNext.setVisibility(View.VISIBLE);
            controlsVisible = true;

        }
    }
    public void endEventLoggerSession(){
        eventLogger.endSession();
    }
    /**
     * Removing currentTimeUpdater ends the 300 ms refresh loop. The catch covers a handler that is
     * still null.
     */
    public void hideControls() {
        try {

            handler.removeCallbacks(currentTimeUpdater);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bottomControls != null) {
            imgPause.setVisibility(View.INVISIBLE);
            imgPlay.setVisibility(View.INVISIBLE);
            imgNext.setVisibility(View.INVISIBLE);
            bottomControls.setVisibility(View.INVISIBLE);
            if(screenStatus){
                imgBelroto.setVisibility(VISIBLE);
            }

            imgbtnMinimize.setVisibility(View.INVISIBLE);
            imgPlayerMMS.setVisibility(View.INVISIBLE);
            imgPlayerFB.setVisibility(View.INVISIBLE);
            imgPlayerTwitter.setVisibility(View.INVISIBLE);
            imgPlayerWhatsApp.setVisibility(View.INVISIBLE);
            controlsVisible = false;

        }

    }

    public void hideLoading() {
        layoutLoading.setVisibility(GONE);
    }

    /**
     * Requires the inflated layout from initializePlayer. It ends with hideControls, so the
     * controls start hidden.
     */
    public void initializeCustomPlayer(){

        txtSkipAd = (TextView) findViewById(R.id.txtSkipAd);
        layoutLoading = (FrameLayout) findViewById(R.id.layoutLoadingPreroll);
        frameLayoutPreroll = (FrameLayout) findViewById(R.id.layoutPreroll);
        frameLayoutPlayer = (FrameLayout)  findViewById(R.id.layoutPlayerControls);
        valueBarPreroll = (ValueBar) findViewById(R.id.valueBarPreroll);
        txtPrerollTimer = (TextView) findViewById(R.id.txtPrerollTimer);
        btnSkipAd = (RelativeLayout) findViewById(R.id.btnSkipAd);

        btnSkipAd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {


            }
        });
        txtHashtag = (TextView) findViewById(R.id.txtHashtag);
        layoutHashtag = (RelativeLayout) findViewById(R.id.layoutHashtag);

        // The preroll bar is display-only: no text, no border, touch and clicks off, yellow fill.
        valueBarPreroll.setDrawMinMaxText(false);
        valueBarPreroll.setDrawValueText(false);
        valueBarPreroll.setDrawBorder(false);
        valueBarPreroll.setInterval(1);
        valueBarPreroll.setTouchEnabled(false);
        valueBarPreroll.setOverlayColor(Color.YELLOW);
        valueBarPreroll.setColor(Color.YELLOW);
        valueBarPreroll.setClickable(false);


        btnSkipAd.setVisibility(GONE);
        valueBarPreroll.setVisibility(GONE);
        timer = new Timer();
        adWebView = (WebView) findViewById(R.id.adWebView);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        txtCurrentTime = (TextView) findViewById(R.id.txtCurrentTime);
        txtVideoLength = (TextView) findViewById(R.id.txtVideoLength);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPlayerHD = (ImageButton) findViewById(R.id.imgPlayerHD);
        imgPause = (ImageView) findViewById(R.id.imgPause);
        imgNext = (ImageView) findViewById(R.id.imgNext);
        smartPLayout = (FrameLayout) findViewById(R.id.smartPLayout);
        imgPlayerMMS = (ImageView) findViewById(R.id.imgPlayerMMS);
        imgPlayerTwitter = (ImageView) findViewById(R.id.imgPlayerTwitter);
        imgPlayerFB = (ImageView) findViewById(R.id.imgPlayerFB);
        imgPlayerWhatsApp = (ImageView) findViewById(R.id.imgPlayerWhatsApp);
        playerButtonsRel = (RelativeLayout) findViewById(R.id.seekBarRel);
        imgbtnMinimize = (ImageView) findViewById(R.id.imgbtnMinimize);
        bottomControls = (RelativeLayout) findViewById(R.id.bottomControls);
        // This is the same LayoutParams object that showControls later changes and reapplies to
        // move the buttons.
        relativeParams = (RelativeLayout.LayoutParams) playerButtonsRel.getLayoutParams();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imgbtnExitFullscreen = (ImageButton) findViewById(R.id.imgbtnExitFullscreen);
        imgVideoThumbnail = (ImageView) findViewById(R.id.imgVideoThumbnail);
        // This lookup replaces the layoutLoadingPreroll view assigned earlier, so every later show
        // or hide of layoutLoading acts on R.id.layoutLoading.
        layoutLoading = (FrameLayout) findViewById(R.id.layoutLoading);
        handler = new Handler();
        imgPlay.setOnClickListener(this);
        imgPause.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgbtnMinimize.setOnClickListener(this);
        imgbtnExitFullscreen.setOnClickListener(this);
        imgPlayerHD.setOnClickListener(this);
        imgPlayerWhatsApp.setOnClickListener(this);
        imgPlayerTwitter.setOnClickListener(this);
        imgPlayerMMS.setOnClickListener(this);
        imgPlayerFB.setOnClickListener(this);

        imgBelroto = (ImageView) findViewById(R.id.imgBelroto);
        seekBar.setOnSeekBarChangeListener(this);

        imgBelroto.setVisibility(View.GONE);
        hideControls();
    }
    /**
     * Inflates layout_playerlib into this view. The surface callback attaches the player to the
     * surface when it is created and clears it when it is destroyed.
     */
    public void initializePlayer(){
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_playerlib, this);
        surfaceView = (SurfaceView) findViewById(R.id.videoView);
        surfaceView.getHolder().addCallback(this);

    }
    /**
     * The icons change only while the controls are showing. Nothing happens before
     * initializeCustomPlayer has found both icons.
     */
    public void play(){
        if(imgPause != null && imgPlay != null){
            if(controlsVisible){
                imgPause.setVisibility(View.VISIBLE);
                imgPlay.setVisibility(View.GONE);
            }
            if (videoPlayer != null)
            {
                videoPlayer.play();

            }
        }

    }
    public void pause(){
        if(imgPause != null && imgPlay != null){
            if(controlsVisible){
                imgPlay.setVisibility(View.VISIBLE);
                imgPause.setVisibility(View.GONE);
            }
            if(videoPlayer != null){
                videoPlayer.pause();
            }
        }

    }
    /**
     * Any running quartile timer is cancelled and the flags are reset first, so quartiles from the
     * previous video cannot fire against the new one.
     */
    public void setVideo(final Item.Video v,boolean hasHD)
    {
        cancelTimerQuartile();
        prerollView = false;
        currentVideo = v;
        if(v != null){
            // DASH always plays "url". hasHD only decides whether hdSelected may select "urlHD" for
            // non-DASH content.
            if (v.videoObjectsString.get("method").equals("dash")) {
                contentType = TYPE_DASH;
                contentUri = Uri.parse(v.videoObjectsString.get("url"));

            } else {

                if (hasHD) {
                    if (hdSelected) {
                        contentUri = Uri.parse(v.videoObjectsString.get("urlHD"));
                        contentType = TYPE_OTHER;

                        hdSelected = true;
                    } else {
                        contentUri = Uri.parse(v.videoObjectsString.get("url"));
                        contentType = TYPE_OTHER;
                        hdSelected = false;
                    }
                } else {

                    contentUri = Uri.parse(v.videoObjectsString.get("url"));
                    contentType = TYPE_OTHER;
                    hdSelected = false;

                }
                // For non-DASH content, playback that is running is paused before preparePlayer
                // swaps in the new renderer builder.
                if(videoPlayer != null){
                    if (isPlaying()) {
                        videoPlayer.pause();
                    }
                }
            }
            if(prerollView){
                videoPlayer.pause();
                frameLayoutPreroll.setVisibility(GONE);
                prerollView = false;
            }


            // The small thumbnail stays visible until READY hides it together with the loading
            // view.
            Glide.with(getContext())
                    .load(v.videoObjectsString.get("thumbnailS"))
                    .into(imgVideoThumbnail);

            frameLayoutPreroll.setVisibility(GONE);
            frameLayoutPlayer.setVisibility(VISIBLE);
            layoutLoading.setVisibility(VISIBLE);
            imgVideoThumbnail.setVisibility(VISIBLE);
            txtCurrentTime.setText("00:00");
            // The duration text comes from the video data as given, not from the player.
            txtVideoLength.setText(v.videoObjectsString.get("duration"));
            if(contentType != TYPE_HLS){
                firstSent = false;
                secondSent = false;
                thirdSent = false;
                if (timerQuartile != null){
                    timerQuartile.cancel();
                }
            }
            preparePlayer();
        }

    }
    /**
     * A tap on the player area toggles the controls. READY installs this handler for on-demand
     * content.
     */
    public void setVideoControls(){
        smartPLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });
    }
    /**
     * Taps do nothing. Non-HLS states other than READY install this, so the controls cannot be
     * opened while loading or after the end.
     */
    public void setVideoControlsEmpty(){
        smartPLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
    }

    public boolean areControlsVisible(){
        return this.controlsVisible;
    }
    /**
     * hdSelected must be set before setVideo, because setVideo picks urlHD or url from it. The
     * position is captured before setVideo re-prepares the player and restarts playback, and it is
     * restored afterwards.
     */
    public void setHighDefinitionPlayback(boolean hd) {
        hdSelected = hd;
        imgVideoThumbnail.setVisibility(View.INVISIBLE);
        layoutLoading.setVisibility(View.VISIBLE);
        videoPlayer.pause();
        // Until READY installs setVideoControls again, a tap only hides the controls.
        smartPLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                hideControls();
            }
        });
        if (hd) {

            // The position is in milliseconds, cast to int.
            int currentTime = (int) videoPlayer.getCurrentPosition();
            contentUri = Uri.parse(currentVideo.videoObjectsString.get("urlHD"));
            contentType = TYPE_OTHER;
            // setVideo sets contentUri and contentType again from hdSelected, which the first line
            // of this method set.
            setVideo(currentVideo, true);
            imgPlayerHD.setImageResource(R.drawable.ic_hd_active);
            videoPlayer.seekTo(currentTime);
        } else {

            int currentTime = (int) videoPlayer.getCurrentPosition();
            contentUri = Uri.parse(currentVideo.videoObjectsString.get("url"));
            contentType = TYPE_OTHER;
            preparePlayer();
            setVideo(currentVideo, true);
            imgPlayerHD.setImageResource(R.drawable.ic_hd_passive);
          videoPlayer.seekTo(currentTime);
        }


    }
    /**
     * Dispatches by view id. Play and pause change the player state before notifying the host;
     * every other button only forwards to listener.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgPlay) {

           play();
            listener.onPlayClicked();

        }else if(view.getId() == R.id.imgbtnMinimize){
            listener.onMinimizeClicked();
        }
        else if (view.getId() == R.id.imgPause) {
            pause();
            listener.onPauseClicked();


        } else if (view.getId() == R.id.imgNext) {

            listener.onNextVideoPressed();


        } else if (view.getId() == R.id.imgbtnExitFullscreen) {

            listener.onExitEnterFullscreen();

        } else if (view.getId() == R.id.imgPlayerHD) {

            listener.onClickHD();


        } else if (view.getId() == R.id.imgPlayerMMS) {

           listener.onMMSClicked();


        } else if (view.getId() == R.id.imgPlayerFB) {

            listener.onFBClicked();

        } else if (view.getId() == R.id.imgPlayerWhatsApp) {

            listener.onWhatsAppClicked();


        } else if (view.getId() == R.id.imgPlayerTwitter) {


            listener.onTwitterClicked();

        }

    }
    /**
     * Progress is a percentage of the duration. For example, a 90,000 ms duration at progress 50
     * gives 45,000 ms, shown as 00:45. Hours wrap at 24. fromUser is not checked, so this also
     * runs when currentTimeUpdater sets the progress. Only the text changes here; seeking happens
     * when tracking stops.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (videoPlayer != null) {
            long currentPosition = (videoPlayer.getDuration() * bar.getProgress()) / 100;
            int seconds = (int) (currentPosition / 1000) % 60;
            int minutes = (int) ((currentPosition / (1000 * 60)) % 60);
            int hours = (int) ((currentPosition / (1000 * 60 * 60)) % 24);
            if (hours > 0)
                txtCurrentTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            else
                txtCurrentTime.setText(String.format("%02d:%02d", minutes, seconds));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // The theme-aware getDrawable overload is used on API 21 and later, and the older overload
        // below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setThumb(getResources().getDrawable(R.drawable.ic_seekbar_thumb_focused, context.getTheme()));
        } else {
            bar.setThumb(getResources().getDrawable(R.drawable.ic_seekbar_thumb_focused));
        }
        // While isDragging is true, currentTimeUpdater neither updates nor reposts itself, so its
        // loop ends. onStopTrackingTouch restarts it.
        isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bar.setThumb(getResources().getDrawable(R.drawable.ic_seekbar_thumb, context.getTheme()));
        } else {
            bar.setThumb(getResources().getDrawable(R.drawable.ic_seekbar_thumb));
        }
        long currentPosition = (videoPlayer.getDuration() * bar.getProgress()) / 100;
        int seconds = (int) (currentPosition / 1000) % 60;
        int minutes = (int) ((currentPosition / (1000 * 60)) % 60);
        int hours = (int) ((currentPosition / (1000 * 60 * 60)) % 24);
        if (hours > 0) {
            txtCurrentTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        }
        else {
            txtCurrentTime.setText(String.format("%02d:%02d", minutes, seconds));
        }
        // Seeks to the same percentage of the duration. For example, a 200,000 ms duration at
        // progress 25 seeks to 50,000 ms.
        videoPlayer.seekTo((videoPlayer.getDuration() * bar.getProgress()) / 100);
        // Restarts the refresh loop that stopped during the drag.
        if (isDragging) {
            handler.post(currentTimeUpdater);
        }
        isDragging = false;
        seekbarTouched = true;
    }

    /**
     * The first call creates the player and registers this view and a new EventLogger on it. Later
     * calls keep the player and swap only the logger listener and the renderer builder. Every call
     * starts a new logger session, prepares the player, attaches the holder's surface and sets
     * play-when-ready. Setting videoStarted makes the next READY report startup time.
     */
    public void preparePlayer() {
        videoStarted = true;
        if(videoPlayer != null)videoPlayer.pause();
        if (videoPlayer == null)
        {
            videoPlayer = new CustomExoPlayer(getRendererBuilder());
            videoPlayer.addListener(this);
            videoPlayer.setMetadataListener(this);
            eventLogger = new EventLogger();
            eventLogger.setListener(this);
            eventLogger.startSession();
            videoPlayer.addListener(eventLogger);
            videoPlayer.setInfoListener(eventLogger);
            videoPlayer.setInternalErrorListener(eventLogger);
            videoPlayer.prepare();
            videoPlayer.setSurface(surfaceView.getHolder().getSurface());
            videoPlayer.setPlayWhenReady(true);
        }
        else
        {
            videoPlayer.removeListener(eventLogger);
            eventLogger = new EventLogger();
            eventLogger.setListener(this);
            eventLogger.startSession();
            videoPlayer.addListener(eventLogger);
            videoPlayer.setRendererBuilder(getRendererBuilder());
            videoPlayer.prepare();
            videoPlayer.setSurface(surfaceView.getHolder().getSurface());
            videoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Attaches a surface that becomes available after preparePlayer has already run.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (videoPlayer != null) {
            videoPlayer.setSurface(surfaceHolder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Detaches the player from the surface that is going away.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (videoPlayer != null) {
            videoPlayer.blockingClearSurface();
        }
    }

    boolean isDragging = false;


    /**
     * The values stored in contentType. -1 and TYPE_OTHER both fall through to the extractor
     * builder.
     */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /**
     * Implemented by the host. The quartile callbacks run on a java.util.Timer thread, not the UI
     * thread. The other callbacks come from click handlers, touch handlers, Handler runnables and
     * the player's own listener callbacks.
     */
    public interface Listener {
        public void onPlayClicked();

        public void onPauseClicked();

        public void onFirstQuartile();

        public void onMidpoint();

        public void onThirdQuartile();

        public void onVideoCompleted();

        public void onVideoError();

        public void onNextVideoPressed();

        public void onMinimizeClicked();

        public void onExitEnterFullscreen();

        public void onClickHD();

        public void onMMSClicked();

        public void onWhatsAppClicked();

        public void onFBClicked();

        public void onTwitterClicked();

        public void onVideoStarted(long total, int changed);

        public void onPrerollCompleted();

        public void onPrerollClicked();

        public void onPrerollStarted(long time);

        public void onPlayerFailed();

        public void onSkipAdPressed(int position);

        public void onLiveClicked();

        public void onHashtagClicked();

    }
    /**
     * True only when eventLogger's string for the last playback state is "R". It is false before
     * any player has been prepared.
     */
    public boolean isPlayerReady() {
        return eventLogger != null && eventLogger.getStateString(currentState).equals("R");
    }
    public void setListener(Listener listener) {
        this.listener = listener;

    }

    /**
     * IDLE, BUFFERING, PREPARING and ENDED all show the loading view and hide the controls. For
     * content that is not HLS they also disable the tap toggle.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        currentState = playbackState;

        currentSessionTime = eventLogger.getSessionTimeString();

        switch (playbackState) {
            case ExoPlayer.STATE_IDLE:
                layoutLoading.setVisibility(VISIBLE);
                hideControls();
                if(contentType != TYPE_HLS) {
                    setVideoControlsEmpty();
                }
                // An IDLE state counts as an error only while state is 0.
                if (state == 0) {

                    listener.onVideoError();
                }

                break;
            case ExoPlayer.STATE_BUFFERING:
                currentSessionTimeBuffer = eventLogger.getSessionTimeString();
                layoutLoading.setVisibility(VISIBLE);
                hideControls();
                if(contentType != TYPE_HLS) {
                    setVideoControlsEmpty();
                }
                // currentSessionTime is refreshed on every state change, so the delayed check
                // fails the stream only if no state change happened during the 20000 ms. Each
                // BUFFERING posts its own check against its own buffering time, and earlier
                // checks still run.
                if(isHlsContent()) {
                    // Live stream counts as failed if the session time hasn't moved after 20 seconds of buffering
                    final String buffered = currentSessionTimeBuffer;
                    // A new Handler bound to the looper of the thread that delivers this callback.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (currentSessionTime.equals(buffered)) {
                                listener.onPlayerFailed();

                            }
                        }
                    }, 20000);
                }

                break;
            case ExoPlayer.STATE_PREPARING:

                layoutLoading.setVisibility(View.VISIBLE);
                hideControls();
                if(contentType != TYPE_HLS) {
                    setVideoControlsEmpty();
                }
                // Only the first PREPARING after a reset stamps start, and it marks state as 1.
                if (playerstate == 0) {
                    state = 1;
                    start = Calendar.getInstance().getTimeInMillis();
                    playerstate++;
                }
                break;
            case ExoPlayer.STATE_ENDED:
                layoutLoading.setVisibility(VISIBLE);
                hideControls();
                if(contentType != TYPE_HLS) {
                    setVideoControlsEmpty();
                }
                // prerollEnded is still true only if the ad reached its end without a touch, skip
                // or hashtag click.
                if(prerollEnded){
                    listener.onPrerollCompleted();
                    prerollEnded = false;

                }else{
                    listener.onVideoCompleted();
                }
                break;

            case ExoPlayer.STATE_READY:
                // The first frame is ready, so the thumbnail and loading view are removed.
                if(layoutLoading != null){
                    imgVideoThumbnail.setVisibility(GONE);
                    layoutLoading.setVisibility(GONE);
                }
                if (prerollView) {
                    prerollBuffer = true;
                    prerollEnded = true;
                    // For an ad without sponsorship, a touch clears prerollEnded and reports
                    // onPrerollClicked. Returning false leaves the touch for other handlers. For
                    // sponsored ads, touches are ignored.
                    if(currentAd.sponsorship == null){
                    surfaceView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            prerollEnded = false;

                            listener.onPrerollClicked();
                            return false;
                        }
                    });}
                    else{
                        surfaceView.setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {


                                return false;
                            }
                        });
                    }

                    frameLayoutPreroll.setVisibility(View.VISIBLE);
                    frameLayoutPlayer.setVisibility(View.GONE);
                    count = 1;
                    // total is the time from the start stamp set in showPreroll, or on the first
                    // PREPARING, to the first READY. videoStarted, set by preparePlayer, makes
                    // only that READY report it; a READY after rebuffering does not. playerstate
                    // goes back to 0 so the video after the ad stamps its own start.
                    if (videoStarted) {
                        end = Calendar.getInstance().getTimeInMillis();
                        total = end - start;
                        playerstate = 0;
                        videoStarted = false;
                        listener.onPrerollStarted(total);
                    }
                    // Runs 2000 ms after READY and reads the duration at that point. For example,
                    // a 60,000 ms duration gives marks at 15,000, 30,000 and 45,000 ms, checked
                    // once a second with a strict greater-than. Any earlier timer is cancelled
                    // first so only one runs. This branch posts on every preroll READY, and the
                    // flags stop a quartile that was already sent from firing again.
                    handler.postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            final long firstQuartile = (videoPlayer.getDuration() / 4);
                            final long secondQuartile = videoPlayer.getDuration() / 2;
                            final long thirdQuartile = videoPlayer.getDuration() * 3 / 4;
                            if(timerQuartile != null) timerQuartile.cancel();

                            timerQuartile = new Timer();
                            timerQuartile.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    //FIRST QUARTILE
                                    if ((videoPlayer.getCurrentPosition()) > firstQuartile && !firstSent) {
                                        firstSent = true;
                                        listener.onFirstQuartile();
                                    }

                                    //MID POINT
                                    if ((videoPlayer.getCurrentPosition()) > secondQuartile && !secondSent) {
                                        secondSent = true;
                                        listener.onMidpoint();
                                    }

                                    //THIRD QUARTILE
                                    if ((videoPlayer.getCurrentPosition()) > thirdQuartile && !thirdSent) {
                                        thirdSent = true;
                                        // Nothing remains to report after the third quartile, so
                                        // the timer stops itself.
                                        timerQuartile.cancel();
                                        listener.onThirdQuartile();
                                    }

                                }
                            }, 0, 1000);

                        }
                    }, 2000);


                } else if(contentType == TYPE_HLS){
                    // Live streams get no quartile tracking. READY resumes playback, reports
                    // startup time once per prepare and sends touches to onLiveClicked.
                    videoPlayer.play();
                    if (videoStarted) {
                        total = Calendar.getInstance().getTimeInMillis() - start;
                        playerstate = 0;
                        videoStarted = false;
                        listener.onVideoStarted(total,changed);
                    }
                    surfaceView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            listener.onLiveClicked();
                            return false;
                        }
                    });
                }else {
                    // For on-demand content, the tap toggle comes back on every READY. Only the
                    // first READY after preparePlayer reports startup time and schedules the
                    // quartile timer.
                    setVideoControls();
                    if (videoStarted) {
                        end = Calendar.getInstance().getTimeInMillis();
                        total = end - start;

                        // Resetting state lets a later IDLE report onVideoError.
                        state = 0;
                        playerstate = 0;
                        listener.onVideoStarted(total, changed);
                        handler.postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                final long firstQuartile = (videoPlayer.getDuration() / 4);
                                final long secondQuartile = videoPlayer.getDuration() / 2;
                                final long thirdQuartile = videoPlayer.getDuration() * 3 / 4;
                                if(timerQuartile != null) timerQuartile.cancel();

                                timerQuartile = new Timer();
                                timerQuartile.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        //FIRST QUARTILE
                                        if ((videoPlayer.getCurrentPosition()) > firstQuartile && !firstSent) {
                                            firstSent = true;
                                            listener.onFirstQuartile();
                                        }

                                        //MID POINT
                                        if ((videoPlayer.getCurrentPosition()) > secondQuartile && !secondSent) {
                                            secondSent = true;
                                            listener.onMidpoint();
                                        }

                                        //THIRD QUARTILE
                                        if ((videoPlayer.getCurrentPosition()) > thirdQuartile && !thirdSent) {
                                            thirdSent = true;
                                            timerQuartile.cancel();
                                            listener.onThirdQuartile();
                                        }

                                    }
                                }, 0, 1000);

                            }
                        }, 2000);
                        videoStarted = false;
                    }
                }
                break;

        }
    }

    /**
     * Returns "I" before any player and logger exist.
     */
    public String getState() {
        return eventLogger != null ? eventLogger.getStateString(currentState) : "I";
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onId3Metadata(Map<String, Object> metadata) {

    }

    public void showBelrotoBranding(boolean status){
        this.screenStatus = status;
    }
    /**
     * Loads view into adWebView with JavaScript and DOM storage on and no cache, and loads url as
     * the logo image. start and duration are whole seconds as text, and Long.parseLong throws
     * NumberFormatException for anything else. For example, "5" and "10" fade the logo in after
     * 5000 ms and out 10,000 ms later. Only onFinish is used; the ticks do nothing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showImgSponsorship(String url,String view,String start,String duration,Animation in,Animation out){
        adWebView.setWebViewClient(new WebViewClient());
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        adWebView.getSettings().setDomStorageEnabled(true);
        adWebView.loadUrl(view);
        Glide.with(getContext()).load(url).into(imgBelroto);
        long startLogo = Long.parseLong(start) * 1000;
        final long durationLogo = Long.parseLong(duration) * 1000;
        startLogoTimer = new CountDownTimer(startLogo,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                imgBelroto.startAnimation(in);
                imgBelroto.setVisibility(VISIBLE);
                durationLogoTimer = new CountDownTimer(durationLogo, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        imgBelroto.startAnimation(out);
                        imgBelroto.setVisibility(GONE);

                    }
                };
                durationLogoTimer.start();
            }

        };
        startLogoTimer.start();

    }
    /**
     * Cancels both timers so a pending fade-in or fade-out cannot bring the logo back.
     */
    public void hideImgSponsorship(){
        imgBelroto.setVisibility(GONE);

        if( startLogoTimer != null)startLogoTimer.cancel();
        if( durationLogoTimer != null)durationLogoTimer.cancel();
    }

    /**
     * Builds a new builder for the current contentUri on every call. The fields keep the last one
     * of each kind.
     */
    private CustomExoPlayer.RendererBuilder getRendererBuilder() {

        userAgent = Util.getUserAgent(context, "BelrotoPartnerApps");
        switch (contentType) {
            case TYPE_DASH:
                DASHR = new DashRendererBuilder(context, userAgent, contentUri.toString(), new WidevineTestMediaDrmCallback(contentId, provider));
                return DASHR;
            case TYPE_HLS:
                HLSR = new HlsRendererBuilder(context, userAgent, contentUri.toString());
                return HLSR;
            default:
                ERB = new ExtractorRendererBuilder(context, userAgent, contentUri);
                return ERB;
        }
    }

    /**
     * The field starts null, so the first callback always counts as a change and prepares the
     * player. After that, unchanged capabilities only take the player out of the background.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (videoPlayer == null || audioCapabilitiesChanged) {
            this.audioCapabilities = audioCapabilities;
            preparePlayer();
        } else {
            videoPlayer.setBackgrounded(false);
        }
    }
    public boolean isHlsContent(){
        return contentType == TYPE_HLS;
    }

    /**
     * Internal player errors reach the host as onPlayerFailed.
     */
    @Override
    public void onInternalError() {
        listener.onPlayerFailed();
    }
    /**
     * Runs on handler and reposts itself every 300 ms until a drag starts, hideControls removes it
     * or there is no player. Progress is a percentage, for example 30,000 of 120,000 ms gives 25.
     * A zero duration makes the long division throw ArithmeticException, which is caught, so the
     * loop keeps going.
     */
    private Runnable currentTimeUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isDragging && videoPlayer != null) {
                long currentPosition = videoPlayer.getCurrentPosition();
                int seconds = (int) (currentPosition / 1000) % 60;
                int minutes = (int) ((currentPosition / (1000 * 60)) % 60);
                int hours = (int) ((currentPosition / (1000 * 60 * 60)) % 24);
                try {
                    if (hours > 0)
                        txtCurrentTime.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    else
                        txtCurrentTime.setText(String.format("%02d:%02d", minutes, seconds));
                } catch (Exception e) {
                }
                try {

                    int value = (int) ((100 * videoPlayer.getCurrentPosition()) / videoPlayer.getDuration());
                    seekBar.setProgress(value);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.postDelayed(this, 300);
            }
        }
    };
    /**
     * The position in milliseconds is turned into decimal text and checked with isNumeric.
     * Anything outside the int range returns 0; for example, 2,147,483,648 ms returns 0.
     */
    public int getCurrentPosition(){
        int i=0;
        String positionText;
        if(videoPlayer != null){
            positionText = videoPlayer.getCurrentPosition() + "";
            if(isNumeric(positionText)){
                i = (int) videoPlayer.getCurrentPosition();
            }
        }

        return i;
    }
    public void seekTo(int i){
        videoPlayer.seekTo(i);
    }
    /**
     * True only for text that Integer.parseInt accepts: an optional sign followed by decimal
     * digits within the int range. Null also gives false, because parseInt throws
     * NumberFormatException for it.
     */
    public static boolean isNumeric(String str)
    {
        boolean   isInt;
        try{
            Integer.parseInt(str);
            isInt = true;
        }
        catch (NumberFormatException e){
            isInt = false;    }
        return isInt;

    }
    public void removeLoggerListener(){
        videoPlayer.removeListener(eventLogger);
    }
    public void showPrerollLayout(){
        frameLayoutPreroll.setVisibility(VISIBLE);
    }
    public void hidePrerollLayout(){
        frameLayoutPreroll.setVisibility(GONE);
    }
    /**
     * Clearing the flag makes the next ENDED report onVideoCompleted instead of
     * onPrerollCompleted.
     */
    public void setPrerollEnded(){
        prerollEnded = false;
    }
    /**
     * Always shows the skip button. Only the exact text compared below installs a handler that
     * clears prerollEnded and reports the position in milliseconds. Any other text changes only
     * the label and leaves the earlier handler in place.
     */
    public void setPrerollText(String text){
        btnSkipAd.setVisibility(VISIBLE);

        if(text.equals("Reklamı Geç")){
            txtSkipAd.setText(text);
            btnSkipAd.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    prerollEnded = false;

                    listener.onSkipAdPressed((int) videoPlayer.getCurrentPosition());


                }
            });
        }else{
            txtSkipAd.setText(text);
        }


    }
    /**
     * A cancelled Timer cannot take new tasks, so a later READY creates a fresh one.
     */
    public void cancelTimerQuartile(){
        firstSent = false;
        secondSent = false;
        thirdSent = false;
        if (timerQuartile != null){
            timerQuartile.cancel();
        }
    }
    /**
     * currentAd and prerollView are set before preparePlayer, because READY reads both to take the
     * preroll branch. The onPrerollStarted time is measured from the start stamped at the end of
     * this method.
     */
    public void showPreroll(Preroll preroll,String mediaFile){
        currentAd = preroll;
        frameLayoutPlayer.setVisibility(View.GONE);
        firstSent = false;
        secondSent = false;
        thirdSent = false;
        prerollView = true;
        contentType = TYPE_OTHER;
        contentUri = Uri.parse(mediaFile);
        preparePlayer();
        handler = new Handler();
        start = Calendar.getInstance().getTimeInMillis();

    }
    /**
     * Updates only while the position is at least 1000 ms before time. The label shows duration
     * minus position. For example, 30,000 - 12,400 = 17,600 ms shows as 00:17. The text stays
     * hidden for sponsored ads.
     */
    public void setAdTextCountdown(long time){

        if((videoPlayer.getCurrentPosition() + 1000 <= time)){
        long remaining = videoPlayer.getDuration() - videoPlayer.getCurrentPosition();
        int seconds = (int) (remaining / 1000) % 60;
        int minutes = (int) ((remaining / (1000 * 60)) % 60);
        int hours = (int) ((remaining / (1000 * 60 * 60)) % 24);
        if (hours > 0) {
            txtPrerollTimer.setText("Reklam: " + String.format("%02d:%02d:%02d", hours, minutes, seconds));
        } else {
            txtPrerollTimer.setText(String.format("Reklam: %02d:%02d", minutes, seconds));
        }
        if (videoPlayer.getCurrentPosition() < time) {
            if(currentAd.sponsorship == null){
                txtPrerollTimer.setVisibility(VISIBLE);
            }else{
                txtPrerollTimer.setVisibility(GONE);
            }


        }}
    }
    /**
     * A click clears prerollEnded, so ENDED reports onVideoCompleted, and then notifies the host.
     */
    public void showHashtag(String text){
        layoutHashtag.setVisibility(VISIBLE);
        txtHashtag.setText(text);
        layoutHashtag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                prerollEnded = false;

                listener.onHashtagClicked();


            }
        });
    }
    public void showValueBarPreroll(long time) {

        // The bar's range runs from 0 to time, and time is cast to int for the last argument of
        // animate.
        valueBarPreroll.setMinMax(0, time);
        valueBarPreroll.animate(0, time, (int) time);
        valueBarPreroll.setVisibility(View.VISIBLE);


    }
    public void hideCountdownPreroll(){

        txtPrerollTimer.setVisibility(GONE);
    }
}
