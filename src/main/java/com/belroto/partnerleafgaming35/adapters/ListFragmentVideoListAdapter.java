/*
 * Binds a mixed list of feed items to list rows, picking a row layout from the runtime type of
 * each element: videos, survey banners, live banners, ad banners and mastheads. getView inflates
 * and fills a row for each element. It wires click handlers that report a type string and the
 * position to the Listener given through setListener, and binding the last position also calls
 * onAtTheEndOfView. Ad banners are drawn, according to their type string, as an HTML page in a
 * WebView, a sponsor image with a web page, or a Google AdView. Click and impression tracking URLs
 * for the Google banners are requested through MainActivity's shared HTTP client. The listener
 * must be set before rows are bound, since every handler and the last-row call use it without a
 * null check.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belroto.core.adlib.ui.AdBrowserActivity;
import com.belroto.core.models.Item;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ListFragmentVideoListAdapter extends BaseAdapter {

    /**
     * The caller's own list, held by reference, so elements the owner adds or removes show up in
     * getCount and getItem; each element is expected to be one of the Item types tested in
     * getView.
     */
    private ArrayList<Object> objects_;
    private Activity activity;
    /**
     * Loaded once in the constructor and left null if loading failed; every use in getView checks
     * for null first, so rows then keep the layout's default font.
     */
    Typeface tfMedium;
    Typeface tfRegular;
    /**
     * US number format whose grouping separator is switched to '.', so 1234567 would print as
     * "1.234.567".
     */
    DecimalFormat format;
    DecimalFormatSymbols symbols;
    LayoutInflater inflater;
    Listener listener;
    /**
     * These fields are rewritten on every bind of an ad row, so they always refer to the most
     * recently bound ad banner, its holder and its AdView. The touch listeners, WebViewClients and
     * AdListener callbacks below read the fields when they fire, not values captured when their
     * row was bound.
     */
    Item.AdBanner adBanner;
    ViewHolderNormalBanner viewHolderNormalBanner;
    ViewHolderSponsorBanner viewHolderSponsorBanner;
    ViewHolderGoogleBanner viewHolderGoogleBanner;
    AdView adView;
    AdRequest adRequest;

    public ListFragmentVideoListAdapter(ArrayList<Object> objects_, Activity activity) {
        this.objects_ = objects_;
        this.activity = activity;
        // The modified symbols are written back with setDecimalFormatSymbols because DecimalFormat
        // hands out a copy, and changing the copy alone would leave the format unchanged.
        format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator('.');
        format.setDecimalFormatSymbols(symbols);
        // If creating a font throws NullPointerException, the stack trace is printed and any
        // typeface not yet assigned stays null; construction still completes.
        try {
            tfMedium = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Every row in getView is inflated with this inflater, passing the parent for layout
        // parameters without attaching to it.
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        // Each list element maps to exactly one row, so the count is the list size.
        return objects_.size();
    }

    @Override
    public Object getItem(int location) {
        return objects_.get(location);
    }

    /**
     * Call before the list is shown: the click handlers and the last-row notice in getView call
     * the listener directly, and a null listener there throws NullPointerException.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onItemClicked receives one of "video", "surveyBanner", "liveBanner", "adMastheadVideo" or
     * "adMastheadLink" with the row position. onAtTheEndOfView fires when the last position is
     * bound. onBannerClick receives a sponsor banner's redirection and click values.
     */
    public interface Listener {
        void onItemClicked(String type, int position);

        void onAtTheEndOfView();

        void onBannerClick(String redirection, String click);
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the id, so an id follows the row slot and not the element when
        // the list changes.
        return position;
    }

    /**
     * Tests the element at position against Video, SurveyBanner, LiveBanner, AdBanner and
     * AdMasthead in that order; each matching branch inflates a new row instead of reusing
     * convertView. An element of none of these types, or an AdBanner whose type matches no case,
     * returns the convertView passed in unchanged, which the framework may pass as null.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderVideo viewHolderVideo;
        ViewHolderSurvey viewHolderSurvey;
        ViewHolderLive viewHolderLive;

        assert objects_ != null;
        if (objects_.get(position) instanceof Item.Video) {
            final Item.Video video = (Item.Video) objects_.get(position);
            viewHolderVideo = new ViewHolderVideo();
            convertView = inflater.inflate(R.layout.layout_item_video, parent, false);

            viewHolderVideo.mainLayout = convertView.findViewById(R.id.mainLayout);
            viewHolderVideo.txtVideoTitle = convertView.findViewById(R.id.txtVideoTitle);
            viewHolderVideo.txtDuration = convertView.findViewById(R.id.txtDuration);
            viewHolderVideo.txtViewCount = convertView.findViewById(R.id.txtViewCount);
            viewHolderVideo.imgThumbnail = convertView.findViewById(R.id.imgThumbnail);

            if (tfMedium != null)
                viewHolderVideo.txtVideoTitle.setTypeface(tfMedium);

            if (tfRegular != null) {
                viewHolderVideo.txtDuration.setTypeface(tfRegular);
            }
            // Title, duration and date are read from the video's string map by key; TextView shows
            // a missing key's null as empty text.
            viewHolderVideo.txtVideoTitle.setText(video.videoObjectsString.get("title"));
            viewHolderVideo.txtDuration.setText(video.videoObjectsString.get("duration"));
            viewHolderVideo.txtViewCount.setText(video.videoObjectsString.get("date"));

            // The image view's tag remembers the thumbnail URL last requested for it. When it
            // equals this video's thumbnail, the load is skipped and the holder is read from the
            // row's tag. Otherwise Picasso loads the URL with NO_CACHE, bypassing its memory
            // cache, and the URL becomes the new tag.
            if (viewHolderVideo.imgThumbnail.getTag() != null && viewHolderVideo.imgThumbnail.getTag().equals(video.videoObjectsString.get("thumbnail"))) {
                viewHolderVideo = (ViewHolderVideo) convertView.getTag();
            } else {
                Picasso.with(activity)
                        .load(video.videoObjectsString.get("thumbnail"))
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(viewHolderVideo.imgThumbnail);
                viewHolderVideo.imgThumbnail.setTag(video.videoObjectsString.get("thumbnail"));
            }

            // The click reports the position captured by this bind, so a later list change does
            // not update it until the row is bound again.
            viewHolderVideo.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked("video", position);
                }
            });

        } else if (objects_.get(position) instanceof Item.SurveyBanner) {
            final Item.SurveyBanner surveyBanner = (Item.SurveyBanner) objects_.get(position);
            viewHolderSurvey = new ViewHolderSurvey();
            convertView = inflater.inflate(R.layout.layout_item_survey, parent, false);

            viewHolderSurvey.mainLayout = convertView.findViewById(R.id.mainLayout);
            viewHolderSurvey.txtVisitors = convertView.findViewById(R.id.txtVisitors);
            viewHolderSurvey.txtViewButton = convertView.findViewById(R.id.txtViewButton);
            viewHolderSurvey.txtViewTitle = convertView.findViewById(R.id.txtViewTitle);
            viewHolderSurvey.txtViewMessage = convertView.findViewById(R.id.txtViewMessage);
            viewHolderSurvey.imgViewAvatar = convertView.findViewById(R.id.imgAvatar);
            viewHolderSurvey.txtDate = convertView.findViewById(R.id.txtViewDate);

            // Only the name part is coloured and bolded. For the name "Ali" the text is "Ali
            // Soruyor!" and both spans cover indices 0 to 3; being exclusive at both ends, they do
            // not grow over text inserted at their edges. Color.parseColor throws
            // IllegalArgumentException if color is not a valid colour string.
            Spannable wordtoSpan = new SpannableString(surveyBanner.name + " Soruyor!");
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor(surveyBanner.color)),
                    0, surveyBanner.name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD),
                    0, surveyBanner.name.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            viewHolderSurvey.txtVisitors.setText(Functions.formatNumber(surveyBanner.viewers));
            viewHolderSurvey.txtViewMessage.setText(surveyBanner.message);
            viewHolderSurvey.txtDate.setText(surveyBanner.startedAt);
            // Avatar corners are rounded with radius 10 and margin 0; RESULT makes Glide's disk
            // cache keep the transformed image, so a later bind skips the transformation.
            Glide.with(activity)
                    .load(surveyBanner.avatar)
                    .bitmapTransform(new RoundedCornersTransformation(activity, 10, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolderSurvey.imgViewAvatar);
            viewHolderSurvey.txtViewTitle.setText(wordtoSpan);

            // The button background is built per row because its fill colour comes from the item;
            // corners use a 10 px radius.
            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(10);
            shape.setColor(Color.parseColor(surveyBanner.color));
            viewHolderSurvey.txtViewButton.setBackground(shape);

            // Tapping anywhere on the row reports "surveyBanner" with this position.
            viewHolderSurvey.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked("surveyBanner", position);
                }
            });
        } else if (objects_.get(position) instanceof Item.LiveBanner) {
            Item.LiveBanner liveBanner = (Item.LiveBanner) objects_.get(position);
            viewHolderLive = new ViewHolderLive();

            convertView = inflater.inflate(R.layout.layout_item_live, parent, false);

            viewHolderLive.mainLayout = convertView.findViewById(R.id.mainLayout);
            viewHolderLive.txtLiveChannelName = convertView.findViewById(R.id.txtLiveChannelName);
            viewHolderLive.txtVisitors = convertView.findViewById(R.id.txtVisitors);
            viewHolderLive.txtBannerText = convertView.findViewById(R.id.txtBannerText);
            viewHolderLive.imgLiveThumbnail = convertView.findViewById(R.id.imgLiveThumbnail);
            viewHolderLive.imgBackground = convertView.findViewById(R.id.imgBackground);
            viewHolderLive.overlayView = convertView.findViewById(R.id.overlayView);

            if (tfRegular != null)
                viewHolderLive.txtVisitors.setTypeface(tfRegular);

            if (tfMedium != null) {
                viewHolderLive.txtLiveChannelName.setTypeface(tfMedium);
                viewHolderLive.txtBannerText.setTypeface(tfMedium);
            }

            // Channel avatar uses the same rounded transformation and disk cache policy as the
            // survey avatar.
            Glide.with(activity)
                    .load(liveBanner.avatar)
                    .bitmapTransform(new RoundedCornersTransformation(activity, 10, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(viewHolderLive.imgLiveThumbnail);
            viewHolderLive.txtBannerText.setText(liveBanner.message);
            viewHolderLive.txtLiveChannelName.setText(liveBanner.name);
            viewHolderLive.txtVisitors.setText(Functions.formatNumber(liveBanner.viewers));

            // shape is filled with the banner colour for the overlay, while shapeImg has no fill
            // and only gives the background image view rounded corners.
            GradientDrawable shape = new GradientDrawable();
            GradientDrawable shapeImg = new GradientDrawable();
            shapeImg.setCornerRadius(10);
            shape.setCornerRadius(10);
            shape.setColor(Color.parseColor(liveBanner.color));

            viewHolderLive.imgBackground.setBackground(shapeImg);
            viewHolderLive.overlayView.setBackground(shape);
            // Tapping the row reports "liveBanner" with this position.
            viewHolderLive.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked("liveBanner", position);
                }
            });
        } else if (objects_.get(position) instanceof Item.AdBanner) {

            // Stored in the shared field rather than a local, so the listeners set up below read
            // whatever AdBanner was bound last.
            adBanner = (Item.AdBanner) objects_.get(position);
            // A null type makes the String switch throw NullPointerException. An unknown type
            // matches no case and leaves convertView as passed in.
            switch (adBanner.type) {
                case "Banner320x50": //Normal Banner
                    convertView = inflater.inflate(R.layout.layout_item_adbanner, parent, false);
                    viewHolderNormalBanner = new ViewHolderNormalBanner();

                    viewHolderNormalBanner.mainLayout = convertView.findViewById(R.id.mainLayout);
                    viewHolderNormalBanner.webViewBanner = convertView.findViewById(R.id.webViewBanner);
                    viewHolderNormalBanner.webViewBanner.setWebViewClient(new WebViewClient());
                    // JavaScript is on and caching off, so each bind fetches the banner page from
                    // the network again.
                    viewHolderNormalBanner.webViewBanner.getSettings().setJavaScriptEnabled(true);
                    viewHolderNormalBanner.webViewBanner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    viewHolderNormalBanner.webViewBanner.setVisibility(View.VISIBLE);
                    viewHolderNormalBanner.webViewBanner.loadUrl(adBanner.url);
                    // Not focusable or clickable, so the list row keeps focus handling; touches
                    // still reach the touch listener below.
                    viewHolderNormalBanner.webViewBanner.setFocusable(false);
                    viewHolderNormalBanner.webViewBanner.setClickable(false);

                    // Flags that the user touched the banner and returns false so the WebView
                    // still handles the touch itself; every touch event, a scroll included, sets
                    // the flag.
                    viewHolderNormalBanner.webViewBanner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            adBanner.isClicked = true;
                            return false;
                        }
                    });

                    // A navigation is taken over only right after a touch. The flag is cleared,
                    // the target URL opens in AdBrowserActivity, and the banner page is reloaded
                    // so the ad shows again. Returning true cancels the navigation inside the
                    // banner. Without a preceding touch it returns false, and the WebView loads
                    // the URL in place, as for the ad's own scripted loads and redirects.
                    viewHolderNormalBanner.webViewBanner.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (adBanner.isClicked) {
                                adBanner.isClicked = false;
                                Intent intent = new Intent(activity, AdBrowserActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                                viewHolderNormalBanner.webViewBanner.loadUrl(adBanner.url);
                                return true;
                            }
                            return false;
                        }
                    });

                    // Both the web view and its container get the same light grey, so the area
                    // around a short banner page matches.
                    viewHolderNormalBanner.webViewBanner.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    viewHolderNormalBanner.mainLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case "Banner320x100":
                    convertView = inflater.inflate(R.layout.layout_item_adbanner, parent, false);
                    viewHolderNormalBanner = new ViewHolderNormalBanner();

                    viewHolderNormalBanner.webViewBanner = convertView.findViewById(R.id.webViewBanner);
                    viewHolderNormalBanner.mainLayout = convertView.findViewById(R.id.mainLayout);
                    viewHolderNormalBanner.webViewBanner.getSettings().setJavaScriptEnabled(true);
                    // Unlike the 320x50 case, cached content is used when present and the web view
                    // draws in a software layer; the touch flag and URL interception below work
                    // the same way.
                    viewHolderNormalBanner.webViewBanner.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    viewHolderNormalBanner.webViewBanner.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    viewHolderNormalBanner.webViewBanner.loadUrl(adBanner.url);
                    viewHolderNormalBanner.webViewBanner.setFocusable(false);
                    viewHolderNormalBanner.webViewBanner.setClickable(false);

                    viewHolderNormalBanner.webViewBanner.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            adBanner.isClicked = true;
                            return false;
                        }
                    });

                    viewHolderNormalBanner.webViewBanner.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (adBanner.isClicked) {
                                adBanner.isClicked = false;
                                Intent intent = new Intent(activity, AdBrowserActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                                viewHolderNormalBanner.webViewBanner.loadUrl(adBanner.url);
                                return true;
                            }
                            return false;
                        }
                    });

                    viewHolderNormalBanner.webViewBanner.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    viewHolderNormalBanner.mainLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case "SponsorBanner":
                    convertView = inflater.inflate(R.layout.layout_item_adbanner_sponsorship, parent, false);
                    viewHolderSponsorBanner = new ViewHolderSponsorBanner();

                    viewHolderSponsorBanner.imgBanner = convertView.findViewById(R.id.imgBanner);
                    viewHolderSponsorBanner.webViewBanner = convertView.findViewById(R.id.webViewBanner);
                    viewHolderSponsorBanner.webViewBanner.setWebViewClient(new WebViewClient());
                    viewHolderSponsorBanner.webViewBanner.getSettings().setJavaScriptEnabled(true);
                    viewHolderSponsorBanner.webViewBanner.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // The sponsor web view also gets DOM storage, and it loads the banner's view
                    // URL rather than url.
                    viewHolderSponsorBanner.webViewBanner.getSettings().setDomStorageEnabled(true);
                    viewHolderSponsorBanner.webViewBanner.loadUrl(adBanner.view);

                    // The sponsor image comes from the banner field and is cached on disk after
                    // decoding.
                    Glide.with(activity)
                            .load(adBanner.banner)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(viewHolderSponsorBanner.imgBanner);

                    // redirection must be non-null here; an empty string leaves the image without
                    // a click handler. The handler passes the current field values of redirection
                    // and click to onBannerClick.
                    if (!adBanner.redirection.equals("")) {
                        viewHolderSponsorBanner.imgBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onBannerClick(adBanner.redirection, adBanner.click);
                            }
                        });
                    }

                    viewHolderSponsorBanner.webViewBanner.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    viewHolderSponsorBanner.imgBanner.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    break;
                case "GoogleBanner320x50":
                    convertView = inflater.inflate(R.layout.layout_item_adbanner_google, parent, false);
                    viewHolderGoogleBanner = new ViewHolderGoogleBanner();

                    viewHolderGoogleBanner.mainLayout = convertView.findViewById(R.id.mainLayout);

                    // A new AdView is created for every bind at AdSize.BANNER, which is 320x50 dp,
                    // using the banner's code as ad unit id.
                    adView = new AdView(activity);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(adBanner.code);
                    // onAdOpened fires when the ad opens an overlay, such as after a tap. A GET to
                    // the click URL is then queued on the shared client. Failures are dropped, and
                    // the response body is closed so the connection can be reused.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            //Fire Click event
                            Request request = new Request.Builder().url(adBanner.click).build();
                            Call call = MainActivity.client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {

                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    response.body().close();
                                }
                            });
                        }
                    });
                    adRequest = new AdRequest.Builder().build();
                    // setAdSize and setAdUnitId were just called, so this test depends only on
                    // what those getters return. The impression URL is requested as soon as the ad
                    // load starts, before any ad has been received.
                    if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                        adView.loadAd(adRequest);
                        //Fire impression event
                        Request request = new Request.Builder().url(adBanner.impression).build();
                        Call call = MainActivity.client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {

                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                response.body().close();
                            }
                        });
                    }

                    // The AdView goes into the freshly inflated container, so each bind shows its
                    // own AdView.
                    viewHolderGoogleBanner.mainLayout.addView(adView);

                    break;
                case "GoogleBanner320x100":

                    convertView = inflater.inflate(R.layout.layout_item_adbanner_google, parent, false);
                    viewHolderGoogleBanner = new ViewHolderGoogleBanner();

                    viewHolderGoogleBanner.mainLayout = convertView.findViewById(R.id.mainLayout);

                    adView = new AdView(activity);
                    // LARGE_BANNER is 320x100 dp; click and impression tracking work as in the
                    // 320x50 case.
                    adView.setAdSize(AdSize.LARGE_BANNER);
                    adView.setAdUnitId(adBanner.code);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            //Fire Click event
                            Request request = new Request.Builder().url(adBanner.click).build();
                            Call call = MainActivity.client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Request request, IOException e) {

                                }

                                @Override
                                public void onResponse(Response response) throws IOException {
                                    response.body().close();
                                }
                            });
                        }
                    });
                    adRequest = new AdRequest.Builder().build();
                    if (adView.getAdSize() != null || adView.getAdUnitId() != null) {
                        adView.loadAd(adRequest);
                        //Fire impression event
                        Request request = new Request.Builder().url(adBanner.impression).build();
                        Call call = MainActivity.client.newCall(request);
                        call.enqueue(new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {

                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                response.body().close();
                            }
                        });
                    }

                    viewHolderGoogleBanner.mainLayout.addView(adView);
                    break;
            }
        } else if (objects_.get(position) instanceof Item.AdMasthead) {
            final Item.AdMasthead adMasthead = (Item.AdMasthead) objects_.get(position);
            ViewHolderAdMasthead viewHolderAdMasthead = new ViewHolderAdMasthead();
            convertView = inflater.inflate(R.layout.layout_item_masthead, parent, false);

            viewHolderAdMasthead.layoutMasthead = convertView.findViewById(R.id.layoutMasthead);
            viewHolderAdMasthead.layoutImgMasthead = convertView.findViewById(R.id.layoutImgMasthead);
            viewHolderAdMasthead.imgMasthead = convertView.findViewById(R.id.imgMasthead);
            viewHolderAdMasthead.txtMastheadTitle = convertView.findViewById(R.id.txtMastheadTitle);
            viewHolderAdMasthead.txtMastheadChannel = convertView.findViewById(R.id.txtMastheadChannel);
            viewHolderAdMasthead.txtVisitorsCount = convertView.findViewById(R.id.txtVisitorsCount);
            viewHolderAdMasthead.txtClickAd = convertView.findViewById(R.id.txtClickAd);

            // The height follows the window's width at a ratio of 1.77: a decor width of 1080
            // gives 1080 / 1.77 = 610.17, truncated to 610. Before the window is laid out, the
            // width is 0 and so is the height.
            int mastheadHeight = (int) (activity.getWindow().getDecorView().getWidth() / 1.77);

            viewHolderAdMasthead.txtMastheadTitle.setText(adMasthead.title);
            viewHolderAdMasthead.txtMastheadChannel.setText(adMasthead.account);
            viewHolderAdMasthead.txtVisitorsCount.setText(adMasthead.count);
            viewHolderAdMasthead.txtClickAd.setText(adMasthead.hashtag);

            // Tapping the image area reports "adMastheadVideo", and tapping the hashtag text
            // reports "adMastheadLink"; both pass this position.
            viewHolderAdMasthead.layoutImgMasthead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked("adMastheadVideo", position);
                }
            });
            viewHolderAdMasthead.txtClickAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked("adMastheadLink", position);
                }
            });
            // Full width with the computed height; the params are applied to the image container
            // once the URL is built.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mastheadHeight);
            // Rewrites the size token between the last "_" and the last "." to the wanted size.
            // With a viewPager width of 1080 and a mastheadHeight of 610, "a_640x360.jpg" becomes
            // "a_1080x610.jpg". The thumbnail must contain a "_" before its last "." or substring
            // throws. String.replace swaps every occurrence of that token, not just the last.
            String thumbnailUrl = adMasthead.thumbnail.replace(adMasthead.thumbnail.substring(adMasthead.thumbnail.lastIndexOf("_") + 1, adMasthead.thumbnail.lastIndexOf(".")), MainActivity.viewPager.getWidth() + "x" + mastheadHeight);
            viewHolderAdMasthead.layoutImgMasthead.setLayoutParams(params);
            // The height in the rewritten URL comes from the window's width, while its width comes
            // from MainActivity.viewPager, so both views must already be measured for the
            // requested size to match the container.
            Picasso.with(activity).load(thumbnailUrl).into(viewHolderAdMasthead.imgMasthead);
        }

        // Runs on every bind of the final position, so scrolling back to the last row calls the
        // listener again; whatever it starts must tolerate repeated calls.
        if (objects_ != null && (position + 1) == objects_.size()) {
            // Tell the listener that the last row has been reached
            listener.onAtTheEndOfView();
        }

        return convertView;
    }

    /**
     * Each holder groups the views that one row layout exposes by id; getView creates a new holder
     * for each bind and fills it from the inflated row.
     */
    static class ViewHolderVideo {
        RelativeLayout mainLayout;
        TextView txtVideoTitle;
        TextView txtDuration;
        TextView txtViewCount;
        ImageView imgThumbnail;
    }

    static class ViewHolderSurvey {
        RelativeLayout mainLayout;
        TextView txtVisitors;
        TextView txtViewButton;
        TextView txtViewTitle;
        TextView txtViewMessage;
        ImageView imgViewAvatar;
        TextView txtDate;
    }

    static class ViewHolderLive {
        RelativeLayout mainLayout;
        TextView txtLiveChannelName;
        TextView txtVisitors;
        TextView txtBannerText;
        ImageView imgLiveThumbnail;
        ImageView imgBackground;
        View overlayView;
    }

    /**
     * Shared by both WebView banner sizes, which inflate the same layout.
     */
    static class ViewHolderNormalBanner {
        RelativeLayout mainLayout;
        WebView webViewBanner;
    }

    static class ViewHolderSponsorBanner {
        WebView webViewBanner;
        ImageView imgBanner;
    }

    /**
     * Holds only the container into which a newly built AdView is added.
     */
    static class ViewHolderGoogleBanner {
        RelativeLayout mainLayout;
    }

    static class ViewHolderAdMasthead {
        RelativeLayout layoutMasthead;
        ImageView imgMasthead;
        RelativeLayout layoutImgMasthead;
        TextView txtMastheadTitle;
        TextView txtMastheadChannel;
        TextView txtVisitorsCount;
        TextView txtClickAd;
    }


}
