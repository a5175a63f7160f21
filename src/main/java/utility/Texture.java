/*
 * Wraps an OpenGL ES 2.0 texture together with its content size and padded texture size. One
 * constructor only prepares a blank bitmap and canvas with an ID given by the caller. Another
 * decodes an image resource, and a third renders a string resource in white; these two upload the
 * bitmap through makeTexture and record the resource ID. mWidth and mHeight hold the content
 * pixels, and mTexWidth and mTexHeight hold the padded sizes from
 * GLPoweredSizeBitmap.getPoweredSize. The used part of the texture is therefore the width divided
 * by the texture width.
 */
package utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

public class Texture {

	// 文字描画用のキャンバスとペイント
	private Canvas cStr;
	private Paint pStr;
	
	//テクスチャID
	private int	m_nId;
	private int m_nResID;
	
	// ピクセルサイズ
	private int		mWidth, mHeight;
	private int     mTexWidth,mTexHeight;

	public Texture(){
	
	}
	
	/**
	 * No GL texture is created here; the ID is stored as given and the resource ID stays 0.
	 */
	public Texture( int w, int h, int id ) {		
		
		// ピクセルサイズ
		mWidth = w;
		mHeight = h; 
		
		m_nId = id;
		
		// Bitmap生成
		Bitmap bmp = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		cStr = new Canvas( bmp );
		pStr = new Paint();
		
	    // テクスチャサイズ計算
	    mTexWidth = GLPoweredSizeBitmap.getPoweredSize( mWidth );
	    mTexHeight = GLPoweredSizeBitmap.getPoweredSize( mHeight );
	}
	
	public Texture( Resources res, int resid ) {		
		// リソースより画像を読み込む
		Bitmap bmp = BitmapFactory.decodeResource(res, resid);

		// テクスチャのサイズを２のべき乗にする処理
		GLPoweredSizeBitmap glBitmap = new GLPoweredSizeBitmap(bmp);
		// テクスチャを生成する
		m_nId = makeTexture( glBitmap.getPoweredSizeBitmap() );
		m_nResID = resid;
		
		// ピクセルサイズ
		mWidth = bmp.getWidth();
		mHeight = bmp.getHeight();
	    // テクスチャサイズ計算
	    mTexWidth = GLPoweredSizeBitmap.getPoweredSize( mWidth );
	    mTexHeight = GLPoweredSizeBitmap.getPoweredSize( mHeight );
	}
	
	public Texture( Context con, int size, int resid ) {
		
		
		pStr = new Paint();
		pStr.setTextSize( size );
		pStr.setColor( Color.WHITE );
		// サイズを計算
		Paint.FontMetrics cFM = pStr.getFontMetrics();  
		// ピクセルサイズ
		mWidth = (int)pStr.measureText( con.getString(resid) );
	    // ascent is negative, so an ascent of -37 and a descent of 10 give a height of 47 px.
	    // Drawing the baseline at -ascent puts the top of the tallest glyph at row 0.
	    mHeight = (int)( -cFM.ascent + cFM.descent );
	    // テクスチャサイズ計算
	    mTexWidth = GLPoweredSizeBitmap.getPoweredSize( mWidth );
	    mTexHeight = GLPoweredSizeBitmap.getPoweredSize( mHeight );
	    
		// Bitmap生成
		Bitmap bmp = Bitmap.createBitmap( mTexWidth, mTexHeight, Bitmap.Config.ARGB_8888 );
		cStr = new Canvas( bmp );

		// text描画
		pStr.setAntiAlias( true );
		pStr.setColor( Color.rgb(255,255,255) );
		cStr.drawText( con.getString(resid), 0, -cFM.ascent, pStr );

		// テクスチャを生成する
		m_nId = makeTexture( bmp );
		m_nResID = resid;
	}
	
	/**
	 * Generates one texture name, binds it to unit 0 and uploads the bitmap as level 0; the
	 * texture stays bound afterwards.
	 */
	static int makeTexture( Bitmap bmp ) {
		
		int ret[] = new int[1];
		GLES20.glGenTextures(1, ret, 0);
		int loadTexture = ret[0];
		// テクスチャユニットを指定
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// テクスチャIDと、画像データを関連づける     
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, loadTexture);
        // Only level 0 is uploaded. The nearest filters set below keep the texture usable without
        // mipmaps, which the default minification filter would need.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
        // テクスチャの拡張方法や縮小方法を最近傍補間にセット
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		
		return loadTexture;
	}
	
	public void delete() {
		
		int []texturesToDelete = {m_nId};
		GLES20.glDeleteTextures( 1, texturesToDelete, 0);
	}
	
	public int getID() {		
		return m_nId;
	}
	
	public int getResID() {		
		return m_nResID;
	}
	
	public int getWidth() {		
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	public int getTexWidth() {		
		return mTexWidth;
	}
	
	public int getTexHeight() {
		return mTexHeight;
	}
	
	//テキストをキャンバスに描画するメソッド。
	private void drawTextTexture(int x,int y,String strRank){
		// Draws at text size 80 with the top of the text at y. It needs cStr, which the resource
		// constructor leaves null.
		pStr.setTextSize(80);
		pStr.setAntiAlias(true);
		pStr.setARGB(255, 255,255, 255);
		cStr.drawText(strRank, x,-pStr.ascent() +y,pStr);
	}
}
