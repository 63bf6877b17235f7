/*
 * Refreshes the suggested-app JSON kept in default shared preferences, at most once per day.
 * updateSuggestionsIfNeeded seeds a version key and starts an AsyncTask. Its background step uses
 * a stored minute timestamp to decide whether to download, then saves valid text under
 * "suggestionEntries" with a new timestamp, which SuggestionRepository reads. Its main-thread step
 * posts an EventBus notification only when new text was saved.
 */
package com.jalvedex.elephantimages.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

public class SuggestionsUpdater
{
	public SharedPreferences prefs = null;
	public Context context = null;

	public SuggestionsUpdater(Context context)
	{
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String fetchSuggestionsJson()
	{
		String suggestionsURL = "https://server.example/AppsRelated/android/get_suggestions_in_json.php";
		String suggestionsJson = "";
		try
		{
			String storeID = "Example Apps " + ".." + "play";
			// The store id is URL-encoded into a single GET query parameter.
			String dataToBeSent = "developer_store_id=" + URLEncoder.encode(storeID, "UTF-8");
			suggestionsURL = suggestionsURL + "?" + dataToBeSent;
			// Any failure is caught, and the method returns an empty string, which the length
			// check in the task rejects.
			suggestionsJson = NetworkUtils.fetchUrl(suggestionsURL);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return suggestionsJson;
	}


	public void updateSuggestionsIfNeeded()
	{
		if (!prefs.contains("version"))
		{
			// Written only when absent; an existing value is never changed here.
			prefs.edit().putInt("version", 1).apply();
		}

		SuggestionsUpdateTask task = new SuggestionsUpdateTask();
		task.execute();
	}


	class SuggestionsUpdateTask extends AsyncTask<Void, Void, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			Boolean result = false;
			// Timestamps are whole minutes since the epoch.
			long currentTime = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
			long timeDiff = 0;
			// On the first run the timestamp is set to now and timeDiff stays 0, so a download
			// happens only because no entries are stored yet.
			if (!prefs.contains("seggestionsTimeKey"))
			{
				prefs.edit().putLong("seggestionsTimeKey", currentTime).commit();
			} else
			{
				long value = prefs.getLong("seggestionsTimeKey", 0);
				// For example, stored 1000 and now 2500 give a difference of 1500, which is at
				// least 1440, so a refresh follows.
				timeDiff = Math.abs(currentTime - value);
			}
			// refresh when nothing is stored yet or the stored entries are a day (1440 minutes) old
			if ((!prefs.contains("suggestionEntries")) || (timeDiff >= 1440))
			{
				if (NetworkUtils.isNetworkAvailable(context))
				{
					String suggestionsJson = fetchSuggestionsJson();
					// Responses of 27 characters or fewer are treated as containing no data.
					if (suggestionsJson.length() > 27)
					{
						if (NetworkUtils.isValidJson(suggestionsJson))
						{
							prefs.edit().putString("suggestionEntries", suggestionsJson).apply();
							// The timestamp moves forward only after a successful save, so a
							// failed or offline attempt is retried on the next call.
							prefs.edit().putLong("seggestionsTimeKey", currentTime).commit();
							result = true;
						}
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean updated)
		{
			super.onPostExecute(updated);
			if (updated)
			{
				// Runs on the main thread, so the listeners run there synchronously.
				EventBus.getInstance().post("Notification_SuggestionEntriesUpdatedInPreferences");
			}
		}
	}

}
