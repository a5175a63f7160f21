/*
 * Sets out what every game scene provides so that SceneManager can drive it: lifecycle calls, a
 * per-frame proc and draw, touch and back-key callbacks, and finish and animation flags.
 */
package utility;

import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;

public interface SceneBase {
	
	/*  シーンのロード処理をおこないます。
	 *  Resume時も呼び出されるのでTextureのロード、サウンドの読み込みなど行なってください。
	 *  ただしインスタンスの生成など１回だけでよい処理はinitへ変更してください
	 * */
	public void load();
	
	/* シーンの廃棄処理をおこないます。
	 * 
	 * */
	public void free();
	
	/*  シーンのポーズ処理をおこないます。
	 *  敵・マップなどの移動処理など、ゲーム動作に関する処理を作成してください
	 * */
	public void pause();
		
	/*  シーンのレジューム処理をおこないます。 
	 *  loadで行う処理・ポーズまでの状態へ戻す処理を作成してください
	 * */
	public void resume();

	/* コンストラクタ後の初期処理につかってください。
	 */
	public void init();
		
	
	/* 処理実行します。ゲームの運営やカメラの移動処理は
	 *  当クラスで吸収します
	 * */
	public void proc( float fFrame );
	
	/*  描画処理内容
	 * 
	 * */
	public void draw();
	
	
	/**
	 * SceneManager forwards these touch callbacks; down, single-tap, fling and scroll coordinates
	 * arrive already offset and scaled.
	 */
	public void onDown(MotionEvent event);
	public void onMove(MotionEvent event);
	public void onUp();
	public void onSingleTapUp(MotionEvent event);
	public void onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);
	public void onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);
	public void onBackPressed();

	/**
	 * Gives the scene its manager; SceneManager calls this before load and again when the scene
	 * becomes current.
	 */
	public void setParam( SceneManager pParam );
	
	public boolean isFinish();
	public void setFinishFlg( boolean bFlg );
	
	public boolean getFinishFlg();
	
	public void setNextScene( Scene pScene );

	public boolean isAnimation ();
	public void setAnimation (Animation anim);
}
