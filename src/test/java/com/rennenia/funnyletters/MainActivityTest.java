/*
 * Robolectric tests of the home screen. They check that it is what the launcher opens, and that
 * its play button builds a GameActivity intent whose sounds match their letter textures in
 * English, Polish and Spanish. They also check that its other buttons open settings and info, and
 * that the first start stores the system language. GameActivityTest starts its games through
 * playIntent.
 */
package com.rennenia.funnyletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;



import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Also the start command in the README: the launcher's way in, its screen saved as a PNG. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherOpensHomeScreen() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Resolving the launcher intent through the package manager ties the test to the
		// manifest's launcher entry, not to MainActivity by name.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(context, info.activityInfo.name);
		Activity home = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		assertTrue(home instanceof MainActivity);
		for (int id : new int[] { R.id.play_button, R.id.settings_button, R.id.info_button }) {
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		}
		View screen = home.getWindow().getDecorView();
		// The bitmap takes the decor view's size; the NATIVE graphics mode lets drawing produce
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/home_screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static Intent playIntent(String lang) {
		// With null the lang preference stays unset and gameIntent falls back to "en"; otherwise
		// it is committed before the click, because gameIntent reads it then.
		if (lang != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
					.putString("lang", lang).commit();
		}
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.play_button).performClick();
		// onClick finishes the home screen after starting the game.
		assertTrue(home.isFinishing());
		return shadowOf(home).getNextStartedActivity();
	}

	/** The letter each sound names: its file name, and the texture GameActivity gives it. */
	private static void assertSoundsMatchTextures(String lang, String folder, int count, String... extras)
			throws Exception {
		Intent play = playIntent(lang);
		assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
		String[] sounds = play.getStringArrayExtra("soundsList");
		int[] indexes = play.getIntArrayExtra("indexList");
		assertEquals(count, sounds.length);
		assertEquals(count, indexes.length);
		String[] normal = RuntimeEnvironment.getApplication().getAssets().list("normal");
		// The texture order is rebuilt as gameIntent builds it: normal without its last entry,
		// which must be zxtap.png, then each extra folder.
		assertEquals("zxtap.png", normal[normal.length - 1]);
		List<String> textures = new ArrayList<String>(
				Arrays.asList(normal).subList(0, normal.length - 1));
		for (String extra : extras) {
			textures.addAll(Arrays.asList(RuntimeEnvironment.getApplication().getAssets().list(extra)));
		}
		boolean[] used = new boolean[textures.size()];
		for (int i = 0; i < count; i++) {
			assertTrue(sounds[i], sounds[i].startsWith(folder + "/"));
			// For "letters_en", of length 10, the name starts at index 11, just past the slash,
			// and ends before the last dot.
			String letter = sounds[i].substring(folder.length() + 1, sounds[i].lastIndexOf('.'));
			// A sound without a texture has index -1 and fails here on get(-1).
			assertEquals(letter + ".png", textures.get(indexes[i]));
			used[indexes[i]] = true;
		}
		// Every texture must be named by at least one sound.
		for (boolean u : used) {
			assertTrue(u);
		}
	}

	@Test
	public void playStartsGameWithEnglishSoundsAndTheirTextures() throws Exception {
		assertSoundsMatchTextures(null, "letters_en", 26);
	}

	@Test
	public void playStartsGameWithPolishSoundsAndTheirTextures() throws Exception {
		assertSoundsMatchTextures("pl", "letters_pl", 35, "pl_extra");
	}

	@Test
	public void playStartsGameWithSpanishSoundsAndTheirTextures() throws Exception {
		assertSoundsMatchTextures("es", "letters_es", 27, "es_extra");
	}

	@Test
	public void settingsAndInfoButtonsOpenTheirScreens() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.settings_button).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("MainActivity", settings.getStringExtra("activity"));

		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.info_button).performClick();
		assertEquals(InfoActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storageIsMountedOnlyWhenWritable() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(MainActivity.isStorageMounted());
		// Read-only storage counts as not mounted, since only MEDIA_MOUNTED matches.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(MainActivity.isStorageMounted());
	}

	@Test
	public void firstStartSavesSystemLanguageOnce() {
		Locale.setDefault(new Locale("pl"));
		Robolectric.buildActivity(MainActivity.class).setup();
		Locale.setDefault(Locale.ENGLISH);
		// This second start, under English, leaves the stored value alone, because onCreate saves
		// only when "language" is missing.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals("polski", RuntimeEnvironment.getApplication()
				.getSharedPreferences("setting", 0).getString("language", null));
		assertEquals("pl", new LanguageHelper(RuntimeEnvironment.getApplication()).getLanguageCode());
	}
}
