/*
 * Runs the OpenGL game: a GLES 2 GLSurfaceView fills a FrameLayout, and this activity is both its
 * renderer and its gesture listener, forwarding everything to one SceneManager. The GL thread
 * calls onSurfaceCreated to build the shader program and onSurfaceChanged to fit the 480x800
 * layout to the real screen. Each onDrawFrame then advances and draws the current scene into an
 * offscreen target before flipping it to the screen. Touches, back and lifecycle events arrive on
 * the main thread and go to the same SceneManager, which also gets the layout and a main-looper
 * Handler.
 */
package cynefen.pzl.lightsout;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import utility.GLES;
import utility.SceneManager;

/**
 * Start of the OpenGL game: a GLSurfaceView (GLES 2) in a FrameLayout, whose renderer drives the
 * SceneManager frame by frame. Touches, back, pause, resume and destroy are handed to it.
 */
public class MainActivity extends Activity implements GLSurfaceView.Renderer, GestureDetector.OnGestureListener {

	private GLSurfaceView m_GLView;
	private SceneManager m_SceneManager;
	private GestureDetector m_GestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		m_GLView = new GLSurfaceView(this);
		// Must come before setRenderer, because the client version is fixed once the render thread
		// starts.
		m_GLView.setEGLContextClientVersion(2);
		// SceneLogo loads the textures once, so the context has to outlive a pause
		m_GLView.setPreserveEGLContextOnPause(true);
		// Starts the render thread, so every GLSurfaceView option has to be set above this line.
		m_GLView.setRenderer(this);
		layout.addView(m_GLView);
		setContentView(layout);

		m_SceneManager = new SceneManager(this);
		// Scenes get the root layout so they can add Android views beside the GL view and remove
		// them later.
		m_SceneManager.m_BaseFrameLayout = layout;
		// Renderer callbacks run on the GL thread, so scenes need this main-looper Handler to post
		// UI work such as adding views or starting activities.
		m_SceneManager.m_handler = new Handler(Looper.getMainLooper());
		// This activity is also the listener, so onDown, onSingleTapUp, onFling and onScroll below
		// get the detected gestures.
		m_GestureDetector = new GestureDetector(this, this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES.makeProgram();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES.setScreenSize(width, height, 480, 800);
		// 実画面のタッチ座標を 480x800 のレイアウトへ
		m_SceneManager.setTouchScale(1.0f / GLES.m_Scale);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Each frame is drawn offscreen first and only reaches the screen in Flip, so all scene
		// drawing must happen between these two calls.
		GLES.setTargetOffScreen();
		// Advances the scene by a fixed step of 1 for each drawn frame, so scene timing counts
		// frames rather than elapsed time.
		m_SceneManager.SceneProc(1);
		m_SceneManager.SceneDraw();
		GLES.Flip();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first and turns it into onDown, taps, flings and scrolls;
		// raw moves and lifts then also go straight to the scene manager.
		m_GestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			m_SceneManager.onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			m_SceneManager.onUp();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this activity, which the
		// detector needs to recognise a tap on ACTION_UP.
		return true;
	}

	public boolean onDown(MotionEvent e) {
		return m_SceneManager.onDown(e);
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return m_SceneManager.onSingleTapUp(e);
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return m_SceneManager.onFling(e1, e2, velocityX, velocityY);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return m_SceneManager.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * Show-press and long-press gestures are not passed on to the scenes.
	 */
	public void onShowPress(MotionEvent e) {
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onBackPressed() {
		m_SceneManager.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The render thread stops here, but the preserved context keeps the loaded textures for
		// onResume.
		m_GLView.onPause();
		m_SceneManager.ScenePause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_GLView.onResume();
		m_SceneManager.SceneResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		m_SceneManager.Destroy();
	}
}
