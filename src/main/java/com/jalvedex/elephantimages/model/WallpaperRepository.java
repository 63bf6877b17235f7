/*
 * Process-wide store of two wallpaper lists: the full catalog, parsed from a bundled asset, and
 * the favorites, kept in a private app file. loadWallpapers must run for a list before that list
 * is read, since both fields start null and each load replaces its list with a new one. The
 * favorite methods match wallpapers by id rather than by object identity. saveFavorites writes the
 * favorites list as an array of id-only objects, which loadWallpapers(true) reads back.
 */
package com.jalvedex.elephantimages.model;

import android.content.Context;

import com.jalvedex.elephantimages.ImageApp;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperRepository {
    private static WallpaperRepository instance;
    /**
     * Null until loadWallpapers(false) runs.
     */
    public ArrayList<Wallpaper> wallpapers;
    /**
     * Null until loadWallpapers(true) runs, and every favorite method dereferences it.
     */
    public ArrayList<Wallpaper> favorites;

    public static synchronized WallpaperRepository getInstance() {
        if (instance == null) {
            instance = new WallpaperRepository();
        }
        return instance;
    }

    public void addFavorite(Wallpaper wall) {
        // Duplicates are detected by id, so adding the same wallpaper twice leaves one entry.
        if (!this.isFavorite(wall)) {
            this.favorites.add(wall);
        }
    }

    public boolean isFavorite(Wallpaper wall) {
        for (Wallpaper fav : this.favorites) {
            if (fav.id == wall.id) {
                return true;
            }
        }
        return false;
    }

    public void loadWallpapers(boolean favorites) {
        try {
            BufferedReader reader;
            if (favorites) {
                // The list is replaced before the file is opened. On first use, when favorite.json
                // does not exist yet, the FileNotFoundException is caught and favorites is left as
                // an empty list rather than null.
                this.favorites = new ArrayList<>();
                FileInputStream is = ImageApp.getInstance().openFileInput("favorite.json");
                InputStreamReader isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
            } else {
                this.wallpapers = new ArrayList<>();
                InputStream is = ImageApp.getInstance().getAssets().open("wallpapers.json");
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            }

            StringBuilder text = new StringBuilder();

            String line;
            // Lines are joined without separators, which JSON tolerates because newlines between
            // tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();

            JSONArray array;
            // The favorites file is a bare array, while the catalog is an object whose "data"
            // field holds the array.
            if (favorites) {
                array = new JSONArray(text.toString());
            } else {
                JSONObject jObject = new JSONObject(text.toString());
                array = jObject.getJSONArray("data");
            }

            // A JSON error partway through jumps to the catch and keeps the entries already added.
            for (int i = 0; i < array.length(); ++i) {
                JSONObject pictureInJson = array.getJSONObject(i);
                Wallpaper wallpaper = new Wallpaper(pictureInJson);
                if (favorites) {
                    this.favorites.add(wallpaper);
                } else {
                    this.wallpapers.add(wallpaper);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void removeFavorite(Wallpaper wall) {
        for (int i = 0; i < this.favorites.size(); ++i) {
            // Removes only the first entry with a matching id; the break stops the loop before
            // index shifting matters.
            if (this.favorites.get(i).id == wall.id) {
                this.favorites.remove(i);
                break;
            }
        }
    }

    /**
     * Overwrites favorite.json in private mode with the whole current list.
     */
    public void saveFavorites() {
        // Only ids are written; the image URLs are rebuilt by the Wallpaper constructor when the
        // file is loaded.
        JSONArray array = new JSONArray();

        for (int i = 0; i < this.favorites.size(); ++i) {
            Wallpaper wall = this.favorites.get(i);
            array.put(wall.toJson());
        }

        FileOutputStream fos = null;
        try {
            fos = ImageApp.getInstance().openFileOutput("favorite.json", Context.MODE_PRIVATE);
            fos.write(array.toString().getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
