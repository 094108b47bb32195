/*
 * Draws one level-selection tile and tracks touches on it. The tile is a base quad textured as
 * locked or unlocked from the renderer's texture source. When the level is unlocked, a row of
 * three star quads is drawn over it. Everything is placed relative to
 * LevelSelectionScreen.thumbHolderPos, and a touch latches isTouched until update() clears it.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.data.LevelData;
import com.peldedex.onecolorwheel.data.TextureSource;
import com.peldedex.onecolorwheel.screen.LevelSelectionScreen;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class LevelThumb {
	private static final String TAG = "LevelThumb";

	/**
	 * These are static, so every constructor replaces them for all instances, and destroy on any
	 * one instance nulls them for all; a thumb drawn after another thumb's destroy throws.
	 */
	private static FloatBuffer baseVertexBuffer;
	private static FloatBuffer numVertexBuffer;
	private static FloatBuffer starVertexBuffer;
	private static ShortBuffer drawListBuffer;
	
	private PointF position;
	private float alpha = 1;
	private boolean isTouched = false;
	/**
	 * A fixed hit size. The touch test checks position directly, without adding thumbHolderPos as
	 * draw does, so a touch matches only if it is given in the same coordinates as position.
	 */
	private PointF dimention = new PointF(100, 100);
	
	private LevelData data;
	
	public LevelThumb(GL2GameSurfaceRenderer renderer, PointF position, LevelData data) {
		this.position = position;
		this.data = data;
		baseVertexBuffer = OpenGLUtils.createVertexBuffer(
				0, 0, 128, 128);
		numVertexBuffer = OpenGLUtils.createVertexBuffer(
				0, 0, 64, 64);
		starVertexBuffer = OpenGLUtils.createVertexBuffer(
				0, 0, 32, 32);
		drawListBuffer = OpenGLUtils.createDrawListBuffer();
	}
	
	public PointF getPosition(){
		return position;
	}
	
	public boolean getIsTouched() {
		return isTouched;
	}
	
	public boolean getIsLocked(){
		// Read from the level data on each call, so changes to data.isLocked show up without
		// rebuilding the thumb.
		return data.isLocked;
	}
	
	public void update()
	{
		isTouched = false;
	}
	
	public void onTouchEvent(PointF location)
	{
		Log.d(TAG, "x: "+location.x+"y: "+location.y);
		// Bounds are strict: with position (30,40), a touch at (130,90) misses because 130 is not
		// below 130.
		if( location.x > position.x && location.x < position.x + dimention.x 
				&& location.y > position.y && location.y < position.y + dimention.y )
		{

			isTouched = true;

		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		// Alpha is always 1 here, and the texture unit is set once for both the base and the
		// stars.
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		
		// A new PointF is allocated on every draw. Example: holder (0,200) and position (30,40)
		// give (30,240).
		PointF transformedPos = new PointF(
				LevelSelectionScreen.thumbHolderPos.x + position.x, 
				LevelSelectionScreen.thumbHolderPos.y + position.y); 
		
		baseVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, baseVertexBuffer);

		baseVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, baseVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -transformedPos.x, -transformedPos.y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		// LEVEL_THUMB_LOCK is used for locked levels and LEVEL_THUMB_BG for unlocked ones. Stars
		// are drawn only when unlocked.
		if(data.isLocked)
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelSelectionScreenTextures[TextureSource.LEVEL_THUMB_LOCK]);
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelSelectionScreenTextures[TextureSource.LEVEL_THUMB_BG]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
		
		if(!data.isLocked)
		{
			// With transformedPos (30,240), the stars sit at x 46, 71 and 96 (16 plus 25 per star)
			// and at y 345, each translated, negated, into its own matrix.
			for(int i = 0; i < 3; i++)
			{
				// The star quad's attribute pointers are rebound on every pass, replacing the base
				// quad's pointers, so each star reads its own vertices.
				starVertexBuffer.position(0);
				GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
						false, 4 * 5, starVertexBuffer);

				starVertexBuffer.position(3);
				GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
						false, 4 * 5, starVertexBuffer);

				Matrix.setIdentityM(renderer.m_fIdentity, 0);
				float starX = transformedPos.x +  16 + i*25; 
				float starY = transformedPos.y  + 105;
				Matrix.translateM(renderer.m_fIdentity, 0, -starX, -starY, 1);
				Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
						renderer.m_fIdentity, 0);
				Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
						renderer.m_fVPMatrix, 0);
				GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
						renderer.m_fVPMatrix, 0);
				
				// The first starCount stars use STAR_ON and the rest STAR_OFF. starCount 0 gives
				// all STAR_OFF; 3 or more gives all STAR_ON.
				if(i < data.starCount)
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelSelectionScreenTextures[TextureSource.STAR_ON]);
				else
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.textureSource.levelSelectionScreenTextures[TextureSource.STAR_OFF]);
				GLES20.glUniform1i(renderer.iTexLoc, 0);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
						drawListBuffer);
			}
		}
	}
	
	public void destroy()
	{
		baseVertexBuffer = null;
		numVertexBuffer = null;
		starVertexBuffer = null;
		drawListBuffer = null;
	}
	
	
}
