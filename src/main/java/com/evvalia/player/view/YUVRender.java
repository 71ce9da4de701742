/*
 * Renders YUV frames for a GL producer thread: it uploads the three latest planes as textures and
 * draws a square over the viewport. init builds the program, sets the viewport and creates the
 * vertex buffers. updateYUVData stores the planes, and drawFrame draws only after init has run and
 * all three planes are set.
 */
package com.evvalia.player.view;

import android.opengl.GLES20;

import java.nio.ByteBuffer;

public class YUVRender implements GLProducerThread.GLRenderer {
	private GLProgram mProgram = null;
	/**
	 * -1 means not set; the video size stays -1 until the first complete frame arrives.
	 */
	private int mVideoWidth = -1;;
	private int mVideoHeight = -1;;
	private int mScreenWidth = -1;;
	private int mScreenHeight = -1;;
	
	private byte[] mYData;
	private byte[] mUData;
	private byte[] mVData;
	
	public YUVRender(int screenWidth, int screenHeight) {
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}
	
	@Override
	public void init() {
        mProgram = new GLProgram(0);
		if (mProgram.isProgramBuilt() == false) {
			mProgram.buildProgram();
		}
		// Sizes of zero or less leave the viewport alone until onSizeChanged sets it.
		if (mScreenWidth > 0 && mScreenHeight > 0) {
			GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);
		}
		mProgram.createBuffers(GLProgram.squareVertices);
	}

	@Override
	public void drawFrame() {
		if (mYData != null && mUData != null && mVData != null && mProgram != null) {
			// Wrapping shares the arrays without copying them, so each draw uploads the current
			// contents.
			ByteBuffer byteY = ByteBuffer.wrap(mYData);
			ByteBuffer byteU = ByteBuffer.wrap(mUData);
			ByteBuffer byteV = ByteBuffer.wrap(mVData);
			mProgram.buildTextures(byteY, byteU, byteV, mVideoWidth, mVideoHeight);
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
	        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	        mProgram.drawFrame();
		}
	}

	public void updateYUVData(byte[] y, byte[] u, byte[] v, int videoWidth, int videoHeight) {
		// A frame with any null plane is ignored, and the previous frame stays in place.
		if (y != null && u != null && v != null) {
			mYData = y;
			mUData = u;
			mVData = v;
			mVideoWidth = videoWidth;
			mVideoHeight = videoHeight;
		}
	}
	
	@Override
	public void onSizeChanged(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
		// Unlike init, this sets the viewport with no check on the size, and it must run on the
		// thread that holds the GL context.
		GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);
	}

	@Override
	public void destroy() {
        
	}

}
