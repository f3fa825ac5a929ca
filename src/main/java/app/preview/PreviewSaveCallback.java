/*
 * After a rewarded ad on the preview screen, decides what to save and starts the save. Each
 * dismissal or failure to show requests the next rewarded ad. A dismissal with rewardEarned set
 * clears the flag, then picks a file, MIME type and source URL from rewardType and mediaType and
 * passes them to mediaSaver.startSave.
 */
package app.preview;

import com.renritix.tiklive.PreviewActivity;

import java.io.File;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class PreviewSaveCallback extends FullScreenContentCallback {

    public final PreviewSaveLoadCallback owner;

    public PreviewSaveCallback(PreviewSaveLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        PreviewActivity.loadRewardedAd(owner.activity);
        if (owner.activity.rewardEarned) {
            // Clearing the flag first keeps a later dismissal without a new reward from saving
            // again.
            owner.activity.rewardEarned = false;
            File mediaFile = null;
            String type = null;
            String url = null;
            // rewardType 0 saves the main media: avatar as a .png of type image/png from
            // avatarUrl, live as a .mkv of type video/x-matroska from videoUrl, and video as a
            // .mp4 of type video/mp4 from videoUrl. Any other mediaType leaves type null, so
            // nothing is saved.
            if(owner.activity.rewardType == 0) {
                // File names are a fixed prefix, the username and the current time in
                // milliseconds, placed in the app's external "download" directory.
                mediaFile = new File(owner.activity.getExternalFilesDir("download").getPath(), "TikLive_" + owner.activity.username + "_" + System.currentTimeMillis() +
                        (!owner.activity.mediaType.equals("avatar") ? (owner.activity.mediaType.equals("video") ? ".mp4" : ".mkv") : ".png"));
                switch (owner.activity.mediaType) {
                    case "avatar":
                        type = "image/png";
                        url = owner.activity.avatarUrl;
                        break;
                    case "live":
                        type = "video/x-matroska";
                        url = owner.activity.videoUrl;
                        break;
                    case "video":
                        type = "video/mp4";
                        url = owner.activity.videoUrl;
                        break;
                }
            } else if(owner.activity.rewardType == 1) {
                mediaFile = new File(owner.activity.getExternalFilesDir("download").getPath(), "TikLive_" + owner.activity.username + "_" + System.currentTimeMillis() + ".png");
                if(owner.activity.mediaType.equals("live") || owner.activity.mediaType.equals("video")) {
                    type = "image/png";
                    url = owner.activity.coverUrl;
                }
            } else {
                mediaFile = new File(owner.activity.getExternalFilesDir("download").getPath(), "TikLive_" + owner.activity.username + "_" + System.currentTimeMillis() + ".mp3");
                switch (owner.activity.mediaType) {
                    case "video":
                        type = "audio/mp3";
                        url = owner.activity.audioUrl;
                        break;
                }
            }

            // Every branch assigns a new File, so mediaFile is never null here and type alone
            // decides whether a save starts.
            if(mediaFile != null && type != null) {
                owner.activity.mediaSaver.startSave(type, mediaFile, url);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        PreviewActivity.loadRewardedAd(owner.activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
