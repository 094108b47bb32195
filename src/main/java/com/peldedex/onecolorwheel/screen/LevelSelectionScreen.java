/*
 * Shows level thumbnails in pages of 12 that slide horizontally. The constructor lays out each
 * thumb and, for unlocked levels, a number label, and counts the pages. onTouchEvent drags the
 * shared holder x with one tracked pointer. On release, changePage() either snaps to the
 * neighbouring page or back, and if the page did not change the tap goes to the current page's
 * thumbs and the back button. Each frame, update() advances the slide tween and reads touches to
 * set selectedLevelIndex or isBackButtonPressed.
 */
package com.peldedex.onecolorwheel.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.component.screen.Background;
import com.peldedex.onecolorwheel.component.screen.Button;
import com.peldedex.onecolorwheel.component.screen.LevelThumb;
import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.utils.DecoratedCharacterView;
import com.peldedex.onecolorwheel.utils.MyTween;

import java.util.ArrayList;

public class LevelSelectionScreen {


    private static final String TAG = "LevelSelectionScreen";
    /**
     * 3 columns by 4 rows, matching the layout in the constructor.
     */
    public static final int PER_PAGE_THUMB_COUNT = 12;
	/*
     * This defines the resting position of the first page in the
     * container. This is used to decide when to advance to the "next" page in
     * the list.
     */
    public static final PointF PAGE_POS = new PointF(45,182);
    /**
     * Static, so every instance shares it; the constructor resets it to PAGE_POS. draw() and touch
     * handling offset thumb positions by it.
     */
    public static PointF thumbHolderPos = new PointF();
    /**
     * Current page; its resting holder x is PAGE_POS.x - pageIndex * 540.
     */
    private int pageIndex = 0;
    private int pageCount = 0;
    private GL2GameSurfaceRenderer renderer;
    private MyTween thumbHolderTween;
    private Background bg;
    private Button backButton;
    public boolean enabled = false;
    /**
     * -1 means nothing has been chosen yet; update() stops scanning once it is set.
     */
    public int selectedLevelIndex = -1;
    private ArrayList<LevelThumb> levelThumbs;
    private float lastTouchX;
    private int numIndex = 0;
    public boolean isBackButtonPressed = false;
    private LevelData data;
    private ArrayList<DecoratedCharacterView> levelNums;
    /**
     * Time of the last update(), used to work out the tween step in milliseconds.
     */
    private long lastUpdateTime;

    private static final int INVALID_POINTER_ID = -1;

    private int mActivePointerId = INVALID_POINTER_ID;
    public LevelSelectionScreen(GL2GameSurfaceRenderer renderer, ArrayList<LevelData> levels){
        levelThumbs = new ArrayList<LevelThumb>();
        levelNums = new ArrayList<DecoratedCharacterView>();
        this.renderer = renderer;
        lastUpdateTime = System.currentTimeMillis();
        thumbHolderPos.x = PAGE_POS.x;
        thumbHolderPos.y = PAGE_POS.y;


        bg = new Background(renderer, Background.TYPE_FULL_SCREEN, new PointF(0,0), renderer.textureSource.levelSelectionScreenTextures[TextureSource.LEVEL_SELECTION_SCREEN_BG]);
        backButton = new Button(renderer, Button.TYPE_MEDIUM, new PointF(20,840), renderer.textureSource.levelSelectionScreenTextures[TextureSource.BACK_BUTTON]);

        for(int i=0; i< levels.size(); i++) {
            data = levels.get(i);
            PointF pos = new PointF();

            // 3 columns x 4 rows per page, pages laid out 540 apart horizontally
            pos.x = (float)(Math.floor(i/PER_PAGE_THUMB_COUNT) * 540.0 + (i%3) * 170);
            // Row is (i mod 12) / 3 times 160; e.g. i = 17 gives x = 1*540 + 2*170 = 880 and y =
            // 1*160 = 160.
            pos.y = (float)(Math.floor((i % PER_PAGE_THUMB_COUNT)/3) * 160.0);

            LevelThumb lt = new LevelThumb(renderer, pos, data);
            levelThumbs.add(lt);

            if(!data.isLocked) {
                // The label shares the thumb's position, so draw() culls it with the same test.
                DecoratedCharacterView levelNum = new DecoratedCharacterView(renderer, pos.x, pos.y, "0", "0123456789", renderer.textureSource.decoratedNumberTextures, 32, 64, 32, 40,DecoratedCharacterView.ALIGN_CENTER,DecoratedCharacterView.ALIGN_CENTER);
                // Labels show 1-based level numbers.
                levelNum.setValue((i + 1) + "");
                levelNums.add(levelNum);
            }

            // A page is counted at each multiple of 12, so 13 levels give 2 pages and no levels
            // give 0.
            if (i % PER_PAGE_THUMB_COUNT == 0) {
                pageCount++;
            }

        }

        enabled = true;
    }


