/*
 * Keeps one shared list of image textures loaded from the drawables in TBL_TEXTURE and finds them
 * by resource ID or GL texture name. readTexture builds every entry, Resume adds the drawables
 * again, and the static list only grows. The textures are created through OpenGL, so these calls
 * need a current GL context.
 */
package utility;

import android.content.Context;

import cynefen.pzl.lightsout.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TextureInfo {

	// テクスチャID
	public final static int TEX_TEXT				= 0;

	private static final int[] TBL_TEXTURE = 
		{
			1,									// 自作で使う時
			R.drawable.g00,
			R.drawable.g01,
			R.drawable.g02,
			R.drawable.g03,
			R.drawable.g04,
			R.drawable.g05,
			R.drawable.g06,
			R.drawable.g07,
			R.drawable.g08,
		};
	
	private static List<Texture> mTexture = new ArrayList<Texture>();
	
	private Context mContext;
	
	
	
	
	private static TextureInfo mInstance = null;
	public static TextureInfo getInstance() {
		
		if( mInstance == null ) {
			mInstance = new TextureInfo();
		}
		
		return mInstance;
	}
	
	TextureInfo() {
		
	}
	
	public void readTexture( Context con ) {
		
		mContext = con;
		
		for( int i=0;i<TBL_TEXTURE.length;i++ ) {
			Texture tex = null;
			// Entry 0 becomes a blank 1024 by 1024 bitmap texture whose ID is the table value 1
			// and whose resource ID is 0. Because it is the first list entry, getTextureForGLID(1)
			// returns it, while no resource ID lookup can.
			if ( i == 0 ) {
				// 自作で使う時
				tex = new Texture( 1024, 1024, TBL_TEXTURE[i] );
			} else {
				tex = new Texture(con.getResources(),TBL_TEXTURE[i]);
			}
			// 追加
			mTexture.add( tex );
		}
		
		
	}
	
	/**
	 * Appends a second set of the drawables (entry 0 is none, so it starts at 1). Lookups return
	 * the first match, which is the set from readTexture.
	 */
	public void Resume( GL10 gl ) {
		
		for( int i=1;i<TBL_TEXTURE.length;i++ ) {
			Texture tex = new Texture(mContext.getResources(),TBL_TEXTURE[i]);
			// 追加
			mTexture.add( tex );
		}
	}
	
	public void Destroy( GL10 gl ) {
		
	}
	
	public static final void deleteTexture( GL10 gl, int resId ) {

	}
	
	public static final void deleteAll( GL10 gl ) {

	}
	
	/**
	 * Returns the GL name for a loaded drawable; an unknown ID makes getTextureForResID return
	 * null.
	 */
	public int getTextureID( int resid ) {
		
		Texture tex = getTextureForResID( resid );
		return tex.getID();
	}
	
	public Texture getTextureForResID( int resid ) {

		for( Iterator<Texture> it=mTexture.iterator(); it.hasNext(); ) {

			Texture tex = it.next();
			
			if( tex.getResID() == resid ){
				
				return tex;
			}
		}

		return null;
	}
	
	public Texture getTextureForGLID( int glid ) {

		for( Iterator<Texture> it=mTexture.iterator(); it.hasNext(); ) {

			Texture tex = it.next();
			
			if( tex.getID() == glid ){
				
				return tex;
			}
		}

		return null;
	}
	
}
