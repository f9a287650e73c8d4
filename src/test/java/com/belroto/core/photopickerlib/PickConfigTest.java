/*
 * Runs the photo picker end to end under Robolectric. The builder launches PickPhotoActivity for a
 * result, and a fake media provider supplies one image. Tapping the first grid cell must then
 * finish the picker with RESULT_OK and that image's path.
 */
package com.belroto.core.photopickerlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickConfigTest {

    /** Stands in for the device's media provider with one image row. */
    public static class OneImageProvider extends ContentProvider {
        /**
         * The query ignores its projection, selection and order, and returns the same one-row
         * cursor with only the DATA column.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/one.jpg"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void builderStartsPickerAndTapReturnsPath() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PickConfig.Builder(activity).pickMode(PickConfig.MODE_SINGLE_PICK).spanCount(3).toolbarColor("").build();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PickPhotoActivity.class.getName(), started.intent.getComponent().getClassName());
        // The builder must start the picker with this request code.
        assertEquals(10607, started.requestCode);

        // Registered before the picker is built, so the picker's media query receives the single
        // fake row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OneImageProvider());
        ActivityController<PickPhotoActivity> picker = Robolectric.buildActivity(PickPhotoActivity.class, started.intent).setup();
        // The test expects the content view to be the grid itself, with the column count taken
        // from spanCount(3).
        GridView grid = (GridView) shadowOf(picker.get()).getContentView();
        assertEquals(3, grid.getNumColumns());
        // Runs pending main-thread work so the loaded row is in the grid before the tap.
        ShadowLooper.idleMainLooper();
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        Intent result = shadowOf(picker.get()).getResultIntent();
        // The result extra must hold exactly the provider's one path.
        assertEquals(Collections.singletonList("/sdcard/DCIM/one.jpg"), result.getStringArrayListExtra("extra_string_array_list"));
    }
}
