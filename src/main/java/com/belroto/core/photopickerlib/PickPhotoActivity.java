/*
 * Builds its screen in code rather than from a layout. It reads the span count (3 when absent) and
 * an optional toolbar colour from the launching intent. It then loads every image path from
 * MediaStore into one list, shared by the grid's adapter and its click listener, and shows the
 * images in a GridView of square cells. A tap puts that single path into a fresh list, sets it as
 * the RESULT_OK result and finishes.
 */
package com.belroto.core.photopickerlib;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's images, newest first, in a grid of the given span count; a tap returns the
 * image's path under {@link PickConfig#EXTRA_STRING_ARRAYLIST}. Back returns RESULT_CANCELED.
 */
public class PickPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int spanCount = getIntent().getIntExtra(PickConfig.EXTRA_SPAN_COUNT, 3);
        String color = getIntent().getStringExtra(PickConfig.EXTRA_TOOLBAR_COLOR);
        // An empty or absent colour keeps the theme's bar; Color.parseColor throws
        // IllegalArgumentException on a string it can't parse.
        if (!TextUtils.isEmpty(color) && getSupportActionBar() != null)
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));

        final ArrayList<String> paths = new ArrayList<>();
        // The query asks only for the file path column, so getString(0) below reads that path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the grid then shows no cells.
        if (cursor != null) {
            while (cursor.moveToNext())
                paths.add(cursor.getString(0));
            cursor.close();
        }

        // Each cell is square, with its side the screen width split evenly by column, e.g. 1080 px
        // over 3 columns gives 360 px cells.
        final int size = getResources().getDisplayMetrics().widthPixels / spanCount;
        GridView grid = new GridView(this);
        grid.setNumColumns(spanCount);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its size and crop, so only a newly made cell needs them
                // set; Glide then loads the current path into either kind.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(PickPhotoActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(PickPhotoActivity.this).load(new File(getItem(position))).centerCrop().into(imageView);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(PickConfig.EXTRA_STRING_ARRAYLIST, picked));
                finish();
            }
        });
        setContentView(grid);
    }
}
