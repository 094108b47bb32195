/*
 * Lays out a horizontal row of balls, with one BallInHand and one number view for each ball group
 * of the level, spaced POSITION_GAP apart and centred within 540 units above a backing strip.
 * Removing the front ball or view starts a linear tween that slides the next item 35 units left.
 * update, called each frame, moves the first item along the tween, places each later one 65 units
 * after its neighbour and resizes the strip. draw renders only the strip and the balls; number
 * views are reached through the public list and removeFirstItemOfview.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.PointF;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.data.BallGroupData;
import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.utils.MyTween;
import com.peldedex.onecolorwheel.utils.OffsetDecoratedCharacterView;
import com.peldedex.onecolorwheel.utils.Tween;

import java.util.ArrayList;

public class BallInHandContainer {
	
	private static final String TAG = "BallInHandContainer";
	
	public ArrayList<BallInHand> ballsInHand = new ArrayList<BallInHand>();
	public ArrayList<OffsetDecoratedCharacterView> ballsNumView = new ArrayList<OffsetDecoratedCharacterView>();
	
	public PointF position;
	private float width;
	
	private ArrowInHandBack back;
	
	private LevelData levelData;
	
	/**
	 * Spacing between ball centres when the row is built; update re-lays items at POSITION_GAP +
	 * 5.
	 */
	private static final float POSITION_GAP = 60;
	private Tween ballsMoveTween;
	
	private Tween viewsMoveTween;
	
	/**
	 * Cleared whenever a move tween finishes; nothing in this class sets it to true.
	 */
	public boolean toBeSetPosition = false;
	
	public BallInHandContainer(GL2GameSurfaceRenderer renderer, PointF position, LevelData ld) {
		this.position = position;
		levelData = ld;
		// Row span is the gaps between centres plus 60 for one ball. With 3 groups, w = 2*60 + 60
		// = 180 and sx = (540 - 180)/2 = 180, so ball centres land at 213, 273 and 333.
		float w = ((ld.ballGroups.size()-1) * POSITION_GAP + 60);
		float sx = (540 - w) / 2;
		Log.d(TAG," num" + num);
		for (int i=0; i< ld.ballGroups.size(); i++) {
			BallGroupData bgd = ld.ballGroups.get(i);
			PointF p = new PointF(sx + (i * POSITION_GAP) + 33,this.position.y + 25);
			ballsInHand.add(new BallInHand(renderer, p.x,p.y, bgd.colour.code, bgd.colour.name));
			num = bgd.num;
			OffsetDecoratedCharacterView bv = new OffsetDecoratedCharacterView(renderer, p.x,p.y, "0", "0123456789", renderer.textureSource.decoratedWhiteCharacterTextures, 16, 32, 16, 20, OffsetDecoratedCharacterView.ALIGN_CENTER, OffsetDecoratedCharacterView.ALIGN_CENTER, 0,0, num);
			ballsNumView.add(bv);
		}
		
		for (int i=0; i< ballsNumView.size(); i++) {
			OffsetDecoratedCharacterView bv = ballsNumView.get(i);
			// Each view gets its digits from its own ballNum, but only after every view has been
			// created.
			bv.setValue(bv.ballNum+"");
		}
		
		width = (ballsInHand.size()-1) * POSITION_GAP + 60;
		Log.d(TAG," width" + width);
		// This writes into the PointF the caller passed in, so the caller's x moves too.
		position.x = (540 - width)/2;
		back = new ArrowInHandBack(renderer, position, (ballsInHand.size()-1) * POSITION_GAP + 66);
	}
	
	public void loadTexture(GL2GameSurfaceRenderer renderer) {
		back.loadTexture(renderer);
	}
	
	public void setPosition(PointF p) {
		position = p;
	} 
	
	/**
	 * Returns null on an empty list. When a second view exists, a new tween takes it from its x to
	 * x - 35; with one view left, any earlier viewsMoveTween is kept as it was.
	 */
	public OffsetDecoratedCharacterView removeFirstItemOfview() {
		OffsetDecoratedCharacterView bv = null;
		if (ballsNumView.size() > 0) {
			if (ballsNumView.size() > 1) {
				OffsetDecoratedCharacterView nbv = ballsNumView.get(1);
				float[] positions = {nbv.getX()};
				float[] endPosition = {nbv.getX() - 30 - 5};
				Log.d(TAG," viewsMoveTween");
				viewsMoveTween = new Tween(positions, endPosition, MyTween.TYPE_LINEAR, 6);
			}
			bv = ballsNumView.remove(0);
		}
		return bv;
	}
	
	/**
	 * Same removal as for views, but the ball tween is set to null when the last ball goes, so
	 * update never indexes an empty list.
	 */
	public BallInHand removeFirstItem() {
		BallInHand bih = null;
		if (ballsInHand.size() > 0) {
			if (ballsInHand.size() > 1) {
				BallInHand nbih = ballsInHand.get(1);
				float[] positions = {nbih.x};
				float[] endPosition = {nbih.x - 30 - 5};
				
				ballsMoveTween = new Tween(positions, endPosition, MyTween.TYPE_LINEAR, 6);
			} else {
				ballsMoveTween = null;
			}
			bih = ballsInHand.remove(0);
		}
		return bih;
	}
	
	int num;
	public void update() {
		num = levelData.ballGroups.get(0).num;
		if (ballsMoveTween != null) {
			ballsMoveTween.update();
			for (int i=0;i < ballsInHand.size(); i++) {
				BallInHand bih = ballsInHand.get(i);
				if (i==0) bih.x = ballsMoveTween.positions[0];
				else bih.x = ballsInHand.get(i-1).x + POSITION_GAP + 5;
				
			}
			
			// A tween is only created when at least two balls existed and is dropped with the last
			// ball, so one is still in the list here.
			BallInHand lastBih = ballsInHand.get(ballsInHand.size()-1);
			// Example with two balls left: width = 60 + 70 = 130 and position.x = 205. The strip
			// then reaches from there to 33 past the last ball's centre.
			width = (ballsInHand.size()-1) * POSITION_GAP + 70;
			position.x = (540 - width)/2;
			float bkWidth = lastBih.x + 33 - position.x ;
			back.setWidth(bkWidth);
			
			if (ballsMoveTween.isMotionFinished) {
				ballsMoveTween = null;
				toBeSetPosition = false;
			}
		}
		
		
		if (viewsMoveTween != null) {
			viewsMoveTween.update();
			for (int i=0;i < ballsNumView.size(); i++) {
				OffsetDecoratedCharacterView bw = ballsNumView.get(i);
				if (i==0) bw.setX(viewsMoveTween.positions[0]);
				else bw.setX(ballsNumView.get(i-1).x + POSITION_GAP + 5);
				
			}
			
			if (viewsMoveTween.isMotionFinished) {
				viewsMoveTween = null;
				toBeSetPosition = false;
			}
			
		}
	}
	
	/**
	 * The strip is drawn first so the balls appear over it, and it is skipped once no ball
	 * remains.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		if (ballsInHand.size() > 0 ) back.draw(renderer);
		for (int i=0; i< ballsInHand.size(); i++) {
			ballsInHand.get(i).draw(renderer);
		}
	}
	
	/**
	 * Destroys the strip, then destroys and removes balls from the front until ballsInHand is
	 * empty.
	 */
	public void destroy() {
		back.destroy();
		while (ballsInHand.size() > 0) {
			BallInHand bih = ballsInHand.get(0);
			bih.destroy();
			ballsInHand.remove(0);
		}
		
	}
}
