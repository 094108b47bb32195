/*
 * Builds one textured quad for a full-screen or popup backdrop and draws it through the renderer's
 * shared shader handles and matrices. The constructor picks a vertex buffer size from the type
 * constant and creates a shared-style index buffer. draw binds interleaved position and texture
 * data, builds projection times view times translation into the renderer's scratch matrices, and
 * issues one indexed draw. destroy only drops the buffer references.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Background {
	private static final String TAG = "Background";

	public static final int TYPE_FULL_SCREEN = 0;
	public static final int TYPE_GENERAL_POPUP = 1;
	public static final int TYPE_QUIT_POPUP = 2;
	public static final int TYPE_QUIT_POPUP_2 = 3;
	public static final int TYPE_ANIM_POPUP_2 = 4;
	public static final int TYPE_QUIT_POPUP_1 = 5;
	private int imageID;
	public PointF position = new PointF();

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	public Background(GL2GameSurfaceRenderer renderer, int type, PointF position, int imageID) {
		this.imageID = imageID;
		// The caller's PointF is kept by reference, so moving that object moves the background
		// without any call here.
		this.position = position;
		
		// A type outside the six constants matches no case and leaves both buffers null, so a
		// later draw would throw.
		switch(type)
		{
		case TYPE_FULL_SCREEN:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					1024,
					1024);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_GENERAL_POPUP:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					512,
					1024);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_QUIT_POPUP:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					512,
					512);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_QUIT_POPUP_2:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					512,
					1024);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_QUIT_POPUP_1:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					256,
					1024);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		case TYPE_ANIM_POPUP_2:
			vertexBuffer = OpenGLUtils.createVertexBuffer(
					0,
					0,
					256,
					256);
			drawListBuffer = OpenGLUtils.createDrawListBuffer();
			break;
		}
	}

	/**
	 * Does not set the alpha uniform or the active texture unit, so it draws with whatever alpha
	 * the previous draw left and samples through unit 0.
	 */
	public void draw(GL2GameSurfaceRenderer renderer) {
		// Each vertex is five floats, 20 bytes: position is three floats from float 0, and texture
		// coordinates are two floats from float 3.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, vertexBuffer);

		vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, vertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageID);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
	}
	
	public void destroy()
	{
		vertexBuffer = null;
		drawListBuffer = null;
	}
}
