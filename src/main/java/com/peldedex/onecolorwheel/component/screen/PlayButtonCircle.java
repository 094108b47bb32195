/*
 * Draws a large textured quad at a fixed point and spins it about its own center, advancing the
 * angle on each update by the elapsed time. update and draw share only angleDegree. draw rebuilds
 * the renderer's shared matrices on every call.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class PlayButtonCircle {

    private static final String TAG = PlayButtonCircle.class.getSimpleName();
    public float angleDegree = 0.0f;
    public float x, y;
    private float rotationSpeed = 50;
    private FloatBuffer vertexBuffer;
    private ShortBuffer drawListBuffer;

    public PlayButtonCircle (GL2GameSurfaceRenderer renderer, float x, float y) {
        this.x = x;
        this.y = y;
        vertexBuffer = OpenGLUtils.createVertexBuffer(-256, -256, 256, 256);
        drawListBuffer = OpenGLUtils.createDrawListBuffer();
    }

    public void update(int timeStep) {
        // The speed is 50 degrees per 1000 time units. For example, timeStep 16 adds 50 × 16 /
        // 1000 = 0.8 degrees. The angle keeps growing and is never wrapped.
        angleDegree += rotationSpeed * timeStep/1000.0f;
    }

    public void draw(GL2GameSurfaceRenderer renderer) {
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);


        Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1);

        // Rotation comes after the translation in the matrix, so each vertex turns about the
        // quad's origin first and only then moves to (−x, −y).
        Matrix.rotateM(renderer.m_fIdentity, 0, angleDegree, 0.0f, 0.0f, 1.0f);

        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

        // There is no glActiveTexture call here, so the texture binds to whichever unit is active.
        // The sampler uniform below is set to unit 0.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.startScreenTextures[TextureSource.PLAY_BUTTON_CIRCLE]);

        GLES20.glUniform1i(renderer.iTexLoc, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
    }

    public void destroy() {
        vertexBuffer = null;
        drawListBuffer = null;
    }
}
