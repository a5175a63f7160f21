/*
 * Provides a scene in which every lifecycle, drawing and input method does nothing, apart from
 * setParam keeping the manager and init and onUp setting m_End to false and true respectively.
 */
package cynefen.pzl.lightsout;

import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;

import utility.SceneBase;
import utility.SceneManager;

public class SceneNull implements SceneBase{

	private boolean      m_End;

	private SceneManager  m_Manager;

	@Override
	public void setParam(SceneManager manager) {
		m_Manager = manager;
	}

	@Override
	public void init() {
        m_End = false;
	}

	@Override
	public void load() {
	}

	@Override
	public void free() {
	}


	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}


	@Override
	public void proc(float frame) {

	}

	@Override
	public void draw() {
	}

	/**
	 * All three status queries answer false, so this scene never reports that it has finished or
	 * is animating.
	 */
	public boolean getFinishFlg() {
		return false;
	}
	public void setFinishFlg(boolean bFlg) {
	}

	public boolean isFinish() {
		return false;
	}

	public void setNextScene(Scene scene){
	}


	public void setAnimation(Animation animation){}
	public boolean isAnimation(){
		return false;
	}

	public void onDown(MotionEvent event){}
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){}
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){}
    public void onUp(){m_End = true; }
    public void onSingleTapUp(MotionEvent event){}
	public void onBackPressed() { }
	public void onMove(MotionEvent event){}
}
