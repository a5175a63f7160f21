/*
 * Shows a logo on a white screen that fades in, holds, fades out and then hands over to the title
 * scene. init resets the fade state and has the shared texture singletons read their textures.
 * load builds the UV buffer that draw binds, and each proc call steps a fade state machine whose
 * alpha draw applies. Timing counts proc calls, not time, since frame is never read.
 */
package cynefen.pzl.lightsout;

import android.opengl.GLES20;
import android.transition.Scene;
import android.view.MotionEvent;
import android.view.animation.Animation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import utility.GLES;
import utility.SceneBase;
import utility.SceneManager;
import utility.TextTextureInfo;
import utility.Texture;
import utility.TextureInfo;

public class SceneLogo implements SceneBase{

	private boolean      m_End;

	private SceneManager  mManager;

	//テクスチャ
	private ArrayList<Texture> mTexArray;

	private TextureInfo		mTextureInfo;
	private TextTextureInfo  mTextTextureInfo;

	private long m_lStartTimer = 0;

	private FloatBuffer m_uvBuffer;

	/**
	 * Fade phases in the order proc walks them; m_Mode is static, so every instance shares one
	 * value.
	 */
	private static final int MODE_FADEIN = 0;
	private static final int MODE_FADEWAIT = 1;
	private static final int MODE_FADEOUT = 2;
	private static int m_Mode;
	private float      m_fAlpha;

	@Override
	public void setParam(SceneManager manager) {
		mManager = manager;
	}

	@Override
	public void init() {
        m_End = false;


        //テクスチャ
        mTexArray = new ArrayList<Texture>();

        m_Mode    = MODE_FADEIN;
        m_fAlpha  = 0;
        mTextureInfo = TextureInfo.getInstance();
        mTextureInfo.readTexture(mManager.m_Context);

        mTextTextureInfo = TextTextureInfo.getInstance();
        mTextTextureInfo.readTexture(mManager.m_Context);

	}

	@Override
	public void load() {
		// draw passes this buffer every frame, so load has to run before the first draw.
		m_uvBuffer = makeUVBuffer();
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

		// At 0.05 per call, fade in takes about 20 calls, the wait 31 (the counter must pass 30)
		// and fade out about 20; the counter then needs 6 more calls at alpha 0 before the title
		// scene is requested.
		switch(m_Mode){
		case MODE_FADEIN:
			m_fAlpha += 0.05;
			if(m_fAlpha >= 1.0f){
				m_Mode = MODE_FADEWAIT;
			}
			break;
		case MODE_FADEWAIT:
			m_lStartTimer++;
			if(m_lStartTimer > 30){
				m_Mode = MODE_FADEOUT;
				m_lStartTimer = 0;
			}

			break;
		case MODE_FADEOUT:
			m_fAlpha -= 0.05;
			if(m_fAlpha <= 0.0f){
				m_fAlpha = 0.0f;
				m_lStartTimer++;
			}
			if(m_lStartTimer > 5){
				mManager.setNextSceneName( SceneManager.SCENE_TITLE );
				mManager.changeSceneNext();
			}
			break;
		}
	}

	@Override
	public void draw() {
		GLES.Clear(1.0f, 1.0f, 1.0f, 1.0f);
		GLES20.glVertexAttribPointer(GLES.uvHandle, 2, GLES20.GL_FLOAT, false, 0, m_uvBuffer);

		// (S_WIDTH-480)/2 and (S_HEIGHT-195)/2 centre the 480 by 195 region; on an 800-pixel-high
		// screen the top edge is 605/2 = 302.
		GLES.drawImage(mTextureInfo.getTextureForResID(R.drawable.g03), (GLES.S_WIDTH-480)/2, (GLES.S_HEIGHT-195)/2, 0, 0, 480, 195, m_fAlpha, 1.0f, 1.0f, 1.0f);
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

	public void onDown(MotionEvent event){}
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY){}
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){}
    public void onUp(){m_End = true; }
    public void onSingleTapUp(MotionEvent event){}
    public void onMove(MotionEvent event){}
	public void onBackPressed() { }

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
		// Direct buffer in native byte order, 4 bytes per float, for GL to read; position returns
		// to 0 after put so reads start at the first pair.
		ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(arr);
		fb.position(0);
		return fb;
	}
}
