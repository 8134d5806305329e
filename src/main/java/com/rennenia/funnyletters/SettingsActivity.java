/*
 * Lets the user pick a language and one of three mutually exclusive modes (sound, name, color),
 * saving each choice in the "setting" shared preferences. Switching language or picking name or
 * color mode depends on purchase flags in those preferences; without them a buy dialog appears
 * instead. A launch counter is kept both in preferences and in a file on external storage, and the
 * file is preferred when read. When the user leaves with the home key and comes back,
 * onUserLeaveHint, the saved instance state and onResume work together to decrement that counter
 * and show a full-screen start dialog whose text depends on the remaining count.
 */
package com.rennenia.funnyletters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Choose options to use with application. Each launch the startDialog is
 * displayed to remind about the buy functionality.
 */

public class SettingsActivity extends Activity implements View.OnClickListener {

	Button homeButton;
	Button spanishButton;
	Button englishButton;
	Button italianButton;
	Button polishButton;
	Button italianIndicator;
	Button englishIndicator;
	Button spanishIndicator;
	Button polishIndicator;
	TextView settingsTitle;
	TextView languageTitle;
	TextView soundSettingsTitle;
	TextView soundTitle;
	TextView nameTitle;
	TextView colorTitle;
	ImageView shopIcon;
	ImageView soundIcon;
	ImageView nameIcon;
	ImageView colorIcon;
	/**
	 * These mirror the sound_on, name_on and color_on preferences; every successful mode change in
	 * onClick writes all three so that exactly one is true.
	 */
	boolean soundOn = true;
	boolean nameOn = false;
	boolean colorOn = false;
	/**
	 * Set by onUserLeaveHint, kept across recreation under HOME_PRESS, and read then cleared by
	 * onResume to decide whether to count a launch.
	 */
	boolean homePressed = false;
	/**
	 * Gates the external-storage read in readLaunchesLeft together with the mount state.
	 */
	boolean storageEnabled = true;
	SharedPreferences prefs;
	/**
	 * A non-null value tells onUserLeaveHint that the leave came from this activity starting
	 * MainActivity itself, not from the user pressing home.
	 */
	Intent launchIntent;
	Dialog startDialog;
	Typeface fontRegular;
	Typeface fontBold;
	int launchesLeft;
	StringBuilder fileContent;

