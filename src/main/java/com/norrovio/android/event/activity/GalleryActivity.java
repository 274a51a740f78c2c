package com.norrovio.android.event.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.CommonConstants;
import com.norrovio.android.gallerylibrary.ImageGallery;

import java.util.ArrayList;

/**
 * Full screen gallery of the images in the extra "image_paths", opened at "images_selected".
 * Thumbnails come from "thumb_paths" (local files) or "thumb_urls" (remote); a thumbnail list is
 * used only when it has one entry per image, otherwise the images themselves are loaded as
 * thumbnails.
 */
public class GalleryActivity extends AppCompatActivity {

    private ImageGallery mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        ArrayList<String> images = getIntent().getStringArrayListExtra(CommonConstants.IMAGE_PATHS);
        ArrayList<String> thumbPaths = getIntent().getStringArrayListExtra(CommonConstants.THUMB_PATHS);
        ArrayList<String> thumbUrls = getIntent().getStringArrayListExtra(CommonConstants.THUMB_URLS);
        if (images == null) {
            images = new ArrayList<String>();
        }

        mGallery = (ImageGallery) findViewById(R.id.galleryView);
        // The start position must be set before the images, since the gallery starts once they
        // are set.
        mGallery.setStartPosition(getIntent().getIntExtra(CommonConstants.IMAGES_SELECTED, 0));

        if (thumbPaths != null && thumbPaths.size() == images.size()) {
            mGallery.setRemoteImages(images, false);
            mGallery.setLocalThumbs(thumbPaths);
        } else if (thumbUrls != null && thumbUrls.size() == images.size()) {
            mGallery.setRemoteImages(images, false);
            mGallery.setRemoteThumbs(thumbUrls);
        } else {
            mGallery.setRemoteImages(images, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGallery.cleanUp();
    }
}
