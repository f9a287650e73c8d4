/*
 * Lets the user write a wall post with optional text and photo, save it through DataFetcher, and
 * then send it to Twitter and Facebook according to two on-screen toggles. onCreate reads the
 * photo path, hashtag and wall id from the launching intent, wires the views, and sets each
 * network's toggle from its stored token and share setting. A picked or captured photo comes back
 * through onActivityResult, which starts its upload at once and shows a preview; the share button
 * then calls saveWallItem with the uploaded URL, or with null for a text-only post. DataFetcher
 * answers through onItemAdded, which posts to the enabled networks and closes the screen, or
 * through onItemAddFailed, which shows the blocked popup. Tokens and settings live in
 * PrefsManager, while imgSet, currentImage, currentPath and the two toggle flags are shared
 * between the click handlers and these callbacks.
 */
package com.belroto.partnerleafgaming35.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.gemius.sdk.MobilePlugin;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.models.Item;
import com.belroto.core.photopickerlib.PickConfig;
import com.belroto.core.playerlib.models.PlayerEvents;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.models.ChannelDetails;
import com.belroto.partnerleafgaming35.models.ChannelItems;
import com.belroto.partnerleafgaming35.models.LeaderboardPointTableItem;
import com.belroto.partnerleafgaming35.models.LeaderboardUser;
import com.belroto.partnerleafgaming35.models.LiveDetails;
import com.belroto.partnerleafgaming35.models.SocialFeedItem;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.DataFetcher;
import com.belroto.partnerleafgaming35.utils.Functions;
import com.belroto.partnerleafgaming35.utils.Theme;
import com.belroto.partnerleafgaming35.utils.UploadPhotoToFacebookTask;
import com.belroto.partnerleafgaming35.utils.UploadPhotoToTwitterTask;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.internal.TwitterSessionVerifier;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the DataFetcher listener in onCreate. Of the listener callbacks, only
 * onItemAdded and onItemAddFailed have bodies here; every other one is empty.
 */
public class WallPostActivity extends AppCompatActivity implements DataFetcher.Listener {

    /**
     * Created in onCreate. uploadIMG starts a photo upload as soon as one is chosen, and
     * getCurrentUrl is read at share time, where a null result is treated as an upload still in
     * progress.
     */
    DataFetcher dataFetcher;

    EditText editTextWall;
    RelativeLayout layoutButtons,
            layoutAddPhoto, layoutPicture, topLayout, layoutClose,
            layoutLoading, layoutTwitter, layoutFacebook;
    View middleView;

    ImageView imgCheckboxTwitter, imgCheckboxFacebook,
            imgDeletePhoto, imgChangePhoto, imgPicture;
    TextView txtSharePost;

    /**
     * Set when the photo arrived through the "imgPath" extra, until a photo is picked here. At share
     * time the upload URL and file path are then read from MainActivity instead of this screen's
     * DataFetcher.
     */
    boolean cameFromMain = false;
    /**
     * True while a photo is on screen. The share handler recomputes it from whether the add-photo
     * placeholder is visible, and onItemAdded and fbSharePermissions read it to choose a photo
     * share over a text-only one.
     */
    boolean imgSet = false;

    /**
     * Whether the saved post is also sent to Facebook or Twitter. onCreate sets them from the
     * stored token and share setting, the two toggle rows and the login callbacks change them, and
     * only onItemAdded acts on them.
     */
    boolean facebookBool, twitterBool;

    Dialog dialog;

    /**
     * REQUEST_FACEBOOK and REQUEST_TWITTER serve as in-flight markers rather than fixed codes.
     * fbLogin sets 1 and fbSharePermissions sets 2, and handling resets it to 0; twLogin sets
     * REQUEST_TWITTER to 11, and onActivityResult resets it to 10. onActivityResult branches on
     * these values, not on requestCode.
     */
    int REQUEST_FACEBOOK = 5;
    int REQUEST_TWITTER = 10;
    /**
     * Passed to the camera launcher in showCameraGalleryPopup and matched against requestCode in
     * onActivityResult.
     */
    int REQUEST_IMAGE_CAPTURE = 20;

    PrefsManager localStorage;
    Functions functions;

    /**
     * Path of a photo handed in through the imgPath extra. It is null when the extras exist
     * without that key, which the check at the end of onCreate allows for.
     */
    String imgPath = "";

    /**
     * URL of the uploaded photo, as reported by whichever DataFetcher did the upload. It is
     * checked for null and then passed to saveWallItem.
     */
    String currentUrl = "";

