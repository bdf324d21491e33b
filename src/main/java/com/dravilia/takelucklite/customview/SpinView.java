/*
 * Runs a spinning-wheel game as an Android view: a wheel bitmap turns about the screen center,
 * with penalty strings from the KissmeTable database table laid around it and a player pairing
 * shown in a red band near the top. The two-argument constructor loads screen size, paints,
 * penalties, bitmaps and player names once. A press and release in onTouchEvent build a random
 * penalty ordering, pick two random players, turn the drag into a starting speed with calcSpeed
 * and switch to ROTATE. Each onDraw frame draws the band text, the rotated wheel, the hub and the
 * rotated labels, then lets rotateRoulette add the speed to the angle and lower it by one, and
 * finally requests the next frame. setmChk_spi swaps the wheel image and sets the slice count,
 * mChk_spi + 2, that every switch in the drawing code keys on.
 */
package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dravilia.takelucklite.R;
import com.dravilia.takelucklite.db.dbHelper;

import java.util.ArrayList;
import java.util.Random;

/**
 * All state lives in fields shared by onTouchEvent, calcSpeed, rotateRoulette and the draw
 * methods, each of which reads the values the others left behind between frames.
 */
public class SpinView extends View{
	/**
	 * Screen size in pixels from the default display, not the view's measured size; centerX and
	 * centerY are half of these, so the wheel is centered on the screen.
	 */
	private int deviceWidth;
	private int deviceHeight;
	private int centerX;
	private int centerY;
	private Paint mPaint,mPaint2,mPaint3,mPaint4;
	/**
	 * bitRoulette is the turning wheel image, replaced by setmChk_spi; bitRoulette_center is the
	 * hub drawn unrotated on top of it.
	 */
	private Bitmap bitRoulette,bitRoulette_center;

	/**
	 * Half the width and height of each bitmap, subtracted from the center so the bitmap's middle
	 * lands on (centerX, centerY); bitRoulette_height also serves as the radius of the dashed
	 * circle.
	 */
	private int bitRoulette_width;
	private int bitRoulette_height;
	private int bitRoulette_center_width;
	private int bitRoulette_center_height;

	/**
	 * Press and release positions and times, recorded by onTouchEvent and read by calcSpeed.
	 */
	private int mDown_x;
	private int mUp_x;
	private int mDown_y;
	private int mUp_y;
	private long downTime;
	private long upTime;
	/**
	 * Degrees added to the angle per frame; calcSpeed sets it from the drag, and rotateRoulette
	 * lowers it by one each frame until it reaches 0.
	 */
	private int mCurrent_speed = 0;
	/**
	 * Wheel angle in degrees, used both to rotate the canvas and, in drawPenaltyText, to choose
	 * the sector whose penalty is shown; onDraw resets it to 0 once it reaches 360.
	 */
	private int mCurrent_degree;

	/**
	 * Press moves READY to TOUCH, release moves TOUCH to ROTATE, and rotateRoulette returns to
	 * READY once speed reaches zero.
	 */
	private int READY = 0;
	private int TOUCH = 1;
	private int ROTATE = 2;
	/**
	 * Current phase; onTouchEvent accepts input only in READY or TOUCH, so touches during a spin
	 * are consumed and ignored.
	 */
	private int state = READY;

	/**
	 * Wheel index 0 to 8, used directly as the drawableIds index and as the case label in every
	 * draw switch; the wheel has mChk_spi + 2 slices, so the default of 2 set in the constructor
	 * means four, matching the image loaded by initBitmap.
	 */
	private int mChk_spi;
	/**
	 * Number of releases so far; drawRoulettePenaltyText draws the resting labels only once it is
	 * above 0, because penalty_num is null until the first release.
	 */
	private int mChk_click;

	/**
	 * A random ordering of the indices 0 to array_penalty.size() - 1, rebuilt on every release;
	 * slot k holds the penalty drawn at the k-th label angle, and drawPenaltyText reads slot 0 for
	 * the last sector before 360 and the highest slot for the first sector after 0.
	 */
	private int[] penalty_num;
	
