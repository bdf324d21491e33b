package com.dravilia.takelucklite.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.util.AttributeSet;

import com.dravilia.takelucklite.OnePointActivity;
import com.dravilia.takelucklite.R;

import java.util.Arrays;
import java.util.Random;

/**
 * One point game: one stone a player on the ring. One stone, picked at random each round, is the
 * one point. A safe stone disappears when tapped; the one point vibrates and ends the game.
 */
public class OnePointView extends RoundSpinView {
	private Bitmap mStone;
	private int mOnePoint;

	public OnePointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStone = BitmapFactory.decodeResource(getResources(), R.drawable.onepoint_stone);
		setSTONE_COUNT(0);
	}

	/**
	 * Position p of spi_item means p + 2 players. Every call starts a fresh round.
	 */
	public void setSTONE_COUNT(int position) {
		Bitmap[] stones = new Bitmap[position + 2];
		Arrays.fill(stones, mStone);
		mOnePoint = new Random().nextInt(stones.length);
		setStones(stones);
	}

	@Override
	protected void onStoneTap(int index) {
		if (index == mOnePoint) {
			Vibrator vibe = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
			vibe.vibrate(550);
			((OnePointActivity) getContext()).finishGame();
		} else {
			mStones[index] = null;
			invalidate();
		}
	}
}
