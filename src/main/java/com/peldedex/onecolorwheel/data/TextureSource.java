/*
 * Turns drawable resources into OpenGL texture handles and stores them in one int array per
 * screen, indexed by the public constants declared for that screen. The constructor only sizes the
 * arrays. Each load method decodes its screen's bitmaps and fills its slots, while
 * createTextureSprite slices a sprite sheet into one texture per cell. destroyAllTextures deletes
 * the handles of every array together. Loading and deletion issue GL calls, so they must run where
 * a GL context is current.
 */
package com.peldedex.onecolorwheel.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.R;

public class TextureSource {
	private static final String TAG = "TextureSource";
	

	private Context context;
	//Array Size 10
	public int[] decoratedNumberTextures;
	/**
	 * Like decoratedNumberTextures, this holds ten entries, with entry i taken from cell i of its
	 * sprite sheet by loadCommonTextures.
	 */
	public int[] decoratedLevelNumberTextures;
	public int[] decoratedWhiteCharacterTextures;
	//Start Screen
	public static final int START_SCREEN_BG = 0, START_SCREEN_ON_SOUND_BUTTON = 1, START_SCREEN_OFF_SOUND_BUTTON = 2,PLAY_BUTTON_CIRCLE = 3, SETTING_BUTTON = 4,SOUND_ON_BUTTON = 5,SOUND_OFF_BUTTON = 6,MUSIC_ON_BUTTON = 7,MUSIC_OFF_BUTTON = 8;
	public int[] startScreenTextures;
	public int[] playScreenTextures;
	public int[] levelSelectionScreenTextures;
	public int[] levelTransitionScreenTextures;
	public int[] helpScreenTextures;
	public int[] creditScreenTextures;
	public int[] quitPopupScreenTextures;
	/**
	 * Five cells of color_txt_sprite, filled by the start screen loader rather than by
	 * loadCommonTextures.
	 */
	public int[] colorTxtSpriteTextures;
	
	
	
	//Play Screen
	//BALL TEXTURE	
	public static final int PLAY_SCREEN_BG=0,PAUSE_BUTTON=1,BALL=2, BALL_BLUE=3,CIRCLE_SHOW_OFF=4;
	//Quit Popup Screen
	public static final int QUIT_POPUP_BG_TRANSPARENT=0,QUIT_POPUP_SCREEN_BG=1;

	//Level Selection Screen
	public static final int LEVEL_SELECTION_SCREEN_BG=0, BACK_BUTTON = 1, LEVEL_THUMB_LOCK = 2, LEVEL_THUMB_BG = 3,STAR_ON = 4,STAR_OFF = 5;

	//Level Transition Screen
	public static final int TRANSITION_TRANSPARENT_COVER=0, LEVEL_COMPLETED_SCREEN_BG=1, LEVEL_FAILED_SCREEN_BG=2, LEVEL_TRANSITION_STAR_ON=3,LEVEL_TRANSITION_STAR_OFF=4,LEVEL_PAUSE_SCREEN_BG=5;

	//Help Screen
	public static final int HELP_SCREEN_BG=0;

	//Credit Screen
	public static final int CREDIT_SCREEN_BG=0,CREDIT_BACK_BUTTON=1;
	
	

	
	
