/*
 * Shows an ad page in a WebView with a loading overlay, a skip button that closes the screen, and
 * back and forward buttons. onCreate wires everything; the WebViewClient callbacks then show the
 * overlay when a page starts, hide it when the page finishes, and switch the arrow icons between
 * active and passive to match the WebView history. Links starting with "market" leave the screen
 * for another app.
 */
package com.belroto.core.adlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.belroto.core.R;

public class AdBrowserActivity extends Activity {

    WebView webView;
    FrameLayout layoutLoading;
    /**
     * Assigned only after loadUrl has been called. onPageFinished can still use them because
     * WebView callbacks run on the main thread, after onCreate has returned.
     */
    private ImageButton geri, ileri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_adlib);

        layoutLoading = (FrameLayout) findViewById(R.id.layoutLoading);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView wView, String url) {

                if (url.startsWith("market")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url)));
                    finish();
                } else
                    wView.loadUrl(url);
                // Returning true stops the WebView from loading the URL itself, which is why the
                // else branch calls loadUrl explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView webview, String url) {
                // Runs after every page load, including back and forward navigation, so the icons
                // always match the current history.
                layoutLoading.setVisibility(View.GONE);
                if (webview.canGoBack())
                    geri.setImageResource(R.drawable.ic_reklam_back_active);
                else
                    geri.setImageResource(R.drawable.ic_reklam_back_passive);

                if (webview.canGoForward())
                    ileri.setImageResource(R.drawable.ic_reklam_forward_active);
                else
                    ileri.setImageResource(R.drawable.ic_reklam_forward_passive);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutLoading.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The starting address is the "url" string extra of the launching Intent.
        webView.loadUrl(getIntent().getStringExtra("url"));

        // skip btn
        RelativeLayout btnSkipAd = (RelativeLayout) findViewById(R.id.btnSkipAd);
        btnSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        geri = (ImageButton) findViewById(R.id.reklam_back);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goBack();
            }
        });
        ileri = (ImageButton) findViewById(R.id.reklam_forward);
        ileri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.goForward();
            }
        });
    }
}
