/*
 * Draws a rotating ring of coloured arcs as one textured square. loadTexture paints each arc as a
 * filled wedge on a square bitmap, erases a 6-wide divider along each arc edge and a centre disc
 * of radius minus 60, then uploads the bitmap and builds a quad centred on the origin so that
 * rotation turns it in place. update advances the rotation. draw builds translate-then-rotate
 * matrices in the renderer's shared matrix arrays and draws the quad. changeColorOfArcAt90Degree
 * recolours the arc that lies at 90 degrees for the current rotation and rebuilds the texture.
 */
package com.peldedex.onecolorwheel.component.play;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Circle {

	private static final String TAG = "Circle";
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	/**
	 * GL texture name; it is reset to -1 after unloadTexture.
	 */
	private int texture = -1;
	
	public float x = 0.0f;
	public float y = 0.0f;
	private float alpha = 1.0f;
	
	private float radius = 0f;
	private float rotation = 0;
	/**
	 * Degrees added for every 1000 units of the delta passed to update.
	 */
	private float rotationSpeed = 0;
	
	public ArrayList<Arc> arcs = new ArrayList<Arc>();
	
	public Circle(float x, float y, float radius, float rotationSpeed, ArrayList<Arc> _arcs) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.rotationSpeed = rotationSpeed;
		this.arcs = _arcs;
		
		this.drawListBuffer = OpenGLUtils.createDrawListBuffer();
		this.loadTexture();
	}
	
	private void loadTexture() {
		int txtSize = getTextureSideLength();
		int txtSizeHalf = txtSize/2;
		
		Bitmap bitmap = Bitmap.createBitmap(txtSize, txtSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		// For whole circle
		float translation = (txtSize - (2 * radius)) / 2;
		RectF oval = new RectF(translation, translation, txtSize - translation, txtSize - translation);
		
		
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		// Color the circle with arc color
		for (int i=0; i < arcs.size(); i++) {
			Log.d(TAG, "draw Arc");
			Arc arc = arcs.get(i);
			paint.setColor(arc.getColor());
			paint.setAlpha(255);

			float startAngle = arc.getStartAngle();
			float sweepAngle = arc.getSweepAngle();
			// With useCenter set to true, each arc is filled as a pie wedge down to the centre,
			// which is cut out later.
			canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
		}
		
		float colorDividerLineWidth = 6;
		
		
		
		float centerX = txtSize / 2;
		float centerY = txtSize / 2;
		
		Paint colorDividerLinePaint = new Paint();
		colorDividerLinePaint.setAntiAlias(true);
		colorDividerLinePaint.setStyle(Paint.Style.STROKE);
		colorDividerLinePaint.setStrokeWidth(colorDividerLineWidth);
		// CLEAR erases the pixels under the stroke, leaving transparent gaps between arcs instead
		// of a coloured line.
		colorDividerLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// Draw the lines representing color dividers
		for (int i=0; i < arcs.size(); i++) {
			Log.d(TAG, "Draw Arc divider");
			Arc arc = arcs.get(i);
			
			for (int j=0; j< 2; j++) {

				float lineRadianAngle;
				if (j == 0) {
					lineRadianAngle = arc.getStartAngle();
				}
				else {
					lineRadianAngle = arc.getStartAngle() + arc.getSweepAngle();
				}


				// The divider is drawn along the arc's start angle, then along its end angle
				float startX = centerX + (float) Math.cos(lineRadianAngle*Math.PI/180) * radius;
				// Arc angles are in degrees, so they are converted to radians here. Canvas y grows
				// downward, which matches the clockwise angles drawArc uses.
				float startY = centerY + (float) Math.sin(lineRadianAngle*Math.PI/180) * radius;

				canvas.drawLine(centerX, centerY, startX, startY, colorDividerLinePaint);
			}


		}
		
		
		
		/* Clear the center circle to make the shape a 'donut' instead of 'solid'
		 */
		Paint clearCirclePaint = new Paint();
		clearCirclePaint.setAntiAlias(true);
		clearCirclePaint.setStyle(Paint.Style.FILL);
		clearCirclePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		
		// Leaves a ring 60 units thick.
		canvas.drawCircle(centerX, centerY, radius - 60, clearCirclePaint);

		this.texture = OpenGLUtils.LoadTexture(bitmap, true);
		
		// The quad spans -half to half so the rotation in draw pivots on the circle's centre.
		this.vertexBuffer = OpenGLUtils.createVertexBuffer(-txtSizeHalf, -txtSizeHalf, txtSizeHalf, txtSizeHalf);
	}
	private void unloadTexture() {
		GLES20.glDeleteTextures(1, new int[]{this.texture}, 0);
		this.texture = -1;
	}
	/**
	 * Returns the smallest power of two from 64 upward that is at least the diameter. For radius
	 * 150 the diameter is 300, so the steps are 64, 128, 256 and 512.
	 */
	private int getTextureSideLength() {
		int intRad = 64;
		while(intRad < radius*2) {
			intRad *= 2;
		}
		return intRad;
	}
	/**
	 * Wraps by one turn only, so inputs between -360 and 720 come back within 0..360; exactly 360
	 * is left unchanged.
	 */
	private float correctTheAngle(float angle) {
		if (angle > 360)
			angle = angle - 360;
		else if(angle < 0)
			angle = angle + 360;
		
		return angle;
	}
	
	public float getRadius() {
		return this.radius;
	}
	public float getRotation() {
		return this.rotation;
	}
	public void reloadTexture() {
		this.loadTexture();
	}
	/**
	 * Example: rotation 200 with arc start 150 and sweep 120 gives start 350 and end 470, wrapped
	 * to 110. Because 350 > 110 the start becomes -10, and -10 <= 90 < 110 matches. Only the first
	 * matching arc is recoloured before the texture is rebuilt.
	 */
	public void changeColorOfArcAt90Degree(int color) {
		for (int i=0; i < arcs.size(); i++) {
			Arc arc = arcs.get(i);
			float arcStartAngle = correctTheAngle(rotation + arc.getStartAngle());
			float arcEndAngle = correctTheAngle(rotation + arc.getStartAngle() + arc.getSweepAngle());
			if (arcStartAngle > arcEndAngle) {
				arcStartAngle = arcStartAngle - 360;
			}
			Log.d(TAG, "arcMinAngle : " +arcStartAngle);
			Log.d(TAG, "arcMaxAngle : " +arcEndAngle);
			
			if (arcStartAngle <= 90 && arcEndAngle > 90) {
				arc.setColor(color);
				unloadTexture();
				loadTexture();
				return;
			}
		}
	}
	
	
	
	public void update(int delta) {
		// Example: speed 90 with delta 16 adds 1.44 degrees.
		rotation += rotationSpeed * delta / 1000;
		
		if (rotation > 360) {
			rotation = rotation - 360;
		}
		else if(rotation < 0) {
			rotation = rotation + 360;
		}
		
	}
	public void draw(GL2GameSurfaceRenderer renderer) {
		
		this.vertexBuffer.position(0);
        // Vertices are interleaved in groups of 5 floats (20 bytes): 3 position floats, then 2
        // texture coordinates starting at float 3.
        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);
        this.vertexBuffer.position(3);
        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 20, this.vertexBuffer);

        Matrix.setIdentityM(renderer.m_fIdentity, 0);
        // x and y are negated before translating, and z is set to 1.
        Matrix.translateM(renderer.m_fIdentity, 0, -this.x, -this.y,  1f);
        // Apply overall rotation
        Matrix.rotateM(renderer.m_fIdentity, 0 , rotation, 0, 0, 1);
        

        // The matrix multiplication order is reversed.
        // i.e. Translate * Rotate * Scale. If it was in reverse order, the translation will be re-scaled.
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
        Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);
        GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
        
        GLES20.glUniform1f(renderer.iAlpha, alpha);
        
        
		
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        
        GLES20.glUniform1i(renderer.iTexLoc, 0);
        // The 6 indices draw the quad as two triangles, using the texture bound on unit 0.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, this.drawListBuffer);
        
        
        
	}
	
	
	/**
	 * Deletes the texture and drops both buffers; draw fails after this because vertexBuffer is
	 * null.
	 */
	public void destroy() {
		this.unloadTexture();
		this.vertexBuffer = null;
		this.drawListBuffer = null;
	}
	
}
