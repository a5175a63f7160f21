/*
 * Scales a view hierarchy that was built for a 640 by 1136 dp reference screen to fit the current
 * display. setRatioValue measures the display in dp and stores width and height ratios in static
 * fields. reLayoutParams then walks a ViewGroup tree, or reViewParams handles a single view, and
 * each multiplies text sizes, fixed widths and heights, and margins by those ratios. Both public
 * entry points set the ratios first, and the private walkers read whatever ratios were stored
 * last. The scaling multiplies current values, so running it twice on the same views compounds the
 * factor.
 */
package utility;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

public class ReLayout{
	public enum LayoutType{
		LANDSCAPE,	//横向き
		PORTRAIT	//縦向き
	}
	
	/**
	 * Reference screen size in dp that the layouts are designed for; each ratio is the current
	 * screen's dp size divided by one of these.
	 */
	private static int G_CNT_INT_HEIGHT_DP 	= 1136;
	private static int G_CNT_INT_WIDTH_DP 	= 640;
		
	
	private static int heightPx;
	private static int widthPx;
	/**
	 * ratioW scales horizontal margins, ratioH scales vertical margins, and ratioM scales text
	 * size, width and height; ratioM is always set equal to ratioW.
	 */
	private static double ratioW;
	private static double ratioH;
    private static double ratioM;
	
	//*************************************************************************
	//	機能	
	//		全てのViewにマージンを適応
	//	引数	
	//		Activity		
	//		ViewGroup		
	//		LayoutType		
	//*************************************************************************	
	public static void reLayout( Activity activity, ViewGroup layout , LayoutType layoutType) {
		// 比率設定
		setRatioValue(activity, layoutType);
		// マージン設定
		reLayoutParams(layout);
	}
	
	//*************************************************************************
	//	機能	
	//		指定したViewのサイズを比率に合わせて変更
	//	引数	
	//		Activity		
	//		View		
	//		LayoutType		
	//*************************************************************************	
	public static void reView( Activity activity, View layout , LayoutType layoutType){
		// 比率設定
		setRatioValue(activity, layoutType);
		// サイズ設定
		reViewParams(layout);
	}
	
