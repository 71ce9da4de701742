/*
 * Decodes H.264 frames that arrive as byte arrays with a four-byte start code, using a MediaCodec
 * that renders into a CodecOutputSurface, and returns each rendered frame as an RGBA byte array at
 * the output resolution. The order of calls is: initDecoderWidthAndHeightCallback stores the
 * sizes, then decodeVideoCallback is called once per frame, then destroy. The first
 * decodeVideoCallback creates the decoder and surface. Each later call runs checkFilter to update
 * the overlay mix, then decodeVideo queues one input and takes at most one output. The shared
 * mFrameCount drives the title fade, and mTitleOn and mTailOn decide which overlay mix applies.
 */
package com.evvalia.player.decodevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**	用法：									<br>
 * 															<br>
 * initDecoderWidthAndHeightCallback( int inWidth, int inHeight,	<br>
 * 					int outWidth, int outHeight );   // 得到输入分辨率、输出分辨率 <br>
 * 													            <br>
 * decodeVideoCallback( byte mediaCodecData[] );   		// x n		<br>
 * 															<br>
 * destroy();   						 					// x 1	<br>
 * 															<br>
 * 注：decoder 在第一次 decodeVideoCallback 时初始化.							<br>
*/
public class DecodeVideo {
	private static final String TAG = "DecodeVideo";
	
	// mediacodec
	private final int TIMEOUT_USEC = 300000;
	/**
	 * Timeouts are in microseconds. Output waits only 3 ms, while input (TIMEOUT_USEC) may wait up
	 * to 300 ms.
	 */
	private final int TIMEOUT_USEC_OUT = 3000;
	/**
	 * Evaluated left to right as 1920*1080=2073600, *2=4147200, *1, /2 = 2073600 bytes. This is
	 * the largest input frame decodeVideo accepts.
	 */
	private static final int BYTE_2M_1920_1080 = 1920 * 1080 * 2 * 1/2;
	private int mInWidth;
	private int mInHeight;
	private int mOutWidth;
	private int mOutHeight;
	/**
	 * Counts frames rendered since the last decoder init. It is reset in decodeVideoCallback, not
	 * in destroy.
	 */
	private int mFrameCount;
	private MediaCodec mVideoDecoder = null;
	/**
	 * Fetched once after start(). Indexed by the index that dequeueInputBuffer returns.
	 */
	private ByteBuffer[] mDecoderInputBuffers = null;
	
	// texture listener
	public CodecOutputSurface mCodecOutputSurface = null; 
	
	// texture filter
	private final float PERCENT_MAX_TITLE = 1f;
	private final float PERCENT_MAX_TAIL = 1f;
	/**
	 * Passed to setColorMatrix before every frame, so a change takes effect on the next decode.
	 */
	private int mFilter;
	public static final int BLEND_TYPE_HOLD = 1;
	public static final int BLEND_TYPE_GRADUAL = 2;
	private Bitmap mTitleBitmap;
	private Bitmap mTailBitmap;
	private boolean mTitleOn;
	private boolean mTailOn;
	private int mTitleType;
	/**
	 * Number of frames the title lasts. In hold mode it is full strength until mFrameCount reaches
	 * this value.
	 */
	private int mTitleFrame;
	/**
	 * Amount the mix drops per frame in gradual mode; it equals 1/framesNum.
	 */
	private float mPercentStep;
	

	/**
	 * Overlay colour handed to the surface. setTitle and setTail replace it with the array they
	 * receive.
	 */
	private int mRgb[] = { 233, 129, 39 };
	private Context mContext;
	
	public DecodeVideo( Context context ) {
		super();
		mContext = context;
		mTitleOn = false;
		mTailOn = false;
	}
	
	/**
	 * After this the sizes are zero and mContext is null, so the sizes must be set again before
	 * decoding. setTail will then fail, because reading the asset throws and the error is caught.
	 */
	public void destroy() {
		releaseCodecOutputSurface();
		releaseDecoder();
		
		if( mTitleBitmap != null ) {
			mTitleBitmap.recycle();
			mTitleBitmap = null;
		}
		if( mTailBitmap != null ) {
			mTailBitmap.recycle();
			mTailBitmap = null;
		}
		mFilter = 0;
		mContext = null;
		mInWidth = 0;
		mInHeight = 0;
		mOutWidth = 0;
		mOutHeight = 0;
	}
	
	private void releaseCodecOutputSurface() {
		if( mCodecOutputSurface != null ) {
			try {
				mCodecOutputSurface.release();
			} catch( Exception e ) {} 
			mCodecOutputSurface = null;
		}
	}
	
