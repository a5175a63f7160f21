/*
 * Runs the stage-select screen: a 5 by 5 grid of stage buttons over a diagonally scrolling
 * checkerboard, with left and right arrows paging through four pages of 25 stages. init builds the
 * buttons, reads clear flags through Define and high scores through Pref, and posts creation of an
 * ad layout to the manager's handler. Touch events go to every button, which call back onClick;
 * choosing a stage stores its 0-based number in Define.m_nSelectStage and switches to the game
 * scene, while back switches to the title scene. Both exits remove the ad layout first.
 */
package cynefen.pzl.lightsout;

import android.app.Activity;
import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import utility.AdClass;
import utility.Button2D;
import utility.CLog;
import utility.Define;
import utility.GLES;
import utility.Pref;
import utility.SceneBase;
import utility.SceneManager;
import utility.TextTextureInfo;
import utility.TextureInfo;

public class SceneStageSelect implements SceneBase, Button2D.OnClickListener {

	//ボタンアクション
	public static final int BTN_ATACK = 0;


	private SceneManager  mManager;

	private Random      mRandom     = new Random();		//共通の乱数


	private TextureInfo		mTextureInfo;
	private TextTextureInfo  mTextTextureInfo;
	private AdClass mAdC;

	private LinearLayout mLlayout;

	private Activity m_pGetActivity;

	private boolean m_IsLoad = false;

	//選択状態・クリック状態
	private Button2D[] m_Btn = new Button2D[25];
	private Button2D   m_BtnLeft = new Button2D();
	private Button2D   m_BtnRight = new Button2D();

	private int m_nArrow = 0;

	private int answer_oldx[] = new int[1000];
	private int answer_oldy[] = new int[1000];
	private int answer_oldz[] = new int[1000];

	private boolean m_bTap = false;

	//ゲームモード
	private int m_nGameMode;

	private int vertex_x = 0;
	private int vertex_y = 0;
	private int m_nShowBlood = 0;

	private int m_nLife;

	private int m_nBestScore;

	private boolean m_bInit;	//データの初期化済み

	private float m_fKakudoCnt;

	//表示位置・移動速度・角度・角度速度
	private int m_nKnaifu_y;
	private float m_fKakudo;
	private float m_fKakudospd;

	//画面遷移
	private static final int INIT = 4;
	private static final int GAMEPLAY = 6;
	private static final int G_START = 9;
	private static final int G_KEKKA = 11;
	private static final int G_LOSE = 15;

	//スコア関連
	private int m_nScore;

	//ページ
	private int m_nPageNo;

	//ブロックの大きさ
	private static final int BTN_WIDTH = 5;
	private static final int BTN_HEIGHT = 5;
	private static final int BTN_MAX  = 25;
	private static final int OBJMAX   = 16;

	//ハイスコア
	private int m_nHiScore[] = new int[10];

	/**
	 * Scroll offset of the background tiles, advanced by one in proc on both axes together and
	 * wrapped from 97 back to 0.
	 */
	private int m_nTitleBGX = 0;
	private int m_nTitleBGY = 0;

	@Override
	public void setParam(SceneManager manager) {
		mManager = manager;
	}

