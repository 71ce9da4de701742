/*
 * Decodes one H.264 buffer and renders the resulting frame onto the given Surface. An AVC decoder
 * is created lazily at 1920x1080 on the first decode and reused; each decodeH264 queues the whole
 * buffer marked end of stream, polls until one output buffer appears, renders it if non-empty,
 * then flushes so the next call starts fresh. cancelDecodeH264 can stop the polling from another
 * thread, and release frees the decoder.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class UIMediaCodec {
	
	private MediaCodec mDecoder = null;
	private Surface mSurface = null;
	/**
	 * Volatile because cancelDecodeH264 writes it without the lock while a decode polls it.
	 */
	private volatile boolean mCancel = false;
	private int mWidth = 1920;
	private int mHeight = 1080;
	
	public UIMediaCodec(Surface surface) {
		mSurface = surface;
	}
	
	public void release() {
		releaseDecoder();
	}
	
	private synchronized void createDecoder() {
		if (mDecoder != null)
		{
			return;
		}
		Log.e("UIMediaCodec", "create decoder");
		try {
			mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
			MediaFormat format = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);
			mDecoder.configure(format, mSurface, null, 0);
			mDecoder.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (mDecoder != null)
			{
				mDecoder.release();
				mDecoder = null;
			}
		}
	}

	private synchronized void releaseDecoder() {
		if (mDecoder != null)
		{
			mDecoder.stop();
			mDecoder.release();
			mDecoder = null;
			Log.e("UIMediaCodec", "release decoder");
		}
	}

    public int decodeH264File(File file) throws InterruptedException {
    	FileInputStream stream = null;
    	try
    	{
        	stream = new FileInputStream(file);
        	// Only what one read returns, at most 1 MiB, is decoded; an empty file reads -1 and
        	// returns -1.
        	byte[] buffer = new byte[1024 * 1024];
        	int count = stream.read(buffer);
        	if (count < 0)
        	{
        		return -1;
        	}
        	return decodeH264(buffer, 0, count);
    	} catch (IOException e)
    	{
    		e.printStackTrace();
    	} finally
    	{
    		if (stream != null)
    		{
    			try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    	return -1;
    }
    
    // A negative retry count keeps waiting for an input buffer until cancelled.
    private int queueInput(byte[] buffer, int offset, int length, int flag, int retries)
    		throws InterruptedException {
    	int i = 0, inputIndex = -1;
    	while (i < retries || retries < 0)
    	{
    		if (mCancel)
    		{
    			return -1;
    		}
    		// A zero timeout makes this a non-blocking poll; the 1 ms sleep paces the loop.
    		inputIndex = mDecoder.dequeueInputBuffer(0);
    		if (inputIndex >= 0)
    		{
    			if (buffer != null)
    			{
    				ByteBuffer inputBuffer = mDecoder.getInputBuffers()[inputIndex];
    				inputBuffer.clear();
    				inputBuffer.put(buffer, offset, length);
    			}
    			mDecoder.queueInputBuffer(inputIndex, 0, length, 0, flag);
    			return inputIndex;
    		}
    		else
    		{
    			Thread.sleep(1);
    			i ++;
    		}
    	}
    	return inputIndex;
    }
    
    public synchronized int decodeH264(byte[] buffer, int offset, int length)
    		throws InterruptedException {
    	// Reset at entry, so a cancel issued before this call starts is dropped.
    	mCancel = false;
        if (mDecoder == null)
        {
        	createDecoder();
        }
        if (mDecoder == null)
        {
        	return -1;
        }
        long queueStartTime = System.currentTimeMillis();
        Log.e("MediaCode", "queue input start");
        // The return value is ignored; if cancelled during queueing, the output loop below also
        // sees the flag and returns -1.
        queueInput(buffer, offset, length, MediaCodec.BUFFER_FLAG_END_OF_STREAM, -1);
        Log.e("MediaCode", "queue input ended cost = " + (System.currentTimeMillis() - queueStartTime));
        
        Log.e("MediaCode", "queue output start");
        int outputIndex = -1;
        while (!mCancel)
        {
        	long outputStartTime = System.currentTimeMillis();
        	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        	// Negative results, such as try-again or format and buffer change notices, all just
        	// sleep and retry.
        	outputIndex = mDecoder.dequeueOutputBuffer(info, 0);
        	if (outputIndex >= 0)
        	{
        		boolean render = info.size > 0;
        		mDecoder.releaseOutputBuffer(outputIndex, render);
        		// Flushing clears the end-of-stream state so the started decoder can take the next
        		// buffer without a restart.
        		mDecoder.flush();
        		Log.e("MediaCode", "queue output ended cost = " + (System.currentTimeMillis() - outputStartTime));
                // 0 means a frame was rendered; an empty buffer, such as a bare end-of-stream
                // marker, gives -1.
                return render ? 0 : -1;
        	}
        	else
        	{
    			Thread.sleep(1);
        	}
        }
        return -1;
    }
    
    public void cancelDecodeH264() {
    	mCancel = true;
    }

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		releaseDecoder();
	}
}
