/*
 * Draws a horizontal download bar whose filled part grows with progress, with an optional tip box
 * above the filled end. The caller sets the maximum with setMaxProgressSize and then sends values
 * to setProgressSize, which turns a value into a pixel width held in mNeedToDrawWidth and asks for
 * a redraw. onDraw reads that width together with the bar bounds mStartLeftTop and
 * mProgressHeight. The first draw paints only the background and records the view width in
 * mTotalWidth. The scaling in setMaxProgressSize uses that width, so the scale is only computed
 * when it is called after the first draw.
 */
package com.CytaVio.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.CytaVio.utils.MResources;

/**
 * 安装包下载合成一个seekbar
 *
 */
public class DownLoadSeekBar extends View {
    /**
     * View width in pixels, taken from the measured width on the first draw; it stays 0 until
     * then.
     */
    private int mTotalWidth;
    /**
     * Bottom edge of the bar in pixels; onMeasure also uses it as the view height.
     */
    private float mProgressHeight;
    private Paint mPaintProgress;
    private Paint mPaintBg;

    private int mProgressColor;
    private int mDownLoadBackground;
    private Context mContext;
    /**
     * Maximum progress value; with mTotalWidth it decides between whole pixels per unit and ratio
     * scaling.
     */
    private int mMaxSize;
    /**
     * Whole pixels per progress unit, using integer division: a width of 600 and a max of 100 give
     * 6, and a max of 70 gives 8.
     */
    private int mSingleWidth;
    /**
     * False until the first draw has painted the background and recorded mTotalWidth.
     */
    private boolean isDrawFirst = false;
    private float mRadius;
    /**
     * Right edge of the filled part in pixels; nothing is drawn past the background while it is 0.
     */
    private float mNeedToDrawWidth;
    /**
     * Top edge of the bar. It stays 0 unless room is reserved above the bar for the tip box.
     */
    private float mStartLeftTop;
    /**
     * True when the max is not below the width, so progress is scaled as a ratio and not in whole
     * pixels.
     */
    private boolean isDownLoadSizeLarge = false;
    private float mTextSize = 25;
    private boolean mIsNeedProgressTip =false;
    private float mTriangleRadius  = 15;
    private float mTriangleTop = 10;
    private float mSquareRadius = 35;
    private float mSquareTop = 10;
    private Paint mProgressTipPaint;
    private String mNeedToDrawText;
    /**
     * Width of the tip text measured with mPaintBg, the same paint that draws it, so the text can
     * be centred on the progress end.
     */
    private float mTextWidth;

    public DownLoadSeekBar(Context context) {
        this(context, null);
    }

    public DownLoadSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // Colours are looked up by resource name, so the host app must define these colour names.
        mDownLoadBackground = getColorRes(MResources.getColorId(mContext,"okgame_high_light_grey"));
        mProgressColor = getColorRes(MResources.getColorId(mContext,"okgame_theme_blue"));

        // Bar height and corner radius are in dp and are turned into pixels for the current screen
        // density.
        mProgressHeight = dip2px(mContext, 13);
        mRadius = dip2px(mContext, 5);