	@Override
	public void init() {
		int i;
		// The manager's context must be an Activity here, or this cast throws ClassCastException.
		m_pGetActivity = (Activity)mManager.m_Context;
		final Activity _GetActivity = m_pGetActivity;
        m_bInit = false;

        m_nLife = 3;

		//シーン遷移
        m_nGameMode = GAMEPLAY;

        Define.load();



		try{
			// The ad layout is built inside a Runnable posted to the manager's handler, so it runs
			// later on that handler's thread rather than during init; mLlayout stays null until it
			// has run.
			mManager.m_handler.post(new Runnable() {
				public void run() {
					mLlayout = new LinearLayout(mManager.m_Context);
					mAdC = new AdClass();
					mAdC.InitAd(_GetActivity, mLlayout);
					//*** Lantisの設定 ***/
					String code = "YOUR_ADLANTIS_CODE";
					mAdC.SetAdLantis(code);

					mAdC.SetNend(0, "YOUR_NEND_API_KEY");
					mAdC.Setimobile(0, 0);
					mAdC.loadAd();

					mManager.m_BaseFrameLayout.addView(mLlayout);
				}

			});
		}
		catch(Exception e){
			e.printStackTrace();
		}


		// Reads the same key as m_nHiScore[0] below; 0 is the default when nothing is stored yet.
		m_nBestScore = Pref.getInt(mManager.m_Context, Pref.HISCORE1, 0);



		//テクスチャ
        mTextureInfo = TextureInfo.getInstance();

        mTextTextureInfo = TextTextureInfo.getInstance();


        for(i = 0; i < BTN_MAX; i++){
        	m_Btn[i] = new Button2D();
        	m_Btn[i].setOnClickListener(this);
        	// Places button i at (25 + col*90, 96 + row*90) with a 64-pixel size; for i = 7,
        	// column 2 and row 1 give (205, 186).
        	m_Btn[i].init(mTextureInfo.getTextureForResID(R.drawable.g02), 25 + ((i % 5) * 90), 96+ ((i / 5) * 90), 64, 64);

        	// Art reflects the clear flag of stage i on page 0: u 192 with v 0 when not cleared, v
        	// 64 when cleared.
        	if(Define.getClearFlag(i) == 0){
        		m_Btn[i].setUVRect(192.0f, 0.0f, 64, 64);
        	} else {
        		m_Btn[i].setUVRect(192.0f, 64.0f, 64, 64);
        	}
			m_Btn[i].setEnabled(true);
        }

        m_BtnLeft.setOnClickListener(this);
        m_BtnLeft.init(mTextureInfo.getTextureForResID(R.drawable.g02), 25, 546, 48, 48);
        m_BtnLeft.setUVRect(144.0f, 192.0f, 48, 48);
        m_BtnLeft.setEnabled(true);

        m_BtnRight.setOnClickListener(this);
        m_BtnRight.init(mTextureInfo.getTextureForResID(R.drawable.g02), 407, 546, 48, 48);
        m_BtnRight.setUVRect(192.0f, 192.0f, 48, 48);
        m_BtnRight.setEnabled(true);


		// Ten high-score slots in rank order, slot 0 from HISCORE1; RecordChk updates them and
		// Save writes them back under the same keys.
		m_nHiScore[0] = Pref.getInt(m_pGetActivity, Pref.HISCORE1, 0);
		m_nHiScore[1] = Pref.getInt(m_pGetActivity, Pref.HISCORE2, 0);
		m_nHiScore[2] = Pref.getInt(m_pGetActivity, Pref.HISCORE3, 0);
		m_nHiScore[3] = Pref.getInt(m_pGetActivity, Pref.HISCORE4, 0);
		m_nHiScore[4] = Pref.getInt(m_pGetActivity, Pref.HISCORE5, 0);
		m_nHiScore[5] = Pref.getInt(m_pGetActivity, Pref.HISCORE6, 0);
		m_nHiScore[6] = Pref.getInt(m_pGetActivity, Pref.HISCORE7, 0);
		m_nHiScore[7] = Pref.getInt(m_pGetActivity, Pref.HISCORE8, 0);
		m_nHiScore[8] = Pref.getInt(m_pGetActivity, Pref.HISCORE9, 0);
		m_nHiScore[9] = Pref.getInt(m_pGetActivity, Pref.HISCORE10, 0);

		m_nKnaifu_y = 120;
		m_fKakudospd = 0.1f;
		m_nShowBlood = 0;
		m_nPageNo    = 0;

	}

	@Override
	public void load() {
		makeUVBuffer();
		m_IsLoad = false;
	}

	@Override
	public void free() {
        mAdC = null;
	}


	@Override
	public void pause() {
	}

	@Override
	public void resume() {

	}


	@Override
	public void proc(float frame) {
		// Because both axes wrap together, the jump from 96 to 0 moves the pattern one tile
		// diagonally, which keeps each tile's (x + y) parity and so its art, hiding the seam.
		m_nTitleBGX++;
		m_nTitleBGY++;
		if(m_nTitleBGX > 96){
			m_nTitleBGX = 0;
			m_nTitleBGY = 0;

		}
	}

