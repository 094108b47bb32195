/*
 * Draws a star quad at a position, using the on or off texture from the level-transition set, with
 * a per-instance scale and alpha uploaded before the draw. The vertex and index buffers are
 * static. All instances therefore share them, and each new instance replaces them.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PopupStar {

    private static final String TAG = PopupStar.class.getSimpleName();

    public PointF scale;
    public PointF position;
    private static FloatBuffer vertexBuffer;
    private static ShortBuffer drawListBuffer;

    private float alpha = 1.0f;
    private boolean isOn = false;

    public PopupStar(GL2GameSurfaceRenderer renderer, PointF position, boolean isOn) {

        scale = new PointF(1f, 1f);
        this.position = position;
        this.isOn = isOn;

        // The corners run from 0 to 64 (10 × 6.4) rather than straddling 0 like the other quads
        // built with createVertexBuffer.
        vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 10 * 6.4f, 10 * 6.4f);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void draw(GL2GameSurfaceRenderer renderer) {

        // Alpha is uploaded on every draw so that an alpha set by an earlier object does not carry
        // over to this one.
        GLES20.glUniform1f(renderer.iAlpha, alpha);

        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        // scaleM multiplies on the right, so vertices are scaled about their own origin before the
        // translation. A z scale of 0 flattens depth.
        Matrix.scaleM(renderer.m_fVPMatrix, 0, scale.x, scale.y, 0.0f);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        if (isOn) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelTransitionScreenTextures[TextureSource.LEVEL_TRANSITION_STAR_ON]);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelTransitionScreenTextures[TextureSource.LEVEL_TRANSITION_STAR_OFF]);
        }

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

    }

    public void destroy() {
        // Because the buffers are static, nulling them here affects every instance at once.
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
