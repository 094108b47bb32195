/*
 * A coloured ball that flies upward with growing speed once launched. Its texture is a 64×64
 * bitmap with a filled circle painted on the CPU and uploaded to GL, so construction,
 * reloadTexture and destroy need the GL context current. move starts flight, update advances y by
 * elapsed milliseconds, reset returns the ball to its start point, and draw sets the renderer's
 * shared matrices and uniforms before drawing one quad.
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

public class Ball
{
	private static final String TAG = "Ball";

	public static final float RADIUS = 20.0f;

	public static final String RED = "red";
	public static final String GREEN = "green";
	public static final String BLUE = "blue";
	public static final String YELLOW = "yellow";

	private int texture = -1;

	/**
	 * Start point, also restored by reset.
	 */
	public float x = 270.0f;
	public float y = 800.0f;
	public float alpha = 1.0f;

	/**
	 * Units per second; grows by acceleration for each second of flight.
	 */
	private float speed = 2300;
	private float acceleration = 1000;

	/**
	 * update changes nothing until move sets this.
	 */
	private boolean moving=false;

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	public int color = Color.RED;
	public String name = RED;

	public Ball(float x, float y , int color,String name)
	{
		this.x = x;
		this.y = y;
		this.color = color;
		this.name = name;

		// The quad is 64 units wide, centred on the ball position, matching the 64-pixel texture.
		this.vertexBuffer = OpenGLUtils.createVertexBuffer(-32.0f,-32.0f,32.0f,32.0f);
		this.drawListBuffer = OpenGLUtils.createDrawListBuffer();

		loadTexture();
	}

	private void loadTexture()
	{
		Bitmap textureBitmap = Bitmap.createBitmap(64,64,Bitmap.Config.ARGB_8888);
		Canvas bmpCanvas = new Canvas(textureBitmap);
		Paint paint = new Paint();   
		paint.setAntiAlias(true); 
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(this.color);
		Log.d(TAG, " color "+this.color);
		// Forces full opacity whatever alpha the colour carries; fading goes through the alpha
		// uniform in draw.
		paint.setAlpha(255);
		// Circle centred in the bitmap with radius 20, leaving the corners transparent.
		bmpCanvas.drawCircle(32,32,RADIUS,paint);

		this.texture = OpenGLUtils.LoadTexture(textureBitmap,true);
	}

	/**
	 * Deletes the previous texture, then creates a new texture id.
	 */
	public void reloadTexture()
	{
		// The colour is baked into the bitmap at load, so a change to the public color field shows
		// only after this call.
		unloadTexture();
		loadTexture();
	}

	private void unloadTexture()
	{
		int[] textures = {this.texture};
		GLES20.glDeleteTextures(1,textures,0);
		// -1 marks that no texture is held.
		this.texture = -1;
	}

	public float getX() 
	{
		return x;
	}

	public float getY() 
	{
		return y;
	}

	public boolean getMoving()
	{	
		return this.moving;
	}

	public void move()
	{
		this.moving = true;
	}

	public void reset()
	{
		this.x = 270.0f;
		this.y = 800.0f;

		// speed is not restored here, so it stays at the value reached during the last flight.
		this.moving  =false;
	}

	public void update(int deltaTime)
	{
		if(this.moving == true)
		{
			// y decreases, so the ball moves toward smaller y. With speed 2300 and 16 ms, y drops
			// by 36.8 and speed then becomes 2316.
			this.y-=this.speed*deltaTime/1000.0f;
			this.speed+=this.acceleration*deltaTime/1000.0f;
		}
	}

	public void draw(GL2GameSurfaceRenderer renderer) 
	{
		this.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
		this.vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
		GLES20.glUniform1f (renderer.iAlpha, this.alpha);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,this.texture);
		GLES20.glUniform1i(renderer.iTexLoc, 0);
		// Draw the square
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.drawListBuffer);
	}
	
	public void destroy()
	{
		this.unloadTexture();
		this.vertexBuffer=null;
		this.drawListBuffer=null;
	}
}
