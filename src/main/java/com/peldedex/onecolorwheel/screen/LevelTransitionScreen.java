/*
 * Shows a popup over the game for one of three cases (level won, level lost or game paused),
 * chosen once by the type given to the constructor. The constructor builds only the widgets of
 * that case, and draw, update, onTouchEvent and destroy each switch on the same type, so they
 * reach only those widgets while the rest stay null. A touch is handled in two steps: onTouchEvent
 * passes the release point to the buttons, and a later update call polls them, plays the button
 * sound if sound is on, raises one public isXClicked flag and disables the screen. The caller must
 * read the flags between update calls, because each update starts by clearing them.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.InvisibleButton;
import com.peldedex.onecolorwheel.component.screen.PopupStar;
import com.peldedex.onecolorwheel.component.screen.SettingButton;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.utils.OffsetDecoratedCharacterView;

/**
 * Any type value other than the three constants builds only the full-screen cover, so drawing
 * shows just that cover and touches are never acted on.
 */
public class LevelTransitionScreen 
{
	private static final String TAG = "LevelTransitionScreen";
	public static final int TYPE_SUCCEEDED = 1;
	public static final int TYPE_FAILED = 2;
	public static final int TYPE_PAUSED = 3;
	
	/**
	 * Layout position of the popup; none of the methods here read it.
	 */
	private PointF position = new PointF(144,105);
		
	private GL2GameSurfaceRenderer renderer;
	
	private Background background;
	private Background  levelCompeletedBg;
	private Background levelFailedBg;
	private Background levelPausedBg;

	private OffsetDecoratedCharacterView levelNum;
	
	private InvisibleButton levelButton;
	private InvisibleButton refreshButton;
	private InvisibleButton nextButton;
	private InvisibleButton playButton;
	private InvisibleButton homeButton;
	private InvisibleButton playAgainButton;
	
	private SettingButton settingButton;
	
	/**
	 * Output flags for the caller, at most one of which is true after an update; they are cleared
	 * at the start of the next update, so a press is visible for exactly one update call.
	 */
	public boolean isLevelButtonClicked = false;
	public boolean isRefreshButtonClicked = false;
	public boolean isNextButtonClicked = false;
	public boolean isPlayButtonClicked = false;
	public boolean isHomeButtonClicked = false;
	public boolean isPlayAgainButtonClicked = false;
	
	private PopupStar[] popupStars;
	
	/**
	 * Count of earned stars; the constructor uses its argument to decide which of the three stars
	 * start lit.
	 */
	private int star;
	public int type;
	
	/**
	 * True once construction ends and false as soon as update handles a button press, after which
	 * onTouchEvent ignores all input so a second press cannot be reported.
	 */
	public boolean enabled = false;
	
	/**
	 * Timestamp in milliseconds used only by the paused variant to work out the time passed
	 * between update calls for the setting button's animation.
	 */
	private long lastUpdateTime;
	
