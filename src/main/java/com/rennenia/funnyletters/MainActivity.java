package com.rennenia.funnyletters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Home screen: starts the game, the settings and the info screen.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	Button playButton;
	Button settingsButton;
	Button infoButton;
	Intent nextIntent;

	/**
	 * Check if external storage can be written
	 * 
	 * @return true if external storage is mounted for writing
	 */
	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Letter sounds of the current language, with the index of each sound's letter among the
	 * textures GameActivity.loadTextures builds: normal/ but its last entry, then pl_extra/ or
	 * es_extra/. A sound and its letter share the file name.
	 */
	private Intent gameIntent() {
		// The game language is kept under "lang", and a missing value means English. The
		// "language" key read in onCreate is a separate entry.
		String lang = getSharedPreferences("setting", MODE_PRIVATE).getString("lang", "en");
		AssetManager assets = getAssets();
		ArrayList<String> letters = new ArrayList<String>();
		String folder = "letters_en";
		nextIntent = new Intent(MainActivity.this, GameActivity.class);
		try {
			String[] names = assets.list("normal");
			// The last entry of normal/ is not a letter, so the loop stops one short. This keeps
			// the indexes in the order loadTextures uses.
			for (int i = 0; i < names.length - 1; i++) {
				letters.add(baseName(names[i]));
			}
			// Only Polish and Spanish add letters and have their own sound folder. Any other value
			// falls back to letters_en and the base letters.
			if (lang.equalsIgnoreCase("pl") || lang.equalsIgnoreCase("es")) {
				folder = "letters_" + lang.toLowerCase();
				for (String name : assets.list(lang.toLowerCase() + "_extra")) {
					letters.add(baseName(name));
				}
			}
			String[] sounds = assets.list(folder);
			int[] indexes = new int[sounds.length];
			for (int i = 0; i < sounds.length; i++) {
				// The lookup uses the bare file name, before the next line adds the folder. A
				// sound with no letter of the same name gets -1.
				indexes[i] = letters.indexOf(baseName(sounds[i]));
				sounds[i] = folder + "/" + sounds[i];
			}
			nextIntent.putExtra("soundsList", sounds);
			nextIntent.putExtra("indexList", indexes);
		} catch (IOException e) {
			// After a failure the game still starts, but with no soundsList or indexList.
			Log.d("Error opening ASSETS", "ERROR=" + e.toString());
		}
		return nextIntent;
	}

	private static String baseName(String file) {
		// A name with no dot throws, because lastIndexOf gives -1.
		return file.substring(0, file.lastIndexOf('.'));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.play_button:
			startActivity(gameIntent());
			break;
		case R.id.settings_button:
			nextIntent = new Intent(MainActivity.this, SettingsActivity.class);
			// SettingsActivity is told which screen opened it.
			nextIntent.putExtra("activity", "MainActivity");
			startActivity(nextIntent);
			break;
		case R.id.info_button:
			nextIntent = new Intent(MainActivity.this, InfoActivity.class);
			startActivity(nextIntent);
			break;
		}
		// The other screens come back by starting a new home screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// The system language is stored once, on the first start.
		if (prefs.getString("language", null) == null) {
			new LanguageHelper(this).saveSystemLanguage();
		}
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/eurof75.ttf");
		playButton = (Button) findViewById(R.id.play_button);
		settingsButton = (Button) findViewById(R.id.settings_button);
		infoButton = (Button) findViewById(R.id.info_button);
		playButton.setTypeface(fontBold);
		settingsButton.setTypeface(fontBold);
		infoButton.setTypeface(fontBold);
		playButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
	}
}
