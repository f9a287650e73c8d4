package com.belroto.partnerleafgaming35.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belroto.core.dblib.PrefsManager;

/**
 * Reklam yönlendirmelerinde ilk önce bu activity çalışacak.
 */
public class AdSchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shared components
        if (MainActivity.adSchemeActivity != null) {
            MainActivity.adManager = null;
            // Only one ad-scheme screen stays alive: the earlier one is finished and the shared ad
            // manager is dropped.
            MainActivity.adSchemeActivity.finish();
        }

        // Components
        Intent intent = getIntent();
        PrefsManager localStorage = new PrefsManager(this);

        // Any other action leaves this activity open without starting MainActivity.
        if(Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            String VNET_HOST = uri.getHost();
            String VNET_VIDEO;
            String VNET_AD = uri.getPath();

            Intent i = new Intent(this, MainActivity.class);

            if (VNET_HOST != null) {
                if(VNET_HOST.equals("home") || VNET_HOST.equals("video") || VNET_HOST.equals("live")) {
                    //Ad scheme kayıt et
                    localStorage.save("VNET_HOST", VNET_HOST);
                    localStorage.save("VNET_AD", VNET_AD);
                }

                if (VNET_HOST.equals("video")) {
                    // For "/123/VNET/x" the video is "123" and the ad part is "/VNET/x"; a path
                    // without "/VNET" is all video id and has no ad part.
                    int marker = uri.getPath().contains("/VNET") ? uri.getPath().indexOf("/VNET") : uri.getPath().length();
                    VNET_VIDEO = uri.getPath().substring(Math.min(1, marker), marker);
                    VNET_AD = uri.getPath().substring(marker, uri.getPath().length());

                    //Ad scheme kayıt et
                    localStorage.save("VNET_VIDEO", VNET_VIDEO);
                    // Overwrites the full path saved above with only the "/VNET" part.
                    localStorage.save("VNET_AD", VNET_AD);
                }
            }
            startActivity(i);
            finish();
        }
    }
}
