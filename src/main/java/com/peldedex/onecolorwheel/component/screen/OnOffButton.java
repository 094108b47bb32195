/*
 * Draws one textured square toggle at a movable position, and flips between its on and off
 * textures when a touch lands within 50 units of that position. A touch sets isOn and a one-shot
 * change flag. An owner reads getIsStateChanged and then calls update to clear the flag, so each
 * flip is reported once. The owner also drives the public status and position fields to slide the
 * button in and out.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OnOffButton {

    private static final String TAG = OnOffButton.class.getSimpleName();
    public static final int STATUS_BIG = 0;
    public static final int STATUS_SMALL = 1;
    public static final int STATUS_GOING_BIG = 2;
    public static final int STATUS_GOING_SMALL = 3;
    /**
     * Only an owner writes this field; nothing in this class reads or changes it.
     */
    public int status = STATUS_SMALL;

    private PointF dimention;
    public PointF position;
    private int onImageID;
    private int offImageID;
    private float alpha = 1.0f;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;
    private boolean isStateChanged = false;
    public boolean isOn = true;

    public OnOffButton(GL2GameSurfaceRenderer renderer, PointF position, boolean isOn, int onImgID, int offImgID) {

        this.position = position;
        this.isOn = isOn;
        this.onImageID = onImgID;
        this.offImageID = offImgID;

        vertexBuffer = OpenGLUtils.createVertexBuffer(-32, -32, 32, 32);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public boolean getIsStateChanged() {
        return isStateChanged;
    }

    public boolean getIsOn() {
        return isOn;
    }

    public void update(){
        isStateChanged = false;
    }

    public void onTouchEvent(PointF loc) {
        // The hit area spans 50 units on each side of position, with edges excluded. For example,
        // position (100, 200) accepts x in (50, 150) and y in (150, 250).
        if( (loc.x > position.x-50) && (loc.x < position.x+50)
                && (loc.y > position.y-50) && (loc.y < position.y+50)) {
            isOn = (isOn == true) ? false : true;
            isStateChanged = true;
        }
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        vertexBuffer.position(0);
        // Each vertex is five interleaved floats (3 position, 2 texture), which gives a 20-byte
        // stride. Moving the buffer to index 3 points the second attribute at the texture pair.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // The translation uses the negated position with z set to 1. The result is composed as
        // projection × view × model before it is uploaded.
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if(isOn) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, onImageID);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, offImageID);
        }

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }

}