    /**
     * Decoded bitmap of the chosen photo. This is the bitmap given to the Facebook SharePhoto,
     * while Twitter uploads from currentPath instead.
     */
    Bitmap currentImage;

    /**
     * Added after a single space to the wall text and to both social captions, and also used as
     * the EditText hint.
     */
    String hashtag = "";

    String wallId = "";

    String currentPath = "";

    /**
     * Facebook permissions granted to the token present when onCreate ran. onItemAdded looks for
     * publish_actions here to decide whether it must ask for publish permission before posting.
     */
    ArrayList<String> permissions = new ArrayList<>();


    /**
     * Replaced on each fbLogin or fbSharePermissions call. onActivityResult forwards Facebook
     * results to it so that the registered callback runs.
     */
    CallbackManager callbackmanager;

    TwitterSessionVerifier twitterSessionVerifier = new TwitterSessionVerifier();

    /**
     * Obtained in onCreate and used to hide the soft keyboard before each finish, so the keyboard
     * does not stay up after the screen closes.
     */
    InputMethodManager im;

    //Twitter Classes
    TwitterAuthClient twitterAuthClient;
    /**
     * Built in onResume from the key and secret string resources.
     */
    TwitterAuthConfig twitterAuthConfig;
    TwitterCore twitterCore;
    TwitterSession twitterSession;
    TwitterApiClient twitterApiClient;
    StatusesService statusesService;
    MediaService mediaService;

