/*
 * Robolectric tests that drive MainActivity through logo, title, stage select and game. The tests
 * call the renderer callbacks on the test thread and send touches through the window. The
 * qualifiers fix the screen size, so the 480x800 layout taps land in known places. Private state
 * is read by reflection: the GL view, the SceneManager's current scene and the stage buttons.
 * After each frame the main looper is idled so that work scenes post to the Handler runs before
 * the next frame.
 */
package cynefen.pzl.lightsout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import utility.Define;
import utility.Panel;
import utility.SceneManager;
import utility.TextureInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainActivityTest {
	private MainActivity activity;
	private View glView;

	@Before
	public void start() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs anything posted during setup before the first frame.
		shadowOf(Looper.getMainLooper()).idle();
		glView = (View) field(activity, "m_GLView");
		// The renderer callbacks are called by hand, since here the frames are driven only by
		// frames(n).
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, glView.getWidth(), glView.getHeight());
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			activity.onDrawFrame(null);
			// Scenes post view and activity work to the main Handler, so it has to run after each
			// frame to keep the steps in order.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Taps the point (x, y) of the 480x800 layout, sent through the window at the GL view's place. */
	private void tap(int x, int y) {
		// For example, a view 1080 wide and at least 1800 tall gives scale 2.25, so layout point
		// (240, 350) lands 540 and 787.5 pixels from the view's corner.
		float scale = Math.min(glView.getWidth() / 480f, glView.getHeight() / 800f);
		int[] at = new int[2];
		glView.getLocationInWindow(at);
		float wx = at[0] + x * scale, wy = at[1] + y * scale;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart make the GestureDetector report onDown
		// and then onSingleTapUp.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wx, wy, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, wx, wy, 0));
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so the fields read this way must
		// be declared there and not in a superclass.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private Object scene() throws Exception {
		Field f = SceneManager.class.getDeclaredField("m_Scene");
		f.setAccessible(true);
		return f.get(field(activity, "m_SceneManager"));
	}

	private void toTitle() throws Exception {
		// 160 frames are enough for the logo scene to hand over to the title.
		frames(160);
		assertTrue(scene() instanceof SceneTitle);
	}

	private void toStageSelect() throws Exception {
		toTitle();
		tap(240, 350);		// START
		frames(40);
		assertTrue(scene() instanceof SceneStageSelect);
	}

	private void toGame(int slot) throws Exception {
		toStageSelect();
		// Stage buttons sit in five columns on a 90-pixel pitch from (25, 96), tapped 32 pixels
		// inside; for example, slot 2 gives (237, 128).
		tap(25 + (slot % 5) * 90 + 32, 96 + (slot / 5) * 90 + 32);
		frames(40);
		assertTrue(scene() instanceof SceneGame);
		// stage select's ad layout left with it: only the GL view stays
		assertEquals(1, ((ViewGroup) glView.getParent()).getChildCount());
	}

	private float stageButtonV(int slot) throws Exception {
		Object button = ((Object[]) field(scene(), "m_Btn"))[slot];
		Field v = utility.Button2D.class.getDeclaredField("m_fV");
		v.setAccessible(true);
		// The test below shows a cleared stage's button reading its cell at v 64, while an
		// uncleared one reads it at 0.
		return (Float) v.get(button);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void logoFadesToTitle() throws Exception {
		// Ten frames in, the logo is still showing.
		frames(10);
		assertTrue(scene() instanceof SceneLogo);
		toTitle();
		// the atlas decodes at its own size, where the scenes read its cells
		assertEquals(256, TextureInfo.getInstance().getTextureForResID(R.drawable.g02).getWidth());
		TextureInfo.getInstance().Resume(null);		// reloads past entry 0, which is no drawable
	}

	@Test
	public void startOpensStageSelectAndBackReturnsToTitle() throws Exception {
		toStageSelect();
		activity.onBackPressed();
		frames(40);
		assertTrue(scene() instanceof SceneTitle);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void arrowsTurnPagesWithinOneToFour() throws Exception {
		toStageSelect();
		// Page 2 starts at stage 25, so slot 0 at (57, 128) selects stage 25.
		tap(431, 570);		// right: page 2
		tap(57, 128);
		assertEquals(25, Define.m_nSelectStage);
		// Four more right taps would pass page 4, but it stops there, so slot 0 is stage 75; the
		// five left taps then stop at page 1 and stage 0.
		for (int i = 0; i < 4; i++) tap(431, 570);
		tap(57, 128);
		assertEquals(75, Define.m_nSelectStage);
		for (int i = 0; i < 5; i++) tap(49, 570);
		tap(57, 128);
		assertEquals(0, Define.m_nSelectStage);
	}

	@Test
	public void stagePlayedToClearIsSavedAndShown() throws Exception {
		toGame(2);
		assertEquals(2, Define.m_nSelectStage);
		// pressing the scramble's presses again undoes it
		Random random = new Random(2);
		for (int i = 0; i < 25; i++) {
			if (random.nextInt(2) == 1) {
				// The stage must not be cleared before the last undo press.
				assertFalse((Boolean) field(scene(), "m_bClear"));
				// Taps the centre of panel i: column i % 5 and row i / 5, 96 pixels each, under
				// the board top at 160.
				tap((i % 5) * 96 + 48, 160 + (i / 5) * 96 + 48);
			}
		}
		assertTrue((Boolean) field(scene(), "m_bClear"));
		// Reloading from the preferences shows that the clear was saved, not only set in memory.
		Define.load();
		assertEquals(1, Define.getClearFlag(2));

		// Once cleared, a tap anywhere leaves the game.
		tap(240, 400);
		frames(40);
		assertTrue(scene() instanceof SceneStageSelect);
		assertEquals(64f, stageButtonV(2), 0f);
		assertEquals(0f, stageButtonV(3), 0f);
	}

	@Test
	public void backFromGameReturnsWithoutClear() throws Exception {
		toGame(4);
		// Presses panel 0 at (48, 208) before backing out, so a changed but unsolved board is not
		// saved as cleared.
		tap(48, 208);
		activity.onBackPressed();
		frames(40);
		assertTrue(scene() instanceof SceneStageSelect);
		assertEquals(0, Define.getClearFlag(4));
	}

	@Test
	public void panelResetShowsItsUnflippedSide() {
		Panel panel = new Panel(0);
		panel.ReversePanel();
		panel.InitPanel();
		assertEquals(0, panel.getArrow());
		panel.ReversePanel();
		assertEquals(1, panel.getArrow());
	}

	@Test
	public void helpOpensHelpScreenWithScaledText() throws Exception {
		toTitle();
		// Help is at (240, 430), and it starts SceneHelp through an Intent rather than changing
		// scene.
		tap(240, 430);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SceneHelp.class.getName(), intent.getComponent().getClassName());

		SceneHelp help = Robolectric.buildActivity(SceneHelp.class, intent).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), text.getText().toString());
		android.util.DisplayMetrics dm = help.getResources().getDisplayMetrics();
		// The layout's 36 sp text is scaled by screen width in dp over 640; at 360 dp wide that
		// gives 36 sp * 0.5625.
		assertEquals(36 * dm.scaledDensity * dm.widthPixels / dm.density / 640, text.getTextSize(), 0.5f);
	}

	@Test
	public void moreReachesAppWall() throws Exception {
		toTitle();
		// The More button at (240, 510) is checked only by the log line that AppCCloud writes for
		// an app wall request.
		tap(240, 510);
		assertTrue(ShadowLog.getLogsForTag("AppCCloud").stream()
				.anyMatch(l -> l.msg.startsWith("app wall")));
	}

	@Test
	public void exitFinishes() throws Exception {
		toTitle();
		// The Exit button at (240, 590) finishes the activity directly.
		tap(240, 590);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOnTitleFinishes() throws Exception {
		toTitle();
		((SceneManager) field(activity, "m_SceneManager")).SceneExit();	// the title loads again
		frames(1);
		// Back on the title finishes the activity instead of changing scene.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