    public LevelTransitionScreen(GL2GameSurfaceRenderer renderer, int type, int levelNum, int star)
    {
    	 
    	Log.d(TAG, "LevelTransitionScreen created");
    	
    	// The array always has three slots but is filled only for the succeeded variant; destroy
    	// touches it only in that case.
    	this.popupStars = new PopupStar[3];
    	this.lastUpdateTime = System.currentTimeMillis();
    	this.renderer = renderer;
    	this.type = type;
    	this.star = star;
    	
    	this.background = new Background(renderer,
    			Background.TYPE_FULL_SCREEN,
    			new PointF(0,0),
    			renderer.textureSource.levelTransitionScreenTextures[TextureSource.TRANSITION_TRANSPARENT_COVER]);
    	
    	// Only the widgets of the chosen variant are created; the switches in the other methods
    	// must list the same widgets per type, or they would hit a null field.
    	switch(type)
    	{
	    	case TYPE_SUCCEEDED:
	    		
		    	this.levelCompeletedBg = new Background(renderer,
		    			Background.TYPE_QUIT_POPUP_2,
		    			new PointF(0,250),
		    			renderer.textureSource.levelTransitionScreenTextures[TextureSource.LEVEL_COMPLETED_SCREEN_BG]);
		    	this.levelNum = new OffsetDecoratedCharacterView(renderer,270,458,"0","0123456789",
						renderer.textureSource.decoratedLevelNumberTextures,
						128, 128, 78, 100,
						OffsetDecoratedCharacterView.ALIGN_CENTER,OffsetDecoratedCharacterView.ALIGN_CENTER , 0, 0, 0);
				// The level number arrives zero-based and is shown one-based, so levelNum 0
				// displays "1" and levelNum 9 displays "10".
				this.levelNum.setValue(""+(levelNum+1));
				
				for(int i = 0 ; i < 3; i++)
				{
					// Stars sit on one row at y 530 with x = 177 + i*70, giving 177, 247 and 317;
					// the flag is true for indices below star, so star 2 gives true, true, false.
					this.popupStars[i] = new PopupStar(renderer, new PointF(177 + i*70 , 530),
							i < star);
 				}
				
				// Four 90 by 90 hit areas on one row at y 608, spaced about 133 units apart; they
				// have no texture and are never drawn, so they must line up with the buttons
				// painted on the popup background.
				this.homeButton = new InvisibleButton(renderer, new PointF(26,608), new PointF(90,90));
		    	this.levelButton = new InvisibleButton(renderer, new PointF(160,608), new PointF(90,90));
		    	this.refreshButton = new InvisibleButton(renderer, new PointF(292,608), new PointF(90,90));
		    	this.nextButton = new InvisibleButton(renderer, new PointF(426,608), new PointF(90,90));
		    	
		    	break;
		    case TYPE_FAILED:
		    	
		    	this.levelFailedBg = new Background(renderer, 
		    			Background.TYPE_QUIT_POPUP_2, new PointF(0,274),
		    			renderer.textureSource.levelTransitionScreenTextures[TextureSource.LEVEL_FAILED_SCREEN_BG]);
		    	
		    	this.levelNum = new OffsetDecoratedCharacterView(renderer,270,483,"0","0123456789",
						renderer.textureSource.decoratedLevelNumberTextures,
						128, 128, 78, 100,
						OffsetDecoratedCharacterView.ALIGN_CENTER,OffsetDecoratedCharacterView.ALIGN_CENTER , 0, 0, 0);
				this.levelNum.setValue(""+(levelNum+1));
				
				
		    	this.homeButton = new InvisibleButton(renderer, new PointF(63,563), new PointF(90,90));
		    	this.refreshButton = new InvisibleButton(renderer, new PointF(226,563), new PointF(90,90));
		    	this.levelButton = new InvisibleButton(renderer, new PointF(390,563), new PointF(90,90));
		    	
		    	break;
		    	
		    case TYPE_PAUSED:

		    	this.levelPausedBg = new Background(renderer, 
		    			Background.TYPE_QUIT_POPUP_2, new PointF(0,230),
		    			renderer.textureSource.levelTransitionScreenTextures[TextureSource.LEVEL_PAUSE_SCREEN_BG]);
		    	// The resume area is larger (120 by 120) than the three 100 by 100 areas on the
		    	// bottom row at y 620.
		    	this.playButton = new InvisibleButton(renderer, new PointF(211,382), new PointF(120,120));
		    	this.homeButton = new InvisibleButton(renderer, new PointF(48,620), new PointF(100,100));
		    	this.levelButton = new InvisibleButton(renderer, new PointF(226,620), new PointF(100,100));
		    	this.playAgainButton = new InvisibleButton(renderer, new PointF(404,620), new PointF(100,100));
		    	

		    	this.settingButton = new SettingButton(renderer,
		    			new PointF(271,561),
		    			renderer.textureSource.startScreenTextures[TextureSource.SETTING_BUTTON],
		    			SettingButton.ALIGN_LEFT);
		    	
		    	break;
    	}
    	
    	
    	// The screen only accepts touches after every widget of its variant exists.
    	this.enabled = true;
    	
    }
    
    public int getType()
    {
    	return this.type;
    }
    		
