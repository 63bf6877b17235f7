package com.jalvedex.elephantimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvedex.elephantimages.appactivities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingsFragmentTest extends AppTestCase {
    private MainActivity activity;

    // the settings screen, opened from the drawer
    private void openSettings() {
        activity = launch(MainActivity.class, null).get();
        tap(activity.findViewById(R.id.mainRecycleView), 2);
        idle(500);
    }

    private void click(int view) {
        activity.findViewById(view).performClick();
        idle(100);
    }

    @Test
    public void versionShowsAndTheDownloadSizeIsStoredAndShownAgain() {
        openSettings();
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.versionNameTextView)).getText().toString());
        assertEquals(R.id.radioMedium, ((RadioGroup) activity.findViewById(R.id.radioDownloadSize)).getCheckedRadioButtonId());
        click(R.id.radioLarge);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_DOWNLOAD_SIZE", 0));

        openSettings();
        assertEquals(R.id.radioLarge, ((RadioGroup) activity.findViewById(R.id.radioDownloadSize)).getCheckedRadioButtonId());
    }

    @Test
    public void clearCacheDeletesPicassosCacheAndToastsOnlyWhenThereIsOne() throws Exception {
        File cache = new File(app.getCacheDir(), "picasso-cache");
        new File(cache, "journal").mkdirs();
        assertTrue(new File(cache, "picture").createNewFile());
        openSettings();
        click(R.id.clearCacheTextView);
        assertFalse(cache.exists());
        assertEquals("pqxqfqp_Omotq", ShadowToast.getTextOfLatestToast());

        click(R.id.clearCacheTextView);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void feedbackStartsTheMailChooserAndPrivacyShowsItsDialog() {
        openSettings();
        click(R.id.feedbackLayout);
        Intent chooser = nextStartedActivity();
        assertEquals("fdmzerqd_nk_qymux", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("rQQP_NMOWftq_mbb_zmyq", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("kagd_hmxgmnxq_rqqpnmow", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.privacyTextView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