	@Override
	public void draw() {
		int x;
		int y;

        GLES.Clear(1.0f, 0.4f, 0.2f, 1.0f);

		int ptn;
		//タイトルバック表示
		for(y = 0; y < 10; y++){
			for(x = 0; x < 6; x++){
				if((y + x) % 2 == 0){
					ptn = 0;
				} else {
					ptn = 1;
				}
				if(ptn == 0){
					GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g02), x * 96 + m_nTitleBGX - (96),           y * 96 + m_nTitleBGY - (96), 0,  0, 96, 96, 1.0f, 1.0f, 1.0f, 1.0f);
				} else {
					GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g02), x * 96 + m_nTitleBGX - (96),           y * 96 + m_nTitleBGY - (96), 96, 0, 96, 96, 1.0f, 1.0f, 1.0f, 1.0f);
				}
			}
		}


		GLES.fillRect(10, 80, 460, 540, 0.5f, 1.0f, 0.0f, 0.0f);

		int count = 1;
		for(Button2D _btn:m_Btn){
			_btn.draw(0, 0);
			// count runs 1 to 25, so labels are 1-based while onClick's index is 0-based; %1$02d
			// pads to two digits, giving 01 to 100 over pages 0 to 3.
			String _sNo = String.format("%1$02d", m_nPageNo * 25 + count);
			// Centres the label in the 64-pixel button: two 16-pixel glyphs are 32 wide, offset
			// (64-32)/2 = 16, while 100 has three glyphs, 48 wide, offset 8.
			if(m_nPageNo * 25 + count == 100){
				XCStringNumber((int)_btn.getX() + 8, (int)_btn.getY() + 20, _sNo);
			} else {
				XCStringNumber((int)_btn.getX() + 16, (int)_btn.getY() + 20, _sNo);
			}

			count++;
		}


		//タイトル
		GLES.drawImage(mTextTextureInfo.getTextureForResID(R.string.select_title), 240 - mTextTextureInfo.getTextureForResID(R.string.select_title).getWidth()/2, 16, 0, 0, mTextTextureInfo.getTextureForResID(R.string.select_title).getWidth(), mTextTextureInfo.getTextureForResID(R.string.select_title).getHeight(), 1.0f, 1.0f, 1.0f, 1.0f);

		m_BtnLeft.draw(0, 0);
		m_BtnRight.draw(0, 0);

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

		if(m_Btn != null)
		{
			for(Button2D _btn:m_Btn){
				if(_btn != null){
					_btn.onDown(event, 0);
				}
			}
		}
		m_BtnLeft.onDown(event, 0);
		m_BtnRight.onDown(event, 0);

	}

	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){}
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){}
    public void onUp(){}
    public void onMove(MotionEvent event){}



    @Override
    public void onSingleTapUp(MotionEvent event) {

		if (m_Btn != null){
			for(Button2D _btn:m_Btn){
				if(_btn != null){
					_btn.onSingleTapUp((int)event.getX(), (int)event.getY());
				}
			}
		}

		m_BtnLeft.onSingleTapUp((int)event.getX(), (int)event.getY());
		m_BtnRight.onSingleTapUp((int)event.getX(), (int)event.getY());

    }

	@Override
	public void onBackPressed() {
		// Leaves for the title only while m_IsLoad is false; the ad layout is removed first so it
		// does not stay on the base frame layout after the scene changes.
		if(!m_IsLoad){
    		mManager.m_BaseFrameLayout.removeView(this.mLlayout);
    		mManager.setNextSceneName( SceneManager.SCENE_TITLE );
    		mManager.changeSceneNext();
		}
	}

	private FloatBuffer makeUVBuffer(){
		float[] uvBufData = {
				 0,  0, // top left (V2)
				 0,  1, // bottom left (V4)
				 1,  0, // top right (V1)
				 1,  1, // bottom right (V3)
		};

		return makeFloatBuffer(uvBufData);
	}
	private FloatBuffer makeFloatBuffer(float[] arr) {
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}

	@Override
	public void onClick(Button2D button) {
		// Buttons are matched by reference and c counts the loop position, so the chosen stage is
		// page*25 + c; the third button on page 1 gives 27.
		int c =  0;
		for(Button2D _btn:m_Btn){
			if(button == _btn){
				CLog.d("btn " + c);
				Define.m_nSelectStage = m_nPageNo * 25 + c;
				mManager.m_BaseFrameLayout.removeView(this.mLlayout);
				mManager.setNextSceneName( SceneManager.SCENE_GAME );
				mManager.changeSceneNext();
			}
			c++;
		}

		if(button == m_BtnLeft){

			m_nPageNo--;
			// Pages are clamped to 0..3 so stage numbers stay within 0..99; the grid art is then
			// refreshed from the clear flags of the new page, as in init.
			if(m_nPageNo < 0){
				m_nPageNo = 0;
			}

			for(int i = 0; i < BTN_MAX; i++){
				if(Define.getClearFlag(m_nPageNo * 25 + i) == 0){
					m_Btn[i].setUVRect(192.0f, 0.0f, 64, 64);
				} else {
					m_Btn[i].setUVRect(192.0f, 64.0f, 64, 64);
				}
			}

		}

		if(button == m_BtnRight){
			m_nPageNo++;

			if(m_nPageNo > 3){
				m_nPageNo = 3;
			}

			for(int i = 0; i < BTN_MAX; i++){
				if(Define.getClearFlag(m_nPageNo * 25 + i) == 0){
					m_Btn[i].setUVRect(192.0f, 0.0f, 64, 64);
				} else {
					m_Btn[i].setUVRect(192.0f, 64.0f, 64, 64);
				}
			}
		}
	}
    /********************************************************************
    * 乱数生成
    *********************************************************************/
   private int Rand(int n){
           // Returns 0 to n-1; Random.nextInt throws IllegalArgumentException when n is 0 or
           // negative.
           return mRandom.nextInt( n );
   }
   /********************************************************************
    * 文字列表示
    ********************************************************************/
   static void XCStringNumber(int x, int y, String s){
           // Draws s with 16-pixel glyphs from g00, advancing 16 pixels per character; characters
           // missing from st draw nothing but still take their space.
           int px = x;
           int c = 0;
           int mc = 0;

           String st = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/:?=><";
           for(c = 0; c < s.length(); c++){
                   if(st.indexOf(s.charAt(mc)) != -1){
                           // Glyph position for table index k: u = k % 15 * 16 and v = (k / 15 +
                           // 1) * 16, so the table starts on the second 16-pixel row; digit 0 has
                           // k 26, giving u 176 and v 32.
                           GLES.drawImage(TextureInfo.getInstance().getTextureForResID(R.drawable.g00), px, y, (st.indexOf(s.charAt(mc))+15) %15 * 16, (st.indexOf((s.charAt(mc)))+15) /15 * 16, 16, 16, 1.0f, 1.0f, 1.0f, 1.0f);
                   }
                   px += 16;
                   mc++;
           }
   }

  	/********************************************************************
  	 *記録表チェック
  	 *********************************************************************/
  	private void RecordChk(int Score){

  		// Walks the slots from last to first; each slot holding a lower score or 0 (treated as
  		// empty) takes Score and pushes its old value one slot down, so Score rises to its rank.
  		// With slots 100, 90, ..., 10 and Score 85, the result is 100, 90, 85, 80, ..., 20 and 10
  		// drops out.
  		if ( (m_nHiScore[9] < Score) || (m_nHiScore[9] == 0) ) {
  			m_nHiScore[9] = Score;
  		}

  		if ( (m_nHiScore[8] < Score) || (m_nHiScore[8] == 0) ){
  			m_nHiScore[9] = m_nHiScore[8];
  			m_nHiScore[8] = Score;
  		}

  		if ( (m_nHiScore[7] < Score) || (m_nHiScore[7] == 0) ){
  			m_nHiScore[8] = m_nHiScore[7];
  			m_nHiScore[7] = Score;
  		}

  		if ( (m_nHiScore[6] < Score) || (m_nHiScore[6] == 0) ){
  			m_nHiScore[7] = m_nHiScore[6];
  			m_nHiScore[6] = Score;
  		}

  		if ( (m_nHiScore[5] < Score) || (m_nHiScore[5] == 0) ){
  			m_nHiScore[6] = m_nHiScore[5];
  			m_nHiScore[5] = Score;
  		}

  		if ( (m_nHiScore[4] < Score) || (m_nHiScore[4] == 0) ){
  			m_nHiScore[5] = m_nHiScore[4];
  			m_nHiScore[4] = Score;
  		}

  		if ( (m_nHiScore[3] < Score) || (m_nHiScore[3] == 0) ){
  			m_nHiScore[4] = m_nHiScore[3];
  			m_nHiScore[3] = Score;
  		}

  		if ( (m_nHiScore[2] < Score) || (m_nHiScore[2] == 0) ){
  			m_nHiScore[3] = m_nHiScore[2];
  			m_nHiScore[2] = Score;
  		}

  		if ( (m_nHiScore[1] < Score) || (m_nHiScore[1] == 0) ){
  			m_nHiScore[2] = m_nHiScore[1];
  			m_nHiScore[1] = Score;
  		}

  		if ( (m_nHiScore[0] < Score) || (m_nHiScore[0] == 0) ){
  			m_nHiScore[1] = m_nHiScore[0];
  			m_nHiScore[0] = Score;
  		}
  		Save();
  	}
  	private void Save(){
  		Pref.putInt(mManager.m_Context, Pref.HISCORE1, m_nHiScore[0]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE2, m_nHiScore[1]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE3, m_nHiScore[2]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE4, m_nHiScore[3]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE5, m_nHiScore[4]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE6, m_nHiScore[5]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE7, m_nHiScore[6]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE8, m_nHiScore[7]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE9, m_nHiScore[8]).commit();
  		Pref.putInt(mManager.m_Context, Pref.HISCORE10, m_nHiScore[9]).commit();
  	}

}
