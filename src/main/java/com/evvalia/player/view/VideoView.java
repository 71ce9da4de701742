/*
 * Renders YUV video frames on a TextureView using a background thread that owns the EGL context.
 * The view registers itself as its own SurfaceTextureListener and passes each callback on to a
 * client listener. Destroying the surface also stops the render thread. The render thread sets up
 * EGL once the view's surface becomes available, then loops: it waits on a shared monitor, and
 * after each wake-up it draws the frame arrays most recently stored by updateYUV. Call
 * startRenderThread before updateYUVData, because frames sent while no thread exists are dropped.
 */
package com.evvalia.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.evvalia.player.opengl.EGLManager;
import com.evvalia.player.opengl.OpenGLYUVProgram;

import java.lang.ref.WeakReference;

public class VideoView extends TextureView implements  TextureView.SurfaceTextureListener{
	/**
	 * Monitor that callers and the render loop wait and notify on. exitRenderThread sets the exit
	 * flag and notifies while holding this monitor, so a loop waiting on it wakes and sees the
	 * flag.
	 */
	private static class RenderManager {  
        public RenderManager() {}

        public synchronized void exitRenderThread(RenderThread thrd) {  
            thrd.mThreadExited = true;  
            notifyAll();  
        }  
	}
	
	private static class RenderThread extends Thread {
		/**
		 * Each thread has its own instance, so updateYUV and cancel only wake this thread's loop.
		 */
		private final RenderManager sRenderManager = new RenderManager();
		/**
		 * Weak reference, so the thread does not keep the view alive; when get() returns null, EGL
		 * setup is skipped.
		 */
		private WeakReference<TextureView> mTextureViewRef = null;
		/**
		 * Volatile, so the loop and the availability poll see cancel() from another thread without
		 * taking a lock.
		 */
		private volatile boolean mThreadExited = false;
		private EGLManager mEGLManager = null;
		private OpenGLYUVProgram mYUVProgram = null;
		
		private int mYUVWidth = 0;
		private int mYUVHeight = 0;
	    private byte[] mYData = null;
	    private byte[] mUData = null;
	    private byte[] mVData = null;
	    
		public RenderThread(TextureView view) {
			mTextureViewRef = new WeakReference<TextureView>(view);
		}
	    
		/**
		 * The arrays are stored by reference, so later changes by the caller show up in the next
		 * draw. The data is written under this thread's lock, which the draw step also holds; the
		 * notify happens under the monitor the loop waits on.
		 */
		public void updateYUV(byte[] y, byte[] u, byte[] v, int width,
				int height) {
			synchronized (this) {
				mYUVWidth = width;
				mYUVHeight = height;
				mYData = y;
				mUData = u;
				mVData = v;
			}
			synchronized (sRenderManager) {
				sRenderManager.notifyAll();
			}
		}
		
		/**
		 * After being woken, the loop still draws once more, then ends at its while check.
		 */
		public void cancel() {
			sRenderManager.exitRenderThread(this);
		}
		
		private void runImpl () throws InterruptedException {
			while (mThreadExited == false) {
				TextureView view = mTextureViewRef.get();
				if (mEGLManager == null && view != null) {
					// Polls every 1 ms until the surface exists or the thread is cancelled.
					while (view.isAvailable() == false && mThreadExited == false) {
						sleep(1);
					}
					// Checked again because the poll may have ended through cancellation rather
					// than availability.
					if (view.isAvailable()) {
						mEGLManager = new EGLManager(view.getSurfaceTexture());
						mEGLManager.createEGL();
					}
				}
				
				if (mYUVProgram == null) {
					mYUVProgram = new OpenGLYUVProgram();
				}
				
				// wait until a new frame arrives or the thread is cancelled
				synchronized (sRenderManager) {
					sRenderManager.notifyAll();
					// Blocks until updateYUV or exitRenderThread notifies; a frame notification
					// sent while the thread is drawing is not remembered.
					if (mThreadExited == false) {
						sRenderManager.wait();
					}
				}
				
				// Holding the same lock as updateYUV means the arrays and size drawn all come from
				// one call.
				synchronized (this) {
					if (mEGLManager != null) {
						mEGLManager.makeCurrent();
					}
					
					if (mYUVProgram != null) {
						mYUVProgram.updateYUV(mYData, mUData, mVData, mYUVWidth, mYUVHeight);
						mYUVProgram.draw();
					}
				
					if (mEGLManager != null) {
						mEGLManager.swapBuffer();
					}
				}
			}
		}
		
		@Override
		public void run() {
			// An interrupt during sleep or wait ends the loop; the finally block still marks the
			// thread exited.
			try {
				runImpl();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				sRenderManager.exitRenderThread(this);
			}
		}
	}
	
	private RenderThread mRenderThread = null;
	private SurfaceTextureListener mSurfaceTextureListener = null;
	public void clear() {
		
	}
	
	public VideoView(Context context) {
		this(context, null);
	}
	
	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Must call the superclass, because this class's override only stores the client listener
		// and does not register it.
		super.setSurfaceTextureListener(this);
	}
	
	@Override
    public void setSurfaceTextureListener(SurfaceTextureListener listener) {
		mSurfaceTextureListener = listener;
    }
	
	/**
	 * Does nothing if a thread is already running, so repeated calls start no second thread.
	 */
	public void startRenderThread() {
		if (mRenderThread == null) {
			mRenderThread = new RenderThread(this);
			mRenderThread.start();
		}
	}
	
	/**
	 * Does not join the thread, which may still be drawing when this returns.
	 */
	public void stopRenderThread() {
		if (mRenderThread != null) {
			mRenderThread.cancel();
			mRenderThread = null;
		}
	}
	
	public void updateYUVData(byte[] y, byte[] u, byte[] v, int width, int height) {
		if (mRenderThread != null) {
			mRenderThread.updateYUV(y, u, v, width, height);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		stopRenderThread();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		if (mSurfaceTextureListener != null) {
			mSurfaceTextureListener.onSurfaceTextureAvailable(surface, width, height);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		if (mSurfaceTextureListener != null) {
			mSurfaceTextureListener.onSurfaceTextureSizeChanged(surface, width, height);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Rendering stops before the client listener runs and before the surface can be released.
		stopRenderThread();
		
		boolean release = false;
		if (mSurfaceTextureListener != null) {
			release = mSurfaceTextureListener.onSurfaceTextureDestroyed(surface);
		}
		
		// The client listener decides whether the view releases the SurfaceTexture; without one,
		// releasing is left to the caller.
		return release;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		if (mSurfaceTextureListener != null) {
			mSurfaceTextureListener.onSurfaceTextureUpdated(surface);
		}
		
	}
	
}
