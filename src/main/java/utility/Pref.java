/*
 * Wraps one private SharedPreferences file, named by PREFERENCE_NAME, and holds the keys for ten
 * high scores and a cleared flag. Put and clear write at once, the put* helpers return an
 * uncommitted editor, and the get* helpers return defValue when a key is missing.
 */
package utility;

import android.content.Context;
import android.content.SharedPreferences;

public class Pref {
	/*
	 * ハイスコア
	 */
	public static final String HISCORE1 = "HISCORE1";
	public static final String HISCORE2 = "HISCORE2";
	public static final String HISCORE3 = "HISCORE3";
	public static final String HISCORE4 = "HISCORE4";
	public static final String HISCORE5 = "HISCORE5";
	public static final String HISCORE6 = "HISCORE6";
	public static final String HISCORE7 = "HISCORE7";
	public static final String HISCORE8 = "HISCORE8";
	public static final String HISCORE9 = "HISCORE9";
	public static final String HISCORE10 = "HISCORE10";
	/*
	 * クリアしたか
	 */
	public static final String CLEAR = "CLEAR";
	/*
	 * プリファレンス名
	 */
	private static final String PREFERENCE_NAME = "gw83k3gm2r";

	/**
	 * SharedPreferences取得
	 * 
	 * @param context
	 * @return SharedPreferences
	 */
	public static SharedPreferences GetPreferences(Context context) {
		// Each call fetches the preferences from the context again; MODE_PRIVATE keeps the file to
		// this app.
		return context.getSharedPreferences(PREFERENCE_NAME,
				android.content.Context.MODE_PRIVATE);
	}

	/**
	 * SharedPreferencesのEditor取得
	 * 
	 * @param context
	 * @return Editor
	 */
	public static SharedPreferences.Editor GetEditor(Context context) {
		return GetPreferences(context).edit();
	}

	/**
	 * プリファレンスに保存しているデータ型を区別して保存する
	 * 
	 * @param context
	 * @param strKey
	 * @param pObj
	 */
	public static void Put(Context context, String strKey, Object pObj) {

		// Picks the typed setter from the runtime class of the boxed value and commits at once; a
		// value of any other class, such as Double, is not stored. Values pass through toString
		// and are parsed back, so an Integer 42 is written as the int 42.
		if (pObj.getClass() == Integer.TYPE || pObj.getClass() == Integer.class)
			GetEditor(context).putInt(strKey, Integer.valueOf(pObj.toString())).commit();
		else if (pObj.getClass() == Long.TYPE || pObj.getClass() == Long.class)
			GetEditor(context).putLong(strKey, Long.valueOf(pObj.toString())).commit();
		else if (pObj.getClass() == Boolean.TYPE
				|| pObj.getClass() == Boolean.class)
			GetEditor(context).putBoolean(strKey,
					Boolean.valueOf(pObj.toString())).commit();
		else if (pObj.getClass() == Float.TYPE || pObj.getClass() == Float.class)
			GetEditor(context).putFloat(strKey,
					Float.valueOf(pObj.toString())).commit();
		else if (pObj.getClass() == String.class)
			GetEditor(context).putString(strKey, pObj.toString()).commit();
	}

	/**
	 * データ保存用
	 * 
	 * @param context
	 * @param strKey
	 * @param value
	 * @return Editor
	 */
	public static SharedPreferences.Editor putBoolean(Context context, String strKey, boolean value) {
		// Nothing is saved until the caller commits or applies the returned editor, and because
		// each helper opens its own editor, values set through separate calls need separate
		// commits.
		return GetEditor(context).putBoolean(strKey, value);
	}

	public static SharedPreferences.Editor putFloat(Context context, String strKey, float value) {
		return GetEditor(context).putFloat(strKey, value);
	}

	public static SharedPreferences.Editor putInt(Context context, String strKey, int value) {
		return GetEditor(context).putInt(strKey, value);
	}

	public static SharedPreferences.Editor putLong(Context context, String strKey, long value) {
		return GetEditor(context).putLong(strKey, value);
	}

	public static SharedPreferences.Editor putString(Context context, String strKey, String value) {
		return GetEditor(context).putString(strKey, value);
	}

	/**
	 * データ削除
	 */
	public static boolean clear(Context context) {
		// Removes every key in this preferences file and returns the success flag from commit.
		return GetEditor(context).clear().commit();
	}

	/**
	 * データ取得
	 * 
	 * @param context
	 * @param strKey
	 * @param defValue
	 */
	public static boolean getBoolean(Context context, String strKey,
			boolean defValue) {
		return GetPreferences(context).getBoolean(strKey, defValue);
	}

	public static float getFloat(Context context, String strKey, float defValue) {
		return GetPreferences(context).getFloat(strKey, defValue);
	}

	public static int getInt(Context context, String strKey, int defValue) {
		return GetPreferences(context).getInt(strKey, defValue);
	}

	public static long getLong(Context context, String strKey, long defValue) {
		return GetPreferences(context).getLong(strKey, defValue);
	}

	public static String getString(Context context, String strKey,
			String defValue) {
		return GetPreferences(context).getString(strKey, defValue);
	}
}
