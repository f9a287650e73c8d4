/*
 * Shows a contact screen with a send form and a list of social links for the current channel.
 * onViewCreated passes the inflated view to initView, which reads the channel name and social
 * addresses from preferences. It then wires the send button, the message watcher and the field
 * clicks, and lets prepareSocialView show or hide each link row. Sending strips spaces from the
 * email and checks it with isValidEmail, checks the message length, and then posts a form
 * asynchronously with OkHttp. The OkHttp callbacks arrive on a background thread and switch to the
 * UI thread to report the result. Analytics events go through MainActivity.functions at each step.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belroto.core.dblib.PrefsManager;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.utils.API;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class ContactFragment extends Fragment{

    ScrollView scrollContact;
    LinearLayout contactActiv;

    TextView txtSendHeader;
    EditText edtxtMessage;
    EditText edtxtEmail;
    TextView txtSendMessage;

    LinearLayout layoutFacebook, layoutTwitter, layoutGoogle, layoutInstagram, layoutWebsite, layoutBelroto;
    TextView txtFacebook, txtTwitter, txtGoogle, txtInstagram, txtWebsite, txtBelroto;
    ImageButton btnSend;

    String channelname;

    /**
     * Each social value defaults to "" and is replaced in initView by the stored preference. A
     * value shorter than 2 characters hides its row in prepareSocialView.
     */
    String socialFacebook = "";
    String socialTwitter = "";
    String socialWebsite = "";
    String socialGoogle = "";
    String socialInstagram = "";
    String belrotoUrl = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_contact, container, false);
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
        // Views can only be looked up after onCreateView has inflated the layout, so all wiring
        // happens from this callback.
        initView(view);
    }

    /**
     * Initialize view and do customization.
     * @param view View to do customization.
     */
    private void initView(View view){

        contactActiv = (LinearLayout) view.findViewById(R.id.contactActiv);
        layoutFacebook = (LinearLayout) view.findViewById(R.id.layoutFacebook);
        layoutTwitter = (LinearLayout) view.findViewById(R.id.layoutTwitter);
        layoutGoogle = (LinearLayout) view.findViewById(R.id.layoutGoogle);
        layoutInstagram = (LinearLayout) view.findViewById(R.id.layoutInstagram);
        layoutWebsite = (LinearLayout) view.findViewById(R.id.layoutWebsite);
        layoutBelroto = (LinearLayout) view.findViewById(R.id.layoutBelroto);
        txtFacebook = (TextView) view.findViewById(R.id.txtFacebook);
        txtTwitter = (TextView) view.findViewById(R.id.txtTwitter);
        txtGoogle = (TextView) view.findViewById(R.id.txtGoogle);
        txtInstagram = (TextView) view.findViewById(R.id.txtInstagram);
        txtWebsite = (TextView) view.findViewById(R.id.txtWebsite);
        txtSendHeader = (TextView) view.findViewById(R.id.txtSendHeader);
        txtSendMessage = (TextView) view.findViewById(R.id.txtSendMessage);
        edtxtMessage = (EditText) view.findViewById(R.id.messageEditText);
        edtxtEmail = (EditText) view.findViewById(R.id.messageEmailEditText);
        scrollContact = (ScrollView) view.findViewById(R.id.scrollContact);
        txtBelroto = (TextView) view.findViewById(R.id.txtBelroto);

        // The same preferences object is read here and for the channel name used in both the
        // header and the form's "id" field.
        final PrefsManager localStorage = new PrefsManager(getActivity());
        channelname = localStorage.getString("channelname","");

        socialFacebook = localStorage.getString("social_facebook","");
        socialGoogle = localStorage.getString("social_google", "");
        socialWebsite = localStorage.getString("social_website", "");
        socialInstagram = localStorage.getString("social_instagram", "");
        socialTwitter = localStorage.getString("social_twitter", "");

        // Even with an empty channel name this URL has more than 2 characters, so the belroto row
        // is always shown.
        belrotoUrl = "http://belroto.com/" + channelname;

        btnSend = (ImageButton) view.findViewById(R.id.imgbtnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // A new client is created on every tap. Its request runs in the background through
            // enqueue, so the UI thread is not blocked.
            final OkHttpClient client = new OkHttpClient();
            final String adjusted_email = edtxtEmail.getText().toString().replaceAll(" ","");

            MainActivity.functions.sendEventAnalytics("contact_us", "send_form_click");

            // An invalid email clears the field and shows a toast. The message check below still
            // runs independently, so both toasts can appear from one tap.
            if (!isValidEmail(adjusted_email)){
                edtxtEmail.setText(null);
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_email),
                        Toast.LENGTH_LONG).show();
                MainActivity.functions.sendEventAnalytics("contact_us", "send_form_error_invalid_email");
            }

            // The raw length is counted, spaces included. For example, "hi there" has 8
            // characters, so it is rejected and the field is cleared.
            if(edtxtMessage.getText().toString().length() < 10) {
                edtxtMessage.setText(null);
                Toast.makeText(getActivity(), getResources().getString(R.string.enter_valid_message),
                        Toast.LENGTH_LONG).show();
                MainActivity.functions.sendEventAnalytics("contact_us", "send_form_error_invalid_message");
            }

            else if (isValidEmail(adjusted_email)) {

                // The form sends the channel name as "id", the space-stripped email, and the
                // message text exactly as typed.
                RequestBody formBody = new FormEncodingBuilder()
                        .add("id", channelname)
                        .add("email", adjusted_email)
                        .add("message", edtxtMessage.getText().toString())
                        .build();

                Request request = new Request.Builder()
                        .url(API.getContactFormSubmitURL())
                        .post(formBody)
                        .build();

                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // The callback can arrive after the fragment has left its activity.
                        // Returning early avoids calling runOnUiThread on a null activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // OkHttp delivers callbacks on a background thread, and Toast and view
                        // updates must run on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong),
                                        Toast.LENGTH_LONG).show();
                                MainActivity.functions.sendEventAnalytics("contact_us", "send_form_failed");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        // Only the status code is used. The body is closed immediately so the
                        // connection is released, and it happens before the early return, so the
                        // body is closed even when detached.
                        response.body().close();
                        if (getActivity() == null) {
                            return;
                        }

                        // isSuccessful is true only for 2xx status codes. Any other status gets
                        // the same toast and event as a network failure.
                        if (!response.isSuccessful()){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.something_went_wrong),
                                            Toast.LENGTH_LONG).show();
                                    MainActivity.functions.sendEventAnalytics("contact_us", "send_form_failed");
                                }
                            });
                        }
                        else {
                            // Fields are cleared, the keyboard hidden and success reported for
                            // the address that was sent.
                            if (isValidEmail(adjusted_email)) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        edtxtEmail.setText(null);
                                        edtxtMessage.setText(null);

                                        // The keyboard is hidden using the window token of the
                                        // activity's decor view, so no particular focused field is
                                        // needed.
                                        InputMethodManager im = (InputMethodManager) getActivity()
                                                .getApplicationContext()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        im.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
                                                        .getWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);

                                        Toast.makeText(getActivity(), getResources().getString(R.string.message_sent),
                                                Toast.LENGTH_LONG).show();
                                        MainActivity.functions.sendEventAnalytics("contact_us", "send_form_success");
                                    }
                                });
                            }
                        }
                    }
                });
            }
            }
        });

        // The send button background follows the message length, using the same 10-character
        // threshold as the send check. This changes only the button's look. The button stays
        // clickable and the length is checked again on tap.
        edtxtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(edtxtMessage.getText().length() < 10)
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send);
                else
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send_active);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edtxtMessage.getText().length() < 10)
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send);
                else
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send_active);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edtxtMessage.getText().length() < 10)
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send);
                else
                    btnSend.setBackgroundResource(R.drawable.bg_btn_send_active);
            }
        });

        // Tapping a field makes it focusable and enabled again and sets its text colour to black.
        edtxtEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                edtxtEmail.setFocusableInTouchMode(true);
                edtxtEmail.setEnabled(true);
                edtxtEmail.setTextColor(Color.parseColor("#000000"));
            }
        });

        edtxtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                edtxtMessage.setFocusableInTouchMode(true);
                edtxtMessage.setEnabled(true);
                edtxtMessage.setTextColor(Color.parseColor("#000000"));
            }
        });

        // A single regular typeface is shared by the form views and passed to prepareSocialView
        // for every link row.
        Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        txtSendMessage.setTypeface(tfRegular);
        txtSendHeader.setTypeface(tfRegular);
        edtxtMessage.setTypeface(tfRegular);
        edtxtEmail.setTypeface(tfRegular);

        String txt = "";

        // "tr" puts the channel name before the header string, while "en" and "fr" put it after.
        // Any other language value leaves the header empty.
        if(getResources().getString(R.string.language).equals("tr"))
            txt = channelname + " " + getResources().getString(R.string.contact_us_form_header);

        else if(getResources().getString(R.string.language).equals("en"))
            txt = getResources().getString(R.string.contact_us_form_header) + " " + channelname;

        else if(getResources().getString(R.string.language).equals("fr"))
            txt = getResources().getString(R.string.contact_us_form_header) + " " + channelname;

        txtSendHeader.setText(txt);

        // The channel link row is always shown. Each social row is shown only if its stored value
        // passes the length check in prepareSocialView.
        prepareSocialView(belrotoUrl, layoutBelroto, txtBelroto, tfRegular);
        prepareSocialView(socialFacebook, layoutFacebook, txtFacebook, tfRegular);
        prepareSocialView(socialTwitter, layoutTwitter, txtTwitter, tfRegular);
        prepareSocialView(socialGoogle, layoutGoogle, txtGoogle, tfRegular);
        prepareSocialView(socialInstagram, layoutInstagram, txtInstagram, tfRegular);
        prepareSocialView(socialWebsite, layoutWebsite, txtWebsite, tfRegular);
    }

    /**
     * Do customization on social components if url value is correct.
     * @param socialtag Social value to set on text view.
     * @param socialLayout LinearLayout.
     * @param socialText TextView.
     * @param font Font style.
     */
    public void prepareSocialView(final String socialtag, LinearLayout socialLayout,
                                  TextView socialText, Typeface font){

        // null or anything under 2 characters hides the whole row with GONE, so it takes no space.
        // The default "" from preferences therefore hides unset links.
        if(socialtag != null && socialtag.length() >= 2){
            socialText.setText(socialtag);
            socialText.setTypeface(font);

            socialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The stored value is used unchanged as the intent target. It must be a
                    // complete URI, with a scheme, that some installed app can open.
                    Uri uri = Uri.parse(socialtag);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }

        else
            socialLayout.setVisibility(View.GONE);
    }

    /**
     * Control whether an email is valid or not.
     * @param target Email address of user.
     * @return Valid or not in a boolean value.
     */
    public static boolean isValidEmail(CharSequence target) {

        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
