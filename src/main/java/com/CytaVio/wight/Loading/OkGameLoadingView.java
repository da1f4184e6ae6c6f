/*
 * Draws the word "OK" (an O as a radius-30 arc, a K as a vertical stem plus a chevron path) and
 * loops it through a loading animation in which the letters turn into three bouncing dots and
 * back. draw() is a state machine over mCurrentShape: on the first frame of a state it sets
 * isStartAnim and starts that stage's ValueAnimator or background RxJava sequence, and on later
 * frames it paints from the fields that animation writes. Every stage's end or cancel callback
 * clears isStartAnim and then calls setCurrentShape, moving the cycle O_TO_POINT,
 * O_POINT_MOVE_TO_CENTER, O_POINT_BOUNCE_K_STOP, K_TO_POINT, K_DISAPPEAR_LOADING, POINT_LOADING,
 * POINT_MOVE_TO_RIGHT, POINT_TO_O, POINT_TO_K and back to O_TO_POINT. startRunAnim() leaves the
 * static NORMAL picture to begin the loop, and onDetachedFromWindow() switches to NOLL, which
 * draws nothing.
 */
package com.CytaVio.wight.Loading;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All coordinates are offsets from (mCenterX, mCenterY): the O's circle is centered at x =
 * mCenterX - 60, the K stem sits at mCenterX and its open ends at mCenterX + 60, which are also
 * the x positions of the left, middle and right dots.
 */
public class OkGameLoadingView extends View {

    /**
     * One Paint is reused for every shape, so color and style carry over between cases and frames,
     * and most cases set the style they need before drawing. Every setColor call in draw() picks
     * white, so the red set in initLoadingViewAttr only shows on frames painted before one of them
     * runs.
     */
    private Paint mPaintForBgColor = null;
    /**
     * Reused for each chevron; reset() before every rebuild keeps the previous frame's segments
     * out of the path.
     */
    private Path mKPath;
    /**
     * Shared by every ValueAnimator in the class, so each stage moves quickly at first and slows
     * toward its target value.
     */
    private Interpolator mInterpolator = new DecelerateInterpolator();
    /**
     * Start as the display size and its center; onMeasure overwrites a pair with the view's own
     * size when the parent gives an EXACTLY spec for that axis.
     */
    private int mCenterX, mCenterY, mHeightPixels, mWidthPixels;
    //Distance the O point moves toward the center
    int mPointMoveToCenterDistance;
    //The variable for the o and point loading animation at every time
    int mMoveY, mMoveY2, mMoveY3;
    //Center to top or bottom
    private float mKCenterToTopOrBottom = 30.0f;
    //Start angle at o point to K animation
    private float mStartAngle = 0;
    //Sweep angle at o point to K animation
    float mSweepAngle = 360;

    //Whether the O has shrunk to a point
    boolean isOEndFinish = false;
    //Whether the point moving to the right has finished
    boolean isMoveToRightFinish = false;
    /**
     * x offset from the stem to the K's tip; 25 leaves a gap between the stem and the chevron.
     */
    private int mKPointedSideDistance = 25;
    /**
     * x offset of the chevron's two open ends; at 60 they share x with the right dot, which is
     * where the chevron collapses in K_TO_POINT.
     */
    private int mKOpenSideDistance = 60;

    /**
     * Baseline y of every dot, kept equal to mCenterY by initLoadingViewAttr and onMeasure; lifts
     * are subtracted from it because canvas y grows downward.
     */
    private int mOPointHeightLocation;
    /**
     * mKStartXLocation is how far the K has shrunk: it is added to the stem's top, subtracted from
     * its bottom and added to the chevron tip's x, so 0 is a full K. It is written by showK's
     * worker thread as well as by animators on the main thread. mKStartXLocation2 lifts the dots
     * in K_TO_POINT; the two mDistanceWhenOIsShowing values lift the middle and right dots in
     * POINT_TO_O.
     */
    volatile float mKStartXLocation = 0.0f, mKStartXLocation2 = 0.0f, mDistanceWhenOIsShowing2, mDistanceWhenOIsShowing1;
    /**
     * How far right the left dot has slid in POINT_MOVE_TO_RIGHT, 0 to 30; at 30 it sits at
     * (mCenterX - 30, baseline), the 0-degree point where the O's arc begins.
     */
    int mPointMoveToRightDistance;
    /**
     * Lift of the right dot in POINT_MOVE_TO_RIGHT; the middle dot rises 1.2 times as far, so 30
     * lifts it 36 px.
     */
    int mPointMoveToRightDistanceOfOtherPoint;
    /**
     * isKDisEnd marks that the chevron has collapsed in K_TO_POINT. isStartAnim stays false only
     * until the current state's animation is started, which keeps draw() from starting a new
     * animator on every frame.
     */
    boolean isKDisEnd = false,
            isStartAnim = false;
    /**
     * Set once the sweep reaches 350 in startAnimationToShowO; from then on the O is held full
     * while the dots keep following the animator.
     */
    boolean isOShowFinished = false;
    /**
     * Length in ms of one run of most animators here; with one reverse repeat a jump or bounce
     * lasts 2 x 200 = 400 ms.
     */
    int mTimeForTheAnimationDuration = 200;
    /**
     * showK sleeps for this many milliseconds on its own thread after the last K step, so the
     * finished K stays up that long before the next cycle.
     */
    int mSleepTimeForTheSwitchAnimation = 280;