	/**
	 * Player names from string resources: fromPlayer is indexed by ran_player and toPlayer by
	 * ran_penalty_player, both below the slice count, so each array needs at least as many entries
	 * as the largest wheel has slices.
	 */
	private ArrayList<String> fromPlayer;
	private ArrayList<String> toPlayer;
	/**
	 * Penalty strings in the order the query returned them; a wheel with n slices reads
	 * penalty_num[0] to penalty_num[n-1], so the table needs at least n rows for those slots to
	 * exist.
	 */
	private ArrayList<String> array_penalty;
	/**
	 * Used only inside initPenalty, which opens the database through it and closes it again there.
	 */
	private dbHelper helper;
	private SQLiteDatabase db;
	/**
	 * Start index for the spinning-label loop in drawRoulettePenaltyText; onTouchEvent sets it to
	 * 0, so the loop walks every penalty row.
	 */
	private int ran;
	/**
	 * Random indices below the slice count picked on each release: ran_player names the player
	 * shown at the hub and on the left of the band, ran_penalty_player the one on the right; the
	 * two can be equal.
	 */
	private int ran_player;
	private int ran_penalty_player;
	/**
	 * Baselines of the two text lines in the red band near the top, derived from centerY in
	 * initPaint.
	 */
	private int playerTextY;
	private int penaltyTextY;
	/**
	 * Wheel images indexed by mChk_spi; the nine entries cover the values 0 to 8 that the draw
	 * switches handle.
	 */
	private Integer [] drawableIds = 
		{
			R.drawable.spin_twoperson,
			R.drawable.spin_threeperson,
			R.drawable.spin_fourperson,
			R.drawable.spin_fiveperson,
			R.drawable.spin_sixperson,
			R.drawable.spin_sevenperson,
			R.drawable.spin_eightperson,
			R.drawable.spin_nineperson,
			R.drawable.spin_tenperson,
		};

	public SpinView(Context context){
		super(context);
	}
	/**
	 * The constructor used when the view is inflated from a layout XML, and the only one that runs
	 * the init steps; initCenter must come before initPaint because the text baselines are
	 * computed from centerY.
	 */
	public SpinView(Context context,AttributeSet set){
		super(context,set);
		initCenter();
		initPaint();
		initPenalty();
		initBitmap();
		initPlayer();
		mChk_spi = 2;
		mChk_click = 0;
	}
	public SpinView(Context context,AttributeSet set,int defStyle){
		super(context,set,defStyle);
	}

	/**
	 * Reads the full display size through WindowManager and stores half of each dimension as the
	 * wheel center, in screen pixels.
	 */
	public void initCenter(){
		WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display dis = manager.getDefaultDisplay();
		deviceWidth = dis.getWidth();
		deviceHeight = dis.getHeight();
		centerX = deviceWidth / 2;
		centerY = deviceHeight / 2;
	}
	
	/**
	 * Sets up four paints: mPaint for left-aligned white wheel labels, mPaint2 for centered white
	 * band text, mPaint3 for the red dashed outline circle and mPaint4 for the filled red band.
	 */
	public void initPaint(){
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		// Both text paints take their size from the spin_dp_text dimension, which getDimension
		// returns already converted to pixels.
		float myTextSize = getResources().getDimension(R.dimen.spin_dp_text);
		mPaint.setTextSize(myTextSize);

		mPaint2 = new Paint();
		mPaint2.setColor(Color.WHITE);
		float myTextSize2 = getResources().getDimension(R.dimen.spin_dp_text);
		mPaint2.setTextSize(myTextSize2);
		mPaint2.setTextAlign(Paint.Align.CENTER);

		mPaint3 = new Paint();
		mPaint3.setColor(Color.RED);
		mPaint3.setStrokeWidth(10);
		mPaint3.setAntiAlias(true);
		mPaint3.setStyle(Paint.Style.STROKE);
		// The interval array {5,5,5,5} gives dashes of 5 px on and 5 px off, starting with a phase
		// of 1.
		PathEffect effects = new DashPathEffect(new float[]{5,5,5,5}, 1);
		mPaint3.setPathEffect(effects);
		mPaint4 = new Paint();
		mPaint4.setColor(Color.RED);
		mPaint4.setStrokeWidth(10);
		mPaint4.setAntiAlias(true);
		mPaint4.setStyle(Paint.Style.FILL);
		mPaint4.setPathEffect(effects);
		
		// Integer arithmetic on centerY; with centerY 960 this gives 960 - 480 - (240 + 160) = 80
		// for the player line and 960 - 480 - (240 + 87) = 153 for the penalty line, and onDraw's
		// band then spans 80 - 80 = 0 to 153 + 64 = 217.
		playerTextY = (centerY) - (centerY)/2 - (centerY/4 + centerY/6);
		penaltyTextY = (centerY) - (centerY)/2 - (centerY/4 + centerY/11);
	}

