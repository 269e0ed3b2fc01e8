/*
 * Shows a screenshot thumbnail in a small overlay window near the bottom-start corner. A long
 * press lets the user drag the image URI into other apps, and the window goes away after a delay.
 * show() sets the bitmap and URI, computes window params for the current orientation and adds the
 * root through FloatManager, then posts a delayed MSG_HIDE_VIEW_WITH_ANIMATION. That message
 * starts a slide-out whose end posts MSG_REMOVE_VIEW, and the handler then calls hide(), which
 * removes the window and stops FloatService. The listener classes share state through this class's
 * package-private fields: root, params, handler, image URI and drag mode.
 */
package com.huawei.smartshot.floatmode;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * 截屏落点框
 */
public class FloatView extends FrameLayout {
    /**
     * Message codes handled by FloatHandler; both are cleared at drag start and on a new show() so
     * that stale timers cannot fire.
     */
    static final int MSG_REMOVE_VIEW = 101;

    static final int MSG_HIDE_VIEW_WITH_ANIMATION = 102;

    /**
     * Delay in milliseconds used for both the hide and remove messages.
     */
    static final int HIDE_VIEW_DELAY = 3000;

    static final String TAG = "FloatView";

    /**
     * Screen size in portrait terms: mScreenHeight always holds the longer side, whatever the
     * rotation.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    /**
     * Thumbnail size in portrait terms; updateLayoutParams swaps it into window width and height
     * for landscape.
     */
    private int mFloatViewHeight;

    private int mFloatViewWidth;

    Context mContext;

    FloatManager mFloatManager;

    /**
     * The overlay content itself; this root, not the enclosing FrameLayout, is the view added to
     * the window manager.
     */
    View mRootView;

    WindowManager.LayoutParams mParams;

    /**
     * Orientation captured by the last show(); hide() resets it to undefined.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    private int mMarginStart;

    private int mMarginBottom;

    private ImageView mImageView;

    private ValueAnimator mRemoveAnimator;

    Uri mImageUri;

    /**
     * Read by LongClickListener; it is false while the slide-out runs, so no drag can start then.
     */
    boolean mIsDragMode = true;

    /**
     * Built with the looper of the thread that constructs this view, so every timed message runs
     * on that thread.
     */
    Handler mHandler = new FloatHandler(this);

    private View.OnLongClickListener mOnLongClickListener = new LongClickListener(this);

    private View.OnDragListener mOnDragListener = new DragListener(this);

    /**
     * Starts the slide-out, or lets a running one continue. It returns false only when the root is
     * missing or detached.
     */
    static boolean removeWithAnimation(FloatView floatView) {
        if (floatView.mRootView == null || !floatView.mRootView.isAttachedToWindow()) {
            ScreenshotLog.info(TAG, "removeViewWithAnimation float view invalid or not attached window");
            return false;
        }

        // The animator is built once and reused, so startPos and endPos keep the margin and width
        // values read at first use. For example, a 40 px margin and 304 px width move x from 40 to
        // -304 over 300 ms.
        if (floatView.mRemoveAnimator == null) {
            // Slide the view out to the left until it is fully hidden
            int startPos = floatView.mMarginStart;
            int endPos = -floatView.mFloatViewWidth;
            ScreenshotLog.info(TAG, "removeViewWithAnimation createTranslationAnimation startPos:" + startPos
                    + " endPos:" + endPos);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(300L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new TranslationUpdateListener(floatView, startPos, endPos, animator));
            animator.addListener(new RemoveAnimatorListener(floatView));
            floatView.mRemoveAnimator = animator;
        }
        // A second request during a running slide-out changes nothing but still reports true.
        if (floatView.mRemoveAnimator.isRunning()) {
            return true;
        }

        ScreenshotLog.info(TAG, "removeViewWithAnimation start running animation");
        floatView.mRemoveAnimator.start();
        return true;
    }

    public FloatView(Context context) {
        super(context);
        mContext = context.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            ScreenshotLog.info(TAG, "initFloatView inflater is invalid");
            return;
        }

        // Inflated without a parent; when the root is added as a window, its size and position
        // come from mParams.
        mRootView = inflater.inflate(R.layout.smartshot_float_view, null);
        if (mRootView == null) {
            ScreenshotLog.info(TAG, "initFloatView inflate float view failed");
            return;
        }

