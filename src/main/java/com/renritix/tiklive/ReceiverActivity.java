/*
 * Handles text shared into the app. It accepts only a send intent of type text/plain whose text
 * contains "tiktok.com"; anything else shows a toast and closes the screen. For a valid link it
 * loads the stored favorite usernames, signs the URL and posts it to "/fetch" with a
 * FetchResponseHandler built from this activity. The static handle methods turn a response JSON
 * object into a PreviewActivity intent for one kind of content: video or photo, avatar, or live.
 * The avatar and live handlers also add the username to the stored favorites, and each handler
 * starts the preview and finishes this activity.
 */
package com.renritix.tiklive;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.preview.AppHelper;
import app.preview.FavoritesStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverActivity extends AppCompatActivity {

    public ApiClient api;
    public ArrayList<String> savedUsernames;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receiver);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String sharerUrl = intent.getStringExtra(Intent.EXTRA_TEXT);

        // A non-send intent, or a send with no MIME type, falls through to the final else with the
        // same "link not found" toast.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // A text share without EXTRA_TEXT carries no link, like a share of another type.
            if (type.equals("text/plain") && sharerUrl != null) {
                if (sharerUrl.contains("tiktok.com")) {
                    api = new ApiClient(this);

                    // The avatar and live handlers read this list, so they rely on it being filled
                    // here before the fetch is sent.
                    savedUsernames = new ArrayList<>();
                    if (new FavoritesStore(this).getFavorites() != null) { // Stored usernames may be absent
                        savedUsernames.addAll(new FavoritesStore(this).getFavorites()); // Add all items to our in-memory list
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("url", sharerUrl);
                    params.put("sig", AppHelper.getInstance().sha256Hex("fetch" + sharerUrl + "tiklive"));

                    api.sendPost("/fetch", params, new FetchResponseHandler(this));

                } else {
                    Toast.makeText(ReceiverActivity.this, getString(R.string.not_tik_link), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(ReceiverActivity.this, getString(R.string.link_not_found), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            Toast.makeText(ReceiverActivity.this, getString(R.string.link_not_found), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public static void handleVideoOrPhotoShare(ReceiverActivity activity, JSONObject data) throws JSONException {
        // optString returns an empty string for a missing key, so an absent "type" matches neither
        // branch below.
        String dataType = data.optString("type");

        String username = data.optString("username");
        String avatar = data.optString("avatar");

        String song = data.optJSONObject("music").optString("song");
        String song_title = data.optJSONObject("music").optString("title");
        String song_artist = data.optJSONObject("music").optString("artist");
        String song_cover = data.optJSONObject("music").optString("cover");

        Intent previewIntent = new Intent(activity, PreviewActivity.class);
        previewIntent.putExtra("username", username);
        previewIntent.putExtra("avatar", avatar);
        previewIntent.putExtra("song", song);
        previewIntent.putExtra("songTitle", song_title);
        previewIntent.putExtra("songArtist", song_artist);
        previewIntent.putExtra("songCover", song_cover);
        if (dataType.equals("video")) {
            String video = data.optString("video");
            String cover = data.optString("cover");
            previewIntent.putExtra("type", "video");
            previewIntent.putExtra("video", video);
            previewIntent.putExtra("cover", cover);
        } else {
            // Any type other than "video" or "photo" leaves out the "type" extra, yet the preview
            // is still started with the user and music fields.
            if (dataType.equals("photo")) {
                JSONArray photosArray = data.optJSONArray("photos");
                ArrayList<String> photos = new ArrayList<>();

                // A missing "photos" array gives zero iterations, so an empty list is passed
                // rather than no extra.
                for (int i = 0; i < (photosArray != null ? photosArray.length() : 0); i++) {
                    photos.add(photosArray.getString(i));
                }

                previewIntent.putExtra("type", "photo");
                previewIntent.putStringArrayListExtra("photos", photos);
            }
        }

        activity.startActivity(previewIntent);
        activity.finish();
    }

    public static void handleAvatarShare(ReceiverActivity activity, JSONObject data) {
        String username = data.optString("username");
        String avatar = data.optString("avatar");

        // The check uses the in-memory list, and building a HashSet also drops duplicates already
        // stored; for saved ["a","b"] and username "c", the set {"a","b","c"} is written.
        if (!activity.savedUsernames.contains(username)) {
            ArrayList<String> newList = new ArrayList<>(activity.savedUsernames);
            newList.add(username);
            HashSet<String> set = new HashSet<>(newList);
            new FavoritesStore(activity).setFavorites(set); // Persist the updated username set
            activity.savedUsernames.clear(); // Clear the temporary list
        }

        Intent previewIntent = new Intent(activity, PreviewActivity.class);
        previewIntent.putExtra("type", "avatar");
        previewIntent.putExtra("username", username);
        previewIntent.putExtra("avatar", avatar);
        activity.startActivity(previewIntent);
        activity.finish();
    }

    /**
     * Reads the live-stream link from the "live" field and passes it under the same "video" extra
     * that video shares use.
     */
    public static void handleLiveShare(ReceiverActivity activity, JSONObject data) {
        String username = data.optString("username");
        String avatar = data.optString("avatar");
        String cover = data.optString("cover");
        String video = data.optString("live");

        // Same favorites update as the avatar handler: the username is added and persisted only if
        // it is not already in the loaded list.
        if (!activity.savedUsernames.contains(username)) {
            ArrayList<String> newList = new ArrayList<>(activity.savedUsernames);
            newList.add(username);
            HashSet<String> set = new HashSet<>(newList);
            new FavoritesStore(activity).setFavorites(set); // Persist the updated username set
            activity.savedUsernames.clear(); // Clear the temporary list
        }

        Intent previewIntent = new Intent(activity, PreviewActivity.class);
        previewIntent.putExtra("type", "live");
        previewIntent.putExtra("username", username);
        previewIntent.putExtra("avatar", avatar);
        previewIntent.putExtra("cover", cover);
        previewIntent.putExtra("video", video);
        activity.startActivity(previewIntent);
        activity.finish();
    }
}
