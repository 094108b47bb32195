/*
 * Runs an OpenGL ES 2.0 game on a GLSurfaceView. It compiles one textured shader program, loads
 * the textures for every screen, and fits a fixed 540x960 game area centered in the device surface
 * without stretching it. Each frame, update advances the active main screen and then any popup
 * over it, reading the button flags those screens set and swapping screens by destroying one and
 * creating the next; draw then renders the main screen first and the popup second. mainScreenIndex
 * and popupScreenIndex are the state that update, draw and onTouchEvent all switch on. The
 * back-button and interstitial-closed flags are set by public methods and consumed at the next
 * update. Screen changes also show, hide or move the host activity's banner, and level results are
 * saved before the level transition popup appears, sometimes after a full-screen ad.
 */
package com.peldedex.onecolorwheel;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;

import com.peldedex.onecolorwheel.data.DataSource;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.screen.CreditScreen;
import com.peldedex.onecolorwheel.screen.HelpScreen;
import com.peldedex.onecolorwheel.screen.LevelSelectionScreen;
import com.peldedex.onecolorwheel.screen.LevelTransitionScreen;
import com.peldedex.onecolorwheel.screen.PlayScreen;
import com.peldedex.onecolorwheel.screen.QuitPopupScreen;
import com.peldedex.onecolorwheel.screen.StartScreen;
import com.peldedex.onecolorwheel.utils.SoundManager;