        setDragMode(true);

        mRootView.setOnLongClickListener(mOnLongClickListener);
        mRootView.setOnDragListener(mOnDragListener);

        View imageViewChild = mRootView.findViewById(R.id.smartshot_float_image);
        if (imageViewChild instanceof ImageView) {
            mImageView = (ImageView) imageViewChild;
        }

        mFloatManager = FloatManager.getInstance(mContext.getApplicationContext());
        // Order matters: the layout step uses the screen size set by initFloatViewParam.
        initFloatViewParam();
        initFloatViewLayoutParam();
    }

    private void initFloatViewParam() {
        if (mContext == null) {
            return;
        }

        DisplayMetrics dm;
        WindowManager windowManager = mContext.getSystemService(WindowManager.class);
        if (windowManager == null) {
            dm = mContext.getResources().getDisplayMetrics();
            ScreenshotLog.info(TAG, "initFloatViewParam getDisplayMetrics heightPixels:"
                    + dm.heightPixels + " widthPixels:" + dm.widthPixels);
        } else {
            Display display = windowManager.getDefaultDisplay();
            dm = new DisplayMetrics();
            // Real metrics cover the whole display, including system bar areas; the resource
            // metrics fallback may report a smaller area.
            display.getRealMetrics(dm);
            ScreenshotLog.info(TAG, "initFloatViewParam getRealMetrics heightPixels:"
                    + dm.heightPixels + " widthPixels:" + dm.widthPixels);
        }

        // Normalises the size to portrait. Metrics of 2340 wide by 1080 high give mScreenHeight
        // 2340 and mScreenWidth 1080; a square screen also takes this branch.
        if (dm.heightPixels <= dm.widthPixels) {
            mScreenHeight = dm.widthPixels;
            mScreenWidth = dm.heightPixels;
        } else {
            mScreenHeight = dm.heightPixels;
            mScreenWidth = dm.widthPixels;
        }

        ScreenshotLog.info(TAG,
                "initFloatViewParam mScreenHeight:" + mScreenHeight + " mScreenWidth:" + mScreenWidth);
    }

    private void initFloatViewLayoutParam() {
        if (mContext == null) {
            return;
        }

        Resources resources = mContext.getResources();

        mMarginStart = resources.getDimensionPixelSize(R.dimen.floatview_margin_start);
        mMarginBottom = resources.getDimensionPixelSize(R.dimen.floatview_margin_bottom);

        int paddingLeft = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_left);
        int paddingRight = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_right);
        int shadowStrokeWidth = resources.getDimensionPixelSize(R.dimen.floatview_shadow_stroke_width);
        // The thumbnail is a quarter of the portrait screen plus shadow padding. With a width of
        // 1080, left padding 10, right padding 10 and stroke 2, the result is 270 + (20 + 4 + 10)
        // = 304.
        mFloatViewWidth = (int) (mScreenWidth * 0.25f + (paddingLeft * 2 + shadowStrokeWidth * 2 + paddingRight));

        int paddingTop = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_top);
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.floatview_shadow_padding_bottom);
        mFloatViewHeight = (int) (mScreenHeight * 0.25f + (paddingTop * 2 + shadowStrokeWidth * 2 + paddingBottom));

        mParams = new WindowManager.LayoutParams();
        mParams.gravity = Gravity.START | Gravity.TOP;
        // An application overlay window, which needs the overlay permission.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        mParams.format = PixelFormat.RGBA_8888;

        // The window takes no focus and is not touch-modal, so touches outside it go to the
        // windows below.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        new WindowManagerEx.LayoutParamsEx(mParams).addHwFlags(128);
        updateLayoutParams();
    }

    /**
     * Reads the current configuration on every call, so show() places the window for the rotation
     * in effect at that moment.
     */
    private void updateLayoutParams() {
        if (mContext == null) {
            return;
        }

        Configuration configuration = mContext.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, width and height swap, and y is measured from mScreenWidth, which is
            // then the vertical extent of the screen.
            mParams.width = mFloatViewHeight;
            mParams.height = mFloatViewWidth;
            mParams.x = mMarginStart;
            mParams.y = mScreenWidth - mMarginBottom - mFloatViewWidth;
        } else {
            mParams.width = mFloatViewWidth;
            mParams.height = mFloatViewHeight;
            mParams.x = mMarginStart;
            // For example, a screen height of 2340, a bottom margin of 100 and a view height of
            // 600 give y = 1640.
            mParams.y = mScreenHeight - mMarginBottom - mFloatViewHeight;
        }

        ScreenshotLog.info(TAG, "updateFloatViewLayout orientation:" + configuration.orientation
                + " mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight
                + " mFloatViewWidth:" + mFloatViewWidth + " mFloatViewHeight:" + mFloatViewHeight
                + " mMarginStart:" + mMarginStart + " mMarginBottom:" + mMarginBottom
                + " mParams.width:" + mParams.width + " mParams.height:" + mParams.height
                + " mParams.x:" + mParams.x + " mParams.y:" + mParams.y);
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Works whether or not the root is attached: removal happens only when it is attached, and the
     * service is stopped in either case.
     */
    public void hide() {
        mOrientation = Configuration.ORIENTATION_UNDEFINED;
        if (mRootView.isAttachedToWindow()) {
            mFloatManager.removeView(mRootView);
            ScreenshotLog.info(TAG, "show float view hide success");
        }

        if (mContext != null) {
            mContext.stopService(new Intent(mContext, FloatService.class));
            ScreenshotLog.info(TAG, "stop float view service success");
        }
    }

    public void setDragMode(boolean dragMode) {
        mIsDragMode = dragMode;
        ScreenshotLog.info(TAG, "setDragMode mIsDragMode:" + mIsDragMode);
    }

    /**
     * While any drag is in progress the pending slide-out is cancelled; when the drag ends it is
     * scheduled again.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                ScreenshotLog.info(TAG, "onDragEvent ACTION_DRAG_STARTED");
                mHandler.removeMessages(MSG_HIDE_VIEW_WITH_ANIMATION);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                ScreenshotLog.info(TAG, "onDragEvent ACTION_DRAG_ENDED");
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW_WITH_ANIMATION, HIDE_VIEW_DELAY);
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ScreenshotLog.info(TAG, "onDragEvent ACTION_DRAG_EXITED");
                return false;
            default:
                return false;
        }
    }

    /**
     * Resets every piece of teardown state before adding the window again, so repeated screenshots
     * reuse one view.
     */
    public void show(Bitmap bitmap, Uri uri) {
        if (uri == null) {
            ScreenshotLog.info(TAG, "show float view image uri invalid");
            return;
        }

        if (bitmap.isRecycled()) {
            ScreenshotLog.info(TAG, "show float view bitmap invalid");
            return;
        }

        // Re-adding an attached view would fail, so the earlier window is removed first.
        if (mRootView.isAttachedToWindow()) {
            mFloatManager.removeView(mRootView);
        }

        // Cancelling fires onAnimationEnd in RemoveAnimatorListener, which posts MSG_REMOVE_VIEW;
        // the removeMessages calls below must come after this cancel so that message is dropped.
        if (mRemoveAnimator != null && mRemoveAnimator.isStarted()) {
            mRemoveAnimator.cancel();
        }

        mHandler.removeMessages(MSG_HIDE_VIEW_WITH_ANIMATION);
        mHandler.removeMessages(MSG_REMOVE_VIEW);

        setDragMode(true);

        mImageView.setImageBitmap(bitmap);
        mImageUri = uri;

        if (mContext == null) {
            return;
        }

        // Records the orientation that the window is being laid out for; getOrientation() returns
        // it.
        mOrientation = mContext.getResources().getConfiguration().orientation;
        updateLayoutParams();

        mFloatManager.addView(mRootView, mParams);
        mRootView.setVisibility(View.VISIBLE);

        ScreenshotLog.info(TAG, "show float view add success, mParams.x:" + mParams.x
                + " mParams.y:" + mParams.y);
        // Starts the countdown after which the thumbnail slides out unless a drag interrupts it.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIEW_WITH_ANIMATION, HIDE_VIEW_DELAY);
    }
}
