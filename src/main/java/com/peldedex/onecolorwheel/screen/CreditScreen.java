/*
 * Shows a credits list that scrolls over a full-screen background, with a back button. Each frame,
 * update() reports a back press seen since the last frame and, while no finger is down, moves the
 * credits up one unit and wraps them to the bottom. onTouchEvent tracks a single active pointer to
 * drag the credits vertically, and on release hands the point to the back button so that the next
 * update() can see the press. draw() paints the background, then the credits, then the button, so
 * later items land on top.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.Button;
import com.peldedex.onecolorwheel.component.screen.CreditDetails;
import com.peldedex.onecolorwheel.data.TextureSource;

public class CreditScreen {
	
	
	private static final String TAG = "CreditScreen";
	private GL2GameSurfaceRenderer renderer;
	
	private Background background;
	private Button backButton;
	
	public boolean isBackButtonPressed = false;
	
	
	public boolean enabled = true;
	
	/**
	 * Scaled y of the active pointer at the previous event; each move applies only the difference
	 * since then.
	 */
	private float lastTouchY;
    private static final int INVALID_POINTER_ID = -1;

    /**
     * Holds the id of the finger driving the drag; INVALID_POINTER_ID means no finger is down,
     * which also lets update() resume auto-scrolling.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    
    private CreditDetails creditDetails;

	public CreditScreen(GL2GameSurfaceRenderer renderer){
		this.renderer = renderer;
		background = new Background(renderer, Background.TYPE_FULL_SCREEN, new PointF(0,0), renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_SCREEN_BG]);
		
		backButton = new Button(renderer, Button.TYPE_BIG, new PointF(10, 850),renderer.textureSource.creditScreenTextures[TextureSource.CREDIT_BACK_BUTTON]);
		
		
		creditDetails = new CreditDetails(renderer, new PointF(40, 150));
	}
	
	public void update(){
		// Cleared every frame so the flag is true only for the update in which the press is
		// detected.
		isBackButtonPressed = false;
		
		if(backButton.getIsTouched()){
			if(renderer.dataSource.getIsSoundOn()){
				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,false, 1);
			}
			isBackButtonPressed = true;
			backButton.update();
			// Blocks onTouchEvent from handling further touches once the screen is being left.
			enabled = false;
		}
		
		// Auto-scroll the credits while the user is not dragging them
		if(mActivePointerId == INVALID_POINTER_ID){
			creditDetails.position.y -= 1;
			// Wraps when the whole block has passed the top; e.g. with height 500, a y of -501
			// jumps to 960.
			if(creditDetails.position.y < -creditDetails.height){
				creditDetails.position.y = 960;
			}
		}
	}
	
	
	public void draw(GL2GameSurfaceRenderer renderer){
		
		// Binds texture unit 0 and sets the renderer's iAlpha uniform to 1 before any component
		// draws, so no value left by earlier drawing carries over.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1); 
		
		background.draw(renderer);
		
		creditDetails.draw(renderer);
		
		backButton.draw(renderer);
		
	}
	
	
	public void onTouchEvent(MotionEvent event) {
		
		if(enabled){

	        // Get the pointer index
	        final int pointerIndex;

	        // Get the pointer's id
	        final int pointerId;


	        // Masking strips the pointer-index bits, so multi-touch actions still match these
	        // cases.
	        switch(event.getAction() & MotionEvent.ACTION_MASK){
		        case MotionEvent.ACTION_DOWN:{
		        	// Plain getX()/getY() read pointer index 0, the finger that started the
		        	// gesture.
		        	final PointF p = renderer.getScaledTouchLocation(event.getX(), event.getY());
		        	
					lastTouchY = p.y;
					
					// Save the ID of this pointer
					mActivePointerId = event.getPointerId(0);
		        	break;
		        }
		        	
		        case MotionEvent.ACTION_MOVE:{
		        	if (mActivePointerId != INVALID_POINTER_ID) {
		        		// Find the index of the active pointer and fetch its position
		        		pointerIndex = event.findPointerIndex(mActivePointerId);
		        		PointF p = renderer.getScaledTouchLocation(event.getX(pointerIndex),event.getY(pointerIndex));
		        
		        		final float dy = p.y - lastTouchY;

		        		// Dragging wraps the same way as auto-scroll: e.g. at y 950 a dy of 20
		        		// gives 970 > 960, so the block jumps to -height.
		        		if(creditDetails.position.y + dy > 960 )
		        			creditDetails.position.y = -creditDetails.height;
		        		else if(creditDetails.position.y + dy < -creditDetails.height)
		        			creditDetails.position.y = 960;
		        		else
		        			creditDetails.position.y += dy;

		        		lastTouchY = p.y;
		        		 
		        	}

		        	break;
		        }
		        
		        case MotionEvent.ACTION_UP:{
		        
			        if (mActivePointerId != INVALID_POINTER_ID) {
			        	// Find the index of the active pointer and fetch its position
			        	
			        	pointerIndex = event.findPointerIndex(mActivePointerId);
			        	PointF p = renderer.getScaledTouchLocation(event.getX(pointerIndex),event.getY(pointerIndex));
			        	// The button only records the release point here; update() acts on it in
			        	// the next frame.
			        	backButton.onTouchEvent(p);

			        	// Ending the drag lets update() resume auto-scrolling.
			        	mActivePointerId = INVALID_POINTER_ID;
			        }
			        break;
		        }
		        case MotionEvent.ACTION_POINTER_UP:{
		        
			        // Pulls the index of the finger that lifted out of the action bits.
			        pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			        pointerId = event.getPointerId(pointerIndex);


			        if (pointerId == mActivePointerId) {
			            // This was our active pointer going up. Choose a new
			            // active pointer and adjust accordingly.
			            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			            
			            

			            // Rebasing lastTouchY on the remaining finger keeps the credits from
			            // jumping by the gap between the two fingers.
			            PointF p = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
			            lastTouchY = p.y;
			            
			            mActivePointerId = event.getPointerId(newPointerIndex);
			        }
		        	break;
		        }
		        case MotionEvent.ACTION_CANCEL: {
		        	// A cancelled gesture drops the drag, the same as a release.
		        	mActivePointerId = INVALID_POINTER_ID;
		        	break;
		            }
	        }
		}

	}
	
	
	public void destroy(){
		background.destroy();
		backButton.destroy();
		creditDetails.destroy();
	}

}
