/*
 * Settings screen offering a download-size choice, a cache-clearing action, a feedback email
 * chooser, a privacy-policy dialog and the app's version name. The download-size choice is saved
 * as 0 or 1 under KEY_DOWNLOAD_SIZE in the default shared preferences. onCreateView inflates the
 * layout once, finds the views, restores the saved choice, and only then attaches the click and
 * change listeners. Each listener calls one of the public action methods.
 */
package com.jalvedex.elephantimages.appactivities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.jalvedex.elephantimages.ImageApp;
import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.utils.NetworkUtils;

import java.io.File;

public class SettingsFragment extends Fragment {

    // View
    private View rootView = null;

    // Download Size
    private SharedPreferences preferences;
    private RadioGroup downloadSizeGroup;

    // Cache clearing
    private TextView clearCacheView;

    // Privacy View
    private TextView privacyView;

    // Feedback
    private LinearLayout feedbackView;

    // App Versioning
    private TextView versionTextView;

    /**
     * SHARED PREFERENCE FUNCTIONS
     */
    // Download Size Options
    private void restoreDownloadSizeSelection() {
        // On first use this stores 0 (medium) with commit, which writes synchronously, so the key
        // exists from then on.
        if (!preferences.contains("KEY_DOWNLOAD_SIZE")) {
            preferences.edit().putInt("KEY_DOWNLOAD_SIZE", 0).commit();
        }

        // Read after the default is written, so 0 is returned on first use. Values other than 0 or
        // 1 match no case and leave the group as inflated.
        int downloadSize = preferences.getInt("KEY_DOWNLOAD_SIZE", 0);

        // 0 = medium, 1 = large
        switch (downloadSize) {
            case 0:
                downloadSizeGroup.check(R.id.radioMedium);
                break;
            case 1:
                downloadSizeGroup.check(R.id.radioLarge);
                break;
        }
    }

    /**
     * SETUP VIEWS ON CREATE
     */
    private void setupListeners() {
        // Download Options
        downloadSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs only for changes the user makes, because restoreDownloadSizeSelection
                // checks the saved button before this listener is attached.
                onDownloadSizeChanged(group, checkedId);
            }
        });

        // CacheView
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });

        // Feedback View
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });

        // Privacy View
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });
    }

    /**
     * CLEAR CACHE
     */
    // Clear app cache
    public void clearCache() {

        // Only the picasso-cache folder under the app's cache directory is removed. The toast
        // appears whenever that folder existed, whatever deleteDirectory does.
        File cachePath = new File(ImageApp.getInstance().getCacheDir(), "picasso-cache");
        if (cachePath.exists() && cachePath.isDirectory()) {
            NetworkUtils.deleteDirectory(cachePath);
            // Notify user
            Toast.makeText(getActivity(), R.string.pqxqfqp_Omotq, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * HANDLE BUTTON ACTION
     */
    // Download Size
    public void onDownloadSizeChanged(RadioGroup group, int checkedId) {
        // Maps the two radio ids to the stored values 0 and 1, and apply writes in the background.
        // Any other id, such as -1 when nothing is checked, changes nothing.
        if (checkedId == R.id.radioMedium) {
            preferences.edit().putInt("KEY_DOWNLOAD_SIZE", 0).apply();
        } else if (checkedId == R.id.radioLarge) {
            preferences.edit().putInt("KEY_DOWNLOAD_SIZE", 1).apply();
        }
    }

    // Send Feedback
    public void sendFeedback() {
        // The subject joins two string resources. The recipient URI is a string-resource prefix
        // followed by the address, and wrapping ACTION_SENDTO in a chooser lets the user pick the
        // app that handles it.
        String subject = getString(R.string.rQQP_NMOW) + getString(R.string.ftq_mbb_zmyq);
        String body = getString(R.string.kagd_hmxgmnxq_rqqpnmow);
        String title = getString(R.string.fdmzerqd_nk_qymux);
        // Prep Intent
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.ymux_fa) + "feedback@mail.example"));
        // Add Extras
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // Start App
        startActivity(Intent.createChooser(emailIntent, title));
    }

    // Privacy Policy
    public void showPrivacyPolicy() {
        // Builds the policy text from string resources, some wrapped in paragraph tags. It loads
        // the text into a WebView as UTF-8 HTML and shows that as the dialog's content, with one
        // button that dismisses it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        alertDialog.setTitle(getString(R.string.bduhmok_baxuok));

        // WebView content
        WebView wv = new WebView(getActivity());
        // HTML content
        String content = getString(R.string.bduhmok_m) +
                getString(R.string.bduhmok_n) +
                getString(R.string.bduhmok_o) +
                "<p>" + getString(R.string.bduhmok_p) + "</p>" +
                getString(R.string.bduhmok_q) + "</p>" +
                getString(R.string.bduhmok_r) + "</p>" +
                "<p>" + getString(R.string.bduhmok_s) + "</p>" +
                "<p>" + getString(R.string.bduhmok_t) + "</p>" +
                "<p>" + getString(R.string.bduhmok_u) + "</p>" +
                "<p>" + getString(R.string.bduhmok_v) + "</p>" +
                "<p>" + getString(R.string.bduhmok_w) + "</p>" +
                "<p>" + getString(R.string.bduhmok_x) + "</p>";

        wv.loadData(content, "text/html", "utf-8");

        alertDialog.setView(wv);// display html formatted privacy text
        alertDialog.setPositiveButton(R.string.oxaeq, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }


    /**
     * LIFECYCLE EVENTS
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call, and later calls return the cached
        // rootView. Preference reads, version lookup and listener setup therefore happen once per
        // fragment instance. restoreDownloadSizeSelection needs preferences and downloadSizeGroup
        // assigned before it runs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.rdmsyqzf_eqffuzse, container, false);

            // Get Default Shared Preferences
            preferences = PreferenceManager.getDefaultSharedPreferences(ImageApp.getInstance());

            // Get App Versioning (Version Name)
            versionTextView = (TextView) rootView.findViewById(R.id.versionNameTextView);
            // Shows the version name of the installed package; if the package lookup throws
            // NameNotFoundException, "1.0" is shown instead.
            String version = null;
            try {
                PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "1.0";
            }
            versionTextView.setText(version);

            // Get Download Size Setting
            downloadSizeGroup = (RadioGroup) rootView.findViewById(R.id.radioDownloadSize);

            // Get Clear Cache Setting
            clearCacheView = (TextView) rootView.findViewById(R.id.clearCacheTextView);

            // Get Feedback
            feedbackView = (LinearLayout) rootView.findViewById(R.id.feedbackLayout);

            // Get Privacy View
            privacyView = (TextView) rootView.findViewById(R.id.privacyTextView);

            // Restore Selections
            restoreDownloadSizeSelection();

            // Setup Listeners
            setupListeners();
        }

        return rootView;
    }
}
