package com.rennenia.funnyletters;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Return language code or get default system language and store it
 */
public class LanguageHelper {
	Context context;
	SharedPreferences prefs;

	public LanguageHelper(Context context) {
		this.context = context;
	}

	/**
	 * Get language depending on the system setting
	 * 
	 * @return string representing the language code
	 */
	public String getLanguageCode() {
		prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The stored "language" is a display name saved by saveSystemLanguage. It is mapped like
		// the current locale's display name, and the stored value takes priority when present.
		if (prefs.getString("language", null) == null) {
			String systemLanguage = Locale.getDefault().getDisplayLanguage();
			if (systemLanguage.equalsIgnoreCase("polski")) {
				return "pl";
			} else if (systemLanguage.equalsIgnoreCase("english")) {
				return "en";
			} else if (systemLanguage.equalsIgnoreCase("italiano")) {
				// Italian maps to "en", not "it". The same mapping appears in the stored-value
				// branch below.
				return "en";
			} else if (systemLanguage.equalsIgnoreCase("espa\u00f1ol")) {
				return "es";
			} else {
				return "en";
			}

		} else {
			String systemLanguage = prefs.getString(
					"language", null);
			if (systemLanguage.equalsIgnoreCase("polski")) {
				return "pl";
			} else if (systemLanguage.equalsIgnoreCase("english")) {
				return "en";
			} else if (systemLanguage.equalsIgnoreCase("italiano")) {
				return "en";
			} else if (systemLanguage.equalsIgnoreCase("espa\u00f1ol")) {
				return "es";
			} else {
				return "en";
			}
		}
	}
	
	/**
	 * Determine default system language and store in shared prefeneces
	 */
	public void saveSystemLanguage() {
		prefs = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		// This stores the localized display name, for example "polski", not a code, so
		// getLanguageCode must compare names.
		edit.putString("language", Locale
				.getDefault().getDisplayLanguage());
		edit.commit();
	}

}
