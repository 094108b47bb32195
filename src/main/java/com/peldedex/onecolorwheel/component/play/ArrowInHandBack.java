/*
 * Draws a horizontal bar in OpenGL ES 2.0 from three textured quads: a stretchable middle piece
 * between fixed left and right end pieces, each with its own texture. The constructor builds the
 * interleaved vertex buffers and loads the three textures, so it must run while the GL context is
 * current, and setWidth rebuilds only the middle quad. draw writes into the renderer's shared
 * matrices, attribute pointers and uniforms for each piece in turn, and destroy frees the three
 * texture ids.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class ArrowInHandBack 
{
	private static final String	TAG					= "ArrowInHandBack";

	private static final float MIN_WIDTH = 42.0f;
	private static final float SIDE_GRAPHIC_WIDTH = 32.0f;
	public PointF position;

	private float width = MIN_WIDTH;

	private FloatBuffer middleVertexBuffer;
	private FloatBuffer sideVertexBuffer;
	private ShortBuffer drawListBuffer;
	/**
	 * Two triangles, 0-1-2 and 0-2-3, cover one quad of four vertices.
	 */
	private short[] drawOrder = {0, 1, 2, 0, 2, 3};
	/**
	 * Index 0 holds the middle texture, 1 the left end and 2 the right end, and draw binds them in
	 * that order.
	 */
	private int[] itextIDs = new int[3];
	
	private float alpha = 1.0f;
	
	public ArrowInHandBack(GL2GameSurfaceRenderer renderer, PointF position,float width) 
	{
		this.position = position;

		// A width not above MIN_WIDTH is ignored and the default of 42 is kept.
		if(width>MIN_WIDTH) this.width = width;

		createMiddleVertices();
		this.sideVertexBuffer = OpenGLUtils.createVertexBuffer(0.0f,0.0f,64.0f,32.0f);

		// Two bytes per short index; a direct buffer in native byte order is what GL reads indices
		// from.
		drawListBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		drawListBuffer.put(drawOrder).position(0);

		loadTexture(renderer);
	}

	public void loadTexture(GL2GameSurfaceRenderer renderer)
	{
		itextIDs[0]=OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.arrow_base_center),true);
		itextIDs[1]=OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.arrow_base_left),true);
		itextIDs[2]=OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(renderer.context.getResources(), R.drawable.arrow_base_right),true);
	}
	
	public void setWidth(float width)
	{
		if(width>MIN_WIDTH)
		{
			this.width = width;			
			createMiddleVertices();
		}
	}

	public void setPosition(PointF position) 
	{
		this.position = position;
	}
	
	private void createMiddleVertices()
	{
		
		// The two end pieces take SIDE_GRAPHIC_WIDTH each, so a width of 100 leaves a middle of
		// 100 - 64 = 36.
		float middleWidth = width - (SIDE_GRAPHIC_WIDTH*2);
		Log.d(TAG," width"+width);
		this.drawListBuffer = OpenGLUtils.createDrawListBuffer();

		// Five floats per vertex: x, y, z, then u, v. The quad spans x from -middleWidth to 0 and
		// y from 0 to -64, with u at 1 on the left edge and 0 on the right.
		float vertices[] = {
				-(middleWidth),0.0f, 0.0f, 1.0f, 0.0f,	// top left		(V2)
				-(middleWidth), -64f, 0.0f, 1.0f, 1.0f,	// bottom left	(V1)
				0.0f,-64f, 0.0f, 0.0f, 1.0f,	// bottom right	(V4)
				0.0f, 0.0f, 0.0f, 0.0f, 0.0f,	// top right	(V3)
		};

		this.middleVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		this.middleVertexBuffer.put(vertices).position(0);

	}

	public void draw(GL2GameSurfaceRenderer renderer)
	{
		
		 //draw 3 sides one by one

		
		 //Middle
		 this.middleVertexBuffer.position(0);
		 // The stride is 5 floats of 4 bytes; buffer position 0 feeds x, y, z and position 3 feeds
		 // the texture coordinates from the same buffer.
		 GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, this.middleVertexBuffer);
		 this.middleVertexBuffer.position(3);
		 GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, middleVertexBuffer);

		 GLES20.glUniform1f (renderer.iAlpha, alpha);
		 
		 Matrix.setIdentityM(renderer.m_fIdentity, 0);
		 // Coordinates are negated before translating, and the middle piece is offset
		 // SIDE_GRAPHIC_WIDTH further than the left piece; the result is projection × view ×
		 // model.
		 Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + SIDE_GRAPHIC_WIDTH), -position.y, 1.0f);
		 Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		 Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		 GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		 GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		 GLES20.glUniform1i(renderer.iTexLoc, 0);
		 // Draw the square
		 GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,GLES20.GL_UNSIGNED_SHORT, drawListBuffer);


		//Left
		this.sideVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, this.sideVertexBuffer);
		this.sideVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, sideVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// The left end piece is offset by the position alone.
		Matrix.translateM(renderer.m_fIdentity, 0, -position.x, -position.y, 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		// Draw the square
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

		 //Right
		 Matrix.setIdentityM(renderer.m_fIdentity, 0);
		 // The right piece reuses the side vertex pointers set for the left piece, so the left
		 // step must come first. For width 100 at x = 10 the offset is -(10 + 100 - 32) = -78.
		 Matrix.translateM(renderer.m_fIdentity, 0, -(position.x + width - SIDE_GRAPHIC_WIDTH), -position.y, 1.0f);
		 Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		 Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);

		 GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		 GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		 GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[2]);
		 GLES20.glUniform1i(renderer.iTexLoc, 0);
		 // Draw the square
		 GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length,GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		 
		 
		 
		 
		 
		 
	}
public void destroy()
{
	Log.d(TAG,"Destroid");
	// Deletes all three ids created by loadTexture.
	GLES20.glDeleteTextures(3,itextIDs,0);
}


}