        mPaintBg = new Paint();
        mPaintBg.setColor(mDownLoadBackground);
        // The background paint also draws the tip text, so the text size is set on it.
        if(mTextSize > 0){
            mPaintBg.setTextSize(mTextSize);
        }
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);

        mPaintProgress = new Paint();
        mPaintProgress.setColor(mProgressColor);
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStyle(Paint.Style.FILL);
        mProgressTipPaint = new Paint();
        mProgressTipPaint.setColor(mProgressColor);
        mProgressTipPaint.setAntiAlias(true);
        mProgressTipPaint.setStyle(Paint.Style.FILL);
        // mIsNeedProgressTip is still false at this point, so the bar starts at the top and this
        // block does not run.
        if(mIsNeedProgressTip){
            mStartLeftTop = mProgressHeight + 30;
            mProgressHeight = mStartLeftTop + mProgressHeight;
        }
    }

    private int getColorRes(int id){
        return mContext.getResources().getColor(id);
    }




    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //初始化bg
        if(!isDrawFirst){
            if (mTotalWidth == 0) {
                mTotalWidth = getMeasuredWidth();
            }
            if(mRadius >0){
                RectF rect = new RectF(0,mStartLeftTop,getMeasuredWidth(),mProgressHeight);
                canvas.drawRoundRect(rect,mRadius,mRadius,mPaintBg);
            }else{
                canvas.drawRect(0,mStartLeftTop,getMeasuredWidth(),mProgressHeight, mPaintBg);
            }
            isDrawFirst = true;
        }else if (mNeedToDrawWidth > 0) {
            if(mRadius >0){//圆角
                // If the fill is no wider than the corner radius, a rounded fill cannot be drawn,
                // so only the background is shown.
                if(mNeedToDrawWidth > mRadius){
                    if(mNeedToDrawWidth >= mTotalWidth){
                        RectF rect = new RectF(0,mStartLeftTop,mTotalWidth,mProgressHeight);
                        canvas.drawRoundRect(rect,mRadius,mRadius,mPaintProgress);
                    }else{
                        //背景
                        RectF rect = new RectF(0,mStartLeftTop,mTotalWidth,mProgressHeight);
                        canvas.drawRoundRect(rect,mRadius,mRadius,mPaintBg);
                        //下载进度
                        RectF rect1 = new RectF(0,mStartLeftTop,mNeedToDrawWidth,mProgressHeight);
                        canvas.drawRoundRect(rect1,mRadius,mRadius,mPaintProgress);
                        if(mIsNeedProgressTip){
                            // The tip is skipped until the fill reaches mSquareRadius, so the left
                            // edge of the box never goes past 0.
                            if(mNeedToDrawWidth - mSquareRadius >= 0){
                                // Downward triangle: its base sits mTriangleTop above the bar and
                                // is 2 × mTriangleRadius wide, and its point touches the top of
                                // the bar at the progress end.
                                Path path = new Path();
                                path.moveTo(mNeedToDrawWidth - mTriangleRadius,mStartLeftTop - mTriangleTop);
                                path.lineTo(mNeedToDrawWidth + mTriangleRadius,mStartLeftTop - mTriangleTop);
                                path.lineTo(mNeedToDrawWidth ,mStartLeftTop);
                                path.close();
                                canvas.drawPath(path,mProgressTipPaint);
                                // The rounded box runs from mSquareTop down to the top of the
                                // triangle and is centred on the progress end.
                                RectF square = new RectF(mNeedToDrawWidth - mSquareRadius,mSquareTop,
                                        mNeedToDrawWidth + mSquareRadius, mStartLeftTop - mTriangleTop);
                                canvas.drawRoundRect(square,22,22,mProgressTipPaint);
                                Paint.FontMetrics fm = mPaintBg.getFontMetrics();
                                //文字在提示框内垂直居中
                                float textPlaceY = (mStartLeftTop - mTriangleTop - mSquareTop)/2 + mSquareTop -(fm.ascent + fm.descent)/2;
                                canvas.drawText(mNeedToDrawText,mNeedToDrawWidth - mTextWidth/2,
                                        textPlaceY,mPaintBg);
                                Log.e("DownLoadSeekBar","mNeedToDrawWidth - (textWidth / 2) = " + mNeedToDrawWidth + "   " +
                                mTextWidth +"     " +(mNeedToDrawWidth - mTextWidth / 2));
                            }
                        }
                    }
                }else{
                    RectF rect = new RectF(0,mStartLeftTop,mTotalWidth,mProgressHeight);
                    canvas.drawRoundRect(rect,mRadius,mRadius,mPaintBg);
                }
            }else{
                //下载进度
                canvas.drawRect(0,mStartLeftTop,mNeedToDrawWidth,mProgressHeight, mPaintProgress);
                //剩余部分画背景
                canvas.drawRect(mNeedToDrawWidth,mStartLeftTop,getMeasuredWidth(),mProgressHeight, mPaintBg);
            }

        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed to the bar's bottom edge, so the tip area is only included when
        // mProgressHeight has grown to cover it.
        setMeasuredDimension(widthMeasureSpec,(int)mProgressHeight);
    }

    private int getSizeForWidthAndHeight(int measureSpec,int specSize){
        switch (View.MeasureSpec.getMode(measureSpec)){
            default:
                return 0;
        }
    }

    private int getScreenWidth(Context context){
        return context==null?0:context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置进度长度
     * @param progressSize
     */
    public void setProgressSize(int progressSize) {
        // Negative values are ignored; any value at or above the max fills the whole width.
        if(progressSize >= 0 && mMaxSize >= 0){
            if(progressSize >= mMaxSize){
                mNeedToDrawWidth = mTotalWidth;
            }else{
                // While mSingleWidth is 0, because the max was set before the first draw, the
                // width does not change here.
                if(mSingleWidth > 0){
                    mNeedToDrawWidth = mSingleWidth * progressSize ;
                }
            }
            if(isDownLoadSizeLarge){
                //总进度大于宽度时按比例换算
                float singleProgress = (float) mMaxSize/mTotalWidth * 100;
                Log.e("DownLoadSeekBar"," mMaxSize = " + mMaxSize + " ,   progressSize = " + progressSize);
                mNeedToDrawWidth = progressSize/singleProgress * 100;
                Log.e("DownLoadSeekBar"," mMaxSize / progressSize  == " + singleProgress + "     ,mTotalWidth   == " + mTotalWidth);
            }
            // postInvalidate asks for a redraw and can be called from a non-UI thread, such as a
            // download callback.
            postInvalidate();
        }
    }

    /**
     * A non-empty tip turns on the tip drawing and measures its width once; null or empty text
     * leaves the earlier tip as it was.
     */
    public void setTextForProgress(String progressTip){
        if(!TextUtils.isEmpty(progressTip)){
            mIsNeedProgressTip = true;
            mNeedToDrawText = progressTip;
            mTextWidth = mPaintBg.measureText(progressTip);
        }

    }

    public void setMaxProgressSize(int maxProgressSize) {
        // Values of 0 or below are ignored, so setProgressSize never divides by a zero max.
        if(maxProgressSize > 0 ){
            mMaxSize = maxProgressSize;
            if(mTotalWidth > 0){
                if(mTotalWidth > mMaxSize){
                    //单个像素能分配得下
                    isDownLoadSizeLarge = false;
                    mSingleWidth = (mTotalWidth)/mMaxSize;
                }else{
                    isDownLoadSizeLarge = true;
                }
                Log.e("DownLoadSeekBar","mSingleWidth  ----   " + (mSingleWidth));
            }
        }
    }

    /**
     * dp值转换 px
     * @param context 上下文
     * @return 像素
     */
    public int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 13 dp at density 1.5 is
        // 19.5, plus 0.5 gives 20.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 像素 转换 dp
     * @param context
     * @return
     */
    public int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
