package com.jalvedex.elephantimages.appactivities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvedex.elephantimages.R;

/**
 * Hands this app's store link to the system's share chooser and finishes; it has no screen of its
 * own.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The link is built from the running package name, so each build shares the listing for
        // its own application id.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(Intent.createChooser(share, getString(R.string.etmdq)));
        // Finishing right after the chooser starts leaves nothing of this activity behind it on
        // the back stack.
        finish();
    }
}
