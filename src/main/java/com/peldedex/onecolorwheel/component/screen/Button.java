/*
 * Draws a square or tall textured button and turns touch points into a latched pressed flag. The
 * constructor sizes the quad from the type, and draw renders it at full alpha with the same
 * attribute and matrix setup as the other screen components. onTouchEvent tests a point against a
 * per-type box and sets the flag. The flag stays true until update() clears it, so getIsTouched
 * reports a touch only if it is read before update runs.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Button {
	private static final String TAG = "Button";
	
	public static final int TYPE_BIG = 0;
	public static final int TYPE_VERY_BIG = 1;
	public static final int TYPE_MEDIUM = 2;
	public static final int TYPE_SMALL = 3;
	public static final int TYPE_VERY_SMALL = 4;
	private int imageID;
	private int type;
	/**
	 * Never changed in the shown code, so draw always sends 1 to the alpha uniform.
	 */
	private float alpha = 1;
	
	public PointF position = new PointF();
	private boolean isTouched = false;
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private GL2GameSurfaceRenderer renderer;
	
	public Button(GL2GameSurfaceRenderer renderer, int type, PointF position, int imageID) {
		this.renderer = renderer;
		this.imageID = imageID;
		// Kept by reference, so the hit test and draw both read the caller's PointF as it is at
		// that moment.
		this.position = position;
		this.type = type;

		switch(type)
		{
		case TYPE_BIG:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					128,
					128);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_VERY_BIG:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					128,
					256);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_MEDIUM:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					128,
					128);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_SMALL:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					64,
					64);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_VERY_SMALL:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					32,
					32);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha, alpha);
		
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, vertexBuffer);

		// Moving the view to float 3 makes the texture attribute start after the three position
		// floats; both attributes use a 20-byte stride.
		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		// The result is projection × view × translation, written into the renderer's shared
		// scratch arrays, which the next draw overwrites.
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageID);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
	}
	
	public boolean getIsTouched() {
		return isTouched;
	}	

	public void update()
	{
		isTouched = false;
	}
	
	public void onTouchEvent(PointF location)
	{
		// The hit boxes are fixed numbers, not the quad sizes: TYPE_BIG spans 130 while its quad
		// is built with 128, and TYPE_VERY_BIG only accepts y between position.y+50 and
		// position.y+130. Bounds are strict, so a point exactly on an edge misses. Example:
		// TYPE_SMALL at (10,20) with a touch at (50,60) passes 10<50<100 and 20<60<110, so it sets
		// the flag.
		switch(type){

		case TYPE_BIG:
			if( location.x > position.x && location.x < position.x + 130 
			&& location.y > position.y && location.y < position.y + 130 )
			{
				isTouched = true;
				Log.d(TAG, "touched");
			}
			break;
						
		case TYPE_VERY_BIG:
			if( location.x > position.x && location.x < position.x + 130 
			&& location.y > position.y +50 && location.y < position.y + 130 )
			{
				isTouched = true;
				Log.d(TAG, "touched");
			}
			break;
			
		case TYPE_MEDIUM:
			if( location.x > position.x && location.x < position.x + 130 
			&& location.y > position.y && location.y < position.y + 130 )
			{
				isTouched = true;
				Log.d(TAG, "touched");
			}
			break;
			
		case TYPE_SMALL:
			if( location.x > position.x && location.x < position.x + 90 
			&& location.y > position.y && location.y < position.y + 90 )
			{
				isTouched = true;
				Log.d(TAG, "touched");
			}
			break;
			
		case TYPE_VERY_SMALL:
			if( location.x > position.x && location.x < position.x + 100
			&& location.y > position.y && location.y < position.y + 100 )
			{
				isTouched = true;
				Log.d(TAG, "touched");
			}
			break;			
		}
	}
	
	public void destroy()
	{
		vertexBuffer = null;
		drawListBuffer = null;
	}
	
}
