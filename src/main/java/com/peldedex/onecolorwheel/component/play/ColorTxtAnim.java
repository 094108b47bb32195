/*
 * Shows a looping five-frame sprite animation at a fixed position on a 128 by 512 quad. showColor
 * sets the loop to frames 0 to 4. update advances a counter by whole steps and moves to the next
 * frame only when the counter reaches a multiple of 15. draw binds the renderer's sprite texture
 * for the current frame.
 */
package com.peldedex.onecolorwheel.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ColorTxtAnim {
	
	private static final String TAG = "ColorTxtAnim";
	
	private GL2GameSurfaceRenderer renderer;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	private float x, y;
	
	private int currentFrameIndex;
	private int startFrameIndex;
	private int endFrameIndex;
	private boolean isAnimationLoop = false;
	
	/**
	 * Running counter that decides when frames change.
	 */
	private int colorRotation;
	private int colorRotationSpeed = 50;
	
	public ColorTxtAnim(GL2GameSurfaceRenderer renderer, float x, float y) {
		Log.d(TAG, "ColorTxtAnim created");
		this.renderer = renderer;
		this.x = x;
		this.y = y;
		
		vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, 128, 512);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
		
		showColor();
	}
	
	public void showColor() {
		
		startFrameIndex = 0;
		endFrameIndex = 4;
		currentFrameIndex = 0;
		isAnimationLoop = true;
	}
		
	public void update(int delta) {
		// Example: speed 50 with delta 16 gives ceil(0.8) = 1, so the frame changes every 15
		// calls. Steps that jump past a multiple of 15 delay the change.
		colorRotation += Math.ceil(colorRotationSpeed * delta/1000.0);
		
		if (currentFrameIndex < endFrameIndex) {

			if (colorRotation % 15 == 0) {
				Log.d(TAG,"speed "+colorRotation);
				currentFrameIndex++;
			}
		}
		else {
			// After frame 4, the next multiple of 15 sends the animation back to frame 0 while
			// looping is on.
			if (isAnimationLoop && colorRotation % 15 == 0) 
				currentFrameIndex = startFrameIndex;
		}
		
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        Matrix.translateM(renderer.m_fIdentity, 0, -this.x, -this.y,  1f);
        // The matrix multiplication order is reversed.
        // i.e. Translate * Rotate * Scale. If it was in reverse order, the translation will be re-scaled.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        
        // currentFrameIndex stays within 0..4, so colorTxtSpriteTextures needs at least five
        // entries.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.colorTxtSpriteTextures[currentFrameIndex]);
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        
	}

	/**
	 * Only the buffers are dropped; the frame textures come from renderer.textureSource and are
	 * left alone.
	 */
	public void destroy() {
		vertexBuffer = null;
		drawListBuffer = null;
	}
}
