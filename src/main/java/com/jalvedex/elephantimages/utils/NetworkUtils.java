/*
 * Static helpers with no shared state: a blocking HTTP GET that returns the body as text, a
 * connectivity check, a JSON shape check, a tablet check and a recursive directory delete.
 */
package com.jalvedex.elephantimages.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NetworkUtils
{
	/**
	 * Returns the body of a GET of the URL; any failure, an error status among them, throws.
	 */
	public static String fetchUrl(String url) throws IOException
	{
		InputStream is = new URL(url).openStream();
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1)
			{
				body.write(buffer, 0, count);
			}
			// Decoded once at the end, so a UTF-8 character split across two reads still comes out
			// whole.
			return body.toString("UTF-8");
		} finally
		{
			is.close();
		}
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as offline.
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	// true when the text parses as a JSON object or array
	public static boolean isValidJson(String text)
	{
		try
		{
			Object value = new JSONTokener(text).nextValue();
			// A bare string or number parses without error but gives false; empty or malformed
			// text throws and also gives false.
			return value instanceof JSONObject || value instanceof JSONArray;
		} catch (JSONException e)
		{
			return false;
		}
	}

	public static boolean isTablet(Context context)
	{
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The masked value is a size bucket, so large and xlarge screens both count and an
		// undefined size does not.
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean deleteDirectory(File directory)
	{
		File[] children = directory.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				if (child.isDirectory())
					deleteDirectory(child);
				else
					child.delete();
			}
		}
		// Only this last delete decides the result, and a directory that still holds a child is
		// not deleted.
		return directory.delete();
	}
}
