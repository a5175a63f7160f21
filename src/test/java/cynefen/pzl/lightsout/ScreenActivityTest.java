/*
 * Robolectric tests for the canvas game. Screen's own run loop is run on the test thread through a
 * proxy SurfaceHolder that lends a bitmap canvas and ends the loop after n frames. The tests read
 * Screen's private state by reflection: m_nSys[2] is the mode, m_nSys[4] the count of loaded
 * images, plus cell, hiscore and ClearTime. Taps are sent through the activity window and scaled
 * per axis from the 480x800 layout. Saved data is checked in save_samegame.bin as big-endian ints:
 * the run count at 0x38 and ten best times from 0x40.
 */
package cynefen.pzl.lightsout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScreenActivityTest {
	/**
	 * Mode values as read from m_nSys[2], for title, play and cleared.
	 */
	private static final int TITLE = 1, GAMEPLAY = 6, CLEAR = 11;
	private ScreenActivity activity;
	private Screen screen;
	private Bitmap frame;

	@Before
	public void start() throws Exception {
		// Touch mode has to be on for the activity's setFocusableInTouchMode and requestFocus to
		// give Screen the key focus.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		screen = (Screen) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frames(9);		// s0-s7 load one a frame, then the title's first frame
		assertEquals(TITLE, mode());
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private int mode() throws Exception {
		// Element 2 of m_nSys holds the current mode that these tests compare against TITLE,
		// GAMEPLAY and CLEAR.
		return ((int[]) field(screen, "m_nSys"))[2];
	}

	/**
	 * Runs n frames of Screen's own loop on this thread. Under Robolectric lockCanvas gives no
	 * canvas, so the holder here hands out one and ends the loop after n frames.
	 */
	private void frames(int n) throws Exception {
		// The bitmap matches the view's size, so pixels read from frame line up with view
		// coordinates.
		frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(frame);
		// The counter is held in a one-element array so the lambda below can count it down.
		int[] left = {n};
		set(screen, "mholder", Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) return canvas;
					// After the nth posted frame, mainLoop is cleared, which ends the loop inside
					// run.
					if (method.getName().equals("unlockCanvasAndPost") && --left[0] == 0) set(screen, "mainLoop", null);
					return null;
				}));
		set(screen, "mainLoop", Thread.currentThread());
		// Returns only after n frames have been drawn.
		screen.run();
		// Runs anything posted to the main thread during the frames, such as a dialog being shown.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches (x, y) of the 480x800 layout for one frame, sent through the window at the view's place and scale. */
	private void tap(int x, int y) throws Exception {
		int[] at = new int[2];
		screen.getLocationInWindow(at);
		// Each axis is scaled on its own, so for example a 1080-pixel-wide view maps layout x 240
		// to 540.
		float wx = at[0] + x * screen.getWidth() / 480f, wy = at[1] + y * screen.getHeight() / 800f;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
		// One frame runs while the finger is down, so Screen sees the touch before the UP arrives.
		frames(1);
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, wx, wy, 0));
	}

	private void startGame() throws Exception {
		Thread.sleep(1000);		// the title ignores taps for a second
		// The Start button is at (240, 246); one more frame is needed before the mode reads
		// GAMEPLAY.
		tap(240, 246);
		frames(1);
		assertEquals(GAMEPLAY, mode());
	}

	private void key(int keyCode) {
		// Only ACTION_DOWN is sent, and that alone is enough for Screen's onKeyDown.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/** The cells to press, each once, to light all 5x7 cells (Gauss-Jordan over GF(2)). */
	private static java.util.List<Integer> solve(int[] cell) {
		// Row i has bits set for the cells whose press toggles cell i (itself and up to four
		// neighbours on the 5x7 grid), and bit 35 is 1 when cell i is still 0 and must change.
		long[] rows = new long[35];
		for (int i = 0; i < 35; i++) {
			int x = i % 5, y = i / 5;
			long m = 1L << i;
			if (x > 0) m |= 1L << (i - 1);
			if (x < 4) m |= 1L << (i + 1);
			if (y > 0) m |= 1L << (i - 5);
			if (y < 6) m |= 1L << (i + 5);
			// The cast comes before the shift, so the 35-bit shift is done on a long and does not
			// overflow an int.
			rows[i] = m | (long) (1 - cell[i]) << 35;
		}
		int r = 0;
		for (int col = 0; col < 35; col++) {
			int p = r;
			while (p < 35 && (rows[p] >> col & 1) == 0) p++;
			if (p == 35) continue;
			long t = rows[p]; rows[p] = rows[r]; rows[r] = t;
			// Eliminating from every other row, not only the rows below, leaves each pivot row
			// with just its pivot among the pivot columns.
			for (int k = 0; k < 35; k++) if (k != r && (rows[k] >> col & 1) != 0) rows[k] ^= rows[r];
			r++;
		}
		java.util.List<Integer> presses = new java.util.ArrayList<>();
		// Every column below a pivot row's pivot is zero in that row, so its lowest set bit is the
		// cell to press, and bit 35 says whether to press it.
		for (int k = 0; k < r; k++) if ((rows[k] >> 35 & 1) != 0) presses.add(Long.numberOfTrailingZeros(rows[k]));
		return presses;
	}

	private int savedInt(int pos) throws Exception {
		try (DataInputStream in = new DataInputStream(activity.openFileInput("save_samegame.bin"))) {
			// DataInputStream reads big-endian, so each 4-byte slot from pos is one int.
			in.skipBytes(pos);
			return in.readInt();
		}
	}

	@Test
	public void loadsImagesThenTitleSavesRunCount() throws Exception {
		// Eight images, s0 to s7, are counted as loaded once the title is up.
		assertEquals(8, ((int[]) field(screen, "m_nSys"))[4]);
		// The first start stores run count 1.
		assertEquals(1, savedInt(0x38));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void boardCellsShowTheColourOfTheirState() throws Exception {
		startGame();
		Bitmap s2 = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.s2));
		int[] cell = (int[]) field(screen, "cell");
		for (int i = 0; i < 35; i++) {
			int x = (i % 5 * 96 + 48) * screen.getWidth() / 480, y = (i / 5 * 96 + 48) * screen.getHeight() / 800;
			// A cell in state c is drawn from the 96-pixel s2 cell in column c + 2, compared at
			// both centres.
			assertEquals(s2.getPixel((cell[i] + 2) * 96 + 48, 48), frame.getPixel(x, y));
		}
		// The two states use different colours, so the check above can tell them apart.
		assertTrue(s2.getPixel(2 * 96 + 48, 48) != s2.getPixel(3 * 96 + 48, 48));
	}

	@Test
	public void tableKeepsTenFastestInOrder() throws Exception {
		Method hiscore = Screen.class.getDeclaredMethod("Hiscore", int.class);
		hiscore.setAccessible(true);
		// Twelve times are added to a table that keeps ten, so 100 and 110 drop out and 5 moves to
		// the front.
		for (int t : new int[] {30, 10, 20, 70, 60, 50, 40, 90, 80, 100, 110, 5}) hiscore.invoke(screen, t);
		int[] table = {5, 10, 20, 30, 40, 50, 60, 70, 80, 90};
		for (int i = 0; i < 10; i++) {
			assertEquals(table[i], ((int[]) field(screen, "hiscore"))[i]);
			// Each kept time is also written at 0x40 + i * 4, in the same order.
			assertEquals(table[i], savedInt(0x40 + i * 4));
		}
	}

	@Test
	public void clearTimeGoesIntoTableAndSurvivesRestart() throws Exception {
		startGame();
		int[] cell = (int[]) field(screen, "cell");
		// Pressing each cell from solve once should light all 35 cells, and the mode must stay
		// GAMEPLAY until then.
		for (int i : solve(cell)) {
			assertEquals(GAMEPLAY, mode());
			Thread.sleep(260);
			tap(i % 5 * 96 + 48, i / 5 * 96 + 48);
		}
		assertEquals(CLEAR, mode());
		for (int c : cell) assertEquals(1, c);
		long clearTime = (Long) field(screen, "ClearTime");
		assertTrue(clearTime > 0);
		// A single clear time becomes the best time, both in memory and at 0x40.
		assertEquals(clearTime, savedInt(0x40));
		// Clearing a game does not change the run count.
		assertEquals(1, savedInt(0x38));

		// Waits a second before the tap that leaves the clear screen for the title.
		Thread.sleep(1000);
		tap(240, 400);
		assertEquals(TITLE, mode());

		// A new activity reads the saved file again: the best time is back and the run count goes
		// up to 2.
		activity = Robolectric.buildActivity(ScreenActivity.class).setup().get();
		screen = (Screen) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		frames(9);
		assertEquals(clearTime, ((int[]) field(screen, "hiscore"))[0]);
		assertEquals(2, savedInt(0x38));
	}

	@Test
	public void keyInPlayAsksBackToTitleAndKeyOnTitleCloses() throws Exception {
		startGame();
		int[] before = ((int[]) field(screen, "cell")).clone();
		key(KeyEvent.KEYCODE_MENU);
		// Two frames let Screen react to the key and then show the dialog.
		frames(2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.back_title), shadowOf(dialog).getMessage().toString());
		// Answering no keeps playing, and the board must be unchanged.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertEquals(GAMEPLAY, mode());
		assertTrue(java.util.Arrays.equals(before, (int[]) field(screen, "cell")));

		key(KeyEvent.KEYCODE_MENU);
		frames(2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(1);
		assertEquals(TITLE, mode());
		assertTrue(!activity.isFinishing());
		// On the title, the same key closes the activity.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreSendsMarketSearchAndExitFinishes() throws Exception {
		Thread.sleep(1000);
		// More at (240, 430) sends an ACTION_VIEW intent with a market: URI and keeps the activity
		// open.
		tap(240, 430);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
		assertTrue(!activity.isFinishing());
		// Exit at (240, 522) finishes the activity.
		tap(240, 522);
		assertTrue(activity.isFinishing());
	}
}
