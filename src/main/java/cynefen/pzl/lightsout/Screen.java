/*
 * Runs a Lights Out puzzle on a SurfaceView. surfaceCreated starts a thread whose run loop wakes
 * about every m_nSys[_SPEED] milliseconds and hands each frame to Loop_Init, Loop_Title or
 * Loop_Game, chosen by m_nSys[_GAMEMODE]. Those methods draw into the 480 by 800 offscreen bitmap
 * offs, and run then scales offs onto the surface. Touch and key callbacks only record coordinates
 * and flags, which the next frame reads. The best times are kept as big-endian ints in a 1024-byte
 * scratchpad, which is loaded once at the end of loading and written back by save.
 */
package cynefen.pzl.lightsout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The holder callbacks bound the render thread's life: it starts in surfaceCreated and is joined
 * in surfaceDestroyed.
 */
class Screen extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private Context mContext;
	/**
	 * A Handler built with no arguments posts to the looper of the thread that constructs it;
	 * Loop_Game uses it to show its dialog away from the render thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Volatile, so the render thread sees the null written by surfaceDestroyed and leaves its
	 * loop.
	 */
	private volatile Thread mainLoop;

	@SuppressWarnings("unused")
	private Bitmap Sur;
	/**
	 * Each mode draws into this bitmap through g in 480 by 800 design coordinates; run copies it
	 * to the surface scaled to the real size.
	 */
	private Bitmap offs;
	private Canvas g;
	private Paint mPaint;
	/**
	 * These are the ratios of surface pixels to design pixels, for example 1.5 for a
	 * 720-pixel-wide surface. Touch hit tests multiply design bounds by them, because touch
	 * coordinates are in surface pixels.
	 */
	private float m_fScalex, m_fScaley;
	/**
	 * Written by onTouchEvent and set to -1 on release; run copies them into Tx and Ty at the
	 * start of each frame.
	 */
	private int nTx, nTy;

	private int width, height;

	private SurfaceHolder mholder;

	/**
	 * Slots are indexed by the underscore constants below.
	 */
	private int m_nSys[] = new int[500];
	/**
	 * These hold the flags for this frame and for the previous one; GetKey compares the two to
	 * tell a new press from a held key.
	 */
	private int m_nKeyFlag[] = new int[100], m_nKeyFlagOld[] = new int[100];

	/**
	 * This is the save image. The run count is at SAVE_RUNCNT and ten best times follow from
	 * SAVE_HISCORE1 at a 4-byte stride.
	 */
	private byte[] mScratchpad = new byte[1024];
	private Random mRandom = new Random();

	private final static int _DRAW_W = 0;
	private final static int _DRAW_H = 1;
	private final static int _GAMEMODE = 2;
	private final static int _SCENESTART = 3;
	private final static int _LOADGRP = 4;
	private final static int _SCORE = 5;
	private final static int _BCOLOR = 6;
	private final static int _SPEED = 7;
	private final static int _PLAYTIME = 8;

	/**
	 * Index of the slowest of the ten ranked times; hiscore[0] holds the fastest.
	 */
	private final static int _MAX = 9;

	/**
	 * These are values of m_nSys[_GAMEMODE]; RANKING is handled by Loop_Title, and MENU and CLEAR
	 * by Loop_Game.
	 */
	private final static int TITLE = 1;
	private final static int INIT = 4;
	private final static int GAMEPLAY = 0x0006;
	private final static int CLEAR = 0x000b;
	private final static int MENU = 0x00b4;
	private final static int RANKING = 0x03E8;

	private final static int WINDOW_TITLE = 1;

	private final static int KEY_SOFT1 = 0x15;
	
	/**
	 * GetKey returns 0 when a key is up, 1 on the first frame it is down, and 2 while it is held.
	 */
	private static final int	KEY_FIRE	= 0x00;
	private static final int	KEY_PUSH	= 0x01;
	private static final int	KEY_HOLD	= 0x02;
	private static final int	KEY_FREE	= 0x00;

	/**
	 * The board is 5 columns by 7 rows of 96-pixel cells, 480 by 672 design pixels; cell (x, y) is
	 * cell[x + y * PWIDTH].
	 */
	private final static int	PWIDTH	= 5;
	private final static int	PHEIGHT	= 7;

	private final static int SAVE_RUNCNT = 0x38;
	private final static int SAVE_HISCORE1 = 0x40;

	private int Tx, Ty;

	private int[] hiscore = new int[60];
	private long PlayTime, ClearTime, waittime;

	private boolean endf = true;

	/**
	 * Each cell is 0 or 1; Loop_Game treats the board as solved once no cell is 0.
	 */
	private int[] cell = new int[35];

	private String[] MsgBoxStr = new String[5];

	/**
	 * window_Show reads these as r, g, b triples starting at m_nSys[_BCOLOR] * 3.
	 */
	private static int[] color =
	{
		64, 64, 64, 210, 0, 0, 0, 0, 210, 0, 210, 0, 210, 210, 0, 0, 210, 210, 210, 0, 210, 0, 0, 0,
		64, 64, 64, 210, 0, 0, 0, 0, 210, 0, 210, 0, 210, 210, 0, 0, 210, 210, 32, 0, 32
	};

	/**
	 * Static, so the images are shared by every Screen; readGrp fills slots 0 to 7.
	 */
	private static Bitmap[] mImg = new Bitmap[50];

	public Screen(Context context)
	{
		super(context);
		mContext = context;
		m_nSys[_SPEED] = 47;	//frame interval (ms)
		m_nSys[_SCENESTART] = 0;
		// Starting in INIT makes the first frames load the images and the save data.
		m_nSys[_GAMEMODE] = 4;
		for(int c = 0; c < 5; c++)	MsgBoxStr[c] = "";

		mholder = getHolder();
		mholder.addCallback(this);
		mholder.setFixedSize(getWidth(), getHeight());
		setFocusable(true);
		// Fixed design resolution; every coordinate drawn in this class is in this space.
		offs = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Sur = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		g = new Canvas(offs);
		new Canvas(Sur);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(24);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key counts as the soft key; in GAMEPLAY the next frame turns it into the MENU
		// dialog. Returning false leaves the key to default handling.
		m_nKeyFlag[KEY_SOFT1] = 1;
		if(m_nSys[_GAMEMODE] == TITLE)	((Activity)mContext).finish();
		return false;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		width = getWidth();
		height = getHeight();
		// A new thread is made for each surface; surfaceDestroyed joins the previous one before
		// the surface goes away.
		mainLoop = new Thread(this);
		mainLoop.start();
	}
  
	/**
	 * Nulling mainLoop makes run stop at its next loop check; once it has, the scratchpad is
	 * written out.
	 */
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		Thread loop = mainLoop;
		mainLoop = null;
		try { loop.join(); } catch(InterruptedException e) {}
		save();
	}
 
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		width = getWidth();
		height = getHeight();
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Move events are ignored, so a drag acts at the point where it started until the
				// finger lifts.
				nTx = (int)event.getX();
				nTy = (int)event.getY();
				break;
			case MotionEvent.ACTION_UP:
				nTx = -1;
				nTy = -1;
				break;
		}
		return true;
	}

	public void run()
	{
		long time1, time2;
		time1 = System.currentTimeMillis();
		while(mainLoop != null && endf)
		{
			// Polls in 40 ms sleeps until at least _SPEED ms have passed since the last frame, so
			// frames are at least that far apart and can be later.
			while(true)
			{
				time2 = System.currentTimeMillis();
				if(time2 - time1 >= m_nSys[_SPEED])
				{
					time1 = System.currentTimeMillis();
					break;
				}
				try
				{
					Thread.sleep(40);
				} catch(Exception e) {}
			}

			try
			{
				// Any exception while drawing, for example from a null canvas, is printed and ends
				// the thread through the break.
				Canvas _Canvas = mholder.lockCanvas();
				// _DRAW_W is zero until Loop_Init sets it, so the surface is not cleared on the
				// frames before that.
				if(m_nSys[_DRAW_W] > 0)
				{
					setColor(_Canvas, 0, 0, 0);
					fillRect(_Canvas, 0, 0, m_nSys[_DRAW_W], m_nSys[_DRAW_H]);
				}
				// Copying the pair once per frame means every hit test in this frame sees the same
				// point.
				Tx = nTx;
				Ty = nTy;
				switch(m_nSys[_GAMEMODE])
				{
					case INIT: Loop_Init(); break;
					case TITLE: case RANKING: Loop_Title(); break;
					case MENU: case GAMEPLAY: case CLEAR: Loop_Game(); break;
				}

				// The scale is recomputed after the mode logic has run, so this frame's hit tests
				// used the previous frame's factors. On the first frame those are 0, but that
				// frame is in INIT, which tests no touches.
				width = getWidth();
				height = getHeight();
				m_fScalex = width / 480.0f;
				m_fScaley = height / 800.0f;
				_Canvas.scale(m_fScalex, m_fScaley);
				_Canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

				_Canvas.drawBitmap(offs, 0, 0, null);
				// Copied after drawing, so in the next frame this frame's flags count as old and a
				// key still down reads 2.
				for(int c = 0; c < m_nKeyFlag.length; c++)	m_nKeyFlagOld[c] = m_nKeyFlag[c];
				mholder.unlockCanvasAndPost(_Canvas);
			}
			catch(Exception e){e.printStackTrace();break;}
		}
	}

	/**
	 * Loads one image per frame while m_nSys[_LOADGRP] counts from 0 to 7. After the eighth it
	 * reads the save file, bumps the run count and switches to TITLE.
	 */
	void Loop_Init()
	{
		int c;

		setColor(g, 0, 0, 0);
		fillRect(g, 0, 0, 240, 240);

		setColor(g, 255, 255, 255);
		drawRect(g, 116, 244, 246, 46);
		XCenterString(g, 96, "Now Loading");

		setColor(g, 255, 255, 0);
		// For _LOADGRP 1 to 7 the bar grows from 0 to 240 pixels in 40-pixel steps, inside the
		// 246-wide outline.
		if(m_nSys[_LOADGRP] > 0)	fillRect(g, 120, 248, (((m_nSys[_LOADGRP] - 1) * 40) & 0xff), 40);

		if (m_nSys[_SCENESTART] == 0)
		{
			// run clears this area of the surface black before each frame.
			m_nSys[_DRAW_W] = getWidth();
			m_nSys[_DRAW_H] = getHeight();
			// Loads the image whose index equals the count before the increment, so images 0 to 7
			// load in order.
			readGrp(m_nSys[_LOADGRP]);
			m_nSys[_LOADGRP]++;

			if (m_nSys[_LOADGRP] > 7)
			{
				try
				{
					FileInputStream file = getContext().openFileInput("save_samegame.bin");
					BufferedInputStream in = new BufferedInputStream(file);
					// If the file is missing or unreadable the error is printed and the scratchpad
					// stays zero. All ranking slots then read 0, which Hiscore treats as empty.
					in.read(mScratchpad);
					in.close();	System.gc();
					file.close();
				}
				catch(Exception e) { e.printStackTrace(); }
				for(c = 0; c < 60; c++)	hiscore[c] = get(SAVE_HISCORE1 + c * 4);
				set(SAVE_RUNCNT, get(SAVE_RUNCNT) + 1);

				m_nSys[_GAMEMODE] = TITLE;
				m_nSys[_SCENESTART] = 0;
			}
		}
	}

	/**
	 * Draws the title artwork and the four-item menu; RANKING frames also pass through here.
	 */
	private void Loop_Title()
	{
		drawImage(g, mImg[1], 0, 0);

		drawImage(g, mImg[6], 0, 40);

		drawImage(g, mImg[3], 0, 800 - mImg[3].getHeight() - 80);

		if (m_nSys[_SCENESTART] == 0)
		{
			// On entry the score is reset and the save is written. waittime blocks menu taps for
			// one second, so the tap that left the previous screen selects nothing.
			m_nSys[_PLAYTIME] = 0;
			m_nSys[_SCORE] = 0;
			save();
			waittime = System.currentTimeMillis();
			m_nSys[_SCENESTART] = 1;
		}
		if (m_nSys[_SCENESTART] == 1)
		{
			window_Show(g, WINDOW_TITLE);
			mPaint.setTextSize(72);
			XCenterString(g, 256, mContext.getString(R.string.start));
			XCenterString(g, 256 + 92, mContext.getString(R.string.ranking));
			XCenterString(g, 256 + 92 * 2, mContext.getString(R.string.more));
			XCenterString(g, 256 + 92 * 3, mContext.getString(R.string.exit));
			mPaint.setTextSize(24);

			if (waittime + 1000 < System.currentTimeMillis())
			{
				// The menu rows are 92 design pixels tall from y 200: start 200 to 292, ranking
				// 292 to 384, more 384 to 476, exit 476 to 568. Each bound is scaled to surface
				// pixels.
				if (Tx > 32 * m_fScalex && Tx < 480.0f * m_fScalex && Ty > 200 * m_fScaley && Ty < 292 * m_fScaley)
				{
					m_nSys[_SCENESTART] = 0;
					m_nSys[_GAMEMODE] = GAMEPLAY;
					Tx = -1;
					Ty = -1;
					// Clearing nTx as well keeps the finger that is still down from pressing a
					// cell on the game's first frame.
					nTx = -1; nTy = -1;
				}
				else if (Tx > 32 * m_fScalex && Tx < 480.0f * m_fScalex && Ty > 292 * m_fScaley && Ty < 384 * m_fScaley)
				{
					Tx = -1;
					Ty = -1;
					m_nSys[_GAMEMODE] = RANKING;
				}
				else if(Tx > 32 * m_fScalex && Tx < 480.0f * m_fScalex && Ty > 384 * m_fScaley && Ty < 476 * m_fScaley)
				{
					Tx = -1; Ty = -1;
					nTx = -1; nTy = -1;
					try
					{
						// If no app can handle the market URI, the exception is swallowed and the
						// title stays up.
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search?q=pub:\"sample-studio\""));
						Activity activity = (Activity)getContext();
						activity.startActivity(i);
					} catch(Exception e) {}
				}
				else
				if (Tx > 32 && Tx < 480.0f * m_fScalex && Ty > 476 * m_fScaley && Ty < 568 * m_fScaley)
				{
					((Activity)mContext).finish();
				}
			}
		}
	}

	/**
	 * Handles the play, menu and clear states, which share the board drawing and the timer.
	 */
	private void Loop_Game()
	{
		int c, c2, i, i1, x, y;

		setColor(g, 0, 0, 0);
		fillRect(g, 0, 0, getWidth(), getHeight());

		// Scramble the board by applying random presses
		if(m_nSys[_SCENESTART] == 0)
		{
			// Clears the board, then presses each cell with probability one half. A press adds one
			// to the cell and its in-board neighbours and wraps 2 back to 0.
			for(y = 0; y < PHEIGHT; y++)
			for(x = 0; x < PWIDTH; x++)
				cell[x + y * PWIDTH] = 0;

			for(y = 0; y < PHEIGHT; y++)
			for(x = 0; x < PWIDTH; x++)
			{
				if(Rand(2) == 1)
				{
					cell[x + y * PWIDTH]++;
					if(cell[x + y * PWIDTH] > 1)
						cell[x + y * PWIDTH] = 0;

					if(y > 0)
					{
						cell[x + (y - 1) * PWIDTH]++;
						if(cell[x + (y - 1) * PWIDTH] > 1)
							cell[x + (y - 1) * PWIDTH] = 0;
					}
					if(y < PHEIGHT - 1)
					{
						cell[x + (y + 1) * PWIDTH]++;
						if(cell[x + (y + 1) * PWIDTH] > 1)
							cell[x + (y + 1) * PWIDTH] = 0;
					}
					if(x > 0)
					{
						cell[x - 1 + y * PWIDTH]++;
						if(cell[x - 1 + y * PWIDTH] > 1)
							cell[x - 1 + y * PWIDTH] = 0;
					}
					if(x < PWIDTH - 1)
					{
						cell[x + 1 + y * PWIDTH]++;
						if(cell[x + 1 + y * PWIDTH] > 1)
							cell[x + 1 + y * PWIDTH] = 0;
					}

				}
			}
			m_nSys[_SCENESTART] = 1;
			m_nKeyFlag[KEY_SOFT1] = 0;	// a key pressed before the game does not open its menu
			PlayTime = System.currentTimeMillis();
		}

		drawImage(g, mImg[1], 0, 0);
		
		for(y = 0; y < PHEIGHT; y++)
		for(x = 0; x < PWIDTH; x++)
		{
			// Draws frame 2 or 3 of sheet 2, depending on whether the cell is 0 or 1.
			GrPtn(g, 2, 96, 96, x * 96, y * 96, cell[x + y * PWIDTH] + 2);
		}

		long NowTime = System.currentTimeMillis();
		// Elapsed milliseconds shown as minutes, seconds and hundredths. For example, c = 125430
		// gives c2 = 2, i = 5 and i1 = 43, which displays "02:05:43".
		c = (int)(NowTime - PlayTime);
		// After a clear the timer shows the frozen clear time.
		if(m_nSys[_GAMEMODE] == CLEAR) c = (int)ClearTime;
		c2 = c / 60000;
		i = (c % 60000) / 1000;
		i1 = ((c % 60000) % 1000) / 10;
		XCString(g, 296, 688, "" + c2 / 10 + c2 % 10 + ":" + i / 10 + i % 10 + ":" + i1 / 10 + i1 % 10);

		if (m_nSys[_GAMEMODE] == MENU)
		{
			try
			{
				// The dialog is built on the Handler's thread. Its listeners write m_nSys from
				// there: Yes returns to the title, and No resumes play.
				mHandler.post(new Runnable()
				{
					public void run()
					{
						AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
						ad.setTitle("");
						ad.setMessage(mContext.getString(R.string.back_title));
						ad.setPositiveButton(mContext.getString(R.string.yes),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										m_nSys[_SCENESTART] = 0;
										m_nSys[_GAMEMODE] = TITLE;
									}
								});
						ad.setNegativeButton(mContext.getString(R.string.no),
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int whichButton)
									{
										m_nSys[_SCENESTART] = 1;
										m_nSys[_GAMEMODE] = GAMEPLAY;
									}
								});
						ad.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								m_nSys[_SCENESTART] = GAMEPLAY;
								m_nSys[_GAMEMODE] = GAMEPLAY;
								m_nKeyFlag[KEY_SOFT1] = 0;
							}
						});
						ad.show();
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The mode is set back right away, so the dialog is posted once per key press while
			// frames keep drawing under it.
			m_nSys[_GAMEMODE] = GAMEPLAY;
		}
		else if(m_nSys[_GAMEMODE] == GAMEPLAY)
		{
			// Presses are at least 250 ms apart. Because nTx stays set while the finger is down, a
			// held finger repeats the press every 250 ms.
			if(waittime + 250 < System.currentTimeMillis())
			{
			if(Tx > 0 && Tx < 480.0f * m_fScalex && Ty > 0 && Ty < 96.0f * PHEIGHT * m_fScaley)
			{
				// Toggle the touched cell and its four neighbours
				x = (int)(Tx / (96.0f * m_fScalex));
				y = (int)(Ty / (96.0f * m_fScaley));

				cell[x + y * PWIDTH]++;
				if(cell[x + y * PWIDTH] > 1)
					cell[x + y * PWIDTH] = 0;

				if(y > 0)
				{
					cell[x + (y - 1) * PWIDTH]++;
					if(cell[x + (y - 1) * PWIDTH] > 1)
						cell[x + (y - 1) * PWIDTH] = 0;
				}
				if(y < PHEIGHT - 1)
				{
					cell[x + (y + 1) * PWIDTH]++;
					if(cell[x + (y + 1) * PWIDTH] > 1)
						cell[x + (y + 1) * PWIDTH] = 0;
				}
				if(x > 0)
				{
					cell[x - 1 + y * PWIDTH]++;
					if(cell[x - 1 + y * PWIDTH] > 1)
						cell[x - 1 + y * PWIDTH] = 0;
				}
				if(x < PWIDTH - 1)
				{
					cell[x + 1 + y * PWIDTH]++;
					if(cell[x + 1 + y * PWIDTH] > 1)
						cell[x + 1 + y * PWIDTH] = 0;
				}

				// Restarts the 250 ms gate; CLEAR also measures its one-second delay from this
				// last press.
				waittime = System.currentTimeMillis();
			}
			}

			// c becomes 1 if any cell is still 0. When none is, the elapsed milliseconds go to
			// Hiscore as the score, where lower is better.
			c = 0;
			for(y = 0; y < PHEIGHT; y++)
			for(x = 0; x < PWIDTH; x++)
			{
				if(cell[x + y * PWIDTH] == 0)	c = 1;
			}
			if(c == 0)	{ ClearTime = System.currentTimeMillis() - PlayTime; Hiscore((int)ClearTime); m_nSys[_GAMEMODE] = CLEAR; }

			// Any non-zero value, meaning just pressed or held, opens the menu on the next frame.
			if (GetKey(KEY_SOFT1) != 0)
			{
				m_nSys[_GAMEMODE] = MENU;
				m_nKeyFlag[KEY_SOFT1] = 0;
			}
		}
		else if(m_nSys[_GAMEMODE] == CLEAR)
		{
			// Centres the clear banner vertically on design y 362.
			drawImage(g, mImg[4], 0, 362 - mImg[4].getHeight() / 2);

			// Returns to the title on a tap or a KEY_FIRE push that comes at least one second
			// after the winning press.
			if (waittime + 1000 < System.currentTimeMillis() && (GetKey(KEY_FIRE) == KEY_PUSH || (Tx > 0 && Ty > 0)))
			{
				Tx = -1;
				Ty = -1;

				m_nSys[_GAMEMODE] = TITLE;
				m_nSys[_SCENESTART] = 0;
			}
		}
	}

	/**
	 * Draws a panel of WinX by WinY 16-pixel tiles at (px, py): first a background fill, then a
	 * frame built from tiles of sheet 0.
	 */
	private void window_Show(Canvas g, int type)
	{
		int x, y, x2, y2, c;

		int px = 0, py = 0, WinX = 0, WinY = 0;

		// WINDOW_TITLE is a window of 28 by 24 tiles of 16 pixels, 448 by 384, at (16, 192).
		switch(type)
		{
			case WINDOW_TITLE: px = 16; py = 192; WinX = 28; WinY = 24; break;
		}
		// lx and ly are 1, so each loop below runs once and the y2 terms are zero.
		int lx = 1, ly = 1;
		for(y2 = 0; y2 < ly; y2++)
		for(x2 = 0; x2 < lx; x2++)
		{
			if (m_nSys[_BCOLOR] >= 8)
			{
				setColor(g, color[m_nSys[_BCOLOR] * 3], color[m_nSys[_BCOLOR] * 3 + 1], color[m_nSys[_BCOLOR] * 3 + 2], 128);
				fillRect(g, px + 2 + 80, y2 * WinY * 16 + py + 2, (WinX * 16 - 4),(WinY * 16 - 4));
				fillRect(g, px + 2 + 80, y2 * WinY * 16 + py + 2, (WinX * 16 - 4),(WinY * 16 - 4));
			}
			else
			{
				// Vertical gradient background
				for(c = 0; c < (WinY * 16 - 4); c += 2)
				{
					// The shade of each 2-pixel row rises with c. For the default _BCOLOR 0, which
					// is (64, 64, 64), it is 0 at the top, 64 at c = 186 and about 130 at the
					// bottom row, c = 378.
					setColor(g, (c * 1000 / (WinY * 8 - 6)) * color[m_nSys[_BCOLOR] * 3] / 1000, (c * 1000 / (WinY * 8 - 6)) * color[m_nSys[_BCOLOR] * 3 + 1] / 1000, (c * 1000 / (WinY * 8 - 6)) * color[m_nSys[_BCOLOR] * 3 + 2] / 1000);
					fillRect(g, px + 2, y2 * WinY * 16 + py + 2 + c, (WinX * 16 - 4), 2);
				}
			}
		}
		// Window frame: corners, then top/bottom and left/right edges
		for(y2 = 0; y2 < ly; y2++)
		for(x2 = 0; x2 < lx; x2++)
		{
			if(WinX > 0 && WinY > 0)
			{
				// Uses tiles 0 to 3 for the corners, 6 and 7 for the top and bottom edges, and 4
				// and 5 for the left and right edges.
				GrPtn(g, 0,16, 16, px, py + y2 * WinY * 16, 0);
				GrPtn(g, 0,16, 16, px + (WinX - 1) * 16, py + y2 * WinY * 16, 1);
				GrPtn(g, 0,16, 16, px, py + (WinY - 1) * 16 + y2 * WinY * 16, 2);
				GrPtn(g, 0,16, 16, px + (WinX - 1) * 16, py + (WinY - 1) * 16 + y2 * WinY * 16, 3);
				for(x = 1; x < WinX - 1; x++)
				{
					GrPtn(g, 0, 16, 16, px + x * 16, py + y2 * WinY * 16, 6);
					GrPtn(g, 0, 16, 16, px + x * 16, py + (WinY - 1) * 16 + y2 * WinY * 16, 7);
				}
				for(y = 1; y < WinY - 1; y++)
				{
					GrPtn(g, 0, 16, 16, px, y * 16 + py + y2 * WinY * 16, 4);
					GrPtn(g, 0, 16, 16, px + (WinX - 1) * 16, y * 16 + py + y2 * WinY * 16, 5);
				}
			}
		}
	}

	private void setColor(Canvas c, int r, int g, int b)
	{
		mPaint.setColor(Color.rgb(r, g, b));
	}

	private void setColor(Canvas c, int r, int g, int b, int a)
	{
		mPaint.setColor(Color.rgb(r, g, b));
	}

	/**
	 * The last two arguments are a width and a height. Anti-aliasing is turned off for sharp edges
	 * and restored afterwards for text.
	 */
	private void drawRect(Canvas c, int x, int y, int x2, int y2)
	{
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Paint.Style.STROKE);
		c.drawRect(x, y, x + x2, y + y2, mPaint);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Same argument rule as drawRect, but the rectangle is filled.
	 */
	private void fillRect(Canvas c, int x, int y, int x2, int y2)
	{
		mPaint.setAntiAlias(false);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawRect(x, y, x + x2, y + y2, mPaint);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Outlines the text in black by drawing it at eight offsets, then draws white on top; the
	 * baseline is y + 10.
	 */
	private void PutStr(Canvas g, int x, int y, String s)
	{
		int i;
		i = y + 8;
		setColor(g, 0, 0 ,0);
		g.drawText(s, x + 1, i + 2, mPaint);
		g.drawText(s, x + 1, i + 1 + 2, mPaint);
		g.drawText(s, x, i + 1 + 2, mPaint);
		g.drawText(s, x - 1, i + 1 + 2, mPaint);
		g.drawText(s, x - 1, i + 2, mPaint);
		g.drawText(s, x + 1, i - 1 + 2, mPaint);
		g.drawText(s, x - 1, i - 1 + 2, mPaint);
		g.drawText(s, x, i - 1 + 2, mPaint);
		setColor(g, 255, 255, 255);
		g.drawText(s, x, i + 2, mPaint);
	}


	/**
	 * Any n outside 0 to 7 loads nothing.
	 */
	private void readGrp(int n)
	{
		Resources res = getResources();
		if(n == 0) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s0);
		if(n == 1) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s1);
		if(n == 2) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s2);
		if(n == 3) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s3);
		if(n == 4) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s4);
		if(n == 5) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s5);
		if(n == 6) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s6);
		if(n == 7) 	mImg[n] = BitmapFactory.decodeResource(res, R.drawable.s7);
	}

	/**
	 * Frames are laid out row by row across the sheet. For a 160-wide sheet with 16-pixel frames
	 * there are 10 per row, so p = 23 comes from (48, 32). A missing image or other error is
	 * printed and the frame is skipped.
	 */
	private void GrPtn(Canvas g, int n, int sx, int sy, int x, int y, int p)
	{
		int _y = 0;
		try
		{
			int sizex = mImg[n].getWidth();
			int _x = p * sx;
			if(p >= sizex / sx)	{ _y = (p / (sizex / sx)) * sy; _x = (p % (sizex / sx)) * sx; }
			Rect src = new Rect(_x, _y, _x + sx, _y + sy);
			Rect dst = new Rect(x, y, x + sx, y + sy);
			g.drawBitmap(mImg[n], src, dst, null);
		}
		catch(Exception e) { System.out.println("GrPtnErr:" + n + " " + e.toString()); }
	}

	private void drawImage (Canvas g, Bitmap I, int x, int y)
	{
		Rect src;
		Rect dst;

		src = new Rect(0, 0, I.getWidth(), I.getHeight());
		dst = new Rect(x, y, I.getWidth() + x, I.getHeight() + y);

		g.drawBitmap(I, src, dst, null);
	}

	/**
	 * Centres s on the 480-pixel design width using the paint's current text size.
	 */
	private void XCenterString(Canvas g, int y, String s)
	{
		int i, sx;
		i = 480 / 2;
		sx = (int)mPaint.measureText(s);
		i = i - (sx / 2);
		PutStr(g, i, y, s);
	}

	/**
	 * Each character is drawn as glyph index + 15 of sheet 0, so '0' at index 26 uses frame 41.
	 * Characters not in st leave a blank 16-pixel gap.
	 */
	private void XCString(Canvas g, int x, int y, String s)
	{
		int i, px = x, mc = 0;
		String st;
		
		st = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/:?=><!";
		for(i = 0; i < s.length(); i++)
		{
			if(st.indexOf(s.charAt(mc)) != -1)
				GrPtn(g, 0, 16, 16, px, y, st.indexOf(s.charAt(mc)) + 15);
			px += 16;
			mc++;
		}
	}
	/**
	 * Reads only the flag arrays, so the result changes just once per frame, after run copies the
	 * flags.
	 */
	private int GetKey(int Key)
	{
		int i = 1;
		if(m_nKeyFlag[Key] == 1)
			if(m_nKeyFlagOld[Key] == 1)
				i = 2;
			else
				i = 1;
		else
			i = 0;
		return i;
	}

	private int Rand(int n)
	{
		return mRandom.nextInt(n);
	}

	/**
	 * Inserts Score into the ascending list hiscore[0..9], where 0 marks an empty slot. Each step
	 * moves the score up one place while the slot above is slower or empty. For example, [30, 50,
	 * 0, ...] with 40 becomes [30, 40, 50, 0, ...].
	 */
	private void Hiscore(int Score)
	{
		if(hiscore[_MAX] > Score || hiscore[_MAX] == 0)	hiscore[_MAX] = Score;
		if(hiscore[_MAX - 1] > Score || hiscore[_MAX - 1] == 0)
		{
			hiscore[_MAX] = hiscore[_MAX - 1];
			hiscore[_MAX - 1] = Score;
		}
		if(hiscore[_MAX - 2] > Score || hiscore[_MAX - 2] == 0)
		{
			hiscore[_MAX - 1] = hiscore[_MAX - 2];
			hiscore[_MAX - 2] = Score;
		}
		if(hiscore[_MAX - 3] > Score || hiscore[_MAX - 3] == 0)
		{
			hiscore[_MAX - 2] = hiscore[_MAX - 3];
			hiscore[_MAX - 3] = Score;
		}
		if(hiscore[_MAX - 4] > Score || hiscore[_MAX - 4] == 0)
		{
			hiscore[_MAX - 3] = hiscore[_MAX - 4];
			hiscore[_MAX - 4] = Score;
		}
		if(hiscore[_MAX - 5] > Score || hiscore[_MAX - 5] == 0)
		{
			hiscore[_MAX - 4] = hiscore[_MAX - 5];
			hiscore[_MAX - 5] = Score;
		}
		if(hiscore[_MAX - 6] > Score || hiscore[_MAX - 6] == 0)
		{
			hiscore[_MAX - 5] = hiscore[_MAX - 6];
			hiscore[_MAX - 6] = Score;
		}
		if(hiscore[_MAX - 7] > Score || hiscore[_MAX - 7] == 0)
		{
			hiscore[_MAX - 6] = hiscore[_MAX - 7];
			hiscore[_MAX - 7] = Score;
		}
		if(hiscore[_MAX - 8] > Score || hiscore[_MAX - 8] == 0)
		{
			hiscore[_MAX - 7] = hiscore[_MAX - 8];
			hiscore[_MAX - 8] = Score;
		}
		if(hiscore[_MAX - 9] > Score || hiscore[_MAX - 9] == 0)
		{
			hiscore[_MAX - 8] = hiscore[_MAX - 9];
			hiscore[_MAX - 9] = Score;
		}

		set(SAVE_HISCORE1 + 0*4, hiscore[_MAX - 9]);
		set(SAVE_HISCORE1 + 1*4, hiscore[_MAX - 8]);
		set(SAVE_HISCORE1 + 2*4, hiscore[_MAX - 7]);
		set(SAVE_HISCORE1 + 3*4, hiscore[_MAX - 6]);
		set(SAVE_HISCORE1 + 4*4, hiscore[_MAX - 5]);
		set(SAVE_HISCORE1 + 5*4, hiscore[_MAX - 4]);
		set(SAVE_HISCORE1 + 6*4, hiscore[_MAX - 3]);
		set(SAVE_HISCORE1 + 7*4, hiscore[_MAX - 2]);
		set(SAVE_HISCORE1 + 8*4, hiscore[_MAX - 1]);
		set(SAVE_HISCORE1 + 9*4, hiscore[_MAX]);
		// The ranking is written straight to disk after every clear.
		save();
	}

	/**
	 * Stores data big-endian in four bytes from pos; pos + 3 must stay below 1024.
	 */
	private void set(int pos, int data)
	{
		mScratchpad[pos] = (byte)((data >> 24) & 0xff);
		mScratchpad[pos + 1] = (byte)((data >> 16) & 0xff);
		mScratchpad[pos + 2] = (byte)((data >> 8) & 0xff);
		mScratchpad[pos + 3] = (byte)(data & 0xff);
	}

	/**
	 * Inverse of set; masking each byte stops sign extension.
	 */
	private int get(int pos)
	{
		return (mScratchpad[pos] & 0xff) << 24
				| (mScratchpad[pos + 1] & 0xff) << 16
				| (mScratchpad[pos + 2] & 0xff) << 8
				| (mScratchpad[pos + 3] & 0xff);
	}
	
	/**
	 * Writes all 1024 bytes, replacing the file's previous contents. An IOException is only
	 * printed.
	 */
	private void save()
	{
		try
		{
			FileOutputStream file = getContext().openFileOutput("save_samegame.bin", Activity.MODE_PRIVATE);
			BufferedOutputStream out = new BufferedOutputStream(file);
			out.write(mScratchpad);
			out.flush();
			file.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
