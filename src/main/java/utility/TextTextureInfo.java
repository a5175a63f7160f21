/*
 * Keeps one shared list of textures rendered from the string resources in TBL_TEXTURE and finds
 * them by resource ID or GL texture name. readTexture renders each string at text size 40, and
 * Resume appends another set at size 24. Lookups return the first match, so readTexture's entries
 * win when it has run. The textures are created through OpenGL, so both methods need a current GL
 * context.
 */
package utility;

import android.content.Context;

import cynefen.pzl.lightsout.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TextTextureInfo {

	// テクスチャID
	public final static int TEX_TEXT				= 0;

	private static final int[] TBL_TEXTURE = 
		{
			R.string.title_start,				// 0
			R.string.title_ranking,				// 1
			R.string.title_help,				// 2
			R.string.title_more,				// 3
			R.string.title_exit,				// 4
			R.string.select_title,				// 5
			R.string.ranking_post,				// 6
			R.string.ranking_back,				// 7
			
		};
	
	/**
	 * Static, so the list is shared and only grows; nothing here removes entries.
	 */
	private static List<Texture> mTexture = new ArrayList<Texture>();
	
	private Context mContext;
	private static TextTextureInfo mInstance = null;
	public static TextTextureInfo getInstance() {
		
		if( mInstance == null ) {
			mInstance = new TextTextureInfo();
		}
		
		return mInstance;
	}
	
	TextTextureInfo() {
		
	}
	
	public void readTexture( Context con ) {
		
		mContext = con;
		
		for( int i=0;i<TBL_TEXTURE.length;i++ ) {
			Texture tex = new Texture( con, 40, TBL_TEXTURE[i] );
			// 追加
			mTexture.add( tex );
		}
		
		
	}
	
	public void Resume( GL10 gl ) {
		
		for( int i=0;i<TBL_TEXTURE.length;i++ ) {
			Texture tex = new Texture( mContext, 24, TBL_TEXTURE[i] );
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
	 * getTextureForResID returns null for an unknown ID, so this needs an ID that has already been
	 * loaded.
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
