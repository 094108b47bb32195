/*
 * Shows a static help image with a back button. Each frame, update() reports a back press seen
 * since the last frame, plays the button sound if sound is on, and disables input. onTouchEvent
 * hands each scaled release point to the button, and update() reads the result.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.Button;
import com.peldedex.onecolorwheel.data.TextureSource;

public class HelpScreen {
	
	private static final String TAG = "HelpScreen";
	
	private GL2GameSurfaceRenderer renderer;
	
	private Background bg;
	public boolean isPlayButtonPressed = false;
	public boolean isBackButtonPressed = false;
	private Button backButton;
	
	/**
	 * The constructor sets this to true; update() clears it once back is pressed.
	 */
	public boolean enabled = false;

	public HelpScreen(GL2GameSurfaceRenderer renderer){
		this.renderer = renderer;
		
		enabled = true;
		
		// Uses the credit screen's back-button texture.
		backButton = new Button(renderer, Button.TYPE_BIG, new PointF(10, 850),renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_BACK_BUTTON]);
		
		bg = new Background(renderer, Background.TYPE_FULL_SCREEN, new PointF(0,0), renderer.textureSource.helpScreenTextures[TextureSource.HELP_SCREEN_BG]);
	}
	
	public void update(){
		isBackButtonPressed = false;

		if(backButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn()){
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,false, 1);
			}
			isBackButtonPressed = true;
			// Stops onTouchEvent from reaching the button again.
			enabled = false;
			backButton.update();
		}
	}
	
	public void draw(GL2GameSurfaceRenderer renderer){
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1); 
		
		bg.draw(renderer);

		backButton.draw(renderer);
		
	}

	public void onTouchEvent(MotionEvent event){
		
		if(enabled) {
			// Compares the unmasked action, so only a final ACTION_UP matches; a second finger
			// lifting (ACTION_POINTER_UP) is ignored.
			switch(event.getAction()){
				case MotionEvent.ACTION_UP:{
					PointF p = renderer.getScaledTouchLocation(event.getX(), event.getY());
					
					backButton.onTouchEvent(p);
					
					break;
				}
			}
		}

	}
	
	public void destroy(){
		bg.destroy();
		backButton.destroy();
	}

}
