/*
 * Runs one level of the wheel game in a 540x960 logical space: a rotating circle of coloured arcs,
 * a queue of balls fired from the hand board, drifting background circles and a pause button.
 * loadLevel must be called before update or draw, because it builds the circle, the hand board and
 * the first ball. Touch input only sets a flag (anyTouch) that the next update consumes. update
 * advances everything by the real elapsed time while running, then moves through the success and
 * fail statuses to a game-over status. Callers poll status, gameOverStatus, successStar and
 * showAd. reset and destroy tear the state down.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.play.Arc;
import com.peldedex.onecolorwheel.component.play.BackgroundCircle;
import com.peldedex.onecolorwheel.component.play.Ball;
import com.peldedex.onecolorwheel.component.play.BallInHandContainer;
import com.peldedex.onecolorwheel.component.play.Circle;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.Button;
import com.peldedex.onecolorwheel.data.ArcData;
import com.peldedex.onecolorwheel.data.BallData;
import com.peldedex.onecolorwheel.data.BallGroupData;
import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.utils.MyTween;

import java.util.ArrayList;

public class PlayScreen {
	
	private static final String TAG = "PlayScreen";
	
	//play screen status
	public static final int STATUS_IN_RUNNING = 0;	
	public static final int STATUS_IN_PAUSE = 1;	
	public static final int STATUS_IN_SUCCESS = 2;	
	public static final int STATUS_IN_FAIL = 3;
	public static final int STATUS_IN_RESUME = 4;
	public static final int STATUS_IN_NOTHING = 5;
	
	//game over status
    public static final int GAME_OVER_STATUS_SUCCEED = 0;
    public static final int GAME_OVER_STATUS_FAILED = 1;
    public static final int GAME_OVER_STATUS_PAUSED = 2;
    public static final int GAME_OVER_STATUS_NOTHING = 3;
    
	//play screen size constants
	private static final int SCREEN_WIDTH = 540;
	private static final int SCREEN_HEIGHT = 960;  
	
	//public member variables
	public boolean enabled = false;
    public int gameOverStatus = GAME_OVER_STATUS_NOTHING;
	
    private GL2GameSurfaceRenderer renderer;
    
    /**
     * Time of the previous running update; update measures the step from it and resume refreshes
     * it.
     */
    private long lastUpdateTime = System.currentTimeMillis();
    public int status;
    private LevelData levelData;
    
    /**
     * Balls currently on screen; index 0 is the one that is tweened into the launch spot and
     * fired.
     */
    private ArrayList<Ball> balls = new ArrayList<Ball>();
    private Circle circle;
    private ArrayList<BackgroundCircle> backgroundCircles = new ArrayList<BackgroundCircle>();
    /**
     * One entry per ball still to be shot in the level. The first entry is removed on each hit,
     * and an empty list with mixed arc colours means failure.
     */
    private ArrayList<BallData> ballDataList = new ArrayList<BallData>();
    
    private Background bg;
    private Button pauseButton;
    
    private MyTween ballTween;
    private BallInHandContainer ballInHandBoard;
    
    /**
     * Ball count of the first ball group, used to decide when the hand board drops its first slot.
     */
    private int num;
    
    private boolean anyTouch = false;
    
    private float range = 150;
    
    /**
     * Star rating, set from levelData.successStars after each hit.
     */
    public int successStar = 0;
    
    /**
     * Counts updates in which an end condition holds; an action follows only on the 21st, giving a
     * short delay before each status change.
     */
    private int gameOverCounter = 0;
    /**
     * Hand-board slot that supplies the next ball.
     */
    private int index = 0;
    private int ballSum = 0;
    
    private boolean isFirstSlotRemoved = false;
    public boolean motionFinished = false;
    
    /**
     * Number of balls that have hit the circle so far in this level.
     */
    private int ballCount;
    
    /**
     * Raised when a success or fail game-over is finally set; nothing here clears it.
     */
    public boolean showAd = false;
    
    public PlayScreen(GL2GameSurfaceRenderer r) {
    	Log.d(TAG, "PlayScreen created");
        renderer = r;
        
        bg = new Background(r, Background.TYPE_FULL_SCREEN, new PointF(0, 0), r.textureSource.playScreenTextures[TextureSource.PLAY_SCREEN_BG]);
        pauseButton = new Button(r, Button.TYPE_VERY_SMALL, new PointF(SCREEN_WIDTH - 40, 20), r.textureSource.playScreenTextures[TextureSource.PAUSE_BUTTON]);
        
        // Creates 35 drifting circles at random positions: i 0..5 are big (6), i 6..15 are medium
        // (10) and i 16..34 are small (19).
        for (int i = 0; i < 35; i++){
        	float x = (float)Math.random() * SCREEN_WIDTH;
        	float y = (float)Math.random() * SCREEN_HEIGHT;
        	int type = BackgroundCircle.TYPE_BIG;
        	if (i <= 5){
        		type = BackgroundCircle.TYPE_BIG;
        	}else if (i >= 6 && i <= 15){
        		type = BackgroundCircle.TYPE_MEDIUM;
        	}else if (i >= 16 && i <= 35){
        		type = BackgroundCircle.TYPE_SMALL;
        	}
        	BackgroundCircle bc = new BackgroundCircle(r, x, y, type);
        	backgroundCircles.add(bc);
        }
        
        enabled = true;
        status = STATUS_IN_RUNNING;
    }
    
    public void reloadTexture() {
    	circle.reloadTexture();
    }
    
    /**
     * Balls are appended to ballDataList without clearing it first, so replaying a level relies on
     * reset having emptied the list.
     */
    public void loadLevel(LevelData level) {
    	levelData = level;
    	status = STATUS_IN_RUNNING;
    	
    	if (renderer.dataSource.getIsBackGroundSoundOn()){
    		renderer.soundManager.loadAndPlayBackgroundSound(renderer.soundManager.backgroundSoundID);
    	}

    	ArrayList<Arc> arcs = new ArrayList<Arc>();
    	int i;
    	for (i = 0; i < levelData.arcs.size(); i++) {
    		ArcData ad = levelData.arcs.get(i);
    		// Arc takes a start angle and a sweep, e.g. minAngle 30 and maxAngle 120 give a
    		// 90-degree arc starting at 30.
    		arcs.add(new Arc(ad.minAngle, ad.maxAngle - ad.minAngle, ad.colour.code));
    	}
    	
    	circle = new Circle(SCREEN_WIDTH / 2, 290, 200, levelData.rotationSpeed, arcs);
    	ballInHandBoard = new BallInHandContainer(renderer, new PointF(100, 900), levelData);
    	num = levelData.ballGroups.get(0).num; 
    	for (i = 0; i < levelData.ballGroups.size(); i++) {
    		BallGroupData bgd = levelData.ballGroups.get(i);
    		for (int j = 0; j < bgd.num; j++) {
    			ballDataList.add(new BallData(bgd.colour));
    		}   		
    	}
    	// The first ball starts at the launch spot (270, 800) in the colour of hand slot 0, and
    	// that slot's remaining-count label is lowered by one.
    	balls.add(new Ball(SCREEN_WIDTH / 2, 800, ballInHandBoard.ballsInHand.get(index).color, ballInHandBoard.ballsInHand.get(index).name));
		ballInHandBoard.ballsNumView.get(index).setValue(""+ (ballInHandBoard.ballsNumView.get(index).ballNum - 1));
		ballInHandBoard.ballsNumView.get(index).ballNum = ballInHandBoard.ballsNumView.get(index).ballNum - 1;
		
		enabled = true;
		status = STATUS_IN_RUNNING; 
    }
    
    public int getStatus() {
        return status;    	
    }
    
    /**
     * STATUS_IN_RESUME is not kept as a status and maps to running. Values outside the six
     * constants leave status unchanged.
     */
    public void setStatus(int newStatus) {
        switch(newStatus) {
        case STATUS_IN_RUNNING:
            status = STATUS_IN_RUNNING;
        	break;
        	
        case STATUS_IN_PAUSE:
            status = STATUS_IN_PAUSE;
        	break;
        	
        case STATUS_IN_SUCCESS:
            status = STATUS_IN_SUCCESS;
        	break;
        	
        case STATUS_IN_FAIL:
            status = STATUS_IN_FAIL;
        	break;
        	
        case STATUS_IN_RESUME:
            status = STATUS_IN_RUNNING;
        	break;
        	
        case STATUS_IN_NOTHING:
            status = STATUS_IN_NOTHING;
        	break;
        }   	
    }
    
    public void resume() {
        setStatus(STATUS_IN_RUNNING);
        setGameOverStatus(GAME_OVER_STATUS_NOTHING);
        // Restarting the clock stops the next update from counting the whole paused time as one
        // time step.
        lastUpdateTime = System.currentTimeMillis();
		if (renderer.dataSource.getIsBackGroundSoundOn()){
			renderer.soundManager.loadAndPlayBackgroundSound(renderer.soundManager.backgroundSoundID);
		}
		enabled = true;
    }
    
    public int getGameOverStatus() {
    	return gameOverStatus;
    }
    
    /**
     * SUCCEED, FAILED and PAUSED stop the background music (when music is on) and set enabled to
     * false, so touches are ignored. PAUSED also parks status at NOTHING, which freezes update.
     * NOTHING only clears the field.
     */
    public void setGameOverStatus(int newGameOverStatus) {
    	switch (newGameOverStatus){
        case GAME_OVER_STATUS_SUCCEED:
        	gameOverStatus = GAME_OVER_STATUS_SUCCEED;
        	if (renderer.dataSource.getIsBackGroundSoundOn()){
        		renderer.soundManager.stopBackgroundSound();        		
        	}
        	enabled = false;        	
    		break;
    		
        case GAME_OVER_STATUS_FAILED:
        	gameOverStatus = GAME_OVER_STATUS_FAILED;
        	if (renderer.dataSource.getIsBackGroundSoundOn()){
        		renderer.soundManager.stopBackgroundSound();        		
        	}
        	enabled = false;
    		break;
    		
        case GAME_OVER_STATUS_PAUSED:
        	gameOverStatus = GAME_OVER_STATUS_PAUSED;
        	if (renderer.dataSource.getIsBackGroundSoundOn()){
        		renderer.soundManager.stopBackgroundSound();        		
        	}
        	setStatus(STATUS_IN_NOTHING);
        	enabled = false;
    		break;
    		
        case GAME_OVER_STATUS_NOTHING:
        	gameOverStatus = GAME_OVER_STATUS_NOTHING;
    		break;
    	}
    }
    
    
    
    /**
     * Respawns a drifting circle just outside a random edge, aimed inward within a 120-degree
     * spread. The coordinate along the edge is random*size - radius, so it lies in [-r, size - r).
     */
    private void backgroundCircleNewPos(BackgroundCircle bc){
    	//0: left, 1: down, 2: right, 3: up
    	int rnd = (int)Math.floor(Math.random() * 4);
    	switch (rnd){
    	case 0:
    		bc.x = -bc.getRadius();
    		bc.y = (float)Math.random() * SCREEN_HEIGHT + bc.getRadius() - bc.getRadius() * 2;
    		bc.setNewAngle(300 + (float)Math.random() * 120);
    		break;
    	case 1:
    		bc.x = (float)Math.random() * SCREEN_WIDTH + bc.getRadius() - bc.getRadius() * 2;
    		bc.y = SCREEN_HEIGHT + bc.getRadius();
    		bc.setNewAngle(210 + (float)Math.random() * 120);
    		break;
    	case 2:
    		bc.x = SCREEN_WIDTH + bc.getRadius();
    		bc.y = (float)Math.random() * SCREEN_HEIGHT + bc.getRadius() - bc.getRadius() * 2;
    		bc.setNewAngle(120 + (float)Math.random() * 120);
    		break;
    	case 3:
    		bc.x = (float)Math.random() * SCREEN_WIDTH + bc.getRadius() - bc.getRadius() * 2;
    		bc.y = -bc.getRadius();
    		bc.setNewAngle(30 + (float)Math.random() * 120);
    		break;
    	}
    }
    
    public void update() {
    	if (status == STATUS_IN_RUNNING){
    		// The elapsed milliseconds since the last running update drive every object's movement
    		// for this frame.
    		int timeStep = (int) (System.currentTimeMillis() - lastUpdateTime);
    		lastUpdateTime = System.currentTimeMillis();
    		
    		BackgroundCircle bc;
    		Ball ball;
    		
    		//update background's circles' positions
    		for (int i = 0; i < backgroundCircles.size(); i++){
    			bc = backgroundCircles.get(i);
    			bc.update(timeStep);
    			//check if circle is outside the area
    			if (bc.x > SCREEN_WIDTH + bc.getRadius()){                          
    				backgroundCircleNewPos(bc);
    			}else if (bc.x < -bc.getRadius()){
    				backgroundCircleNewPos(bc);
    			}else if (bc.y < -bc.getRadius()){
    				backgroundCircleNewPos(bc);
    			}else if (bc.y > SCREEN_HEIGHT + bc.getRadius()){
    				backgroundCircleNewPos(bc);
    			}
    		}
    		
    		// update rotating circle
    		circle.update(timeStep);   		
    		
    		// update balls
    		for (int i = 0; i < balls.size(); i++) {
    			ball = balls.get(i);
    			ball.getMoving();
    			ball.update(timeStep); 
    			float dx = circle.x - ball.getX();
    			float dy = circle.y - ball.getY();
    			float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    			// A hit is when the ball is within radius + 20 of the centre. For a circle of
    			// radius 200 at (270, 290), a ball at (270, 505) is 215 away and hits.
    			if (distance < (circle.getRadius() + 20)) {
    				circle.changeColorOfArcAt90Degree(ball.color);
    				if (renderer.dataSource.getIsSoundOn()){
    					renderer.soundManager.playSound(renderer.soundManager.ballHitSoundID, false, 0.5f);    					
    				}
    				
    				// i is decremented after the removal so the ball that shifts into slot i is
    				// not skipped.
    				ball.destroy();
    				balls.remove(i);
    				i--;
    				ballDataList.remove(0);
    				ballCount = ballCount + 1;
    				
    				// The first threshold in array order that ballCount reaches sets the stars to
    				// m + 1. With successStars {10, 7, 4} and ballCount 8, m = 0 fails and m = 1
    				// passes, giving 2 stars.
    				for (int m = 0; m < 3; m++){
    					if (ballCount >= levelData.successStars[m]){
    						successStar = m + 1;
    						break;
    					}
    				}
    				
    				if (ballDataList.size() > 0){
    					// index walks the hand slots and wraps to 0 at the last one, with ballSum
    					// counting the wraps. After a slot was removed (isFirstSlotRemoved), the next
    					// shot restarts at slot 0 and asks the board to reposition.
    					if (index < ballInHandBoard.ballsInHand.size() - 1){
	    					if (!isFirstSlotRemoved){
	    						index = index + 1;
	    					}else{
	    						index = 0;
	    						isFirstSlotRemoved = false;
	    						ballInHandBoard.toBeSetPosition = true;
	    					}
    					}else{
    						index = 0;
    						ballSum = ballSum + 1;
    					}
    					if (ballInHandBoard.ballsInHand.size() > 0){
    						balls.add(new Ball(ballInHandBoard.ballsInHand.get(index).x, ballInHandBoard.ballsInHand.get(index).y, ballInHandBoard.ballsInHand.get(index).color, ballInHandBoard.ballsInHand.get(index).name));			
    						ballInHandBoard.ballsNumView.get(index).setValue(""+ (ballInHandBoard.ballsNumView.get(index).ballNum - 1));
        					ballInHandBoard.ballsNumView.get(index).ballNum = ballInHandBoard.ballsNumView.get(index).ballNum - 1;
    					}
    					// Once the board has wrapped num - 1 times and the last tween has ended,
    					// its first slot and label are removed. The flag makes the next hit
    					// restart at slot 0.
    					if (ballSum >= num - 1 && motionFinished){
    						ballInHandBoard.removeFirstItemOfview();
    						ballInHandBoard.removeFirstItem(); 
    						isFirstSlotRemoved = true;
    						motionFinished = false;						
    					}
    					if (ballDataList.size() > 0){
    						ball = balls.get(0);
    						float[] start = {ball.x, ball.y};
    						float[] end = {SCREEN_WIDTH / 2, SCREEN_HEIGHT - 160};
    						// Moves the new front ball from its slot to the launch spot (270, 800)
    						// over 400 ms. This is also the only y at which a tap can fire it.
    						ballTween = new MyTween(start, end, 400, MyTween.TYPE_EASE_IN_OUT);
    					} 				
    				}
    			}
    			if (balls.size() > 0){         
    				// Fires only the front ball, and only once per tap recorded by onTouchEvent.
    				if (anyTouch){
    					anyTouch = false;
    					balls.get(0).move();
    				}     	
    			}
    		}
    		
    		if (motionFinished){
    			ballInHandBoard.update();
    		}

    		// While the tween runs, the front ball's position is overwritten every frame. When the
    		// tween ends, motionFinished lets the board update and allows a slot to be removed.
    		if (ballTween != null){
    			ballTween.update(timeStep);
    			for (int i = 0; i < balls.size(); i++) {
    				ball = balls.get(i);
    				if (i == 0){
    					ball.x = ballTween.positions[0];
    					ball.y = ballTween.positions[1];
    				}
    			}
    			//check whether the animation is finished or not
    			if (ballTween.isMotionFinished){
    				ballTween = null;
    				
					motionFinished = true;
    			}
    		}
    		
    		// check whether all of the arcs are in same color
    		boolean isAllCirclePartSame = true;
    		// Every arc is compared with every other, so the flag stays true only when all colours
    		// match. An empty arc list also counts as all the same.
    		for (int i = 0; i < circle.arcs.size(); i++) {
    			Arc b = circle.arcs.get(i);                    
    			for (int j = 0; j < circle.arcs.size(); j++) {
    				if (circle.arcs.get(j).color != b.color) {
    					isAllCirclePartSame = false;
    					break;
    				}
    			}
    		}
    		if (isAllCirclePartSame) {
        		gameOverCounter = gameOverCounter + 1;
    			if (gameOverCounter > 20){
    				gameOverCounter = 0;
        			setStatus(STATUS_IN_SUCCESS);
    			}
    		}else if (ballDataList.size() <= 0){
    			gameOverCounter = gameOverCounter + 1;
    			if (gameOverCounter > 20){
    				gameOverCounter = 0;
        			setStatus(STATUS_IN_FAIL);
    			}
    		}else{
        		if (pauseButton.getIsTouched()){
        			if (renderer.dataSource.getIsSoundOn()){
        				renderer.soundManager.playSound(renderer.soundManager.buttonSoundID, false, 1.0f);        				
        			}
        			setGameOverStatus(GAME_OVER_STATUS_PAUSED);
        			pauseButton.update();
        		}
    		}
    	}else if (status == STATUS_IN_SUCCESS){
    		gameOverCounter = gameOverCounter + 1;
			if (gameOverCounter > 20){
				gameOverCounter = 0;
				showAd = true;
				setGameOverStatus(GAME_OVER_STATUS_SUCCEED);
				setStatus(STATUS_IN_NOTHING);
			}
    	}else if (status == STATUS_IN_FAIL){
    		gameOverCounter = gameOverCounter + 1;
			if (gameOverCounter > 20){
				gameOverCounter = 0;
				showAd = true;
				setGameOverStatus(GAME_OVER_STATUS_FAILED);
				setStatus(STATUS_IN_NOTHING);
			}
    	}
    	
    }

    public void draw(GL2GameSurfaceRenderer renderer)
    {        
		// Each draw starts with texture unit 0 and full opacity. The items are drawn back to
		// front, so the counters and the pause button end up on top of the balls.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1.0f);
		if (bg != null){
    		bg.draw(renderer);
    	}
		for (int i = 0; i < backgroundCircles.size(); i++){
			backgroundCircles.get(i).draw(renderer);
		}
		circle.draw(renderer);		
		ballInHandBoard.draw(renderer);
		for (int i = 0; i < balls.size(); i++){
			balls.get(i).draw(renderer);
		}		
		for (int i = 0; i < ballInHandBoard.ballsNumView.size(); i++){
			ballInHandBoard.ballsNumView.get(i).draw(renderer);
		}	
		pauseButton.draw(renderer);
    }
    
    /**
     * Destroys the circle and the hand board but keeps the background circles. loadLevel builds
     * new ones, so it must follow before the next update or draw.
     */
    public void reset(){
		lastUpdateTime = System.currentTimeMillis();
		status = STATUS_IN_RUNNING;
		index = 0;
        while (ballDataList.size() > 0){
        	ballDataList.remove(0);
        }
        while (balls.size() > 0){
        	balls.get(0).destroy();
        	balls.remove(0);
        }
		circle.destroy();
		ballInHandBoard.destroy();
		ballCount = 0;
		ballSum = 0;
		isFirstSlotRemoved = false;
		motionFinished = false;
		successStar = 0;
		enabled = true;   	
    }
    
    /**
     * Only ACTION_UP is acted on. A release in the top-right corner (x > 400, y < 100) goes to the
     * pause button. Anywhere else, it fires the front ball, but only once that ball is at or above
     * y 800.
     */
    public void onTouchEvent(MotionEvent event){
    	if (enabled){
    		PointF scaledPos = renderer.getScaledTouchLocation(event.getX(), event.getY());
    		switch (event.getAction()){
    		case MotionEvent.ACTION_DOWN:
            	break;
            case MotionEvent.ACTION_MOVE:
            	break;
            case MotionEvent.ACTION_UP:
            		if (scaledPos.x > 400 && scaledPos.y < 100){
            			pauseButton.onTouchEvent(scaledPos);	
            		}else{
                		if (balls.size() > 0){
                			Ball ball = balls.get(0);
                			if (ball.y <= 800){
                        		anyTouch = true;               				
                			}
                		}
            		}
                break;
            }		
    	}   	
    }
    
    /**
     * Releases every drawable the screen owns and empties its lists. Unlike reset, this also frees
     * the background circles and the pause button.
     */
    public void destroy() {
    	Log.d(TAG, "PlayScreen destroyed");
    	if (bg != null){
    		bg.destroy();
    		bg = null;
    	}
    	circle.destroy();
        while (balls.size() > 0){
        	balls.get(0).destroy();
        	balls.remove(0);
        }
        while (backgroundCircles.size() > 0){
        	backgroundCircles.get(0).destroy();
        	backgroundCircles.remove(0);
        }
        while (ballDataList.size() > 0){
        	ballDataList.remove(0);
        }
        pauseButton.destroy();
        ballInHandBoard.destroy();
        index = 0;
        ballCount = 0;
    }
}
