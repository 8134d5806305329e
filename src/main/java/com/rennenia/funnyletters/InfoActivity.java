/*
 * Shows a static information screen of six text blocks set in two fonts bundled as assets, plus a
 * home button. Both the home button and the back key start MainActivity and then finish this
 * activity, so leaving the screen never just pops back to whatever opened it.
 */
package com.rennenia.funnyletters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Info screen displaying description of the app
 */
public class InfoActivity extends Activity implements View.OnClickListener {

	Button homeButton;
	TextView infoText1;
	TextView infoText2;
	TextView infoText3;
	TextView infoText4;
	TextView infoText5;
	TextView infoText6;
	RelativeLayout includedLayout;
	Typeface fontRegular;
	Typeface fontBold;

	@Override
	public void onBackPressed() {
		// The back key does not simply pop the stack: it opens MainActivity explicitly and
		// finishes, matching the home button.
		Intent intent = new Intent(InfoActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home_button:
			Intent intent = new Intent(InfoActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_layout);
		fontRegular = Typeface
				.createFromAsset(getAssets(), "fonts/eurof35.ttf");
		fontBold = Typeface.createFromAsset(getAssets(), "fonts/eurof75.ttf");

		infoText1 = (TextView) findViewById(R.id.info_1);
		infoText2 = (TextView) findViewById(R.id.info_2);
		infoText3 = (TextView) findViewById(R.id.info_3);
		infoText4 = (TextView) findViewById(R.id.info_4);
		infoText5 = (TextView) findViewById(R.id.info_5);
		infoText6 = (TextView) findViewById(R.id.info_6);

		infoText1.setTypeface(fontRegular);
		infoText2.setTypeface(fontRegular);
		infoText3.setTypeface(fontRegular);
		infoText4.setTypeface(fontRegular);
		// Only the fifth block uses the bold face; the other five use the regular one.
		infoText5.setTypeface(fontBold);
		infoText6.setTypeface(fontRegular);

		includedLayout = (RelativeLayout) findViewById(R.id.included_layout);
		// The home button lives inside the included layout, so it is looked up through that
		// container rather than the whole content view.
		homeButton = (Button) includedLayout.findViewById(R.id.home_button);
		homeButton.setOnClickListener(this);
	}

}
