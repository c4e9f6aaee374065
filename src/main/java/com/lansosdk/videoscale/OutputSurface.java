/*
 * Turns decoded frames into GLES draws. The constructor must run with an EGL context current,
 * because it creates the texture there. onFrameAvailable, which may arrive on another thread, sets
 * a flag under mFrameLock. awaitNewImage waits on that flag and clears it before latching the
 * frame. changeFragmentShader must run before drawImage, which samples the latched texture through
 * the SurfaceTexture's transform.
 */
package com.lansosdk.videoscale;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * SurfaceTexture on an external GLES texture, made in the current EGL context: the decoder renders
 * into getSurface(), awaitNewImage() latches its next frame and drawImage() draws that frame over
 * the whole current surface with the fragment shader given to changeFragmentShader (which reads
 * the varying textureCoordinate and the sampler sTexture).
 */
public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {

	/**
	 * Positions pass through unchanged, and texture coordinates are mapped through uSTMatrix, so
	 * the fragment shader gets coordinates already corrected for the frame.
	 */
	private static final String VERTEX_SHADER = "uniform mat4 uSTMatrix;\n"
			+ "attribute vec4 aPosition;\n" + "attribute vec4 aTextureCoord;\n"
			+ "varying vec2 textureCoordinate;\n" + "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  textureCoordinate = (uSTMatrix * aTextureCoord).xy;\n" + "}\n";
	/** x, y, u, v of a full-screen strip. */
	private static final float[] VERTICES = { -1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1 };

	/**
	 * A direct buffer in native order, so GLES can read it; its position is moved to 0 or 2 before
	 * each attribute pointer is set.
	 */
	private final FloatBuffer mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTICES);
	private final float[] mSTMatrix = new float[16];
	private final Object mFrameLock = new Object();
	/**
	 * Guarded by mFrameLock; true means a frame has arrived that awaitNewImage has not yet
	 * consumed.
	 */
	private boolean mFrameAvailable;
	private final int mTextureId;
	private int mProgram;
	private final SurfaceTexture mSurfaceTexture;
	private final Surface mSurface;

	public OutputSurface() {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		mTextureId = textures[0];
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		mSurfaceTexture = new SurfaceTexture(mTextureId);
		mSurfaceTexture.setOnFrameAvailableListener(this);
		mSurface = new Surface(mSurfaceTexture);
	}

	public Surface getSurface() {
		return mSurface;
	}

	public void changeFragmentShader(String fragmentShader) {
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(mProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
		GLES20.glLinkProgram(mProgram);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/** Waits up to 500 ms for the decoder's next frame; no frame in that time is an error. */
	public void awaitNewImage() {
		synchronized (mFrameLock) {
			if (!mFrameAvailable) {
				try {
					// Waits only once: a timeout, or a wake-up with no frame, ends in the check
					// below.
					mFrameLock.wait(500);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				if (!mFrameAvailable) {
					throw new RuntimeException("frame wait timed out");
				}
			}
			// Cleared before the latch so the next frame's callback can set it again.
			mFrameAvailable = false;
		}
		// Called outside the lock so the frame callback is never held up by it; it works on the
		// context current on this thread.
		mSurfaceTexture.updateTexImage();
	}

	public void drawImage() {
		mSurfaceTexture.getTransformMatrix(mSTMatrix);
		GLES20.glUseProgram(mProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
		int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
		int coord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
		mVertices.position(0);
		// A stride of 16 bytes is four floats per vertex; positions start at float 0 and texture
		// coordinates at float 2.
		GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mVertices);
		GLES20.glEnableVertexAttribArray(position);
		mVertices.position(2);
		GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 16, mVertices);
		GLES20.glEnableVertexAttribArray(coord);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false,
				mSTMatrix, 0);
		// Four vertices drawn as a strip make two triangles covering clip space from -1 to 1.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (mFrameLock) {
			mFrameAvailable = true;
			mFrameLock.notifyAll();
		}
	}

	public void release() {
		mSurface.release();
		mSurfaceTexture.release();
		GLES20.glDeleteProgram(mProgram);
	}
}
