// Stand-in for Google Mobile Ads' reward item (obfuscated t7.c90), written for this build.
package t7;

import com.google.android.gms.ads.rewarded.RewardItem;

public class c90 implements RewardItem {
}