    public void update(){

    // Milliseconds since the previous call, or since construction on the first call.
    int timeStep = (int) (System.currentTimeMillis() - lastUpdateTime);
    lastUpdateTime = System.currentTimeMillis();

    isBackButtonPressed = false;

    if(backButton.getIsTouched()){
    if(renderer.dataSource.getIsSoundOn()){
    renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,false, 1);
    }
    isBackButtonPressed = true;
    enabled = false;
    backButton.update();
    }

    if(thumbHolderTween != null){
    thumbHolderTween.update(timeStep);

    thumbHolderPos.x = thumbHolderTween.positions[0];

    // Dropping the finished tween stops later frames from overwriting a drag.
    if(thumbHolderTween.isMotionFinished == true)
    thumbHolderTween = null;
    }

    // Only the visible page is scanned; e.g. with 20 levels on page 1, start is 12 and 20 is not >
    // 24, so end is 19.
    int start = pageIndex * PER_PAGE_THUMB_COUNT;
    int end;

    if(levelThumbs.size() > start + PER_PAGE_THUMB_COUNT)
        end = start + PER_PAGE_THUMB_COUNT - 1;
    else
        end = levelThumbs.size() - 1;

    for(int i = start; i <= end; i++){
        // Leaves the loop after the first selection so only one level is picked.
        if(selectedLevelIndex != -1)
        break;
        LevelThumb lt = levelThumbs.get(i);

        if(lt.getIsLocked())
        continue;

        if(lt.getIsTouched()){
        	if(renderer.dataSource.getIsSoundOn()){
        		renderer.soundManager.playSound(renderer.soundManager.buttonSoundID,false, 1);
        	}
        	selectedLevelIndex = i;
        	lt.update();
        	enabled = false;
        }
    }
    }

    public int getSelectedLevelIndex(){
    return this.selectedLevelIndex;
    }

    public void draw(GL2GameSurfaceRenderer renderer){
    	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1f(renderer.iAlpha, 1);
    	
    bg.draw(renderer);
    backButton.draw(renderer);




    for(int i=0; i<levelThumbs.size(); i++){
    LevelThumb lt = levelThumbs.get(i);

    // Draws only items near the screen; e.g. a thumb at x 710 with the holder at 45 sits at 755
    // and is skipped, but with the holder at -495 it sits at 215 and is drawn.
    float finalX = thumbHolderPos.x + lt.getPosition().x;
    if(finalX > -100 && finalX < 540){
    lt.draw(renderer);
    }
    }
    for(int i=0; i<levelNums.size(); i++){
    DecoratedCharacterView dcv = levelNums.get(i);

    float finalX = thumbHolderPos.x + dcv.getX();

    if(finalX > -100 && finalX < 540){
    dcv.draw(renderer);
    }
    }
    }

    public void onTouchEvent(MotionEvent event){
            if(enabled) {

            final int pointerIndex;

            // Get the pointer's id
            final int pointerId;

            switch(event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:{
                    PointF p = renderer.getScaledTouchLocation(event.getX(), event.getY());

                    lastTouchX = p.x;

                    // A touch ends a running slide on its page, so the drag or tap starts from
                    // rest.
                    if (thumbHolderTween != null) {
                        // Jumps to the current page's resting place, so the drag or tap works from
                        // a still page.
                        thumbHolderPos.x = PAGE_POS.x - (pageIndex * 540);
                        thumbHolderTween = null;
                    }

                    // Save the ID of this pointer
                    mActivePointerId = event.getPointerId(0);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Find the index of the active pointer and fetch its position
                    if (mActivePointerId != INVALID_POINTER_ID) {
                        pointerIndex = event.findPointerIndex(mActivePointerId);

                        PointF p = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));

                        float dx = p.x - lastTouchX;

                        // Only x follows the finger; the holder's y stays fixed.
                        thumbHolderPos.x += dx;
                        lastTouchX = p.x;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // changePage() runs only when a pointer was active and always starts a snap
                    // tween; the tap is delivered only if the drag stayed within 20 units of rest.
                    if(mActivePointerId != INVALID_POINTER_ID && !changePage()){
                        pointerIndex = event.findPointerIndex(mActivePointerId);
                        PointF p = renderer.getScaledTouchLocation(event.getX(pointerIndex), event.getY(pointerIndex));
                        // Converts to holder-relative coordinates, the same space as thumb
                        // positions.
                        PointF scalePosForThumb = new PointF(p.x - thumbHolderPos.x,p.y - thumbHolderPos.y);

                        int start = pageIndex * PER_PAGE_THUMB_COUNT;
                        int end;

                        if(levelThumbs.size() > start + PER_PAGE_THUMB_COUNT)
                            end = start + PER_PAGE_THUMB_COUNT - 1;
                        else
                            end = levelThumbs.size() - 1;

                        for(int i = start; i <= end; i++){
                            LevelThumb lt = levelThumbs.get(i);

                            if(lt.getIsLocked())
                                continue;

                            lt.onTouchEvent(scalePosForThumb);
                        }
                        // The back button does not move with the pages, so it gets the unshifted
                        // point.
                        backButton.onTouchEvent(p);
                    }

                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // Pulls the index of the finger that lifted out of the action bits.
                    pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                    pointerId = event.getPointerId(pointerIndex);


                    if (pointerId == mActivePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        // Rebasing lastTouchX on the remaining finger avoids a jump in the drag.
                        PointF p = renderer.getScaledTouchLocation(event.getX(newPointerIndex), event.getY(newPointerIndex));
                        lastTouchX = p.x;
                        mActivePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture still snaps the holder to a page.
                    changePage();
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

            }
        }
    }

//### Private Methods ###

    /*
     * This method will figure out if we need to scroll to the next or previous
     * page, and set up the scroll.
     */
    private boolean changePage(){

        // True when the drag passed the 20-unit threshold in either direction, even if the page
        // could not move past the first or last page.
        boolean pageChangeInvoked = false;

        // A positive offset means the holder moved left of rest; e.g. on page 0 (rest 45) with the
        // holder at 10, 35 > 20 moves to page 1.
        if(PAGE_POS.x - (pageIndex * 540) - thumbHolderPos.x > 20){	
            if (pageIndex < pageCount -1){
                pageIndex++;
            }
            pageChangeInvoked = true;
        }
        else if(PAGE_POS.x - (pageIndex * 540) - thumbHolderPos.x < -20){
            if (pageIndex > 0){

                pageIndex--;
            }
            pageChangeInvoked = true;
        }


        float[] start = new float[] {thumbHolderPos.x};
        // Targets the rest x of the page that is now current, e.g. 45 - 540 = -495 for page 1; a
        // small drag springs back to where it started.
        float[] end = new float[] {PAGE_POS.x - (pageIndex * 540)};

        int duration = 500;

        // A 500 ms ease-out slide that update() moves forward.
        thumbHolderTween = new MyTween(start, end, duration, MyTween.TYPE_EASE_OUT);

        return pageChangeInvoked;
    }

    public void destroy(){
    bg.destroy();
    backButton.destroy();
        // Destroys each item, then removes it, leaving both lists empty.
        while (levelThumbs.size() > 0){
            levelThumbs.get(0).destroy();
            levelThumbs.remove(0);
        }

        while (levelNums.size() > 0){
            levelNums.get(0).destroy();
            levelNums.remove(0);
        }

    }

}
