/*
 * Robolectric tests of SettingsActivity opened from the home screen's settings button, all reading
 * and writing the "setting" preferences. They cover which language indicator shows, and the sound,
 * name and colour toggles that turn one another off. They cover the buy dialog for features not
 * owned, and the launch counter kept in preferences and in a file on external storage, with its
 * reminder dialog. They also cover the ways back home and how LanguageHelper maps a stored
 * language name or the locale to a code.
 */
package com.rennenia.funnyletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	SharedPreferences prefs;

	@Before
	public void setUp() {
		// A fixed English locale makes lookups that fall back to the locale give the same result
		// in every test.
		Locale.setDefault(Locale.ENGLISH);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	/** SettingsActivity as the home screen's settings button starts it. */
	private ActivityController<SettingsActivity> open() {
		// Opened through the home screen, so the intent carries the "activity" extra it has in the
		// app.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.settings_button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup();
	}

	private static int shown(ImageView icon) {
		// The drawable resource the icon was last given, which tells on from off.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	private static void assertIndicator(SettingsActivity s, int visible) {
		for (int id : new int[] { R.id.language_spanish2, R.id.language_italian2, R.id.language_english2,
				R.id.language_polish2 }) {
			// Only the given indicator is visible; the other three are INVISIBLE, not GONE.
			assertEquals(id == visible ? View.VISIBLE : View.INVISIBLE, s.findViewById(id).getVisibility());
		}
	}

	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void opensWithTitlesCurrentLanguageAndToggles() {
		prefs.edit().putString("lang", "pl").putBoolean("sound_on", true).commit();
		SettingsActivity s = open().get();
		for (int id : new int[] { R.id.settings, R.id.language, R.id.sound_settings, R.id.sound, R.id.name,
				R.id.color }) {
			assertTrue(((TextView) s.findViewById(id)).getText().length() > 0);
		}
		assertIndicator(s, R.id.language_polish2);
		assertEquals(R.drawable.on, shown(s.soundIcon));
		assertEquals(R.drawable.off, shown(s.nameIcon));
		assertEquals(R.drawable.off, shown(s.colorIcon));
		assertEquals(View.VISIBLE, s.shopIcon.getVisibility());
	}

	@Test
	public void usedUpTrialShowsDefaultLanguageElseHelpersCode() {
		// With launchesLeft 0 and no full version, the stored default_lang es is shown in place of
		// lang pl; haveFull brings lang back.
		prefs.edit().putString("lang", "pl").putString("default_lang", "es").putInt("launchesLeft", 0).commit();
		assertIndicator(open().get(), R.id.language_spanish2);
		prefs.edit().putBoolean("haveFull", true).commit();
		assertIndicator(open().get(), R.id.language_polish2);
		prefs.edit().clear().putString("language", "espa\u00f1ol").commit();
		// With only a stored language name, the indicator follows LanguageHelper's code for it.
		assertIndicator(open().get(), R.id.language_spanish2);
	}

	@Test
	public void soundToggleTurnsSoundOnAndNameAndColourOff() {
		prefs.edit().putBoolean("sound_on", false).putBoolean("name_on", true).commit();
		SettingsActivity s = open().get();
		s.soundIcon.performClick();
		assertTrue(prefs.getBoolean("sound_on", false));
		assertFalse(prefs.getBoolean("name_on", true));
		assertFalse(prefs.getBoolean("color_on", true));
		assertEquals(R.drawable.on, shown(s.soundIcon));
		assertEquals(R.drawable.off, shown(s.nameIcon));
	}

	@Test
	public void nameAndColourWorkOnlyWhenOwned() {
		SettingsActivity s = open().get();
		s.nameIcon.performClick();
		// Name is not owned yet, so the buy dialog opens and nothing changes; sound_on, still
		// unset, reads its default.
		assertEquals(s.getString(R.string.buydialog), latestDialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(prefs.getBoolean("sound_on", true));

		prefs.edit().putBoolean("haveName", true).putBoolean("haveColor", true).commit();
		s.nameIcon.performClick();
		// Once owned, name on turns sound off; colour on then turns name off and stores mode 3.
		assertTrue(prefs.getBoolean("name_on", false));
		assertFalse(prefs.getBoolean("sound_on", true));
		assertEquals(R.drawable.on, shown(s.nameIcon));
		s.colorIcon.performClick();
		assertTrue(prefs.getBoolean("color_on", false));
		assertFalse(prefs.getBoolean("name_on", true));
		assertEquals(3, prefs.getInt("mode", 0));
		assertEquals(R.drawable.on, shown(s.colorIcon));
		assertEquals(R.drawable.off, shown(s.nameIcon));
	}

	@Test
	public void languageButtonsNeedAnOwnedFeatureButOwnLanguageDoesNothing() {
		SettingsActivity s = open().get();
		// English is the current language, so its button does nothing: no dialog and nothing
		// stored.
		s.englishButton.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(prefs.getString("lang", null));
		s.polishButton.performClick();
		assertEquals(s.getString(R.string.buydialog), latestDialogText());
		assertNull(prefs.getString("lang", null));

		// haveColor alone is enough to switch languages.
		prefs.edit().putBoolean("haveColor", true).commit();
		s.polishButton.performClick();
		assertEquals("pl", prefs.getString("lang", null));
		assertIndicator(s, R.id.language_polish2);
		s.spanishButton.performClick();
		assertEquals("es", prefs.getString("lang", null));
		assertIndicator(s, R.id.language_spanish2);
	}

	/** Leaves with the home key and comes back. */
	private static Dialog comeBackAfterHome(ActivityController<SettingsActivity> c) {
		// userLeaving marks the home key; the return runs restart through resume, and startDialog
		// is read after that.
		c.userLeaving().pause().stop().restart().start().resume();
		return c.get().startDialog;
	}

	@Test
	public void comingBackAfterHomeCostsALaunchAndShowsTheReminder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs.edit().putInt("launchesLeft", 9).commit();
		ActivityController<SettingsActivity> c = open();
		assertNull(c.get().startDialog);
		Dialog dialog = comeBackAfterHome(c);
		// One return takes 9 to 8, both in preferences and in download/fl on external storage,
		// which holds the number as text.
		assertEquals(8, prefs.getInt("launchesLeft", 0));
		File counter = new File(Environment.getExternalStorageDirectory(), "download/fl");
		assertEquals("8", new String(Files.readAllBytes(counter.toPath())));
		assertTrue(dialog.isShowing());
		assertEquals("8", ((TextView) dialog.findViewById(R.id.number)).getText().toString());
		dialog.findViewById(R.id.btnclose).performClick();
		assertFalse(dialog.isShowing());

		// The counter file wins over the preferences.
		Files.write(counter.toPath(), "3".getBytes());
		dialog = comeBackAfterHome(c);
		// The file's 3 is read and decremented, giving 2.
		assertEquals(2, prefs.getInt("launchesLeft", 0));
		dialog.findViewById(R.id.buy_button).performClick();
		assertTrue(c.get().isFinishing());
	}

	private String reminderFor(int launchesLeft, int expectedFooter) {
		prefs.edit().putInt("launchesLeft", launchesLeft).commit();
		Dialog dialog = comeBackAfterHome(open());
		TextView footer = (TextView) dialog.findViewById(R.id.text2);
		// An expected footer of 0 means the last reminder, where footer and number are hidden.
		if (expectedFooter == 0) {
			assertEquals(View.GONE, footer.getVisibility());
			assertEquals(View.GONE, dialog.findViewById(R.id.number).getVisibility());
		} else {
			assertEquals(RuntimeEnvironment.getApplication().getString(expectedFooter), footer.getText().toString());
		}
		return ((TextView) dialog.findViewById(R.id.text1)).getText().toString();
	}

	@Test
	public void reminderTextDependsOnLaunchesLeft() {
		String first = RuntimeEnvironment.getApplication().getString(R.string.first_t1);
		String second = RuntimeEnvironment.getApplication().getString(R.string.second_t1);
		String third = RuntimeEnvironment.getApplication().getString(R.string.third_t1);
		String last = RuntimeEnvironment.getApplication().getString(R.string.last_t1);
		// 12 left gives the first text, 9 the second, 4 and 2 the third with different footers,
		// and 1 or 0 the last.
		assertTrue(reminderFor(12, R.string.first_t4).startsWith(first));
		assertTrue(reminderFor(9, R.string.second_t5).startsWith(second));
		assertTrue(reminderFor(4, R.string.third_t4).startsWith(third));
		assertTrue(reminderFor(2, R.string.third_t4_alt).startsWith(third));
		assertTrue(reminderFor(1, 0).startsWith(last));
		assertTrue(reminderFor(0, 0).startsWith(last));
		// Coming back with 0 still counts down, leaving -1.
		assertEquals(-1, prefs.getInt("launchesLeft", 0));
	}

	@Test
	public void homeBackAndShopGoBack() {
		SettingsActivity s = open().get();
		s.findViewById(R.id.home_button).performClick();
		assertTrue(s.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		s = open().get();
		s.onBackPressed();
		assertTrue(s.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		s = open().get();
		s.shopIcon.performClick();
		// The shop icon also finishes the screen.
		assertTrue(s.isFinishing());
	}

	@Test
	public void languageCodeComesFromStoredNameElseLocale() {
		LanguageHelper helper = new LanguageHelper(RuntimeEnvironment.getApplication());
		Locale.setDefault(new Locale("es"));
		assertEquals("es", helper.getLanguageCode());
		Locale.setDefault(Locale.ITALIAN);
		// With no stored name the locale decides: Spanish gives es, and Italian falls back to en.
		assertEquals("en", helper.getLanguageCode());
		prefs.edit().putString("language", "polski").commit();
		assertEquals("pl", helper.getLanguageCode());
		prefs.edit().putString("language", "italiano").commit();
		// A stored name wins over the locale, and italiano maps to en like the Italian locale.
		assertEquals("en", helper.getLanguageCode());
	}
}
