/*
 * Holds the shared screenshot session state behind a synchronized singleton: the screen, clip and
 * crop rectangles, the captured bitmap and its destination path, and pixel sizes for UI elements.
 * getInstance(true) throws away the current state and builds a fresh object, while
 * getInstance(false) reuses the existing one. initialize() must run once the application context
 * exists and before the size getters or getCropFilePath are read. It reads display density,
 * rotation and bar heights, derives every size through dpToPx, and builds a timestamped file name
 * in the Screenshots folder under the public Pictures directory. Window-mode queries (scaling,
 * split, freeform) go through a lazily built WindowStateLoader whose state is loaded once and is
 * reloaded only by ensureScaleHelper().
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScreenConfig {
    private static final String TAG = "ScreenShotData";
    private static final String MOD_DIR = "Screenshots";
    private static final String SCREENSHOT_CUST = "Screenshot_%s.jpg";
    private static final String SCREENSHOT_DEFAULT = "Screenshot_%s.jpg";
    private static final String STR_YYYY_MM_DD_HH_MM_SS = "yyyyMMdd_HHmmss";
    /**
     * Shared instance, replaced every time getInstance(true) is called.
     */
    private static ScreenConfig sScreenShotData;
    /**
     * Real screen bounds, taken once at construction; initialize() does not update them, so new
     * bounds need a new instance.
     */
    private final Rect mScreenRect;
    /**
     * Starts as a copy of the screen rect; getClipRect returns this same object, so a caller that
     * changes it also changes the bounds used by clipToBounds and isCropToRect.
     */
    private final Rect mClipRect;
    /**
     * The object stays the same; setCropRect overwrites its contents and getCropRect hands out
     * this object.
     */
    private final Rect mCropRect;
    private Bitmap mBitmap;
    private Uri mUri;
    private String mFileName;
    private int mTinySize;
    private int mSmallSize;
    private int mMediumSize;
    private int mBigSize;
    private int mDialogWidth;
    private int mDialogHeight;
    private int mMaxHeight;
    private int mToolbarWidth;
    private int mCropHandleSize;
    private int mStepSize;
    private int mThumbnailWidth;
    private int mPreviewHeight;
    private int mIconSize;
    private int mMargin;
    private int mPadding;
    private int mTouchSlop;
    private int mMinStep;
    /**
     * Stored in 480-dpi units and only ever grows; getSwipeDistance converts it to pixels when
     * read.
     */
    private int mSwipeStepY;
    private int mSwipeDistance;
    private float mDensity;
    private float mDensityDpi;
    private int mNavBarHeight;
    private int mStatusBarHeight;
    private boolean mHasNavBar;
    private int mActionBarHeight;
    private int mRotation;
    private String mLabel;
    private int mCaptureMode;
    private int mScrollMode;
    private String mCropFilePath;
    private long mTimestamp;
    private boolean mIsExternalStorageRemovable;
    private int mStepCountDefault;
    private float mScaleRatio;
    /**
     * Same rules as mSwipeDistance: unscaled, grows only, converted on read.
     */
    private int mScrollDistance;
    private int mRetryCount;
    private boolean mIsLongShot;
    private boolean mIsInProgressing;
    private float mRatio = 0.167f;
    private CompatBoxManager mCompatBoxManager;
    private boolean mIsCanSave;
    /**
     * Created on first use by getScaleHelper or ensureScaleHelper.
     */
    private WindowStateLoader mScaleHelper;
    private boolean mSwipeSlow;
    private String mNameTag;

    private ScreenConfig() {
        mScreenRect = DisplayUtils.getRealScreenRect();
        // A copy, so later changes to the clip rect leave the screen rect untouched.
        mClipRect = new Rect(mScreenRect);
        mStepCountDefault = 5;
        mSwipeSlow = false;
        mIsLongShot = false;
        mRetryCount = 0;
        mIsCanSave = false;
        mScaleRatio = 1.0f;
        mIsInProgressing = false;
        mCropRect = new Rect();
    }

    /**
     * Builds the helper and loads the top activity's window state only when the helper is first
     * created; later calls return that cached state even if the window has changed, until
     * ensureScaleHelper reloads it.
     */
    private WindowStateLoader getScaleHelper() {
        if (mScaleHelper == null) {
            mScaleHelper = new WindowStateLoader();
            WindowStateLoader.loadTopActivityState(mScaleHelper);
        }
        return mScaleHelper;
    }

    /**
     * Scales a size designed for a 480 dpi display to the current display density.
     */
    private int dpToPx(float dpValue) {
        // At 320 dpi, 25 becomes 25*320/480 = 16.67, which intValue truncates to 16; before
        // initialize() sets mDensityDpi the value is 0 and every result is 0.
        return Float.valueOf(dpValue * mDensityDpi / 480).intValue();
    }

    /**
     * get the instance of class <code>ScreenConfig</code>
     * @param isNeedCreate the parameter is if need new create one
     */
    public static synchronized ScreenConfig getInstance(boolean isNeedCreate) {
        // Passing true always replaces the shared instance and drops all earlier state, including
        // the bitmap reference, which is not recycled here.
        if (isNeedCreate) {
            sScreenShotData = new ScreenConfig();
        }
        // Lazy creation for a first call made with false.
        if (sScreenShotData == null) {
            sScreenShotData = new ScreenConfig();
        }
        return sScreenShotData;
    }

    /**
     * Obtain screenshot's bitmap
     * <p>
     * @return the bitmap of screenshot.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Setting screenshot's bitmap
     * <p>
     * @param bitmap        screenshot's bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        // Setting the same bitmap again does nothing, so a bitmap still in use is not recycled.
        if (mBitmap != null && mBitmap.equals(bitmap)) {
            return;
        }
        // The previous bitmap is recycled before it is replaced, so callers must not keep drawing
        // it after handing in a new one.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
    }

    public void setScaleRatio(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    public float getScaleRatio() {
        return mScaleRatio;
    }

    /**
     * setting screenshot's uri
     * <p>
     * @param uri        screenshot's uri.
     */
    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Obtain screenshot's file name
     * <p>
     * @return the name of screenshot.
     */
    public String getFileName() {
        return mFileName;
    }

    public String getCropFilePath() {
        return mCropFilePath;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public Rect getScreenRect() {
        return mScreenRect;
    }

    public int getScreenWidth() {
        return mScreenRect.width();
    }

    public int getScreenHeight() {
        return mScreenRect.height();
    }

    public float getDensity() {
        return mDensity;
    }

    public float getDensityDpi() {
        return mDensityDpi;
    }

    public void setNameTag(String tag) {
        mNameTag = tag;
    }

    public String getNameTag() {
        return mNameTag;
    }

    public int getTinySize() {
        return mTinySize;
    }

    public int getSmallSize() {
        return mSmallSize;
    }

    public int getMediumSize() {
        return mMediumSize;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public float getRatio() {
        return mRatio;
    }

    public int getBigSize() {
        return mBigSize;
    }

    public int getDialogWidth() {
        return mDialogWidth;
    }

    public int getDialogHeight() {
        return mDialogHeight;
    }

    public int getMaxHeight() {
        return mMaxHeight;
    }

    public int getToolbarWidth() {
        return mToolbarWidth;
    }

    public int getCropHandleSize() {
        return mCropHandleSize;
    }

    public int getStepSize() {
        return mStepSize;
    }

    public int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public int getIconSize() {
        return mIconSize;
    }

    public int getMargin() {
        return mMargin;
    }

    public int getPadding() {
        return mPadding;
    }

    public int getTouchSlop() {
        return mTouchSlop;
    }

    public int getMinStep() {
        return mMinStep;
    }

    public void setSwipeStepSlow(boolean slowStep) {
        Context context = ScreenshotApplication.getAppContext();
        // With no context, neither the slow flag nor the step changes.
        if (context == null) {
            ScreenshotLog.error(TAG, "setIsSwipeStepSlow context is null");
            return;
        }
        mSwipeSlow = slowStep;
        // Slow mode uses a fixed 2 units; otherwise the value comes from the resource integer.
        // Both are scaled by dpToPx, so 2 stays 2 at 480 dpi and becomes 1 at 240 dpi.
        mSwipeStepY = dpToPx(mSwipeSlow ? 2 :
                context.getResources()
                        .getInteger(R.integer.swipstep_y_classic));
        ScreenshotLog.infoFormat(TAG, "foldable device, use slow swipe step:", mSwipeSlow);
    }

    public int getSwipeStepY() {
        return mSwipeStepY;
    }

    public int getStatusBarHeight() {
        return mStatusBarHeight;
    }

    public int getNavBarHeight() {
        return mNavBarHeight;
    }

    public int getActionBarHeight() {
        return mActionBarHeight;
    }

    public int getRotation() {
        return mRotation;
    }

    public boolean isLandscape() {
        // Only quarter turns count as landscape; rotations 0 and 180 are portrait.
        return mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270;
    }

    public boolean hasNavBar() {
        return mHasNavBar;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setCaptureMode(int mode) {
        mCaptureMode = mode;
    }

    public int getCaptureMode() {
        return mCaptureMode;
    }

    public void setScrollMode(int mode) {
        mScrollMode = mode;
    }

    public int getScrollMode() {
        return mScrollMode;
    }

    public boolean isExternalStorageRemovable() {
        return mIsExternalStorageRemovable;
    }

    public void initialize() {
        Context context = ScreenshotApplication.getAppContext();
        if (context == null) {
            ScreenshotLog.info(TAG, "initialize service is invalid.");
            return;
        }
        // Clears the reference only; unlike setBitmap and recycleBitmap, this does not recycle the
        // previous bitmap.
        mBitmap = null;
        // The file name below is built from this timestamp, so getTimestamp and the name always
        // match.
        mTimestamp = System.currentTimeMillis();
        boolean isCurvedSide = DisplayUtils.curvedSide;
        WindowManager windowMgr = context.getSystemService(WindowManager.class);
        // Uses rotation 0 when no WindowManager is available.
        mRotation = (windowMgr == null) ? 0 : windowMgr.getDefaultDisplay().getRotation();
        mNavBarHeight = DisplayUtils.getStatusBarHeight(context);
        TypedValue tv = new TypedValue();
        // Reset first so that a theme without actionBarSize leaves 0 and no value from an earlier
        // call.
        mActionBarHeight = 0;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        mStatusBarHeight = DisplayUtils.getNavigationBarHeight(context);
        int navBarSysUIVisibility = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0);
        int navBarSysUIMinVisibility = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        // The nav bar counts as present unless either global setting is nonzero.
        mHasNavBar = true;
        if ((navBarSysUIVisibility != 0) || (navBarSysUIMinVisibility != 0)) {
            mHasNavBar = false;
        } else {
            ScreenshotLog.info("DisplayUtils", " isHasNavBar navigationbar ready.");
        }
        // Must be read before the dpToPx calls below, which all scale by this value over 480.
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        mDensity = context.getResources().getDisplayMetrics().density;
        ScreenshotLog.info(TAG, "orientation:" + mRotation);
        mSmallSize = dpToPx(25);
        mMediumSize = dpToPx(350);
        mTinySize = dpToPx(100);
        mBigSize = dpToPx(180);
        mThumbnailWidth = dpToPx(150);
        mDialogWidth = dpToPx(250);
        mDialogHeight = dpToPx(250);
        mMaxHeight = dpToPx(1008);
        mToolbarWidth = dpToPx(336);
        mCropHandleSize = dpToPx(100);
        mStepSize = dpToPx(50);
        mPreviewHeight = dpToPx(137);
        mIconSize = dpToPx(72);
        mMargin = dpToPx(10);
        mPadding = dpToPx(25);
        mTouchSlop = dpToPx(40);
        mMinStep = dpToPx(50);
        // Recomputes the swipe step for the new density and keeps the current slow or classic
        // choice.
        setSwipeStepSlow(mSwipeSlow);

        File storagePath = ExternalStorageFileCompat.createFile(Environment
                .getExternalStorageDirectory().getAbsolutePath());
        mIsExternalStorageRemovable = Environment.isExternalStorageRemovable(storagePath);
        File pictureFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File directoryFile = null;
        if (pictureFolder != null) {
            directoryFile = new File(pictureFolder, MOD_DIR);
        } else {
            ScreenshotLog.error("ExternalStorageFileCompat", "parent or child is null so return");
        }

        if (!directoryFile.exists()) {
            if (!directoryFile.mkdirs()) {
                ScreenshotLog.error(TAG, "initialize mkdirs failed.");
            }
        }
        // If the canonical path fails, the method returns here and leaves mFileName and
        // mCropFilePath as an earlier call set them, or null on the first call.
        String mDirectory = null;
        try {
            mDirectory = directoryFile.getCanonicalPath();
        } catch (IOException e) {
            ScreenshotLog.error(TAG, "initialize getCanonicalPath fail");
            return;
        }

        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, giving names of the
        // form Screenshot_yyyyMMdd_HHmmss.jpg.
        SimpleDateFormat format = new SimpleDateFormat(STR_YYYY_MM_DD_HH_MM_SS, Locale.ENGLISH);
        String date = format.format(new Date(mTimestamp));
        // The name tag is appended only when it is set and brand customization is off, so tag
        // "app" gives Screenshot_<date>_app.jpg.
        if (TextUtils.isEmpty(mNameTag) || ScreenshotUtils.isUseBrandCust()) {
            mFileName = String.format(Locale.ENGLISH, SCREENSHOT_DEFAULT, date);
        } else {
            date = date + "_" + mNameTag;
            mFileName = String.format(Locale.ENGLISH, SCREENSHOT_CUST, date);
        }

        mCropFilePath = mDirectory + "/" + mFileName;
        ScreenshotLog.info(TAG, " ScreenShotData mCropFilePath:"
                + ScreenshotLog.describeScreenshotPath(mCropFilePath));
        ScreenshotLog.info(TAG, " ScreenShotData mFileName:"
                + ScreenshotLog.describeFileName(mFileName));
    }

    public Rect clipToBounds(Rect rect) {
        // Null or empty input is returned as the same object, not as a copy.
        if (rect == null || rect.isEmpty()) {
            return rect;
        }
        // Intersects with the clip rect: (0,0,2000,3000) against a clip of (0,0,1080,2340) gives
        // (0,0,1080,2340). With no overlap the result has left >= right or top >= bottom, so its
        // isEmpty() is true.
        Rect retRect = new Rect(rect);

        retRect.left = Math.max(rect.left, mClipRect.left);
        retRect.top = Math.max(rect.top, mClipRect.top);
        retRect.right = Math.min(rect.right, mClipRect.right);
        retRect.bottom = Math.min(rect.bottom, mClipRect.bottom);
        return retRect;
    }

    public Rect getClipRect() {
        return mClipRect;
    }

    public void setCropRect(Rect rect) {
        // Copies the values, so later changes to the argument do not affect the stored rect.
        mCropRect.set(rect);
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    public void setStepCount(int stepCount) {
        this.mStepCountDefault = stepCount;
    }

    public int getStepCount() {
        return mStepCountDefault;
    }

    public void recycleBitmap() {
        // After this, getBitmap returns null until a new bitmap is set.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setLongShot(boolean longshot) {
        mIsLongShot = longshot;
    }

    public boolean isLongShot() {
        return mIsLongShot;
    }

    public void setInProgress(boolean isInprogress) {
        this.mIsInProgressing = isInprogress;
    }

    public boolean isInProgress() {
        return mIsInProgressing;
    }

    public void setRetryCount(int count) {
        this.mRetryCount = count;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public void setSwipeDistance(int distance) {
        // Keeps the largest distance ever passed and ignores smaller ones: 300 then 200 leaves
        // 300.
        mSwipeDistance = Math.max(mSwipeDistance, distance);
    }

    public int getSwipeDistance() {
        // Converted on every read, so a density change made by a later initialize() is reflected
        // here.
        return dpToPx(mSwipeDistance);
    }

    public void setScrollDistance(int distance) {
        // Grows only, like the swipe distance: smaller values are ignored.
        mScrollDistance = Math.max(mScrollDistance, distance);
    }

    public int getScrollDistance() {
        return dpToPx(mScrollDistance);
    }

    public void setSaveEnabled(boolean isEnabled) {
        mIsCanSave = isEnabled;
    }

    public boolean canSave() {
        // The CompatBoxManager is fetched once and cached for later calls.
        if (mCompatBoxManager == null) {
            this.mCompatBoxManager = CompatBoxManager.getInstance(false);
        }

        // Stub mode blocks saving whatever setSaveEnabled was given.
        if (mCompatBoxManager.isHmsStubMode()) {
            return false;
        }
        return mIsCanSave;
    }

    public boolean isCaptureAllowed() {
        // Split-screen or freeform windows never allow capture. Tablets and folded devices depend
        // only on canSave; other devices also need VmallWapMode.
        if (isSplitMode() || isFreeformMode()) {
            return false;
        } else if (ScreenshotUtils.isTablet() || ScreenshotUtils.isFoldedMode()) {
            return canSave();
        } else {
            if (mCompatBoxManager == null)
                mCompatBoxManager = CompatBoxManager.getInstance(false);
            if (mCompatBoxManager.isVmallWapMode())
                return canSave();
            else
                return false;
        }
    }

    /** The top activity's window (the clip rect) is smaller than the screen: shots are cut to it. */
    public boolean isCropToRect() {
        return !mClipRect.equals(mScreenRect);
    }

    public boolean isTabletMode() {
        // Reads the cached window state, which is current only as of the last load in
        // getScaleHelper or ensureScaleHelper.
        return WindowStateLoader.isWindowScaleEnable(getScaleHelper());
    }

    public float getScaleFactor() {
        return WindowStateLoader.getWindowScaleRatio(getScaleHelper());
    }

    public boolean isFreeformMode() {
        return WindowStateLoader.isInMagicWindow(getScaleHelper());
    }

    public boolean isSplitMode() {
        return WindowStateLoader.isInMultiWindow(getScaleHelper());
    }

    public Rect getScaledRect(Rect rect) {
        // Null or empty rects are returned unchanged, and so is any rect when window scaling is
        // off.
        if (rect == null || rect.isEmpty()) {
            return rect;
        }
        if (!isTabletMode()) {
            return rect;
        }
        float ratio = WindowStateLoader.getWindowScaleRatio(getScaleHelper());
        // The top-left corner stays put and the size is scaled and truncated: (100,200,1100,2200)
        // at ratio 0.5 gives right 100+500=600 and bottom 200+1000=1200.
        Rect dstRect = new Rect(rect);
        dstRect.right = rect.left + (int) (rect.width() * ratio);
        dstRect.bottom = rect.top + (int) (rect.height() * ratio);
        ScreenshotLog.info(TAG, "getScaleRect srcRect:" + rect + " dstRect:" + dstRect
                + " sScaleRatio:" + ratio);
        return dstRect;
    }

    public void ensureScaleHelper() {
        // Unlike getScaleHelper, this reloads the top activity state on every call, so later mode
        // queries see the current window.
        if (mScaleHelper == null) {
            mScaleHelper = new WindowStateLoader();
        }
        WindowStateLoader.loadTopActivityState(mScaleHelper);
    }
}