    //----------------------------------------------------------
    private static final int
            LEFT_POINT = 1,
            MIDDLE_POINT = 2;
    /**
     * Pause in ms between steps of showK; its 30 steps give about 300 ms of K growth.
     */
    private long mSleepTime = 10;
    /**
     * Peak lift in px of the first jump in each jump-then-bounce chain; it must stay above 0 or
     * startAnimWithCustomParams starts nothing.
     */
    int mPointJumpHeight = 200;// Don't Change it
    /**
     * Peak lift of the follow-up hop in pointBounceDoubleAfterOnJump, half the first jump.
     */
    private int mPointDoubleJumpHeight = 100;

    /**
     * Create a OkGameLoadingView by {@link Context} and {@link AttributeSet}
     *
     * @param context a context which is running
     * @param attrs   the attributes of the view
     * @param defStyle the style of the view
     */
    public OkGameLoadingView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // Each public constructor ends here, so paint, path and sizes are set up once per
        // instance.
        super(context, attrs, defStyle);
        initLoadingViewAttr(context);
    }

    public OkGameLoadingView(Context context) {

        this(context, null);
    }

    public OkGameLoadingView(Context context, @Nullable AttributeSet attrs) {

        this(context, attrs, -1);
    }

    /**
     * Init the attributes of the {@link OkGameLoadingView}
     *
     * @param context a context object which is running
     */
    private void initLoadingViewAttr(Context context) {
        // With a null context the paint, path and sizes are left unset.
        if (context == null)
            return;
        // Screen size, not view size, until onMeasure receives an exact spec.
        mWidthPixels = context.getResources().getDisplayMetrics().widthPixels;
        mHeightPixels = context.getResources().getDisplayMetrics().heightPixels;
        mCenterX = mWidthPixels / 2;
        mCenterY = mHeightPixels / 2;
        mOPointHeightLocation = mCenterY;
        mPaintForBgColor = new Paint();
        mPaintForBgColor.setColor(Color.RED);
        mPaintForBgColor.setAntiAlias(true);
        // Stroke width 10 gives the O, stem and chevron 10 px lines; the round join rounds the
        // chevron's tip.
        mPaintForBgColor.setStrokeWidth(10);
        mPaintForBgColor.setStrokeJoin(Paint.Join.ROUND);
        mKPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Any exception while painting prints its trace and sets the view GONE; shapes are drawn
        // only while VISIBLE, so the view stays blank until it is made visible again.
        try {
            if (getVisibility() == View.VISIBLE) {
                // NOLL, and any value without a case, falls to default and paints nothing.
                switch (mCurrentShape){
                    case NORMAL://Show the OK word by normal
                        mPaintForBgColor.setColor(Color.WHITE);
                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        // Whole O: a circle of radius 30 centered at (mCenterX - 60, mCenterY),
                        // swept by mSweepAngle, which starts at 360.
                        canvas.drawArc(new RectF(mCenterX - 90, mCenterY - 30, mCenterX - 30, mCenterY + 30), 0, mSweepAngle, false, mPaintForBgColor);
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        // K stem, 2 x 30 = 60 px tall and centered on mCenterY.
                        canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom, mCenterX, mCenterY + mKCenterToTopOrBottom, mPaintForBgColor);

                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        mKPath.reset();
                        // Chevron from the upper open end at mCenterX + 60, in to the tip at
                        // mCenterX + 25, then out to the lower open end.
                        mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - mKCenterToTopOrBottom);
                        mKPath.lineTo(mCenterX + mKPointedSideDistance, mCenterY);
                        mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + mKCenterToTopOrBottom);
                        canvas.drawPath(mKPath, mPaintForBgColor);
                        break;
                    case O_TO_POINT://Show the K to Point by the O -> point animation
                        //draw K
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom, mCenterX, mCenterY + mKCenterToTopOrBottom, mPaintForBgColor);
                        mKPath.reset();
                        mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - mKCenterToTopOrBottom);
                        mKPath.lineTo(mCenterX + mKPointedSideDistance, mCenterY);
                        mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + mKCenterToTopOrBottom);
                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(mKPath, mPaintForBgColor);
                        // The first frame of this state draws only the K; the shrinking O appears
                        // from the next frame on.
                        if (!isStartAnim) {
                            isStartAnim = true;
                            //Shrink the O into a point
                            startAnimationToShowPointAndHideO();
                        } else {
                            //Show the O animation
                            mPaintForBgColor.setColor(Color.WHITE);
                            mPaintForBgColor.setStyle(Paint.Style.STROKE);
                            // mSweepAngle falls from 360 to 0 here, so the arc [0, sweep] retracts
                            // toward its 0-degree point on the right of the circle.
                            canvas.drawArc(new RectF(mCenterX - 90, mCenterY - 30, mCenterX - 30, mCenterY + 30), mStartAngle, mSweepAngle, false, mPaintForBgColor);
                        }
                        break;
                    case O_POINT_MOVE_TO_CENTER:
                        //draw K
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom, mCenterX, mCenterY + mKCenterToTopOrBottom, mPaintForBgColor);
                        mKPath.reset();
                        mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - mKCenterToTopOrBottom);
                        mKPath.lineTo(mCenterX + mKPointedSideDistance, mCenterY);
                        mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + mKCenterToTopOrBottom);
                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(mKPath, mPaintForBgColor);

                        if (!isStartAnim) {

                            isStartAnim = true;
                            moveTheOPointToCenterDraw();
                        } else {
                            mPaintForBgColor.setStyle(Paint.Style.FILL);
                            // The dot that replaces the O starts at the O's center x and is
                            // shifted left by mPointMoveToCenterDistance, at most 7 px.
                            canvas.drawCircle(mCenterX - 60 - mPointMoveToCenterDistance, mOPointHeightLocation, 10, mPaintForBgColor);
                        }
                        break;
                    case O_POINT_BOUNCE_K_STOP:
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom, mCenterX, mCenterY + mKCenterToTopOrBottom, mPaintForBgColor);

                        mKPath.reset();
                        mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - mKCenterToTopOrBottom);
                        mKPath.lineTo(mCenterX + mKPointedSideDistance, mCenterY);
                        mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + mKCenterToTopOrBottom);
                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        canvas.drawPath(mKPath, mPaintForBgColor);

                        if (!isStartAnim) {

                            isStartAnim = true;
                            //Bounce the point of the last move
                            startPointOAnimatorOnceAndEndWithTwiceAnimatorAndEndToStartKToPoint();
                        } else {

                            mPaintForBgColor.setStyle(Paint.Style.FILL);
                            // Only mMoveY is read here, so the middle and right offsets set by the
                            // LEFT_POINT bounce have no visible effect in this state.
                            canvas.drawCircle(mCenterX - 60, mOPointHeightLocation - mMoveY, 10, mPaintForBgColor);
                        }
                        break;
                    case K_TO_POINT:
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        // The left dot is drawn in every frame of this state, lifted by the same
                        // mKStartXLocation2 as the two dots shown after the collapse.
                        canvas.drawCircle(mCenterX - 60, mOPointHeightLocation - mKStartXLocation2, 10, mPaintForBgColor);
                        //Draw the k animation at one point.
                        if (!isStartAnim) {

                            isStartAnim = true;
                            startAnimationToShowPointAndHideK();
                        } else if (isKDisEnd) {
                            mPaintForBgColor.setStyle(Paint.Style.FILL);
                            //show the other loading animation
                            canvas.drawCircle(mCenterX, mCenterY - mKStartXLocation2, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mCenterY - mKStartXLocation2, 10, mPaintForBgColor);
                        } else {
                            mPaintForBgColor.setStyle(Paint.Style.FILL);
                            // Shrinking stem: both ends move toward mCenterY by mKStartXLocation,
                            // so at 20 it spans mCenterY - 10 to mCenterY + 10.
                            canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom + mKStartXLocation, mCenterX, (mCenterY + mKCenterToTopOrBottom) - mKStartXLocation, mPaintForBgColor);

                            mKPath.reset();
                            // The open ends use the literal 30, not mKCenterToTopOrBottom, and
                            // move in by mKStartXLocation while the tip moves right by it: at 30
                            // both ends reach mCenterY, and at 35 the tip reaches mCenterX + 60.
                            mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - 30 + mKStartXLocation);
                            mKPath.lineTo(mCenterX + mKPointedSideDistance + mKStartXLocation, mCenterY);
                            mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + 30 - mKStartXLocation);
                            mPaintForBgColor.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(mKPath, mPaintForBgColor);
                        }
                        break;
                    case K_DISAPPEAR_LOADING:

                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        //the next will be involved in loading animation of three point
                        if (!isStartAnim) {

                            //init the points at the origin place
                            canvas.drawCircle(mCenterX - 60, mOPointHeightLocation, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX, mOPointHeightLocation, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mOPointHeightLocation, 10, mPaintForBgColor);

                            isStartAnim = true;
                            startAnimWhenKDisappear();
                        } else {

                            // Left, middle and right dots, each lifted from the baseline by its
                            // own offset.
                            canvas.drawCircle(mCenterX - 60, mOPointHeightLocation - mMoveY, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX, mOPointHeightLocation - mMoveY2, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mOPointHeightLocation - mMoveY3, 10, mPaintForBgColor);
                        }
                        break;
                    case POINT_LOADING:
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        //the next will be involved in loading animation of three point
                        if (!isStartAnim) {

                            //init the points at the origin place
                            canvas.drawCircle(mCenterX - 60, mOPointHeightLocation, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX, mOPointHeightLocation, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mOPointHeightLocation, 10, mPaintForBgColor);

                            isStartAnim = true;
                            startAnimToPointLoading();
                        } else {

                            // Same three-dot layout as K_DISAPPEAR_LOADING; only the animation
                            // chain that drives the offsets differs.
                            canvas.drawCircle(mCenterX - 60, mOPointHeightLocation - mMoveY, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX, mOPointHeightLocation - mMoveY2, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mOPointHeightLocation - mMoveY3, 10, mPaintForBgColor);
                        }
                        break;
                    // No setStyle in this case: the dots are filled because POINT_LOADING, the
                    // state before it, left the paint in FILL.
                    case POINT_MOVE_TO_RIGHT:
                        // Nothing is painted on this state's first frame.
                        if (!isStartAnim) {

                            isStartAnim = true;
                            moveThePointToRightAndDrawTheO();
                        } else {

                            // The left dot slides right toward the O's starting point while the
                            // middle dot rises 1.2 times as fast as the right one.
                            canvas.drawCircle(mCenterX - 60 + mPointMoveToRightDistance, mOPointHeightLocation, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX, mOPointHeightLocation - mPointMoveToRightDistanceOfOtherPoint * 1.2f, 10, mPaintForBgColor);
                            canvas.drawCircle(mCenterX + 60, mOPointHeightLocation - mPointMoveToRightDistanceOfOtherPoint, 10, mPaintForBgColor);
                        }
                        break;
                    case POINT_TO_O://Show the O animation
                        mPaintForBgColor.setStyle(Paint.Style.FILL);
                        // Only the middle and right dots are drawn; the arc grown below takes the
                        // place of the left dot.
                        canvas.drawCircle(mCenterX, mOPointHeightLocation - mDistanceWhenOIsShowing1, 10, mPaintForBgColor);
                        canvas.drawCircle(mCenterX + 60, mOPointHeightLocation - mDistanceWhenOIsShowing2, 10, mPaintForBgColor);

                        if (isStartAnim) {

                            mPaintForBgColor.setColor(Color.WHITE);
                            mPaintForBgColor.setStyle(Paint.Style.STROKE);
                            // mStartAngle stays 0 in this class, so the O grows clockwise from the
                            // point where the left dot stopped.
                            canvas.drawArc(new RectF(mCenterX - 90, mCenterY - 30, mCenterX - 30, mCenterY + 30), mStartAngle, mSweepAngle, false, mPaintForBgColor);
                        } else {
                            isStartAnim = true;
                            startAnimationToShowO();
                        }

                        break;
                    case POINT_TO_K://Show the K animation
                        mPaintForBgColor.setColor(Color.WHITE);
                        mPaintForBgColor.setStyle(Paint.Style.STROKE);
                        // The O is drawn whole in this state, with fixed angles instead of the
                        // fields.
                        canvas.drawArc(new RectF(mCenterX - 90, mCenterY - 30, mCenterX - 30, mCenterY + 30), 0, 360, false, mPaintForBgColor);


                        if (!isStartAnim) {
                            isStartAnim = true;
                            startAnimationToShowK();
                        } else {
                            mPaintForBgColor.setStyle(Paint.Style.FILL);
                            // Growing K: showK lowers mKStartXLocation from 29 to 0, so the stem
                            // opens from 2 px around mCenterY to its full 60 px.
                            canvas.drawLine(mCenterX, mCenterY - mKCenterToTopOrBottom + mKStartXLocation, mCenterX, (mCenterY + mKCenterToTopOrBottom) - mKStartXLocation, mPaintForBgColor);

                            mKPath.reset();
                            // Unlike K_TO_POINT, only the tip moves here; the open ends stay at
                            // their full positions, again using the literal 30.
                            mKPath.moveTo(mCenterX + mKOpenSideDistance, mCenterY - 30);
                            mKPath.lineTo(mCenterX + mKPointedSideDistance + mKStartXLocation, mCenterY);
                            mKPath.lineTo(mCenterX + mKOpenSideDistance, mCenterY + 30);
                            mPaintForBgColor.setStyle(Paint.Style.STROKE);
                            canvas.drawPath(mKPath, mPaintForBgColor);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            setVisibility(View.GONE);
        }
    }

    /**
     * Start the animation to show loading when the K is disappear
     */
    private void startAnimWhenKDisappear() {

        // First jump, up to mPointJumpHeight and back in 2 x 200 ms, led by the middle dot: at 200
        // the right dot is lifted (int)(200 x 0.8) = 160 and the left one 200 / 2.5 = 80.
        startAnimWithCustomParams(0, mPointJumpHeight, mTimeForTheAnimationDuration, new AnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mMoveY2 = (Integer) valueAnimator.getAnimatedValue();
                mMoveY3 = (int) (mMoveY2 * 0.8);
                mMoveY = (int) (mMoveY2 / 2.5);
                invalidate();
            }
        }, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Then the middle dot hops to 100 while the other two follow at 1/1.5 of its
                // height, 66 each at the peak.
                pointBounceDoubleAfterOnJump(MIDDLE_POINT, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        //The animation is at the loading time
                        isStartAnim = false;
                        // isStartAnim is cleared before the state change so the next draw() starts
                        // the POINT_LOADING chain.
                        setCurrentShape(Shape.POINT_LOADING);
                    }
                });
            }
        });
    }

    /**
     * Show the K by animation
     */
    private void startAnimationToShowK() {
        // Runs showK on a new thread and delivers its steps on the main thread, where each onNext
        // only requests a redraw; draw() reads mKStartXLocation itself.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                showK(subscriber);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                // Keep the reset directly before setCurrentShape, so no frame drawn in between
                // starts POINT_TO_K's animator again.
                isStartAnim = false;
                // Going back to O_TO_POINT closes the loop, so the next cycle begins by erasing
                // the O again.
                setCurrentShape(Shape.O_TO_POINT);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {

                invalidate();
            }
        });
    }


    /**
     * Runs off the main thread. It writes mKStartXLocation from 29 down to 0 and emits each value,
     * then holds the finished K for mSleepTimeForTheSwitchAnimation. The UI thread reads that
     * field while drawing, so it is volatile.
     */
    final void showK(Subscriber<? super Object> subscriber) {
        mKStartXLocation = 30;
        // The loop ends after the step that writes 0, so the last frame of the growth shows the
        // full K.
        while(mKStartXLocation > 0) {
            mKStartXLocation--;
            if(mKStartXLocation < 0){
                mKStartXLocation =0;
            }
            try {
                // An interrupt only cuts this pause short; the loop carries on.
                Thread.sleep(mSleepTime);
            } catch (InterruptedException e) {
            }
            // The subscriber ignores the emitted value, so a frame may show a later value written
            // before it ran.
            subscriber.onNext(mKStartXLocation);
        }
        try {
            Thread.sleep(mSleepTimeForTheSwitchAnimation);
        } catch (InterruptedException e) {
        }
        // Completion is delivered on the main thread, where startAnimationToShowK moves the view
        // to O_TO_POINT.
        subscriber.onCompleted();
    }
    /**
     * Start the O animation
     */
    private void startAnimationToShowO() {
        // Sweep runs 1 to 360 in 200 ms and, with three reverse repeats, goes down, up and down
        // again: four runs, about 800 ms, before onAnimationEnd.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 360);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(200);
        mAnimator.setRepeatCount(3);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isOShowFinished) {//The O animation is not finished

                    // While the O grows, the dots rise with the sweep: at 180 degrees the middle
                    // dot is up 180 / 6.5 = 27.7 px and the right one 180 / 7.5 = 24 px.
                    mSweepAngle = (Float) animator.getAnimatedValue();
                    mDistanceWhenOIsShowing2 = mSweepAngle / 7.5f;
                    mDistanceWhenOIsShowing1 = mSweepAngle / 6.5f;
                    // Within 10 degrees of a full circle the growth counts as done, and later
                    // updates take the hold branch.
                    if (mSweepAngle >= 350) {
                        isOShowFinished = true;
                    }
                } else {
                    //Keep the O complete while the points keep moving
                    mSweepAngle = 360;
                    // At 360 the middle dot is about 55 px up and the right one 48 px; the dots
                    // ride the remaining runs down, up and down while the O stays whole.
                    mDistanceWhenOIsShowing2 = (Float) animator.getAnimatedValue() / 7.5f;
                    mDistanceWhenOIsShowing1 = (Float) animator.getAnimatedValue() / 6.5f;
                }
                invalidate();
            }
        });
        mAnimator.start();
        // Registered after start(); the end it waits for comes only after all four runs.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both flags are cleared so the next cycle's POINT_TO_O grows the O again from a
                // fresh animator.
                isOShowFinished = false;
                isStartAnim = false;
                setCurrentShape(Shape.POINT_TO_K);
            }
        });
    }

    /**
     * Collapses the K toward the right dot while lifting the dots: 0 to 37 in 200 ms with one
     * reverse repeat, but only onAnimationCancel moves on, so the stage ends on the first update
     * after the value reaches 36.
     */
    private void startAnimationToShowPointAndHideK() {
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 37);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(mTimeForTheAnimationDuration);
        mAnimator.setRepeatCount(1);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (!isKDisEnd) {//The K animation is not finished
                    mKStartXLocation = (int) animator.getAnimatedValue();
                    mKStartXLocation2 = (int) animator.getAnimatedValue();

                    // From 36 up the collapse is done, and the next frame draws three dots in
                    // place of the K.
                    if (mKStartXLocation >= 36) {
                        isKDisEnd = true;
                    }
                    invalidate();
                } else {
                    // This update is not drawn; cancelling fires onAnimationCancel below, which
                    // resets the shared values and changes state.
                    animator.cancel();
                }
            }
        });
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                isStartAnim = false;
                isKDisEnd = false;
                // mKStartXLocation is shared with POINT_TO_K, so it is put back to 0;
                // K_DISAPPEAR_LOADING's first frame then draws the dots back on the baseline.
                mKStartXLocation = 0.0f;
                mKStartXLocation2 = 0.0f;
                setCurrentShape(Shape.K_DISAPPEAR_LOADING);
            }
        });
    }

    private void startAnimToPointLoading() {

        // Four steps chained through end listeners: a left-led jump, a left hop, a middle-led
        // jump, a middle hop, then POINT_MOVE_TO_RIGHT. Here the left dot leads; at 200 the middle
        // is lifted 80 and the right (int)(200 / 3.5) = 57.
        startAnimWithCustomParams(0, mPointJumpHeight, mTimeForTheAnimationDuration, new AnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                mMoveY = (Integer) valueAnimator.getAnimatedValue();
                mMoveY2 = (int) (mMoveY / 2.5);
                mMoveY3 = (int) (mMoveY / 3.5);
                invalidate();
            }
        }, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                pointBounceDoubleAfterOnJump(LEFT_POINT, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        startAnimWithCustomParams(0, mPointJumpHeight, mTimeForTheAnimationDuration, new AnimationUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                                // The middle dot leads this time; the left follows at 1/2.5 and
                                // the right at 0.8, so 80 and 160 at the peak.
                                mMoveY2 = (Integer) valueAnimator.getAnimatedValue();
                                mMoveY = (int) (mMoveY2 / 2.5);
                                mMoveY3 = (int) (mMoveY2 * 0.8);
                                invalidate();

                            }
                        }, new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd() {

                                pointBounceDoubleAfterOnJump(MIDDLE_POINT, new AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {

                                        isStartAnim = false;
                                        // Starting value for the slide; the animator overwrites it
                                        // from its first update.
                                        mPointMoveToRightDistance = 0;
                                        setCurrentShape(Shape.POINT_MOVE_TO_RIGHT);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Second, lower hop after a first jump: the chosen dot rises to mPointDoubleJumpHeight and
     * back while the other two follow at 1/1.5 of its height. whichPoint is LEFT_POINT,
     * MIDDLE_POINT or 3 for the right dot; any other value moves no dot but still redraws and
     * still calls endListener, which may be null.
     */
    final void pointBounceDoubleAfterOnJump(final int whichPoint, final AnimationEndListener endListener) {

        startAnimWithCustomParams(0, mPointDoubleJumpHeight, mTimeForTheAnimationDuration, new AnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                switch (whichPoint) {
                    case LEFT_POINT:
                        mMoveY = (Integer) valueAnimator.getAnimatedValue();
                        // The cast truncates, so 100 / 1.5 gives 66.
                        mMoveY2 = (int) (mMoveY / 1.5);
                        mMoveY3 = (int) (mMoveY / 1.5);
                        break;
                    case MIDDLE_POINT:
                        mMoveY2 = (Integer) valueAnimator.getAnimatedValue();
                        mMoveY = (int) (mMoveY2 / 1.5);
                        mMoveY3 = (int) (mMoveY2 / 1.5);
                        break;
                    case 3:
                        mMoveY3 = (Integer) valueAnimator.getAnimatedValue();
                        mMoveY = (int) (mMoveY3 / 1.5);
                        mMoveY2 = (int) (mMoveY3 / 1.5);
                        break;
                }
                invalidate();
            }
        }, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                // Each named case puts all three offsets back to 0, so the dots rest on the
                // baseline when endListener starts the next step.
                switch (whichPoint) {
                    case LEFT_POINT:
                        mMoveY = 0;
                        mMoveY2 = 0;
                        mMoveY3 = 0;
                        break;
                    case MIDDLE_POINT:
                        mMoveY2 = 0;
                        mMoveY = 0;
                        mMoveY3 = 0;
                        break;
                    case 3:
                        mMoveY3 = 0;
                        mMoveY = 0;
                        mMoveY2 = 0;
                        break;
                }
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * An animation template: animates an int from {@code from} to {@code to} and back,
     * forwarding updates and the end to the given listeners.
     */
    final void startAnimWithCustomParams(int from, int to, int aniDuration, final AnimationUpdateListener updateListener, final AnimationEndListener endListener) {
        // A negative start, a non-positive target or duration, or a null listener makes it return
        // without animating; endListener is then not called, so the stage that relied on it stays
        // put with isStartAnim set.
        if (from < 0 || to <= 0 || aniDuration <= 0 || updateListener == null || endListener == null) {
            return;
        }
        ValueAnimator mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(aniDuration);
        // One reverse repeat brings the value back to from, so a call lasts 2 x aniDuration, 400
        // ms with the 200 ms default.
        mAnimator.setRepeatCount(1);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                if (updateListener != null) {
                    updateListener.onAnimationUpdate(valueAnimator);
                }
            }
        });
        mAnimator.start();
        // Registered after start(); the end it listens for arrives only once both runs are over.
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (endListener != null) {
                    endListener.onAnimationEnd();
                }
            }
        });
    }

    /**
     * Move the point to right
     */
    private void moveThePointToRightAndDrawTheO() {
        // A single 200 ms run with no repeat; onAnimationEnd moves on to POINT_TO_O.
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 30);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(mTimeForTheAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                mPointMoveToRightDistance = (Integer) animator.getAnimatedValue();
                mPointMoveToRightDistanceOfOtherPoint = mPointMoveToRightDistance;
                // Once 29 is reached the left dot is pinned at 30, the O's 0-degree point, for the
                // remaining updates.
                if (isMoveToRightFinish) {
                    mPointMoveToRightDistance = 30;

                } else if (mPointMoveToRightDistance >= 29) {

                    isMoveToRightFinish = true;
                }
                invalidate();
            }
        });
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isMoveToRightFinish = false;
                isStartAnim = false;
                mSweepAngle = 360;
                mPointMoveToRightDistance = 0;
                setCurrentShape(Shape.POINT_TO_O);
            }
        });
    }

    /**
     * Erases the O: sweep 360 to 0 in 300 ms. The reverse repeat keeps updates coming after the
     * value reaches 0, and the first of those cancels the animator; only onAnimationCancel leads
     * on.
     */
    private void startAnimationToShowPointAndHideO() {
        ValueAnimator mAnimator = ValueAnimator.ofFloat(360, 0);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(300);
        mAnimator.setRepeatCount(1);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                if (!isOEndFinish) {//The O animation is not finished
                    mSweepAngle = (Float) animator.getAnimatedValue();
                    // A sweep of 1 degree or less counts as gone and is drawn as 0, so no sliver
                    // of the O is left.
                    if (mSweepAngle <= 1) {
                        isOEndFinish = true;
                        mSweepAngle = 0;
                    }
                    invalidate();
                } else {
                    //cancel the animation
                    mSweepAngle = 0;
                    animator.cancel();
                }
            }
        });
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cleared so the next O_TO_POINT erases the O again.
                isOEndFinish = false;
                isStartAnim = false;
                setCurrentShape(Shape.O_POINT_MOVE_TO_CENTER);
            }
        });
    }

    /**
     * Move the o`s point to center animation
     */
    private void moveTheOPointToCenterDraw() {
        // Animates 0 to 10 in 200 ms but stops at the first value of 8 or more by cancelling; only
        // onAnimationCancel leads on.
        ValueAnimator mAnimator = ValueAnimator.ofInt(0, 10);
        mAnimator.setInterpolator(mInterpolator);
        mAnimator.setDuration(mTimeForTheAnimationDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                mPointMoveToCenterDistance = (int) animator.getAnimatedValue();
                // This value is not drawn, so the largest offset shown is 7 px.
                if (mPointMoveToCenterDistance >= 8) {
                    //cancel the animation
                    animator.cancel();
                } else {
                    invalidate();
                }
            }
        });
        mAnimator.start();
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isStartAnim = false;
                // Reset so O_POINT_BOUNCE_K_STOP draws the dot back at the O's center x.
                mPointMoveToCenterDistance = 0;
                setCurrentShape(Shape.O_POINT_BOUNCE_K_STOP);
            }
        });
    }

    /**
     * Point Jump animation and show K and Hide point animation again
     * Show K again
     */
    private void startPointOAnimatorOnceAndEndWithTwiceAnimatorAndEndToStartKToPoint() {
        // Jumps the single dot up 200 px and back through mMoveY alone, then hops it to 100 with
        // the LEFT_POINT bounce.
        startAnimWithCustomParams(0, mPointJumpHeight, mTimeForTheAnimationDuration, new AnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                mMoveY = (Integer) valueAnimator.getAnimatedValue();
                invalidate();

            }
        }, new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                pointBounceDoubleAfterOnJump(LEFT_POINT, new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        //start the animation of K move to point
                        isStartAnim = false;
                        // isKDisEnd must be false so K_TO_POINT draws the collapsing K before
                        // switching to three dots.
                        isKDisEnd = false;
                        setCurrentShape(Shape.K_TO_POINT);
                    }
                });
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            // The screen width in pixels, so the measured size matches mCenterX, which keeps its
            // screen-based value in this branch.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidthPixels, MeasureSpec.EXACTLY);
        } else {
            mWidthPixels = MeasureSpec.getSize(widthMeasureSpec);
            mCenterX = mWidthPixels / 2;
        }
        // Height follows the same rule; mOPointHeightLocation moves with mCenterY so the dots stay
        // on the K's middle line.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeightPixels, MeasureSpec.EXACTLY);
        } else {
            mHeightPixels = MeasureSpec.getSize(heightMeasureSpec);
            mCenterY = mHeightPixels / 2;
            mOPointHeightLocation = mCenterY;
        }
        //complete the measure with the adjusted specs
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Chains animation steps: startAnimWithCustomParams calls it once its value has gone out and
     * back.
     */
    interface AnimationEndListener {

        void onAnimationEnd();

    }

    /**
     * Receives every frame from startAnimWithCustomParams; the implementations here read the
     * Integer value and write the dot offsets.
     */
    interface AnimationUpdateListener {

        void onAnimationUpdate(ValueAnimator valueAnimator);
    }

    /**
     * Control the shape invalidate
     *
     * @param currentShape the shape to draw action in view
     */
    final void setCurrentShape(Shape currentShape) {
        // Callers clear isStartAnim first, so the redraw requested here starts the new state's
        // animation from draw().
        mCurrentShape = currentShape;
        invalidate();
    }

    /**
     * Waits 120 ms on a new thread, then on the main thread switches to O_TO_POINT; with
     * isStartAnim still false, that draw() starts erasing the O and the loop runs from there.
     */
    public void startRunAnim() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                try {
                    Thread.sleep(120);
                } catch (InterruptedException e) {
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                mCurrentShape = Shape.O_TO_POINT;
                invalidate();
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * NORMAL until startRunAnim runs; afterwards written from animation callbacks on the main
     * thread.
     */
    Shape mCurrentShape = Shape.NORMAL;

    public enum Shape {
        NORMAL,
        O_TO_POINT, O_POINT_MOVE_TO_CENTER,
        O_POINT_BOUNCE_K_STOP, K_TO_POINT,
        K_DISAPPEAR_LOADING, POINT_LOADING,
        POINT_MOVE_TO_RIGHT, POINT_TO_O,
        /**
         * NOLL matches no case in draw(), so a view in this state paints nothing.
         */
        POINT_TO_K, NOLL
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCurrentShape != null)
            mCurrentShape = Shape.NOLL;
    }
}
