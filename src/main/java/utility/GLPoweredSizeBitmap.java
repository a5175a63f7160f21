/*
 * Copies a bitmap into the top-left corner of a new ARGB_8888 bitmap whose sides are rounded up to
 * powers of two, and keeps the original width and height for callers.
 */
package utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class GLPoweredSizeBitmap {
	private int _width = 0;
	private int _height = 0;
	private Bitmap _poweredSizeBitmap = null;
	
	public GLPoweredSizeBitmap( Bitmap baseBitmap ) {
		
		_width = baseBitmap.getWidth();
		_height = baseBitmap.getHeight();

		_poweredSizeBitmap = Bitmap.createBitmap( 
				getPoweredSize( baseBitmap.getWidth() ),
				getPoweredSize( baseBitmap.getHeight() ),
				Bitmap.Config.ARGB_8888 );
		
		Canvas bitmapCanvas = new Canvas( _poweredSizeBitmap );
		bitmapCanvas.drawBitmap( baseBitmap, 0, 0, null );
	}
	
	public final int getWidth() {
		return _width;
	}
	public final int getHeight() {
		return _height;
	}
	
	public final Bitmap getPoweredSizeBitmap() {
		return _poweredSizeBitmap;
	}
	
	/**
	 * Doubles from 1 until it reaches size: 100 gives 128, 128 stays 128, and 0 or less gives 1.
	 */
	public static final int getPoweredSize( int size ) {
		int n = 1;
		while( n < size )
			n <<= 1;
		return n;
	}
}