import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2GameSurfaceRenderer implements GLSurfaceView.Renderer {

    private static final String TAG = "GL2GameSurfaceRenderer";

    /**
     * Size of the virtual game world in GL units. The orthographic projection maps exactly this
     * range, so one unit is one game pixel whatever the device resolution.
     */
    public static final int GAME_SCREEN_WIDTH = 540;
    public static final int GAME_SCREEN_HEIGHT = 960;
    /**
     * 540 / 960 = 0.5625. onSurfaceChanged compares the device aspect ratio against this to choose
     * which axis limits the scale.
     */
    private static final float GAME_AREA_RATIO = (float) GAME_SCREEN_WIDTH / GAME_SCREEN_HEIGHT;

    /**
     * Integer division gives 16 ms, not 16.67, so the loop actually targets about 62.5 updates per
     * second.
     */
    private static final int FRAME_PERIOD = 1000 / 60;  // Time per frame for 60 FPS
    /**
     * Caps the extra draw-less update calls onDrawFrame may run in one call to catch up after a
     * slow frame.
     */
    private static final int MAX_FRAME_SKIPS = 5;
    private static final int MAX_FPS = 60;

    private int deviceScreenWidth = GAME_SCREEN_WIDTH;
    private int deviceScreenHeight = GAME_SCREEN_HEIGHT;

    private int deviceBackButtonPressCount;
    /**
     * Set by onBackPressed and cleared only by the update branch that handles it. If the active
     * branch does not handle it, the flag stays true until a later frame's branch does.
     */
    private boolean isDeviceBackButtonPressed = false;

    /**
     * Letterbox geometry computed in onSurfaceChanged. getScaledTouchLocation also reads it to map
     * device touches back into game coordinates.
     */
    private float projectionScale = 1.0f;
    private int projectedScreenX = 0;
    private int projectedScreenY = 0;
    private int projectedScreenWidth = GAME_SCREEN_WIDTH;
    private int projectedScreenHeight = GAME_SCREEN_HEIGHT;

    /**
     * Exactly one main screen is active at a time. MAIN_SCREEN_NOTHING_INDEX makes update, draw
     * and onTouchEvent skip the main layer.
     */
    private static final int MAIN_SCREEN_START_INDEX = 0;
    private static final int MAIN_SCREEN_PLAY_INDEX = 1;
    private static final int MAIN_SCREEN_LEVEL_SELECTION_INDEX = 2;
    private static final int MAIN_SCREEN_HELP_INDEX = 3;
    private static final int MAIN_SCREEN_CREDIT_INDEX = 4;
    private static final int MAIN_SCREEN_NOTHING_INDEX = 6;

    /**
     * Popups are layered over the main screen: draw renders them after it, and update handles them
     * after it in the same frame.
     */
    private static final int POPUP_SCREEN_NOTHING_INDEX = 0;
    private static final int POPUP_SCREEN_PAUSE_INDEX = 1;
    private static final int POPUP_SCREEN_QUIT_INDEX = 2;
    private static final int POPUP_SCREEN_LEVEL_TRANSITION_SCREEN_INDEX = 3;
    private static final int POPUP_SCREEN_RATE_ME_INDEX = 4;

    /**
     * Starts on the start screen, matching the screen created at the end of onSurfaceCreated.
     */
    private int mainScreenIndex = MAIN_SCREEN_START_INDEX;
    private int popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

    /**
     * Index into dataSource.levels of the level being played. It is set from level selection,
     * advanced by Next, and used for saving stars and reloading the level.
     */
    public int levelIndex = 0;

    public Context context;
    public DataSource dataSource;
    public SoundManager soundManager;

    private StartScreen startScreen;
    private CreditScreen creditScreen;
    private HelpScreen helpScreen;
    private LevelSelectionScreen levelSelectionScreen;
    private PlayScreen playScreen;
    private QuitPopupScreen quitPopupScreen;
    private LevelTransitionScreen levelTransitionScreen;

    /**
     * Created in onSurfaceCreated, so it stays null until a GL surface exists.
     */
    public TextureSource textureSource;

    /**
     * Handles to the shader program and its inputs, filled in onSurfaceCreated. They are public
     * next to the matrices below because draw hands this renderer to each screen.
     */
    public int iProgId;
    public int iPosition;
    public int iAlpha;
    public int iTexCoords;
    public int iTexLoc;
    public int iVPMatrix;

    /**
     * Each array holds 16 floats, the column-major 4x4 layout android.opengl.Matrix uses. The view
     * matrix is set in onSurfaceCreated and the projection matrix in onSurfaceChanged.
     */
    public float[] m_fIdentity = new float[16];
    public float[] m_fViewMatrix = new float[16];
    public float[] m_fProjMatrix = new float[16];
    public float[] m_fVPMatrix = new float[16];

    /**
     * showingFullScreenAd is true from showFullScreenAd until update sees
     * isInterstitialAdJustClosed. While it is true, the game-over branches skip creating another
     * transition or ad.
     */
    boolean showingFullScreenAd = false;
    boolean isInterstitialAdJustClosed = false;
    /**
     * Starts at construction time, so the 40 s gap in canShowFullScreenAd also blocks any
     * interstitial during the first 40 s after the renderer is built.
     */
    private Long lastTimeOfFullScreenAd = new java.util.Date().getTime();


    // constructor
    public GL2GameSurfaceRenderer(Context context) {
        // Many methods later cast context to GameActivity, so it must be that activity. No GL work
        // happens here because no GL context exists yet.
        this.context = context;
        dataSource = new DataSource(context);
        soundManager = new SoundManager(this);
    }

    /**
     * Runs on the GL thread once the surface and its context exist. It sets GL state, builds the
     * shader program, loads all textures and then creates the start screen. A second call would
     * build a new TextureSource and start screen.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        // Opaque black, used by the glClear at the start of every draw.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);    // set the base color to clear screen content, 0-1

        // With GL_LEQUAL, a fragment at the same depth as what is already drawn still passes, so
        // sprites drawn later at equal z cover earlier ones.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST); // use our vertices z coordinate for depth information
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA is premultiplied-alpha blending. The fragment shader
        // scales rgb and alpha together by a_alpha, which keeps colors premultiplied while fading.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // The eye sits at z = -5 and looks along +z. With the projection's near 1 and far 10, only
        // world depths from -4 to 5 survive clipping.
        Matrix.setLookAtM(m_fViewMatrix, 0, 0.0f, -GAME_SCREEN_HEIGHT, -5.0f, 0.0f, -GAME_SCREEN_HEIGHT, 1.0f, 0.0f, 1.0f, 0.0f); // eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ

        // Transforms each vertex by the combined view-projection uniform and passes its texture
        // coordinate to the fragment stage unchanged.
        String vss = "attribute vec4 a_position;" +
                "attribute vec2 a_texCoords;" +
                "uniform mat4 u_VPMatrix;" +
                "varying vec2 v_texCoords;" +
                "void main(){" +
                "gl_Position = u_VPMatrix * a_position;" +
                "v_texCoords = a_texCoords;" +
                "}";

        // Despite its a_ prefix, a_alpha is a uniform, and it multiplies all four channels. For
        // example, 0.5 halves both color and alpha, which matches the premultiplied blend set
        // above.
        String fss = "precision mediump float;" +
                "precision mediump float;" +
                "varying vec2 v_texCoords;" +
                "uniform sampler2D u_texId;" +
                "uniform float a_alpha;" +
                "void main(){" +
                "gl_FragColor = texture2D(u_texId, v_texCoords) * a_alpha;" + // assigning color to a pixel
                "}";

        // GL returns -1 for any of these names that is not an active attribute or uniform in the
        // linked program.
        iProgId = OpenGLUtils.LoadProgram(vss, fss);
        iPosition = GLES20.glGetAttribLocation(iProgId, "a_position");
        iAlpha = GLES20.glGetUniformLocation(iProgId, "a_alpha");
        iTexCoords = GLES20.glGetAttribLocation(iProgId, "a_texCoords");
        iTexLoc = GLES20.glGetUniformLocation(iProgId, "u_texId");
        iVPMatrix = GLES20.glGetUniformLocation(iProgId, "u_VPMatrix"); // this is to set some value form java side to a parameter in opengl shader

        // Tell OpenGL to use this program when rendering.
        GLES20.glUseProgram(iProgId);
        // This file creates only this one program, so enabling both attribute arrays once here
        // leaves them on for every later draw.
        GLES20.glEnableVertexAttribArray(iPosition);
        GLES20.glEnableVertexAttribArray(iTexCoords);

        // Every screen's textures are loaded up front while the GL context is current on this
        // thread, so later screen switches never upload textures mid-game.
        textureSource = new TextureSource(context);
        textureSource.loadStartScreenTextures();
        textureSource.loadPlayScreen();
        textureSource.loadCreditScreenTextures();
        textureSource.loadLevelSelectionScreenTextures();
        textureSource.loadLevelTransitionScreenTextures();
        textureSource.loadQuitPopupScreenTextures();
        textureSource.loadCommonTextures();
        textureSource.loadHelpScreenTextures();

        // Created last, after the textures it may draw with are loaded.
        createStartScreen();
    }

    /**
     * Letterboxes the game area. Example: 1080x2340 has ratio 0.46 < 0.5625, so scale = 1080/540 =
     * 2, height used = 1920, spareY = 420 and Y offset = 210. Example: 1920x1080 has ratio 1.78,
     * so scale = 1080/960 = 1.125, width = (int)607.5 = 607, spareX = (int)1312.5 = 1312 and X
     * offset = 656.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

        if ((float) width / height >= GAME_AREA_RATIO) {
            projectionScale = (height / (float) GAME_SCREEN_HEIGHT);
        } else {
            projectionScale = (width / (float) GAME_SCREEN_WIDTH);
        }

        // The int casts truncate, so with a fractional scale the two bars can differ by a pixel.
        int spareScreenX = (int) (width - projectionScale * GAME_SCREEN_WIDTH);
        int spareScreenY = (int) (height - projectionScale * GAME_SCREEN_HEIGHT);

        projectedScreenWidth = (int) (projectionScale * GAME_SCREEN_WIDTH);
        projectedScreenX = spareScreenX / 2;

        projectedScreenHeight = (int) (projectionScale * GAME_SCREEN_HEIGHT);
        projectedScreenY = spareScreenY / 2;

        GLES20.glViewport(projectedScreenX, projectedScreenY, projectedScreenWidth, projectedScreenHeight); // this is set the view port size, we are not using the full screen size of a device. We are not stretching contents
        GLES20.glScissor(projectedScreenX, 0, projectedScreenWidth, projectedScreenHeight);

        // Maps x 0..540 and y 0..960 onto the viewport set above, so one game unit becomes
        // projectionScale device pixels. Depth range is 1 to 10.
        Matrix.orthoM(m_fProjMatrix, 0, 0, GAME_SCREEN_WIDTH, 0, GAME_SCREEN_HEIGHT, 1, 10); // this is set the size of our world, 1 gl coordinate will be equal to 1 pixel. And width range is 0 to GAME_SCREEN_WIDTH

    }

    /**
     * Releases sounds only under the same settings that onSurfaceResumed checks to load them
     * again. exitGame calls this too.
     */
    public void onSurfacePaused() {
        if (dataSource.getIsSoundOn()) {
            soundManager.unloadSounds(SoundManager.ALL_SOUNDS);
        }
        if (dataSource.getIsBackGroundSoundOn()) {
            soundManager.stopBackgroundSound();
        }
    }

    /**
     * Background music restarts only when a play screen exists and no transition popup is up, so
     * it stays off on menus and while a level is paused or over.
     */
    public void onSurfaceResumed() {

        if (dataSource.getIsSoundOn()) {
            soundManager.loadSounds(SoundManager.ALL_SOUNDS);
        }
        if (dataSource.getIsBackGroundSoundOn() && playScreen != null && levelTransitionScreen == null) {
            soundManager.loadAndPlayBackgroundSound(R.raw.background_sound);
        }

    }

    /**
     * Runs one update and one draw, then sleeps for the rest of the 16 ms period. If the cycle
     * overran, it runs extra updates without drawing so game logic catches up. Example: a 40 ms
     * cycle gives sleepTime -24; the loop goes -24 to -8 to 8, running 2 extra updates. A 200 ms
     * cycle gives -184 and stops after 5 extra updates at -104.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {

        // keep update running at about 60 times per second

        long beginTime = System.currentTimeMillis(); // current time in millis
        // Local to each call, so the cap of MAX_FRAME_SKIPS applies per frame and never
        // accumulates.
        int framesSkipped = 0; // number of frames being skipped

        update();
        draw();

        // calculate how long did the cycle take
        long timeDiff = System.currentTimeMillis() - beginTime;

        // calculate sleep time
        int sleepTime = (int) (FRAME_PERIOD - timeDiff);

        // An interrupted sleep just ends the frame early; the exception is swallowed.
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }

        // Each extra update pays back one FRAME_PERIOD of the overrun.
        while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
            update(); // update state without drawing
            sleepTime += FRAME_PERIOD; // add frame period to check if in next frame
            framesSkipped++;
        }
    }

    /**
     * Each create and destroy method also sets the activity's banner visibility and position. In a
     * transition, the last of these calls decides what is shown. The start screen puts the banner
     * at the bottom center.
     */
    private void createStartScreen() {
        startScreen = new StartScreen(this);

        ((GameActivity) context).showHideAdView(true);
        ((GameActivity) context).changeAdPosition(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Nulling the field makes the null checks in draw and onTouchEvent skip this screen.
     */
    private void destroyStartScreen() {
        startScreen.destroy();
        startScreen = null;

        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * The credit screen shows the banner at the top center.
     */
    private void createCreditScreen() {
        creditScreen = new CreditScreen(this);

        ((GameActivity) context).showHideAdView(true);
        ((GameActivity) context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void destroyCreditScreen() {
        creditScreen.destroy();
        creditScreen = null;

        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * The help screen runs with the banner hidden.
     */
    private void createHelpScreen() {
        helpScreen = new HelpScreen(this);

        Log.d(TAG,"HelpScreen"+"  "+"helpScreen created");

        ((GameActivity) context).showHideAdView(false);
    }

    private void destroyHelpScreen() {
        helpScreen.destroy();
        helpScreen = null;

        ((GameActivity) context).showHideAdView(false);

        Log.d(TAG,"HelpScreen"+"  "+"helpScreen destroyed");

    }

    /**
     * Receives the level list from dataSource; the index the player picks indexes into this same
     * list.
     */
    private void createLevelSelectionScreen() {
        levelSelectionScreen = new LevelSelectionScreen(this, dataSource.levels);

        Log.d(TAG,"LevelSelectionScreen"+"  "+"levelselectionscreen created");

        ((GameActivity) context).showHideAdView(false);

    }

    private void destroyLevelSelectionScreen() {
        levelSelectionScreen.destroy();
        levelSelectionScreen = null;

        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * The screen starts empty. Every caller in this file follows it with playScreen.loadLevel for
     * the current levelIndex.
     */
    private void createPlayScreen() {
        playScreen = new PlayScreen(this);

        ((GameActivity) context).showHideAdView(false);
    }

    private void destroyPlayScreen() {
        playScreen.destroy();
        playScreen = null;

        ((GameActivity) context).showHideAdView(false);
    }

    /**
     * The quit popup moves the banner to the top center while it is open.
     */
    private void createQuitPopupScreen() {
        quitPopupScreen = new QuitPopupScreen(this);

        ((GameActivity) context).showHideAdView(true);
        ((GameActivity) context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Puts the banner back at the bottom, as the start screen has it. The quit popup is only ever
     * opened over the start screen.
     */
    private void destroyQuitPopupScreen() {
        quitPopupScreen.destroy();
        quitPopupScreen = null;

        ((GameActivity) context).showHideAdView(true);
        ((GameActivity) context).changeAdPosition(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    //---------- Level Transition Screen ---------------

    private void showLevelTransitionPopup() {
        // Setting this index is what makes update, draw and onTouchEvent handle the transition
        // screen. Creation is separate so the screen can be built before an interstitial and shown
        // only once the ad closes.
        popupScreenIndex = POPUP_SCREEN_LEVEL_TRANSITION_SCREEN_INDEX;
        ((GameActivity) context).showHideAdView(true);
        ((GameActivity) context).changeAdPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    // game over status 0/1/2 (won/failed/halted) maps to transition type 1/2/3
    private void createLevelTransitionScreen() {
        // Only a won level passes its star count; failed and paused screens get 0. If the status
        // matches none of the three, no screen is created.
        if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_SUCCEED) {

            levelTransitionScreen = new LevelTransitionScreen(this, LevelTransitionScreen.TYPE_SUCCEEDED, levelIndex, playScreen.successStar);


        } else if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_FAILED) {

            levelTransitionScreen = new LevelTransitionScreen(this, LevelTransitionScreen.TYPE_FAILED, levelIndex, 0);

        } else if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_PAUSED) {

            levelTransitionScreen = new LevelTransitionScreen(this, LevelTransitionScreen.TYPE_PAUSED, levelIndex, 0);
        }
    }

    /**
     * The banner stays hidden after the popup goes; the pause Play path also hides it again.
     */
    private void destroyLevelTransitionScreen() {

        levelTransitionScreen.destroy();
        levelTransitionScreen = null;

        ((GameActivity) context).showHideAdView(false);

    }

    //---------- End of Level Transition Screen ---------------

    private void update() {
        // Consumed here on the update path. Once the interstitial closes, it reveals the
        // transition screen that was built but held back while the ad showed.
        if (isInterstitialAdJustClosed) {
            isInterstitialAdJustClosed = false;
            showingFullScreenAd = false;

            if (levelTransitionScreen != null) {
                showLevelTransitionPopup();
            }
        }

        // Each case updates its screen and then reads the flags that screen set. Most transitions
        // destroy the old screen before creating the new one, so the new screen's banner call is
        // the last one made.
        switch (mainScreenIndex) {
            case MAIN_SCREEN_NOTHING_INDEX:
                break;

            case MAIN_SCREEN_START_INDEX:
                if (startScreen != null) {
                    startScreen.update();
                }
                // The flags are tested in this order, so only the first one set acts in a given
                // frame.
                if (startScreen.isPlayButtonPressed) {

                    destroyStartScreen();
                    mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;

                    createLevelSelectionScreen();
                } else if (startScreen.isHelpButtonPressed) {

                    destroyStartScreen();
                    mainScreenIndex = MAIN_SCREEN_HELP_INDEX;

                    createHelpScreen();

                } else if (startScreen.isCreditButtonPressed) {
                    destroyStartScreen();
                    mainScreenIndex = MAIN_SCREEN_CREDIT_INDEX;

                    createCreditScreen();
                    // show credit screen from here

                } else if (startScreen.enabled && isDeviceBackButtonPressed) {
                    startScreen.enabled = false;
                    isDeviceBackButtonPressed = false;

                    createQuitPopupScreen();
                    popupScreenIndex = POPUP_SCREEN_QUIT_INDEX;
                    // The start screen is paused while the popup covers it; both ways of closing
                    // the popup call resume.
                    startScreen.paused();
                }
                break;

            case MAIN_SCREEN_PLAY_INDEX:

                if (playScreen != null) {
                    playScreen.update();
                }

                // Device back during play pauses the game by forcing the PAUSED status and opening
                // the paused transition popup, unless a transition is already up.
                if (playScreen.enabled && isDeviceBackButtonPressed) {
                    playScreen.enabled = false;
                    isDeviceBackButtonPressed = false;

                    if (levelTransitionScreen == null) {
                        playScreen.setGameOverStatus(PlayScreen.GAME_OVER_STATUS_PAUSED);
                        createLevelTransitionScreen();
                        showLevelTransitionPopup();
                    }

                } else if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_SUCCEED) {

                    // showAd works as a one-shot: it is cleared at once, so saving and the ad
                    // decision run only once per game over even though the status stays SUCCEED on
                    // later frames.
                    if (playScreen.showAd) {
                        playScreen.showAd = false;
                        if (!showingFullScreenAd) {
                            if (levelTransitionScreen == null) {
                                createLevelTransitionScreen();
                            }

                            playScreen.enabled = false;
                            // Stars are saved first, then the next level is unlocked unless this
                            // is the last one. With 10 levels, index 8 saves 9 and index 9 saves
                            // nothing.
                            dataSource.saveLevelStar(levelIndex, playScreen.successStar);

                            if (levelIndex < dataSource.levels.size() - 1) {
                                dataSource.saveLastOpenLevelIndex(levelIndex + 1);
                            }

                            // Either shows the interstitial and defers the popup until the
                            // ad-closed flag is handled, or shows the popup now.
                            if (canShowFullScreenAd()) {
                                showingFullScreenAd = true;
                                showFullScreenAd();
                            } else {
                                showLevelTransitionPopup();
                            }
                        }
                    }

                } else if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_FAILED) {

                    if (playScreen.showAd) {
                        playScreen.showAd = false;
                        if (!showingFullScreenAd) {

                            if (levelTransitionScreen == null) {
                                createLevelTransitionScreen();
                            }

                            // A failed level records the current index as the last open one; no
                            // stars are saved.
                            dataSource.saveLastOpenLevelIndex(levelIndex);

                            if (canShowFullScreenAd()) {
                                showingFullScreenAd = true;
                                showFullScreenAd();
                            } else {
                                showLevelTransitionPopup();
                            }
                        }
                    }

                } else if (playScreen.getGameOverStatus() == PlayScreen.GAME_OVER_STATUS_PAUSED) {

                    // Unlike the two branches above, there is no one-shot flag, so this runs on
                    // every update while the status stays PAUSED. The null check keeps it to a
                    // single transition screen.
                    dataSource.saveLastOpenLevelIndex(levelIndex);

                    if (levelTransitionScreen == null) {
                        createLevelTransitionScreen();
                    }

                    showLevelTransitionPopup();

                }

                break;

            case MAIN_SCREEN_LEVEL_SELECTION_INDEX:

                if (levelSelectionScreen != null) {
                    levelSelectionScreen.update();
                }

                if (levelSelectionScreen.enabled && isDeviceBackButtonPressed) {
                    levelSelectionScreen.enabled = false;
                    isDeviceBackButtonPressed = false;

                    // The selection screen is destroyed before the start screen is built, so the
                    // start screen's banner is the last ad call.
                    destroyLevelSelectionScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;

                    createStartScreen();

                } else if (levelSelectionScreen.getSelectedLevelIndex() > -1) {

                    levelIndex = levelSelectionScreen.getSelectedLevelIndex();

                    createPlayScreen();
                    playScreen.loadLevel(dataSource.levels.get(levelIndex));

                    mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;

                    destroyLevelSelectionScreen();

                } else if (levelSelectionScreen.isBackButtonPressed) {

                    destroyLevelSelectionScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;
                    createStartScreen();
                }
                break;

            case MAIN_SCREEN_HELP_INDEX:
                if (helpScreen != null) {
                    helpScreen.update();
                }

                // Device back and the on-screen back button both return to the start screen.
                if (helpScreen.enabled && isDeviceBackButtonPressed) {
                    helpScreen.enabled = false;
                    isDeviceBackButtonPressed = false;

                    destroyHelpScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;

                    createStartScreen();
                } else if (helpScreen.isBackButtonPressed) {

                    destroyHelpScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;

                    createStartScreen();
                }
                break;

            case MAIN_SCREEN_CREDIT_INDEX:
                if (creditScreen != null) {
                    creditScreen.update();
                }

                // Same two exits as the help screen, both back to the start screen.
                if (creditScreen.enabled && isDeviceBackButtonPressed) {
                    creditScreen.enabled = false;
                    isDeviceBackButtonPressed = false;

                    destroyCreditScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;

                    createStartScreen();
                } else if (creditScreen.isBackButtonPressed) {

                    destroyCreditScreen();
                    mainScreenIndex = MAIN_SCREEN_START_INDEX;

                    createStartScreen();
                }
                break;

        }

        // Runs after the main branch in the same update, so a popup opened above gets its first
        // update in the same frame.
        switch (popupScreenIndex) {
            case POPUP_SCREEN_NOTHING_INDEX:
                break;

            case POPUP_SCREEN_QUIT_INDEX:
                if (quitPopupScreen != null) {
                    quitPopupScreen.update();
                }

                // Device back while the quit popup is open dismisses it and resumes the start
                // screen, ending in the same state as pressing No.
                if (quitPopupScreen.enabled && isDeviceBackButtonPressed) {
                    quitPopupScreen.enabled = true;
                    isDeviceBackButtonPressed = false;
                    startScreen.enabled = false;
                    deviceBackButtonPressCount++;
                    if (deviceBackButtonPressCount > 0) {
                        deviceBackButtonPressCount = 0; // reset the device back button press count back to 0.
                        startScreen.enabled = true;
                        startScreen.resume();

                        destroyQuitPopupScreen();
                        popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                    }
                } else if (quitPopupScreen.isYesButtonPressed) {

                    // Releases sound, frees all textures and finishes the activity.
                    exitGame();
                } else if (quitPopupScreen.isNoButtonPressed) {

                    // The popup is destroyed first so its banner call runs, then the start screen
                    // is resumed and re-enabled.
                    destroyQuitPopupScreen();
                    startScreen.resume();

                    if (startScreen != null) {
                        startScreen.enabled = true;
                    }

                    popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                    mainScreenIndex = MAIN_SCREEN_START_INDEX;
                }
                break;

            case POPUP_SCREEN_LEVEL_TRANSITION_SCREEN_INDEX:

                if (levelTransitionScreen != null) {
                    levelTransitionScreen.update();
                }

                // Device back only closes the popup for a paused level, resuming play. For won or
                // failed levels, back is consumed and ignored, so the player must pick a button.
                if (levelTransitionScreen.enabled && isDeviceBackButtonPressed) {

                    if (levelTransitionScreen.getType() == LevelTransitionScreen.TYPE_PAUSED) {
                        levelTransitionScreen.enabled = true;
                        playScreen.enabled = false;
                        isDeviceBackButtonPressed = false;
                        deviceBackButtonPressCount++;

                        if (deviceBackButtonPressCount > 0) {
                            deviceBackButtonPressCount = 0;
                            playScreen.resume();
                            playScreen.enabled = true;

                            destroyLevelTransitionScreen();
                            popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;
                        }
                    } else {
                        levelTransitionScreen.enabled = true;
                        playScreen.enabled = false;
                        isDeviceBackButtonPressed = false;
                    }
                } else {
                    // Each case checks the popup's button flags; if none is set, nothing changes
                    // this frame.
                    switch (levelTransitionScreen.getType()) {
                        case LevelTransitionScreen.TYPE_SUCCEEDED: // level won

                            // Replay builds a new play screen on the same levelIndex instead of
                            // resetting the old one, so the level starts from a fresh screen.
                            if (levelTransitionScreen.isRefreshButtonClicked) {
                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (playScreen == null) {
                                    createPlayScreen();
                                }
                                playScreen.loadLevel(dataSource.levels.get(levelIndex));

                            } else if (levelTransitionScreen.isNextButtonClicked) {

                                ((GameActivity) context).showHideAdView(false);

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                if (levelIndex < dataSource.levels.size() - 1) {
                                    levelIndex++;
                                }

                                mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (playScreen == null) {
                                    createPlayScreen();
                                }
                                playScreen.loadLevel(dataSource.levels.get(levelIndex));

                            } else if (levelTransitionScreen.isLevelButtonClicked) {

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                // The won branch has no null check here; on this path the play
                                // screen that just finished still exists.
                                destroyPlayScreen();

                                mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (levelSelectionScreen == null) {
                                    createLevelSelectionScreen();
                                }

                            } else if (levelTransitionScreen.isHomeButtonClicked) {

                                // The start screen was destroyed on leaving it, so the null check
                                // normally rebuilds it here.
                                mainScreenIndex = MAIN_SCREEN_START_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (startScreen == null) {
                                    createStartScreen();
                                }

                            }
                            break;

                        // Same exits as a won level, minus Next. The play screen is always rebuilt
                        // on replay.
                        case LevelTransitionScreen.TYPE_FAILED: // level failed
                            if (levelTransitionScreen.isRefreshButtonClicked) {
                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (playScreen == null) {
                                    createPlayScreen();
                                }
                                playScreen.loadLevel(dataSource.levels.get(levelIndex));

                            } else if (levelTransitionScreen.isHomeButtonClicked) {

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_START_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (startScreen == null) {
                                    createStartScreen();
                                }

                            } else if (levelTransitionScreen.isLevelButtonClicked) {

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (levelSelectionScreen == null) {
                                    createLevelSelectionScreen();
                                }

                            }
                            break;

                        // Play continues the existing play screen with resume, while Play Again
                        // discards it and reloads the level from scratch.
                        case LevelTransitionScreen.TYPE_PAUSED: // level halted

                            if (levelTransitionScreen.isHomeButtonClicked) {
                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_START_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (startScreen == null) {
                                    createStartScreen();
                                }

                            } else if (levelTransitionScreen.isPlayButtonClicked) {

                                // No null checks on this path: a paused popup exists only over a
                                // live play screen.
                                destroyLevelTransitionScreen();
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                playScreen.resume();

                                ((GameActivity) context).showHideAdView(false);

                            } else if (levelTransitionScreen.isLevelButtonClicked) {

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_LEVEL_SELECTION_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (levelSelectionScreen == null) {
                                    createLevelSelectionScreen();
                                }

                            } else if (levelTransitionScreen.isPlayAgainButtonClicked) {

                                if (levelTransitionScreen != null) {
                                    destroyLevelTransitionScreen();
                                }

                                if (playScreen != null) {
                                    destroyPlayScreen();
                                }

                                mainScreenIndex = MAIN_SCREEN_PLAY_INDEX;
                                popupScreenIndex = POPUP_SCREEN_NOTHING_INDEX;

                                if (playScreen == null) {
                                    createPlayScreen();
                                }

                                playScreen.loadLevel(dataSource.levels.get(levelIndex));

                                ((GameActivity) context).showHideAdView(false);
                            }

                            break;
                    }
                }
                break;

        }

    }

    /**
     * Clears color and depth, then draws the main screen and the popup after it, so the popup
     * lands on top at equal depth.
     */
    private void draw() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (mainScreenIndex != MAIN_SCREEN_NOTHING_INDEX) {

            switch (mainScreenIndex) {
                case MAIN_SCREEN_NOTHING_INDEX:
                    break;

                case MAIN_SCREEN_START_INDEX:
                    if (startScreen != null) {
                        startScreen.draw(this);
                    }
                    break;

                case MAIN_SCREEN_PLAY_INDEX:
                    if (playScreen != null) {
                        playScreen.draw(this);
                    }
                    break;

                case MAIN_SCREEN_LEVEL_SELECTION_INDEX:
                    if (levelSelectionScreen != null) {
                        levelSelectionScreen.draw(this);
                    }
                    break;

                case MAIN_SCREEN_HELP_INDEX:

                    if (helpScreen != null) {
                        helpScreen.draw(this);
                    }
                    break;
                case MAIN_SCREEN_CREDIT_INDEX:

                    if (creditScreen != null) {
                        creditScreen.draw(this);
                    }
                    break;

            }
        }

        if (popupScreenIndex != POPUP_SCREEN_NOTHING_INDEX) {

            switch (popupScreenIndex) {
                case POPUP_SCREEN_NOTHING_INDEX:
                    break;

                // The pause popup has no screen object, so nothing is drawn for it.
                case POPUP_SCREEN_PAUSE_INDEX:
                    break;

                case POPUP_SCREEN_QUIT_INDEX:
                    if (quitPopupScreen != null) {
                        quitPopupScreen.draw(this);
                    }
                    break;

                case POPUP_SCREEN_LEVEL_TRANSITION_SCREEN_INDEX:

                    if (levelTransitionScreen != null) {
                        levelTransitionScreen.draw(this);
                    }
                    break;

            }

        }
    }

    /**
     * The main screen and any popup both receive every event. This method does not hold touches
     * back from the main screen while a popup is open.
     */
    public void onTouchEvent(MotionEvent event) {
        if (mainScreenIndex != MAIN_SCREEN_NOTHING_INDEX) {

            switch (mainScreenIndex) {
                case MAIN_SCREEN_NOTHING_INDEX:
                    break;

                case MAIN_SCREEN_START_INDEX:
                    if (startScreen != null) {
                        startScreen.onTouchEvent(event);
                    }
                    break;

                case MAIN_SCREEN_PLAY_INDEX:
                    if (playScreen != null) {
                        playScreen.onTouchEvent(event);
                    }
                    break;

                case MAIN_SCREEN_LEVEL_SELECTION_INDEX:
                    if (levelSelectionScreen != null) {
                        levelSelectionScreen.onTouchEvent(event);
                    }
                    break;

                case MAIN_SCREEN_HELP_INDEX:
                    if (helpScreen != null) {
                        helpScreen.onTouchEvent(event);
                    }
                    break;
                case MAIN_SCREEN_CREDIT_INDEX:
                    if (creditScreen != null) {
                        creditScreen.onTouchEvent(event);
                    }
                    break;

            }
        }

        if (popupScreenIndex != POPUP_SCREEN_NOTHING_INDEX) {

            switch (popupScreenIndex) {
                case POPUP_SCREEN_NOTHING_INDEX:
                    break;

                case POPUP_SCREEN_PAUSE_INDEX:
                    break;

                case POPUP_SCREEN_QUIT_INDEX:
                    if (quitPopupScreen != null) {
                        quitPopupScreen.onTouchEvent(event);
                    }
                    break;

                case POPUP_SCREEN_LEVEL_TRANSITION_SCREEN_INDEX:
                    if (levelTransitionScreen != null) {
                        levelTransitionScreen.onTouchEvent(event);
                    }
                    break;

            }

        }
    }

    /**
     * Removes the letterbox offset and divides by the scale to get game coordinates; y keeps the
     * touch axis direction. Example on 1080x2340 (offset Y 210, scale 2): touch (540, 1170)
     * becomes (270, 480), the center of 540x960.
     */
    public PointF getScaledTouchLocation(float x, float y) {
        return new PointF((x - projectedScreenX) / projectionScale, (y - projectedScreenY) / projectionScale);
    }

    /**
     * Only raises the flag; the active screen branch in the next update decides what back means
     * there.
     */
    public void onBackPressed() {
        isDeviceBackButtonPressed = true;

        if (dataSource.getIsSoundOn()) {
            soundManager.playSound(soundManager.buttonSoundID, false, 1.0f);
        }
    }

    /**
     * Sound is released and textures are freed before the activity is asked to finish.
     */
    private void exitGame() {
        onSurfacePaused();
        textureSource.destroyAllTextures();

        ((GameActivity) context).finish();
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Unloads every sound whatever the sound setting, unlike onSurfacePaused.
        soundManager.unloadSounds(SoundManager.ALL_SOUNDS);
    }

    public void onInterstitialAdClosed() {
        // Only sets a flag; update makes the screen changes on the next frame.
        isInterstitialAdJustClosed = true;

        Log.d(TAG, "onInterstitialAdClosed");
    }

    /**
     * Returns true only when an interstitial is loaded and more than 40 s have passed since the
     * last one. Example: last at 100000 ms and now 130000 gives 30000, which is not above 40000,
     * so false. When nothing is loaded, it asks the activity to load one and returns false, so the
     * popup shows at once.
     */
    private boolean canShowFullScreenAd() {
        Long currentTime = new java.util.Date().getTime();
        boolean status = false;

        if (((GameActivity) context).isInterstitialAdLoaded()) {
            // at least 40 seconds between two full screen ads
            if (currentTime - lastTimeOfFullScreenAd > 40000L) {
                status = true;
            }
        } else {
            ((GameActivity) context).triggerInterstitialAdLoad();
        }

        return status;
    }

    private void showFullScreenAd() {

        Log.d(TAG, "showFullScreenAd");

        Long currentTime = new java.util.Date().getTime();

        // The time is recorded when the ad is requested, so the 40 s gap counts from the start of
        // the ad, not from when it closes.
        lastTimeOfFullScreenAd = currentTime;

        ((GameActivity) context).showInterstitial();
    }
}
