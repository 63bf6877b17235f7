/*
 * Builds the list of suggested apps from JSON text that SuggestionsUpdater stores in default
 * shared preferences under "suggestionEntries". getInstance binds the singleton to the application
 * instance. getSuggestions re-reads and re-parses the stored text on every call and returns a new
 * list, which is empty when nothing is stored.
 */
package com.jalvedex.elephantimages.model.suggestions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvedex.elephantimages.ImageApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionRepository
{
    private static SuggestionRepository instance;
    private Context context = null;

    /**
     * Public, so a repository can also be built on another context besides the singleton.
     */
    public SuggestionRepository(Context context)
    {
        this.context = context;
    }

    public static synchronized SuggestionRepository getInstance()
    {
        if (instance == null)
        {
            instance = new SuggestionRepository(ImageApp.getInstance());
        }
        return instance;
    }

    public List<Suggestion> getSuggestions()
    {
        List<Suggestion> suggestions = new ArrayList<>();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With no stored entries, the method returns an empty list and does no parsing.
        if (prefs.contains("suggestionEntries"))
        {
            String suggestionsJson = prefs.getString("suggestionEntries", "");
            try
            {
                JSONObject object = new JSONObject(suggestionsJson);
                JSONArray entries = object.getJSONArray("suggestionEntries");
                // Each entry needs all four string fields. A missing one makes getString throw,
                // and the catch ends the loop, so the suggestions parsed before the bad entry are
                // still returned.
                for (int i = 0; i < entries.length(); ++i)
                {
                    JSONObject entry = entries.getJSONObject(i);
                    String appName = entry.getString("s_appname");
                    String appID = entry.getString("s_appid");
                    String appIconAddress = entry.getString("s_appicon_address");
                    String storeID = entry.getString("developer_store_id");
                    // Takes the text after the last ".." separator; for "Example Apps ..play" that
                    // is "play".
                    String storeIDonly = storeID.substring(storeID.lastIndexOf("..") + 2);
                    // The store link is derived from the app id alone.
                    String appUrl = "https://play.google.com/store/apps/details?id=" + appID;
                    Suggestion suggestion = new Suggestion(appName, appIconAddress, appID, appUrl);
                    suggestions.add(suggestion);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return suggestions;
    }

}