	/**
	 * stop and release each have their own try, so a failing stop still lets release run.
	 */
	private void releaseDecoder() {
		if( mVideoDecoder != null ) {
			
			try {
				mVideoDecoder.stop();
			} catch( Exception e ) {}
			try {
				mVideoDecoder.release();
			} catch( Exception e ) {}
			
			mVideoDecoder = null;
		}
	}
	
	/** 初始化 decoder
	 * @return
	*/
	private int initDecoder() { 
		Log.d( TAG, "initDecoder" );
		// Stops and releases any codec left from an earlier init before the field is overwritten.
		releaseDecoder();
		
		try {
			MediaFormat mediaFormat =  MediaFormat.createVideoFormat( "video/avc", mInWidth, mInHeight );
			
			mVideoDecoder = MediaCodec.createDecoderByType( mediaFormat.getString( MediaFormat.KEY_MIME ) );
			if( mVideoDecoder == null ) {
				Log.e( TAG, "decoder create fail!" );
				return -1;
			}
			mediaFormat.setInteger( MediaFormat.KEY_MAX_INPUT_SIZE, 0 );
			
			// The decoder renders into this surface instead of into readable output buffers. That
			// is why decodeVideo reads pixels back from the surface.
			mCodecOutputSurface = new CodecOutputSurface( mOutWidth, mOutHeight );
			
			mVideoDecoder.configure( mediaFormat, mCodecOutputSurface.getSurface(), null, 0 );
			mVideoDecoder.start();
			
		} catch ( Exception e ) {
			e.printStackTrace();
			// Leaving both null on failure makes the next decodeVideoCallback try init again.
			releaseCodecOutputSurface();
			releaseDecoder();
			return -1;
		}
		
		mDecoderInputBuffers = mVideoDecoder.getInputBuffers();
		mVideoDecoder.flush(); 
		return 0; 
	}
	
	
	/** 解码
	 * @param data 如果 == null，表示最后一帧
	 * @return 非 null: 解码成功 		 null: 解码失败
	*/
	private byte[] decodeVideo( byte[] data ) { 
		// Local marker only: 1 means end of stream. When set, BUFFER_FLAG_END_OF_STREAM is queued
		// with no data instead.
		int flags = 0;
		
		if( data == null ) { // 最后一帧
			flags = 1; // 标记为最后一帧
			
		} else {  // [0] == 0x00 &&  [1] == 0x00 &&  [2] == 0x00 &&  [3] == 0x01  && length OK
			// Only frames starting with 00 00 00 01 and no larger than 2073600 bytes pass. A frame
			// with a three-byte start code 00 00 01 is rejected and null is returned.
			if( data[0] != 0 || data[1] != 0 || data[2] != 0 || data[3] != 1 ||  data.length > BYTE_2M_1920_1080 ) { 
				Log.e( TAG, "decode video input data format error!" );
				return null;
			}
		}

		try {
			// If no input buffer frees up within 300 ms, the frame is dropped without a log, but
			// output is still drained below.
			int inIndex = mVideoDecoder.dequeueInputBuffer( TIMEOUT_USEC ); // long timeoutUs
			if( inIndex >= 0 ) {
				if( 1 == flags ) { // 通知解码器：没数据了
					mVideoDecoder.queueInputBuffer( inIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM );
				} else {
					ByteBuffer buffer = mDecoderInputBuffers[ inIndex ]; 
					
					if( buffer != null ) {
						buffer.clear(); 
						buffer.put( data, 0, data.length ); 
						
						// Every frame is queued with presentation time 0.
						mVideoDecoder.queueInputBuffer( inIndex, 0, data.length, 0L, flags ); 
						
					} else {
						Log.e( TAG, "get inputBuffers failed" );
						return null;
					}
				}
			}
		} catch( Exception e ) {
			// Input errors are only logged; the output stage still runs, so an earlier frame can
			// still be returned.
			e.printStackTrace();
		}
		
		// output buffer
		boolean doRender = false;
		try {
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// Only one output is dequeued per call, so output can lag input. A call whose input
			// was accepted can still return null, for example on INFO_TRY_AGAIN_LATER after 3 ms.
			int outIndex = mVideoDecoder.dequeueOutputBuffer( info, TIMEOUT_USEC_OUT ); // long timeoutUs
			switch( outIndex ) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				break; 
				
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:  
				MediaFormat newFormat = mVideoDecoder.getOutputFormat();
				Log.d( TAG, "New format " + newFormat.toString() );
				break;
				
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
				
			default:
				if( outIndex >= 0 ) {  // data 
					// An empty buffer is released without rendering and yields null.
					doRender = (info.size != 0);
					mVideoDecoder.releaseOutputBuffer( outIndex, doRender );  // doRender -> 是否渲染
					
					if ( doRender ) {
						// The buffer must be released with render=true first. Only then does a
						// frame reach the surface to wait on and draw before pixels are read.
						mCodecOutputSurface.awaitNewImage();
						mCodecOutputSurface.drawImage( true );
						
						byte[]译码后的帧数据 = null;
						++mFrameCount;
						
						try { 
							ByteBuffer rgba8888Buffer = mCodecOutputSurface.getRGBAData();
							// Sized at four bytes per output pixel. For 1280x720 that is 3686400
							// bytes; if the surface buffer holds fewer, get throws, the error is
							// caught and null is returned.
							译码后的帧数据 = new byte[ mOutWidth * mOutHeight * 4 ];
							rgba8888Buffer.get( 译码后的帧数据 );
							return 译码后的帧数据;
							
						} catch( Exception e ) {
							e.printStackTrace();
						}
					
					} else {
						Log.e( TAG, "info size = 0" );
					}
				}
				break;
			}
		} catch( Exception e ) {
			e.printStackTrace();
		}
		
