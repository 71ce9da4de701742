/*
 * Owns the external OES texture that decoded video frames are drawn from, and routes drawing and
 * filter settings to one lazily created FilterBase. surfaceCreated makes the texture, initFilter
 * creates the filter, and drawFrame renders the texture through it. Apart from setBitmap, the
 * setters forward to the filter and do nothing before initFilter has run. destroy releases the
 * filter, after which initFilter can build a new one.
 */
package com.evvalia.player.decodevideo;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

/**
 * 外部纹理（OES）的创建和滤镜渲染
 */
class STextureRender {
    public static final String TAG = "STextureRender";
    /**
     * Placeholder id until surfaceCreated stores the texture name that GL generates.
     */
    public int mTextureID = -12345;
    /**
     * The same object as mFilterBase once initFilter runs; drawing goes through this NewRender
     * reference, while settings go through mFilterBase.
     */
    private NewRender mFilterRender = null;

    private FilterBase mFilterBase = null;      //内部使用顶点着色器、片段着色器

    private float mWidth;
    private float mHeight;

    public STextureRender(float viewWidth, int viewHeight) {
        mWidth = viewWidth;
        mHeight = viewHeight;
        mFilterBase = null;
    }

    public void destroy() {
        //清除顶点着色器、片段着色器
        if (mFilterBase != null) {
            mFilterBase.destroy();
            mFilterBase = null;
            mFilterRender = null;
        }

    }

    /**
     * @return 外部纹理的 id
     */
    public int getTextureId() {
        return mTextureID;
    }

    /**
     * 用滤镜绘制当前纹理，之后把颜色矩阵恢复为默认
     *
     * @param st
     */
    public void drawFrame(SurfaceTexture st, boolean invert) {
        // Draws only after initFilter; st and invert are not read. Because the matrix is reset
        // after each draw, a preset applies to one frame: choosing FILTER_SEPIA and then drawing
        // twice gives one sepia frame and one unfiltered frame unless the flag is set again.
        if (mFilterRender != null) {
            mFilterRender.drawFrame(mTextureID);       //FilterBase 的 处理纹理操作
            //FilterBase 里面的默认处理
            mFilterBase.setColorMatrix(FilterBase.mFilterColorMatrixNone);
        }
    }

    public void initFilter() {
        // Prevents a second filter from replacing the first, which would drop the stored bitmap
        // texture, tint and mix settings.
        if (mFilterBase == null) {
            mFilterBase = new FilterBase();
            mFilterRender = mFilterBase;
        }
    }

    /**
     * 按滤镜类型设置颜色矩阵
     *
     * @param flag
     */
    public void setColorMatrix(int flag) {

        if (mFilterBase == null) return;

        // Codes 1 to 4 leave the current matrix in place and 5 to 14 pick a preset. Anything else,
        // such as 0 or 21, restores identity.
        switch (flag) {
            case FilterBase.FILTER_MONOCHROME:
                break;
            case FilterBase.FILTER_HAZE:
                break;
            case FilterBase.FILTER_SATURATION:
                break;
            case FilterBase.FILTER_SHARPNESS:
                break;
            case FilterBase.FILTER_SEPIA:
                //怀旧
                mFilterBase.setColorMatrix(FilterBase.mFilterSepiaMatrix);
                break;
            case FilterBase.FILTER_GRAYSCALE:
                //黑白
                mFilterBase.setColorMatrix(FilterBase.mFilterGrayscale);
                break;
            case FilterBase.FILTER_QUIETLYELEGANT:        //宁静
                mFilterBase.setColorMatrix(FilterBase.mFilterQuietlyElegant);
                break;
            case FilterBase.FILTER_LOMOMATRIX:
                mFilterBase.setColorMatrix(FilterBase.mFilterLomoMatrix);
                break;
            case FilterBase.FILTER_GETE:                  //哥特
                mFilterBase.setColorMatrix(FilterBase.mFilterGete);
                break;
            case FilterBase.FILTER_JIUHONG:
                mFilterBase.setColorMatrix(FilterBase.mFilterJiuHong);
                break;
            case FilterBase.FILTER_LANDIAO:
                mFilterBase.setColorMatrix(FilterBase.mFilterLanDiao);
                break;
            case FilterBase.FILTER_ROMANTC:
                mFilterBase.setColorMatrix(FilterBase.mFilterRomantic);
                break;
            case FilterBase.FILTER_MENGHUAN:
                mFilterBase.setColorMatrix(FilterBase.mFilterMengHuan);
                break;
            case FilterBase.FILTER_QINGNING:
                mFilterBase.setColorMatrix(FilterBase.mFilterQingNing);
                break;
            default:
                //啥都不动
                mFilterBase.setColorMatrix(FilterBase.mFilterColorMatrixNone);
                break;
        }

    }


    //颜色滤镜
    public void setBitmap(Bitmap bp) {
        // Calls straight into mFilterBase, so initFilter must have run first; the GL context must
        // also be current, because this uploads a texture.
        mFilterBase.setBitmap(bp);

    }

    public void setMixPercent(float percent) {
        if (mFilterBase != null) {
            mFilterBase.setMixPercent(percent);
        }
    }


    /**
     * RGB  设置
     * @param rgbIn
     */
    public void setRgb(int[] rgbIn) {
        if (mFilterBase != null) {
            mFilterBase.setRgb(rgbIn);
        }
    }

    /**
     * 创建外部纹理并设置纹理参数
     */
    public void surfaceCreated() {
// Set up the mTextureID
        int[] textures = new int[1];
        //创建识别码并保存到int数组里面
        GLES20.glGenTextures(1, textures, 0);

        //绑定纹理
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID = textures[0]);
        checkGlError("glBindTexture mTextureID");

        // Parameters apply to whatever is bound to the external target, so they have to come after
        // the bind above.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        //纹理环绕方式   GL_CLAMP_TO_EDGE
        //超出的两个方向用纹理边缘的颜色
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");
    }




    /**
     * glGetError returns one flag per call, so only the first pending error is logged and thrown;
     * the RuntimeException stops the caller at the step that failed.
     */
    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }


}
