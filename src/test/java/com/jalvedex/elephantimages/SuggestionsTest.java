package com.jalvedex.elephantimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvedex.elephantimages.appactivities.MainActivity;
import com.jalvedex.elephantimages.model.suggestions.Suggestion;
import com.jalvedex.elephantimages.model.suggestions.SuggestionRepository;
import com.jalvedex.elephantimages.utils.SuggestionsUpdater;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SuggestionsTest extends AppTestCase {
    private SharedPreferences prefs;

    // the app's own start fetches the suggestions, as nothing is stored yet; the test goes on once
    // that task is done
    @Before
    public void firstStartFetched() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> prefs.contains("suggestionEntries") && tasks.getActiveCount() == 0);
    }

    @Test
    public void firstStartStoresThisDevelopersAppsAndTheDrawerListsThemOnTheEvent() throws Exception {
        JSONArray stored = new JSONObject(prefs.getString("suggestionEntries", "")).getJSONArray("suggestionEntries");
        assertEquals(3, stored.length());
        for (int i = 0; i < stored.length(); i++) {
            assertEquals("Example Apps ..play", stored.getJSONObject(i).getString("developer_store_id"));
        }

        prefs.edit().remove("suggestionEntries").commit();
        MainActivity activity = launch(MainActivity.class, null).get();
        RecyclerView list = activity.findViewById(R.id.suggestedAppsRecycleView);
        assertEquals(0, list.getAdapter().getItemCount());
        ImageApp.suggestionsUpdater.updateSuggestionsIfNeeded();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Puzzle", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());
        waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.iconimage)).getDrawable() != null);
    }

    @Test
    public void onlyALongJsonAnswerIsStoredAndNothingIsFetchedWithinADayOrOffline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String stored = prefs.getString("suggestionEntries", "");
        String[] answer = {stored};
        int[] fetches = {0};
        SuggestionsUpdater updater = new SuggestionsUpdater(app) {
            @Override
            public String fetchSuggestionsJson() {
                fetches[0]++;
                return answer[0];
            }
        };
        updater.updateSuggestionsIfNeeded();
        assertEquals(0, fetches[0]);

        long now = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        prefs.edit().putLong("seggestionsTimeKey", now - 1440).commit();
        updater.updateSuggestionsIfNeeded();
        assertEquals(1, fetches[0]);
        assertTrue(prefs.getLong("seggestionsTimeKey", 0) >= now);

        for (String rejected : new String[] {"{\"suggestionEntries\": []}", "<html>server.example is busy</html>"}) {
            prefs.edit().remove("suggestionEntries").commit();
            answer[0] = rejected;
            updater.updateSuggestionsIfNeeded();
            assertFalse(prefs.contains("suggestionEntries"));
        }
        assertEquals(3, fetches[0]);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        updater.updateSuggestionsIfNeeded();
        assertEquals(3, fetches[0]);
    }

    @Test
    public void repositoryGivesTheEntriesReadBeforeABrokenOne() {
        prefs.edit().putString("suggestionEntries", "{\"suggestionEntries\": [{\"s_appname\": \"Notes\", "
                + "\"s_appid\": \"com.example.notes\", \"s_appicon_address\": \"https://server.example/n.png\", "
                + "\"developer_store_id\": \"Example Apps ..play\"}, {\"s_appname\": \"Broken\"}]}").commit();
        List<Suggestion> suggestions = SuggestionRepository.getInstance().getSuggestions();
        assertEquals(1, suggestions.size());
        assertEquals("com.example.notes", suggestions.get(0).appId);
        assertEquals("https://server.example/n.png", suggestions.get(0).iconUrl);
    }
}
