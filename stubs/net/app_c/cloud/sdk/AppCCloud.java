package net.app_c.cloud.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppC Cloud SDK (an ad and app-wall service), which is not available here.
 * It takes the same calls and only logs them; nothing goes to a network and no wall is shown.
 */
public class AppCCloud {
	private static final String TAG = "AppCCloud";

	public enum API {
		GAMERS
	}

	public class Ad {
		// アプリウォール (代替: ログのみ)
		public void callWebActivity(boolean bFinish) {
			Log.i(TAG, "app wall requested (stand-in)");
		}
	}

	public final Ad Ad = new Ad();

	private final Activity m_pActivity;

	public AppCCloud(Activity activity) {
		m_pActivity = activity;
	}

	public AppCCloud on(API api) {
		Log.i(TAG, "on " + api);
		return this;
	}

	public AppCCloud onSplash(boolean bShow) {
		return this;
	}

	public AppCCloud start() {
		Log.i(TAG, "start for " + m_pActivity.getLocalClassName());
		return this;
	}

	public void finish() {
		Log.i(TAG, "finish");
	}
}
