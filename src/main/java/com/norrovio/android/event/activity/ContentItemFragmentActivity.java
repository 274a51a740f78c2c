package com.norrovio.android.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.norrovio.android.event.fragment.ContentItemFragment;

/**
 * Hosts a ContentItemFragment whose arguments are this activity's intent extras ("_id",
 * "eventInfo"). The fragment brings the menu and the attachment handling.
 */
public class ContentItemFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            showItem(getIntent());
        }
    }

    /**
     * Started with REORDER_TO_FRONT, so a running instance gets the next item here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showItem(intent);
    }

    private void showItem(Intent intent) {
        ContentItemFragment fragment = new ContentItemFragment();
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
