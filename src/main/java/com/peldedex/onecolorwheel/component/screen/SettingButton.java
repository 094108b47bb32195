/*
 * Draws a main button plus two toggle buttons, sound and music, which slide out from its position
 * along one axis when it is touched and slide back when it is touched again. onTouchEvent only
 * records touches, and update acts on them. update starts eased tweens of duration 300 and copies
 * each tween's output into the sub-buttons' positions. When a tween finishes, update moves the
 * sub-button's status from GOING_BIG or GOING_SMALL to BIG or SMALL, and it writes any toggle
 * flips to renderer.dataSource. A touch therefore takes effect on the next update call.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.utils.MyTween;
import com.peldedex.onecolorwheel.utils.SoundManager;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SettingButton {

    private static final String TAG = SettingButton.class.getSimpleName();

    public static final int ALIGN_TOP = 0;
    public static final int ALIGN_BOTTOM = 1;
    public static final int ALIGN_LEFT = 2;
    public static final int ALIGN_RIGHT = 3;

    private GL2GameSurfaceRenderer renderer;
    public PointF position;
    private int imageID;
    private int type;
    private int align;

    private float pos;
    private float alpha = 1.0f;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private boolean isTouched = false;
    /**
     * This flag is set on the first touch inside the main button and is not cleared anywhere in
     * this class.
     */
    private boolean isSettingButtonTouched = false;

    private long lastUpdateTime = System.currentTimeMillis();
    private MyTween tween,soundTween,musicTween;
    /**
     * These hold the slide's start and end along the aligned axis. takeAlignment sets them once
     * from the initial position.
     */
    private float startPos, endPos;

    private OnOffButton soundButton;
    private OnOffButton musicButton;

    private ArrayList<OnOffButton> buttons = new ArrayList<OnOffButton>();

    public SettingButton(GL2GameSurfaceRenderer renderer, PointF pos, int imgID, int align) {

        this.renderer = renderer;
        this.imageID = imgID;
        this.position = pos;
        this.align = align;

        vertexBuffer = OpenGLUtils.createVertexBuffer(-32, -32, 32, 32);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();

        // This call must come before any update, because the tweens read startPos and endPos.
        takeAlignment();

        // Each sub-button gets its own PointF copy, so sliding it never moves the main button.
        // Both start on top of the main button, with their saved on/off state.
        soundButton = new OnOffButton(renderer, new PointF(pos.x, pos.y), renderer.dataSource.getIsSoundOn(),
                renderer.textureSource.startScreenTextures[TextureSource.SOUND_ON_BUTTON], renderer.textureSource.startScreenTextures[TextureSource.SOUND_OFF_BUTTON]);

        musicButton = new OnOffButton(renderer, new PointF(pos.x, pos.y), renderer.dataSource.getIsBackGroundSoundOn(),
                renderer.textureSource.startScreenTextures[TextureSource.MUSIC_ON_BUTTON], renderer.textureSource.startScreenTextures[TextureSource.MUSIC_OFF_BUTTON]);
    }

    /**
     * Top and left alignment mirror the coordinate into endPos; bottom and right keep it. For
     * example, ALIGN_TOP with position.y 600 gives start 600 and end −600. Any other align value
     * leaves both at 0.
     */
    private void takeAlignment() {

        switch (align) {

            case ALIGN_TOP:
                startPos = position.y;
                endPos = -position.y;
                break;
            case ALIGN_BOTTOM:
                startPos = position.y;
                endPos = position.y;
                break;
            case ALIGN_LEFT:
                startPos = position.x;
                endPos = -position.x;
                break;
            case ALIGN_RIGHT:
                startPos = position.x;
                endPos = position.x;
                break;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        // The sub-buttons are drawn first, so the main button is painted over them while they sit
        // under it.
        soundButton.draw(renderer);
        musicButton.draw(renderer);

        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageID);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }
    public boolean getIsTouched() {
        return isTouched;
    }
    public boolean getIsSettingButtonTouched() {
        return isSettingButtonTouched;
    }
    public void update(int timeStep) {

        if (isTouched) {
            if (renderer.dataSource.getIsSoundOn()) {
                renderer.soundManager.playSound(
                        renderer.soundManager.buttonSoundID, false, 1);
            }

            // The flag is cleared before the tweens start, so one touch starts at most one slide
            // per sub-button.
            isTouched = false;

            // A touch that arrives while a sub-button is already sliding matches neither branch
            // and is ignored for that button. The click sound above still plays.
            if(soundButton.status == OnOffButton.STATUS_SMALL) {
                soundButton.status = OnOffButton.STATUS_GOING_BIG;

                float[] start = {startPos};
                // The target sits 80 units from endPos for sound and 160 for music, so the two
                // buttons stack outward. Math.abs makes the target non-negative. For example,
                // endPos −600 gives 680, and endPos 50 gives |50 − 80| = 30.
                float[] end = {Math.abs(endPos - 80)};
                soundTween = new MyTween(start, end, 300, MyTween.TYPE_EASE_OUT);
            } else if(soundButton.status == OnOffButton.STATUS_BIG) {
                soundButton.status = OnOffButton.STATUS_GOING_SMALL;
                // Sliding back uses the same two values as sliding out, in reverse order.
                float[] start = {Math.abs(endPos - 80)};
                float[] end = {startPos};
                soundTween = new MyTween(start, end, 300, MyTween.TYPE_EASE_OUT);
            }

            if(musicButton.status == OnOffButton.STATUS_SMALL) {
                musicButton.status = OnOffButton.STATUS_GOING_BIG;
                float[] start = {startPos};
                float[] end = {Math.abs(endPos - 160)};
                musicTween = new MyTween(start, end, 300, MyTween.TYPE_EASE_OUT);
            } else if(musicButton.status == OnOffButton.STATUS_BIG) {
                musicButton.status = OnOffButton.STATUS_GOING_SMALL;
                float[] start = {Math.abs(endPos - 160)};
                float[] end = {startPos};
                musicTween = new MyTween(start, end, 300, MyTween.TYPE_EASE_OUT);
            }
        }

        if (soundTween != null) {
            soundTween.update(timeStep);
            // Both sliding states copy the tween value the same way. The y coordinate moves for
            // top and bottom alignment, and x moves for left and right.
            if(soundButton.status == OnOffButton.STATUS_GOING_SMALL) {

                if(align == SettingButton.ALIGN_TOP || align == SettingButton.ALIGN_BOTTOM) {
                    soundButton.position.y = soundTween.positions[0];
                }else {
                    soundButton.position.x = soundTween.positions[0];
                }
            } else if(soundButton.status == OnOffButton.STATUS_GOING_BIG) {

                if(align == SettingButton.ALIGN_TOP || align == SettingButton.ALIGN_BOTTOM) {
                    soundButton.position.y = soundTween.positions[0];
                }else {
                    soundButton.position.x = soundTween.positions[0];
                }
            }

            // The tween is dropped only after this frame's value has been applied above. The
            // status then settles on BIG or SMALL.
            if (soundTween.isMotionFinished) {

                soundTween = null;

                if(soundButton.status == OnOffButton.STATUS_GOING_SMALL) {
                    soundButton.status = OnOffButton.STATUS_SMALL;
                }else if(soundButton.status == OnOffButton.STATUS_GOING_BIG) {
                    soundButton.status = OnOffButton.STATUS_BIG;
                }
            }
        }
        // The music logic mirrors the sound logic, with its own tween and the farther target.
        if (musicTween != null) {
            musicTween.update(timeStep);
            if(musicButton.status == OnOffButton.STATUS_GOING_SMALL) {
                if(align == SettingButton.ALIGN_TOP || align == SettingButton.ALIGN_BOTTOM) {
                    musicButton.position.y = musicTween.positions[0];
                }else {
                    musicButton.position.x = musicTween.positions[0];
                }
            } else if(musicButton.status == OnOffButton.STATUS_GOING_BIG) {
                if (align == SettingButton.ALIGN_TOP || align == SettingButton.ALIGN_BOTTOM) {
                    musicButton.position.y = musicTween.positions[0];
                } else {
                    musicButton.position.x = musicTween.positions[0];
                }
            }

            if (musicTween.isMotionFinished) {

                musicTween = null;

                if(musicButton.status == OnOffButton.STATUS_GOING_SMALL) {
                    musicButton.status = OnOffButton.STATUS_SMALL;
                    Log.d(TAG, " STATUS_GOING_SMALL");
                }else if(musicButton.status == OnOffButton.STATUS_GOING_BIG) {
                    musicButton.status = OnOffButton.STATUS_BIG;
                    Log.d(TAG, " STATUS_GOING_BIG");
                }
            }
        }

        // Sub-button flips are acted on here rather than in onTouchEvent, so they take effect on
        // the next update.
        if(soundButton.getIsStateChanged()) {

            // The stored setting is read before the new value is saved. Turning sound off
            // therefore still plays this click, and turning it on does not.
            if (renderer.dataSource.getIsSoundOn()) {
                renderer.soundManager.playSound(
                        renderer.soundManager.buttonSoundID, false, 1);
            }
            // This clears the flip flag so the change is saved only once.
            soundButton.update();
            if(soundButton.getIsOn()) {
                renderer.dataSource.setIsSoundOn(true);
                // Effects are loaded at resume only while sound is on, so switching on loads them.
                renderer.soundManager.loadSounds(SoundManager.ALL_SOUNDS);
            }else {
                renderer.dataSource.setIsSoundOn(false);
            }
        }
        if(musicButton.getIsStateChanged()) {

            // The click follows the sound-effects setting, not the music setting being changed.
            if (renderer.dataSource.getIsSoundOn()) {
                renderer.soundManager.playSound(
                        renderer.soundManager.buttonSoundID, false, 1);
            }
            musicButton.update();
            if(musicButton.getIsOn()) {
                renderer.dataSource.setIsBackGroundSoundOn(true);
            }else {
                renderer.dataSource.setIsBackGroundSoundOn(false);
            }
        }
    }

    public void onTouchEvent(PointF loc) {
        if( (loc.x > position.x-50) && (loc.x < position.x+50)
                && (loc.y > position.y-50) && (loc.y < position.y+50)) {
            isTouched = true;
            isSettingButtonTouched = true;
            Log.d(TAG, "touched");
        }

        // Only fully extended sub-buttons receive touches; hidden or sliding ones ignore them.
        if(soundButton.status == OnOffButton.STATUS_BIG) {
            Log.d(TAG, "soundButton.status"+ soundButton.status);
            soundButton.onTouchEvent(loc);
        }
        if(musicButton.status == OnOffButton.STATUS_BIG) {
            musicButton.onTouchEvent(loc);
        }
    }

    /**
     * No other method may be called after this, because the sub-buttons are set to null.
     */
    public void destroy() {

        vertexBuffer = null;
        drawListBuffer = null;
        soundButton.destroy();
        soundButton = null;
        musicButton.destroy();
        musicButton = null;

    }
}
