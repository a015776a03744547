/*
 * Persists the app's settings in one private SharedPreferences file through two package-private
 * helpers, which every string getter and setter delegates to. Each setter writes its own fixed
 * key. Each string getter reads whatever key its caller passes, so it returns the setter's value
 * only when the caller passes that same key, as Utils.get_insp_message and the tests do. A missing
 * key reads as "" for strings. The two long timestamps use their own fixed keys on both sides and
 * fall back to the caller's default.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. Each getter takes the key its setter writes and returns "" when
 * nothing is stored; the two timestamps are longs.
 */
public class Preferences {

	/**
	 * Name of the preferences file; if it changes, values stored under the old name are no longer
	 * read, so every user starts from empty settings.
	 */
	static final String PREFS_NAME = "consultant";

	/**
	 * MODE_PRIVATE keeps the file readable only by this app; the file is looked up again on every
	 * call rather than held in a field.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" rather than null for a key never written, so callers can compare with equals
	 * without a null check.
	 */
	static String get(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	static void set(Context context, String key, String value) {
		// commit() writes to disk before returning, so a value set just before another screen
		// starts is already stored when that screen reads it.
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * The key argument is what gets read; the matching setter writes "language", so callers must
	 * pass that key.
	 */
	public static String get_language(Context context, String key) { return get(context, key); }
	public static void set_language(Context context, String value) { set(context, "language", value); }

	public static String get_User_ID(Context context, String key) { return get(context, key); }
	public static void set_User_ID(Context context, String value) { set(context, "userid", value); }

	public static String get_user_name(Context context, String key) { return get(context, key); }
	public static void set_user_name(Context context, String value) { set(context, "user_name", value); }

	public static String get_user_pass(Context context, String key) { return get(context, key); }
	public static void set_user_pass(Context context, String value) { set(context, "user_pass", value); }

	public static String get_user_role(Context context, String key) { return get(context, key); }
	public static void set_user_role(Context context, String value) { set(context, "user_role", value); }

	public static String get_user_role_changed(Context context, String key) { return get(context, key); }
	public static void set_user_role_changed(Context context, String value) { set(context, "user_role_changed", value); }

	public static String get_user_website(Context context, String key) { return get(context, key); }
	public static void set_user_website(Context context, String value) { set(context, "website", value); }

	public static String get_First_time(Context context, String key) { return get(context, key); }
	public static void set_First_time(Context context, String value) { set(context, "first_time", value); }

	public static String get_personal(Context context, String key) { return get(context, key); }
	/**
	 * The setter names spell personel while the getter and the key spell personal; both sides use
	 * the "personal" key.
	 */
	public static void set_personel(Context context, String value) { set(context, "personal", value); }

	public static String get_personal_es(Context context, String key) { return get(context, key); }
	public static void set_personel_es(Context context, String value) { set(context, "personal_es", value); }

	public static String get_group(Context context, String key) { return get(context, key); }
	public static void set_group(Context context, String value) { set(context, "group", value); }

	public static String get_group_es(Context context, String key) { return get(context, key); }
	public static void set_group_es(Context context, String value) { set(context, "group_es", value); }

	public static String get_incentive(Context context, String key) { return get(context, key); }
	public static void set_incentive(Context context, String value) { set(context, "incentives", value); }

	public static String get_incentive_es(Context context, String key) { return get(context, key); }
	public static void set_incentive_es(Context context, String value) { set(context, "incentives_es", value); }

	public static String get_message(Context context, String key) { return get(context, key); }
	public static void set_message(Context context, String value) { set(context, "message", value); }

	public static String get_message_es(Context context, String key) { return get(context, key); }
	public static void set_message_es(Context context, String value) { set(context, "message_es", value); }

	public static String get_inspmessage(Context context, String key) { return get(context, key); }
	public static void set_inspmessage(Context context, String value) { set(context, "inspmessage", value); }

	public static String get_inspmessage_es(Context context, String key) { return get(context, key); }
	public static void set_inspmessage_es(Context context, String value) { set(context, "inspmessage_es", value); }

	public static String get_data_status(Context context, String key) { return get(context, key); }

	public static void set_installed_couch(Context context, String value) { set(context, "installed_couch", value); }

	/**
	 * getLong throws a ClassCastException if the key holds a string, so this key must only be
	 * written through set_login_timestamp.
	 */
	public static long get_login_timestamp(Context context, long defaultValue) {
		return prefs(context).getLong("login_timestamp", defaultValue);
	}
	public static void set_login_timestamp(Context context, long value) {
		prefs(context).edit().putLong("login_timestamp", value).commit();
	}

	public static long get_sync_timestamp(Context context, long defaultValue) {
		return prefs(context).getLong("sync_timestamp", defaultValue);
	}
	public static void set_sync_timestamp(Context context, long value) {
		prefs(context).edit().putLong("sync_timestamp", value).commit();
	}
}
