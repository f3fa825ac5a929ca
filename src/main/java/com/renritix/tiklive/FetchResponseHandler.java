package com.renritix.tiklive;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReceiverActivity's answer to /fetch: routes the item by its "type" to the matching handle*Share
 * method; a failed or unreachable fetch tells the user and finishes the activity.
 */
public class FetchResponseHandler implements ApiClient.ApiCallback {
    public final ReceiverActivity activity;

    public FetchResponseHandler(ReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject data = new JSONObject(response);
            String type = data.optString("type");
            if (type.equals("video") || type.equals("photo")) {
                ReceiverActivity.handleVideoOrPhotoShare(activity, data);
            } else if (type.equals("avatar")) {
                ReceiverActivity.handleAvatarShare(activity, data);
            } else if (type.equals("live")) {
                ReceiverActivity.handleLiveShare(activity, data);
            } else {
                onFailure(response);
            }
        } catch (JSONException | NullPointerException e) {
            // A reply that is not JSON, or a video/photo without its "music" object.
            onFailure(response);
        }
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(activity, "Unable to complete your request. Please try again.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, "Unable to find content. Make sure that the content exists & is not from a private account.", Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
