/*
 * Runs the title screen as a scene driven by a SceneManager, which must call setParam, then init,
 * then load, before proc and draw run each frame. proc steps a mode machine in which the logo
 * fades in, waits, slides up, and then twinkling stars start to appear. draw renders a scrolling
 * checkered background, the stars, the logo and five menu buttons. Touch events are forwarded to
 * the buttons, and onClick routes each button to another scene, a new activity, or the end of the
 * app. AppCCloud instances are started through the manager's handler and finished in free.
 */
package cynefen.pzl.lightsout;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES20;
import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import net.app_c.cloud.sdk.AppCCloud;

import utility.AdClass;
import utility.Button2D;
import utility.CLog;
import utility.C_MyAppShow;
import utility.GLES;
import utility.Pref;
import utility.SceneBase;
import utility.SceneManager;
import utility.TextTextureInfo;
import utility.TextureInfo;

// +-------------------------------------------------------------------------+
// 									SceneTitle
// +-------------------------------------------------------------------------+
public class SceneTitle implements SceneBase,
									Button2D.OnClickListener
{
	// Scene Management
	private SceneManager		mManager;
    /**
     * Singleton texture caches fetched in init; load and draw look up textures by resource ID
     * through them.
     */
    private TextureInfo			mTextureInfo;
    private TextTextureInfo		mTextTextureInfo;

    SceneTitle m_pSceneTitle;

    /**
     * Counts proc calls rather than milliseconds while in MODE_FADEWAIT.
     */
    private long		m_StartTimer = 0L;
	private boolean		m_End;

	/**
	 * Set to 255 when the logo stops, then lowered by 5 per frame in MODE_MENUSHOW until it is
	 * clamped at 0 (51 frames).
	 */
	private float		m_AlphaMenu;		// メニュー透明度

    // ボタン番号
    // Button indices
    public static final int BTN_START = 0;	// START
    public static final int BTN_RANKING = 1;	// ランキング
    public static final int BTN_HELP = 2;	// HELP
    public static final int BTN_ETC = 3;	// ETC
    public static final int BTN_EXIT = 4;	// EXIT
    public static final int BTN_MAX = 5;	// MAX

	/**
	 * proc advances through these in order: FADEIN, FADEWAIT, LOGOMOVE, then MENUSHOW.
	 */
	private static final int MODE_FADEIN = 0;	// フェードイン
	private static final int MODE_FADEWAIT = 1;	// 待ち
	private static final int MODE_LOGOMOVE = 2;	// ロゴ移動
	private static final int MODE_MENUSHOW = 3;	// メニュー表示
    private static final int MODE_FADEOUT = 4;	// フェードアウト

    /**
     * Starts centred for a 192-pixel-tall logo; with an 800-pixel height that is 304, and
     * LOGOMOVE's 8-pixel steps reach 64 (at most 70) after 30 frames.
     */
    private int			m_nLogoY=(GLES.S_HEIGHT-192)/2;	// ロゴY
    private Activity 	m_pGetActivity;
    /**
     * True only while load runs; onBackPressed ignores the back key while it is set.
     */
    private boolean		m_IsLoad = false;
    private int			m_nSelect = 0;
    private FloatBuffer uvBuffer;
    /**
     * Keeps the buttons and UV buffer from being rebuilt when load is called again.
     */
    private boolean		m_bInit = false;
    /**
     * Indexed by the BTN_ constants; onClick identifies the pressed button by comparing references
     * with these entries.
     */
    private Button2D	m_Btn[] = new Button2D[BTN_MAX];
    private int 		m_nBestScore;
    /**
     * Static, so it is shared by every instance; init resets it to MODE_FADEIN.
     */
    private static int m_Mode;			// モード
    /**
     * Logo alpha, raised by 0.05 per frame in MODE_FADEIN, so it reaches 1.0 after about 20
     * frames.
     */
    private float		m_Alpha;			// アルファ

	private LinearLayout m_pMyAppList;
	private FrameLayout m_pFrameLayout;
	private	C_MyAppShow		m_pMyAppClass;
	private static Random m_pRandom = new Random();


	@Override
	public void onMove(MotionEvent e) {
	}

    /**
     * Must run before init, because init reads the manager's context and handler.
     */
    public void setParam(SceneManager retManager) {
    	mManager = retManager;

    	m_pSceneTitle = this;
    }
    
    public void init() {
        // The manager's context is cast, so it must be an Activity.
        m_pGetActivity = (Activity) mManager.m_Context;
    	m_End = false;
        m_Mode = MODE_FADEIN;
        m_Alpha = 0.0f;

        m_AlphaMenu = 0.0f;	// メニュー透明度

        // Posted to the manager's handler, so m_AppCCloud is assigned only when that runnable
        // runs; free checks it for null for this reason.
        mManager.m_handler.post(new Runnable()
        {
        	@Override
        	public void run()
        	{
        		m_AppCCloud = new AppCCloud(m_pGetActivity)
        			.on(AppCCloud.API.GAMERS).start();

        	}
        });

        mTextureInfo = TextureInfo.getInstance();
        mTextTextureInfo = TextTextureInfo.getInstance();

        // 星クラス
        for(int c=0;c<m_pStar.length;c++){
        	m_pStar[c]=new Star();
        	m_pStar[c].mode = 0;
        	m_pStar[c].x = Rand(480);
        	m_pStar[c].y = Rand(800);
        	m_pStar[c].movex = 0;
        	m_pStar[c].movey = 0;
        	m_pStar[c].timer = System.currentTimeMillis() + Rand(3000);
        	m_pStar[c].alpha=0;
        }
        m_nTitleBGX = 0;
        m_nTitleBGY = 0;

        CLog.i("init() end");
    }

    AdClass		m_AdC;
    /**
     * Builds the UV buffer and buttons on the first call only, but rereads the best score on every
     * call, defaulting to 0.
     */
    public void load() {
    	m_IsLoad = true;
        // 初回のみ実行
        if (!m_bInit) {
            uvBuffer = makeUVBuffer();

            // ボタンの追加
            
            m_Btn[BTN_START] = new Button2D();
            m_Btn[BTN_START].setOnClickListener(this);
            // Every button uses the same 320x64 region of g07 at x=80; RANKING shares START's y of
            // 320 but is created disabled.
            m_Btn[BTN_START].init(mTextureInfo.getTextureForResID(R.drawable.g07), 80.0f,320.0f, 320,64);
            m_Btn[BTN_START].setUVRect(0, 0, 320,64);
            m_Btn[BTN_START].setEnabled(true);
            m_Btn[BTN_START].setTextTexture(mTextTextureInfo.getTextureForResID(R.string.title_start));

            m_Btn[BTN_RANKING] = new Button2D();
            m_Btn[BTN_RANKING].setOnClickListener(this);
            m_Btn[BTN_RANKING].init(mTextureInfo.getTextureForResID(R.drawable.g07), 80.0f,320.0f, 320,64);
            m_Btn[BTN_RANKING].setUVRect(0, 0, 320,64);
            m_Btn[BTN_RANKING].setEnabled(false);
            m_Btn[BTN_RANKING].setTextTexture(mTextTextureInfo.getTextureForResID(R.string.title_ranking));

            m_Btn[BTN_HELP] = new Button2D();
            m_Btn[BTN_HELP].setOnClickListener(this);
            m_Btn[BTN_HELP].init(mTextureInfo.getTextureForResID(R.drawable.g07), 80.0f,400.0f, 320,64);
            m_Btn[BTN_HELP].setUVRect(0, 0, 320,64);
            m_Btn[BTN_HELP].setEnabled(true);
            m_Btn[BTN_HELP].setTextTexture(mTextTextureInfo.getTextureForResID(R.string.title_help));

            m_Btn[BTN_ETC] = new Button2D();
            m_Btn[BTN_ETC].setOnClickListener(this);
            m_Btn[BTN_ETC].init(mTextureInfo.getTextureForResID(R.drawable.g07), 80.0f,480.0f, 320,64);
            m_Btn[BTN_ETC].setUVRect(0, 0, 320,64);
            m_Btn[BTN_ETC].setEnabled(true);
            m_Btn[BTN_ETC].setTextTexture(mTextTextureInfo.getTextureForResID(R.string.title_more));

            m_Btn[BTN_EXIT] = new Button2D();
            m_Btn[BTN_EXIT].setOnClickListener(this);
            m_Btn[BTN_EXIT].init(mTextureInfo.getTextureForResID(R.drawable.g07), 80.0f,560.0f, 320,64);
            m_Btn[BTN_EXIT].setUVRect(0, 0, 320,64);
            m_Btn[BTN_EXIT].setEnabled(true);
            m_Btn[BTN_EXIT].setTextTexture(mTextTextureInfo.getTextureForResID(R.string.title_exit));

            m_bInit = true;
        }
        m_IsLoad = false;
        m_nBestScore=Pref.getInt(m_pGetActivity, Pref.HISCORE1, 0);
        // Like init, this posts the AppCCloud start to the handler, so m_pAppCCloud stays null
        // until the runnable has run.
        try {
        	mManager.m_handler.post(new Runnable()
        	{
        		@Override
        		public void run()
        		{
        			m_pAppCCloud=new AppCCloud(m_pGetActivity)
        				.onSplash(false).start();
        		}
        	});
        } catch (Exception e) {
        	e.printStackTrace();
    	}
    }

    private AppCCloud m_pAppCCloud;
	private AppCCloud m_AppCCloud;
    /**
     * Both AppCCloud fields are null-checked, since their posted runnables may not have run yet.
     */
    public void free() {
        // アプリ一覧終了
        if (m_pAppCCloud != null)
        {
        	m_pAppCCloud.finish();
        }
        if (m_AppCCloud != null)
        {
        	m_AppCCloud.finish();
        }
        // 広告非表示
        m_AdC = null;
 
        mManager.m_handler.post(new Runnable() {
            @Override
            public void run() {
            }});

     }

    public void resume() {
        mManager.m_handler.post(new Runnable() {
            @Override
            public void run() {
            }});
    }

    public void pause() {
        mManager.m_handler.post(new Runnable() {
            @Override
            public void run() {
            }});
    }


    // 移動制御
    public void proc(float inSyncRate) {
      	// Called once per frame; each mode's counters advance by a fixed step per call, so
      	// animation speed follows the frame rate.
      	switch(m_Mode) {
      	case MODE_FADEIN:
                m_Alpha += 0.05;
                if (m_Alpha >= 1.0f) {
                	m_Mode = MODE_FADEWAIT;
            	}
    		break;
    	case MODE_FADEWAIT:
              	m_StartTimer ++;
                // Needs 31 calls, because the check is a strict greater-than against 30.
                if(m_StartTimer > 30L) {
                	m_Mode = MODE_LOGOMOVE;
                    m_StartTimer = 0;
                }
        break;
     	case MODE_LOGOMOVE:
	            m_nLogoY-=8;
	            if(m_nLogoY<=70) {
	                m_Mode=MODE_MENUSHOW;    
	                m_AlphaMenu=255;
	            }            
        break;
     	case MODE_MENUSHOW:
                m_AlphaMenu-=5;
                // Clamped so the menu fade value never drops below 0.
                if(m_AlphaMenu<=0) {
                	m_AlphaMenu=0;
            	}
                
                // 星クラス 
                for(int c=0;c<m_pStar.length;c++){
                	// Stars respawn only in this mode: once a hidden star's timer has passed, it
                	// moves to a new random spot with its drift cleared and starts fading in (mode
                	// 1).
                	if (m_pStar[c].mode == 0 && m_pStar[c].timer < System.currentTimeMillis()) {
                		m_pStar[c].mode = 1;
                		m_pStar[c].x = Rand(480);
                		m_pStar[c].y = Rand(800);
                		m_pStar[c].movex = 0;
                		m_pStar[c].movey = 0;
                		m_pStar[c].alpha = 0;
                	}
                }
        break;
     	case MODE_FADEOUT:
                m_Alpha -= 0.05;
    	break;
     	}

    	// Shifts the background diagonally by one pixel per frame in every mode, wrapping at 96
    	// (one tile), so the scroll loops without a visible jump.
    	m_nTitleBGX++;
    	m_nTitleBGY++;
    	if (m_nTitleBGX > 96) {
    		m_nTitleBGX = 0;
    		m_nTitleBGY = 0;
    	}
        // 終了処理
    	if (m_nSelect == 1) {
    		mManager.setNextSceneName(SceneManager.SCENE_GAME);
    		mManager.changeSceneNext();
        	m_nSelect = 0;	// クリア
        }
    }
    
    // 描画処理
    public void draw() {
    	// Clears the frame to opaque white before any drawing.
    	GLES.Clear(1.0f, 1.0f, 1.0f, 1.0f);

        // 背景
        int Mode;
        // Draws a 6x10 grid of 96-pixel tiles starting 96 pixels off-screen, so the scroll offset
        // never exposes an empty edge; the tile source alternates between x 0 and 96 of g02 to
        // make the checker pattern.
        for (int y = 0; y < 10; y++) {
        	for (int x = 0; x < 6; x++) {
        		if ((y + x) % 2 == 0) {
        			Mode = 0;
            	} else {
            		Mode = 1;
            	}
                if (Mode == 0) {
                    GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g02),
                    		x * 96 + m_nTitleBGX - 96, y * 96 + m_nTitleBGY - 96, 0, 0, 96, 96, 1.0f, 1.0f, 1.0f, 1.0f);
                } else {
                    GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g02),
                    		x * 96 + m_nTitleBGX - 96, y * 96 + m_nTitleBGY - 96, 96, 0, 96, 96, 1.0f, 1.0f, 1.0f, 1.0f);
                }
            }
        }

        // Points the UV attribute at the full-texture corner coordinates built by makeUVBuffer.
        GLES20.glVertexAttribPointer(GLES.uvHandle, 2, GLES20.GL_FLOAT, false,0, uvBuffer);

        // 星クラス
        for (int c = 0; c < m_pStar.length; c++) {
        	// Draws each star offset by -48 plus its drift; the 0-255 integer alpha is mapped to
        	// 0.0-1.0.
        	GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g08),
					   m_pStar[c].x - 48 + m_pStar[c].movex,
					   m_pStar[c].y - 48 + m_pStar[c].movey,
					   64, 64, 0, 0, 256, 256, (float)m_pStar[c].alpha / 255.0f, 1.0f, 1.0f, 1.0f);
        	// Drift grows every frame for every star, whatever its mode, and is reset only when
        	// the star respawns.
        	m_pStar[c].movex++;
        	m_pStar[c].movey++;
      	  
        	// Fade cycle: mode 1 adds 2 per frame and reaches 256 after 128 frames, then mode 2
        	// subtracts 2 back to 0; the star then hides with a new timer of up to 2 seconds.
        	if (m_pStar[c].mode == 1) {
            	m_pStar[c].alpha += 2;
            	if (m_pStar[c].alpha >= 255) {
            		m_pStar[c].mode = 2;
            	}
        	} else if (m_pStar[c].mode == 2) {
            	m_pStar[c].alpha -= 2;
            	if (m_pStar[c].alpha <= 0) {
            		m_pStar[c].mode = 0;
            		m_pStar[c].alpha = 0;
            		m_pStar[c].timer = System.currentTimeMillis() + Rand(2000);
            	}
        	}
        }  	

        // タイトル文字
		GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g06),
					   (GLES.S_WIDTH - 480) / 2, m_nLogoY,
                       0, 0, 480, 128, m_Alpha, 1.0f, 1.0f, 1.0f);

        // ボタン
        for(Button2D _btn : m_Btn){
	        _btn.draw(0.0f, 0.0f);
        }
   }

	// フィニッシュフラグ
	public boolean getFinishFlg() {
		// Always reports not finished.
		return false;
	}

	/**
	 * フィニッシュフラグ
	 */
	public void setFinishFlg(boolean bFlg) {
		
	}

	/**
	 * フィニッシュ
	 */
	public boolean isFinish() {
		return false;
	}

	/**
	 * 次のシーンを設定
	 */
	public void setNextScene(Scene nextScene) {

	}

	/**
	 * アニメーション
	 */
	public void setAnimation(Animation animation) {

	}

	/**
	 * アニメーション中か？
	 */
	public boolean isAnimation() {
		return false;
	}

	/**
	 * シーンのタッチイベント
	 */
	@Override
	public void onDown(MotionEvent e) {
		// ボタンのタッチ
		if(m_Btn != null){
			for(Button2D _btn : m_Btn){
	    		if(_btn != null){
	    			_btn.onDown(e, 0.0f);
	    		}
			}
		}
	}

	/**
	 * フリック
	 */
	@Override
	public void onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

	}

	/**
	 * スクロール
	 */
	@Override
	public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

	}

	/**
	 * アップ
	 */
	@Override
	public void onUp() {
		m_End = true;
    }

	public void onSingleTapUp(MotionEvent e)
	{
		// ボタンのタップ
		if(m_Btn != null){
			for(Button2D _btn : m_Btn){
	    		if(_btn != null){
	    			// Tap coordinates are truncated to int before hit testing.
	    			_btn.onSingleTapUp((int)e.getX(), (int)e.getY());
	    		}
			}
		}
	}

	/**
	 * バックキーイベント
	 */
	@Override
	public void onBackPressed() {
    	// ロード中は動作しない
    	if(!m_IsLoad){
    		// アプリ終了
    		((Activity)mManager.m_Context).finish();
    	}
	}

	/**
	 * Four (u,v) pairs that cover the whole texture, one for each corner of a quad.
	 */
	private FloatBuffer makeUVBuffer() {
		float[] array = 
		    { 
		        0.0f, 0.0f,
		        0.0f, 1.0f,
		        1.0f, 0.0f,
		        1.0f, 1.0f, 
		    };
		return makeFloatBuffer(array);
	}
	
	private FloatBuffer makeFloatBuffer(float[] array) {
		// Uses 4 bytes per float in a direct buffer with native byte order, which OpenGL can read;
		// the position is reset to 0 so reading starts at the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(array.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		fb.put(array).position(0);
		return fb;
	}	
	
	
	// 前景星クラス
	class Star{
		private long timer;			// タイマー
		private int x,y;			// XY座標
		private int mode;			// 状態
		private int alpha;			// 透明度
		private int movex,movey;	// ズレ座標
	}
	/**
	 * 20 stars, filled in init; proc and draw index it assuming init has run.
	 */
	private Star[] m_pStar=new Star[20];
	
	private int m_nTitleBGX = 0;
	private int m_nTitleBGY = 0;

	/**
	 * Draws each digit as a 32x32 pattern from g01 with index digit+64; non-digits are skipped but
	 * still advance 32 pixels, so "1a2" draws patterns 65 at x and 66 at x+64.
	 */
	void XCStringNumber(int x, int y, String buf) {
		int px = x;
		int mc = 0;
		int c;
		String st = "0123456789";
		for (c = 0; c < buf.length(); c++) {
			if(st.indexOf(buf.charAt(mc)) != -1){
				GLES.drawImagePtn(mTextureInfo.getTextureForResID(R.drawable.g01),
								  32, 32, px, y, st.indexOf(buf.charAt(mc)) + 64);
			}
			px += 32;
			mc ++;
		}
	}
	
	@Override
	public void onClick(Button2D _btn) {
		// Separate if blocks with reference comparison: only the entry identical to the clicked
		// button acts.
		if(m_Btn[BTN_START] == _btn){
			CLog.d("START");
			mManager.setNextSceneName(SceneManager.SCENE_STAGESELECT);
    		mManager.changeSceneNext();	               // つぎのシーンに行く
		}
		if(m_Btn[BTN_RANKING] == _btn){
			CLog.d("RANKING");
			mManager.setNextSceneName(SceneManager.SCENE_RANKING);
    		mManager.changeSceneNext();	               // つぎのシーンに行く
		}
		if(m_Btn[BTN_HELP] == _btn){
			CLog.d("HELP");
			// Help opens as a separate activity through an Intent rather than as a scene.
			Intent intent=new Intent(m_pGetActivity, SceneHelp.class);
			m_pGetActivity.startActivity(intent);
		}
		if(m_Btn[BTN_ETC] == _btn){
			CLog.d("ETC");
			// Relies on the AppCCloud instance started by load's posted runnable.
			m_pAppCCloud.Ad.callWebActivity(false);
		}
		if(m_Btn[BTN_EXIT] == _btn){
			CLog.d("EXIT");
    		// アプリ終了
    		((Activity)mManager.m_Context).finish(); //アクティビティの終了
		}
	}

	// 乱数
	private int Rand(int range)
	{
		// Returns 0 to range-1; Random.nextInt throws IllegalArgumentException if range is not
		// positive.
		return m_pRandom.nextInt(range);
	}
}
