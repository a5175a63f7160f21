package utility;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad wrapper over the AdLantis, nend and i-mobile ad networks, which are not
 * available here. It takes the same calls and shows no ads; nothing goes to a network.
 */
public class AdClass {

	public void InitAd(Activity activity, LinearLayout layout) {
	}

	public void SetAdLantis(String code) {
	}

	public void SetNend(int spotId, String apiKey) {
	}

	public void Setimobile(int mediaId, int spotId) {
	}

	public void loadAd() {
		CLog.d("AdClass stand-in: no ad loaded");
	}
}