    public void update()
    {
    	
    	// Clearing here means a flag set on one call reads false on the next unless another press
    	// arrives.
    	this.isLevelButtonClicked = false;
    	this.isRefreshButtonClicked = false;
    	this.isNextButtonClicked = false;
    	this.isPlayButtonClicked = false;
    	this.isHomeButtonClicked = false;
    	this.isPlayAgainButtonClicked = false;
    	
    	switch(this.type)
    	{
    	case TYPE_SUCCEEDED:
    		// Buttons are checked in a fixed order and the first touched one wins; the early
    		// return keeps later buttons unchecked, so only one flag is ever raised per call.
    		if(this.refreshButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isRefreshButtonClicked = true;
        		this.enabled = false;
        		// The pressed button's own update runs after the flag is set and the screen
        		// disabled.
        		refreshButton.update();
        		
        		return ;
        	}
        	if(this.nextButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isNextButtonClicked = true;
        		this.enabled = false;
        		nextButton.update();
        		
        		return ;
        	}
        	if(this.levelButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isLevelButtonClicked = true;
        		this.enabled = false;
        		levelButton.update();
        		
        		return ;
        	}
        	if(homeButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isHomeButtonClicked = true;
        		this.enabled = false;
        		homeButton.update();
        		return ;
        	}
    		
    		break;
    	case TYPE_FAILED:
    		if(this.refreshButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isRefreshButtonClicked = true;
        		this.enabled = false;
        		refreshButton.update();
        		
        		return ;
        	}
        	if(this.homeButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isHomeButtonClicked = true;
        		this.enabled = false;
        		homeButton.update();
        		
        		return ;
        	}
        	if(this.levelButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isLevelButtonClicked = true;
        		this.enabled = false;
        		levelButton.update();
        		
        		return ;
        	}
    		
    		break;
    	case TYPE_PAUSED:
    		
    		// Elapsed milliseconds since the previous update or construction; for example, a last
    		// update at 1000 and a current time of 1016 give a step of 16.
    		int timeStep = (int) (System.currentTimeMillis() - lastUpdateTime);
    		lastUpdateTime = System.currentTimeMillis();
    		
    		// The setting button animates on every paused update, before any button check, so it
    		// still advances on a call that returns early for a press.
    		this.settingButton.update(timeStep);
    		
    		if(this.levelButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isLevelButtonClicked = true;
        		this.enabled = false;
        		levelButton.update();
        		
        		return ;
        	}
        	if(this.playAgainButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		// This log line runs only when the replay button is pressed on the paused popup.
        		Log.d(TAG, "gameOverScreen is updated");
        		this.isPlayAgainButtonClicked = true;
        		this.enabled = false;
        		playAgainButton.update();
        		
        		return ;
        	}
        	if(this.homeButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isHomeButtonClicked = true;
        		this.enabled = false;
        		homeButton.update();
        		
        		return ;
        	}
        	
        	// Resume is checked last, so if several areas report a touch at once, the level,
        	// replay or home press takes priority.
        	if(this.playButton.getIsTouched())
        	{
        		if(renderer.dataSource.getIsSoundOn())
        		{
        			renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1f);
        		}
        		this.isPlayButtonClicked = true;
        		this.enabled = false;
        		playButton.update();

        		return ;
        	}
        	
    		break;
    	}
    	
    	
    }
    
    public void draw(GL2GameSurfaceRenderer renderer)
    {
    	// Binds texture unit 0 and full opacity before any widget draws, so an alpha left over
    	// from earlier drawing does not fade the popup.
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1);
    	
    	// The full-screen cover is drawn first so the popup and its contents paint on top of it.
    	this.background.draw(renderer);
    	
    	switch(this.type)
    	{
    	case TYPE_SUCCEEDED:
    		this.levelCompeletedBg.draw(renderer);
        	this.levelNum.draw(renderer);
        	// Stars are drawn after the level number, so they appear over it where the two
        	// overlap.
        	for(int i = 0 ; i < 3; i++)
        	{
        		this.popupStars[i].draw(renderer);
        	}
    		break;
    	case TYPE_FAILED:
    		this.levelFailedBg.draw(renderer);
        	this.levelNum.draw(renderer);
    		break;
    	case TYPE_PAUSED:
    		this.levelPausedBg.draw(renderer);
    		// The invisible buttons have no draw call; only the paused popup's background and
    		// setting button are visible.
    		this.settingButton.draw(renderer);
    		break;
    	}
    	
    	
    }
    
    
    public void onTouchEvent(MotionEvent event)
    {
    	// After a press has been handled, touches are dropped until the caller replaces or
    	// rebuilds this screen.
    	if(!enabled) return;
    	
    	// Only a finger release is forwarded, so a press registers on lift, not on touch down.
    	if(event.getAction() == MotionEvent.ACTION_UP)
    	{
    		// Screen pixels are converted by the renderer into the game's scaled coordinates, the
    		// space in which the button positions above are given.
    		PointF touchPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		
    		switch(this.type)
        	{
        	case TYPE_SUCCEEDED:
        		
        		this.levelButton.onTouchEvent(touchPos);
            	this.homeButton.onTouchEvent(touchPos);
            	this.refreshButton.onTouchEvent(touchPos);
            	this.nextButton.onTouchEvent(touchPos);
        		
        		break;
        	case TYPE_FAILED:
        		
        		this.refreshButton.onTouchEvent(touchPos);
            	this.levelButton.onTouchEvent(touchPos);
            	this.homeButton.onTouchEvent(touchPos);
        		
        		break;
        	case TYPE_PAUSED:
        		
        		this.playAgainButton.onTouchEvent(touchPos);
            	this.homeButton.onTouchEvent(touchPos);
            	this.playButton.onTouchEvent(touchPos);
            	this.levelButton.onTouchEvent(touchPos);
            	
            	// The setting button receives touches but update never polls it, so its result is
            	// handled inside that button rather than through the flags here.
            	this.settingButton.onTouchEvent(touchPos);
        		
        		break;
        	}
    	}
    	
    }
    
    /**
     * Frees the cover plus the widgets of the current variant; the invisible buttons are not
     * destroyed here.
     */
    public void destroy()
    {
    	
    	Log.d(TAG, "LevelTransitionScreen destroyed");
    	this.background.destroy();
    	
    	switch(this.type)
    	{
    	case TYPE_SUCCEEDED:
    		this.levelCompeletedBg.destroy();
        	this.levelNum.destroy();
        	for(int i = 0 ; i < 3; i++)
        	{
        		this.popupStars[i].destroy();
        		// Slots are nulled after destroy, so any later draw on the succeeded variant would
        		// fail on a null star.
        		this.popupStars[i]=null;
        	}
        	
    		break;
    	case TYPE_FAILED:
    		this.levelFailedBg.destroy();
        	this.levelNum.destroy();
    		break;
    	case TYPE_PAUSED:
    		this.levelPausedBg.destroy();
    		this.levelPausedBg = null;
    		this.settingButton.destroy();
    		break;
    	}
    	
    	
    }

}
