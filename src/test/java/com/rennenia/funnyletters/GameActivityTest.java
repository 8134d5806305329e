/*
 * Robolectric tests of GameActivity, started with the intent the home screen's play button builds.
 * They cover the loading dialog, sound loading, touches, quitting, recreation and letter picking.
 * Time moves only through frame(), which idles the paused main looper 17 ms at a time, so
 * animations and due work advance as on a device. surfaceReady calls the renderer's surface
 * callbacks on a separate thread, then steps frames until the loading dialog closes; most tests
 * need that before they touch. Preferences written before play() shape each run, and touches go
 * through glView.dispatchTouchEvent.
 */
package com.rennenia.funnyletters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenia.host.GL10StandIn;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	/**
	 * One GL10 serves every renderer call in a test, both from the surface thread and from
	 * onDrawFrame on the test thread.
	 */
	GL10 gl = GL10StandIn.create();

	/**
	 * Frames come with the clock, as on a device: by default Robolectric runs them at once, and
	 * the loading dialog's endless chain of animations would never let the looper go idle.
	 */
	@Before
	public void framesFollowTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	private static void frame() {
		// 17 ms is about one frame at 60 Hz; idling runs every message and frame callback that
		// came due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
	}

	/** GameActivity as the home screen's play button starts it. */
	private static ActivityController<GameActivity> play(String lang) {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
				MainActivityTest.playIntent(lang)).setup();
		// One frame after setup lets the first animation frame run, so the loading dialog's flow
		// animation has started when a test looks.
		frame();
		return controller;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			frame();
			// The frame runs what is due on the main looper, and the sleep gives work on other
			// threads real time to go on.
			Thread.sleep(10);
		}
	}

	/** The surface comes up, with the renderer called on its own thread as GLSurfaceView's is. */
	private GameActivity surfaceReady(GameActivity game) throws InterruptedException {
		Thread glThread = new Thread(() -> {
			game.renderer.onSurfaceCreated(gl, null);
			game.renderer.onSurfaceChanged(gl, game.glView.getWidth(), game.glView.getHeight());
		});
		glThread.start();
		// Joined before waiting, so both callbacks have returned before any frame is stepped.
		glThread.join();
		waitFor(() -> !game.loadingDialog.isShowing());
		return game;
	}

	private static void touch(GameActivity game, float x, float y) {
		// Down time, event time and meta state are 0, and assertTrue demands that glView consumed
		// the touch. Coordinates are view pixels from the top, which the game turns into GL's
		// bottom-up y.
		assertTrue(game.glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
	}

	private static LetterSprite last(GameActivity game) {
		return game.shapes.get(game.shapes.size() - 1);
	}

	@Test
	public void loadingDialogShowsUntilTexturesAndSoundsAreLoaded() throws Exception {
		GameActivity game = play(null).get();
		assertTrue(game.loadingDialog.isShowing());
		assertEquals(game.getString(R.string.loading),
				((TextView) game.loadingDialog.findViewById(R.id.text)).getText().toString());
		ImageView flow = (ImageView) game.loadingDialog.findViewById(R.id.flow);
		ImageView cloud = (ImageView) game.loadingDialog.findViewById(R.id.cloud);
		ImageView heart = (ImageView) game.loadingDialog.findViewById(R.id.heart);
		assertTrue(flow.getAnimation().hasStarted());
		assertNull(cloud.getAnimation());
		// About one second of frames (60 × 17 ms) starts the cloud animation, while the heart
		// still has none.
		for (int i = 0; i < 60; i++) {
			frame();
		}
		assertTrue(cloud.getAnimation().hasStarted());
		assertNull(heart.getAnimation());
		surfaceReady(game);
		// One texture per English letter: 26, the same count as the English sounds
		// MainActivityTest checks.
		assertEquals(26, game.renderer.textureIds.length);
		HashSet<Integer> names = new HashSet<Integer>();
		for (int name : game.renderer.textureIds) {
			names.add(name);
		}
		names.add(game.backgroundTexture[0]);
		// 26 letter names plus the background give 27 distinct names, so no two textures share a
		// GL name.
		assertEquals(27, names.size());
		assertEquals(game.soundNames.length, game.soundPlayer.effectSoundIds.length);
	}

	@Test
	public void backWhileLoadingGoesHomeAndHomeKeyCancelsLoaders() {
		GameActivity game = play(null).get();
		game.loadingDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(game.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// All eight SoundPools must be released; each pool's state is read from its private mState
		// field.
		for (String pool : new String[] { "standardPoolA", "standardPoolB", "effectPool", "characterPoolA",
				"characterPoolB", "characterPoolC", "characterPoolD", "characterPoolE" }) {
			SoundPool released = ReflectionHelpers.getField(game.soundPlayer, pool);
			assertEquals(pool, AudioPlaybackConfiguration.PLAYER_STATE_RELEASED,
					(int) ReflectionHelpers.getField(released, "mState"));
		}

		ActivityController<GameActivity> controller = play(null);
		// userLeaving is the home-key path: it flags the renderer's loading as cancelled and sets
		// leavingToMain.
		controller.userLeaving();
		assertTrue(controller.get().renderer.loadCancelled);
		assertTrue(controller.get().leavingToMain);
	}

	@Test
	public void touchOnEmptySpaceAddsLetterAtFingerWithItsSound() throws Exception {
		GameActivity game = surfaceReady(play("pl").get());
		touch(game, 100, 120);
		assertEquals(1, game.shapes.size());
		LetterSprite letter = last(game);
		assertEquals(100, letter.posX, 0);
		// y flips: a touch 120 px from the top lands at height − 120.
		assertEquals(game.glView.getHeight() - 120, letter.posY, 0);
		assertEquals(game.shapeIndexes[game.randomIndex], letter.textureIndex);
		// Effect types run 1 to 11 and motion types 1 to 5, the ranges the fading test walks.
		assertTrue(letter.effectType >= 1 && letter.effectType <= 11);
		assertTrue(letter.motionType >= 1 && letter.motionType <= 5);
		assertTrue(letter.body.visible);
		assertTrue(game.firstTouch);
	}

	@Test
	public void lettersStartTheirMotionOpaqueAfterAFadingBurst() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		touch(game, 100, 120);
		LetterSprite letter = last(game);
		// After update(0.55f) the burst's first quad is expected at alpha 0.5, within 0.01.
		letter.body.update(0.55f);
		for (int type = 1; type <= 11; type++) {
			// The alpha that each quad is drawn with: the last glColor4f before it.
			List<Float> alphas = new ArrayList<Float>();
			float[] color = { 1 };
			// A GL10 proxy that keeps only the alpha argument of glColor4f and logs it at each
			// glDrawElements; every call returns null.
			GL10 recorder = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
					new Class<?>[] { GL10.class }, (proxy, method, args) -> {
						if (method.getName().equals("glColor4f")) {
							color[0] = (Float) args[3];
						} else if (method.getName().equals("glDrawElements")) {
							alphas.add(color[0]);
						}
						return null;
					});
			letter.body.draw(recorder);
			letter.createMotion(type).draw(recorder);
			assertEquals(0.5f, alphas.get(0), 0.01f);
			assertEquals("motion " + type, 1f, alphas.get(alphas.size() - 1), 0);
		}
	}

	@Test
	public void touchOnMovingLetterLaunchesItAndFramesDropFinishedLetters() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		touch(game, 100, 120);
		touch(game, 250, 400);
		LetterSprite launched = game.shapes.get(0);
		// The first letter sits at (100,120), so this touch launches it instead of adding a third
		// letter.
		touch(game, 100, 120);
		assertEquals(2, game.shapes.size());
		assertTrue(launched.launched);
		assertFalse(last(game).launched);
		long end = System.currentTimeMillis() + 5000;
		// onDrawFrame is called directly on the test thread every 20 ms, for up to 5 s, until the
		// launched letter has been dropped.
		while (game.shapes.contains(launched)) {
			assertTrue(System.currentTimeMillis() < end);
			game.renderer.onDrawFrame(gl);
			Thread.sleep(20);
		}
		assertEquals(1, game.shapes.size());
		assertFalse(last(game).isFinished());
	}

	/** The playable letter count over time, as the loader's batches land. */
	private static List<Integer> letterCounts(GameActivity game) throws InterruptedException {
		List<Integer> counts = new ArrayList<Integer>();
		counts.add(game.soundPlayer.effectCount);
		long end = System.currentTimeMillis() + 20000;
		// Loading counts as done when standardCount reaches 16; the first entry is effectCount
		// when the call begins.
		while (game.soundPlayer.standardCount != 16) {
			assertTrue(System.currentTimeMillis() < end);
			frame();
			if (counts.get(counts.size() - 1) != game.soundPlayer.effectCount) {
				counts.add(game.soundPlayer.effectCount);
			}
			Thread.sleep(10);
		}
		return counts;
	}

	@Test
	public void soundsLoadEightLettersFirstThenTheRestInBatchesOfSix() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		assertEquals(5, game.soundPlayer.standardCount);
		// English: 8 letters first, then batches of 6 up to 26.
		assertEquals(List.of(8, 14, 20, 26), letterCounts(game));

		game = surfaceReady(play("pl").get());
		// Polish has 35 sounds, so after 32 the last batch holds only 3.
		assertEquals(List.of(8, 14, 20, 26, 32, 35), letterCounts(game));
	}

	@Test
	public void soundOffLoadsAndPlaysNothing() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
				.putBoolean("sound_on", false).commit();
		GameActivity game = surfaceReady(play(null).get());
		// With sound off, no effect sounds are loaded at all, yet the second touch on the same
		// spot still launches the letter.
		assertNull(game.soundPlayer.effectSoundIds);
		touch(game, 100, 120);
		touch(game, 100, 120);
		assertTrue(last(game).launched);
	}

	@Test
	public void backOpensQuitDialogWhereYesGoesHomeAndNoStays() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		game.onBackPressed();
		assertTrue(game.quitDialog.isShowing());
		game.quitDialog.findViewById(R.id.no_button).performClick();
		assertFalse(game.quitDialog.isShowing());
		assertFalse(game.isFinishing());
		game.onBackPressed();
		// The second back shows the same dialog object again instead of a new one.
		assertSame(game.quitDialog, ShadowDialog.getLatestDialog());
		game.quitDialog.findViewById(R.id.yes_button).performClick();
		assertTrue(game.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreateKeepsLettersAndBindsThemToTheNewRenderer() throws Exception {
		ActivityController<GameActivity> controller = play(null);
		GameActivity game = surfaceReady(controller.get());
		touch(game, 100, 120);
		touch(game, 250, 400);
		// What the system does on rotation: the state goes through a Parcel to the new activity.
		Bundle saved = new Bundle();
		controller.pause().stop().saveInstanceState(saved).destroy();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// Without LetterSprite's class loader the Bundle could not rebuild the saved letters from
		// the Parcel.
		restored.setClassLoader(LetterSprite.class.getClassLoader());
		controller = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup(restored);
		frame();
		GameActivity again = surfaceReady(controller.get());
		assertNotSame(game.renderer, again.renderer);
		assertEquals(2, again.shapes.size());
		for (LetterSprite letter : again.shapes) {
			// Each restored letter's atlas must point to the new renderer, not the destroyed one.
			assertSame(again.renderer, letter.atlas);
		}
		// A frame drawn with the new renderer must not drop the restored letters.
		again.renderer.onDrawFrame(gl);
		assertEquals(2, again.shapes.size());
	}

	@Test
	public void randomLettersRepeatNoneOfTheLastFive() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		List<Integer> picks = new ArrayList<Integer>();
		// x takes 40 to 280 and y 40 to 440 in steps of 80: 4 × 6 = 24 touches, each on a fresh
		// spot, so each adds a letter.
		for (int x = 40; x < 320; x += 80) {
			for (int y = 40; y < 470; y += 80) {
				touch(game, x, y);
				picks.add(game.randomIndex);
				assertEquals(game.shapeIndexes[game.randomIndex], last(game).textureIndex);
			}
		}
		assertEquals(24, game.shapes.size());
		for (int i = 5; i < picks.size(); i++) {
			// Each window of six picks must hold six different indexes, so no pick repeats any of
			// the five before it.
			assertEquals(picks.subList(i - 5, i + 1).toString(), 6, new HashSet<Integer>(picks.subList(i - 5, i + 1)).size());
		}
	}

	@Test
	public void inOrderModeTakesLettersInTurnAndWraps() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
				.putBoolean("numbers_random", false).commit();
		GameActivity game = surfaceReady(play("es").get());
		int[] picks = new int[10];
		for (int i = 0; i < 10; i++) {
			// Four touches per row, 80 px apart; for example i = 5 touches (120, 120).
			touch(game, 40 + 80 * (i % 4), 40 + 80 * (i / 4));
			picks[i] = game.randomIndex;
			assertEquals(game.shapeIndexes[i % 8], last(game).textureIndex);
		}
		// Indexes 0 to 7 in turn, then back to 0 and 1: the order wraps after the eighth letter.
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 0, 1 }, picks);
	}

	@Test
	public void letterSurvivesParcelRoundTrip() throws Exception {
		GameActivity game = surfaceReady(play(null).get());
		touch(game, 100, 120);
		LetterSprite letter = last(game);
		Parcel parcel = Parcel.obtain();
		letter.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		LetterSprite copy = LetterSprite.CREATOR.createFromParcel(parcel);
		assertEquals(letter.posX, copy.posX, 0);
		assertEquals(letter.posY, copy.posY, 0);
		assertEquals(letter.size, copy.size, 0);
		assertEquals(letter.margin, copy.margin, 0);
		assertEquals(letter.textureIndex, copy.textureIndex);
		assertEquals(letter.effectType, copy.effectType);
		assertEquals(letter.motionType, copy.motionType);
		// Placement and types survive the Parcel; motion, launch and visibility come back reset.
		assertFalse(copy.motion.isAlive());
		assertFalse(copy.launched);
		assertFalse(copy.body.visible);
	}
}
