/*
 * A coloured ball drawn as a textured quad that can be placed directly with setPosition or
 * launched: move starts an upward flight with growing speed, update advances it by elapsed
 * milliseconds, and reset returns it to a fixed start point. Its texture is a circle painted onto
 * a 64×64 bitmap and uploaded to GL, so construction, reloadTexture and destroy must run with the
 * GL context current. draw writes the renderer's shared matrices and uniforms, so each draw call
 * sets everything it uses.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BallInHand {
	private static final String TAG = "BallInHand";

	public static final float RADIUS = 25.0f;

	public static final String RED = "red";
	public static final String GREEN = "green";
	public static final String BLUE = "blue";
	public static final String YELLOW = "yellow";

	private GL2GameSurfaceRenderer renderer;
	private int texture = -1;

	public float x = 270.0f;
	public float y = 800.0f;
	public float alpha = 1.0f;

	private float speed = 2300;
	private float acceleration = 1000;

	private boolean moving = false;

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	public int color = Color.RED;
	public String name = "";

	public BallInHand(GL2GameSurfaceRenderer renderer,float x, float y, int color, String name) {
		Log.d(TAG, " BallInHand Created");
		
		this.x = x;
		this.y = y;
		this.color = color;
		this.name = name;
		
		Log.d(TAG, " x "+this.x);
		Log.d(TAG, " y "+this.y);

		// A 64-unit quad centred on x, y, matching the 64-pixel bitmap.
		this.vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f, -32.0f,
				32.0f, 32.0f);
		this.drawListBuffer = OpenGLUtils.createDrawListBuffer();

		loadTexture();
	}

	private void loadTexture() {
		Bitmap textureBitmap = Bitmap.createBitmap(64, 64,
				Bitmap.Config.ARGB_8888);
		Canvas bmpCanvas = new Canvas(textureBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.color);
		Log.d(TAG, " color " + this.color);
		// Forces opacity 255 whatever the colour's alpha; draw applies the alpha field through the
		// uniform instead.
		paint.setAlpha(255);
		// Paints a circle of fixed radius 20 in the centre of the bitmap, leaving the corners
		// transparent.
		bmpCanvas.drawCircle(32, 32, 20, paint);

		this.texture = OpenGLUtils.LoadTexture(textureBitmap, true);
	}

	/**
	 * Deletes the previous texture, then creates a new texture id.
	 */
	public void reloadTexture() {
		// The colour is baked into the bitmap at load, so a change to the public color field shows
		// only after this call.
		unloadTexture();
		loadTexture();
	}

	private void unloadTexture() {
		int[] textures = { this.texture };
		GLES20.glDeleteTextures(1, textures, 0);
		// -1 marks that no texture is held.
		this.texture = -1;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean getMoving() {
		return this.moving;
	}

	public void move() {
		this.moving = true;
	}

	public void reset() {
		this.x = 270.0f;
		this.y = 800.0f;

		// speed is not restored here, so it stays at the value reached during the last flight.
		this.moving = false;
	}
	
	public void setPosition(float px,float py)
	{
		// Changes neither moving nor speed; if the ball is moving, update carries on from the new
		// point.
		this.x = px;
		this.y = py;
	}

	public void update(int deltaTime) {
		if (this.moving == true) {
			// With speed 2300 and 16 ms, y drops by 36.8 and speed then becomes 2316.
			this.y -= this.speed * deltaTime / 1000.0f;
			this.speed += this.acceleration * deltaTime / 1000.0f;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) {
		this.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT,
				false, 5 * 4, this.vertexBuffer);
		this.vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT,
				false, 5 * 4, vertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0,
				renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false,
				renderer.m_fVPMatrix, 0);
		GLES20.glUniform1f(renderer.iAlpha, this.alpha);
		// No glActiveTexture call is made here, so this relies on unit 0 being active, matching
		// the sampler set to 0 below.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		// Draw the square
		GLES20
				.glDrawElements(GLES20.GL_TRIANGLES, 6,
						GLES20.GL_UNSIGNED_SHORT, this.drawListBuffer);
	}

	public void destroy() 
	{
		this.unloadTexture();
		this.vertexBuffer = null;
		this.drawListBuffer = null;
	}
}
