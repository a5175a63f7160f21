/*
 * Plays one lights-out stage on a 5x5 board of 96-pixel Panels placed below the stage number. init
 * builds the panels and then scrambles them by calling Reverse for each index where a Random
 * seeded with the stage returns 1. Reverse is its own inverse and presses commute, so pressing
 * that same set again solves the board. A tap is split between onDown, which lets each panel note
 * whether the press began on it, and onSingleTapUp, which makes the hit panel call onClick.
 * onClick flips the cross and, once every arrow is 0, marks the stage cleared and saves it through
 * Define. After that, any tap or back goes to stage select.
 */
package cynefen.pzl.lightsout;

import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.util.Random;

import utility.Button2D;
import utility.CLog;
import utility.Define;
import utility.GLES;
import utility.Panel;
import utility.SceneBase;
import utility.SceneManager;
import utility.Texture;
import utility.TextureInfo;

/**
 * Plays the stage Define.m_nSelectStage on a 5x5 board of Panels. The board is scrambled by
 * random presses from a Random seeded with the stage, so a stage is always the same and can be
 * solved. When every panel is back the stage is cleared and saved; the next tap, or back, returns
 * to stage select (scene 500).
 */
public class SceneGame implements SceneBase, Button2D.OnClickListener {

	/**
	 * Set by setParam before init, and used only to change scene.
	 */
	private SceneManager  mManager;

	private TextureInfo		mTextureInfo;

	//ブロックの大きさ
	private static final int BTN_WIDTH = 5;
	private static final int BTN_HEIGHT = 5;
	/**
	 * Must stay BTN_WIDTH * BTN_HEIGHT, because Reverse and the panel layout turn an index into
	 * column i % BTN_WIDTH and row i / BTN_WIDTH.
	 */
	private static final int BTN_MAX  = 25;

	// 盤面の表示位置 (ステージ番号の下)
	private static final int BOARD_Y = 160;

	private Panel[] m_Panel = new Panel[BTN_MAX];

	/**
	 * Copied from Define.m_nSelectStage at init; it seeds the scramble, is shown as m_nStage + 1
	 * and is the index saved on clear.
	 */
	private int m_nStage;
	/**
	 * Once true, taps stop reaching the panels and the clear image is drawn over the board.
	 */
	private boolean m_bClear;

	@Override
	public void setParam(SceneManager manager) {
		mManager = manager;
	}

	@Override
	public void init() {
		int i;
		m_nStage = Define.m_nSelectStage;
		m_bClear = false;

		//テクスチャ
		mTextureInfo = TextureInfo.getInstance();

		for(i = 0; i < BTN_MAX; i++){
			m_Panel[i] = new Panel(i);
			m_Panel[i].setOnClickListener(this);
			// Panel i goes at column i % 5 and row i / 5 in 96-pixel cells; for example, i = 7
			// lands at (192, 256). Five columns fill the 480-pixel layout width.
			m_Panel[i].init(mTextureInfo.getTextureForResID(R.drawable.g02), (i % BTN_WIDTH) * 96, BOARD_Y + (i / BTN_WIDTH) * 96, 96, 96);
			// Resets the panel to arrow 0 before the scramble, so the scramble alone decides the
			// starting board.
			m_Panel[i].InitPanel();
			m_Panel[i].setEnabled(true);
		}

		// ステージ番号を種にしたランダムな押下で盤面を崩す
		Random random = new Random(m_nStage);
		// The same seed always gives the same sequence of nextInt(2) results, so a stage always
		// starts from the same board.
		for(i = 0; i < BTN_MAX; i++){
			if(random.nextInt(2) == 1){
				Reverse(i);
			}
		}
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
		GLES.Clear(0.1f, 0.1f, 0.2f, 1.0f);

		// Shows the stage number with at least two digits, starting from 1: stage 0 shows "01" and
		// stage 99 shows "100".
		String _sNo = String.format("%1$02d", m_nStage + 1);
		// Moves left by 8 for each character, so "01" starts at x 224.
		SceneStageSelect.XCStringNumber(240 - _sNo.length() * 8, 112, _sNo);

		for(Panel _panel : m_Panel){
			_panel.draw(0, 0);
		}

		if(m_bClear){
			Texture clear = mTextureInfo.getTextureForResID(R.drawable.g04);
			// Centres the clear image across the 480-pixel width and over the 480-pixel-high
			// board, whose top is at BOARD_Y.
			GLES.drawImage(clear, (480 - clear.getWidth()) / 2, BOARD_Y + (96 * BTN_HEIGHT - clear.getHeight()) / 2);
		}
	}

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

	@Override
	public void onDown(MotionEvent event) {
		for(Panel _panel : m_Panel){
			// Offset 0 matches the draw(0, 0) above, so press tests use the same coordinates the
			// panels are drawn at.
			_panel.onDown(event, 0);
		}
	}

	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){}
	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){}
	public void onUp(){}
	public void onMove(MotionEvent event){}

	@Override
	public void onSingleTapUp(MotionEvent event) {
		// クリア後のタップでステージセレクトへ
		if(m_bClear){
			onBackPressed();
			return;
		}
		for(Panel _panel : m_Panel){
			// Every panel gets the tap, but only one whose press began inside it and still
			// contains the point calls onClick.
			_panel.onSingleTapUp((int)event.getX(), (int)event.getY());
		}
	}

	@Override
	public void onBackPressed() {
		mManager.setNextSceneName( SceneManager.SCENE_STAGESELECT );
		mManager.changeSceneNext();
	}

	@Override
	public void onClick(Button2D button) {
		// getMyNo is the index passed to new Panel, so it also gives the panel's place in m_Panel.
		Reverse(((Panel)button).getMyNo());

		for(Panel _panel : m_Panel){
			// A single non-zero arrow means the board is not solved yet, so the stage is not
			// marked cleared.
			if(_panel.getArrow() != 0){
				return;
			}
		}
		CLog.d("clear " + m_nStage);
		m_bClear = true;
		// Saves at once, so the clear survives even if the game is closed before leaving this
		// scene.
		Define.setClearFlag(m_nStage);
	}

	/**
	 * Reverses panel no and its four neighbours on the board.
	 */
	private void Reverse(int no){
		// For example, no = 4 gives x 4 and y 0, so only panels 4, 9 and 3 flip; the guards keep
		// edge cells from wrapping into the next row.
		int x = no % BTN_WIDTH;
		int y = no / BTN_WIDTH;
		m_Panel[no].ReversePanel();
		if(y > 0)				m_Panel[no - BTN_WIDTH].ReversePanel();
		if(y < BTN_HEIGHT - 1)	m_Panel[no + BTN_WIDTH].ReversePanel();
		if(x > 0)				m_Panel[no - 1].ReversePanel();
		if(x < BTN_WIDTH - 1)	m_Panel[no + 1].ReversePanel();
	}
}
