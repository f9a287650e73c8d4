/*
 * Shows an about screen. After the layout is inflated, onViewCreated calls initView, which fills
 * two titles and three message views from string resources and stored preferences. The value of
 * the language string resource decides the French title text and which character ranges of the two
 * app messages are coloured. The about-us body comes from HTML stored under the "about" preference
 * key. Tapping either app message sends an analytics event through MainActivity.functions and
 * opens the same web address in a browser.
 */
package com.belroto.partnerleafgaming35.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.utils.Theme;

public class AboutFragment extends Fragment {

    TextView txtAboutAppTitle;
    TextView txtAboutAppMessage;
    TextView txtAboutUsTitle;
    TextView txtAboutAppMessage2;
    TextView txtAboutUsMessage;

    /**
     * Both are created from assets in initView. If that fails they stay null, and the matching
     * setTypeface calls are skipped.
     */
    Typeface tfMedium;
    Typeface tfRegular;

    String channelname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_about, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView has to run here rather than in onCreate, because findViewById only finds these
        // views once onCreateView has inflated the layout.
        initView(view);
    }

    /**
     * Initialize view and do customization.
     * @param view View to do customization.
     */
    private void initView(View view){

        txtAboutAppTitle = (TextView) view.findViewById(R.id.txtAboutAppTitle);
        // Only the "fr" language value replaces the title, with the header string plus a fixed
        // suffix. Every other language keeps the text set in the layout.
        if(getResources().getString(R.string.language).equals("fr")) {
            String txt = getResources().getString(R.string.about_app_header) + "'application";
            txtAboutAppTitle.setText(txt);
        }
        txtAboutAppMessage = (TextView) view.findViewById(R.id.txtAboutAppMessage);
        txtAboutUsTitle = (TextView) view.findViewById(R.id.txtAboutUsTitle);
        txtAboutAppMessage2 = (TextView) view.findViewById(R.id.txtAboutAppMessage2);
        txtAboutUsMessage = (TextView) view.findViewById(R.id.txtAboutUsMessage);

        // Missing keys read back as the "" default, so an unset channel name or "about" value ends
        // up as empty text, not null.
        PrefsManager localStorage = new PrefsManager(getActivity());
        channelname = localStorage.getString("channelname","");

        txtAboutAppTitle.setTextColor(Theme.DARK_VIBRANT_BACKGROUND);
        txtAboutUsTitle.setTextColor(Theme.DARK_VIBRANT_BACKGROUND);

        // getActivity() is null when the fragment is not attached, and the asset lookup then
        // throws the NullPointerException caught below. The fonts stay null in that case.
        try{
            tfMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        }
        catch (NullPointerException e){
            e.printStackTrace();
        }

        if(tfMedium != null) {
            txtAboutAppTitle.setTypeface(tfMedium);
            txtAboutUsTitle.setTypeface(tfMedium);
        }

        if(tfRegular != null) {
            txtAboutAppMessage.setTypeface(tfRegular);
            txtAboutUsMessage.setTypeface(tfRegular);
        }

        // Both messages start from their string resources. The branches below add colour spans at
        // fixed character positions into the localized text, and any other language value leaves
        // the messages uncoloured.
        Spannable wordtoSpan = new SpannableString(getResources().getString(R.string.about_app_msg));
        Spannable wordtoSpan2 = new SpannableString(getResources().getString(R.string.about_app_msg2));

        if(getResources().getString(R.string.language).equals("tr")) {

            // The offsets index directly into the "tr" strings. If the string resources are
            // edited, the ranges must move with them. An end past the string length makes setSpan
            // throw IndexOutOfBoundsException and the screen fails to build.
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F85D12")), 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 50, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(getResources().getString(R.string.language).equals("en")) {

            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F85D12")), 29, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(getResources().getString(R.string.language).equals("fr")) {

            // For "fr" the first message is rebuilt with a suffix appended. Its span then runs
            // from 41 to wordtoSpan.length(), so the coloured part always reaches the end of the
            // appended text.
            wordtoSpan = new SpannableString(getResources().getString(R.string.about_app_msg) + "'belroto.com");

            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F85D12")), 41, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            wordtoSpan2.setSpan(new ForegroundColorSpan(Color.BLUE), 41, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        txtAboutAppMessage.setText(wordtoSpan);
        txtAboutAppMessage2.setText(wordtoSpan2);

        // The stored value is parsed as HTML, so tags in the preference become formatting instead
        // of showing as literal text.
        txtAboutUsMessage.setText(Html.fromHtml(localStorage.getString("about","")));

        // Each tap logs the analytics event first and then starts an ACTION_VIEW intent for the
        // web address.
        txtAboutAppMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.functions.sendEventAnalytics("about_us", "click_belroto.com");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.belroto.com/mobil-uygulama-olustur"));
                startActivity(browserIntent);
            }
        });
        // This listener differs from the one above only in its analytics label. The browser target
        // is identical.
        txtAboutAppMessage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.functions.sendEventAnalytics("about_us", "click_touchnow");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.belroto.com/mobil-uygulama-olustur"));
                startActivity(browserIntent);
            }
        });
    }
}
