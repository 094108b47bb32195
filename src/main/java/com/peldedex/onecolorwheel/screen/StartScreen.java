/*
 * Runs the start menu: the constructor builds a full-screen background, four invisible hit areas
 * and three animated or tappable components from the renderer's textures. onTouchEvent passes each
 * scaled ACTION_UP position to the hit areas and the setting button while enabled is true. On the
 * next update, the first hit area that reports a touch plays the button sound when sound is on,
 * raises its public pressed flag and clears enabled so later taps are ignored. update also
 * advances the animations by elapsed milliseconds only while running, and draw paints the
 * components back to front at full alpha.
 */
package com.peldedex.onecolorwheel.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.play.ColorTxtAnim;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.InvisibleButton;
import com.peldedex.onecolorwheel.component.screen.PlayButtonCircle;
import com.peldedex.onecolorwheel.component.screen.SettingButton;
import com.peldedex.onecolorwheel.data.TextureSource;

public class StartScreen {

	
	private GL2GameSurfaceRenderer renderer;


	/**
	 * Status values: while paused, update still handles button touches but passes no time to the
	 * animations.
	 */
	private static final int STATUS_PAUSED=0;

	private static final int STATUS_RUNNING = 1;
	
	
	/**
	 * These flags are cleared at the start of every update, so a caller must read them after
	 * update and before the next call.
	 */
	public boolean isPlayButtonPressed = false;
	public boolean isCreditButtonPressed = false;
	public boolean isHelpButtonPressed = false;
	/**
	 * Gates onTouchEvent; this class sets it true only in the constructor and clears it once a
	 * play, credit or help press is handled.
	 */
	public boolean enabled = false;

	private QuitPopupScreen quitPopupScreen;
	
	private static final String TAG = "StartScreen";
	
	/**
	 * Baseline for the per-frame delta; resume resets it so time spent paused is not fed to the
	 * animations as one large step.
	 */
	private long lastUpdateTime = System.currentTimeMillis();

	private int status = STATUS_RUNNING;
	
	private Background bg;
	private InvisibleButton playButton;
	private InvisibleButton creditButton;
	private InvisibleButton helpButton;
	private InvisibleButton moreGamesButton;


	private PlayButtonCircle playButtonCircle;
	private ColorTxtAnim colorTxtAnim;
	private SettingButton settingButton;

	public StartScreen(GL2GameSurfaceRenderer renderer) {
		
		this.renderer =renderer;
	
		enabled = true;		
		bg=new Background(renderer,Background.TYPE_FULL_SCREEN,new PointF(0,0),renderer.textureSource.startScreenTextures[TextureSource.START_SCREEN_BG]);
		// Hit areas are built from two PointF values each and are tested against touch points
		// already scaled by the renderer.
		playButton=new InvisibleButton(renderer,new PointF(209.0f,439.0f),new PointF(300.0f,110.0f));
		creditButton=new InvisibleButton(renderer,new PointF(58.0f,755.0f),new PointF(100.0f,100.0f));
		helpButton=new InvisibleButton(renderer,new PointF(221.0f,755.0f),new PointF(100.0f,100.0f));
		moreGamesButton=new InvisibleButton(renderer,new PointF(384.0f,755.0f),new PointF(100.0f,100.0f));
		    

		playButtonCircle=new PlayButtonCircle(renderer,271.0f,505.0f);
		colorTxtAnim=new ColorTxtAnim(renderer,100.0f,123.0f);

		settingButton=new SettingButton(renderer,new PointF(490.0f,50.0f),
				renderer.textureSource.startScreenTextures[TextureSource.SETTING_BUTTON],SettingButton.ALIGN_TOP);
	}

	public void paused() {
		status = STATUS_PAUSED;
	}	
   
	public void resume() {
		// Without this reset, a 5000 ms pause would reach the animations as deltaTime 5000 on the
		// first running frame.
		lastUpdateTime = System.currentTimeMillis();
		status = STATUS_RUNNING;
	}
	
	public void update() {
		isPlayButtonPressed = false;
		isCreditButtonPressed = false;
		isHelpButtonPressed = false;
		// Stays 0 while paused, so the animations do not advance then.
		int deltaTime=0;
		
		if(status == STATUS_RUNNING) {
			// Difference of two millisecond clocks narrowed to int; a typical frame gives about
			// 16.
			deltaTime = (int) (System.currentTimeMillis() - lastUpdateTime);
			lastUpdateTime = System.currentTimeMillis();
			
			colorTxtAnim.update(deltaTime);
			playButtonCircle.update(deltaTime);
			settingButton.update(deltaTime);
		}
		
		if(playButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn() == true)
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			
			isPlayButtonPressed = true;
			enabled = false;
			playButton.update();
		}	
		if(moreGamesButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn() == true)
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			
			moreGamesButton.update();						    		
			// A market search URI opened with ACTION_VIEW; a missing handler or a denied launch is
			// only logged, so the menu keeps running.
			final Uri marketUri = Uri.parse("market://search?q="+"pub:Sample Studio");
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
			try {
				renderer.context.startActivity(marketIntent);
			} catch (SecurityException e) {
				Log.d(TAG,"SecurityException Error");
			} catch (ActivityNotFoundException e) {
				Log.d(TAG,"ActivityNotFoundException Error");
			}
		}else if(playButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn() == true)
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			
			isPlayButtonPressed = true;
			enabled = false;
			playButton.update();
		}else if(creditButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn() == true)
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			
			isCreditButtonPressed = true;
			enabled = false;
			creditButton.update();
		}else  if(helpButton.getIsTouched()){						    	
			if(renderer.dataSource.getIsSoundOn() == true)
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);
			
			isHelpButtonPressed = true;
			enabled = false;
			helpButton.update();
		}
	}
    
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		// Resets texture unit 0 and full alpha because character views set the same alpha uniform
		// to their own value when they draw.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);	
		GLES20.glUniform1f(renderer.iAlpha,1.0f );
		// Drawing order is back to front: background first, then the circle, the animated text and
		// the setting button on top.
		bg.draw(renderer);
		playButtonCircle.draw(renderer);
		colorTxtAnim.draw(renderer);
		settingButton.draw(renderer);
	}

	public void onTouchEvent(MotionEvent event) {
		// Only finger-up events count, and every hit area gets the same point, so overlapping
		// areas could all register one tap.
		if(enabled && event.getAction() == MotionEvent.ACTION_UP) {
			PointF touchPos=renderer.getScaledTouchLocation(event.getX(),event.getY());
			playButton.onTouchEvent(touchPos);
			creditButton.onTouchEvent(touchPos);
			Log.d(TAG,"playButtonPressed ");
			moreGamesButton.onTouchEvent(touchPos);helpButton.onTouchEvent(touchPos);
			
			settingButton.onTouchEvent(touchPos);
		}
	}

	/**
	 * Releases the background, the setting button and both animations.
	 */
	public void destroy() {
		bg.destroy();
		
		settingButton.destroy();
		playButtonCircle.destroy();
		colorTxtAnim.destroy();
	}

}