	//*************************************************************************
	//	機能	
	//		初期化時に基準値を設定
	//	引数	Activity	
	//		LayoutType		
	//*************************************************************************
	private static void setRatioValue( Activity activity, LayoutType layoutType) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Prints the API level to standard output on every call.
		System.out.println("Build.VERSION.SDK_INT"+android.os.Build.VERSION.SDK_INT);
		// HONEYCOMB系ではシステムバーを含む実サイズを取得する
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB &&
				android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			try {
			    // On API levels in the Honeycomb range the raw size is read through reflection;
			    // any Throwable, such as a missing method or a result that is not an Integer,
			    // falls back to the DisplayMetrics values.
			    widthPx = (Integer)Display.class.getMethod("getRawWidth").invoke(display);
			    heightPx = (Integer)Display.class.getMethod("getRawHeight").invoke(display);
			} catch (Throwable e){
				heightPx = metrics.heightPixels;
				widthPx = metrics.widthPixels;
			}
		}
		else
		{
			heightPx 	= metrics.heightPixels;
			widthPx 	= metrics.widthPixels;
		}
		// 端末サイズに応じて比率を定義
		switch (layoutType) {
			// Example: a 1920 by 1080 px landscape screen at density 3 gives ratioW = (1080/3)/640
			// = 0.5625 and ratioH = (1920/3)/1136 ≈ 0.563. These are the same values that a 1080
			// by 1920 portrait screen gives in the PORTRAIT branch.
			case LANDSCAPE:		// 横向きの場合は、縦横反転したものを使う
				ratioW = ((double) (heightPx / (double) metrics.density))/G_CNT_INT_WIDTH_DP;
				ratioH = ((double) (widthPx  / (double) metrics.density))/G_CNT_INT_HEIGHT_DP;
				break;
			case PORTRAIT:
				ratioW = ((double) (widthPx / (double) metrics.density)) /G_CNT_INT_WIDTH_DP;
				ratioH = ((double) (heightPx  / (double) metrics.density))/G_CNT_INT_HEIGHT_DP;
				break;
		}
        // サイズと文字サイズ用の比率。Yの影響を受けない
        ratioM = ratioW;
	}
	
	//*********************************************************************
	//	機能	
	//		Propertyを再定義
	//	引数	rootLayout	ルートとなるLayout
	//*********************************************************************
	private static void reLayoutParams(ViewGroup layout) {
		int viewCount = layout.getChildCount();
		Thumb seekth;
		
		for (int i = 0; i < viewCount; i++) {
			View view = layout.getChildAt(i);
			// Matching is by exact simple class name, so a subclass with a different name gets
			// none of the type-specific handling below, although its size and margins are still
			// scaled.
			String childClassName = view.getClass().getSimpleName();
			if ("TextView".equals(childClassName)||
				"Button".equals(childClassName)||
				"ToggleButton".equals(childClassName)||
				"RadioButton".equals(childClassName)||
				"EditText".equals(childClassName) ||
				"CheckedTextView".equals(childClassName)){
				// TextViewの文字サイズは別途reLayoutする
				TextView text = (TextView)layout.getChildAt(i);
				// getTextSize returns pixels and the result is set in pixels, so 48 px text with
				// ratioM 0.5625 becomes 27 px.
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize()*ratioM));
			}
			
            // Each child's layout params must be MarginLayoutParams, or this cast throws
            // ClassCastException.
            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();
			// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and zero are
			// left unchanged. The int cast truncates, so 200 px at 0.5625 becomes 112.
			if(lp.width > 0) {
				lp.width  = (int) (lp.width * ratioM);
			}
			if(lp.height > 0) {
				lp.height = (int) (lp.height * ratioM);
			}
			// 左右は横の比率、上下は縦の比率でマージンを変更
			lp.setMargins(
					(int) (lp.leftMargin * ratioW),
					(int) (lp.topMargin	* ratioH),
					(int) (lp.rightMargin * ratioW),
					(int) (lp.bottomMargin * ratioH));
			
			// Setting the params back makes the view lay itself out again with the changed values.
			view.setLayoutParams(lp);
			
			// Replaces the thumb with a Thumb drawable whose size follows this SeekBar.
			if ("SeekBar".equals(childClassName)){
				// SeekBarはThumbを差し替える
				SeekBar seekbar = (SeekBar)layout.getChildAt(i);
				seekth = new Thumb( seekbar );
				seekbar.setThumb( seekth );				
			}
			
			//ChildがLayoutの場合は再起処理を行う
			if ("RelativeLayout".equals(childClassName)||
				"LinearLayout".equals(childClassName)||
				"FrameLayout".equals(childClassName)||
				"ScrollView".equals(childClassName)||
				"ScrollViewEX".equals(childClassName)||
				"RadioGroup".equals(childClassName)){
				// Viewをダウンキャスト
				ViewGroup vg = (ViewGroup) layout.getChildAt(i);
				// リレイアウト処理を実行
				reLayoutParams(vg);	
			}
		}
	}
	
	//*********************************************************************
	//	機能	
	//		Propertyを再定義
	//	引数	view	対象のView
	//*******************************************************************
	private static void reViewParams(View view) {
			// Applies the same text and size scaling as reLayoutParams, but to this one view only;
			// margins are not touched and children are not visited.
			String childClassName = view.getClass().getSimpleName();
			if ("TextView".equals(childClassName)||
				"Button".equals(childClassName)||
				"ToggleButton".equals(childClassName)||
				"RadioButton".equals(childClassName)||
				"EditText".equals(childClassName) ||
				"CheckedTextView".equals(childClassName)){
				// TextViewの文字サイズは別途reLayoutする
				TextView text = (TextView)view;
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (text.getTextSize()*ratioM));
			}
			
            // Plain LayoutParams are enough here because margins are not read.
            LayoutParams lp = view.getLayoutParams();
			if(lp.width > 0) {
				lp.width  = (int) (lp.width * ratioM);
			}
			if(lp.height > 0) {
				lp.height = (int) (lp.height * ratioM);
			}
			
			view.setLayoutParams(lp);
	}	
	
	// SeekBar用クラスClass
	private static class Thumb extends Drawable{
		
		/**
		 * The SeekBar whose current height and padding set the thumb size.
		 */
		private SeekBar seekBar = null;
		
		public Thumb(SeekBar seek){
			seekBar = seek;
		}
		
		@Override
		public void setColorFilter( ColorFilter cf ) {}
		
		@Override
		public void setAlpha( int alpha ) {}
		
		@Override
		public int getOpacity() {
			// Reports the thumb as opaque; setAlpha and setColorFilter above ignore their
			// arguments, so they never change the drawing.
			return PixelFormat.OPAQUE;
		}
		
		@Override
		public boolean isStateful() {
			return true;
		}
		
		@Override
		public int getIntrinsicWidth() {
			// The thumb is half as wide as it is tall: a 60 px SeekBar with 10 px top and bottom
			// padding gives a height of 40 and a width of 20.
			return this.getIntrinsicHeight() / 2; 
		}
		
		@Override
		public int getIntrinsicHeight() {
			return seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
		}
		
		@Override
		public void draw( Canvas canvas ) {
			// Draws a gray rounded rectangle over the whole bounds, then two gradient halves inset
			// by 1 px: light to gray on top and gray to light below.
			Rect rect = new Rect();
			rect.set(this.getBounds());
			
			Paint paint = new Paint();
			Paint paint1 = new Paint();
			Paint paint2 = new Paint();
			
			paint.setAntiAlias(true);
			paint1.setAntiAlias(true);
			paint2.setAntiAlias(true);
			
			paint.setColor(Color.GRAY);
			RectF rectf = new RectF(rect.left, rect.top, rect.right, rect.bottom);
			canvas.drawRoundRect(rectf, 5, 5, paint);
			
			// The gradients and the split line use half of bounds.bottom as an absolute y, which
			// is the vertical middle only when the bounds start at y 0.
			LinearGradient lg1 = new LinearGradient(
					0,
					0,
					0,
					rect.bottom / 2,
					new int[] { Color.LTGRAY, Color.GRAY },
					null,
					Shader.TileMode.CLAMP);
			
			LinearGradient lg2 = new LinearGradient(0, 
					rect.bottom / 2, 
					0, 
					rect.bottom, 
					new int[] { Color.GRAY, Color.LTGRAY }, 
					null, 
					Shader.TileMode.CLAMP);
			
			paint1.setShader(lg1);
			paint2.setShader(lg2);
			
			int delta = 1;
			RectF r1 = new RectF(rect.left + delta, rect.top + delta, rect.right - delta, rect.bottom / 2);
			RectF r2 = new RectF(rect.left + delta, rect.bottom / 2, rect.right - delta, rect.bottom - delta);
			canvas.drawRoundRect(r1, 5, 5, paint1);
			canvas.drawRoundRect(r2, 5, 5, paint2);
		}
	}	
}
