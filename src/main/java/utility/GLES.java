/*
 * Renders a game at a fixed logical resolution into an offscreen framebuffer, then stretches that
 * image onto the device screen. Call makeProgram once a GL context exists, call setScreenSize
 * whenever the surface size is known, and then each frame call setTargetOffScreen, the draw calls
 * and Flip. Each draw call maps a pixel rectangle, with y growing downward, onto one shared
 * unit-square strip through the static mMatrix and texMatrix, uploads them with updateMatrix, and
 * draws four vertices. All state, including shader handles and buffers, is static and shared by
 * every caller.
 */
package utility;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLES {
	//------------------------------------------------------
	//
	//	OpenGLES共通クラス
	//
	//------------------------------------------------------
	
	//スクリーン設定
	public static int S_WIDTH = 480;
	/**
	 * The logical resolution that draw coordinates are measured in, and the size of the offscreen
	 * buffer; setScreenSize overwrites the 480x800 defaults.
	 */
	public static int S_HEIGHT = 800;
	public static int m_MainScreenX;
	public static int m_MainScreenY;
	/**
	 * The smaller of the two physical-to-logical ratios, set by setScreenSize.
	 */
	public static float m_Scale;
	
	private static int program;
	private static int m_nWhiteTex;	// 1x1 white, for fillRect
	public static int mMatrixHandle;		// 行列
	public static int texMatrixHandle;	// テクスチャのマトリックス

	public static int positionHandle;
	public static int uvHandle;
	public static int texHandle;
	public static int mColorHandle;
	
	/**
	 * Wraps the offscreen framebuffer's colour texture so Flip can bind and sample it.
	 */
	static Texture _tex;
	
	private static FloatBuffer m_vertexBuffer;
	/**
	 * Quad used only by Flip, with its height pre-shrunk to the share of the screen height the
	 * logical image covers.
	 */
	private static FloatBuffer m_offvertexBuffer;
	private static FloatBuffer m_uvBuffer;
	
	/**
	 * Position transform shared by every draw call; each one rebuilds it before calling
	 * updateMatrix.
	 */
	public static float[] mMatrix = new float[16];
	public static float[] texMatrix = new float[16];
	
	public static C_FrameBuffer m_fbo;

	/**
	 * Needs a current context, because it replaces the framebuffer on every call.
	 */
	public static void setScreenSize(int mainX, int mainY, int Width, int Height){
		
		m_MainScreenX = mainX;
		m_MainScreenY = mainY;
		S_WIDTH  = Width;
		S_HEIGHT = Height;
		GLES20.glViewport(0,0, mainX, mainY);
		//縦横の拡大率の高い低いで適用するスケール値を決める
		if ((float) mainX / (float) S_WIDTH < ((float) mainY / (float) S_HEIGHT)) {
			// Takes the smaller ratio so the whole logical image fits: for a 1080x1920 screen and
			// a 480x800 logical size, 1080/480=2.25 is below 1920/800=2.4, so m_Scale is 2.25.
			m_Scale = (float) mainX / (float) S_WIDTH;
		} else {
			m_Scale = (float) mainY / (float) S_HEIGHT;
		}
		//スクリーンに出力するための準備
		if (m_fbo != null) {
			// Runs only on later calls: the old texture and framebuffer are released before new
			// ones replace them, so repeated resizes do not pile up GL objects.
			_tex.delete();
			GLES20.glDeleteFramebuffers(1, new int[] {m_fbo.GetFramebufferID()}, 0);
		}
		m_fbo = new C_FrameBuffer();
		m_fbo.Init(S_WIDTH, S_HEIGHT);
		_tex = new Texture(S_WIDTH, S_HEIGHT, m_fbo.GetTextureID());
		//ここで画面に合わせるよう計算してしまう
		float sh = (float) S_HEIGHT * m_Scale / (float)m_MainScreenY;
		 final float[] vertexs = new float[] {
		 0.0f , sh, 0.0f,
         0.0f , 0.0f, 0.0f,
         1.0f , sh, 0.0f,
         1.0f , 0.0f, 0.0f
		 };
		m_offvertexBuffer = makeFloatBuffer(vertexs);
		m_vertexBuffer = makeVertexBuffer();
		m_uvBuffer = makeUVBuffer();
	}
	//頂点バッファ生成
	private static FloatBuffer makeVertexBuffer(){
		 // Unit square as a triangle strip, in the order top-left, bottom-left, top-right,
		 // bottom-right; the draw methods place and size it with mMatrix.
		 final float[] vertexs = new float[] {
		 0.0f , 1.0f, 0.0f,
         0.0f , 0.0f, 0.0f,
         1.0f , 1.0f, 0.0f,
         1.0f , 0.0f, 0.0f
		 };
		 return makeFloatBuffer(vertexs);
	}
	private static FloatBuffer makeFloatBuffer(final float[] array){
		 // Direct buffer in native byte order, 4 bytes per float, because GL reads it from native
		 // memory; the position is reset to 0 so GL reads from the first element.
		 FloatBuffer fb = ByteBuffer.allocateDirect(array.length * 4).
		 order(ByteOrder.nativeOrder()).
		 asFloatBuffer();
		 fb.put(array).position(0);
		 return fb;
		 }
	//UVバッファ生成
	private static FloatBuffer makeUVBuffer(){
		 // Paired with the vertices above: the vertex at y=1 gets v=0, so row 0 of a texture lands
		 // on the top edge of the quad.
		 final float[] uv = new float[] {
         0.0f, 0.0f,
         0.0f, 1.0f,
         1.0f, 0.0f,
         1.0f, 1.0f,
     };
		 return makeFloatBuffer(uv);
	}
	//プログラムオブジェクト作成
	public static void makeProgram() {

	    // 頂点シェーダのコードをコンパイル

	    int v = loadShader(GLES20.GL_VERTEX_SHADER , VERTEX_CODE);

	    // フラグメントシェーダのコードをコンパイル

	    int f = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_CODE);

	    // プログラムオブジェクトを作成
	    program = GLES20.glCreateProgram();

	    // プログラムオブジェクトにシェーダを登録

	    GLES20.glAttachShader(program, v);

	    GLES20.glAttachShader(program, f);

	    // シェーダをリンク
	    GLES20.glLinkProgram(program);
	    // シェーダのuniform変数を取得
	    mMatrixHandle		= GLES20.glGetUniformLocation(program, "u_MMatrix");
	    // These handles are static and read by every draw call, so makeProgram must run before any
	    // of them.
	    texMatrixHandle 	= GLES20.glGetUniformLocation(program, "u_TexMatrix");
	    // シェーダのattribute変数を取得

	    positionHandle	= GLES20.glGetAttribLocation(program, "a_Position");

	    uvHandle			= GLES20.glGetAttribLocation(program, "a_UV");

	    texHandle			= GLES20.glGetUniformLocation(program, "u_Tex");
	    
	    mColorHandle		= GLES20.glGetUniformLocation(program, "u_Color");
	    // プログラムを実行状態に

	    GLES20.glUseProgram(program);
	    // シェーダのattribute変数を許可に
	    GLES20.glEnableVertexAttribArray(positionHandle);
	    // Both attribute arrays stay enabled for the program's life; the draw calls only swap the
	    // position pointer.
	    GLES20.glEnableVertexAttribArray(uvHandle);
	    // Source-alpha blending lets the alpha passed to drawImage and fillRect fade what is drawn
	    // over the pixels already there.
	    GLES20.glEnable(GLES20.GL_BLEND);
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    // The shader multiplies by a texel, so flat fills sample white
	    m_nWhiteTex = Texture.makeTexture(Bitmap.createBitmap(new int[] {Color.WHITE}, 1, 1, Bitmap.Config.ARGB_8888));
	}
	//---------------------------------------------
	//　GLSL:頂点シェーダ
	//---------------------------------------------
	private static final String VERTEX_CODE =
	       "uniform mat4 u_MMatrix;"
	     + "uniform mat4 u_TexMatrix;"
	     + "attribute vec4 a_Position;"
	     + "attribute vec2 a_UV;"
	     + "attribute vec4 a_color;"
	     + "varying vec2 v_UV;"
	     + "varying vec4 v_color;"
	     + "void main()"
	     + "{"
	     + "gl_Position=u_MMatrix*a_Position;"
	     + "v_UV=vec2(u_TexMatrix*vec4(a_UV.s,a_UV.t,0.0,1.0));"
	     + "v_color = a_color;"
	     + "}"
	     ;
	//---------------------------------------------
	// GLSL:フラグメントシェーダ
	//---------------------------------------------
	private static final String FRAGMENT_CODE =
		"precision mediump float;"
	     + "varying vec2 v_UV;"
	     + "uniform sampler2D u_Texture;"
	     + "uniform vec4 u_Color;"
	     + "void main()"
	     + "{"
	     + "gl_FragColor=texture2D(u_Texture,v_UV)*u_Color;"
	     + "}"
	     ;
	 
	/**
	 * Creates, fills and compiles one shader and returns its id for makeProgram to attach.
	 */
	private static int loadShader(int type , String shaderCode) {
		     int shader = GLES20.glCreateShader(type);
		     // シェーダのソースコードを ID に読み込む
		     GLES20.glShaderSource(shader , shaderCode);
		     // シェーダのコードをコンパイル
		     GLES20.glCompileShader(shader);
		     return shader;
 }
	public static void updateMatrix() {
		// Uploads both shared matrices to the program in use, so callers must rebuild mMatrix and
		// texMatrix first and call this before glDrawArrays; android.opengl.Matrix builds them
		// column-major, hence no transpose.
		GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMatrix, 0);
		GLES20.glUniformMatrix4fv(texMatrixHandle, 1, false, texMatrix, 0);
	}
	//
	//　描画ターゲットをオフスクリーンバッファにする
	//
	public static void setTargetOffScreen(){
		//オフスクリーンバッファに変更
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_fbo.GetFramebufferID());
		checkGlError("glBindFramebuffer");
		// The viewport matches the framebuffer's logical size, so NDC covers the whole offscreen
		// image whatever the screen size.
		GLES20.glViewport(0, 0, S_WIDTH, S_HEIGHT);
		// 頂点データなど各パラメータをシェーダへ登録

	    GLES20.glVertexAttribPointer(uvHandle, 2, GLES20.GL_FLOAT, false, 0,
				m_uvBuffer);
	    // The UV pointer set here is also the one Flip draws with; later calls change only the
	    // position pointer.
	    GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0,
				m_vertexBuffer);
	}
	//
	//　フリップ
	//
	static public void Flip(){
		// Opaque white, so the offscreen image is drawn with its colours unchanged.
		GLES20.glUniform4f(GLES.mColorHandle, 1f, 1f, 1f, 1f);
        // Framebuffer 0 is the screen; after Flip, draws go there until setTargetOffScreen is
        // called again.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("glBindFramebuffer");
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        checkGlError("glClearColor");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        checkGlError("glClear");
        GLES20.glViewport(0, 0, m_MainScreenX, m_MainScreenY);
        checkGlError("glViewport");
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, _tex.getID());
        checkGlError("glBindTexture");
        // UVs covering the whole logical area of the offscreen texture.
        GLES.setTextureArea(0, 0, 0, GLES.S_WIDTH, GLES.S_HEIGHT);
        
      //画面サイズに合わせた値を演算する
        float sx;
		float sy;
		float sw;
		float sh;
		
		// m_Scale cancels in these terms: sx+sw = -1 and sy+sh = -1, so the translation below is
		// always (-1, 1).
		sx = -(float) (GLES.S_WIDTH * m_Scale)  / (float)GLES.S_WIDTH * 2.0f - 1.0f;
		sy =  (float) (GLES.S_HEIGHT * m_Scale)/ (float)GLES.S_HEIGHT * 2.0f - 1.0f;
		sw =  (float) (GLES.S_WIDTH * m_Scale) / (float)GLES.S_WIDTH * 2.0f;
		sh = -(float) (GLES.S_HEIGHT * m_Scale)/ (float)GLES.S_HEIGHT * 2.0f;
		//画面になるべくあったように描くことで画面の解像度に依存しないようにする
		
		
        //mMatrix
        Matrix.setIdentityM(GLES.mMatrix, 0);
        // With translate (-1,1) and scale (2,-2), quad x 0..1 spans the full width and y 0..sh
        // maps from NDC 1 down to 1-2*sh; with sh=0.9375 the image covers the screen from the top
        // down to -0.875.
        Matrix.translateM(GLES.mMatrix, 0, sx + sw, -(sy + sh), 0);
        Matrix.scaleM(GLES.mMatrix, 0, 2f, -2f, 1);
        
        GLES.updateMatrix();
        
        // Draws with the offscreen quad whose height was set in setScreenSize.
        GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, m_offvertexBuffer);
        checkGlError("glVertexAttribPointer");
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0 ,4);
        checkGlError("glDrawArrays");
	}
	//------------------------------------------------------
	//　setTextureArea
	//　	Texture1枚の中をどう切り出すか元にスプライトを使う
	//
	//-------------------------------------------------------
	private static void setTextureArea(int texNo ,int x, int y, int w, int h){
		// Maps a pixel rectangle into texture space; translating and then scaling gives u' = fx +
		// u*fw, so for a 512-wide texture, x=64 and w=128 give u from 0.125 to 0.375.
		int tw = _tex.getWidth();
		int th = _tex.getHeight();
		float fw = (float)w / tw;
		float fh = (float)h / th;
		float fx = (float)x / tw;
		float fy = (float)y / th;
		Matrix.setIdentityM(texMatrix, 0);
		Matrix.translateM(texMatrix, 0, fx, fy, 0);
		Matrix.scaleM(texMatrix, 0, fw, fh, 1f);
	}
	//------------------------------------------------------
	//　checkGlError<For Debug>
	//　	GLESのエラーをチェックする
	//
	//-------------------------------------------------------
	public static void checkGlError(String op) {
	    int error ;
	    // The throw ends the loop at the first error, so any further queued errors stay for the
	    // next call.
	    while ( ( error = GLES20.glGetError() )  != GLES20.GL_NO_ERROR) {
	        Log.e("render", op + ": glError " + error);
	        throw new GLException(error, op + ": glError " + error);
	    }
	}
	public static void Clear(float r, float g, float b, float a){
		GLES20.glClearColor(r, g, b, a);
		// Clears whichever target is bound, the offscreen buffer or the screen.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}
	/**
	 * Rounds up to a power of two by copying the highest set bit of v-1 into every lower bit: 100
	 * becomes 99, then 127, then 128, and an exact power such as 64 returns itself.
	 */
	int upperPowerOfTwo(int v){
	    v--; 
	    v |= v >> 1; 
	    v |= v >> 2; 
	    v |= v >> 4; 
	    v |= v >> 8; 
	    v |= v >> 16; 
	    return ++v; 
	}
	/**
	 * Same mapping, but it uses getWidth and getHeight and also binds the texture, which leaves
	 * texMatrix ready for a draw that keeps it, such as drawRect.
	 */
	public static void setTextureArea(Texture tex , int x, int y, int w, int h){
		int tw = tex.getWidth();
		int th = tex.getHeight();
		float fw = (float)w / tw;
		float fh = (float)h / th;
		float fx = (float)x / tw;
		float fy = (float)y / th;
		Matrix.setIdentityM(texMatrix, 0);
		Matrix.translateM(texMatrix, 0, fx, fy, 0);
		Matrix.scaleM(texMatrix, 0, fw, fh, 1f);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getID());
	}
	//　矩形描画
	public static void drawRect(int x, int y, int w, int h){
		
		// Keeps texMatrix and the bound texture from earlier calls and draws them at full colour.
		GLES20.glUniform4f(GLES.mColorHandle, 1f, 1f, 1f, 1f);
		// Pixel to NDC: x=0 gives -1 and x=S_WIDTH gives 1.
		float sx = (float) x / (float) S_WIDTH * 2.0f - 1.0f;
		float sy = (float) y / (float) S_HEIGHT * 2.0f - 1.0f;
		float sw = (float) w / (float) S_WIDTH * 2.0f;
		float sh = (float) h / (float) S_HEIGHT * 2.0f;

		Matrix.setIdentityM(GLES.mMatrix, 0);

		// Y is flipped so that pixel rows grow downward: with S_HEIGHT 800, y=0 and h=400 give
		// sy=-1 and sh=1, a translation of 0, and a quad from NDC 0 to 1, which is the upper half.
		Matrix.translateM(GLES.mMatrix, 0, sx, -(sy + sh), 0);
		Matrix.scaleM(GLES.mMatrix, 0, sw, sh, 1);
		GLES.updateMatrix();
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, m_vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0 ,4);
	}
	//　テクスチャ描画
	static public void drawImage(Texture tex, int x, int y, int sx, int sy, int w, int h){
		// Draws the w-by-h source cell at the same pixel size, fully opaque and untinted.
		drawImage(tex, x, y, sx, sy, w, h, 1f, 1f, 1f,1f);
	};
	static public void drawImage(Texture tex, int x, int y, int sx, int sy, int w, int h, float a, float r, float g, float b){
		//出力される画像の大きさをテクスチャに対するUVで作成する
		int tw = tex.getTexWidth();
		int th = tex.getTexHeight();
			float fw = (float)w / (float)tw;
			float fh = (float)h / (float)th;
			float fx = (float)sx / (float)tw;
			float fy = (float)sy / (float)th;
			Matrix.setIdentityM(GLES.texMatrix, 0);
			Matrix.translateM(GLES.texMatrix, 0, fx, fy, 0);
			Matrix.scaleM(GLES.texMatrix, 0, fw, fh, 1f);
		//画面上の表示位置をピクセル座標から求める
		float wx = (float) x / (float) S_WIDTH * 2.0f - 1.0f;
		float wy = (float) y / (float) S_HEIGHT * 2.0f - 1.0f;
		float hw = (float) w / (float) S_WIDTH * 2.0f;
		float hh = (float) h / (float) S_HEIGHT * 2.0f;
			Matrix.setIdentityM(GLES.mMatrix, 0);
			Matrix.translateM(GLES.mMatrix, 0, wx, -(wy + hh), 0);
			Matrix.scaleM(GLES.mMatrix, 0, hw, hh, 1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getID());//Note:注意 切り換えにはコストがあるのでポリゴンがある場合は別関数で用意しないと非常に非効率
			GLES.updateMatrix();
			// The parameters arrive as a, r, g, b but the uniform takes r, g, b, a; the fragment
			// shader multiplies each texel by this colour.
			GLES20.glUniform4f(GLES.mColorHandle, r, g, b, a);
			GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, m_vertexBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0 ,4);
	}
	//　画像をテクスチャにそろえて描く
	static public void drawImage(Texture tex,
			int DstX, int DstY,
			int DstWidth, int DstHeight,
			int SrcX, int SrcY,
			int SrcWidth, int SrcHeight,
			float a, float r, float g, float b
			){
			//出力される画像の大きさをテクスチャに対するUVで作成する
			int tw = tex.getTexWidth();		// テクスチャ画像の幅を取得
			int th = tex.getTexHeight();	// 画像の高さを取得
			// Source and destination sizes are separate here, so the cell is stretched: SrcWidth
			// 32 drawn with DstWidth 64 doubles it.
			float fw = (float)SrcWidth / (float)tw;
			float fh = (float)SrcHeight / (float)th;
			float fx = (float)SrcX / (float)tw;
			float fy = (float)SrcY / (float)th;
			Matrix.setIdentityM(GLES.texMatrix, 0);
			Matrix.translateM(GLES.texMatrix, 0, fx, fy, 0);
			Matrix.scaleM(GLES.texMatrix, 0, fw, fh, 1f);
			//画面上の表示位置をピクセル座標から求める
			float wx = (float) DstX / (float) S_WIDTH * 2.0f - 1.0f;
			float wy = (float) DstY / (float) S_HEIGHT * 2.0f - 1.0f;
			float hw = (float) DstWidth / (float) S_WIDTH * 2.0f;
			float hh = (float) DstHeight / (float) S_HEIGHT * 2.0f;
			Matrix.setIdentityM(GLES.mMatrix, 0);
			Matrix.translateM(GLES.mMatrix, 0, wx, -(wy + hh), 0);
			Matrix.scaleM(GLES.mMatrix, 0, hw, hh, 1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex.getID());//Note:注意 切り換えにはコストがあるのでポリゴンがある場合は別関数で用意しないと非常に非効率
			GLES.updateMatrix();
			GLES20.glUniform4f(GLES.mColorHandle, r, g, b, a);
			GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, m_vertexBuffer);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0 ,4);
	}
	//　画像描画(引数非対応版)
	static public void drawImage(Texture tex, int x, int y){
		// Draws the whole image at its natural size.
		drawImage(tex, x, y, 0, 0, tex.getWidth(), tex.getHeight(), 1f, 1f, 1f,1f);
	}
	static public void drawImageColor(Texture tex, int x, int y, float a, float r, float g, float b){
		drawImage(tex, x, y, 0, 0, tex.getWidth(), tex.getHeight(), a, r, g, b);
	}
	//　ＵＩ用
	//
	//　プレーン表示
	//
	static public void drawImagePtn(Texture tex, int width, int height, int x, int y, int pos){
		// Cells are read row by row, sizex/width to a row, and width must not exceed the texture
		// width or the division by zero throws; for a 480-wide texture and width 96 there are 5 to
		// a row, so pos 7 takes sx=192 and sy=height.
		int sx = pos * width;
		int sy = 0;
		int sizex = tex.getWidth();
		if (pos >= sizex / width) {
			sy = (pos / (sizex / width)) * height;
			sx = pos % (sizex / width) * width;
		}
		drawImage(tex, x, y, sx, sy, width, height, 1f, 1f, 1f,1f);
	}
	static public void XCStringNumber(Texture tex, int x, int y, String str){
		int c = 0;
		int mc = 0;
		String st = "0123456789";
		int px = x;
		for (c = 0; c < str.length(); c++) {
			// Only digits are drawn, each from a 48x64 cell at x=digit*48 on row 192; other
			// characters draw nothing but still advance.
			if (st.indexOf(str.charAt(mc)) != -1) {
				drawImage(tex, px, y, st.indexOf(str.charAt(mc)) * 48, 192, 48, 64, 1f, 1f, 1f,1f);
			}
			// The pen moves 32 pixels, less than the 48-pixel cell, so neighbouring glyphs
			// overlap; for "10", '1' is cut from x=48 and drawn at x, and '0' is cut from x=0 and
			// drawn at x+32.
			px += 32;
			mc++;
		}
		
	}
	
	/**
	 * Solid rectangle: the 1x1 white texture times the colour gives a flat fill, and texMatrix is
	 * left as it is because every UV of a one-texel texture samples the same white.
	 */
	static public void fillRect(int x, int y, int w, int h, float a, float r, float g, float b){
        float wx = (float) x / (float) S_WIDTH * 2.0f - 1.0f;
        float wy = (float) y / (float) S_HEIGHT * 2.0f - 1.0f;
        float hw = (float) w / (float) S_WIDTH * 2.0f;
        float hh = (float) h / (float) S_HEIGHT * 2.0f;
        Matrix.setIdentityM(GLES.mMatrix, 0);
        Matrix.translateM(GLES.mMatrix, 0, wx, -(wy + hh), 0);
        Matrix.scaleM(GLES.mMatrix, 0, hw, hh, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_nWhiteTex);		// 白テクスチャでフラットな四角形を描く
        GLES.updateMatrix();
        GLES20.glUniform4f(GLES.mColorHandle, r, g, b, a);
        GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, m_vertexBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0 ,4);
	}
}
