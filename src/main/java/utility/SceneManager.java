/*
 * Owns the current scene, drives it each frame and switches scenes behind a fade. SceneChange only
 * records the next scene and starts a fade-out. SceneDraw raises the fade value until it reaches
 * 1, then frees the old scene, makes the new one current and sets m_Init, so the next SceneProc
 * runs init, setParam and load before the first proc. After that, SceneDraw lowers the fade value
 * back to 0. Down, single-tap, fling and scroll events are offset and scaled before the scene
 * receives them.
 */
package utility;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cynefen.pzl.lightsout.SceneGame;
import cynefen.pzl.lightsout.SceneLogo;
import cynefen.pzl.lightsout.SceneNull;
import cynefen.pzl.lightsout.SceneStageSelect;
import cynefen.pzl.lightsout.SceneTitle;

public class SceneManager {

	// シーンごとの処理をこのクラスに持たせます
	// 当クラスは、シーンの結合をします
	// 主にシーンの切り替え処理にかんするメソッドを持ちます
		
	// シーンID
	public final static int SCENE_NULL = 100;
	public final static int SCENE_LOGO = 200;
	public final static int SCENE_TITLE = 300;
	/**
	 * changeSceneNext has no case for SCENE_RANKING, so choosing it starts no change.
	 */
	public final static int SCENE_RANKING = 400;
	public final static int SCENE_STAGESELECT = 500;
	public final static int SCENE_GAME = 600;
	
	// エフェクトモード
	private static final int EFFECT_MODE_FADEOFF = 0;
	private static final int EFFECT_MODE_FADEIN = 1;
	private static final int EFFECT_MODE_FADEOUT = 2;

	/**
	 * m_nEffectMode selects fade-out, fade-in or none, and m_fEffectCnt moves between 0 and 1 by
	 * 0.04 per SceneDraw, so each half of a transition takes about 25 drawn frames.
	 */
	private int				m_nEffectMode = EFFECT_MODE_FADEOFF;
	private float			m_fEffectCnt = 0;
	
	private SceneBase		m_Scene;
	/**
	 * The scene waiting for the fade-out to finish; it replaces m_Scene only inside SceneDraw.
	 */
	private SceneBase		m_pSetScene;
	
	/**
	 * True while m_Scene still needs init, setParam and load; SceneDraw draws nothing until
	 * SceneProc has cleared it.
	 */
	private boolean 		m_Init;
	
	public FrameLayout m_BaseFrameLayout;

	public Context m_Context;

	//タッチコントロール
	private float 			m_TouchOffsetX;
	private float 			m_TouchOffsetY;
	private float 			m_TouchScale;

    // 次のシーン
    private int             m_NextSceneName;

	/**
	 * The Context must be an Activity, because it is cast to one for Define.setActivity.
	 */
	public SceneManager( Context con ) {
		
		// シーンを定義
		m_Scene = new SceneLogo();
		m_Scene.setParam(this);
		// 当シーンを有効化
		m_Init = true;
		
		m_Context = con;
		
		// タッチコントロール
		m_TouchScale = 1.0f;
		// Activityを登録
		Define.setActivity((Activity)con);
	}
	
	public void Destroy() {
		m_Scene.free();
		// After this, m_Scene is null, so every other method here that uses the scene fails until
		// a new one is set.
		m_Scene = null;
	}
	
	// シーン変更
	public void SceneChange( SceneBase pScene ) {
		// 表現値を設定
		m_nEffectMode = EFFECT_MODE_FADEOUT;
		// 次のシーンを設定
		m_pSetScene = pScene;
	}
	
	// 処理
	public void SceneProc( float fFrame ) {
		if ( m_Init == true ) {
			// 現在のシーンを初期化
			m_Scene.init();
			// パラメータを受け渡し
			m_Scene.setParam(this);
			//シーンをロード
			m_Scene.load();
			// 当シーンを無効化
			m_Init = false;
		}
		// 現在のシーンを処理
		m_Scene.proc(fFrame);
	}
	