	/**
	 * Loads every VALUE1 value from KissmeTable into array_penalty, in the order the query returns
	 * them; an empty table leaves the list empty.
	 */
	public void initPenalty(){
		array_penalty = new ArrayList<String>();
		helper = new dbHelper(getContext());
		db = helper.getReadableDatabase();
		String table_name = "KissmeTable";
		Cursor cursor = db.rawQuery("SELECT VALUE1 FROM "+table_name,null);
		while(cursor.moveToNext()){
			String penalty = cursor.getString(0);
			array_penalty.add(penalty);
		}
		cursor.close();
		// The strings are already copied into array_penalty, so closing the helper, which also
		// closes the database it opened, loses nothing.
		helper.close();
	}

	/**
	 * Decodes the four-person wheel as the starting image, matching the default mChk_spi of 2, and
	 * records half sizes for centering.
	 */
	public void initBitmap(){
		bitRoulette = BitmapFactory.decodeResource(this.getResources(), R.drawable.spin_fourperson);
		bitRoulette_width = bitRoulette.getWidth()/2;
		bitRoulette_height = bitRoulette.getHeight()/2;
		
		bitRoulette_center = BitmapFactory.decodeResource(this.getResources(), R.drawable.spin_center);
		bitRoulette_center_width = bitRoulette_center.getWidth()/2;
		bitRoulette_center_height = bitRoulette_center.getHeight()/2;
	}

	/**
	 * Copies the player_num and penalty_player_num string arrays into the fromPlayer and toPlayer
	 * lists.
	 */
	public void initPlayer(){
		Resources res = this.getResources();
		
		String [] player_num =  res.getStringArray(R.array.player_num);
		String [] penalty_player_num = res.getStringArray(R.array.penalty_player_num);
		fromPlayer = new ArrayList<String>();
		for(int i=0;i<player_num.length;i++){
			fromPlayer.add(player_num[i]);
		}
		toPlayer = new ArrayList<String>();
		for(int i=0;i<penalty_player_num.length;i++){
			toPlayer.add(penalty_player_num[i]);
		}
	}
	
	/**
	 * Expects a value from 0 to 8: it indexes drawableIds directly and selects the case in each
	 * draw switch. A new bitmap is decoded on every call and replaces the previous one.
	 */
	public void setmChk_spi(int chk_spi){
		mChk_spi = chk_spi;
		bitRoulette = BitmapFactory.decodeResource(this.getResources(), drawableIds[mChk_spi]);
	}

