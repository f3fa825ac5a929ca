// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener under its obfuscated name (t6.n_2), written for this build.
package t6;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import t7.c90;

public interface n_2 extends OnUserEarnedRewardListener {
    // onUserEarnedReward
    void a(c90 rewardItem);

    @Override
    default void onUserEarnedReward(RewardItem rewardItem) {
        a((c90) rewardItem);
    }
}