	// 描画
	public void SceneDraw() {
		if ( ! m_Init ) {
			m_Scene.draw();

			// フェードイン処理
			if ( m_nEffectMode == EFFECT_MODE_FADEIN ) {
				// While fading in, the value passed to fillRect falls from 1 toward 0; once it
				// drops below 0 it is pinned at 0 and the fade ends.
				GLES.fillRect( 0, 0, 480, 800, m_fEffectCnt, 0, 0, 0 );
				m_fEffectCnt -= 0.04f;
				if ( m_fEffectCnt < 0 ) {
					m_nEffectMode = EFFECT_MODE_FADEOFF;
					m_fEffectCnt = 0;
				}
			}
			// フェードアウト処理
			if ( m_nEffectMode == EFFECT_MODE_FADEOUT ){
				GLES.fillRect( 0, 0, 480, 800, m_fEffectCnt, 0, 0, 0 );
				// The swap happens only once the value has climbed to 1; a second SceneChange
				// before then simply replaces the pending scene.
				if ( m_fEffectCnt >= 1.0f ) {
					m_fEffectCnt = 1.0f;
					m_nEffectMode = EFFECT_MODE_FADEIN;
					// 次シーンの情報を設定
					m_Scene.free();
					// m_Init is set so that SceneProc initialises the new scene next; until then
					// this method only logs.
					m_Scene = m_pSetScene;
					m_pSetScene.setParam(this);
					// 置換フラグを設定
					m_Init = true;
					m_nEffectMode = EFFECT_MODE_FADEIN;
				} else {
					m_fEffectCnt += 0.04f;
				}
			}
		} else {
			CLog.d("");
		}
	}
	
	// シーン再生・戻り処理
	public void SceneResume() {
		CLog.i("SceneManager::SceneResume");
		m_Scene.resume();
	}
	
	// シーン終了・中断処理
	public void ScenePause() {
		CLog.i("SceneManager::ScenePause");
		m_Scene.pause();
	}
	
	// シーンの開始
	public void SceneEnter() {
		
	}
	
	// シーンの終了
	public void SceneExit() {
		// Frees the scene but keeps it current, so the next SceneProc runs init, setParam and load
		// again on the same object.
		CLog.i("SceneManager::SceneExit");
		// シーンを終了
		m_Scene.free();
		// 当シーンを有効化
		m_Init = true;
	}

    public int getNextSceneName() {
        return m_NextSceneName;
    }

    public void setTouchScale(float fScale) {
        m_TouchScale = fScale;
    }

    public void setNextSceneName(int m_NextSceneName) {
        this.m_NextSceneName = m_NextSceneName;
    }
	
	public void changeSceneNext() {
        // Example: after setNextSceneName(SCENE_TITLE), a call starts a fade to a new SceneTitle
        // and resets the name to SCENE_NULL. Calling again before anything else then replaces that
        // pending change with a SceneNull.
        switch(m_NextSceneName){
            case SCENE_NULL:
                SceneChange(new SceneNull());
                break;
            case SCENE_LOGO:
                SceneChange(new SceneLogo());
                break;
            case SCENE_TITLE:
                SceneChange(new SceneTitle());
                break;
            case SCENE_STAGESELECT:
                SceneChange(new SceneStageSelect());
                break;
            case SCENE_GAME:
                SceneChange(new SceneGame());
                break;
            default:
                break;
        }
        m_NextSceneName = SCENE_NULL;
	}

	/**
	 * Coordinates become (x + offset) * scale, so with zero offset and scale 2 a touch at (100,
	 * 50) reaches the scene as (200, 100). The MotionEvent itself is modified.
	 */
	public boolean onDown(MotionEvent event) {
		// タッチ座標を変更
		event.setLocation(
				( event.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event.getY() + m_TouchOffsetY ) * m_TouchScale );
		
		// 処理実行
		m_Scene.onDown(event);
		return true;
	}
	
	/**
	 * Move and up events are passed on without any change to their coordinates.
	 */
	public boolean onMove(MotionEvent event) {
		// 処理実行
		m_Scene.onMove(event);
		
		return true;
	}
	
	public boolean onUp() {
		// 処理実行
		m_Scene.onUp();

		return true;
	}
	
	public boolean onSingleTapUp(MotionEvent event){
		// タッチ座標を変更
		event.setLocation( 
				( event.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event.getY() + m_TouchOffsetY ) * m_TouchScale );
		
		// 処理実行
		m_Scene.onSingleTapUp(event);
		
		return true;
	}
	
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		// タッチ座標を変更
		event1.setLocation(
				( event1.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event1.getY() + m_TouchOffsetY ) * m_TouchScale );
		// タッチ座標を変更
		event2.setLocation(
				( event2.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event2.getY() + m_TouchOffsetY ) * m_TouchScale );		
		
		// 処理実行
		m_Scene.onFling(event1, event2, velocityX, velocityY);
		
		return true;
	}
    
    public void onBackPressed() {
		// 処理実行
		m_Scene.onBackPressed();
    }
	
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		// タッチ座標を変更
		event1.setLocation(
				( event1.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event1.getY() + m_TouchOffsetY ) * m_TouchScale );
		
		// タッチ座標を変更
		event2.setLocation(
				( event2.getX() + m_TouchOffsetX ) * m_TouchScale, 
				( event2.getY() + m_TouchOffsetY ) * m_TouchScale );		
		
		// 処理実行
		m_Scene.onScroll(event1, event2, distanceX, distanceY);
		
		return true;
	}
    public int m_fps;
    public Handler m_handler;
}
