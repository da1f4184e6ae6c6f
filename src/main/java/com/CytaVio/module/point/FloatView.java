/*
 * Shows a draggable logo in its own application window over the host activity, docks it to the
 * nearest screen edge and, after a pause, tucks it half out of sight. A tap without a drag opens
 * an account screen and fades the logo out. A drag shows a drop band at the top of the screen;
 * releasing over that band hides the logo and asks in a dialog whether to keep it hidden. Edge
 * snapping runs as three chained background loops (slide, bounce in, bounce out), and
 * AnimationHandler messages drive the delayed tuck, with mCanHide and isFloatViewGone gating which
 * animation may run.
 */
package com.CytaVio.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.BadgeView;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FloatView extends FrameLayout implements View.OnTouchListener{


	/**
	 * Context given at construction, used for resources, dp conversion and starting activities.
	 */
	Context mContext;
	/**
	 * Built by AnimationHandler for the tuck animation and set back to null when that animation
	 * ends.
	 */
	AnimatorSet animatorSet ;
	/**
	 * Logo translation captured just before the tuck, so the end listener can slide the logo back
	 * to it.
	 */
	float translationX;
	FrameLayout mFlFloatLogo;
	ImageView mIvFloatLogo;
	/**
	 * mWmParams is this window's layout; with LEFT|TOP gravity, x and y are pixel offsets from the
	 * top-left corner, which all drag and snap math assumes.
	 */
	WindowManager mWindowManager;
	WindowManager.LayoutParams mWmParams;

	ObjectAnimator rotationAnimator,translationXAnimator;
	private BadgeView badgeView;
	/**
	 * Badge anchored to the logo; every path in this class that touches it hides it.
	 */
	BadgeView badgeView1;

	/**
	 * Screen size in pixels, read in init and refreshed in onConfigurationChanged.
	 */
	private int mScreenHeight;
	int mScreenWidth;
	/**
	 * Edge the logo docks to, decided at ACTION_UP by comparing x with half the screen width.
	 */
	boolean mIsRight;
	/**
	 * Set when a menu item was handled; onDismiss reads it to decide whether to bring the logo
	 * back, then clears it.
	 */
	boolean isBackPressed = false;
	
	/**
	 * Finger offset inside the view at ACTION_DOWN; subtracting it from the raw coordinates keeps
	 * the grab point under the finger while dragging.
	 */
	private float mTouchStartX;
	private float mTouchStartY;

	private boolean mDraging;
	
	/**
	 * Message codes for AnimationHandler: one triggers the tuck, the other only clears
	 * mShowLoader.
	 */
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
	/**
	 * Armed by slideFloatViewToSide and cleared by removeMsgOfSlideFloatView; the handler tucks
	 * only if no touch disarmed it in the meantime.
	 */
	private boolean mCanHide;
	/**
	 * Lets the first successful show() reset image, size and alpha once; the cancel message also
	 * clears it.
	 */
	private boolean mShowLoader = true;
	private boolean redPointSH;
    /**
     * True once the logo is tucked; the first real drag restores full size and clears it.
     */
    boolean isShowHalfFloatImg = false;
	private AnimationHandler mTimerHandler = null;
	/**
	 * Whether the current gesture passed the 4 px slop; at ACTION_UP this chooses between a tap
	 * and an edge snap.
	 */
	private boolean isMove = false;
	
	/**
	 * Tracks the fade state so setFloatViewGone and setFloatViewVisible each act only on a real
	 * change.
	 */
	private boolean isFloatViewGone = false;
    /**
     * Duration in ms of the fade animations, also the wait before the view is set GONE.
     */
    int floatViewAnimTime  = 200 ;
    private View mHideLayout;
    /**
     * Whether the band currently shows its selected look; resources change only when this flips,
     * not on every move event.
     */
    private boolean hideImgChange = false;
    
    private WindowManager.LayoutParams mWmParamsForHide;
    /**
     * Band height in pixels (120 dp); also the vertical hit limit and, divided by 3, the minimum y
     * the snap leaves the logo at.
     */
    int mHideLayoutHeight;
    
    /**
     * Band size measured from its last layout; both stay 0 until the band has been laid out in a
     * window.
     */
    private int mHideLayoutMeasureWidth = 0,mHideLayoutMeasureHeight = 0;
    /**
     * Logo width used for the band hit test and the logo's right edge computed from it.
     */
    private int mFloatWidth = 0 ,mFloatRightX = 0;
    /**
     * True while the dragged logo overlaps the band; read when the finger lifts.
     */
    private boolean isNeededToHideFloatView = false;
    /**
     * Whether the band is currently in the window manager, keeping adds and removes paired.
     */
    private boolean isHideLayoutAdded = false;
    private ImageView mIvHide;
    private TextView mTvHide;

    
    /**
     * Cleared by hide() so a drag cannot add the band until show() sets it again.
     */
    private boolean canAddOrRemoveHideLayout = true;
    
    //慢慢移动的时间间隔，值越大，速度越慢
    int animIntervalTime = 3;
    
    //回弹的时间间隔，值越大，速度越慢
    private int animBounceIntervalTime = 4;
    //移动的距离，值越大越快
    private int incrementDistance = 8;
    
    //float logo的布局宽度，单位dp；后期会转为像素
    float minusRightWidth = 55.0f;
    //回弹动画移动距离，单位px
    private int bounceDistance = 20;  
    //回弹动画每次移动的距离
    private int moveBounce = 3;

    public FloatView(Context context) {
		super(context);
		// The handler must exist before init, because init schedules the first tuck through it.
		mTimerHandler = new AnimationHandler(this);
		init(context);
		// Runs after init because it reads mContext and mScreenWidth set there.
		setParamForHideLayout();
		// When both config flags are set the logo starts out hidden.
		if(AppConfig.isFusion && AppConfig.FUSION_HIDE_FLOATVIEW){
		    hide();
		}
	}
    
    private void setParamForHideLayout() {
        // Band is 120 dp tall and 3/5 of the screen wide, centred at the top; on a 1080 px wide
        // screen it is 648 px wide.
        mHideLayoutHeight = dp2px(mContext, 120);
        mWmParamsForHide = new WindowManager.LayoutParams();
        mWmParamsForHide.height = mHideLayoutHeight;
        mWmParamsForHide.width  = mScreenWidth * 3 / 5;
        mWmParamsForHide.format = PixelFormat.TRANSLUCENT;
        mWmParams.type          = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParamsForHide.flags  = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWmParamsForHide.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
        mWmParamsForHide.horizontalWeight = 2.0f;
        
        // The band view is inflated only once and reused for every drag.
        if (mHideLayout == null) {
            mHideLayout = LayoutInflater.from(mContext).inflate(MResources.getLayoutId(mContext, "l_hide_float_layout"), null);
            mIvHide = (ImageView) mHideLayout.findViewById(MResources.getId(mContext, "l_hide_float_img"));
            mTvHide = (TextView) mHideLayout.findViewById(MResources.getId(mContext, "l_hide_float_text"));
        }        
    }

    private void init(Context context) {        
        mContext = context;
        // Window manager of the host activity held by LSDK, so the logo window sits over that
        // activity.
        mWindowManager = LSDK.getInstance().mActivity.getWindowManager();

        // 获取屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        // 设置悬浮窗口参数
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888; 
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the window underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;        
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Overwrites the metrics height with the display's getHeight value before it sets the
        // start position.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        // Starts at the left edge, halfway down the screen.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;
        // Content must be inflated into this layout before the layout itself is added as a window.
        addView(createView(context));
        try {
            // If the window cannot be added, the failure is only logged, and the view is left
            // unattached; hide() and show() then skip their window update.
            mWindowManager.addView(this, mWmParams);
        }catch (Exception ef){
            LLog.e("7.1.1版本，权限不足 "+ef);
        }
        // Starts the three second countdown to the first tuck.
        slideFloatViewToSide();   
        
        // Converted after the window is added; at density 2.0 this gives (int)(55 * 2 + 0.5) = 110
        // px, stored back in the same float.
        minusRightWidth = dp2px(mContext,minusRightWidth);
    }

    
    private void slideFloatViewToSide(){ 
    	// Clears any pending message first, so each call restarts the three second countdown from
    	// zero.
    	removeMsgOfSlideFloatView();
    	this.mCanHide = true;
    	mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, 3000L);
    }
    
    private void removeMsgOfSlideFloatView(){
    	this.mCanHide = false;
    	// A null token removes every pending message, both tuck and cancel codes.
    	mTimerHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
    	// 获取屏幕的宽高
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	// Metrics are read again because width and height swap when the device rotates.
    	mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
    	mScreenWidth = outMetrics.widthPixels;
    	mScreenHeight = outMetrics.heightPixels;
    	
    	// Both orientation branches behave alike: a right-docked logo is pinned to the new screen
    	// width, a left-docked one keeps its x, and y is always kept.
    	int tempX = mWmParams.x;
    	int tempY = mWmParams.y;
    	
    	switch (newConfig.orientation) {
    	case Configuration.ORIENTATION_LANDSCAPE: //横屏
    		if (mIsRight) {
    			mWmParams.x = mScreenWidth ;
    			mWmParams.y = tempY;
    		} else{
    			mWmParams.x = tempX;
    			mWmParams.y = tempY;
    		}
    		break;
    	case Configuration.ORIENTATION_PORTRAIT: //竖屏
    		if (mIsRight) {
    			mWmParams.x = mScreenWidth;
    			mWmParams.y = tempY;
    		} else{
    			mWmParams.x = tempX;
    			mWmParams.y = tempY;
    		}
    		break;  
    	default:
    		break;
    	}
    	
    	mWindowManager.updateViewLayout(this, mWmParams);
    }
    
    
    private View createView(Context context) {
        // Layout and ids are resolved by name at run time through MResources.
        View coustomView = LayoutInflater.from(context).inflate(MResources.getLayoutId(context, "l_float_view"), null);
        mFlFloatLogo = (FrameLayout) coustomView.findViewById(MResources.getId(context, "l_fl_view"));
        mIvFloatLogo = (ImageView) coustomView.findViewById(MResources.getId(context, "l_float_view_icon_imageView"));        
        badgeView1 = new BadgeView(context, mIvFloatLogo);
        badgeView1.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeView1.setTextSize(7);
        badgeView1.hide();
        // mIsRight is still false here, so the logo frame starts on the left.
        refreshFloatMenu(mIsRight);
        coustomView.setOnTouchListener(this);
        // setOnClickListener makes the view clickable even with a null listener, so it takes the
        // touch stream and onTouch keeps getting MOVE and UP after returning false.
        coustomView.setOnClickListener(null);
        // Measured with UNSPECIFIED specs to get its natural size before it is attached.
        coustomView.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        
        return coustomView;
    }
    
    private void showDialog(){
        // Disarms the tuck while the menu is up.
        mCanHide = false;
		DialogUtil.showFloatMenuDialog(LSDK.getInstance().mActivity, new DialogUtil.OnMenuClickListener (){

            @Override
            public void accountClick() {
                clickAccount();
                DialogUtil.dismissFloatMenuDialog();
                isBackPressed = true;
            }

            @Override
            public void giftBagClick() {
                clickGiftBag();
                DialogUtil.dismissFloatMenuDialog();
                isBackPressed = true;
            }

            @Override
            public void customServiceClick() {
                clickCustomService();
                DialogUtil.dismissFloatMenuDialog();
                isBackPressed = true;
            }

            @Override
            public void exitClick() {
                // With a host activity the logout runs on its UI thread; without one it runs on
                // the current thread. In both cases it needs userlistenerinfo to be set.
                if(LSDK.getInstance().mActivity !=null) {
                    LSDK.getInstance().mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LSDK.getInstance().userlistenerinfo != null) {
                                clickLogout();
                                DialogUtil.dismissFloatMenuDialog();
                                isBackPressed = true;
                            }
                        }
                    });
                }else{
                    if (LSDK.getInstance().userlistenerinfo != null) {
                        clickLogout();
                        DialogUtil.dismissFloatMenuDialog();
                        isBackPressed = true;
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Unless an item set isBackPressed, closing the menu brings the logo back;
                // otherwise the flag is cleared for the next time.
                badgeView1.hide();
                if (!isBackPressed) {
                    setFloatViewVisible();
                } else {
                    isBackPressed = false;
                }
            }
            
        });
    }
    
    
    private void enterUserCenter(){
    	Intent intent = new Intent(mContext, BaseAccountActivity.class);
		// NEW_TASK is needed because mContext need not be an activity; the host activity's
		// overridePendingTransition(0, 0) turns off the transition animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showingType", 0);
		mContext.startActivity(intent);
		LSDK.getInstance().mActivity.overridePendingTransition(0, 0);
    }
    
    final int dp2px(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }

        // Adding 0.5 before the int cast rounds to nearest: 50 dp at density 3.0 gives 150.5, cast
        // to 150; a null context gives 0.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int rawX = (int) e.getRawX();
        int rawY = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	
                // A touch cancels the pending tuck and undoes any tuck already shown by restoring
                // full size.
                removeMsgOfSlideFloatView();

                mTouchStartX = e.getX();
                mTouchStartY = e.getY();
                
                reChangeViewSize();
                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
                         
                mDraging = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();
                // 4 px slop in view-local coordinates; smaller jitter still counts as a tap.
                if (Math.abs(mTouchStartX - x) > 4.0f || Math.abs(mTouchStartY - y) > 4.0f) {
                    if(isShowHalfFloatImg) {
                        isShowHalfFloatImg = false;
                        reChangeViewSize();
                    }
                	
                    mDraging = true;
                    // Window position is the raw finger point minus the grab offset: grabbed at
                    // (20, 30) with the finger at (500, 800) gives x = 480, y = 770.
                    mWmParams.x = (int) (rawX - mTouchStartX);
                    mWmParams.y = (int) (rawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                    isMove = true;
                    // showHideLayout adds the band once per drag; the range check then updates its
                    // look and the drop flag.
                    showHideLayout();
                    detachHideLayoutRange(mWmParams.x,mWmParams.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            	
                // Side is chosen by the left edge: on a 1080 px screen, x = 600 docks right and x
                // = 539 docks left.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;                    
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                }
                slideFloatViewToSide();
                // A tap with no menu showing opens the account screen and fades the logo;
                // setFloatViewGone also cancels the countdown restarted just above.
                if(isMove == false && !DialogUtil.isFloatMenuDialogShowing()){
                    enterUserCenter();
                    setFloatViewGone();
                }
                // Handles a drop over the band and takes the band away before any snap starts.
                detachAndDismissHideLayout(mWmParams.x,mWmParams.y);
                if(isMove) {
                    // Snap only after a real drag; it reads the mIsRight value set above.
                    toAnimationStart();
                }
                isMove = false;
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
            default:
                break;        
        }
        
        // Returning false leaves the event to the view's own handling, which the clickable root
        // needs to keep the gesture going.
        return false;
    }
    
    /**
     * This guard makes repeated hide calls no-ops.
     */
    final void setFloatViewGone(){
    	if(!isFloatViewGone){
    	    // Cancels the tuck so it cannot start on a view that is fading out.
    	    removeMsgOfSlideFloatView();
            isFloatViewGone = true;        
            // Shrinks to nothing while spinning one full turn.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1F,0F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1F,0F);
            ObjectAnimator ro = ObjectAnimator.ofFloat(this, "rotation", 0f,360f);
         
            AnimatorSet animSet = new AnimatorSet();       
            animSet.playTogether(scaleX,scaleY,ro);
            animSet.setDuration(floatViewAnimTime).start();
            
            //注册一个订阅者
            Observable.create(new Observable.OnSubscribe<Object>() {
    
                @Override
                public void call(Subscriber<? super Object> subscriber) {                    
                    //等待动画结束
                    try {
                        // A new thread waits out the animation length, then completion is
                        // delivered on the main thread, so the shrink is seen before the view is
                        // set GONE.
                        Thread.sleep(floatViewAnimTime);                 
                    } catch (InterruptedException e) {
                    }                                          
                    subscriber.onCompleted();  
                }
            })
            //创建订阅者，指定运行内容和线程
            .subscribeOn(Schedulers.newThread())
            //更新后的结果在主线程中处理
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {
                    setVisibility(View.GONE);
                }
    
                @Override
                public void onError(Throwable e) {
                }
                @Override
                public void onNext(Object object) {
                }
            });  
    	}
    }
    
    /**
     * Mirror of setFloatViewGone: restores full size, makes the view VISIBLE before animating so
     * the grow is seen, restarts the tuck countdown, and grows from zero while spinning back.
     */
    @SuppressLint("NewApi")
	final void setFloatViewVisible(){
    	if(isFloatViewGone){
    		isFloatViewGone = false;
    		reChangeViewSize();
    		mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
    		
    		setVisibility(View.VISIBLE);               
            slideFloatViewToSide();
            
    		ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0F,1F);
    		ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0F,1F);
    		ObjectAnimator ro = ObjectAnimator.ofFloat(this, "rotation", 360F,0F);
    		
    		AnimatorSet animSet = new AnimatorSet();       
    		animSet.playTogether(scaleX,scaleY,ro);
    		animSet.setDuration(floatViewAnimTime);
    		animSet.addListener(new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animator) {
                    setVisibility(View.VISIBLE);
                }
    		});
    		animSet.start();     		
    	}
    } 
    
    private void detachHideLayoutRange(float x, float y) {
        mHideLayoutMeasureHeight = mHideLayout.getMeasuredHeight();
        mHideLayoutMeasureWidth = mHideLayout.getMeasuredWidth();
        
        // Until the band has been laid out its measured size is 0, and then only the logo width is
        // set (55 dp, 138 px at density 2.5). Later calls test overlap: on a 1080 px screen with a
        // 648 px band the band spans 216 to 864; a logo at x = 200, y = 50 spans 200 to 338 and is
        // over it while y is within the band height.
        if (mHideLayoutMeasureWidth != 0 && mHideLayoutMeasureHeight != 0) {
            //位于中间半径范围
            int hideLayoutLeft = mScreenWidth/2 - (mHideLayoutMeasureWidth / 2) ;
            int hideLayoutRight =  (mScreenWidth/2) +( mHideLayoutMeasureWidth / 2) ;           
            mFloatRightX = (int) (mFloatWidth+x);
            if (y <= mHideLayoutHeight && mFloatRightX>=hideLayoutLeft && x <= hideLayoutRight) {
                // The selected look and the drop flag are set only on entry, so repeated moves
                // inside the band do no extra work.
                if (!hideImgChange) {
                    mIvHide.setImageResource(MResources.getDrawableId(mContext, "l_hide_float_selected"));
                    mTvHide.setText("释放隐藏浮点");
                    mTvHide.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext, "okgame_hide_float_color")));
                    hideImgChange = true;
                    isNeededToHideFloatView = true;
                }
            } else {
                // Leaving the band restores the normal look and clears the drop flag.
                if (hideImgChange) {
                    mIvHide.setImageResource(MResources.getDrawableId(mContext, "l_hide_float_normal"));
                    mTvHide.setText("拖动到此隐藏浮点");
                    mTvHide.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext, "okgame_light_black")));
                    hideImgChange = false;
                    isNeededToHideFloatView = false;
                }
            }
        		
        } else {
            mFloatWidth = dp2px(mContext, 55);
        }
        
    
    }
    
    private void showHideLayout() {
        // Called on every move event; the flags keep it to a single add and block it after hide().
        if (isHideLayoutAdded == false && canAddOrRemoveHideLayout) {
            mWindowManager.addView(mHideLayout, mWmParamsForHide);
            isHideLayoutAdded = true;
        }

    }


    public void detachAndDismissHideLayout(final int x, final int y) {
        if (isNeededToHideFloatView) {


                // A drop over the band cancels the countdown, closes any open menu and fades the
                // logo.
                removeMsgOfSlideFloatView();
                if (DialogUtil.isFloatMenuDialogShowing()) {
                    DialogUtil.dismissFloatMenuDialog();
                }

                setFloatViewGone();
                // Slows the edge slide that ACTION_UP starts right after this call, from 3 ms to 8
                // ms per step.
                animIntervalTime = 8;
                // a point below the band puts it and its flags back, so the next touch starts afresh
                detachHideLayoutRange(x, mHideLayoutHeight + 1);
                DialogUtil.showHideFloatDialog(LSDK.getInstance().mActivity, new DialogUtil.ConditionListener() {

                    @Override
                    public void ensure() {

                        // Confirming clears isShowFloatView, so show() will refuse to bring the
                        // logo back.
                        AppConfig.isShowFloatView = false;
                        // Both answers park the logo band/3 pixels from the top, and the fade
                        // calls are no-ops if the state already matches.
                        mWmParams.y = mHideLayoutHeight/3;
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                        setFloatViewGone();
                        // Puts back the default slide interval after the slower drop slide.
                        animIntervalTime = 3;
                    }

                    @Override
                    public void cancel() {
                        mWmParams.y = mHideLayoutHeight/3;
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                        setFloatViewVisible();
                        animIntervalTime = 3;
                    }
                });
        }
        
        // Runs whether or not the logo was dropped, so the band never outlives the drag.
        if (isHideLayoutAdded && canAddOrRemoveHideLayout) {
            mWindowManager.removeView(mHideLayout);
            isHideLayoutAdded = false;
        }
    }
    
    private void toAnimationStart(){  
        
        // First of three stages: each loop runs on a new thread and steps mWmParams, each onNext
        // pushes that same object to the window on the main thread, and each onCompleted starts
        // the next stage.
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {                
                changeParamXValue(subscriber);
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                bounceAnimStartOne();
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误："+e.getMessage());
            }
            @Override
            public void onNext(Object object) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            }
        });     
    }
    
    
    
    final void changeParamXValue(Subscriber<? super Object> subscriber){
        // Right: steps x by 8 until it reaches screenWidth - minusRightWidth. With 1080 and 110
        // the target is 970, and from 600 it takes 47 steps and stops at 976. A logo near the top
        // also moves down by (band/3)/20 per step, 4 px for a 240 px band.
        if(mIsRight){
            while (mWmParams.x < (mScreenWidth - minusRightWidth)) {
                mWmParams.x = mWmParams.x + incrementDistance;
                if (mWmParams.y <= (mHideLayoutHeight/3)) {
                    mWmParams.y = mWmParams.y + ((mHideLayoutHeight/3)/20);
                }
                try {
                    Thread.sleep(animIntervalTime);                 
                } catch (InterruptedException e) {
                }
                
                subscriber.onNext(1);                             
            }
            // Clamp at the end: the logo is never left above band/3 from the top.
            if (mWmParams.y <= (mHideLayoutHeight/3)) {
                mWmParams.y = (mHideLayoutHeight/3);
            }
            subscriber.onCompleted();  
            
        }else{
            // Left: steps x down by 8 while above 0, so it can end below zero; from x = 5 it stops
            // at -3.
            while (mWmParams.x > 0) {

                mWmParams.x = mWmParams.x - incrementDistance;   
                if (mWmParams.y <= (mHideLayoutHeight/3)) {
                    mWmParams.y = mWmParams.y + ((mHideLayoutHeight/3)/20);
                }
                try {
                    Thread.sleep(animIntervalTime);                 
                } catch (InterruptedException e) {
                }
                
                subscriber.onNext(1);                             
            }
            if (mWmParams.y <= (mHideLayoutHeight/3)) {
                mWmParams.y = (mHideLayoutHeight/3);
            }
            subscriber.onCompleted();  
        }
    }
    
    
    final void bounceAnimStartOne(){        
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {                
                changeBounceXOne(subscriber);
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                bounceAnimStartTwo();
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误："+e.getMessage());
            }
            @Override
            public void onNext(Object object) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            }
        });       
    }
    
    
    /**
     * Bounces x by 3 px per step to bounceDistance past the dock line. Right, with a 950 line:
     * from 976 it stops at 949 after 9 steps. Left: from -3 it climbs to 21 after 8 steps.
     */
    final void changeBounceXOne(Subscriber<? super Object> subscriber){
        if(mIsRight){          
            while (mWmParams.x > (mScreenWidth - bounceDistance - minusRightWidth)) {
                mWmParams.x = mWmParams.x - moveBounce;            
                try {
                    Thread.sleep(animBounceIntervalTime);                 
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);      
            }
            subscriber.onCompleted();  
            
        }else{
            while (mWmParams.x < bounceDistance) {
                mWmParams.x = mWmParams.x + moveBounce;            
                try {
                    Thread.sleep(animBounceIntervalTime);                 
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);      
            }
            subscriber.onCompleted(); 
        }
    }
    
    
    /**
     * Last stage: after bouncing back it pins x to the exact edge, 0 or the screen width, and
     * pushes the final position.
     */
    final void bounceAnimStartTwo(){        
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {                
                changeBounceXTwo(subscriber);
            }
        })
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (mIsRight) {
                    mWmParams.x = mScreenWidth ;
                } else{
                    mWmParams.x = 0;
                } 
                
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                LLog.e("浮点固定了  ===   " + mWmParams.x + "    ,,,,  "+mWmParams.y);
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误："+e.getMessage());
            }
            @Override
            public void onNext(Object object) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            }
        });       
    }   
    
   
    /**
     * Steps back over the bounce line: right from 949 to 952, left from 21 to 18, before the final
     * pin to the edge.
     */
    final void changeBounceXTwo(Subscriber<? super Object> subscriber){
        if(mIsRight){
            
            while (mWmParams.x < (mScreenWidth - bounceDistance - minusRightWidth) ) {
                mWmParams.x = mWmParams.x + moveBounce;            
                try {
                    Thread.sleep(animBounceIntervalTime);                 
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);      
            }
            subscriber.onCompleted();  
            
        }else{
            while (mWmParams.x > bounceDistance) {
                mWmParams.x = mWmParams.x - moveBounce;            
                try {
                    Thread.sleep(animBounceIntervalTime);                 
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);      
            }
            subscriber.onCompleted(); 
        }
    }
    
    
    private void removeFloatView(){
    	// Failures are swallowed, for example when the window was never added because addView
    	// failed in init.
    	try {
    		mWindowManager.removeView(this);
    	} catch (Exception e) {
    	}
    }
    
    /**
     * Holds the view only weakly, so the delayed tuck message does not keep a discarded view
     * alive; a cleared reference drops the message.
     */
    static class AnimationHandler extends Handler{

        private WeakReference<FloatView> weakReference;
        
        
        public AnimationHandler(FloatView view) {
            super();            
            if (weakReference==null) {
                weakReference = new WeakReference<FloatView>(view);
            }
            
        }

        @SuppressLint("NewApi")
		@Override
        public void handleMessage(Message msg) {
            final FloatView view = weakReference.get();
            if (view!=null) {     
            	int what = msg.what;
                if(what == view.HANDLER_TYPE_HIDE_LOGO){
                	// The tuck runs only if no touch or hide disarmed the countdown, and disarming
                	// here makes it run once.
                	if (view.mCanHide) {
                		view.mCanHide = false;
                		
                		view.animatorSet = new AnimatorSet();
                		// The logo spins one turn while sliding minusRightWidth pixels outward:
                		// positive on the right, negative on the left.
                		view.rotationAnimator = ObjectAnimator.ofFloat(view.mIvFloatLogo, "rotation", 0f, 360f);                		
                		
                		view.translationX = view.getTranslationX();
                		if (view.mIsRight) {
                			view.translationXAnimator = ObjectAnimator.ofFloat(
                					view.mIvFloatLogo, "translationX", view.translationX,  view.minusRightWidth);
                        }else{
                            view.translationXAnimator = ObjectAnimator.ofFloat(
                                    view.mIvFloatLogo, "translationX", view.translationX, -view.minusRightWidth);
                        }
                		view.animatorSet.playTogether( view.rotationAnimator ,view.translationXAnimator);
                		view.animatorSet.addListener(new AnimatorListenerAdapter(){
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                
                                // After sliding out, the logo slides back to its saved translation
                                // while the frame narrows to a 14 dp strip, 50 dp tall, set
                                // against the docked edge with the matching edge image.
                                if (view.mIsRight ) {
                                    ObjectAnimator.ofFloat(
                                            view.mIvFloatLogo,"translationX", view.minusRightWidth,view.translationX).start(); 
                                    
                                    LayoutParams params = (LayoutParams) view.mFlFloatLogo.getLayoutParams();
                                    params.height    =   view.dp2px(view.mContext, 50); 
                                    params.width     =   LayoutParams.WRAP_CONTENT;     
                                    view.mFlFloatLogo.setLayoutParams(params);
                                    
                                    
                                    
                                    LayoutParams logoParams = (LayoutParams) view.mIvFloatLogo.getLayoutParams();
                                    logoParams.height    = LayoutParams.MATCH_PARENT;
                                    logoParams.width     = view.dp2px(view.mContext, 14);
                                    logoParams.gravity   = Gravity.RIGHT;
                                    view.mIvFloatLogo.setLayoutParams(logoParams);
                                    
                                    view.mIvFloatLogo.setImageResource(MResources.getDrawableId(view.mContext, "l_float_right"));
                                    
                                    view.badgeView1.hide();
                                }else{
                                    ObjectAnimator.ofFloat(
                                            view.mIvFloatLogo, "translationX", -view.minusRightWidth, view.translationX).start();
                                    
                                    LayoutParams params = (LayoutParams) view.mFlFloatLogo.getLayoutParams();
                                    params.height    =   view.dp2px(view.mContext, 50); 
                                    params.width     =   LayoutParams.WRAP_CONTENT;     
                                    view.mFlFloatLogo.setLayoutParams(params);
                                    
                                    LayoutParams logoParams = (LayoutParams) view.mIvFloatLogo.getLayoutParams();
                                    logoParams.height    = LayoutParams.MATCH_PARENT;
                                    logoParams.width     = view.dp2px(view.mContext, 14);
                                    logoParams.gravity   = Gravity.LEFT;
                                    view.mIvFloatLogo.setLayoutParams(logoParams);
                                    
                                    view.mIvFloatLogo.setImageResource(MResources.getDrawableId(view.mContext, "l_float_left"));
                                    
                                    view.badgeView1.hide();
                                }
                                view.animatorSet = null;
                                view.rotationAnimator = null;
                                view.translationXAnimator = null;
                                // The next drag reads this flag to restore full size.
                                view.isShowHalfFloatImg = true;
                            }
                		});		                
                		view.animatorSet.setDuration(250).start();	
                	}
                		
                } else{
                    // The cancel message only stops show() from repeating its first-time reset.
                    if(what == view.HANDLER_TYPE_CANCEL_ANIM){
                    	view.mShowLoader = false;
                    }
                    
                }
                super.handleMessage(msg);
            }
        }       
    }
    
    public void hide() {
        // Restores full size and opacity before fading, so a tucked logo comes back whole on the
        // next show.
        reChangeViewSize();
        mWmParams.alpha =1.0f;
        if (getParent() != null) {
            mWindowManager.updateViewLayout(this, mWmParams);
        }
        setFloatViewGone();
        removeMsgOfSlideFloatView();
        // Removes the band if a drag left it showing and blocks further adds until show() is
        // called.
        if (isHideLayoutAdded && mHideLayout != null) {
            mWindowManager.removeView(mHideLayout);
            isHideLayoutAdded = false;
            canAddOrRemoveHideLayout = false;
        }
    }
    
    public void show(){
        // Acts only when config allows the logo and it is currently hidden.
        if(AppConfig.isShowFloatView && isFloatViewGone){
            setFloatViewVisible();
            // First-time reset of image, size and opacity, done at most once per view.
            if (this.mShowLoader) {
                mIvFloatLogo.setImageResource(MResources.getDrawableId(this.mContext, "l_float_img"));
                reChangeViewSize();
                mWmParams.alpha = 1.0f;
                if (getParent() != null) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                this.mShowLoader = false;
            }
            badgeView1.hide();
            // Allows drags to show the drop band again after hide().
            canAddOrRemoveHideLayout = true;
        }    	
    }
    
    /**
     * Undoes the tuck: a 50 by 50 dp frame (100 by 100 px at density 2) with the logo filling it.
     */
    public void reChangeViewSize() {
        LayoutParams params = (LayoutParams) mFlFloatLogo.getLayoutParams();
        params.height    =   dp2px(mContext, 50); 
        params.width     =   dp2px(mContext, 50);     
        mFlFloatLogo.setLayoutParams(params);
        mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "l_float_img"));
        
        LayoutParams logoParams = (LayoutParams) mIvFloatLogo.getLayoutParams();
        logoParams.height    =   LayoutParams.MATCH_PARENT;
        logoParams.width     =   LayoutParams.MATCH_PARENT;
        mIvFloatLogo.setLayoutParams(logoParams);
        
    }
    
    private void refreshFloatMenu(boolean isRight){
        // Clears margins and aligns the logo frame to the given edge inside this layout.
        LayoutParams params = (LayoutParams) mFlFloatLogo.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        if(isRight){
            params.gravity = Gravity.RIGHT ;
        }else{
            params.gravity    = Gravity.LEFT ;
        }       
        mFlFloatLogo.setLayoutParams(params);
    }
    
    
    final void clickAccount(){
    	// Same launch as enterUserCenter, with showingType 1.
    	Intent intent = new Intent(mContext, BaseAccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showingType", 1);
		mContext.startActivity(intent);
		LSDK.getInstance().mActivity.overridePendingTransition(0, 0);
    }
    final void clickGiftBag(){
    	// Same launch with showingType 7.
    	Intent intent = new Intent(mContext, BaseAccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showingType", 7);
		mContext.startActivity(intent);
		LSDK.getInstance().mActivity.overridePendingTransition(0, 0);
    }
    
    final void clickCustomService(){
    	// Same launch with showingType 3.
    	Intent intent = new Intent(mContext, BaseAccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("showingType", 3);
		mContext.startActivity(intent);
		LSDK.getInstance().mActivity.overridePendingTransition(0, 0);
    }
    
    final void clickLogout(){
		// Asks LSDK to send its LOGOUT event with the text "logout".
		LSDK.getInstance().send(LSDK.LOGOUT, "logout");
    }

    /**
     * 销毁悬浮窗
     */
    public void destroy() {
        // Hides first so animations, the countdown and the band are handled, then detaches the
        // window and drops any messages still queued.
        hide();
        removeFloatView();
    	try {
    		mTimerHandler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
		}
    }
}