	/**
	 * Layers are drawn back to front: dashed circle, red band with its two text lines, the wheel
	 * rotated by mCurrent_degree, the unrotated hub, then the labels rotated by the same angle so
	 * they stay above the hub and turn with the wheel. Each save and restore pair confines a
	 * rotation to the layer between them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the wheel bitmap height, so the dashed ring outlines the wheel.
		canvas.drawCircle(centerX, centerY, bitRoulette_height, mPaint3);

		// Fills a full-width band behind both text lines, from centerY/12 above the player
		// baseline to centerY/15 below the penalty baseline.
		canvas.drawRect(0, playerTextY-centerY/12, deviceWidth, penaltyTextY+centerY/15, mPaint4);
		drawPlayerText(canvas);
		drawPenaltyText(canvas);
		
		canvas.save();
		canvas.rotate(mCurrent_degree, centerX, centerY);
		canvas.drawBitmap(bitRoulette, centerX - (bitRoulette_width), centerY - (bitRoulette_height), null);
		canvas.restore();
		
		// The hub is drawn outside any rotation, so it stays still while the wheel turns beneath
		// it.
		canvas.drawBitmap(bitRoulette_center, centerX - (bitRoulette_center_width), centerY - (bitRoulette_center_height), null);

		canvas.save();
		// The labels reuse the wheel's rotation so they turn with the sectors they name.
		canvas.rotate(mCurrent_degree, centerX, centerY);
		drawRoulettePenaltyText(canvas);
		canvas.restore();

		// The angle is reset to 0 rather than reduced by 360, so any overshoot past 360 is
		// dropped. The reset runs before rotateRoulette, so the next frame can be drawn with an
		// angle above 360, for which drawPenaltyText matches no sector and draws nothing.
		if(mCurrent_degree >= 360){
			mCurrent_degree = 0;
		}
		// The advance runs after drawing, so each frame shows the angle reached in the previous
		// one.
		if(state == ROTATE){
			rotateRoulette();
		}
		// Asking for another frame from inside every onDraw keeps frames coming even while idle.
		// rotateRoulette advances once per frame, which is why mCurrent_speed counts degrees per
		// frame.
		invalidate();
	}
	
	/**
	 * Shows the pairing "fromPlayer => toPlayer" centered in the band, except while the wheel is
	 * turning, so the result appears once speed reaches 0. The cases differ only in the bound n =
	 * mChk_spi + 2: after drawing, an index at or above n is redrawn at random below n, which can
	 * only happen when setmChk_spi lowers the count after a release, and it takes effect on the
	 * next frame. Before any release both indices are 0, so the first entry of each list is shown.
	 */
	public void drawPlayerText(Canvas canvas){
		switch(mChk_spi){
		case 0: 
			if(!(state == ROTATE && mCurrent_speed > 0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)), centerX, playerTextY, mPaint2);
				if(ran_penalty_player >= 2){
					ran_penalty_player = new Random().nextInt(2);
				}
			}
			break;
		case 1: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=3){
					ran_penalty_player = new Random().nextInt(3);
				}
			}
			break;
		case 2: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=4){
					ran_penalty_player = new Random().nextInt(4);
				}
			}
			break;
		case 3: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=5){
					ran_penalty_player = new Random().nextInt(5);
				}
			}
			break;
		case 4: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=6){
					ran_penalty_player = new Random().nextInt(6);
				}
			}
			break;
		case 5: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=7){
					ran_penalty_player = new Random().nextInt(7);
				}
			}
			break;
		case 6: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=8){
					ran_penalty_player = new Random().nextInt(8);
				}
			}
			break;
		case 7: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=9){
					ran_penalty_player = new Random().nextInt(9);
				}
			}
			break;
		case 8: 
			if(!(state==ROTATE && mCurrent_speed>0))
			{
				canvas.drawText((fromPlayer.get(ran_player))+" => "+(toPlayer.get(ran_penalty_player)),centerX,playerTextY,mPaint2);
				if(ran_penalty_player >=10){
					ran_penalty_player = new Random().nextInt(10);
				}
			}
			break;
		}
	}
	
	/**
	 * Picks the penalty for the sector holding mCurrent_degree and draws it on the band's second
	 * line. For n slices each sector is about 360/n wide, with inclusive upper bounds: the first
	 * sector after 0 shows penalty_num[n-1] and the last one up to 360 shows penalty_num[0]. Every
	 * branch needs an angle above 0, so nothing is drawn at 0, which also keeps penalty_num, null
	 * before the first release, from being read while the wheel has never turned.
	 */
	public void drawPenaltyText(Canvas canvas){
		switch(mChk_spi){
		case 0: 
			// The two-slice case tests mCurrent_degree + 2 against 180 and 360: angle 179 gives
			// 181 and shows penalty_num[0], while angle 178 gives 180 and shows penalty_num[1];
			// angles 359 and 0 match neither branch.
			if((360 >= (mCurrent_degree + 2) && (mCurrent_degree + 2) > 180 ))
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			else if((180 >= (mCurrent_degree +2) && mCurrent_degree > 0 ))
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			break;
		case 1: 
			// From three slices on, the checks use the angle as it is: with three slices, 100
			// falls in (0, 120] and shows penalty_num[2].
			if(120 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(240 >= mCurrent_degree && mCurrent_degree > 120 ){
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			}
			else if(360 >= mCurrent_degree && mCurrent_degree > 240)
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 2: 
			// Four slices of 90 degrees: angle 200 falls in (180, 270] and shows penalty_num[1].
			if(90 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(180 >= mCurrent_degree && mCurrent_degree > 90 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(270 >= mCurrent_degree && mCurrent_degree > 180 )
			{
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			}
			else if(360 >= mCurrent_degree && mCurrent_degree > 270 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 3: 
			if(72 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(144 >= mCurrent_degree && mCurrent_degree > 72 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(216 >= mCurrent_degree && mCurrent_degree > 144 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(288 >= mCurrent_degree && mCurrent_degree > 216 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree > 288 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 4: 
			if(60 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX, penaltyTextY, mPaint2);
			else if(120 >= mCurrent_degree && mCurrent_degree > 60 )
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(180 >= mCurrent_degree && mCurrent_degree > 120 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(240 >= mCurrent_degree && mCurrent_degree > 180 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(300 >= mCurrent_degree && mCurrent_degree > 240 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree >300 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 5: 
			// Seven slices use whole-degree bounds near the multiples of 360/7, which is about
			// 51.4.
			if(51 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX, penaltyTextY, mPaint2);
			else if(103 >= mCurrent_degree && mCurrent_degree > 51 )
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX, penaltyTextY, mPaint2);
			else if(154 >= mCurrent_degree && mCurrent_degree > 103 )
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(206 >= mCurrent_degree && mCurrent_degree > 154 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(257 >= mCurrent_degree && mCurrent_degree > 206 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(308 >= mCurrent_degree && mCurrent_degree > 257 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree >308 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 6: 
			if(45 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX, penaltyTextY, mPaint2);
			else if(90 >= mCurrent_degree && mCurrent_degree > 45 )
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX, penaltyTextY, mPaint2);
			else if(135 >= mCurrent_degree && mCurrent_degree > 90 )
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX, penaltyTextY, mPaint2);
			else if(180 >= mCurrent_degree && mCurrent_degree > 135 )
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(225 >= mCurrent_degree && mCurrent_degree > 180 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(270 >= mCurrent_degree && mCurrent_degree > 225 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(315 >= mCurrent_degree && mCurrent_degree > 270 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree >315 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 7: 
			if(40 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[8]), centerX, penaltyTextY, mPaint2);
			else if(80 >= mCurrent_degree && mCurrent_degree >40 )
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX, penaltyTextY, mPaint2);
			else if(120 >= mCurrent_degree && mCurrent_degree >80 )
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX, penaltyTextY, mPaint2);
			else if(160 >= mCurrent_degree && mCurrent_degree >120 )
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX, penaltyTextY, mPaint2);
			else if(200 >= mCurrent_degree && mCurrent_degree >160 )
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(240 >= mCurrent_degree && mCurrent_degree >200 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(280 >= mCurrent_degree && mCurrent_degree >240 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(320 >= mCurrent_degree && mCurrent_degree >280 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree >320 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		case 8: 
			// Ten slices of 36 degrees: angle 300 falls in (288, 324] and shows penalty_num[1].
			if(36 >= mCurrent_degree && mCurrent_degree > 0)
				canvas.drawText(array_penalty.get(penalty_num[9]), centerX, penaltyTextY, mPaint2);
			else if(72 >= mCurrent_degree && mCurrent_degree > 36 )
				canvas.drawText(array_penalty.get(penalty_num[8]), centerX, penaltyTextY, mPaint2);
			else if(108 >= mCurrent_degree && mCurrent_degree > 72 )
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX, penaltyTextY, mPaint2);
			else if(144 >= mCurrent_degree && mCurrent_degree > 108 )
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX, penaltyTextY, mPaint2);
			else if(180 >= mCurrent_degree && mCurrent_degree > 144 )
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX, penaltyTextY, mPaint2);
			else if(216 >= mCurrent_degree && mCurrent_degree > 180 )
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX, penaltyTextY, mPaint2);
			else if(252 >= mCurrent_degree && mCurrent_degree >216 )
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX, penaltyTextY, mPaint2);
			else if(288 >= mCurrent_degree && mCurrent_degree >252 )
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX, penaltyTextY, mPaint2);
			else if(324 >= mCurrent_degree && mCurrent_degree >288 )
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX, penaltyTextY, mPaint2);
			else if(360 >= mCurrent_degree && mCurrent_degree >324 )
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX, penaltyTextY, mPaint2);
			break;
		}
	}
	
	/**
	 * Draws the labels that sit on the wheel; onDraw calls it inside the wheel's rotation, so the
	 * fixed angles here are relative to the wheel. While spinning it draws the ran_player name at
	 * the hub and penalty text at every label angle; at rest after at least one release it draws
	 * penalty_num[k] at the k-th angle. Each label is placed by rotating the canvas a fixed amount
	 * about the center and writing at an offset to the right of the center.
	 */
	public void drawRoulettePenaltyText(Canvas canvas){
		switch(mChk_spi){
		case 0: 
			if(state == ROTATE && mCurrent_speed>0)
			{
				// The loop runs from ran up to size inclusive, and the inner check skips i ==
				// size; every pass writes at the same spots, so each penalty is painted over the
				// one before and the last row of array_penalty ends up on top.
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1)
					{ 
						// The name is drawn inside the loop, so it is repainted once per penalty
						// row at the same spot; an empty penalty list draws nothing at all in this
						// branch.
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.save();
						// Rotating by 180 about the center puts the second copy on the opposite
						// side of the hub.
						canvas.rotate(180, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY+20, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0)
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				// Re-rolls the hub player only when its index is at or past the slice count, as
				// after setmChk_spi lowers it; the new index is used from the next frame.
				if(ran_player >= 2){
					ran_player = new Random().nextInt(2);
				}
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.save();
				canvas.rotate(180, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY+20, mPaint);
				canvas.restore();
			}
			break;
		case 1: 
			// Cases 1 to 3 also accept speed 0 here; with the draw order in onDraw, ROTATE with
			// speed 0 occurs only in the first frame after a release whose drag yields speed 0,
			// because rotateRoulette switches to READY once speed reaches 0.
			if(state == ROTATE && mCurrent_speed>=0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Three labels at 315, 90 and 225 degrees; the resting branch below uses
						// the same angles for penalty_num[0] to penalty_num[2].
						canvas.rotate(315, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(90, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(225, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click >0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=3){
					ran_player = new Random().nextInt(3);
				}
				canvas.save();
				canvas.rotate(315, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(90, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(225, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY, mPaint);
				canvas.restore();
			}
			break;
		case 2: 
			if(state == ROTATE && mCurrent_speed>=0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						canvas.rotate(315, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						// Four labels 90 degrees apart: 315, 45, 135 and 225.
						canvas.rotate(45, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(135, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(225, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click >0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=4){
					ran_player = new Random().nextInt(4);
				}
				canvas.save();
				canvas.rotate(315, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(45, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(135, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(225, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+45, centerY, mPaint);
				canvas.restore();
			}
			break;
		case 3: 
			if(state == ROTATE && mCurrent_speed>=0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Five labels 72 degrees apart, starting at 306.
						canvas.rotate(306, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(18, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(90, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(162, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(234, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=5){
					ran_player = new Random().nextInt(5);
				}
				canvas.save();
				canvas.rotate(306, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(18, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(90, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(162, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(234, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+45, centerY, mPaint);
				canvas.restore();
			}
			break;
		case 4: 
			if(state == ROTATE && mCurrent_speed>0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Six labels 60 degrees apart starting at -60, which lands the same as
						// 300.
						canvas.rotate(-60, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(0, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(60, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(120, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(180, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(240, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=6){
					ran_player = new Random().nextInt(6);
				}
				canvas.save();
				canvas.rotate(-60, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(0, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(60, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(120, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(180, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(240, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX+45, centerY, mPaint);
				canvas.restore();
			}
			break;
		case 5: 
			if(state == ROTATE && mCurrent_speed>0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Seven labels about 51 degrees apart, using whole-degree angles from 295.
						canvas.rotate(295, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(347, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(38, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(90, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(141, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(192, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(244, centerX, centerY);
						canvas.drawText(array_penalty.get(i), centerX+45, centerY, mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=7){
					ran_player = new Random().nextInt(7);
				}
				canvas.save();
				canvas.rotate(295, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(347, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(38, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(90, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(141, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(192, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX+45, centerY, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(244, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX+45, centerY, mPaint);
				canvas.restore();
			}
			break;
		case 6: 
			if(state == ROTATE && mCurrent_speed>0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Eight labels 45 degrees apart from 293, written 12 px lower than on the
						// smaller wheels.
						canvas.rotate(293, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(338, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(23, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(68, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(113, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(158, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(203, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(248, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+45), (centerY+12), mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=8){
					ran_player = new Random().nextInt(8);
				}
				canvas.save();
				canvas.rotate(293, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(338, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(23, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(68, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(113, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(158, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(203, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX+45, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(248, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX+45, centerY+12, mPaint);
				canvas.restore();
			}
			break;
		case 7: 
			if(state == ROTATE && mCurrent_speed>0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Nine labels 40 degrees apart from 290; from this wheel on, the text
						// starts 55 px right of the center instead of 45.
						canvas.rotate(290, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(330, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(10, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(50, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(90, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(130, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(170, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(210, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(250, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=9){
					ran_player = new Random().nextInt(9);
				}
				canvas.save();
				canvas.rotate(290, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(330, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(10, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(50, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(90, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(130, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(170, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(210, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(250, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[8]), centerX+55, centerY+12, mPaint);
				canvas.restore();
			}
			break;
		case 8: 
			if(state == ROTATE && mCurrent_speed>0) 
			{
				for(int i=ran;i<=array_penalty.size();i++){
					if(i<=array_penalty.size()-1){
						canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
						canvas.save();
						// Ten labels 36 degrees apart from 288.
						canvas.rotate(288, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(324, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(0, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(36, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(72, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(108, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(144, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(180, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(216, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
						canvas.save();
						canvas.rotate(252, centerX, centerY);
						canvas.drawText(array_penalty.get(i), (centerX+55), (centerY+12), mPaint);
						canvas.restore();
					}
				}
			}
			else if(state == READY && mCurrent_speed == 0 && mChk_click > 0) 
			{
				canvas.drawText(fromPlayer.get(ran_player), centerX-22, centerY+7, mPaint);
				if(ran_player >=10){
					ran_player = new Random().nextInt(10);
				}
				canvas.save();
				canvas.rotate(288, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[0]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(324, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[1]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(0, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[2]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(36, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[3]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(72, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[4]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(108, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[5]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(144, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[6]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(180, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[7]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(216, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[8]), centerX+55, centerY+12, mPaint);
				canvas.restore();
				canvas.save();
				canvas.rotate(252, centerX, centerY);
				canvas.drawText(array_penalty.get(penalty_num[9]), centerX+55, centerY+12, mPaint);
				canvas.restore();
			}
			break;
		}
	}
	
	/**
	 * Advances one frame: adds the speed to the angle, then subtracts 0.1 from the int speed. The
	 * compound assignment truncates, so 90 - 0.1 = 89.9 becomes 89 and each call lowers the speed
	 * by exactly one; a spin starting at 90 lasts 90 frames, and a starting speed of 0 stops on
	 * the first call.
	 */
	public void rotateRoulette(){
		mCurrent_degree += mCurrent_speed;
		mCurrent_speed -= 0.1;
		if(mCurrent_speed <= 0){
			// The 550 ms vibration marks the stop, and returning to READY re-enables touch input.
			Vibrator vibe = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrator.vibrate needs the VIBRATE permission; it runs once per spin, in the frame
			// where speed reaches 0.
			vibe.vibrate(550);
			state = READY;
		}
	}

	/**
	 * Treats a press and release as one throw: ACTION_DOWN stores where and when the finger went
	 * down, and ACTION_UP builds a fresh penalty ordering, picks the players, stores the release
	 * point and time and starts the spin through calcSpeed. Returning true for every event,
	 * ignored ones included, keeps this view receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(state == READY || state == TOUCH){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN :
				mDown_x = (int)event.getX();
				mDown_y = (int)event.getY();
				// TOUCH still passes the state check above, so the matching release is accepted.
				state = TOUCH;
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP :
				// Each slot takes a random index and keeps it only if no earlier slot holds it.
				// With three penalties, draws of 2, 2, 0, 1 give slot 0 = 2, a repeated 2 that is
				// retried, then slot 1 = 0 and slot 2 = 1, so the result is {2, 0, 1}. An empty
				// list gives an empty array and the loop does not run.
				penalty_num = new int[array_penalty.size()];
				// fill with distinct random indices; retry while the new value repeats an earlier one
				for(int i=0;i<array_penalty.size();){
					penalty_num[i] = new Random().nextInt(array_penalty.size());
					int j=0;
					for(j=0;j<i;j++){
						if(penalty_num[j] == penalty_num[i])
							break;
					}
					// Logs each attempt at error level; j equals i only when the draw was
					// accepted.
					Log.e("ee", "i = "+i+" j = "+j);
					if(j == i){
						i++;
					}

				}
				// Starting at 0 makes the spinning-label loop in drawRoulettePenaltyText cover
				// every penalty row.
				ran = 0;
				// Both picks lie within the slice count (mChk_spi + 2), so the spin shows only
				// players in the game.
				ran_player = new Random().nextInt(mChk_spi + 2);
				ran_penalty_player = 0;
				ran_penalty_player = new Random().nextInt(mChk_spi + 2);
				// Counting releases turns on the resting labels in drawRoulettePenaltyText, which
				// read the penalty_num built just above.
				mChk_click++;
				mUp_x = (int)event.getX();
				mUp_y = (int)event.getY();
				// calcSpeed reads mUp_x, mUp_y and upTime, so they must be set before the call,
				// and the state becomes ROTATE only after the speed is known.
				state = TOUCH;
				upTime = System.currentTimeMillis();

				calcSpeed();
				state = ROTATE;
				break;
			default: break;
			}
		}
		return true;
	}

	/**
	 * Converts the straight-line distance between the press and release points into
	 * mCurrent_speed; the path between them is ignored, so a drag that ends near where it began
	 * gives a low speed.
	 */
	public void calcSpeed(){
		// The int cast truncates: a 10 px drag over 400 ms gives 10 / 400 * 30 = 0.75, which
		// becomes 0, so the wheel does not turn.
		double distance = Math.sqrt(Math.pow(mUp_x - mDown_x, 2)+Math.pow(mUp_y - mDown_y, 2));
		long deltaT =Math.max(1, upTime - downTime);
		// Speed is drag length in pixels per millisecond, times 30, used as degrees per frame. A
		// 300 px drag released after 100 ms gives 300 / 100 * 30 = 90. A press and release in the
		// same millisecond counts as 1 ms.
		mCurrent_speed = (int)(distance / deltaT * 30);
	}
}
