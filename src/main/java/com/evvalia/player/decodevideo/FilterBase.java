/*
 * Draws a video frame from an external OES texture through a colour matrix and can blend a flat
 * colour into it where a second bitmap texture is opaque. The constructors hand the shader sources
 * to NewRender, build the second texture's coordinate buffer once and look up the attribute and
 * uniform locations. The setters store the matrix, intensity, mix percent, tint and bitmap, and
 * drawFrameFilter uploads all of them on every draw, after the parent's own setup. Static 4x4
 * matrices and FILTER_ codes are the presets callers choose from, and every GLES20 call here needs
 * the owning context current on the calling thread.
 */
package com.evvalia.player.decodevideo;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 *
 * 滤镜 基类
 */

public class FilterBase extends NewRender {

    public static final String NO_FILTER_VERTEX_SHADER = "" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";

    public static final String NO_FILTER_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * 顶点着色器
     *
     * 传递视频帧的纹理坐标 vTextureCoord 和第二张纹理的坐标 textureCoordinate2。
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "attribute vec4 inputTextureCoordinate2;\n" +
                    " \n" +
                    "varying highp vec2 vTextureCoord;\n" +
                    "varying highp vec2 textureCoordinate2;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTextureCoord = aTextureCoord.xy;\n" +
                    "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                    "}";

    /**
     * 片段着色器
     *
     * uniform lowp mat4 colorMatrix; 颜色转换矩阵
     * uniform lowp float intensity; 强度值
     *
     * 视频帧颜色先乘颜色矩阵和强度，再按第二张纹理的 alpha * mixturePercent 与 rgbIn 混合。
     */
    private static final String FRAGEMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    " varying highp vec2 vTextureCoord;\n" +
                    " varying highp vec2 textureCoordinate2;\n" +
                    " uniform samplerExternalOES sTexture;\n" +
                    " uniform sampler2D inputImageTexture2;\n" +
                    " uniform lowp mat4 colorMatrix;\n" +
                    " uniform lowp float intensity;\n" +
                    " uniform lowp float mixturePercent;\n" +
                    " uniform lowp vec3 rgbIn;\n" +
                    " void main()\n" +
                    " {\n" +
                    "   mediump vec4 outputColor = texture2D(sTexture, vTextureCoord) * colorMatrix;\n" +
                    "   mediump vec4 textureColor  = (intensity * outputColor);\n" +
                    "   mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                    "   gl_FragColor = vec4(mix(textureColor.rgb, rgbIn, textureColor2.a * mixturePercent), textureColor.a);\n" +
                    " }";

    /**
     * Eight native-order floats, one u,v pair per vertex, built once by setRotation in the
     * constructor and read by drawFrameFilter for inputTextureCoordinate2.
     */
    private ByteBuffer mTexture2CoordinatesBuffer;

    public int mFilterSecondTextureCoordinateAttribute;
    public int mFilterInputTextureUniform2;
    /**
     * -1 means no bitmap texture is loaded; setBitmap deletes the old name only when this differs
     * from -1, and destroy sets it back to -1.
     */
    public int mFilterSourceTexture2 = -1;

    /**
     * The shader multiplies all four channels by this after the colour matrix, alpha included; the
     * default constructor sets 1, which leaves the matrix output as it is.
     */
    public int mIntensityLocation;      //强度
    public int mMatrixLocation;        //矩阵
    private int mRgbLocation;
    private int mMixPercentLocation;
    private Bitmap mBitmap;

    /**
     * Tint in the 0..1 range per channel, filled by setRgb and uploaded as rgbIn on each draw.
     */
    private float[] mRgb;
    /**
     * Holds the caller's array itself, not a copy, so later edits to that array show up in the
     * frames drawn after them.
     */
    private float[] mColorMatrix;
    private float mIntensity;
    /**
     * Weight of the blend towards rgbIn, further scaled by the bitmap's alpha at each pixel; the
     * default of 0 shows only the filtered video.
     */
    private float mMixPercent;

    public FilterBase(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Pre-calculate the buffer.
        setRotation(Rotation.NORMAL, false, true);

        mFilterSecondTextureCoordinateAttribute =
                GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        mFilterInputTextureUniform2 =
                GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);

        //矩阵，强度，等等
        mMatrixLocation = GLES20.glGetUniformLocation(mProgram, "colorMatrix");
        // A fragment shader passed to the two-argument constructor is looked up for these same
        // four uniform names: colorMatrix, intensity, mixturePercent and rgbIn.
        checkLocation(mMatrixLocation, "colorMatrix");

        mIntensityLocation = GLES20.glGetUniformLocation(mProgram, "intensity");
        checkLocation(mIntensityLocation, "intensity");

        mMixPercentLocation = GLES20.glGetUniformLocation(mProgram, "mixturePercent");
        checkLocation(mMixPercentLocation, "mixPercent");

        mRgbLocation = GLES20.glGetUniformLocation(mProgram, "rgbIn");
        checkLocation(mRgbLocation, "rgbIn");
    }

    /** 使用默认的顶点着色器和片段着色器 */
    public FilterBase() {
        // Chains to the main constructor with the built-in shaders; the defaults come after it
        // because this() has to be the first statement.
        this(VERTEX_SHADER, FRAGEMENT_SHADER);

        //默认强度
        mIntensity = 1.0f;
        mMixPercent = 0.0f;

        // Starts from the shared identity matrix, so each output channel equals its input channel
        // until a preset is chosen.
        mColorMatrix = mFilterColorMatrixNone;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Frees the bitmap texture made by setBitmap; resetting the id to -1 keeps a later
        // setBitmap from deleting the same name a second time.
        GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
        mFilterSourceTexture2 = -1;
    }

    /**
     * 绑定第二张纹理并设置滤镜参数
     */
    @Override
    public void drawFrameFilter() {
        // The parent's setup runs first; the bitmap goes on texture unit 1, and the sampler value
        // 1 set below has to match GL_TEXTURE1.
        super.drawFrameFilter();
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);//图片
        GLES20.glUniform1i(mFilterInputTextureUniform2, 1);
        ((Buffer) mTexture2CoordinatesBuffer).position(0);
        // Rewinds to 0 right before the pointer call because glVertexAttribPointer reads from the
        // buffer's current position; each vertex is two tightly packed floats (stride 0).
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
        // The shader's blend is rgb = mix(filtered, rgbIn, a2 * mMixPercent), where a2 is the
        // bitmap's alpha. Example: filtered 0.8, rgbIn 0.2, a2 1, percent 0.25 gives 0.8*0.75 +
        // 0.2*0.25 = 0.65. The output alpha stays the filtered alpha.
        GLES20.glUniform1f(mMixPercentLocation, mMixPercent);
        GLES20.glUniform1f(mIntensityLocation, mIntensity);
        // transpose is false, so GL reads the 16 floats column by column; combined with the
        // shader's vector-times-matrix product, each row as written in a preset produces one
        // output channel.
        GLES20.glUniformMatrix4fv(mMatrixLocation, 1, false, mColorMatrix, 0);

        // Reads three floats from mRgb, which only setRgb fills, so setRgb has to be called before
        // the first draw.
        GLES20.glUniform3fv(mRgbLocation, 1, mRgb, 0);
    }

    /**
     * Each written row gives one output channel as a dot product with (r, g, b, a), so the fourth
     * entry adds its value times alpha. Example with the grayscale preset and a pure red texel (1,
     * 0, 0, 1): each channel becomes 0.30, a grey of 0.30.
     */
    static public final float[] mFilterColorMatrixNone = new float[] {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    //怀旧
    static public final float[] mFilterSepiaMatrix = new float[] {
            0.393f, 0.769f, 0.189f, 0.0f,       //r
            0.349f, 0.686f, 0.168f, 0.0f,       //g
            0.272f, 0.534f, 0.131f, 0.0f,       //b
            0.0f, 0.0f, 0.0f, 1.0f
    };

    //黑白
    static public final float[] mFilterGrayscale = new float[] {
            0.30f, 0.59f, 0.11f, 0.0f,
            0.30f, 0.59f, 0.11f, 0.0f,
            0.30f, 0.59f, 0.11f, 0.0f,
            0.0f,  0.0f,  0.0f,  1.0f
    };

    //宁静
    static public final float[] mFilterQuietlyElegant = new float[] {
            0.6f, 0.3f, 0.1f, 0.286274509803921568627450980392157f,
            0.2f, 0.7f, 0.1f, 0.286274509803921568627450980392157f,
            0.2f, 0.3f, 0.4f, 0.286274509803921568627450980392157f,
            0.0f, 0.0f, 0.0f, 1.0f
    };


    //洛魔镜头
    static public final float[] mFilterLomoMatrix = new float[] {
            1.7f, 0.1f, 0.1f, -0.286274509803921568627450980392157f,
            0.0f, 1.7f, 0.1f, -0.286274509803921568627450980392157f,
            0.0f, 0.1f, 1.6f, -0.286274509803921568627450980392157f,
            0.0f, 0.0f, 0.0f, 1.0f
    };


    //哥特
    static public final float[] mFilterGete = new float[] {
            1.9f,  -0.3f, -0.2f, -0.34117647058823529411764705882353f,
            -0.2f,  1.7f, -0.1f, -0.34117647058823529411764705882353f,
            -0.1f, -0.6f,  2.0f, -0.34117647058823529411764705882353f,
            0.0f,   0.0f,  0.0f,  1.0f
    };


    //梦幻
    static public final float[] mFilterMengHuan = new float[] {
            0.8f, 0.3f, 0.1f, 0.18235294117647058823529411764706f,
            0.1f, 0.9f, 0.0f, 0.18235294117647058823529411764706f,
            0.1f, 0.3f, 0.7f, 0.18235294117647058823529411764706f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    //浪漫
    static public final float[] mFilterRomantic = new float[] {
            0.9f, 0.0f, 0.0f, 0.24705882352941176470588235294118f,
            0.0f, 0.9f, 0.0f, 0.24705882352941176470588235294118f,
            0.0f, 0.0f, 0.9f, 0.24705882352941176470588235294118f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    //蓝调
    static public final float[] mFilterLanDiao = new float[] {
            2.1f,  -1.4f,  0.6f, -0.12156862745098039215686274509804f,
            -0.3f,  2.0f, -0.3f, -0.12156862745098039215686274509804f,
            -1.1f, -0.2f,  2.6f, -0.12156862745098039215686274509804f,
            0.0f,   0.0f,  0.0f, 1.0f
    };

    //清宁
    static public final float[] mFilterQingNing = new float[] {
            0.9f,  0.0f, 0.0f, 0.0f,
            0.0f, 1.1f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.9f, 0.0f,
            0.0f, 0.0f, 0.0f,  1.0f
    };

    //九红
    static public final float[] mFilterJiuHong = new float[] {
            1.2f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.9f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.8f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * STextureRender.setColorMatrix maps codes 5 to 14 onto the matrices below and leaves the
     * matrix unchanged for 1 to 4. Any other code, such as 0, 21 or 30 to 32, resets it to
     * identity.
     */
    static public final int FILTER_NONE = 0;
    static public final int FILTER_MONOCHROME = 1;       //单色
    static public final int FILTER_HAZE = 2;             //朦胧
    static public final int FILTER_SATURATION = 3;       //饱和
    static public final int FILTER_SHARPNESS = 4;        //锐化
    static public final int FILTER_SEPIA = 5;            //怀旧
    static public final int FILTER_GRAYSCALE = 6;        //黑白
    static public final int FILTER_QUIETLYELEGANT = 7;   //宁静
    static public final int FILTER_LOMOMATRIX = 8;
    static public final int FILTER_GETE = 9;               //哥特
    static public final int FILTER_JIUHONG = 10;
    static public final int FILTER_LANDIAO = 11;

    static public final int FILTER_MENGHUAN = 13;
    static public final int FILTER_ROMANTC = 12;
    static public final int FILTER_QINGNING = 14;


    static public final int FILTER_ADD_TITLE = 21;

    static public final int FILTER_LOOKUP = 30;
    static public final int FILTER_SKETCH = 31;          //素描
    static public final int FILTER_LOMO  = 32;            //LOMO


    /**
     * The value is not clamped, so values above 1 push past rgbIn, because mix extrapolates
     * linearly.
     */
    public void setMixPercent(float percent) {
        mMixPercent = percent;
    }

    /**
     * Builds a direct buffer in native byte order, which is what the GLES20 pointer calls read.
     * The 4*8 bytes hold exactly eight floats, so getRotation's array must not be longer than
     * that.
     */
    private void setRotation(final Rotation rotation,
                             final boolean flipHorizontal, final boolean flipVertical) {
        float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);

        ByteBuffer bb = ByteBuffer.allocateDirect(4 * 8);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(rotatedTex);
        ((Buffer) fb).flip();
        // Keeps the byte buffer rather than the float view; flip moved only the view's position,
        // so bb stays at position 0.
        mTexture2CoordinatesBuffer = bb;
    }

    /**
     * Switches to unit 1 and frees any earlier bitmap texture before uploading the new one, so
     * repeated calls don't keep old textures alive. The new id is then used by drawFrameFilter.
     */
    public void setBitmap(final Bitmap bitmap) {
        mBitmap = bitmap;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        if (mFilterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{mFilterSourceTexture2}, 0);
        }
        mFilterSourceTexture2 = OpenGlUtils.loadTexture(mBitmap, -1, false);
    }

    public void setColorMatrix(float[] colorMatrix) {
        mColorMatrix = colorMatrix;
    }

    //颜色
    public void setRgb(int[] rgbIn) {
        // Scales each 0–255 channel to 0–1, e.g. {255, 128, 0} becomes {1.0, about 0.502, 0.0}.
        // Only the first three elements are read, and values are not clamped.
        float[] rgb = new float[3];
        rgb[0] = rgbIn[0] / 255.0f;
        rgb[1] = rgbIn[1] / 255.0f;
        rgb[2] = rgbIn[2] / 255.0f;

        mRgb = rgb;
    }

}
