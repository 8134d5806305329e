package com.rennenia.applib.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the maker's activities. Subclasses call initialize from onCreate in place of
 * super.onCreate; the two numbers are taken as callers pass them and nothing here uses them.
 */
public class BaseActivity extends Activity {

	protected void initialize(Bundle savedInstanceState, int arg1, int arg2) {
		// Activity.onCreate must run on every creation, or Android throws SuperNotCalledException.
		super.onCreate(savedInstanceState);
	}
}
