/*
 * Draws the credits page as three stacked textured quads, a logo and two name images, each from
 * its own interleaved vertex buffer but sharing one six-index buffer. The constructor builds the
 * vertex and index data in direct native-order buffers and then uploads the three bitmaps as
 * textures, so it needs a current GL context. draw offsets each quad from the shared position and
 * rebuilds the renderer's scratch view-projection matrix before each of the three draws. destroy
 * deletes the textures and drops the buffers, so nothing here may be drawn after it.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class CreditDetails {
	private static final String TAG = "CreditDetails";
	public float height = 1480;
	private float alpha = 1;
	/**
	 * Texture names filled by loadTexture: index 0 is the logo, 1 the first name image and 2 the
	 * second name image.
	 */
	private int[] itextIDs = new int[3];
	public PointF position;

	private FloatBuffer logoVertexBuffer;
	private FloatBuffer name1VertexBuffer;
	private FloatBuffer name2VertexBuffer;
	private ShortBuffer drawListBuffer;

	public CreditDetails(GL2GameSurfaceRenderer renderer, PointF position) {
		this.position = position;

		/***********************************************************************************************************
		 * LOGO
		 ************************************************************************************************************/
		float logoVertices[] = {
		// vertex pos, texture position
				-512, 0, 0.0f, 1.0f, 0.0f,
				// top right
				-512, -256, 0.0f, 1.0f, 1.0f,
				// bottom right
				0, -256, 0.0f, 0.0f, 1.0f,
				// bottom left
				0, 0, 0.0f, 0.0f, 0.0f, };

		// Uses 4 bytes per float; the buffer is direct and in native byte order, as
		// glVertexAttribPointer needs for client-side arrays.
		logoVertexBuffer = ByteBuffer.allocateDirect(logoVertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		logoVertexBuffer.put(logoVertices).position(0);

		/***********************************************************************************************************
		 * NAME 1
		 ************************************************************************************************************/
		float name1Vertices[] = {
		// vertex pos, texture position
				-512, 0, 0.0f, 1.0f, 0.0f,
				// top right
				-512, -1024, 0.0f, 1.0f, 1.0f,
				// bottom right
				0, -1024, 0.0f, 0.0f, 1.0f,
				// bottom left
				0, 0, 0.0f, 0.0f, 0.0f, };

		name1VertexBuffer = ByteBuffer.allocateDirect(name1Vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		name1VertexBuffer.put(name1Vertices).position(0);

		/***********************************************************************************************************
		 * NAME 2
		 ************************************************************************************************************/
		name2VertexBuffer = ByteBuffer.allocateDirect(name1Vertices.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		name2VertexBuffer.put(new float[] {
				// vertex pos, texture position
				-512, 0, 0.0f, 1.0f, 0.0f,
				// top right
				-512, -128, 0.0f, 1.0f, 1.0f,
				// bottom right
				0, -128, 0.0f, 0.0f, 1.0f,
				// bottom left
				0, 0, 0.0f, 0.0f, 0.0f, }).position(0);

		short drawOrder[] = new short[6];

		// Two triangles, 0-1-2 and 0-2-3, share the diagonal from vertex 0 to vertex 2 and cover
		// the four corners; all three quads reuse this order.
		drawOrder[0] = 0;
		drawOrder[1] = 1;
		drawOrder[2] = 2;
		drawOrder[3] = 0;
		drawOrder[4] = 2;
		drawOrder[5] = 3;

		drawListBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2)
				.order(ByteOrder.nativeOrder()).asShortBuffer();
		drawListBuffer.put(drawOrder).position(0);
		// Loads textures during construction, so this constructor must run while a GL context is
		// current.
		loadTexture(renderer);

	}

	/**
	 * Calling this again overwrites the three names without deleting the earlier textures.
	 */
	public void loadTexture(GL2GameSurfaceRenderer renderer) {
		itextIDs[0] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(
				renderer.context.getResources(), R.drawable.credit_logo), true);
		itextIDs[1] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(
				renderer.context.getResources(), R.drawable.credit_name_1),
				true);
		itextIDs[2] = OpenGLUtils.LoadTexture(BitmapFactory.decodeResource(
				renderer.context.getResources(), R.drawable.credit_name_2),
				true);

	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		/***********************************************************************************************************
		 * LOGO
		 ************************************************************************************************************/
		logoVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, logoVertexBuffer);

		logoVertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, logoVertexBuffer);

		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		// Each quad gets its own x and y offset from position: logo (-27, 0), first name (-25,
		// +310), second name (-25, +1325), all negated into the translation. With position (100,
		// 0) the translations are (-73, 0), (-75, -310) and (-75, -1325).
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x - 27),
				-position.y, 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		// No alpha is set before the logo, so it draws with whatever alpha was last uploaded;
		// alpha is set only for the two name quads.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[0]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);

		/***********************************************************************************************************
		 * NAME 1
		 ************************************************************************************************************/
		name1VertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, name1VertexBuffer);

		name1VertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, name1VertexBuffer);

		GLES20.glUniform1f(renderer.iAlpha, alpha);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x - 25),
				-(position.y + 310), 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		// The texture unit is selected only from the second quad on; the logo relies on unit 0
		// already being active.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[1]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);

		/***********************************************************************************************************
		 * NAME 2
		 ************************************************************************************************************/
		name2VertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 4 * 5, name2VertexBuffer);

		name2VertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 4 * 5, name2VertexBuffer);

		GLES20.glUniform1f(renderer.iAlpha, alpha);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -(position.x - 25),
				-(position.y + 1325), 1);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, itextIDs[2]);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT,
				drawListBuffer);
	}

	public void destroy() {
		// Deletes all three textures, then nulls the array, so a later draw or loadTexture would
		// throw on the null references.
		GLES20.glDeleteTextures(3, itextIDs, 0);
		itextIDs = null;
		logoVertexBuffer = null;
		name1VertexBuffer = null;
		name2VertexBuffer = null;
		drawListBuffer = null;
	}
}
