/*
 * Holds one wallpaper's numeric id, read from a JSON object, and builds the full-size and
 * thumbnail image addresses from it. toJson writes back only the id, which is all the constructor
 * needs to rebuild the object.
 */
package com.jalvedex.elephantimages.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Wallpaper
{
	public Wallpaper(JSONObject pictureInJson)
	{
		try
		{
			this.id = pictureInJson.getInt("id");
			// If "id" is missing, getInt throws before either address is set, leaving id 0 and
			// both URLs null.
			this.fullUrl = "https://server.example/data/wallpapers/pixabay/allfull/" + id + ".jpg";
			this.thumbUrl = "https://server.example/data/wallpapers/pixabay/allthumbs/" + id + ".jpg";
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public JSONObject toJson()
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("id", this.id);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object;
	}

	public int id;
	public String thumbUrl;
	public String fullUrl;



}