		// Reached for format and buffer changes, timeouts, empty buffers and errors.
		return null;
	}
	
	
	
	/*******************************************************
	 * 外部调用
	******************************************************/
	/** 设定编码分辨率、输出分辨率
	 * @param inWidth		编码分辨率
	 * @param inHeight		
	 * @param outWidth		输出分辨率
	 * @param outHeight
	 * @return
	*/
	public int initDecoderWidthAndHeightCallback( // 初始化第一步
			int inWidth, 
			int inHeight, 
			int outWidth, 
			int outHeight ) {
		
		// Only stores values. They are used when the decoder is next created, so changing them
		// while a decoder exists has no effect until destroy.
		mInWidth = inWidth;
		mInHeight = inHeight;
		mOutWidth = outWidth;
		mOutHeight= outHeight;
		
		return 0;
	}
	
	/** 获取到编码的 width
	 * @return
	*/
	public int getInWidth() {
		return mInWidth;
	}
	
	/** 获取到编码的 height
	 * @return
	*/
	public int getInHeight() {
		return mInHeight;
	}
	
	/** 获取到输出的 width
	 * @return
	*/
	public int getOutWidth() {
		return mOutWidth;
	} 

	/** 获取到输出的 height
	 * @return
	*/
	public int getOutHeight() {
		return mOutHeight;
	}
	
	public void flushDecoderBuffer() {
		if( mVideoDecoder != null ) {
			// Discards pending input and output. The cached input buffer array stays in use
			// afterwards.
			mVideoDecoder.flush();	
		}
	}
	
	/** 解码摄像机返回来的数据
	 * @param data
	 * @return
	*/
	public byte[] decodeVideoCallback( byte[] data ) { // 送1帧出去译, 返回译码后的 rgba 
		// Lazy init on the first frame, and again after destroy or a failed init.
		if( mVideoDecoder == null ) {
			if( initDecoder() != 0 ) {
				return null;
			}
			mFrameCount = 0;
			mCodecOutputSurface.initFilter();
			
			{ // set texture
				float percent;
				// If setTitle was not called, a blank transparent bitmap is used with mix 0, and
				// both overlays are switched off. A tail set before the first frame is dropped
				// here. A title set earlier starts at mix 1.
				if( mTitleBitmap == null ) {
					percent = 0f;
					mFilter = 0;
					
					mTitleOn = false;
					mTailOn = false;
					
					mTitleBitmap = createTitleBitmap( mOutWidth, mOutHeight, null );
				} else {
					percent = 1f;
				}
				mCodecOutputSurface.setBitmap( mTitleBitmap );
				mCodecOutputSurface.setMixPercent( percent );
				mCodecOutputSurface.setRgb( mRgb );
			}
		}
		
		// Runs before decodeVideo, so the mix for a frame is computed from the count before
		// decodeVideo increments it.
		checkFilter();
		
		byte[] ret = decodeVideo( data );
		
		return ret;
	}
	
	/** 设置标题
	 * @param framesNum		标题维持几个帧
	 * @param titleType		BLEND_TYPE_HOLD 便是用 percent == 1 做 texture，BLEND_TYPE_GRADUAL 表示标题文字渐变
	 * @param title			标题字符串（除去title 是不会滤镜（color matrix）的，但这里没做限制，视需求而定）
	 * @param rgb			颜色
	 * @return 设置成功/失败
	*/
	public boolean setTitle( int framesNum, int titleType, String title, int[] rgb ) { 
		if( title == null ) {
			return false;
		}
						
		mTitleOn = true;
		
		mTitleType = titleType;
		mTitleFrame = framesNum;
		mRgb = rgb;
		// For framesNum 25 the step is 0.04. The new bitmap reaches the surface only during
		// decoder init; it is not pushed here as setTail does.
		mPercentStep = 1f / (float)framesNum;
		
		mTitleBitmap = createTitleBitmap( mOutWidth, mOutHeight, title );
		if( mTitleBitmap == null ) {
			mTitleOn = false;
			return false;
		}
		
		return true;
	}
	
	/** 清空标题 bitmap
	*/
	public void clearTitle() {
		mTitleOn = false; 
		// With the bitmap null, the next decoder init builds a blank one.
		mTitleBitmap = null;
	}
	
	/** 设置文字 bitmap
	 * @param tail
	 * @param rgb
	 * @return
	*/
	public boolean setTail( String tail, int[] rgb ) {
		if( tail == null ) {
			return false;
		}
		
		mTailOn = true;
		mRgb = rgb;
		
		mTailBitmap = createTailTextOnBitmap( tail );
		if( mTailBitmap == null ) {
			mTailOn = false;
			return false;
		}
		
		// Pushed at once when the surface exists. It shares the single bitmap slot with the title.
		if( mCodecOutputSurface != null ) {
			mCodecOutputSurface.setBitmap( mTailBitmap ); // txt texture
			mCodecOutputSurface.setMixPercent( PERCENT_MAX_TAIL );
			mCodecOutputSurface.setRgb( mRgb );
		}
		
		return true;
	}
	
	
	public void clearTail() {
		mTailOn = false; 
		mTailBitmap = null;
		if( mCodecOutputSurface != null ) {
			// Hides the overlay at once rather than waiting for the next checkFilter.
			mCodecOutputSurface.setMixPercent( 0f );
		}
	}
	
	/**
	 * 设置滤镜
	 * @param filter
	*/
	public void setFilter( int filter ) {
		mFilter = filter;
	}
	
	/*******************************************************
	 * 内部调用
	******************************************************/
	private void checkFilter() {
		mCodecOutputSurface.setColorMatrix( mFilter );
		
		// An active title takes priority over the tail.
		if( mTitleOn ) { // 设置了 title
			float percent;
			if( mTitleType == BLEND_TYPE_GRADUAL ) {
				// Gradual mode with 25 frames: at count 10 the mix is 1 - 0.4 = 0.6, and at count
				// 25 it is clamped to 0.
				percent = mPercentStep * mFrameCount;
				percent = PERCENT_MAX_TITLE - percent;
				percent = percent <= 0 ? 0 : percent; 	// 递减/渐变的关系,所以会变成负数,限制一下
				mCodecOutputSurface.setMixPercent( percent );
				
			} else {  // hold 保持
				// Hold mode: full mix while mFrameCount < mTitleFrame, then 0.
				percent = PERCENT_MAX_TITLE * (mTitleFrame > mFrameCount ? 1 : 0);
				mCodecOutputSurface.setMixPercent( percent );
			}
			
			if( percent == 0f ) {
				// Once the mix hits 0 the title switches off, and later frames fall through to the
				// tail or zero branch.
				mTitleOn = false; 
			}
		
		} else {
			if( mTailOn ) {
				mCodecOutputSurface.setMixPercent( PERCENT_MAX_TAIL );
			
			} else {
				mCodecOutputSurface.setMixPercent( 0f );
			}
		}
	}
	
	/** 生成图片( 透明背景上写字 )
	 * @param width	
	 * @param height
	 * @param title
	 * @return
	*/
	private Bitmap createTitleBitmap( int width, int height, String title ) {
		Bitmap bitmap = null;
		boolean isErr = false;
		
		try {
			// Sized to the output so it lines up with the decoded frame. If title is null, only
			// the transparent bitmap is returned.
			bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			
			bitmap.setPixel( 0, 0, 0 );
			Canvas canvas = new Canvas( bitmap );
			
			Paint paint = new Paint();
			// Text colour is fixed here. The colour from mRgb is given to the surface separately.
			paint.setColor( 0xffe98221 );
			paint.setStyle( Paint.Style.FILL );
			paint.setTextSize( 40 );
			paint.setTypeface( Typeface.DEFAULT_BOLD );
			paint.setFlags( Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
			paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
			
			if( title != null ) {
				float textLength = paint.measureText( title ); 
				// Centres the text horizontally, with its baseline at half the height. At 1280x720
				// with 200 px of text, x=540 and y=360.
				int x = (int) ( ( width - textLength ) * 0.5f );
				int y = (int) ( height * 0.5f );
				
				canvas.drawBitmap( bitmap, 0f, 0f, paint );  // src, left, top, paint
				canvas.drawText( title, x, y, paint );
			}
			
			canvas.save( Canvas.ALL_SAVE_FLAG );
			canvas.restore();
			
		} catch ( Exception e ) {
			e.printStackTrace();
			isErr = true;
		} finally {
			// Any failure returns null, which setTitle treats as failure.
			if( isErr ) {
				bitmap = null;
			}
		}
		
		
		return bitmap;
	}
	
	/** 生成图片( 背景图片上写字 )
	 * @param tail
	 * @return
	*/
	private Bitmap createTailTextOnBitmap( String tail ) {
		int width = mOutWidth;
		int height = mOutHeight;
		
		Bitmap bitmap = null;
		boolean isErr = false;
		
		try {
			
			// 引用 assets 图片
			InputStream assetStream = mContext.getAssets().open( "xplore.png" );
			Bitmap activityBitmap;
			try {
				activityBitmap = BitmapFactory.decodeStream( assetStream );
			} finally {
				assetStream.close();
			}
			// Scales the background to the output size so it covers the frame exactly.
			if( activityBitmap.getWidth() != width || activityBitmap.getHeight() != height ) { // 缩放到输出分辨率
				activityBitmap = Bitmap.createScaledBitmap( activityBitmap, width, height, true );
			}
			
			// 文字位置
			int x = (int) (width * 0.4f);
			int y = (int) (height * 0.6f);
			
			bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
			bitmap.setPixel( 0, 0, 0 );
			Canvas canvas = new Canvas( bitmap );
			canvas.drawBitmap( activityBitmap, 0f, 0f, null ); // 背景图片
			
			Paint paint = new Paint();
			paint.setColor( 0xffe98221 );
			paint.setStyle( Paint.Style.FILL );
			paint.setTextSize( 27 );
			paint.setTypeface( Typeface.DEFAULT_BOLD );
			paint.setAntiAlias( true );
			paint.setFilterBitmap( true );
			paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_OVER ) );
			
			canvas.drawText( tail, x, y, paint );
			
			canvas.save( Canvas.ALL_SAVE_FLAG );
			canvas.restore();
			
		} catch ( Exception e ) {
			e.printStackTrace();
			isErr = true;
		} finally {
			// On error null is returned, and setTail then clears mTailOn.
			if( bitmap != null && isErr ) {
				bitmap = null;
			}
		} 
		
		return bitmap;
	}
	
	private void saveFrame( byte[] video ) {
		// Appends raw bytes to a file in external storage on each call.
		File f = new File( Environment.getExternalStorageDirectory().getPath(), "iframe2.h264" );
		try {
			FileOutputStream fos = new FileOutputStream( f, true );
			fos.write( video );
			fos.flush();
			fos.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		} 
	}
	
	
	private void saveBitmapAlpha( int[] argb, int width ) {
		String dir = Environment.getExternalStorageDirectory().getPath();
		String fileName = dir + "/bitmap.txt";
		
		try {
			FileWriter fw = new FileWriter( new File( fileName ) );
			// Writes exactly 360 rows whatever the array holds. %2X pads with a space, so alpha 5
			// is written as " 5". Each row ends with '\r'.
			final int height = 360;
			
			for( int i = 0; i < height; ++i ) {
				for ( int j = 0; j < width; ++j ) {
					int index = i * width + j;
					int col = argb[ index ];
					int a = (col >> 24) & 0xff;
					
					fw.write( String.format( "%2X", a) );
				}
				
				fw.write( '\r' );
				fw.flush();
			}
			
			fw.flush();
			fw.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	private void saveBitmapARGB( int[] argb ) {
		File f = new File( Environment.getExternalStorageDirectory().getPath(), "bitmap.raw" );
		try {
			FileOutputStream fos = new FileOutputStream( f, true );
			for( int i = 0; i < argb.length; ++i ) {
				int col = argb[ i ];
				// Each ARGB int is written as four bytes in R, G, B, A order and appended to the
				// file.
				fos.write( (col >> 16) & 0xff );
				fos.write( (col >> 8) & 0xff );
				fos.write( (col) & 0xff );
				fos.write( (col >> 24) & 0xff );
			}
			
			fos.flush();
			fos.close();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
	}

	private MediaFormat getMediaFormatFormFile( String fileName ) {
		return null;
	}
}
