/*
 * Renders a string as a row of textured quads, one per character, each texture taken from itextIDs
 * at the character's index in textureMap. Alignment of the x and y anchor works as in the
 * non-offset view: arrangeDrawTextureList and calculateDrawPosition recompute textureDrawIDs,
 * width, drawX and drawY whenever text, textures, position or scale change. The difference is that
 * the extra translation in draw comes from transformedPosX and transformedPosY fixed per instance,
 * rather than from a shared static position. These offsets and ballNum travel through
 * getDataBundle and the Bundle constructor alongside position, scale, alpha and text.
 */
package com.peldedex.onecolorwheel.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;
import com.peldedex.onecolorwheel.OpenGLUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class OffsetDecoratedCharacterView {
	
	/**
	 * hAlign uses LEFT, CENTER or RIGHT and vAlign uses TOP, BOTTOM or CENTER; other values leave
	 * drawX or drawY at its previous value.
	 */
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_BOTTOM = 4;
	public static final int ALIGN_CENTER = 5;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
		
	private static final String TAG = "OffsetDecoratedCharacterView";
	
	private FloatBuffer vertexBuffer;
	private ShortBuffer drawListBuffer;
	
	private int graphicWidth;
	private int graphicHeight;
	private String textureMap;
    private int[] itextIDs;
	private int[] textureDrawIDs;
    public float x = 0;
    public float y = 0;
    private float scale = 1f;
	public float alpha = 1.0f;
	
	private int hAlign = ALIGN_LEFT;
	private int vAlign = ALIGN_TOP;
	
	private String value = "";
	private float width = 0;
	
	private float drawX=0;
	private float drawY = 0;
	/**
	 * Stored from the constructor or Bundle and written back by getDataBundle; draw does not read
	 * it.
	 */
	public int ballNum=2;

	/**
	 * Offsets subtracted in draw after alignment; there is no setter, so they change only by
	 * building a new instance.
	 */
	private float transformedPosX;

	private float transformedPosY;

	public OffsetDecoratedCharacterView(GL2GameSurfaceRenderer renderer,float x,float y,String value,String textureMap,int[] textureIDS,
			int textureWidth,int textureHeight,int graphicWidth,int graphicHeight,int hAlign,int vAlign,float transformedPosX, float transformedPosY,int ballNum) {
		Log.d(TAG,"DecoratedCharacterView created");
		this.x = x;
		this.y = y;
		this.value = value;
		this.transformedPosX=transformedPosX;
		this.transformedPosY=transformedPosY;
		this.ballNum=ballNum;
		init(renderer,textureMap, textureIDS, textureWidth, textureHeight, 
				graphicWidth, graphicHeight,hAlign,vAlign);
	}
			
	/**
	 * Restores every key getDataBundle writes, including the offsets, ballNum, scale and alpha
	 * that the other constructor leaves at defaults or takes as arguments.
	 */
	public OffsetDecoratedCharacterView(GL2GameSurfaceRenderer renderer,Bundle bundle,String textureMap,int[] textureIDS,
			int textureWidth,int textureHeight,int graphicWidth,int graphicHeight,int hAlign,int vAlign) {
		x = bundle.getFloat("x");
		y = bundle.getFloat("y");
		scale = bundle.getFloat("scale");
		alpha = bundle.getFloat("alpha");
		value = bundle.getString("value");
		transformedPosX=bundle.getFloat("transformedPosX");
		transformedPosY=bundle.getFloat("transformedPosY");
		ballNum=bundle.getInt("ballNum");
		init(renderer,textureMap, textureIDS, textureWidth, textureHeight, 
				graphicWidth, graphicHeight,hAlign,vAlign);
	}
	
	public void init(GL2GameSurfaceRenderer renderer,String textureMap,int[] textureIDS,int textureWidth,int textureHeight,int graphicWidth,int graphicHeight,int hAlign,int vAlign) {
		this.graphicWidth = graphicWidth;
		this.graphicHeight = graphicHeight;
		this.hAlign = hAlign;
		this.vAlign = vAlign;
		this.itextIDs = textureIDS;
		this.textureMap = textureMap;					
		// One quad shared by all characters and moved per character by the matrix in draw.
		vertexBuffer = OpenGLUtils.createVertexBuffer(0, 0, textureHeight, textureWidth);		
		drawListBuffer = OpenGLUtils.createDrawListBuffer();		
		// Must come last: it reads textureMap, itextIDs, graphicWidth and both alignments set just
		// above.
		arrangeDrawTextureList();
	}
 		
	public Bundle getDataBundle () {
		Bundle b = new Bundle();
		b.putFloat("x", x);
		b.putFloat("y", y);
		b.putFloat("scale", scale);
		b.putFloat("alpha", alpha);
		b.putString("value", value);
		b.putFloat("transformedPosX", transformedPosX);
		b.putFloat("transformedPosY", transformedPosY);
		b.putInt("ballNum", ballNum);
		return b;
	}
	
	public float getX() {
		return this.x;
	}
	
	public void setX(float value) {
		this.x = value;		
		calculateDrawPosition();
	}
	
	public float getY() {
		return this.y;
	}
	
	public void setY(float value) {
		this.y = value;	
		calculateDrawPosition();
	}
	
	public float getScale() {
		return this.scale;
	}
	
	public void setScale(float value) {
		this.scale = value;	
		calculateDrawPosition();
	}
		
	public String getValue() {
		return value;
	}
	
	public boolean setValue(String value) {
		boolean changed = false;
		// Reference comparison: an equal but distinct String still rebuilds the texture list and
		// returns true.
		if (this.value != value) { 
			this.value = value;	
			changed = true;		
			arrangeDrawTextureList();			
		}
		return changed;
	}
 	
	public void setTextureIds(int[] value) {
		this.itextIDs = value;	
		arrangeDrawTextureList();
	}
		
	private void arrangeDrawTextureList() {
		int valueLength = value.length();
		textureDrawIDs = new int[valueLength];
		int index;
		for (int i = 0; i < valueLength; i++) {
			// Each character must exist in textureMap; a missing one yields -1 and the lookup
			// throws, and duplicates in the map resolve to the first occurrence.
			index = textureMap.indexOf(value.charAt(i));
			textureDrawIDs[i] = itextIDs[index];			
		}
		
		// Width ignores scale here; "45" with graphicWidth 30 gives 60.
		width = graphicWidth*valueLength;	
		calculateDrawPosition();

	}

		
	private void calculateDrawPosition() {
		switch (hAlign) {
			case ALIGN_LEFT:
				drawX = x;
				break;		
			case ALIGN_CENTER:
				// Example: x 100, width 60, scale 2 gives drawX 100 - 60 = 40.
				drawX = x-width*scale/2;				
				break;		
			case ALIGN_RIGHT:
				drawX = x-width*scale;				
				break;		
		}
		
		switch (vAlign) {
			case ALIGN_TOP:
				drawY = y;
				break;
			case ALIGN_BOTTOM:
				drawY = y-graphicHeight*scale;
				break;
			case ALIGN_CENTER:
				// Vertical centring: y 200, graphicHeight 40, scale 1 gives drawY 180.
				drawY = y-graphicHeight*scale/2;
				break;
		}		
	}
	

	
	private int getNthDigit(int number, int base, int n) {
        return  (int)((number / (Math.pow(base,n-1))) % base);
	}
	
	public void draw(GL2GameSurfaceRenderer renderer) {
		GLES20.glUniform1f(renderer.iAlpha,alpha );
		// An empty value skips the loop, so only the alpha uniform is set.
		for (int i = 0; i < textureDrawIDs.length; i++) {			
	        vertexBuffer.position(0);
	        GLES20.glVertexAttribPointer(renderer.iPosition, 3, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
	        // Pass in the texture information
	        vertexBuffer.position(3);
	        GLES20.glVertexAttribPointer(renderer.iTexCoords, 2, GLES20.GL_FLOAT, false, 4 * 5, vertexBuffer);
            
	        Matrix.setIdentityM(renderer.m_fIdentity, 0);
            // Character i is shifted graphicWidth*i*scale from drawX and both axes are negated
            // together with the stored offsets; drawX 40, i 2, width 30, scale 2 and
            // transformedPosX 10 give an x term of -(160) - 10 = -170.
            Matrix.translateM(renderer.m_fIdentity, 0, -(drawX+(graphicWidth*i*scale))-transformedPosX, (-transformedPosY)-drawY, 1.0f);		        		
        	Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fViewMatrix, 0, renderer.m_fIdentity, 0);
    		Matrix.multiplyMM(renderer.m_fVPMatrix, 0, renderer.m_fProjMatrix, 0, renderer.m_fVPMatrix, 0);		        		
    		// Scale multiplies the already combined projection-view matrix, with z scaled to 0.
    		Matrix.scaleM(renderer.m_fVPMatrix, 0, scale, scale, 0);	
    		// Apply the projection and view transformation		
    		GLES20.glUniformMatrix4fv(renderer.iVPMatrix, 1, false, renderer.m_fVPMatrix, 0);
            
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureDrawIDs[i]);
            // Sampler uses texture unit 0, which the caller is expected to have made active.
            GLES20.glUniform1i(renderer.iTexLoc, 0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES,6, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
		}
	
    }
	
	public void destroy() {
		// After this, draw throws on the null references; the texture ids were supplied by the
		// caller and are not deleted here.
		textureDrawIDs = null;
		vertexBuffer = null;
		drawListBuffer = null;
	}


}
