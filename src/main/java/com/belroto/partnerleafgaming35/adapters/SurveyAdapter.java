/*
 * Renders the options of a poll as rows, each with a label, a checkbox, a percentage bar and a
 * percentage text. The stored vote marker for the current poll id decides whether results appear.
 * With no marker, results stay hidden. With a marker, results show only when the poll's showVotes
 * setting is "true"; otherwise unchosen options are dimmed. Taps on options whose status is false
 * go to the Listener set through setListener.
 */
package com.belroto.partnerleafgaming35.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.core.animcblib.AnimCheckBox;
import com.belroto.core.dblib.PrefsManager;
import com.belroto.core.valuebarlib.ValueBar;
import com.belroto.partnerleafgaming35.R;
import com.belroto.partnerleafgaming35.activities.MainActivity;
import com.belroto.partnerleafgaming35.models.SurveyItem;
import com.belroto.partnerleafgaming35.utils.Theme;

import java.util.ArrayList;

public class SurveyAdapter extends ArrayAdapter<SurveyItem> {
    public ArrayList<SurveyItem> data = new ArrayList<>();
    int layoutResourceId;
    Context context;
    Listener listener;
    Typeface tfMedium, tfRegular;
    PrefsManager localStorage;
    GradientDrawable shape;
    LayoutInflater inflater;

    public SurveyAdapter(Context context, int layoutResourceId, ArrayList<SurveyItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;

        try {
            tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        localStorage = new PrefsManager(context);
        // Overwrites the shared static Theme background color with the stored value, keeping the
        // current value when none is stored; every other reader of that field sees the change.
        Theme.DARK_VIBRANT_BACKGROUND = localStorage.getInt("Theme.DARK_VIBRANT_BACKGROUND", Theme.DARK_VIBRANT_BACKGROUND);
        shape = new GradientDrawable();
        shape.setCornerRadius(8);
        shape.setColor(Theme.DARK_VIBRANT_BACKGROUND);

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        inflater = ((Activity) context).getLayoutInflater();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        final SurveyItem surveyItem = data.get(position);

        // convertView is ignored and each row is inflated anew, so the visibility, alpha and
        // checked states set below never carry over from another position.
        convertView = inflater.inflate(layoutResourceId, parent, false);

        holder = new ViewHolder();
        // Set up the ViewHolder
        holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
        holder.valueBar = (ValueBar) convertView.findViewById(R.id.valueBar);
        holder.animCheckBox = (AnimCheckBox) convertView.findViewById(R.id.animCheckBox);
        holder.txtSurveyItem = (TextView) convertView.findViewById(R.id.txtSurveyItem);
        holder.txtPercentage = (TextView) convertView.findViewById(R.id.txtPercentage);

        if (tfMedium != null) {
            holder.txtSurveyItem.setTypeface(tfMedium);
            holder.txtPercentage.setTypeface(tfMedium);
        }

        holder.txtSurveyItem.setText(surveyItem.getLabel());

        // Only options whose status is false get a click handler; the handler notifies the
        // listener with the option id and position first, then checks the box locally.
        if (!surveyItem.isStatus()) {

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickedSurvey(surveyItem.getId(), position);
                    holder.animCheckBox.setChecked(true);
                }
            });

        }

        // The key joins "survey_voted_" with the current poll id; an empty or missing value means
        // no vote is recorded, so results are hidden and the box is unchecked without animation.
        if (localStorage.getString("survey_voted_" + MainActivity.CD.channelDetailsObject.get("settings.poll.id"), "").equals("")) {

            holder.valueBar.setVisibility(View.INVISIBLE);
            holder.txtPercentage.setVisibility(View.INVISIBLE);
            holder.animCheckBox.setClickable(false);
            holder.animCheckBox.setChecked(false, false);

        } else {

            // showVotes is compared as the string "true"; any other value falls to the branch that
            // hides the bar and percentage.
            if (MainActivity.CD.channelDetailsObject.get("settings.poll.showVotes").equals("true")) {

                valueBarInitialize(holder.valueBar, surveyItem.getPercentage());
                holder.animCheckBox.setClickable(false);
                holder.valueBar.setValue(surveyItem.getPercentage());
                // The percent sign comes first: a percentage of 42 shows as "%42".
                holder.txtPercentage.setText("%" + surveyItem.getPercentage());

                if (surveyItem.isStatus()) {
                    holder.animCheckBox.setChecked(true, true);
                } else {
                    holder.animCheckBox.setChecked(false, false);
                }

            } else {

                holder.valueBar.setVisibility(View.INVISIBLE);
                holder.txtPercentage.setVisibility(View.INVISIBLE);
                holder.animCheckBox.setClickable(false);

                if (surveyItem.isStatus()) {
                    holder.animCheckBox.setChecked(true, true);
                } else {
                    holder.animCheckBox.setChecked(false, false);
                    // Dimming to half alpha happens only in the hidden-results branch, and only
                    // for options whose status is false.
                    holder.mainLayout.setAlpha(0.5f);
                }
            }
        }

        return convertView;
    }


    /**
     * Makes the bar a display-only gauge from 0 to 100 in steps of 1, with no labels or border and
     * grey colors. It then animates from 0 to the percentage with a duration argument of 1000, and
     * getView sets the same value right after this call.
     */
    public void valueBarInitialize(ValueBar valueBar, int percentage) {

        valueBar.setDrawMinMaxText(false);
        valueBar.setDrawValueText(false);
        valueBar.setClickable(false);
        valueBar.setTouchEnabled(false);
        valueBar.setDrawBorder(false);
        valueBar.setInterval(1f);
        valueBar.setMinMax(0f, 100f);
        valueBar.setOverlayColor(Color.parseColor("#A9A9A9"));
        valueBar.setColor(Color.parseColor("#A9A9A9"));
        valueBar.animate(0f, percentage, 1000);

    }

    public interface Listener {
        void onClickedSurvey(String id, int position);
    }

    static class ViewHolder {
        RelativeLayout mainLayout;
        TextView txtSurveyItem, txtPercentage;
        AnimCheckBox animCheckBox;
        ValueBar valueBar;
    }

}