	/**
	 * Read the number of launches left, preferring the counter file on
	 * external storage over the shared preferences.
	 */
	private int readLaunchesLeft() {
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// 9 is the default when the key is absent; this value is also the result when the storage
		// is unreadable, the file is missing or the file's text fails to parse.
		int launchesLeft = prefs.getInt("launchesLeft", 9);
		if (isStorageReadable() && storageEnabled) {
			Log.d("STORAGE", "STORAGE AVAILIBLE");
			File root = android.os.Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath() + "/download");
			// The counter file is download/fl under the external storage root, holding the count
			// as decimal text written by onResume.
			File file = new File(dir, "fl");
			if (file.exists()) {
				Log.d("STORAGE", "FILE EXIST");
				try {
					FileInputStream in = new FileInputStream(file);
					fileContent = new StringBuilder();
					int s;
					// Each byte is cast to a char, which is enough for the ASCII digits and minus
					// sign that onResume writes.
					while ((s = in.read()) != -1) {
						fileContent.append((char) s);

					}
					in.close();
					// If parsing throws, launchesLeft keeps the preference value read above; for
					// example, a file holding "5" yields 5 whatever the preferences say.
					launchesLeft = Integer.parseInt(fileContent.toString());
					Log.d("LAUNCHES FILE", launchesLeft + "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else {
				Log.d("STORAGE", "FILE MISSING");
				launchesLeft = prefs.getInt("launchesLeft", 9);
			}
		} else {
			Log.d("STORAGE", "STORAGE UNAVAILBLE");
			launchesLeft = prefs.getInt("launchesLeft", 9);
		}

		return launchesLeft;
	}

	/**
	 * Check if storage is accessible
	 * 
	 * @return true if external storage is mounted, read-only or writable
	 */
	public boolean isStorageReadable() {
		String state = Environment.getExternalStorageState();
		// A read-only mount also counts, since this check guards a read only.
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Refresh status of the switches basen on persistance storage
	 */
	public void refreshToggles() {
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// Defaults when keys are absent: sound on, name and color off. This needs the icons found
		// in onCreate first.
		soundOn = prefs.getBoolean("sound_on", true);
		nameOn = prefs.getBoolean("name_on", false);
		colorOn = prefs.getBoolean("color_on", false);

		if (soundOn) {
			soundIcon.setImageResource(R.drawable.on);
		} else {
			soundIcon.setImageResource(R.drawable.off);
		}
		if (nameOn) {
			nameIcon.setImageResource(R.drawable.on);
		} else {
			nameIcon.setImageResource(R.drawable.off);
		}
		if (colorOn) {
			colorIcon.setImageResource(R.drawable.on);
		} else {
			colorIcon.setImageResource(R.drawable.off);
		}
	}

	/**
	 * Refresh status of the language buttons based on last data.
	 */
	public void updateLanguageButtons() {
		LanguageHelper l = new LanguageHelper(this);
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		String lang;
		// Once the trial count is at or below 0 and haveFull is unset, the indicator reflects
		// default_lang instead of the chosen lang. For example, launchesLeft 0, haveFull false and
		// no default_lang give LanguageHelper's code, such as "pl".
		if (prefs.getInt("launchesLeft", 9) <= 0
				&& !prefs.getBoolean("haveFull", false)) {
			lang = prefs.getString("default_lang",
					l.getLanguageCode());
		} else {
			lang = prefs.getString("lang", l.getLanguageCode());
		}
		// Any code other than es, it or pl falls to the last branch and shows the English
		// indicator.
		if (lang.equalsIgnoreCase("es")) {
			spanishIndicator.setVisibility(View.VISIBLE);
			italianIndicator.setVisibility(View.INVISIBLE);
			englishIndicator.setVisibility(View.INVISIBLE);
		} else if (lang.equalsIgnoreCase("en")) {
			spanishIndicator.setVisibility(View.INVISIBLE);
			italianIndicator.setVisibility(View.INVISIBLE);
			englishIndicator.setVisibility(View.VISIBLE);
		} else if (lang.equalsIgnoreCase("it")) {
			spanishIndicator.setVisibility(View.INVISIBLE);
			italianIndicator.setVisibility(View.VISIBLE);
			englishIndicator.setVisibility(View.INVISIBLE);
		} else if (lang.equalsIgnoreCase("pl")) {
			spanishIndicator.setVisibility(View.INVISIBLE);
			italianIndicator.setVisibility(View.INVISIBLE);
			englishIndicator.setVisibility(View.INVISIBLE);
			polishIndicator.setVisibility(View.VISIBLE);
			// The Polish branch sets polishIndicator itself and returns early; every other branch
			// reaches the line below, which hides it.
			return;
		} else {
			spanishIndicator.setVisibility(View.INVISIBLE);
			italianIndicator.setVisibility(View.INVISIBLE);
			englishIndicator.setVisibility(View.VISIBLE);
		}
		polishIndicator.setVisibility(View.INVISIBLE);
	}

	/*
	 * Alert about buy functionality.
	 */
	public void showBuyDialog() {
		// Reuses the quit layout with the buy text; the no button dismisses the dialog.
		final Dialog dialog = new Dialog(SettingsActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		// Full-screen flags plus a transparent window background let the layout's own drawables
		// frame the dialog.
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.quit_layout);
		TextView textView = (TextView) dialog.findViewById(R.id.text);
		textView.setText(R.string.buydialog);
		Button yesButton = (Button) dialog.findViewById(R.id.yes_button);
		Button noButton = (Button) dialog.findViewById(R.id.no_button);
		textView.setTypeface(fontRegular);
		yesButton.setTypeface(fontRegular);
		noButton.setTypeface(fontRegular);
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/*
	 * Display information about not buyed full version.
	 */
	public void showStartDialog() {
		// The count is re-read here so the dialog shows the value onResume has just written.
		launchesLeft = readLaunchesLeft();
		startDialog = new Dialog(SettingsActivity.this);
		startDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		startDialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes it; it goes away through the close
		// button, the buy button finishing the activity, or onStop.
		startDialog.setCancelable(false);
		startDialog.setContentView(R.layout.start_dialog_layout);
		Window window = startDialog.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		// The dialog window is stretched to the full display width and height.
		window.setLayout(display.getWidth(), display.getHeight());

		window.setBackgroundDrawableResource(android.R.color.transparent);
		TextView textView = (TextView) startDialog.findViewById(R.id.text1);
		TextView textView2 = (TextView) startDialog.findViewById(R.id.text2);
		TextView number = (TextView) startDialog.findViewById(R.id.number);
		number.setText(launchesLeft + "");
		prefs = getSharedPreferences("setting", MODE_PRIVATE);
		// Ranges map to texts: 9 or more gives the first text, 4 to 8 the second, 2 and 3 the
		// third, 1 the third with an alternate second line, and 0 or negative the last message.
		if (launchesLeft >= 9) {
			textView.setText(Html.fromHtml(getString(R.string.first_t1) + "<br>"
					+ getString(R.string.first_t2)
					+ "<b> Funny Shapes.</b><br>"
					+ getString(R.string.first_t3)));
			textView2.setText(R.string.first_t4);
		} else if (launchesLeft <= 8 && launchesLeft >= 4) {
			textView.setText(Html.fromHtml(getString(R.string.second_t1)
					+ "<br>"
					+ getString(R.string.second_t2)
					+ "<br>"
					+ getString(R.string.second_t3)
					+ "<b> Funny Shapes. </b><br>"
					+ getString(R.string.second_t4)));
			textView2.setText(R.string.second_t5);
		} else if (launchesLeft <= 3 && launchesLeft >= 2) {
			textView.setText(Html.fromHtml(getString(R.string.third_t1)
					+ "<br>" + getString(R.string.third_t2)
					+ "<b> Funny Shapes.</b><br>" + getString(R.string.third_t3)));
			textView2.setText(R.string.third_t4);
		} else if (launchesLeft == 1) {
			textView.setText(Html.fromHtml(getString(R.string.third_t1)
					+ "<br>" + getString(R.string.third_t2)
					+ "<b> Funny Shapes.</b><br>" + getString(R.string.third_t3)));
			textView2.setText(R.string.third_t4_alt);
		} else if (launchesLeft > 9 || launchesLeft < 1) {
			String message = getString(R.string.last_t1)
					+ "<b> Funny Shapes.</b><br>" + getString(R.string.last_t2)
					+ "<br>" + getString(R.string.last_t3);
			// For the last message, the counter and the second text are hidden, leaving only the
			// combined HTML text.
			number.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
			textView.setText(Html.fromHtml(message));
		}

		Button buyButton = (Button) startDialog.findViewById(R.id.buy_button);
		Button closeButton = (Button) startDialog.findViewById(R.id.btnclose);
		number.setTypeface(fontBold);
		textView.setTypeface(fontRegular);
		textView2.setTypeface(fontRegular);
		buyButton.setTypeface(fontRegular);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startDialog.dismiss();
			}
		});
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buy simply finishes this activity, returning to whatever started it.
				finish();

			}
		});
		startDialog.show();
	}

	@Override
	public void onBackPressed() {
		// With an "activity" extra of MainActivity or ShopActivity, MainActivity is started before
		// finishing. Any other non-null extra returns without finishing, so back does nothing.
		// With no extra, the activity just finishes.
		if (getIntent().getStringExtra("activity") != null) {			
			if (getIntent().getStringExtra("activity").equals("MainActivity")) {
				launchIntent = new Intent(SettingsActivity.this,
						MainActivity.class);
				startActivity(launchIntent);
			} else if (getIntent().getStringExtra("activity").equals(
					"ShopActivity")) {
				launchIntent = new Intent(SettingsActivity.this,
						MainActivity.class);
				startActivity(launchIntent);
			}
			else { return;}
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		// prefs is non-null by now because onCreate's updateLanguageButtons and refreshToggles
		// assign it.
		SharedPreferences.Editor edit = prefs.edit();
		int id = v.getId();
		switch (id) {
		case R.id.language_spanish:
			// Language changes are stored only if haveColor or haveName is set. Picking the
			// language LanguageHelper already reports does nothing, and any other choice shows the
			// buy dialog. For example, without purchases on a Spanish system, tapping Spanish is
			// ignored and tapping Polish shows the dialog.
			if (prefs.getBoolean("haveColor", false)
					|| prefs.getBoolean("haveName", false)) {
				edit.putString("lang", "es");
				edit.commit();
				spanishIndicator.setVisibility(View.VISIBLE);
				italianIndicator.setVisibility(View.INVISIBLE);
				englishIndicator.setVisibility(View.INVISIBLE);
				polishIndicator.setVisibility(View.INVISIBLE);
			} else if (new LanguageHelper(this).getLanguageCode()
					.equalsIgnoreCase("es")) {
			} else {
				showBuyDialog();
			}
			break;
		case R.id.language_italian:
			if (prefs.getBoolean("haveColor", false)
					|| prefs.getBoolean("haveName", false)) {
				edit.putString("lang", "it");
				edit.commit();
				spanishIndicator.setVisibility(View.INVISIBLE);
				italianIndicator.setVisibility(View.VISIBLE);
				englishIndicator.setVisibility(View.INVISIBLE);
				polishIndicator.setVisibility(View.INVISIBLE);
			} else if (new LanguageHelper(this).getLanguageCode()
					.equalsIgnoreCase("it")) {
			} else {
				showBuyDialog();
			}
			break;
		case R.id.language_english:
			if (prefs.getBoolean("haveColor", false)
					|| prefs.getBoolean("haveName", false)) {
				edit.putString("lang", "en");
				edit.commit();
				spanishIndicator.setVisibility(View.INVISIBLE);
				italianIndicator.setVisibility(View.INVISIBLE);
				englishIndicator.setVisibility(View.VISIBLE);
				polishIndicator.setVisibility(View.INVISIBLE);
			} else if (new LanguageHelper(this).getLanguageCode()
					.equalsIgnoreCase("en")) {
			} else {
				showBuyDialog();
			}
			break;
		case R.id.language_polish:
			if (prefs.getBoolean("haveColor", false)
					|| prefs.getBoolean("haveName", false)) {
				edit.putString("lang", "pl");
				edit.commit();
				spanishIndicator.setVisibility(View.INVISIBLE);
				italianIndicator.setVisibility(View.INVISIBLE);
				englishIndicator.setVisibility(View.INVISIBLE);
				polishIndicator.setVisibility(View.VISIBLE);

			} else if (new LanguageHelper(SettingsActivity.this)
					.getLanguageCode().equalsIgnoreCase("pl")) {
			} else {
				showBuyDialog();
			}
			break;
		case R.id.sound_on:
			// Sound mode needs no purchase. Selecting it turns the other two off, and tapping it
			// while already on changes nothing.
			if (!soundOn) {
				edit.putBoolean("sound_on", true);
				edit.putBoolean("name_on", false);
				edit.putBoolean("color_on", false);
				edit.commit();
				soundIcon.setImageResource(R.drawable.on);
				nameIcon.setImageResource(R.drawable.off);
				colorIcon.setImageResource(R.drawable.off);
				soundOn = true;
				nameOn = false;
				colorOn = false;
			}
			break;
		case R.id.name_on:
			// The else branch covers both a missing haveName flag and name mode already being on,
			// and shows the buy dialog in either case.
			if (!nameOn && prefs.getBoolean("haveName", false)) {
				edit.putBoolean("sound_on", false);
				edit.putBoolean("name_on", true);
				edit.putBoolean("color_on", false);
				edit.commit();
				soundIcon.setImageResource(R.drawable.off);
				nameIcon.setImageResource(R.drawable.on);
				colorIcon.setImageResource(R.drawable.off);
				soundOn = false;
				nameOn = true;
				colorOn = false;
			} else {
				showBuyDialog();
			}
			break;
		case R.id.color_on:
			if (!colorOn && prefs.getBoolean("haveColor", false)) {
				edit.putBoolean("sound_on", false);
				edit.putBoolean("name_on", false);
				edit.putBoolean("color_on", true);
				// Color mode also stores mode 3 alongside the three flags.
				edit.putInt("mode", 3);
				edit.commit();
				soundIcon.setImageResource(R.drawable.off);
				nameIcon.setImageResource(R.drawable.off);
				colorIcon.setImageResource(R.drawable.on);
				soundOn = false;
				nameOn = false;
				colorOn = true;
			} else {
				showBuyDialog();
			}
			break;
		case R.id.shop_img:
			// The shop icon is visible only when an "activity" extra was passed (see onCreate),
			// and it just finishes back to the caller.
			finish();
			break;
		case R.id.home_button:
			// MainActivity is started only when the screen was opened with an "activity" extra.
			// Setting launchIntent first keeps onUserLeaveHint from counting this as a home press.
			if (getIntent().getStringExtra("activity") != null) {
				launchIntent = new Intent(SettingsActivity.this,
						MainActivity.class);
				startActivity(launchIntent);
			}
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("LIFE", "ON CREATE");
		setContentView(R.layout.settings_layout);
		spanishButton = (Button) findViewById(R.id.language_spanish);
		spanishIndicator = (Button) findViewById(R.id.language_spanish2);
		italianButton = (Button) findViewById(R.id.language_italian);
		italianIndicator = (Button) findViewById(R.id.language_italian2);
		englishButton = (Button) findViewById(R.id.language_english);
		englishIndicator = (Button) findViewById(R.id.language_english2);
		polishButton = (Button) findViewById(R.id.language_polish);
		polishIndicator = (Button) findViewById(R.id.language_polish2);
		homeButton = (Button) findViewById(R.id.home_button);
		homeButton.setOnClickListener(this);

		spanishButton.setOnClickListener(this);
		italianButton.setOnClickListener(this);
		englishButton.setOnClickListener(this);
		polishButton.setOnClickListener(this);

		soundIcon = (ImageView) findViewById(R.id.sound_on);
		nameIcon = (ImageView) findViewById(R.id.name_on);
		colorIcon = (ImageView) findViewById(R.id.color_on);
		shopIcon = (ImageView) findViewById(R.id.shop_img);
		shopIcon.setOnClickListener(this);
		// Without an "activity" extra the shop icon is hidden, though it still has a click
		// listener.
		if(getIntent().getStringExtra("activity") == null){
			shopIcon.setVisibility(View.INVISIBLE);
		} else {
			shopIcon.setVisibility(View.VISIBLE);
		}
		soundIcon.setOnClickListener(this);
		nameIcon.setOnClickListener(this);
		colorIcon.setOnClickListener(this);

		settingsTitle = (TextView) findViewById(R.id.settings);
		languageTitle = (TextView) findViewById(R.id.language);
		soundSettingsTitle = (TextView) findViewById(R.id.sound_settings);
		soundTitle = (TextView) findViewById(R.id.sound);
		nameTitle = (TextView) findViewById(R.id.name);
		colorTitle = (TextView) findViewById(R.id.color);

		fontRegular = Typeface
				.createFromAsset(getAssets(), "fonts/eurof35.ttf");
		fontBold = Typeface.createFromAsset(getAssets(), "fonts/eurof75.ttf");
		spanishButton.setTypeface(fontBold);
		spanishIndicator.setTypeface(fontBold);
		italianButton.setTypeface(fontBold);
		italianIndicator.setTypeface(fontBold);
		englishButton.setTypeface(fontBold);
		englishIndicator.setTypeface(fontBold);
		polishButton.setTypeface(fontBold);
		polishIndicator.setTypeface(fontBold);
		settingsTitle.setTypeface(fontRegular);
		languageTitle.setTypeface(fontBold);
		soundSettingsTitle.setTypeface(fontRegular);
		soundTitle.setTypeface(fontBold);
		nameTitle.setTypeface(fontBold);
		colorTitle.setTypeface(fontBold);
		// Both calls need the views found above, and they also initialise prefs for onClick.
		updateLanguageButtons();
		refreshToggles();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring the flag means a recreation after a home press still triggers the counting in
		// onResume, which runs after this.
		homePressed = savedInstanceState.getBoolean("HOME_PRESS");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("LIFE", "ON RESUME");
		// Reads the count on every resume, but it is only changed when the user returns from a
		// home press.
		launchesLeft = readLaunchesLeft();
		launchIntent = null;
		if (homePressed) {

			// The count is decremented only while it is 0 or more, so the lowest stored value is
			// -1. For example, 5 becomes 4 in preferences and in the file. At -1 nothing is
			// written, but the dialog still shows.
			if (launchesLeft >= 0) {
				prefs = getSharedPreferences("setting", MODE_PRIVATE);				
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("launchesLeft", --launchesLeft);
				edit.commit();
				// Only when MainActivity's storage check passes is the value also written to
				// download/fl, the copy readLaunchesLeft prefers.
				if (MainActivity.isStorageMounted()) {
					Log.d("STORAGE", "STORAGE WRITABLE");
					File root = android.os.Environment
							.getExternalStorageDirectory();
					File dir = new File(root.getAbsolutePath() + "/download");
					dir.mkdirs();
					File file = new File(dir, "fl");
					try {
						// Opening the stream truncates the file, and print writes the bare decimal
						// with no newline, so Integer.parseInt can read it back; for example, 4 is
						// written as "4".
						FileOutputStream f = new FileOutputStream(file);
						PrintWriter pw = new PrintWriter(f);
						pw.print(launchesLeft);
						pw.flush();
						pw.close();
						f.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Log.i("TAG",
								"******* File not found. Did you"
										+ " add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// The start dialog follows every home-press return, whether or not the count changed.
			showStartDialog();
		}
		// Cleared so that ordinary resumes, such as returning from a dialog or rotation, do not
		// count as launches.
		homePressed = false;
		launchIntent = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Persists the flag so a process or configuration recreation between leaving and returning
		// keeps it.
		outState.putBoolean("HOME_PRESS", homePressed);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissing on stop keeps the dialog from lingering; a fresh one is built on the next
		// home-press return.
		if (startDialog != null && startDialog.isShowing()) {
			startDialog.dismiss();
		}

	}

	@Override
	public void onUserLeaveHint() {
		// This counts as a home press only when this activity did not start MainActivity itself
		// and was opened with an "activity" extra. For example, pressing the home button sets
		// launchIntent first, so this yields false.
		if ((launchIntent == null) && (getIntent().getStringExtra("activity") != null)) {
		homePressed = true;
		}
		else{
			homePressed = false;
		}

	}

}
