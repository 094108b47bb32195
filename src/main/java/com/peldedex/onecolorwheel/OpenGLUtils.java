package com.peldedex.onecolorwheel;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * GL helpers shared by every screen and component. They must run on the GL thread.
 */
public class OpenGLUtils {
	private static final String TAG = "OpenGLUtils";

	/**
	 * Compiles both shaders and links them; returns the program id, or 0 when either step fails.
	 */
	public static int LoadProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
		if (vertexShader == 0 || fragmentShader == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0) {
			Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	/**
	 * Uploads the bitmap as a 2D texture with linear filtering, clamped at the edges. recycle
	 * frees the bitmap afterwards; callers that reuse theirs pass false.
	 */
	public static int LoadTexture(Bitmap bitmap, boolean recycle) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (recycle) {
			bitmap.recycle();
		}
		return textures[0];
	}

	/**
	 * A quad from (left, top) to (right, bottom) in game units, as 4 vertices of x, y, z, u, v
	 * with the coordinates negated like every hand-written quad; u is 1 at right and v is 1 at
	 * bottom. Callers pass the bottom (the height, from 0) before the right (the width).
	 */
	public static FloatBuffer createVertexBuffer(float left, float top, float bottom, float right) {
		float[] vertices = {
				-right, -top, 0.0f, 1.0f, 0.0f,
				-right, -bottom, 0.0f, 1.0f, 1.0f,
				-left, -bottom, 0.0f, 0.0f, 1.0f,
				-left, -top, 0.0f, 0.0f, 0.0f,
		};
		FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(vertices).position(0);
		return buffer;
	}

	/**
	 * The indices 0, 1, 2, 0, 2, 3 that draw a quad as two triangles.
	 */
	public static ShortBuffer createDrawListBuffer() {
		short[] drawOrder = {0, 1, 2, 0, 2, 3};
		ShortBuffer buffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(drawOrder).position(0);
		return buffer;
	}
}
