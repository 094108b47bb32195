/*
 * Shows a quit confirmation over a dimming full-screen layer, with two invisible 100x100 hit areas
 * acting as the yes and no buttons. onTouchEvent forwards released touches, in logical
 * coordinates, to both buttons. Each update then turns a touched button into a flag, plays the
 * button sound and disables further input. The flags are cleared at the start of each update, so
 * callers must read them right after update and before the next one.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.InvisibleButton;
import com.peldedex.onecolorwheel.data.TextureSource;

public class QuitPopupScreen {
	
	private static final String TAG = "QuitPopupScreen";
	
	public boolean isYesButtonPressed = false;
	public boolean isNoButtonPressed = false;
	public boolean enabled = false;
	
    private GL2GameSurfaceRenderer renderer;
    
    //scene backGround
    private Background bgTransparent;
    private Background bg;
    
    //buttons
    private InvisibleButton yesButton;
    private InvisibleButton noButton;
    
    /**
     * The yes and no areas sit side by side at x 123 and x 329, with y 501 for both, within the
     * popup drawn at y 320.
     */
    public QuitPopupScreen(GL2GameSurfaceRenderer r){
        renderer = r;
        bgTransparent = new Background(r, Background.TYPE_FULL_SCREEN, new PointF(0, 0), r.textureSource.quitPopupScreenTextures[TextureSource.QUIT_POPUP_BG_TRANSPARENT]);
        bg = new Background(r, Background.TYPE_QUIT_POPUP_2, new PointF(0, 320), r.textureSource.quitPopupScreenTextures[TextureSource.QUIT_POPUP_SCREEN_BG]);
        yesButton = new InvisibleButton(r, new PointF(123, 501), new PointF(100, 100));
        noButton = new InvisibleButton(r, new PointF(329, 501), new PointF(100, 100));
        enabled = true;
    }
    

    public void update(){
		isYesButtonPressed = false;
		isNoButtonPressed = false;
    	if (yesButton.getIsTouched()){
			if (renderer.dataSource.getIsSoundOn()){
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);			
			}
			isYesButtonPressed = true;
			enabled = false;
			yesButton.update();        		
    	}
    	if (noButton.getIsTouched()){
			if (renderer.dataSource.getIsSoundOn()){
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);				
			}
			isNoButtonPressed = true;
			enabled = false;
			noButton.update();
    	}
    }

    /**
     * Only the two backgrounds are drawn; the buttons have no image of their own.
     */
    public void draw(GL2GameSurfaceRenderer renderer)
    {        
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		bgTransparent.draw(renderer);
		bg.draw(renderer);
    }

    public void onTouchEvent(MotionEvent event){
    	//single tap
    	if (enabled){
	    	switch (event.getAction()){
	    	case MotionEvent.ACTION_DOWN:
	    		
	        	break;
	        case MotionEvent.ACTION_MOVE:
	        	
	        	break;
	        case MotionEvent.ACTION_UP:
	    		// Converts the raw screen point into the 540x960 logical space in which the button
	    		// areas are defined.
	    		PointF touchPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
	    		yesButton.onTouchEvent(touchPos);
	    		noButton.onTouchEvent(touchPos);
	            break;
    		}	
    	}
    }
    
    public void destroy() {
       bg.destroy();
       bgTransparent.destroy();
    }
}
