/*
 * Shows a web page whose address arrives in the "url" intent extra, with JavaScript on, and keeps
 * an overlay and progress bar over it until a page finishes loading, while a toolbar shows a
 * shortened form of the address. The close button and the back key run the same WebView teardown
 * and finish the activity; the teardown nulls the field so the view is destroyed once. onResume
 * restarts comScore and Gemius tracking and colors components dark, and onPause reports leaving
 * the foreground.
 */
package com.belroto.partnerleafgaming35.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.gemius.sdk.MobilePlugin;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.utils.Functions;

public class WebViewActivity extends Activity {

    WebView webView;
    ProgressBar progressBar;
    TextView txtLink;
    RelativeLayout layoutCloseWebView;
    /**
     * Covers the page while it loads; its empty click listener below consumes taps so they do not
     * reach the views beneath.
     */
    View overlayView;
    RelativeLayout toolbarLayout;
    ImageView imgCloseWebView;

    Animation out;
    Animation in;
    Functions functions;

    @Override
    protected void onResume() {
        super.onResume();

        comScore.onEnterForeground();

        // Wrapped in try so an analytics failure does not skip the recoloring below.
        try {
            //Gemius Analytics
            SharedPreferences prefsGemius = this.getSharedPreferences("GemiusSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefsGemius.edit();
            editor.putString("GemiusServerPrefix", "pro");
            editor.apply();

            //Gemius Tracking Service
            Intent gemiusTrackingService = new Intent(this, MobilePlugin.class);
            gemiusTrackingService.putExtra("GemiusIdentifier", "GEMIUS_IDENTIFIER_PLACEHOLDER");
            startService(gemiusTrackingService);

        } catch (Exception e){
            e.printStackTrace();
        }

        // functions is only created here, since onCreate does not set it.
        if (functions == null)
            functions = new Functions(getApplicationContext());

        //Renklendirme işlemi
        functions.colorComponentsDark(this);
    }


    @Override
    protected void onPause() {
        super.onPause();

        comScore.onExitForeground();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        txtLink = (TextView) findViewById(R.id.txtLink);
        layoutCloseWebView = (RelativeLayout) findViewById(R.id.layoutCloseWebView);
        overlayView = findViewById(R.id.overlayView);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbarLayout);
        imgCloseWebView = (ImageView) findViewById(R.id.imgCloseWebView);

        layoutCloseWebView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick already runs on the UI thread, so runOnUiThread executes this teardown
                // at once, before finish() below.
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Teardown order: clear, load a blank page, pause this view, destroy,
                        // then null the field so the back-press path skips it.
                        if (webView != null) {
                            webView.clearHistory();
                            webView.clearCache(true);
                            webView.loadUrl("about:blank");
                            webView.onPause();
                            webView.destroy();
                            webView = null;
                        }
                    }
                });
                finish();
            }
        });

        overlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //boş
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without extras no client is set and nothing loads, so the overlay and progress bar stay
        // visible and the link and close icon keep their layout state.
        if (getIntent().getExtras() != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Called by the WebView for each finished page; the overlay and progress bar
                    // fade out and are then removed from layout.
                    overlayView.startAnimation(out);
                    progressBar.startAnimation(out);
                    overlayView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
            webView.loadUrl(getIntent().getStringExtra("url"));
            // Shows the address reduced by makeUrl; a null from getUrl() passes through it as
            // null.
            txtLink.setText(makeUrl(webView.getUrl()));
            txtLink.startAnimation(in);
            txtLink.setVisibility(View.VISIBLE);
            imgCloseWebView.startAnimation(in);
            imgCloseWebView.setVisibility(View.VISIBLE);
        }
    }


    public String makeUrl(String url) {

        String newURL = url;
        if (newURL != null) {
            if (newURL.contains("www."))
                newURL = newURL.replace("www.", "");
            if (newURL.contains("https:"))
                newURL = newURL.replace("https:", "");
            if (newURL.contains("http:"))
                newURL = newURL.replace("http:", "");
            if (newURL.contains("//"))
                newURL = newURL.replace("//", "");
            if (newURL.contains(".com")) {
                String tmp = newURL.substring(newURL.indexOf(".com") + 4, newURL.length());
                newURL = newURL.replace(tmp, "");
            }
        }
        return newURL;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first; the same WebView teardown as the close button follows,
        // skipped if that button already nulled the view.
        super.onBackPressed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.clearHistory();
                    webView.clearCache(true);
                    webView.loadUrl("about:blank");
                    webView.onPause();
                    webView.destroy();
                    webView = null;
                }
            }
        });
        finish();
    }
}
