/*
 * Starts InfoActivity with the intent the home screen's info button produces, checks that its six
 * texts are not empty, and checks that both the home button and back finish it and start
 * MainActivity.
 */
package com.rennenia.funnyletters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

	@Test
	public void showsSixLinesAndHomeOrBackGoesToMainActivity() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.info_button).performClick();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		for (int id : new int[] { R.id.info_1, R.id.info_2, R.id.info_3, R.id.info_4, R.id.info_5, R.id.info_6 }) {
			assertTrue(((TextView) info.findViewById(id)).getText().length() > 0);
		}
		// The home button lives inside the included layout, so it is looked up through that view.
		info.findViewById(R.id.included_layout).findViewById(R.id.home_button).performClick();
		assertTrue(info.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// This instance gets no intent, which back does not need.
		info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		info.onBackPressed();
		assertTrue(info.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
