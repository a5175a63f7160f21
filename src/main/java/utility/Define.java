package utility;

import android.app.Activity;

/**
 * Game-wide values: the Activity, the selected stage (0-99) and each stage's clear flag, kept
 * in Pref under Pref.CLEAR with the stage number.
 */
public class Define {
	public static final int STAGE_MAX = 100;

	// 選択中のステージ
	public static int m_nSelectStage = 0;

	private static Activity m_pActivity;
	private static int m_nClearFlag[] = new int[STAGE_MAX];

	public static void setActivity(Activity activity) {
		m_pActivity = activity;
	}

	// クリアフラグ読み込み
	public static void load() {
		for (int i = 0; i < STAGE_MAX; i++) {
			m_nClearFlag[i] = Pref.getInt(m_pActivity, Pref.CLEAR + i, 0);
		}
	}

	public static int getClearFlag(int stage) {
		return m_nClearFlag[stage];
	}

	// クリアを記録して保存
	public static void setClearFlag(int stage) {
		m_nClearFlag[stage] = 1;
		Pref.putInt(m_pActivity, Pref.CLEAR + stage, 1).commit();
	}
}