    /**
     * Request code given to verifyStoragePermissions in the picture tap handler and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_EXTERNAL_STORAGE = 15;


    /**
     * Each resume reports the foreground to comScore, starts the Gemius service, prepares the
     * Twitter configuration if needed, reloads the theme colour from storage and recolours the
     * screen's components.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //comscore
        comScore.onEnterForeground();
        //gemius
        try {
            // Writes the server prefix to the plugin's own preference file before the service
            // starts. Any exception is only printed, so the rest of onResume still runs.
            SharedPreferences prefsGemius = getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefsGemius.edit();
            edit.putString("GemiusServerPrefix", "pro");
            edit.apply();
            
            Intent intent = new Intent(this, MobilePlugin.class);
            intent.putExtra("GemiusIdentifier", "YOUR_GEMIUS_IDENTIFIER");
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds a fresh config and core when no core exists yet, as on the first resume, or when
        // the config is missing and no Twitter token is stored. Otherwise the existing ones are
        // kept.
        if (twitterCore == null || (twitterAuthConfig == null && localStorage.getString("twitter_token","").equals(""))) {
            twitterAuthConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_key), getResources().getString(R.string.twitter_secret));
            twitterCore = new TwitterCore(twitterAuthConfig);
        }

        // Overwrites the shared static colour with the stored value, keeping the current value
        // when nothing is stored. onCreate runs before this, so its top bar colour uses the static
        // value as it stood then.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);
        // onCreate already creates functions, so this only covers a resume where it is still null.
        if(functions == null)
            functions = new Functions(getApplicationContext());

        functions.colorComponentsNormal(this);
    }

    @Override
    protected void onPause() {
        // Pairs with onEnterForeground in onResume so the analytics session follows the screen's
        // visibility.
        super.onPause();
        //comscore
        comScore.onExitForeground();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only REQUEST_EXTERNAL_STORAGE. After a grant it repeats the picture-tap decision
        // with a ban check first: banned users get the blocked popup, a stored Facebook or Twitter
        // token opens the camera/gallery chooser, and otherwise the login popup appears. A denial
        // or an empty result does nothing.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!(localStorage.getString("belroto_wall_banned_status", "").equals("true")))
                    {
                        if (!localStorage.getString("facebook_token", "").equals("") || !localStorage.getString("twitter_token", "").equals(""))
                            showCameraGalleryPopup();
                        else
                            showLoginPopup();
                    }
                    else showBlockedPopup();
                }
                return;
        }
    }


    /**
     * The checks below are independent ifs, so one result can pass through several of them. The
     * Facebook and Twitter branches key on the in-flight markers and ignore requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Twitter auth client only while twLogin is in progress (marker
        // 11). The marker then returns to 10 so later results are not forwarded.
        if (REQUEST_TWITTER == 11) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
            REQUEST_TWITTER = 10;
        }
        // Result of fbLogin's read-permission login. Only RESULT_OK is forwarded and clears the
        // marker; on any other result the marker stays at 1.
        if (REQUEST_FACEBOOK == 1 && resultCode == Activity.RESULT_OK) {
            callbackmanager.onActivityResult(requestCode, resultCode, data);
            REQUEST_FACEBOOK = 0;
        }
        // Result of the publish-permission request from fbSharePermissions. After forwarding, the
        // stored token, if there is one, is sent again through saveFacebookUserAuth.
        if (REQUEST_FACEBOOK == 2 && resultCode == Activity.RESULT_OK) {
            callbackmanager.onActivityResult(requestCode, resultCode, data);
            if (!localStorage.getString("facebook_token", "").equals(""))
                dataFetcher.saveFacebookUserAuth(localStorage.getString("facebook_token", ""));
            REQUEST_FACEBOOK = 0;
        }
        // Cancelling the publish-permission screen closes the activity. The wall post itself is
        // already saved, since fbSharePermissions is only reached from onItemAdded.
        if(REQUEST_FACEBOOK == 2 && resultCode == Activity.RESULT_CANCELED)
        {
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            finish();
        }
        // Gallery pick: only the first returned path is used. The upload starts here, so the URL
        // is usually ready by the time the user taps share.
        if (requestCode == PickConfig.PICK_REQUEST_CODE && resultCode == RESULT_OK && data != null) {

            ArrayList<String> images = data.getStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST);
            String image = images.get(0);

            dataFetcher.uploadIMG(image);
            // The photo now comes from this screen, so the share handler must read the URL from
            // this DataFetcher, not from MainActivity's.
            cameFromMain = false;

            layoutAddPhoto.setVisibility(View.GONE);
            layoutButtons.setVisibility(View.VISIBLE);
            layoutPicture.setBackground(null);
            imgSet = true;
            currentPath = image;
            // Kept as a bitmap for the Facebook share, while currentPath keeps the file path for
            // the Twitter upload.
            currentImage = BitmapFactory.decodeFile(image);
            imgPicture.setImageBitmap(currentImage);
            imgPicture.setVisibility(View.VISIBLE);
        }
        // Camera capture takes the file path from Functions rather than from the result intent. It
        // then goes through the same upload and preview steps as a gallery pick.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            dataFetcher.uploadIMG(functions.getmCurrentPhotoPath());
            cameFromMain = false;
            layoutAddPhoto.setVisibility(View.GONE);
            layoutPicture.setBackground(null);
            layoutButtons.setVisibility(View.VISIBLE);
            imgSet = true;
            currentPath = functions.getmCurrentPhotoPath();
            currentImage = BitmapFactory.decodeFile(functions.getmCurrentPhotoPath());
            imgPicture.setImageBitmap(currentImage);
            imgPicture.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_post);
        // localStorage must exist before anything below reads tokens or settings, and before
        // onResume, which reads it too.
        localStorage = new PrefsManager(this);

        dataFetcher = new DataFetcher(this);
        dataFetcher.setListener(this);

        functions = new Functions(this);
        // Extras are optional; without them imgPath, hashtag and wallId stay empty strings.
        if (getIntent().getExtras() != null) {
            imgPath = getIntent().getExtras().getString("imgPath");
            hashtag = getIntent().getExtras().getString("hashtag");
            wallId = getIntent().getExtras().getString("id");
        }
        functions.sendScreenAnalyticsPage("wall/share");

        layoutLoading = (RelativeLayout) findViewById(R.id.layoutLoading);

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        editTextWall = (EditText) findViewById(R.id.editTextWall);
        layoutPicture = (RelativeLayout) findViewById(R.id.layoutPicture);
        layoutAddPhoto = (RelativeLayout) findViewById(R.id.layoutAddPhoto);
        imgCheckboxTwitter = (ImageView) findViewById(R.id.imgCheckboxTwitter);
        imgPicture = (ImageView) findViewById(R.id.imgPicture);
        imgCheckboxFacebook = (ImageView) findViewById(R.id.imgCheckboxFacebook);
        imgDeletePhoto = (ImageView) findViewById(R.id.imgDeletePhoto);
        imgChangePhoto = (ImageView) findViewById(R.id.imgChangePhoto);
        txtSharePost = (TextView) findViewById(R.id.txtSharePost);
        layoutClose = (RelativeLayout) findViewById(R.id.layoutClose);
        layoutFacebook = (RelativeLayout) findViewById(R.id.layoutFacebook);
        layoutTwitter = (RelativeLayout) findViewById(R.id.layoutTwitter);
        layoutButtons = (RelativeLayout) findViewById(R.id.layoutButtons);
        middleView = findViewById(R.id.middleView);

        im = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        layoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.sendEventAnalytics("wall","close_by_button");
                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        // Snapshot of the current Facebook token's permissions; it is not refreshed later on this
        // screen.
        if (AccessToken.getCurrentAccessToken() != null) {
            for (String txt : AccessToken.getCurrentAccessToken().getPermissions())
                permissions.add(txt);
        }

        // Swallow clicks while the loading overlay is shown
        layoutLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        txtSharePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The share label's colour also marks whether it is enabled. afterTextChanged
                // makes it white only when the text is non-empty, so a tap with an empty text box
                // does nothing, even with a photo attached.
                if (txtSharePost.getCurrentTextColor() == Color.parseColor("#FFFFFF")) {
                    if (localStorage.getString("belroto_wall_banned_status", "").equals("true")) {
                        showBlockedPopup();
                    } else {
                        functions.sendEventAnalytics("wall","share_click");
                        // Posting to the wall needs the app's own user access token, which is
                        // separate from the Facebook and Twitter tokens; without it the login
                        // popup is shown.
                        if (localStorage.getString("belroto_user_accessToken", "").equals("")) {
                            showLoginPopup();
                        } else {
                            // A visible add-photo placeholder means no photo is attached, so the
                            // item is saved with a null URL. The text is the typed text, a space
                            // and the hashtag: "Great game" with "#final" gives "Great game
                            // #final".
                            if (layoutAddPhoto.getVisibility() == View.VISIBLE) {
                                layoutLoading.setVisibility(View.VISIBLE);
                                imgSet = false;
                                dataFetcher.saveWallItem(null, editTextWall.getEditableText().toString() + " " + hashtag, localStorage.getString("belroto_user_accessToken", ""),
                                        localStorage.getString("belroto_user_id", ""), wallId);
                            } else {
                                imgSet = true;
                                // A photo passed in from MainActivity was uploaded there, so its
                                // URL, path and bitmap are taken from MainActivity's static
                                // fields.
                                if (cameFromMain) {
                                    currentUrl = MainActivity.dataFetcher.getCurrentUrl();
                                    currentPath = MainActivity.currentPath;
                                    currentImage = BitmapFactory.decodeFile(MainActivity.currentPath);
                                } else {
                                    currentUrl = dataFetcher.getCurrentUrl();
                                }
                                // A null URL means the upload has not finished. A centred toast
                                // asks the user to wait, nothing is saved, and the user must tap
                                // share again.
                                if (currentUrl == null) {
                                    Toast toast = Toast.makeText(WallPostActivity.this, "Fotoğrafın yükleniyor.\nYüklendikten sonra paylaşım yapabilirsin!", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    // Hidden again by onItemAdded or onItemAddFailed; until then
                                    // no second save can start from this screen.
                                    layoutLoading.setVisibility(View.VISIBLE);
                                    dataFetcher.saveWallItem(currentUrl, editTextWall.getEditableText().toString() + " " + hashtag,
                                            localStorage.getString("belroto_user_accessToken", ""),
                                            localStorage.getString("belroto_user_id", ""), wallId);
                                }
                            }
                        }
                    }
                }

            }
        });

        editTextWall.setHint(hashtag);

        editTextWall.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // White marks the share label as active and light grey marks it inactive; the
                // share handler checks only for white.
                if (s.toString().length() > 0)
                    txtSharePost.setTextColor(Color.parseColor("#FFFFFF"));
                else
                    txtSharePost.setTextColor(Color.parseColor("#D3D3D3"));
            }
        });

        // Sets up the Twitter row in four cases. A token plus a share setting of "true" shows it
        // checked and on. A token without that setting hides the row and the divider. The setting
        // without a token shows the row unchecked, so a tap starts login. Neither hides it. Any
        // setting value other than "true", including a missing one, counts as off.
        if (!localStorage.getString("twitter_token", "").equals("")) {
            if (localStorage.getString("settings.wall.share.twitter", "").equals("true")) {
                twitterBool = true;
                imgCheckboxTwitter.setImageResource(R.drawable.ic_box_checked);
            } else {
                twitterBool = false;
                middleView.setVisibility(View.GONE);
                layoutTwitter.setVisibility(View.GONE);
            }
        } else {
            if (localStorage.getString("settings.wall.share.twitter", "").equals("true")) {
                twitterBool = false;
                imgCheckboxTwitter.setImageResource(R.drawable.ic_box_unchecked);
            } else {
                twitterBool = false;
                layoutTwitter.setVisibility(View.GONE);
                middleView.setVisibility(View.GONE);
            }
        }

        // Same four cases for Facebook. middleView is hidden whenever either row is hidden, so it
        // keeps its layout visibility only when both rows are shown.
        if (!localStorage.getString("facebook_token", "").equals("")) {
            if (localStorage.getString("settings.wall.share.facebook", "").equals("true")) {
                facebookBool = true;
                imgCheckboxFacebook.setImageResource(R.drawable.ic_box_checked);
            } else {
                middleView.setVisibility(View.GONE);
                facebookBool = false;
                layoutFacebook.setVisibility(View.GONE);
            }
        } else {
            if (localStorage.getString("settings.wall.share.facebook", "").equals("true")) {
                facebookBool = false;
                imgCheckboxFacebook.setImageResource(R.drawable.ic_box_unchecked);
            } else {
                facebookBool = false;
                middleView.setVisibility(View.GONE);
                layoutFacebook.setVisibility(View.GONE);
            }
        }

        // Each tap turns the toggle off if it is on, or on if it is off and a token is stored.
        // With no token it starts fbLogin instead, and fbLogin's success callback sets the toggle
        // from the share setting.
        layoutFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebookBool) {
                    facebookBool = false;
                    imgCheckboxFacebook.setImageResource(R.drawable.ic_box_unchecked);
                    functions.sendEventAnalytics("wall","facebook_share_off");
                } else if (!localStorage.getString("facebook_token", "").equals("")) {
                    facebookBool = true;
                    functions.sendEventAnalytics("wall","facebook_share_on");
                    imgCheckboxFacebook.setImageResource(R.drawable.ic_box_checked);
                } else {
                    fbLogin();
                }

            }
        });

        // Same tap cycle for Twitter, with twLogin as the fallback when no token is stored.
        layoutTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (twitterBool) {
                    twitterBool = false;
                    functions.sendEventAnalytics("wall","twitter_share_off");
                    imgCheckboxTwitter.setImageResource(R.drawable.ic_box_unchecked);
                } else if (!localStorage.getString("twitter_token", "").equals("")) {
                    twitterBool = true;
                    functions.sendEventAnalytics("wall","twitter_share_on");
                    imgCheckboxTwitter.setImageResource(R.drawable.ic_box_checked);
                } else
                    twLogin();
            }
        });


        layoutPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only while the add-photo placeholder is showing and
                // verifyStoragePermissions returns true. The REQUEST_EXTERNAL_STORAGE code passed
                // to it is the one onRequestPermissionsResult handles.
                if (layoutAddPhoto.getVisibility() == View.VISIBLE && functions.verifyStoragePermissions(WallPostActivity.this, REQUEST_EXTERNAL_STORAGE)) {
                    // Choosing a photo needs a Facebook or Twitter token. Unlike
                    // onRequestPermissionsResult, no ban check happens here.
                    if (!(localStorage.getString("twitter_token", "").equals("")) || !localStorage.getString("facebook_token", "").equals("")) {
                        showCameraGalleryPopup();
                    } else {
                        showLoginPopup();
                    }
                }
            }
        });

        imgChangePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current photo through the same chooser, without the permission or
                // token checks done by the picture tap.
                showCameraGalleryPopup();
                layoutButtons.setVisibility(View.VISIBLE);

            }
        });

        imgDeletePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the dashed placeholder and leaves imgSet and currentPath unchanged. The
                // share handler sees the visible placeholder and sends a text-only post.
                layoutPicture.setBackgroundResource(R.drawable.bg_dashed);
                imgPicture.setImageBitmap(null);
                imgPicture.setVisibility(View.GONE);
                layoutAddPhoto.setVisibility(View.VISIBLE);
                layoutButtons.setVisibility(View.GONE);
            }
        });

        // Zero means no colour has been stored, so the layout's own background stays.
        if (Theme.DARK_VIBRANT_BACKGROUND != 0)
            topLayout.setBackgroundColor(Theme.DARK_VIBRANT_BACKGROUND);

        // A photo handed over by the launching screen is only decoded and shown here, not
        // uploaded; cameFromMain makes the share handler take the URL from MainActivity.
        if (imgPath != null) {
            if (!imgPath.equals("")) {
                layoutAddPhoto.setVisibility(View.GONE);
                layoutPicture.setBackground(null);
                imgPicture.setImageBitmap(BitmapFactory.decodeFile(imgPath));
                imgPicture.setVisibility(View.VISIBLE);
                cameFromMain = true;
                imgSet = true;
                layoutButtons.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Up navigation hides the keyboard and closes the screen; every menu item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
        }
        return true;
    }

    /**
     * Called from onItemAdded when the permission snapshot lacks publish_actions, so the wall post
     * is already saved. It sets marker 2 so onActivityResult forwards the result, registers a
     * fresh callback and asks for publish_actions. Success stores the token, posts and closes the
     * screen; cancel or error only close it.
     */
    public void fbSharePermissions() {

        REQUEST_FACEBOOK = 2;
        callbackmanager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackmanager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (AccessToken.getCurrentAccessToken() != null){
                                    localStorage.save("facebook_token", AccessToken.getCurrentAccessToken().getToken());
                                    REQUEST_FACEBOOK = 0;
                                }
                                // A photo share carries the bitmap with a caption made of the
                                // text, the hashtag and the stored app_share_facebook suffix,
                                // separated by spaces. A text share posts the same string as the
                                // message to /me/feed.
                                if (imgSet) {
                                    SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(currentImage).setCaption(editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_facebook", "")).build();
                                    SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                                    new UploadPhotoToFacebookTask(sharePhotoContent, getApplicationContext()).execute();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_facebook", ""));
                                    GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", bundle, HttpMethod.POST, new GraphRequest.Callback() {
                                        @Override
                                        public void onCompleted(GraphResponse response) {
                                            functions.sendEventAnalytics("wall","facebook_share_successful");
                                        }
                                    });
                                    // The callback logs the success event whenever the request
                                    // completes.
                                    graphRequest.executeAsync();
                                }

