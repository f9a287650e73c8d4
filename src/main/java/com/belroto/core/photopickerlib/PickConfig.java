package com.belroto.core.photopickerlib;

import android.app.Activity;
import android.content.Intent;

/**
 * The photo picker's settings. {@link Builder#build()} starts {@link PickPhotoActivity} for
 * result with {@link #PICK_REQUEST_CODE}; the chosen paths come back under
 * {@link #EXTRA_STRING_ARRAYLIST}.
 */
public class PickConfig {

    public static final int MODE_SINGLE_PICK = 1;
    public static final int PICK_REQUEST_CODE = 10607;
    public static final String EXTRA_STRING_ARRAYLIST = "extra_string_array_list";
    static final String EXTRA_SPAN_COUNT = "extra_span_count";
    static final String EXTRA_TOOLBAR_COLOR = "extra_toolbar_color";

    public static class Builder {

        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            intent = new Intent(activity, PickPhotoActivity.class);
        }

        // Only MODE_SINGLE_PICK exists, so the mode is not passed on.
        public Builder pickMode(int mode) {
            return this;
        }

        public Builder spanCount(int spanCount) {
            intent.putExtra(EXTRA_SPAN_COUNT, spanCount);
            return this;
        }

        // A colour string such as "#RRGGBB"; an empty one keeps the theme's colour.
        public Builder toolbarColor(String color) {
            intent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public void build() {
            activity.startActivityForResult(intent, PICK_REQUEST_CODE);
        }
    }
}
