/*
 * Computes the rectangles for a scrolling screenshot, held by one lazily created shared instance.
 * setScrollRect and setZoomedScrollRect take a detected scrollable region, and useDefaultRects and
 * setDefaultScrollRect build one from screen metrics when no region is usable. Each path adjusts
 * the shot rect using flags from the setters, per-app overrides and bar margins, then derives the
 * compare rect, scroll width, swipe rect and swipe unit from it. Screen metrics come from
 * ScreenConfig and per-app settings from CompatBoxManager, both fetched on first use. Flags and
 * scroll type must be set before a rect method runs, because each run reads them.
 */
package com.huawei.HwMultiScreenShot;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public class ScrollShotController {
    /**
     * When true, computeSwipeRect keeps the swipe rect above the 24dp band at the bottom of the
     * screen on devices without a nav bar.
     */
    private boolean mAvoidGestureArea = false;
    private boolean mBottomShrink;
    private boolean mBottomTrim;
    /**
     * Final and reused on every run; getCompareRect returns this same object, so callers see later
     * updates.
     */
    private final Rect mCompareRect = new Rect();
    private boolean mCurvedSideCutOff = false;
    private ScrollShotController() {
    }
    private boolean mFloatingShot = false;
    private boolean mHasLeftFloatArea = false;
    private boolean mHasScrollRect = false;
    private int mFullHeight;
    private boolean mMoveDownCmpApp = false;
    private boolean mMoveDownRect = false;
    private int mLeftTailHeight = 0;
    private CompatBoxManager mScrollConfig;
    private int mRightTailHeight = 0;
    private Rect mScrollRect = null;
    private ScreenConfig mScreenInfo;
    /**
     * Latched by setScrollTopOffset: the first nonzero value sticks until 0 is passed, and
     * useDefaultRects resets it to 0.
     */
    private int mScrollTopOffset = 0;
    private int mScrollWidth = 0;
    private boolean mScrollEnabled = false;
    private boolean mShrinkRectEnabled = false;
    /**
     * "left" and "right" restrict the rects to one side of the column split at
     * ViewAnalysisService.getColumnMaxX(); any other value keeps the full width.
     */
    private String mScrollType = "";
    private static ScrollShotController sInstance;
    /**
     * The main capture area; every rect method writes its result here, and getShotRect hands out
     * this same object.
     */
    private final Rect mShotRect = new Rect();
    private boolean mScrollLocked = false;
    private boolean mShrinkBottom;
    /**
     * The swipe unit is the rect height divided by this value, so the default of 10 gives a tenth
     * of the height; it must stay nonzero or the division throws.
     */
    private int mSwipeDivisor = 10;
    private Rect mSwipeRect = null;
    private int mSwipeUnit = 0;
    private boolean mShortSwipeReplace = false;
    private boolean mTopTrim;
    private boolean mWindowFloat = false;

    /**
     * Replaces the top and bottom of mShotRect with fixed pixel values for particular apps,
     * matched by package tag or activity label plus tablet, orientation and scroll type. The
     * checks run in order, so a later match overwrites an earlier one. It needs mShotRect to hold
     * a base rect already, which is why callers run it after setDefaultScrollRect or after the
     * zoomed-rect clamp.
     */
    private void applyAppSpecificRect() {
        Rect clipRect = getScreenInfo().getClipRect();

        if (clipRect != null) {
            boolean notepad = "com.huawei.notepad".equals(getScreenInfo().getNameTag())
                    && ScreenshotUtils.isTablet() && "left".equals(mScrollType);
            if (notepad) {
                // Example: clip height 1800 in portrait gives top 1200 and bottom 1800 - 250 =
                // 1550; in landscape the bottom is 1750.
                mShotRect.top = clipRect.height() * 2 / 3;
                mShotRect.bottom = clipRect.height() - (getScreenInfo().isLandscape() ? 50 : 250);
            }
        }

        boolean contacts = "com.android.contacts.activities.PeopleActivity".equals(getScreenInfo().getLabel())
                && getScreenInfo().isLandscape() && ScreenshotUtils.isTablet();
        if (contacts) {
            if (mScrollType.equals("left")) {
                // Example: screen height 1600 gives top 1600 * 0.75 - 50 = 1150.
                mShotRect.top = (int) (getScreenInfo().getScreenHeight() * 0.75f - 50.0f);
                mShotRect.bottom = getScreenInfo().getScreenHeight();
            }
            if (mScrollType.equals("right")) {
                mShotRect.top = 600;
                mShotRect.bottom = getScreenInfo().getScreenHeight();
            }
        }

        boolean calendar = "com.android.calendar.AllInOneActivity".equals(getScreenInfo().getLabel())
                && getScreenInfo().isLandscape() && ScreenshotUtils.isTablet()
                && mScrollType.equals("left");
        if (calendar) {
            mShotRect.top = 800;
            mShotRect.bottom = clipRect.height() - 400 + 100;
        }

        boolean clock = "com.android.deskclock.AlarmsMainActivity".equals(getScreenInfo().getLabel())
                && ScreenshotUtils.isTablet() && mScrollType.equals("right");
        if (clock) {
            mShotRect.top = 400;
            mShotRect.bottom = 1300;
        }

        boolean mms = "com.android.mms.ui.ConversationList".equals(getScreenInfo().getLabel())
                && ScreenshotUtils.isTablet() && mScrollType.equals("left");
        if (mms) {
            mShotRect.top = 800;
        }

        // This runs after the app checks above and replaces their bottoms; the two label checks
        // below can still override it.
        if (getScrollConfig().getSettingsMode() == 1) {
            mShotRect.bottom = clipRect.height() / 2;
        }

        if ("com.huawei.gamebox.GameBoxMainActivity".equals(getScreenInfo().getLabel())) {
            mShotRect.top = 400;
            mShotRect.bottom = clipRect.height() - 200;
        }

        if ("com.huawei.hinote.edit.EditActivity".equals(getScreenInfo().getLabel())) {
            mShotRect.top = 400;
            mShotRect.bottom = mShotRect.top + 400;
        }

        String scrollType = mScrollType;
        Pair<String, Integer> bottomPair = getScrollConfig().getSecondSidePair();
        Pair<String, Integer> shotSize = getScrollConfig().getSidePair();
        Rect modifyShotRect = mShotRect;
        // The config pairs name a scroll type and a pixel amount. For example, a second-side pair
        // ("left", 120) with scroll type "left" lifts the bottom by 120, and the side pair lowers
        // the top the same way.
        if (bottomPair != null && scrollType.equals(bottomPair.first)) {
            modifyShotRect.bottom -= (Integer) bottomPair.second;
        }
        if (shotSize != null && scrollType.equals(shotSize.first)) {
            modifyShotRect.top += (Integer) shotSize.second;
        }
    }

    /**
     * Copies the source into a new mSwipeRect, so edits here never touch the shot rect. The swipe
     * unit is height / mSwipeDivisor, and the top moves down by one unit less a pixel. Example:
     * height 1000 with divisor 10 gives a unit of 100 and a top 99 px lower.
     */
    private void computeSwipeRect(Rect source) {
        mSwipeRect = new Rect(source);
        Rect swipeRect = mSwipeRect;
        mSwipeUnit = swipeRect.height() / mSwipeDivisor;
        swipeRect.top = swipeRect.top + mSwipeUnit - 1;
        if (getScreenInfo().isLandscape()) {
            // In landscape the right fifth is cut off and the bottom loses one swipe unit.
            swipeRect.right -= swipeRect.width() / 5;
            swipeRect.bottom -= mSwipeUnit;
        }
        if (mAvoidGestureArea || getScreenInfo().canSave()) {
            boolean hasNavBar = getScreenInfo().hasNavBar();
            if (!hasNavBar) {
                // Example: density 3 makes 24dp 72 px, so on a 2400 px screen a swipe rect that
                // spans y = 2328 has its bottom pulled up to 2328.
                int maxYPos = getScreenInfo().getScreenHeight() - dpToPx(24);
                if (maxYPos > 0 && swipeRect.top < maxYPos
                        && swipeRect.bottom >= maxYPos) {
                    swipeRect.bottom = maxYPos;
                    ScreenshotLog.info("ScreenShotRegionCenter", "checkAvoidGestureHotArea swipeRect:"
                            + swipeRect);
                }
            }
        }
        ScreenshotLog.warnFormat("ScreenShotRegionCenter", "get final ", mSwipeRect);
    }

    /**
     * Builds mShotRect from the clip rect when no detected region is used. Landscape and
     * portrait-without-canSave each derive top and bottom from bar, size and distance metrics; any
     * other case keeps the clip rect's top and bottom. The later steps then apply the bottom
     * shrink, the inversion guard, the horizontal bounds and even alignment.
     */
    public void setDefaultScrollRect() {
        Rect shotRect;
        Rect clipRect = getScreenInfo().getClipRect();
        int topPx = clipRect.top;
        int btmPx = clipRect.bottom;
        if (getScreenInfo().isLandscape()) {
            Rect sourceRect = getScreenInfo().getClipRect();
            // Edits go to a copy, and mShotRect changes only in the final set call, which replaces
            // all four edges.
            shotRect = new Rect(mShotRect);
            shotRect.top = sourceRect.top + getScreenInfo().getActionBarHeight()
                    + getScreenInfo().getNavBarHeight() + getScreenInfo().getSmallSize();
            shotRect.bottom = sourceRect.bottom - getScreenInfo().getSmallSize();
            // moveDownCmpApp shifts the whole rect by the swipe distance, while moveDownRect
            // lowers only the top. When both are set, the top moves twice.
            if (mMoveDownCmpApp) {
                shotRect.top += getScreenInfo().getSwipeDistance();
                shotRect.bottom += getScreenInfo().getSwipeDistance();
            }
            if (mMoveDownRect) {
                shotRect.top += getScreenInfo().getSwipeDistance();
            }
            if (mBottomTrim) {
                shotRect.bottom -= getScreenInfo().getScrollDistance();
            }
            trimRectQuarter(shotRect);
            topPx = shotRect.top;
            btmPx = shotRect.bottom;
            LogBuilder.logWithInt(new StringBuilder().append("updateLandRect sBaseRect:").append(sourceRect)
                    .append(" sIsMoveDownCmpRectApp:").append(mMoveDownCmpApp).append(" top:")
                    .append(shotRect.top).append(" bottom:"), shotRect.bottom,
                    "ScreenShotRegionCenter");
        } else if (!getScreenInfo().canSave()) {
            // Portrait top skips the action bar, nav bar and big size below the clip top. The
            // bottom stops above the status bar, thumbnail width and action bar.
            Rect sourceRect = getScreenInfo().getClipRect();
            shotRect = new Rect(mShotRect);
            shotRect.top = sourceRect.top + getScreenInfo().getActionBarHeight()
                    + getScreenInfo().getNavBarHeight() + getScreenInfo().getBigSize();
            shotRect.bottom = sourceRect.bottom - (getScreenInfo().getStatusBarHeight()
                    + getScreenInfo().getThumbnailWidth() + getScreenInfo().getActionBarHeight());
            // In split mode, phones that are neither folded nor tablets drop the nav bar and
            // big-size offsets from the top; every split-mode device drops the action bar from the
            // bottom margin.
            if (getScreenInfo().isSplitMode()) {
                shotRect.top = (ScreenshotUtils.isFoldedMode() || ScreenshotUtils.isTablet()) ? shotRect.top :
                        sourceRect.top + getScreenInfo().getActionBarHeight();
                shotRect.bottom = sourceRect.bottom - (getScreenInfo().getStatusBarHeight()
                        + getScreenInfo().getThumbnailWidth());
            }
            if (mMoveDownCmpApp) {
                shotRect.top += getScreenInfo().getSwipeDistance();
                shotRect.bottom += getScreenInfo().getSwipeDistance();
            }
            if (mMoveDownRect) {
                shotRect.top += getScreenInfo().getSwipeDistance();
            }
            if (mBottomTrim) {
                shotRect.bottom -= getScreenInfo().getScrollDistance();
            }
            trimRectQuarter(shotRect);
            // When the rect is shorter than the crop handle, it falls back to the middle half of
            // the screen: a 2400 px screen gives 600 to 1800.
            if (shotRect.bottom - shotRect.top < getScreenInfo().getCropHandleSize()) {
                ScreenshotLog.info("ScreenShotRegionCenter", "updatePortraitRect (bottom - top)" +
                        " is min, use default value");
                shotRect.top = (int) (getScreenInfo().getScreenHeight() * 0.25f);
                shotRect.bottom = (int) (getScreenInfo().getScreenHeight() * 0.75f);
            }
            topPx = shotRect.top;
            btmPx = shotRect.bottom;
        }

        if (mBottomShrink) {
            btmPx -= 50;
        }
        // When the adjustments leave the bottom above the top, the top is raised by 200 px and the
        // case is logged.
        if (btmPx < topPx) {
            topPx -= 200;
            ScreenshotLog.info("ScreenShotRegionCenter", "rect top and buttom wrong");
        }
        int leftPx = clipRect.left;
        int rightPx = clipRect.right;
        // Both branches set the same rect. The landscape or capture-allowed branch then lifts the
        // bottom by 200 and splits it at the column boundary: the left column gets a fixed top of
        // 420, and the right column is lowered 100 px and extends to the screen width.
        if (!getScreenInfo().isLandscape() && !getScreenInfo().isCaptureAllowed()) {
            mShotRect.set(leftPx, topPx, rightPx, btmPx);
        } else {
            mShotRect.set(leftPx, topPx, rightPx, btmPx);
            mShotRect.bottom -= 200;
            if (mScrollType.equals("left")) {
                mShotRect.right = ViewAnalysisService.getColumnMaxX();
                mShotRect.top = 420;
            } else if (mScrollType.equals("right")) {
                mShotRect.top += 100;
                mShotRect.right = getScreenInfo().getScreenWidth();
                mShotRect.left = ViewAnalysisService.getColumnMaxX();
            } else {
                ScreenshotLog.info("ScreenShotRegionCenter", "unkown scroll type:" + mScrollType);
            }
        }
        alignToEven(mShotRect);
        ScreenshotLog.info("ScreenShotRegionCenter", "setDefaultScrollRect sBaseRect:" + clipRect +
                " sShotRect:" + mShotRect + " sScrollType:" + mScrollType);
    }

    /**
     * Uses the detected region only when it is non-null, non-empty and at least as tall as the
     * crop handle; otherwise it clears mHasScrollRect and builds the default rect. The width
     * always comes from the clip rect. Bar clamping runs before setCompareRect and
     * computeSwipeRect because both read mShotRect.
     */
    public void setScrollRect(Rect fullRect) {
        Rect baseRect = getScreenInfo().getClipRect();
        ScreenshotLog.info("ScreenShotRegionCenter", "setScrollRect ========:" + fullRect);
        if (fullRect != null && !fullRect.isEmpty() && fullRect.height() >= getScreenInfo().getCropHandleSize()) {
            mHasScrollRect = true;
            Rect shotRect = new Rect(fullRect);
            shotRect.left = baseRect.left;
            shotRect.right = baseRect.right;
            if (mMoveDownCmpApp) {
                shotRect.top += getScreenInfo().getSwipeDistance();
                shotRect.bottom += getScreenInfo().getSwipeDistance();
            }
            if (mMoveDownRect) {
                shotRect.top += getScreenInfo().getSwipeDistance();
            }
            if (mBottomTrim) {
                shotRect.bottom -= getScreenInfo().getScrollDistance();
            }
            trimRectQuarter(shotRect);
            // Clamps the shifted rect back into the region. Example: region 300 to 1500 moved down
            // by a swipe distance of 100 becomes 400 to 1600, and the bottom is cut back to 1500.
            shotRect.top = Math.max(shotRect.top, fullRect.top);
            shotRect.bottom = Math.min(shotRect.bottom, fullRect.bottom);
            mShotRect.set(shotRect);
            // The scroll rect keeps the region's vertical range but spans the full screen width.
            mScrollRect = new Rect(fullRect);
            mScrollRect.left = 0;
            mScrollRect.right = getScreenInfo().getScreenWidth();
            if (mShrinkBottom) {
                mShotRect.bottom -= 350;
            }
            clampRectForBars(mShotRect);
            setCompareRect(fullRect);
            ScreenshotLog.info("ScreenShotRegionCenter", "zoomInScrollRect ========:" +
                    mShotRect + " sBaseRect:" + baseRect);
            computeSwipeRect(mShotRect);
            ScreenshotLog.info("ScreenShotRegionCenter", "getSwipeRect ========:" + mSwipeRect);
            // && binds tighter than ||, so a shot rect of 100 px or less always triggers the
            // fallback. A short swipe rect triggers it only when mShortSwipeReplace is set.
            // useDefaultRects also resets mHasScrollRect to false.
            if (mShortSwipeReplace && mSwipeRect.height() <= 100 || mShotRect.height() <= 100) {
                ScreenshotLog.info("ScreenShotRegionCenter", "sSwipeRect or mShotRect is too short, " +
                        "replace as default scroll rect");
                useDefaultRects();
            }
        } else {
            mHasScrollRect = false;
            setDefaultScrollRect();
        }
    }

    /**
     * The window rect must be at least five crop handles tall; with a 60 px handle, that means 300
     * px. Left and right scroll types take only the column bounds and skip the move and trim
     * adjustments, which only the other types receive.
     */
    public void setZoomedScrollRect(Rect wndRect) {
        if (wndRect != null && !wndRect.isEmpty()
                && wndRect.height() >= getScreenInfo().getCropHandleSize() * 5) {
            mHasScrollRect = true;
            Rect shotRect = new Rect(wndRect);
            if ("left".equals(mScrollType)) {
                shotRect.right = ViewAnalysisService.getColumnMaxX();
            } else if ("right".equals(mScrollType)) {
                shotRect.left = ViewAnalysisService.getColumnMaxX();
            } else {
                if (mMoveDownCmpApp) {
                    shotRect.top += getScreenInfo().getSwipeDistance();
                    shotRect.bottom += getScreenInfo().getSwipeDistance();
                }
                if (mMoveDownRect) {
                    shotRect.top += getScreenInfo().getSwipeDistance();
                }
                if (mBottomTrim) {
                    shotRect.bottom -= getScreenInfo().getScrollDistance();
                }
                trimRectQuarter(shotRect);
            }
            shotRect.top = Math.max(shotRect.top, wndRect.top);
            shotRect.bottom = Math.min(shotRect.bottom, wndRect.bottom);
            mShotRect.set(shotRect);
            mScrollRect = new Rect(wndRect);
            mScrollRect.left = mShotRect.left;
            mScrollRect.right = mShotRect.right;
            // The top is floored at 360 before the app overrides run, so those overrides can still
            // set any top.
            if (mShotRect.top < 360) {
                mShotRect.top = 360;
            }
            applyAppSpecificRect();
            // After the app overrides, the scroll rect follows the shot rect's top but keeps the
            // window's bottom.
            mScrollRect.top = mShotRect.top;
            if (mShrinkBottom) {
                mShotRect.bottom -= 350;
            }
            clampRectForBars(mShotRect);
            setCompareRect(mShotRect);
            if (mCompareRect.width() >= dpToPx(0) * 2) {
                mCompareRect.right -= dpToPx(0);
            } else {
                mCompareRect.right = (mCompareRect.right * 8) / 10;
            }
            // Replaces the scroll width that setCompareRect computed with the compare rect's final
            // width.
            mScrollWidth = mCompareRect.width();
            computeSwipeRect(mShotRect);
            // When a rect taller than 800 px ends within 400 px of the screen bottom, the shot,
            // compare, swipe and scroll rects all end at screenHeight - 400. Example: screen 2400
            // with bottom 2200 leaves a gap of 200, so every bottom becomes 2000.
            int gapDist = getScreenInfo().getScreenHeight() - mShotRect.bottom;
            if (gapDist < 400 && mShotRect.height() > 800) {
                mShotRect.bottom = getScreenInfo().getScreenHeight() - 400;
                mCompareRect.bottom = getScreenInfo().getScreenHeight() - 400;
                mSwipeRect.bottom = getScreenInfo().getScreenHeight() - 400;
                mScrollRect.bottom = getScreenInfo().getScreenHeight() - 400;
            }
            // Recomputed from the final shot height, not the swipe rect height that
            // computeSwipeRect used.
            mSwipeUnit = mShotRect.height() / mSwipeDivisor;
        } else {
            useDefaultRects();
        }
    }

    /**
     * Rebuilds every rect from defaults in a fixed order: shot rect, app overrides, swipe rect,
     * compare rect, then the scroll rect as a copy of the shot rect. It also fills mFullHeight
     * with the screen height when unset.
     */
    public final void useDefaultRects() {
        boolean curvedSideCutOff = false;
        mScrollTopOffset = 0;
        if (mFullHeight <= 0) {
            mFullHeight = getScreenInfo().getScreenHeight();
        }
        setDefaultScrollRect();
        applyAppSpecificRect();
        computeSwipeRect(mShotRect);
        setCompareRect(mShotRect);
        mScrollRect = new Rect(mShotRect);
        mHasScrollRect = false;
        String pkgName = getScreenInfo().getNameTag();
        if (DisplayUtils.curvedSide && !TextUtils.isEmpty(pkgName)) {
            int sideModeVal = PackageManagerEx.getAppUseSideMode(pkgName);
            ScreenshotLog.info("DisplayUtils", "isAppSideModeOff sideMode:" +
                    sideModeVal + " packageName:" + pkgName);
            // A side mode of 1 leaves the curved sides included; any other value marks them cut
            // off. setCompareRect already ran above with the previous flag value, so the new value
            // applies on the next compare-rect computation.
            curvedSideCutOff = (sideModeVal != 1);
        }
        mCurvedSideCutOff = curvedSideCutOff;
        LogBuilder.logWithBoolean(LogBuilder.newBuilder("The default sShotRect:").append(mShotRect)
                .append(" sSwipeRect:").append(mSwipeRect)
                .append(" sIsCurvedSideCutOff:"), mCurvedSideCutOff, "ScreenShotRegionCenter");
    }

    /**
     * Rounds the top up to even, then lowers the bottom to make the height even. Example: top 101
     * and bottom 500 become top 102 with height 398, so the bottom is kept; top 100 and bottom 501
     * give a bottom of 500.
     */
    private void alignToEven(Rect rect) {
        if (rect.top % 2 != 0) {
            rect.top++;
        }
        if (rect.height() % 2 != 0) {
            rect.bottom--;
        }
    }

    /**
     * A rect taller than getMaxHeight loses getDialogWidth at the top and getDialogHeight at the
     * bottom, and its top is floored at getMediumSize, plus getRetryCount when mTopTrim is set. A
     * shorter rect loses the toolbar height, or the small size, at the top and the small size at
     * the bottom.
     */
    private void clampRectForBars(Rect rect) {
        int height = rect.height();
        int toolbarHeight = getScreenInfo().getActionBarHeight();
        if (height > getScreenInfo().getMaxHeight()) {
            rect.top += getScreenInfo().getDialogWidth();
            rect.bottom -= getScreenInfo().getDialogHeight();
            rect.top = Math.max(rect.top, getScreenInfo().getMediumSize());
            if (mTopTrim) {
                rect.top = Math.max(rect.top, getScreenInfo().getRetryCount());
            }
        } else {
            if (height > getScreenInfo().getToolbarWidth()) {
                rect.top += toolbarHeight;
            } else {
                rect.top += getScreenInfo().getSmallSize();
            }
            rect.bottom -= getScreenInfo().getSmallSize();
        }
        alignToEven(rect);
    }

    // Shrinks the rect by a quarter of its height on both top and bottom.
    private void trimRectQuarter(Rect rect) {
        // Acts only in health-app mode, and leaves empty or inverted rects untouched. Example: 400
        // to 1200 has height 800, so 200 comes off each end, giving 600 to 1000.
        if (getScrollConfig().isHealthAppMode()) {
            if (rect.bottom <= rect.top) {
                return;
            }
            int halfValue = (int) ((rect.bottom - rect.top) * 0.25f);
            rect.top += halfValue;
            rect.bottom -= halfValue;
        }
    }

    /**
     * Rounds to the nearest pixel: 24dp at density 3 is 72 + 0.5, which truncates to 72.
     */
    private int dpToPx(int dp) {
        return Float.valueOf(dp * getScreenInfo().getDensity() + 0.5f).intValue();
    }

    private CompatBoxManager getScrollConfig() {
        if (mScrollConfig == null) {
            mScrollConfig = CompatBoxManager.getInstance(false);
        }
        return mScrollConfig;
    }

    /**
     * A forceNew call replaces the instance and drops all its state; otherwise the instance is
     * created once. Only this factory is synchronized, not the instance methods.
     */
    public static synchronized ScrollShotController getInstance(boolean forceNew) {
        if (forceNew) {
            sInstance = new ScrollShotController();
        }
        if (sInstance == null) {
            sInstance = new ScrollShotController();
        }

        return sInstance;
    }

    private ScreenConfig getScreenInfo() {
        if (mScreenInfo == null) {
            mScreenInfo = ScreenConfig.getInstance(false);
        }
        return mScreenInfo;
    }

    public void setMoveDownRect(boolean moveDownRect) {
        this.mMoveDownRect = moveDownRect;
    }

    public void setBottomShrink(boolean bottomShrink) {
        this.mBottomShrink = bottomShrink;
    }

    public boolean getFloatingShot() {
        return this.mFloatingShot;
    }

    public void setShortSwipeReplace(boolean shortSwipeReplace) {
        this.mShortSwipeReplace = shortSwipeReplace;
    }

    public void setShrinkBottom(boolean shrinkBottom) {
        this.mShrinkBottom = shrinkBottom;
    }

    public void setFullHeight(int pixels) {
        mFullHeight = pixels;
    }

    /**
     * The vertical range always comes from mShotRect. The horizontal range comes from validRect
     * unless the curved sides are cut off. Scroll width normally shrinks validRect's width by
     * getTinySize, or by a third of the width for long shots when that is larger, and is rounded
     * down to a multiple of 32. Example: 1080 - 360 = 720, which rounds to 704.
     */
    public void setCompareRect(Rect validRect) {
        if (validRect == null) {
            return;
        }
        mCompareRect.set(mShotRect);
        if (!mCurvedSideCutOff) {
            mCompareRect.left = validRect.left;
            mCompareRect.right = validRect.right;
            // round the width down to a multiple of 32
            int width =  mCompareRect.width();
            width = width & ~0x1f;
            // A valid width under 32 rounds to 0, and the right edge is then left as validRect's.
            if (width > 0) {
                mCompareRect.right = mCompareRect.left + width;
            }
        }
        if (!getScreenInfo().canSave() || !getScreenInfo().isLandscape()) {
            mScrollWidth = validRect.width();
            int resultWidth = getScreenInfo().getTinySize();
            boolean longFlag = getScreenInfo().isLongShot();
            if (longFlag) {
                resultWidth = resultWidth >= mScrollWidth / 3 ? resultWidth : mScrollWidth / 3;
            }
            mScrollWidth -= resultWidth;
            mScrollWidth = mScrollWidth & ~0x1f;
            // Falls back to the compare width when the margin consumes the whole width.
            if (mScrollWidth <= 0) {
                mScrollWidth = mCompareRect.width();
            }
        } else {
            mScrollWidth = mCompareRect.width();
        }
        // A left floating area of validRect width times the ratio is taken off the compare rect's
        // left side and the scroll width, but only when the compare rect is wider than that area.
        if (mHasLeftFloatArea) {
            float ratio = getScreenInfo().getRatio();
            int width = (int) (validRect.width() * ratio);
            ScreenshotLog.info("ScreenShotRegionCenter",
                    LogBuilder.newBuilder("getRightScrollPartRatio = ").append(ratio)
                            .append(", leftFloatAreaWidth = ").append(width).toString());
            if (mCompareRect.width() > width) {
                mCompareRect.left = validRect.left + width;
                mScrollWidth -= width;
            }
        }
        // In canSave mode, the scroll width always equals the final compare width, overriding the
        // values above.
        if (getScreenInfo().canSave()) {
            mScrollWidth = mCompareRect.width();
        }
        ScreenshotLog.info("ScreenShotRegionCenter",
                LogBuilder.newBuilder("setCompareRect sShotRect:").append(mShotRect)
                        .append(" scrollAbleRect:").append(validRect)
                        .append(" sCmpRect:").append(mCompareRect).toString());
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.mScrollEnabled = scrollEnabled;
    }

    public void setAvoidGestureArea(boolean avoidGestureArea) {
        this.mAvoidGestureArea = avoidGestureArea;
    }

    public void setWindowFloat(boolean windowFloat) {
        this.mWindowFloat = windowFloat;
    }

    public void setShrinkRectEnabled(boolean shrinkRectEnabled) {
        this.mShrinkRectEnabled = shrinkRectEnabled;
    }

    public void setFloatingShot(boolean floatingShot) {
        this.mFloatingShot = floatingShot;
    }

    public void setLeftTailHeight(int leftTailHeight) {
        this.mLeftTailHeight = leftTailHeight;
        LogBuilder.logConcat("setLeftTailHeight leftTailHeight:", leftTailHeight, "ScreenShotRegionCenter");
    }

    public void setSwipeDivisor(int swipeDivisor) {
        this.mSwipeDivisor = swipeDivisor;
    }

    public void setRightTailHeight(int rightTailHeight) {
        this.mRightTailHeight = rightTailHeight;
        LogBuilder.logConcat("setRightTailHeight rightTailHeight:", rightTailHeight, "ScreenShotRegionCenter");
    }

    public void setScrollType(String type) {
        ScreenshotLog.info("ScreenShotRegionCenter", "setScrollType:" + type);
        this.mScrollType = type;
    }

    /**
     * Example: from 0, passing 50 sets it to 50; then 80 leaves it at 50, and 0 clears it.
     */
    public void setScrollTopOffset(int offset) {
        if (mScrollTopOffset == 0) {
            mScrollTopOffset = offset;
        }
        if (offset == 0) {
            mScrollTopOffset = 0;
        }
    }

    public void setScrollLocked(boolean mScrollLocked) {
        this.mScrollLocked = mScrollLocked;
    }

    /**
     * Null until a rect method has run.
     */
    public Rect getScrollRect() {
        return mScrollRect;
    }

    public int getFullHeight() {
        return mFullHeight;
    }

    public Rect getCompareRect() {
        return mCompareRect;
    }

    public int getScrollWidth() {
        return mScrollWidth;
    }

    /**
     * Returns the stored tail only when it lies strictly between 0 and the clip height; otherwise
     * 0. Example: clip 2000 and tail 2000 give 0.
     */
    public int getLeftTailHeight() {
        Rect clipRect = getScreenInfo().getClipRect();
        if (mLeftTailHeight <= 0 || mLeftTailHeight >= clipRect.height()) {
            return 0;
        }
        LogBuilder.logWithInt(LogBuilder.newBuilder("getLeftTailHeight leftTailHeight:"), mLeftTailHeight,
                "ScreenShotRegionCenter");
        return mLeftTailHeight;
    }

    public int getRightTailHeight() {
        Rect clipRect = getScreenInfo().getClipRect();
        // Same bounds as getLeftTailHeight.
        if (mRightTailHeight <= 0 || mRightTailHeight >= clipRect.height()) {
            return 0;
        }
        LogBuilder.logWithInt(LogBuilder.newBuilder("getRightTailHeight rightTailHeight:"), mRightTailHeight,
                "ScreenShotRegionCenter");
        return mRightTailHeight;
    }

    /**
     * Cuts a horizontal band relative to intersectRect, from the clip left to intersectRect's
     * right. Index 0 runs from the clip top to intersectRect's bottom, 1 covers intersectRect's
     * own span, 2 runs from its top to the lower limit, and any other index runs from its bottom
     * to that limit. Index 1 and the other indices return null when the band is empty. The result
     * is passed through BitmapHelper.intersectRects with the clip rect.
     */
    public Rect getPartRect(int i, Rect intersectRect) {
        int height;
        Rect clipRect = getScreenInfo().getClipRect();
        Rect baseRect = new Rect(0, 0, 0, 0);
        baseRect.left = clipRect.left;
        baseRect.right = intersectRect.right;
        if (i == 0) {
            baseRect.top = clipRect.top;
            height = intersectRect.bottom;
            baseRect.bottom = height;
        } else {
            if (i == 1) {
                baseRect.top = intersectRect.top;
                baseRect.bottom = intersectRect.bottom;
                if (baseRect.top >= baseRect.bottom) {
                    return null;
                }
            } else {
                if (i != 2) {
                    baseRect.top = intersectRect.bottom;
                    // The lower limit is the screen height in landscape or when capture is
                    // allowed, otherwise the clip bottom. Example: portrait clip bottom 2400 and
                    // intersect bottom 1500 give 1500 to 2400.
                    if (getScreenInfo().isLandscape() || getScreenInfo().isCaptureAllowed()) {
                        height = getScreenInfo().getScreenHeight();
                    } else {
                        height = clipRect.bottom;
                    }
                    baseRect.bottom = height;
                    if (baseRect.top >= baseRect.bottom) {
                        return null;
                    }
                } else {
                    baseRect.top = intersectRect.top;
                    height = (getScreenInfo().isLandscape() || getScreenInfo().isCaptureAllowed()) ? getScreenInfo()
                            .getScreenHeight()
                            : clipRect.bottom;
                    baseRect.bottom = height;
                }
            }
        }
        return BitmapHelper.intersectRects(clipRect, baseRect);
    }

    public Rect getShotRect() {
        return mShotRect;
    }

    public int getScrollTopOffset() {
        return mScrollTopOffset;
    }

    /**
     * Null until computeSwipeRect has run.
     */
    public Rect getSwipeRect() {
        return mSwipeRect;
    }

    public int getSwipeUnit() {
        return mSwipeUnit;
    }

    public boolean getScrollLocked() {
        return mScrollLocked;
    }

    public boolean getWindowFloat() {
        return mWindowFloat;
    }

    public void setHasLeftFloatArea(boolean hasLeftFloatArea) {
        this.mHasLeftFloatArea = hasLeftFloatArea;
    }

    public boolean getScrollEnabled() {
        return mScrollEnabled;
    }

    public boolean getShrinkRectEnabled() {
        return mShrinkRectEnabled;
    }

    public boolean getHasScrollRect() {
        return mHasScrollRect;
    }

    public void setTopTrim(boolean topTrim) {
        this.mTopTrim = topTrim;
    }

    public void setBottomTrim(boolean bottomTrim) {
        this.mBottomTrim = bottomTrim;
    }

    public void setMoveDownCmpApp(boolean moveDownCmpApp) {
        this.mMoveDownCmpApp = moveDownCmpApp;
    }
}