	public TextureSource(Context context) {
		this.context = context;
		
		// Each length equals the count of index constants for that screen; the start screen
		// constants run from 0 to 8, hence 9. A new constant needs a larger array here. The digit
		// arrays hold ten cells each.
		startScreenTextures = new int[9];
		playScreenTextures = new int[5];
		levelSelectionScreenTextures = new int[6];
		levelTransitionScreenTextures = new int[6];
		helpScreenTextures = new int[1];
		creditScreenTextures = new int[2];
		quitPopupScreenTextures = new int[2];
		colorTxtSpriteTextures = new int[5];
		decoratedNumberTextures = new int[10];
		decoratedLevelNumberTextures = new int[10];
		decoratedWhiteCharacterTextures = new int[10];
		
		
	}
	//Create Texture for multiple sprites...
	private void createTextureSprite(int imgID, int numSpriteRowCount, int numSpriteColCount, int textureSize, int[] textureIDs, Point textureCanvasDim, Point textureImgDim) {
		// The sheet is decoded once, and each cell is copied into one reused canvas bitmap of
		// textureCanvasDim size; both bitmaps are recycled only after every cell has been
		// uploaded.
		Bitmap numSprite = BitmapFactory.decodeResource(context.getResources(), imgID);		
		
		Bitmap oDecoratedNumberBitmap = Bitmap.createBitmap(textureCanvasDim.x, textureCanvasDim.y, Bitmap.Config.ARGB_8888);
		Canvas bmpCanvas = new Canvas(oDecoratedNumberBitmap);
		
		for ( int i=0; i<textureSize; i++ ){
			// Clearing to transparent before each draw keeps the previous cell from showing
			// through where the next cell has transparent pixels.
			oDecoratedNumberBitmap.eraseColor(0);
			// Cells are numbered row by row. For num_sprite (1 row, 10 columns, 32x40 cells), i =
			// 7 gives row 0, column 7 and src (224,0)-(256,40); it is drawn at the canvas's
			// top-left, and the rest of the 32x64 canvas stays transparent.
			int rIndex = i/numSpriteColCount;
			int cIndex = i%numSpriteColCount;
			Rect src = new Rect(textureImgDim.x * cIndex, textureImgDim.y * rIndex , textureImgDim.x * cIndex + textureImgDim.x , textureImgDim.y * rIndex + textureImgDim.y);
			Rect dest = new Rect(0,0,textureImgDim.x, textureImgDim.y);
			bmpCanvas.drawBitmap(numSprite, src,dest, null);
			// Each cell becomes its own texture, with its handle stored at textureIDs[i];
			// textureIDs must hold at least textureSize entries.
			textureIDs[i] =  OpenGLUtils.LoadTexture(oDecoratedNumberBitmap,false);
		}
	
		oDecoratedNumberBitmap.recycle();
		numSprite.recycle();
	}
	public void loadCommonTextures() {
		// Each sheet is one row of ten cells, and each cell is placed in a larger canvas: 32x40 in
		// 32x64, 78x100 in 128x128 and 16x20 in 16x32.
		createTextureSprite(R.drawable.num_sprite,1,10, 10,decoratedNumberTextures, new Point(32,64), new Point(32,40));		
		createTextureSprite(R.drawable.level_num_sprite,1,10, 10,decoratedLevelNumberTextures, new Point(128,128), new Point(78,100));
		createTextureSprite(R.drawable.num_sprite_white,1,10, 10,decoratedWhiteCharacterTextures, new Point(16,32), new Point(16,20));
		
	}
	/**
	 * Fills all nine start screen slots from single images, plus the five color text cells; each
	 * load writes only its own slot, so their order does not matter.
	 */
	public void loadStartScreenTextures() {
		//StartScreenTextures
		startScreenTextures[START_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.start_screen_bg),true);
		// This slot and SOUND_ON_BUTTON decode the same drawable into two separate textures, and
		// the two sound-off slots do the same.
		startScreenTextures[START_SCREEN_ON_SOUND_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_on_button),true);
		startScreenTextures[START_SCREEN_OFF_SOUND_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_off_button),true);
		
		//Play Button Circle
		startScreenTextures[PLAY_BUTTON_CIRCLE] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.play_button_circle),true);		
		//Color Text Sprite
		createTextureSprite(R.drawable.color_txt_sprite, 1, 5, 5,colorTxtSpriteTextures, new Point(512,128), new Point(340,84));
		
		startScreenTextures[SETTING_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.setting_button),true);
		
		startScreenTextures[SOUND_ON_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_on_button),true);
		startScreenTextures[SOUND_OFF_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.sound_off_button),true);
		startScreenTextures[MUSIC_ON_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.music_on_button),true);
		startScreenTextures[MUSIC_OFF_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.music_off_button),true);
		
	}
	public void loadPlayScreen() {
		//PlayScreenTextures
		playScreenTextures[PLAY_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.play_screen_bg),true);
		
		playScreenTextures[PAUSE_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.pause_button),true);
		
		//circleShowOffTexture
		playScreenTextures[CIRCLE_SHOW_OFF] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.circle_show_off),true);
	}
	public void loadLevelSelectionScreenTextures() {
		//levelSelectionScreenTextures
		levelSelectionScreenTextures[LEVEL_SELECTION_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_selection_screen_bg),true);
		levelSelectionScreenTextures[BACK_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.back_button),true);
		levelSelectionScreenTextures[LEVEL_THUMB_LOCK] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_thumb_lock),true);
		levelSelectionScreenTextures[LEVEL_THUMB_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_thumb_bg),true);
		
		levelSelectionScreenTextures[STAR_ON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.star_on),true);
		levelSelectionScreenTextures[STAR_OFF] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.star_off),true);
		
		// The transition screen's two star textures are loaded here, not in
		// loadLevelTransitionScreenTextures, so that screen depends on this method having run.
		levelTransitionScreenTextures[LEVEL_TRANSITION_STAR_ON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_star_on),true);
		levelTransitionScreenTextures[LEVEL_TRANSITION_STAR_OFF] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_star_off),true);
	}
	public void loadLevelTransitionScreenTextures() {
		//levelTransitionScreenTextures
		levelTransitionScreenTextures[TRANSITION_TRANSPARENT_COVER] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent_cover),true);
		levelTransitionScreenTextures[LEVEL_COMPLETED_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_completed_screen_bg),true);
		levelTransitionScreenTextures[LEVEL_FAILED_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.level_failed_screen_bg),true);
		levelTransitionScreenTextures[LEVEL_PAUSE_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_pause_screen_bg),true);
	}
	public void loadCreditScreenTextures() {
		//creditScreenTextures
		creditScreenTextures[CREDIT_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.credit_screen_bg),true);
		// Reuses the back_button drawable that is also loaded for level selection, as a texture of
		// its own.
		creditScreenTextures[CREDIT_BACK_BUTTON] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.back_button),true);
	}
	public void loadQuitPopupScreenTextures() {
		//QUIT_POPUP_SCREEN_BG
		quitPopupScreenTextures[QUIT_POPUP_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.popup_quit_screen_bg),true);
		// Uses the same transparent_cover image as the transition screen's cover, again as a
		// texture of its own.
		quitPopupScreenTextures[QUIT_POPUP_BG_TRANSPARENT] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent_cover),true);
	}
	public void loadHelpScreenTextures() {
		//helpScreenTextures
		helpScreenTextures[HELP_SCREEN_BG] = OpenGLUtils.LoadTexture(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.help_screen_bg),true);
	}
	/**
	 * Deletes every slot of every array with one call per array; slots that no loader filled still
	 * hold 0, which glDeleteTextures ignores. The arrays keep the deleted handle values
	 * afterwards, so a screen's loader must run again before its textures are drawn.
	 */
	public void destroyAllTextures() {
		GLES20.glDeleteTextures(startScreenTextures.length, startScreenTextures, 0);
		GLES20.glDeleteTextures(playScreenTextures.length, playScreenTextures, 0);
		GLES20.glDeleteTextures(levelSelectionScreenTextures.length, levelSelectionScreenTextures, 0);
		GLES20.glDeleteTextures(levelTransitionScreenTextures.length, levelTransitionScreenTextures, 0);
		GLES20.glDeleteTextures(helpScreenTextures.length, helpScreenTextures, 0);
		GLES20.glDeleteTextures(creditScreenTextures.length, creditScreenTextures, 0);
		GLES20.glDeleteTextures(quitPopupScreenTextures.length, quitPopupScreenTextures, 0);
		GLES20.glDeleteTextures(colorTxtSpriteTextures.length, colorTxtSpriteTextures, 0);
		GLES20.glDeleteTextures(decoratedNumberTextures.length, decoratedNumberTextures, 0);
		GLES20.glDeleteTextures(decoratedLevelNumberTextures.length, decoratedLevelNumberTextures, 0);
		GLES20.glDeleteTextures(decoratedWhiteCharacterTextures.length, decoratedWhiteCharacterTextures, 0);
		
		
	}
	
	
	
}
