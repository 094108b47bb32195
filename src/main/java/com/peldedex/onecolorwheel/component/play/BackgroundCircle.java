/*
 * Moves a faint textured circle at a fixed speed chosen by its size type, and draws it. The
 * constructor picks alpha, scale and speed from the type and a random heading; update advances the
 * position by elapsed milliseconds, and setNewAngle turns it without changing speed. draw sets the
 * renderer's shared uniforms and matrices, then draws with a circle texture owned by the renderer.
 */
package com.peldedex.onecolorwheel.component.play;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;
import com.peldedex.onecolorwheel.data.TextureSource;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class BackgroundCircle 
{
	private static final String TAG = "BackgroundCircle";

	public static final int TYPE_BIG = 0;
	public static final int TYPE_MEDIUM = 1;
	public static final int TYPE_SMALL = 2;

	/**
	 * Expected to be one of the three TYPE constants; any other value leaves speed at 0 and alpha
	 * and scale at 1.
	 */
	private int type=TYPE_BIG;

	public float x;
	public float y;

	public float alpha = 1.0f;
	private float scale = 1.0f;
	/**
	 * Velocity in units per second, split into x and y parts.
	 */
	public float vx = 0.0f;
	public float vy = 0.0f;

	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;

	public BackgroundCircle(GL2GameSurfaceRenderer renderer,float x,float y,int type)
	{
		this.x = x;
		this.y = y;
		this.type = type;

		this.vertexBuffer = OpenGLUtils.createVertexBuffer(-64.0f,-64.0f,64.0f,64.0f);
		this.drawListBuffer = OpenGLUtils.createDrawListBuffer();

		float speed=0;

		switch (type) 
		{
		case TYPE_BIG:
			alpha = 0.05f;
			scale = 1.0f;
			speed=80.0f;
			break;
		case TYPE_MEDIUM:
			alpha = 0.04f;
			scale = 0.5f;
			speed=50.0f;
			break;
		case TYPE_SMALL:
			alpha = 0.03f;
			scale = 0.25f;
			speed=30.0f;
			break;
		}
		//Assign arbitrary velocity
		float angle = (float)Math.random()*360.0f;
		// Converts degrees to radians; 90 degrees gives about 1.5708, so a big circle gets vx ≈ 0
		// and vy = 80.
		float angleRadian = angle*0.017453292f;
		this.vx = (float)Math.cos(angleRadian )*speed;
		this.vy = (float)Math.sin(angleRadian )*speed;   
	}

	public float getRadius()
	{
		// Yields 50 × scale: 50, 25 or 12.5 for big, medium and small.
		float radius=50;

		switch (type)
		{
		case TYPE_BIG:
			radius=radius*scale;
			break;
		case TYPE_MEDIUM:
			radius=radius*scale;
			break;
		case TYPE_SMALL:
			radius=radius*scale;
			break;
		}
		return radius;

	}

	public void setNewAngle(float newAngle)
	{
		// Same degree-to-radian factor as the constructor, and speed again follows the type, so
		// only the direction changes.
		float angleRadian = newAngle * 0.017453292f;
		float speed=0;

		switch (type) 
		{
		case TYPE_BIG:
			speed=80.0f;
			break;
		case TYPE_MEDIUM:
			speed=50.0f;
			break;
		case TYPE_SMALL:
			speed=30.0f;
			break;
		}

		this.vx = (float)Math.cos(angleRadian )*speed;
		this.vy = (float)Math.sin(angleRadian )*speed;
	}

	public void update(int deltaTime) 
	{
		// deltaTime is in milliseconds: at 80 units per second, 16 ms moves the circle 1.28 units.
		this.x += this.vx*deltaTime/1000.0f;
		this.y += this.vy*deltaTime/1000.0f;
	}

	public void draw(GL2GameSurfaceRenderer renderer)
	{
		GLES20.glUniform1f (renderer.iAlpha, alpha);
		this.vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
		this.vertexBuffer.position(3);
		GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 5 * 4, this.vertexBuffer);
		Matrix.setIdentityM(renderer.m_fIdentity, 0);
		Matrix.translateM(renderer.m_fIdentity, 0, -x, -y, 1.0f);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
		// scaleM multiplies on the right, so the scale acts on the vertices before the
		// translation; z is scaled to 0.
		Matrix.scaleM(renderer.m_fVPMatrix, 0, this.scale, this.scale, 0.0f);
		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);

		// Binds the renderer's shared circle texture rather than one owned here, which is why
		// destroy deletes no texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,renderer.textureSource.playScreenTextures[TextureSource.CIRCLE_SHOW_OFF]);

		GLES20.glUniform1i(renderer.iTexLoc, 0);
		// Draw 
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.drawListBuffer);
	}

	public void destroy()
	{
		this.vertexBuffer=null;
		this.drawListBuffer=null;
	}



}