                                // Closes right after the share starts, without waiting for it to
                                // complete.
                                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                finish();
                            }
                        });

                    }

                    @Override
                    public void onError(FacebookException error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                finish();
                            }
                        });
                        error.printStackTrace();
                    }
                });
        LoginManager.getInstance().logInWithPublishPermissions(this, Collections.singletonList("publish_actions"));

    }


    /**
     * Logs in with public_profile. On success it stores the token, reports it through
     * saveFacebookUserAuth, sets the toggle from the share setting as onCreate does, and then
     * fetches the user's profile. Cancel and error leave the screen as it is.
     */
    public void fbLogin() {
        REQUEST_FACEBOOK = 1;
        callbackmanager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackmanager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (AccessToken.getCurrentAccessToken() != null){
                                    localStorage.save("facebook_token", AccessToken.getCurrentAccessToken().getToken());
                                    dataFetcher.saveFacebookUserAuth(AccessToken.getCurrentAccessToken().getToken());
                                    if (localStorage.getString("settings.wall.share.facebook", "").equals("true")) {
                                        facebookBool = true;
                                        imgCheckboxFacebook.setImageResource(R.drawable.ic_box_checked);
                                    } else {
                                        middleView.setVisibility(View.GONE);
                                        facebookBool = false;
                                        layoutFacebook.setVisibility(View.GONE);
                                    }
                                }
                                // Stores each top-level field of the profile under a facebook_
                                // prefix; for example, a field named id is saved as facebook_id.
                                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject json, GraphResponse response) {
                                        // A null object means the request returned no data, so
                                        // nothing is stored.
                                        if (json == null) {
                                            return;
                                        }
                                        Iterator<String> iter = json.keys();
                                        while (iter.hasNext()) {
                                            // A field that cannot be read as a string is printed
                                            // and skipped, and the loop carries on with the
                                            // remaining keys.
                                            try {
                                                String key = iter.next();
                                                String value = json.getString(key);
                                                localStorage.save("facebook_" + key, value);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                                request.executeAsync();
                            }
                        });
                    }
                    @Override
                    public void onCancel() {

                    }
                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                    }
                });

        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
    }


    /**
     * Sets marker 11 so onActivityResult forwards the sign-in result to this auth client. On
     * success it reads the token and secret from the session manager's active session, stores
     * them, and sends them through saveTwitterUserAuth. It then sets the toggle from the share
     * setting and verifies the session.
     */
    public void twLogin() {

        REQUEST_TWITTER = 11;
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(WallPostActivity.this, new Callback<TwitterSession>() {

            @Override
            public void success(final Result<TwitterSession> twitterSessionResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        twitterSession = Twitter.getSessionManager().getActiveSession();
                        TwitterAuthToken authToken = twitterSession.getAuthToken();
                        String token = authToken.token;
                        String secret = authToken.secret;
                        localStorage.save("twitter_token", token);
                        localStorage.save("twitter_secret", secret);
                        dataFetcher.saveTwitterUserAuth(token, secret);
                        if (localStorage.getString("settings.wall.share.twitter", "").equals("true")) {
                            // The token was saved just above, so this branch turns the toggle on
                            // unless the stored token is empty.
                            if (!localStorage.getString("twitter_token", "").equals("")) {
                                twitterBool = true;
                                imgCheckboxTwitter.setImageResource(R.drawable.ic_box_checked);
                            } else {
                                twitterBool = false;
                                imgCheckboxTwitter.setImageResource(R.drawable.ic_box_unchecked);
                            }
                        } else {
                            middleView.setVisibility(View.GONE);
                            twitterBool = false;
                            layoutTwitter.setVisibility(View.GONE);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // runOnUiThread runs this at once, since the outer runnable is
                                // already on the UI thread.
                                twitterSessionVerifier.verifySession(twitterSession);

                            }
                        });

                    }
                });

            }

            @Override
            public void failure(TwitterException e) {
                // The cause and message are read and discarded, so a failed sign-in leaves the
                // screen unchanged and shows no message.
                e.getCause();
                e.getMessage();
            }
        });
    }


    /**
     * All three popups share the dialog field and overwrite it on each call. Each icon starts its
     * login flow and then dismisses the dialog.
     */
    public void showLoginPopup() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_dialog_wall_login);
        ImageView imgFacebookLogin = (ImageView) dialog.findViewById(R.id.imgFacebookLogin);
        ImageView imgTwitterLogin = (ImageView) dialog.findViewById(R.id.imgTwitterLogin);

        imgFacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbLogin();
                dialog.dismiss();
            }
        });

        imgTwitterLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twLogin();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The gallery option passes the stored theme colour to the picker. The camera option passes
     * REQUEST_IMAGE_CAPTURE, which onActivityResult matches when the camera returns.
     */
    public void showCameraGalleryPopup() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_dialog_gallery_or_camera);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout layoutGallery = (RelativeLayout) dialog.findViewById(R.id.layoutGallery);
        RelativeLayout layoutCamera = (RelativeLayout) dialog.findViewById(R.id.layoutCamera);

        layoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.goGalleryActivity(WallPostActivity.this, localStorage.getString("color", ""));

                dialog.dismiss();
            }
        });

        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                functions.goCameraActivity(WallPostActivity.this, REQUEST_IMAGE_CAPTURE);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showBlockedPopup() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_dialog_wall_blocked);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtBlocked = (TextView) dialog.findViewById(R.id.txtBlocked);
        TextView txtClose = (TextView) dialog.findViewById(R.id.txtClose);

        // The bold span covers exactly the app name at the start; for example, a 9-character name
        // bolds characters 0 to 9. The rest of the text says posting is blocked.
        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.app_name) + " tarafından\nengellendiğiniz için paylaşım yapamazsınız.");
        wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, getResources().getString(R.string.app_name).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtBlocked.setText(wordtoSpan);

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * DataFetcher.Listener requires this callback and the other empty ones below; this screen
     * takes no action on them.
     */
    @Override
    public void onChannelDetailsParsed(ChannelDetails CD, int socialFeedPosition, int leaderboardPosition, int surveyPosition, int wallPosition, ArrayList<LeaderboardPointTableItem> pointTableItems, ArrayList<SurveyItem> surveyItemArrayList) {

    }

    @Override
    public void onWidgetPlaylistFetched(Item.Playlist P, Item.Playlist PL2) {

    }

    @Override
    public void onUserPlaylistFetched(Item.Playlist P, Item.Playlist PL2) {

    }

    @Override
    public void onPlayerEventsFetched(PlayerEvents E) {

    }

    @Override
    public void onVideoDataFetched(Item.Video V, long requestDurationMS) {

    }

    @Override
    public void onVideoDataParseFailed(String videoId) {

    }

    @Override
    public void onVideoDataReadFailed(String videoId) {

    }

    @Override
    public void onVideoSearched(Item.Playlist P) {

    }

    @Override
    public void onWeeklyMostWatchedFetched(Item.Playlist P) {

    }

    @Override
    public void onSimilarVideosFetched(Item.Playlist P) {

    }

    @Override
    public void onLiveEventsFetched(LiveDetails liveDetails) {

    }

    @Override
    public void onSocialFeedFetched(ArrayList<SocialFeedItem> socialFeedList) {

    }

    @Override
    public void onUserSavedUser(LeaderboardUser user) {

    }

    @Override
    public void onTimelineFetched(ArrayList<LeaderboardUser> leaderboardUserArrayList, LeaderboardUser myUser) {

    }

    @Override
    public void onSurveyRefresh(ChannelDetails channelDetails, ArrayList<SurveyItem> surveyItemList) {

    }

    @Override
    public void onSurveyVoted() {

    }

    @Override
    public void onLeaderboardActivitiesFetched(ArrayList<LeaderboardPointTableItem> pointTableItems) {

    }

    /**
     * Wall list results are not used on this screen; only the outcome of the save matters here.
     */
    @Override
    public void onWallFetched(ArrayList<Object> itemArrayList) {

    }

    /**
     * Called once the wall post is saved. Twitter is handled first, then Facebook, and then two
     * fallback checks close the screen. For example, Twitter on with Facebook off tweets and
     * closes at the Twitter step. Facebook on without publish_actions hands over to
     * fbSharePermissions, which closes the screen from its own callbacks.
     */
    @Override
    public void onItemAdded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                functions.sendEventAnalytics("wall","post_successful");
                layoutLoading.setVisibility(View.GONE);

                if (twitterBool) {
                    // Builds the Twitter API client from the session manager's active session,
                    // which twLogin or an earlier sign-in must have set.
                    twitterSession = Twitter.getSessionManager().getActiveSession();
                    twitterApiClient = TwitterCore.getInstance().getApiClient(twitterSession);
                    statusesService = twitterApiClient.getStatusesService();
                    if (imgSet) {
                        // Photo tweets upload the file at currentPath with a status made of the
                        // text, the hashtag and the stored app_share_twitter suffix, separated by
                        // spaces.
                        UploadPhotoToTwitterTask uploadPhotoToTwitterTask = new UploadPhotoToTwitterTask(editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_twitter", ""), currentPath, mediaService, twitterApiClient, statusesService, getApplicationContext());
                        uploadPhotoToTwitterTask.execute();
                    } else {
                        // Text-only tweets call update with every optional argument set to null;
                        // the outcome is only recorded as an analytics event.
                        statusesService.update(editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_twitter", ""), null, null, null, null, null, null, null, null, new Callback<Tweet>() {
                            @Override
                            public void success(Result<Tweet> result) {
                                functions.sendEventAnalytics("wall","twitter_share_successful");
                            }

                            @Override
                            public void failure(TwitterException e) {
                                functions.sendEventAnalytics("wall","twitter_share_fail");
                            }
                        });
                    }
                    // Closes here only when Facebook has nothing left to do; otherwise the
                    // Facebook step below decides when to close.
                    if (!facebookBool) {
                        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                }
                if (facebookBool) {
                    // Uses the permission snapshot taken in onCreate.
                    if (!permissions.contains("publish_actions")) {
                        fbSharePermissions();
                    } else {
                        if (imgSet) {
                            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(currentImage).setCaption(editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_facebook", "")).build();
                            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                            new UploadPhotoToFacebookTask(sharePhotoContent, getApplicationContext()).execute();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", editTextWall.getText() + " " + hashtag + " " + localStorage.getString("app_share_facebook", ""));
                            GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/feed", bundle, HttpMethod.POST, new GraphRequest.Callback() {
                                @Override
                                public void onCompleted(GraphResponse response) {
                                    functions.sendEventAnalytics("wall","facebook_share_successful");
                                }
                            });
                            graphRequest.executeAsync();
                        }
                        im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        finish();
                    }
                }

                // With neither network enabled, nothing remains to post after the save, so the
                // screen closes.
                if (!facebookBool && !twitterBool) {
                    im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finish();
                }

                // Also closes when both share settings are stored as the exact string "false"; a
                // missing setting does not match.
                if (localStorage.getString("settings.wall.share.twitter", "").equals("false") &&
                        (localStorage.getString("settings.wall.share.facebook", "").equals("false"))) {
                    im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finish();
                }


            }
        });
    }

    /**
     * Every save failure is shown as the blocked popup. The loading overlay is hidden first so the
     * screen can be used again.
     */
    @Override
    public void onItemAddFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutLoading.setVisibility(View.GONE);
                showBlockedPopup();

            }
        });
    }

    /**
     * Channel item results are not used on this screen.
     */
    @Override
    public void onChannelItemsFetched(ArrayList<ChannelItems> channelItems) {

    }

    @Override
    public void onChannelItemAdded(boolean status) {

    }

}
