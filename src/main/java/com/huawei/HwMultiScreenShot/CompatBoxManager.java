/*
 * Holds screenshot compatibility tables keyed by package and activity names, and turns the
 * foreground page into flags and settings for the scrolling capture. getInstance hands out one
 * shared object, and initCompactApps then fills the tables. It picks entries by orientation, fold
 * state, tablet, refresh rate, device model and display density. onPageChanged runs applyNameRules
 * on the package name and then on the activity name, which sets boolean flags read by the getters
 * and pushes values into the ScreenConfig and ScrollShotController instances. detectPageMode
 * separately classifies settings and launcher pages from accessibility nodes, and the tables must
 * be filled before onPageChanged or almost no rule can match.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.accessibility.AccessibilityNodeInfo;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.DeviceUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * No method here ever clears a boolean flag or the cached colored view list once they are set.
 * State for a later capture starts fresh only from getInstance(true), which builds a new object
 * whose tables are empty again and need initCompactApps before any page is evaluated.
 */
public class CompatBoxManager {
    /**
     * The shared instance. getInstance(true) replaces it, so a caller still holding an earlier
     * reference keeps that object's tables and flags, and does not see the new instance.
     */
    private static CompatBoxManager sInstance = null;
    /**
     * Cache for getColoredViewNames. Once a lookup finds a list, that list is returned on every
     * later call for the life of this object, even after the page changes. A miss leaves the field
     * null, so the lookup runs again on the next call.
     */
    private List<String> coloredViewNames = null;
    /**
     * Filled on first use by getAnalysisConfig from ScrollShotController.getInstance(false) and
     * reused after that. Most rules in applyNameRules and onPageChanged push their adjustments
     * into it through setters.
     */
    private ScrollShotController mScrollShotController = null;
    /**
     * Filled on first use by getSwipeConfig. initCompactApps reads the field directly for the
     * density check. That read only works because initAppLists has already called getSwipeConfig
     * unconditionally by then; moving the read earlier could meet a null field.
     */
    private ScreenConfig mScreenConfig = null;
    /**
     * Matched by containment, so an entry that is a bare package name marks every activity in that
     * package. The 5 is only the starting capacity: each list and map below grows as
     * initCompactApps adds to it.
     */
    private final List<String> mCompactApps = new ArrayList(5);
    private final List<String> mMistakeSingleApps = new ArrayList(5);
    private final List<String> mRecheckForbiddenApps = new ArrayList(5);
    /**
     * Looked up by exact key, unlike the top-down and bottom-up tables, which accept any key
     * contained in the page name. A hit turns on setMoveDownCmpApp and sets the swipe distance
     * from the stored value.
     */
    private final Map<String, Integer> mMoveDownOffsets = new HashMap(5);
    /**
     * Keys only need to occur inside the page name. The table is filled in initAppLists with one
     * set for portrait and a smaller set for landscape, and on tablets initExtraMaps adds or
     * replaces entries afterwards.
     */
    private final Map<String, Integer> mMoveTopDownOffsets = new HashMap(5);
    /**
     * Filled only on a folded device outside freeform mode. A hit sets the swipe distance like the
     * top-down table does. Because its block follows the top-down block in applyNameRules, its
     * value is the one passed last within a pass.
     */
    private final Map<String, Integer> mMoveTopDownExceptionOffsets = new HashMap(5);
    /**
     * Folded, non-freeform counterpart of the bottom-up table. Within one applyNameRules pass its
     * setScrollDistance call comes after the calls from the other two bottom-up tables.
     */
    private final Map<String, Integer> mMoveBottomUpExceptionOffsets = new HashMap(5);
    /**
     * Exact-key table of fractions passed to setScaleRatio. A hit also calls
     * setFloatingShot(true). The values stored here range from 0.6 to 0.9.
     */
    private final Map<String, Float> mSwipeHeightRatios = new HashMap(5);
    private final List<String> mAvoidUpslipApps = new ArrayList(5);
    /**
     * Containment-matched table. A hit calls setBottomTrim(true) and passes the stored value to
     * setScrollDistance rather than to setSwipeDistance.
     */
    private final Map<String, Integer> mMoveBottomUpOffsets = new HashMap(5);
    /**
     * Works the same way as mMoveBottomUpOffsets in applyNameRules. It holds a handful of names,
     * two of them package prefixes, filled only in portrait.
     */
    private final Map<String, Integer> mMoveBottomUpDefaultOffsets = new HashMap(5);
    /**
     * Exact-key table whose value goes to setStepCount, whatever the device or orientation.
     */
    private final Map<String, Integer> mFixedCompareTolerances = new HashMap(5);
    /**
     * Rect values handed to setCropRect. The fold, flat display and landscape blocks of
     * initCompareOffsetRects run after the base entries, and put replaces, so a shared key ends
     * with the device-specific rect.
     */
    private final Map<String, Rect> mCompareOffsetRects = new HashMap(5);
    /**
     * Exact-key ratios for setRatio. A hit also forces mUseDefaultScrollRect and calls
     * setHasLeftFloatArea(true).
     */
    private final Map<String, Float> mRatios = new HashMap(5);
    /**
     * Checked only against the activity name in onPageChanged, by exact equality, and never
     * against the package name.
     */
    private final List<String> mMoveUpCompareActivitys = new ArrayList(5);
    /**
     * Containment-matched names that force mUseDefaultScrollRect in applyNameRules.
     */
    private final List<String> mDefaultScrollRectApps = new ArrayList(5);
    /**
     * Exact names that call setShortSwipeReplace(true) without touching mUseDefaultScrollRect.
     */
    private final List<String> mDefaultRectOnScrollApps = new ArrayList(5);
    /**
     * Containment-matched names that set mNotUseAnalysis. A bare package entry covers all of that
     * package's activities.
     */
    private final List<String> mNonAnalysisApps = new ArrayList(5);
    /**
     * Exact names that set skipSwipe. The two launcher names are always added, and the settings
     * entry is added only off tablets.
     */
    private final List<String> mSpecialLauncherPkgs = new ArrayList(5);
    /**
     * Containment-matched names whose hit sets the flag read by isImageViewerMode.
     */
    private final List<String> mImageViewerClassNames = new ArrayList(5);
    /**
     * Built at construction, unlike most tables, so it can match before initCompactApps runs.
     * singletonList is immutable, so calling add on it would throw UnsupportedOperationException.
     */
    private final List<String> mHmsHandlerActivities = Collections.singletonList("com.huawei.hms.runtimekit.stub.HMSKitStandardC1NEStubActivity1");
    /**
     * Fixed-size list built at construction and matched exactly. Arrays.asList rejects add and
     * remove, so the two names cannot be extended at run time.
     */
    private final List<String> mVmallWapActivities = Arrays.asList("com.vmall.client.base.fragment.VmallWapActivity", "com.jd.lib.category.CategoryActivity");
    /**
     * Fixed-size list built at construction and matched by containment, so its entries work even
     * on an instance whose other tables are still empty.
     */
    private final List<String> mForceDeviceSpecialSwipePkgs = Arrays.asList("com.MobileTicket", "com.vmall.client.product.fragment.RnProductDetailActivity", "com.wuba.rn.RNActivity", "com.android.mms.ui.ConversationList", "com.android.mms.ui.NotificationList");
    /**
     * Containment-matched names that set mIsLargeDpiNamesForBeta. On high-density or folded
     * devices it may also hold an empty entry, and that entry matches every page.
     */
    private final List<String> mLargeDpiNamesForBeta = new ArrayList(5);
    /**
     * Exact names whose hit sets singleScreenMode, so the capture stays at one screen.
     */
    private final List<String> mFullScreenActivities = new ArrayList(5);
    /**
     * Maps a page label to one view class name that isBlacklisted rejects only while that label is
     * current.
     */
    private final Map<String, String> mBlackMap = new HashMap(5);
    private final List<String> mNeedNotResetSwipeLinePositionActivities = new ArrayList(5);
    private final List<String> mGestureNavLeftResetSwipeLinePositionActivities = new ArrayList(5);
    /**
     * Exact names that call setSwipeStepSlow(true). mWebViewClassNames can reach the same setter
     * by containment on the activity name.
     */
    private final List<String> mNeedSwipeStepSlowApps = new ArrayList(5);
    /**
     * Exact activity names whose match calls setShrinkBottom(true) in onPageChanged.
     */
    private final List<String> mRobotActivities = new ArrayList(5);
    /**
     * Exact names whose hit calls setLongShot(true).
     */
    private final List<String> mNeedScrollSlowly = new ArrayList(5);
    /**
     * Containment-matched names whose hit calls setScrollEnabled(true).
     */
    private final List<String> mNeedEmulateSwipeApps = new ArrayList(5);
    /**
     * Containment list checked only against the activity name. Its single prefix entry ends in a
     * dot, so it covers every activity whose name contains that package path. It is filled only on
     * a screen at or below 60 Hz or on one of the listed device models.
     */
    private final List<String> mNeedRapidSwapWebPagePkgs = new ArrayList(5);
    /**
     * Containment-matched activity names that call setSwipeStepSlow(true). The list is filled
     * under the same refresh-rate and device-model conditions as mNeedRapidSwapWebPagePkgs.
     */
    private final List<String> mWebViewClassNames = new ArrayList(5);
    /**
     * Exact activity names whose hit calls setTopTrim(true).
     */
    private final List<String> mNeedGetMeasuredShotMsgHint = new ArrayList(5);
    /**
     * Exact names that set mCheckStrongBgColor. The only entry is added in landscape.
     */
    private final List<String> mCheckStrongBgColorPkgs = new ArrayList(5);
    /**
     * Exact names whose hit calls setShrinkRectEnabled(true).
     */
    private final List<String> mHideKeyboardByTouchApps = new ArrayList(5);
    /**
     * Containment-matched activity names whose hit sets mForceLegacySwipeStitchForMms, read by
     * isLegacySwipeMode.
     */
    private final List<String> mForceLegacySwipeActivities = new ArrayList(5);
    /**
     * Keys are matched by containment against the page label or name tag in getColoredViewNames,
     * and values are view class name fragments.
     */
    private final Map<String, List<String>> mColoredViewNames = new HashMap(5);
    /**
     * Tablet-only exact table read by hasSideAlignment.
     */
    private final Map<String, String> mSideAlignments = new HashMap(5);
    /**
     * Tablet-only exact table read by hasBooleanFlag. Every stored value is TRUE.
     */
    private final Map<String, Boolean> mBooleanFlags = new HashMap(5);
    /**
     * Flags paired with mSpecialHeightOffsets. Filled on tablets and, for one activity, on a fold
     * device in flat landscape.
     */
    private final Map<String, Boolean> mFlags = new HashMap(5);
    /**
     * Exact-name heights read by getHeightOffset and getHeightOffsetByFlag.
     */
    private final Map<String, Integer> mSpecialHeightOffsets = new HashMap(5);
    /**
     * Tablet-only offsets read by getOffsetValue, which returns one only when mSides agrees on the
     * side.
     */
    private final Map<String, Integer> mOffsetValues = new HashMap(5);
    /**
     * Tablet-only side names, "left" or "right", checked by getOffsetValue.
     */
    private final Map<String, String> mSides = new HashMap(5);
    /**
     * Exact label to side and value pairs returned by getSidePair.
     */
    private final Map<String, Pair<String, Integer>> mPairs = new HashMap(5);
    /**
     * Returned by getSecondSidePair. It currently holds the same two entries as mPairs.
     */
    private final Map<String, Pair<String, Integer>> mSecondaryPairs = new HashMap(5);
    /**
     * The boolean flags from here down to mRecheckForbidden are only ever assigned true by the
     * rule methods, so they accumulate over every page seen by this instance.
     */
    private boolean mIsCompareCompactApp = false;
    private boolean mUseDefaultScrollRect = false;
    private boolean mNotUseAnalysis = false;
    private boolean skipSwipe = false;
    private boolean singleScreenMode = false;
    private boolean mCheckStrongBgColor = false;
    private boolean isHmsStubMode = false;
    private boolean mIsVmallWapMode = false;
    private boolean mIsForceDeviceSpecialSwipe = false;
    private boolean mIsLargeDpiNamesForBeta = false;
    private boolean mIsHealthApp = false;
    private boolean expandedPanel = false;
    private boolean mForceLegacySwipeStitchForMms = false;
    private boolean mIsImageViewer = false;
    private boolean mMistakeSingle = false;
    private boolean mRecheckForbidden = false;
    /**
     * Launcher layout from detectPageMode. 0 is a launcher page without a scrolling container and
     * also sets singleScreenMode, 1 is a launcher page whose scrollable nodes include a
     * RecyclerView or ScrollView, and 2 means not a launcher page, which is also the start value.
     */
    private int mLayoutMode = 2;
    /**
     * Settings page state from detectPageMode. 0 means the settings page shows a RecyclerView
     * node, 1 means the settings page without one, and 2 means any other page, no nodes, or no
     * call yet.
     */
    private int mSettingsMode = 2;

    /**
     * Does nothing, so every table except the three built inline stays empty until initCompactApps
     * runs, and a new instance matches almost no rule.
     */
    private CompatBoxManager() {
    }

    /**
     * Applies the per-app compatibility rules that match the given package or activity name.
     */
    public static void applyNameRules(CompatBoxManager compatBoxManager, String name) {
        // onPageChanged calls this twice, first with the package name and then with the activity
        // name, so a rule fires if either name matches. Containment checks let a package-level
        // entry cover all its activities, while List.contains and containsKey need the whole name
        // to equal an entry.
        if (containsAnyMatch(compatBoxManager.mDefaultScrollRectApps, name)) {
            compatBoxManager.mUseDefaultScrollRect = true;
            ScreenshotLog.info("CompatBox", "This app uses default scroll rect");
        }
        // An exact ratio key also forces the default scroll rect. For a name stored with 0.25,
        // setRatio receives 0.25. The 0.167 default in getOrDefault never applies, because
        // containsKey has already confirmed the key.
        if (compatBoxManager.mRatios.containsKey(name)) {
            compatBoxManager.mUseDefaultScrollRect = true;
            Float ratio = compatBoxManager.mRatios.getOrDefault(name, Float.valueOf(0.167f));
            // Only a null stored value reaches this branch, and it becomes 0. No put in this class
            // stores null.
            if (ratio == null) {
                ratio = Float.valueOf(0.0f);
            }
            compatBoxManager.getSwipeConfig().setRatio(ratio.floatValue());
            compatBoxManager.getAnalysisConfig().setHasLeftFloatArea(true);
            ScreenshotLog.info("CompatBox", "This app uses right scroll rect");
        }
        // Exact match only. This turns on setShortSwipeReplace for the analysis side but leaves
        // mUseDefaultScrollRect as it was.
        if (compatBoxManager.mDefaultRectOnScrollApps.contains(name)) {
            compatBoxManager.getAnalysisConfig().setShortSwipeReplace(true);
            ScreenshotLog.info("CompatBox", "This app uses default rect when handle scroll");
        }
        // Containment, so a bare package entry turns analysis off for all of that package's
        // activities.
        if (containsAnyMatch(compatBoxManager.mNonAnalysisApps, name)) {
            compatBoxManager.mNotUseAnalysis = true;
        }
        // This list exists from construction, so this rule can fire even before initCompactApps
        // has filled the other tables.
        if (containsAnyMatch(compatBoxManager.mForceDeviceSpecialSwipePkgs, name)) {
            compatBoxManager.mIsForceDeviceSpecialSwipe = true;
        }
        // When the empty entry has been added for high-density or folded devices, every name
        // passes this test and the flag is always set.
        if (containsAnyMatch(compatBoxManager.mLargeDpiNamesForBeta, name)) {
            compatBoxManager.mIsLargeDpiNamesForBeta = true;
            ScreenshotLog.infoFormat("CompatBox", "Current dpi is larger than stable ", name);
        }
        // Exact match against the launcher names, plus the settings name off tablets, makes the
        // capture skip swiping.
        if (compatBoxManager.mSpecialLauncherPkgs.contains(name)) {
            compatBoxManager.skipSwipe = true;
        }
        // The HMS stub and wap checks use lists built at construction and compare whole names.
        if (compatBoxManager.mHmsHandlerActivities.contains(name)) {
            compatBoxManager.isHmsStubMode = true;
        }
        if (compatBoxManager.mVmallWapActivities.contains(name)) {
            compatBoxManager.mIsVmallWapMode = true;
        }
        // A full-screen page keeps the capture at a single screen through singleScreenMode.
        if (compatBoxManager.mFullScreenActivities.contains(name)) {
            compatBoxManager.singleScreenMode = true;
        }
        // A substring test on a literal package path rather than a table lookup, so any name
        // containing that path sets the flag.
        if (name.contains("com.huawei.health")) {
            compatBoxManager.mIsHealthApp = true;
            ScreenshotLog.info("CompatBox", "page is com.huawei.health, make additional adaptations");
        }
        // Exact match. onPageChanged can reach the same setter through mWebViewClassNames by
        // containment.
        if (compatBoxManager.mNeedSwipeStepSlowApps.contains(name)) {
            compatBoxManager.getSwipeConfig().setSwipeStepSlow(true);
            ScreenshotLog.info("CompatBox", "need swipe step slow, name:" + name);
        }
        // An exact match calls setWindowFloat(true), which the log line ties to avoiding inertial
        // upward sliding.
        if (compatBoxManager.mAvoidUpslipApps.contains(name)) {
            compatBoxManager.getAnalysisConfig().setWindowFloat(true);
            ScreenshotLog.info("CompatBox", "This app need avoid inertial upslip");
        }
        // Exact match calls setLongShot(true) for the pages listed in mNeedScrollSlowly.
        if (compatBoxManager.mNeedScrollSlowly.contains(name)) {
            compatBoxManager.getSwipeConfig().setLongShot(true);
        }
        // Containment, so a package entry covers every activity of that package.
        if (containsAnyMatch(compatBoxManager.mNeedEmulateSwipeApps, name)) {
            compatBoxManager.getAnalysisConfig().setScrollEnabled(true);
            ScreenshotLog.info("CompatBox", "is emulate swipe, name:" + name);
        }
        // Containment match. The open-panel path in onPageChanged also sets this flag without
        // consulting the list.
        if (containsAnyMatch(compatBoxManager.mCompactApps, name)) {
            compatBoxManager.mIsCompareCompactApp = true;
            ScreenshotLog.info("CompatBox", "It is compare compact app");
        }
        // Containment, with a single entry, feeding isMistakeSingle.
        if (containsAnyMatch(compatBoxManager.mMistakeSingleApps, name)) {
            compatBoxManager.mMistakeSingle = true;
            ScreenshotLog.info("CompatBox", "It is mistake signle");
        }
        // Containment match for settings and control pages, feeding isRecheckForbidden.
        if (containsAnyMatch(compatBoxManager.mRecheckForbiddenApps, name)) {
            compatBoxManager.mRecheckForbidden = true;
            ScreenshotLog.info("CompatBox", "Forbid ReCheck Column");
        }
        // Exact match calls setShrinkRectEnabled(true), the step the log ties to hiding the
        // keyboard by touch.
        if (compatBoxManager.mHideKeyboardByTouchApps.contains(name)) {
            compatBoxManager.getAnalysisConfig().setShrinkRectEnabled(true);
            ScreenshotLog.info("CompatBox", "hide keyboard by touch");
        }
        // Exact match. For a name stored with 0.9, setScaleRatio gets 0.9. The 1.0 default cannot
        // apply because containsKey already succeeded.
        if (compatBoxManager.mSwipeHeightRatios.containsKey(name)) {
            compatBoxManager.getAnalysisConfig().setFloatingShot(true);
            Float scaleRatio = compatBoxManager.mSwipeHeightRatios.getOrDefault(name, Float.valueOf(1.0f));
            if (scaleRatio == null) {
                scaleRatio = Float.valueOf(0.0f);
            }
            compatBoxManager.getSwipeConfig().setScaleRatio(scaleRatio.floatValue());
            ScreenshotLog.info("CompatBox", "This app just swipe part of swipeRect height : " + name + " " + scaleRatio);
        }
        // The value becomes the swipe distance, for example 250 for the portrait entry holding
        // that value. The top-down blocks below also call setSwipeDistance, so when both tables
        // match in one pass the top-down value is passed last.
        if (compatBoxManager.mMoveDownOffsets.containsKey(name)) {
            compatBoxManager.getAnalysisConfig().setMoveDownCmpApp(true);
            int moveDownOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveDownOffsets.getOrDefault(name, 100));
            compatBoxManager.getSwipeConfig().setSwipeDistance(moveDownOffset);
            LogBuilder.appendIntAndLog(new StringBuilder().append("This app needs to move down : ").append(name).append(" "), moveDownOffset, "CompatBox");
        }
        // The value is read back with the key that matched rather than with name. So a
        // package-level key stored with 300 yields 300 for any activity under it, and the 100
        // default never applies.
        String topDownKey = compatBoxManager.findMatchingKey(compatBoxManager.mMoveTopDownOffsets, name);
        if (topDownKey != null) {
            compatBoxManager.getAnalysisConfig().setMoveDownRect(true);
            int topDownOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveTopDownOffsets.getOrDefault(topDownKey, 100));
            compatBoxManager.getSwipeConfig().setSwipeDistance(topDownOffset);
            LogBuilder.appendIntAndLog(new StringBuilder().append("This app needs to move top down : ").append(name).append(" "), topDownOffset, "CompatBox");
        }
        // Same lookup on the folded table. When it matches, its setSwipeDistance call follows the
        // top-down one, so its value is the one passed last.
        String exceptionTopDownKey = compatBoxManager.findMatchingKey(compatBoxManager.mMoveTopDownExceptionOffsets, name);
        if (exceptionTopDownKey != null) {
            compatBoxManager.getAnalysisConfig().setMoveDownRect(true);
            int exceptionTopDownOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveTopDownExceptionOffsets.getOrDefault(exceptionTopDownKey, 100));
            compatBoxManager.getSwipeConfig().setSwipeDistance(exceptionTopDownOffset);
            ScreenshotLog.info("CompatBox", "Fuzzy match, needs to move top down(foldable) : " + name + " " + exceptionTopDownOffset + " fuzzyName=" + exceptionTopDownKey);
        }
        // Bottom-up entries go to setScrollDistance and turn on setBottomTrim. Of the three
        // bottom-up tables, the foldable one is applied last within a pass.
        String bottomUpKey = compatBoxManager.findMatchingKey(compatBoxManager.mMoveBottomUpOffsets, name);
        if (bottomUpKey != null) {
            compatBoxManager.getAnalysisConfig().setBottomTrim(true);
            int bottomUpOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveBottomUpOffsets.getOrDefault(bottomUpKey, 100));
            compatBoxManager.getSwipeConfig().setScrollDistance(bottomUpOffset);
            LogBuilder.appendIntAndLog(new StringBuilder().append("This app needs to move bottom up : ").append(name).append(" "), bottomUpOffset, "CompatBox");
        }
        // Holds package prefixes and a few activity names. The value is read with the matched key,
        // so the 100 default is never used.
        String defaultBottomUpKey = compatBoxManager.findMatchingKey(compatBoxManager.mMoveBottomUpDefaultOffsets, name);
        if (defaultBottomUpKey != null) {
            compatBoxManager.getAnalysisConfig().setBottomTrim(true);
            int defaultBottomUpOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveBottomUpDefaultOffsets.getOrDefault(defaultBottomUpKey, 100));
            compatBoxManager.getSwipeConfig().setScrollDistance(defaultBottomUpOffset);
            ScreenshotLog.info("CompatBox", "Fuzzy match, needs to move bottom up : " + name + " " + defaultBottomUpOffset + " fuzzyName=" + defaultBottomUpKey);
        }
        // Applied after the other two bottom-up tables, so on a folded device a name in both this
        // table and the portrait table passes this table's value last.
        String exceptionBottomUpKey = compatBoxManager.findMatchingKey(compatBoxManager.mMoveBottomUpExceptionOffsets, name);
        if (exceptionBottomUpKey != null) {
            compatBoxManager.getAnalysisConfig().setBottomTrim(true);
            int exceptionBottomUpOffset = ScreenshotUtils.integerToInt(compatBoxManager.mMoveBottomUpExceptionOffsets.getOrDefault(exceptionBottomUpKey, 100));
            compatBoxManager.getSwipeConfig().setScrollDistance(exceptionBottomUpOffset);
            ScreenshotLog.infoFormat("CompatBox", "Fuzzy match, needs to move bottom up(foldable) : ", name, " ", Integer.valueOf(exceptionBottomUpOffset), " fuzzyName=", exceptionBottomUpKey);
        }
        // Exact key. A name stored with 30 passes 30 to setStepCount, and the 5 default cannot
        // apply after containsKey.
        if (compatBoxManager.mFixedCompareTolerances.containsKey(name)) {
            int tolerance = ScreenshotUtils.integerToInt(compatBoxManager.mFixedCompareTolerances.getOrDefault(name, 5));
            compatBoxManager.getSwipeConfig().setStepCount(tolerance);
            LogBuilder.appendIntAndLog(new StringBuilder().append("This app use fixed compare tolerance : ").append(name).append(" "), tolerance, "CompatBox");
        }
        // The presence test uses containment, but the Rect is read with the full name.
        // setInProgress and setCropRect therefore run only when name is itself a key with a
        // non-null rect.
        if (compatBoxManager.findMatchingKey(compatBoxManager.mCompareOffsetRects, name) != null) {
            Rect offsetRect = compatBoxManager.mCompareOffsetRects.getOrDefault(name, null);
            if (offsetRect != null) {
                compatBoxManager.getSwipeConfig().setInProgress(true);
                compatBoxManager.getSwipeConfig().setCropRect(offsetRect);
                ScreenshotLog.info("CompatBox", "checkBitmapCompareOffset currentName:" + name + " offset rect:" + offsetRect);
            }
        }
        // Exact match. The only entry is added in landscape, so in portrait this flag is never set
        // by a page.
        if (compatBoxManager.mCheckStrongBgColorPkgs.contains(name)) {
            compatBoxManager.mCheckStrongBgColor = true;
            ScreenshotLog.info("CompatBox", "checkStrongBgColor match, currentName:" + name);
        }
        // Containment, so any name that includes the single viewer class path sets the flag.
        if (containsAnyMatch(compatBoxManager.mImageViewerClassNames, name)) {
            compatBoxManager.mIsImageViewer = true;
        }
    }

    /**
     * Fills mCompareOffsetRects with Rect(left, top, right, bottom) values for exact page names,
     * then adds or replaces entries for folded non-freeform, flat fold display and landscape.
     * Because put replaces, a base entry stored with right 160 that reappears in the folded block
     * ends with right 300.
     */
    private void initCompareOffsetRects() {
        this.mCompareOffsetRects.put("com.tencent.mm.ui.LauncherUI", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.tencent.mm.ui.chatting.ChattingUI", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.tencent.mobileqq.activity.SplashActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.zhihu.android.mixshortcontainer.MixShortContainerActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.dangdang.buy2.activity.ActivityMainTab", new Rect(265, 0, 160, 0));
        this.mCompareOffsetRects.put("com.huawei.browser.BrowserMainActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.huawei.ui.main.stories.health.activity.healthdata.KnitBloodPressureActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.max.xiaoheihe.MainActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.tencent.qqlive.ona.browser.HollywoodH5Activity", new Rect(210, 0, 350, 0));
        this.mCompareOffsetRects.put("com.homelink.android.loader.a.ActivityN1NRNTS0", new Rect(265, 0, 250, 0));
        this.mCompareOffsetRects.put("com.ucpro.BrowserActivity", new Rect(210, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.baidumaps.MapsActivity", new Rect(100, 0, 140, 0));
        this.mCompareOffsetRects.put("com.jd.lib.babel.view.activity.BabelActivity", new Rect(540, 0, 160, 0));
        this.mCompareOffsetRects.put("com.wuba.home.activity.HomeActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.sina.news.modules.main.MainActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.taobao.android.detail.wrapper.activity.DetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.achievo.vipshop.homepage.activity.MainActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.achievo.vipshop.productdetail.activity.ProductDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.achievo.vipshop.cart.activity.VipCartActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("me.ele.application.ui.Launcher.LauncherActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.xunmeng.pinduoduo.activity.NewPageActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.tmall.wireless.module.search.searchresult.TMSearchResultActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.android.chrome", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.alibaba.wireless.detail_dx.activity.OfferDetailActivityDX", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.vmall.client.product.fragment.RnProductDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.vmall.client.product.fragment.ProductDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.jingdong.app.mall.MainFrameActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.huawei.meetime.MainMenuActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.dangdang.buy2.recyclerproduct.activity.RecyclerProductActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.searchbox.feed.news.FeedDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.meituan.android.mrn.container.MRNBaseActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.pupumall.customer.activity.MainPresenterActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.shparkingtech.shparking.ui.MainActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.suning.mobile.ebuy.search.ui.NewSearchResultActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.suning.mobile.ebuy.commodity.CommodityMainActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.achievo.vipshop.search.activity.TabSearchProductListActivity", new Rect(160, 0, 0, 0));
        this.mCompareOffsetRects.put("com.pupumall.scene.page.detail.SceneDetailActivity", new Rect(210, 0, 0, 0));
        this.mCompareOffsetRects.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.dianping.nova.picasso.DPPicassoBoxActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.dianping.gcmrn.ssr.GCMRNSSRActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("cn.TuHu.Activity.search.SearchResultListActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.babytree.apps.pregnancy.activity.WebviewActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.huawei.phoneservice.faq.ui.FaqQuestionDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.sina.weibo.feed.DetailWeiboActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("android.mrn.mrn.MallMrnActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.meituan.mmp.lib.mp.MPActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("org.qiyi.android.video.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("cn.samsclub.app.search.SearchGoodsShowActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("cn.samsclub.app.product.ProductDetailsActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.taobao.android.order.bundle.TBOrderListActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("org.chromium.chrome.browser.ChromeTabbedActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.suning.mobile.ucwv.ui.WebViewActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.zeekrlife.purchase.view.activity.VehicleContractActivity", new Rect(0, 0, 350, 0));
        this.mCompareOffsetRects.put("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI", new Rect(0, 0, 350, 0));
        this.mCompareOffsetRects.put("com.ct.client.selfservice5.activity.NewBalanceChangeDetailActivity", new Rect(0, 0, 350, 0));
        this.mCompareOffsetRects.put("com.wawj.main.ui.MainActivity", new Rect(0, 0, 350, 0));
        this.mCompareOffsetRects.put("com.haier.uhome.uplus.main.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.haier.uhome.uplus.hainer.activity.HainerActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.cars.guazi.app.home.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.guazi.h5.Html5Activity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.suning.mobile.ebuy.search.ui.NewSearchActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.suning.mobile.ebuy.community.evaluate.ui.CommodityEvaluateActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.xunmeng.pinduoduo", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.taobao.idlefish.maincontainer.activity.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.xingin.xhs", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.netease.nr.phone.main.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.sina.news.hm", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.sohu.newsclient.sohuevent.activity.SohuEventReadingActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("ctrip.android.publicproduct.home.view.CtripHomeActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.unionpay.liteapp.app.UPLiteAppActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.zhihu.android.app.ui.activity.MainActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.dahua.leapmotor.ui.HomePageActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.dahua.leapmotor.ui.WebActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.baidu.browser.search.LightSearchActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.vmall.client.base.fragment.SinglePageActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("ctrip.android.hotel.list.flutter.map.HotelListMixMapActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.huawei.music", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.zhuanzhuan.module.webview.page.WebContainerActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.duozhuayu.dejavu.activity.WebviewActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.bilibili.column.ui.detail.ColumnDetailActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.bytedance.ugc.UgcDetailInfoActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.ss.android.detail.feature.detail2.view.NewDetailActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.taobao.tao.welcome.Welcome", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.pingan.core.base.PocketWebViewActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.example.android.notepad.NotePadActivity", new Rect(0, 100, 0, 0));
        this.mCompareOffsetRects.put("io.dcloud.PandoraEntryActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.huawei.health.h5pro.core.H5ProWebViewActivity", new Rect(0, 0, 600, 0));
        this.mCompareOffsetRects.put("com.taobao.android.detail.alittdetail.TTDetailActivity", new Rect(0, 0, 350, 0));
        this.mCompareOffsetRects.put("com.ss.android.ugc.aweme.trade.goods.GoodsDetailActivity", new Rect(0, 0, 140, 0));
        this.mCompareOffsetRects.put("com.mqunar.hy.browser.activity.HyWebActivity01", new Rect(0, 0, 140, 0));
        this.mCompareOffsetRects.put("com.jd.lib.productdetail.ProductDetailActivity", new Rect(0, 0, 250, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity1", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity2", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity3", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity4", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.baidu.swan.apps.SwanAppActivity5", new Rect(0, 0, 160, 0));
        this.mCompareOffsetRects.put("com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity", new Rect(0, 0, 350, 0));
        // Runs after the base entries, so its values replace theirs for any shared key.
        // isFoldableAndFolded is tested first, so getSwipeConfig is reached only when it is true.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mCompareOffsetRects.put("com.handsgo.jiakao.android.main.activity.MainActivity", new Rect(0, 0, 300, 0));
            this.mCompareOffsetRects.put("com.huawei.meetime.MainMenuActivity", new Rect(0, 0, 300, 0));
            this.mCompareOffsetRects.put("com.wuba.rn.RNActivity", new Rect(0, 0, 300, 0));
            this.mCompareOffsetRects.put("com.meituan.android.pt.homepage.activity.MainActivity", new Rect(0, 0, 300, 0));
            this.mCompareOffsetRects.put("com.pupumall.productdetail.page.detail.ProductDetailActivityV2", new Rect(0, 0, 300, 0));
            this.mCompareOffsetRects.put("me.ele.pha.shell.ui.ElePhaActivity", new Rect(0, 0, 1050, 0));
        }
        // One rect with a large left value, added only on a fold device in flat display mode.
        if (DisplayUtils.isFoldDevice() && DisplayUtils.isFlatDisplayMode()) {
            this.mCompareOffsetRects.put("com.huawei.hinote.edit.EditActivity", new Rect(1050, 0, 0, 0));
        }
        // Landscape-only entries for a family of numbered page names. In portrait these names get
        // values only in the top-down and bottom-up tables.
        if (getSwipeConfig().isLandscape()) {
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", new Rect(800, 0, 800, 0));
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI", new Rect(800, 0, 800, 0));
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1", new Rect(800, 0, 800, 0));
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2", new Rect(800, 0, 800, 0));
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3", new Rect(800, 0, 800, 0));
            this.mCompareOffsetRects.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4", new Rect(800, 0, 800, 0));
        }
    }

    /**
     * Called from the middle of initCompactApps. Most blocks test getSwipeConfig().isLandscape()
     * or the fold state, so the tables reflect the orientation and fold state at the moment they
     * are built.
     */
    private void initAppLists() {
        // This first getSwipeConfig call also fills mScreenConfig, which initCompactApps later
        // reads directly for its density check.
        if (!getSwipeConfig().isLandscape()) {
            this.mMoveDownOffsets.put("com.huawei.betaclub", 100);
            this.mMoveDownOffsets.put("com.qq.ac.android", 100);
            this.mMoveDownOffsets.put("com.tencent.mtt.MainActivity", 250);
        }
        if (getSwipeConfig().isLandscape()) {
            this.mMoveDownOffsets.put("com.sina.weibo", 200);
        }
        // Portrait top-down table. Keys need only occur inside the page name, so an entry equal to
        // a package name, stored with 300 or 500 below, covers every activity in that package.
        if (!getSwipeConfig().isLandscape()) {
            this.mMoveTopDownOffsets.put("com.kugou.android.app.MediaActivity", 100);
            this.mMoveTopDownOffsets.put("me.ele.application.ui.Launcher.LauncherActivity", 100);
            this.mMoveTopDownOffsets.put("com.achievo.vipshop.homepage.activity.MainActivity", 100);
            this.mMoveTopDownOffsets.put("com.systoon.toon.apps.view.AppDisplayActivity", 100);
            this.mMoveTopDownOffsets.put("com.ss.android.newmedia.activity.browser.BrowserActivity", 100);
            this.mMoveTopDownOffsets.put("com.android.chrome", 100);
            this.mMoveTopDownOffsets.put("com.meituan.sankuai.map.unity.lib.modules.unitymap.UnityMapActivity", 300);
            this.mMoveTopDownOffsets.put("com.yunzhijia.web.ui.WebActivity", 100);
            this.mMoveTopDownOffsets.put("com.baidu.searchbox.MainActivity", 100);
            this.mMoveTopDownOffsets.put("com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity", 100);
            this.mMoveTopDownOffsets.put("ctrip.android.view.h5.view.H5Container", 100);
            this.mMoveTopDownOffsets.put("com.cjml.app.ui.activitys.web.activity.WebViewActivity", 100);
            this.mMoveTopDownOffsets.put("com.android.deskclock.AlarmsMainActivity", 100);
            this.mMoveTopDownOffsets.put("com.baidu.homework.activity.search.whole.PicManySearchActivity", 100);
            this.mMoveTopDownOffsets.put("com.huawei.meetime.MainMenuActivity", 100);
            this.mMoveTopDownOffsets.put("cn.TuHu.Activity.search.SearchResultListActivity", 100);
            this.mMoveTopDownOffsets.put("com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity", 100);
            this.mMoveTopDownOffsets.put("com.homelink.android.webview.activity.JsBridgeWebViewActivity", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.WebViewUI", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI", 200);
            this.mMoveTopDownOffsets.put("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity", 200);
            this.mMoveTopDownOffsets.put("ctrip.android.publicproduct.home.view.CtripHomeActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI", 200);
            this.mMoveTopDownOffsets.put("com.taobao.browser.BrowserActivity", 200);
            this.mMoveTopDownOffsets.put("com.taobao.sns.activity.ISWebViewActivity", 200);
            this.mMoveTopDownOffsets.put("com.netease.newsreader.common.base.activity.SingleFragmentActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.android.thememanager.wallpaper.WallPaperManagerActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.smarthome.activity.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.android.mms.ui.NotificationList", 200);
            this.mMoveTopDownOffsets.put("com.pingan.carowner.browser.BaseWebViewActivity", 200);
            this.mMoveTopDownOffsets.put("com.achievo.vipshop.userorder.activity.OrderUnionListActivity", 200);
            this.mMoveTopDownOffsets.put("com.xunmeng.pinduoduo.ui.activity.HomeActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.systemmanager.netassistant.traffic.datasaver.DataSaverActivity", 200);
            this.mMoveTopDownOffsets.put("com.suning.mobile.ebuy.commodity.CommodityMainActivity", 200);
            this.mMoveTopDownOffsets.put("com.anjuke.android.app.mainmodule.hybrid.HybridActivity", 200);
            this.mMoveTopDownOffsets.put("com.wuba.rn.RNActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.android.tips.index.ui.IndexActivity", 200);
            this.mMoveTopDownOffsets.put("ctrip.android.reactnative.preloadv2.CRNBaseActivityV2", 400);
            this.mMoveTopDownOffsets.put("com.huawei.hiscenario.detail.SceneDetailActivit", 400);
            this.mMoveTopDownOffsets.put("com.dianping.nova.picasso.DPPicassoBoxActivity", 300);
            this.mMoveTopDownOffsets.put("com.dianping.v1.NovaMainActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI", 200);
            this.mMoveTopDownOffsets.put("com.taobao.android.order.bundle.TBOrderListActivity", 200);
            this.mMoveTopDownOffsets.put("com.ct.client.selfservice5.activity.NewBalanceChangeDetailActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.qqlive.ona.browser.HollywoodH5Activity", 200);
            this.mMoveTopDownOffsets.put("com.max.xiaoheihe.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.wawj.main.ui.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.phoneservice.common.views.AccessoryWebActivity", 200);
            this.mMoveTopDownOffsets.put("com.sina.weibo.feed.DetailWeiboActivity", 200);
            this.mMoveTopDownOffsets.put("com.suning.mobile.ucwv.ui.WebViewActivity", 200);
            this.mMoveTopDownOffsets.put("com.suning.mobile.ebuy.community.evaluate.ui.CommodityEvaluateActivity", 200);
            this.mMoveTopDownOffsets.put("com.zhihu.android.app.ui.activity.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.baidu.browser.search.LightSearchActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mtt.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.ss.android.article.news.activity.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.cainiao.wireless.homepage.view.activity.HomePageActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.game.lol.battle.detail.LOLMainBattleDetailActivity", 200);
            this.mMoveTopDownOffsets.put("com.soufun.app.search.SearchResultTabActivity", 200);
            this.mMoveTopDownOffsets.put("com.dianping.shopshell.GCShopInfoActivity", 200);
            this.mMoveTopDownOffsets.put("com.alipay.mobile.nebulacore.ui.H5Activity", 400);
            this.mMoveTopDownOffsets.put("com.taobao.android.detail.wrapper.activity.DetailActivity", 300);
            this.mMoveTopDownOffsets.put("com.ss.android.auto.activity.ConcernDetailActivity", 200);
            this.mMoveTopDownOffsets.put("com.netease.yanxuan.module.mainpage.activity.MainPageActivity", 200);
            this.mMoveTopDownOffsets.put("com.mqunar.atom.alexhome.ui.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.sina.news.module.hybrid.activity.HybridContainerActivity", 300);
            this.mMoveTopDownOffsets.put("com.mfw.roadbook.business.main.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.sankuai.waimai.business.page.homepage.TakeoutActivity", 300);
            this.mMoveTopDownOffsets.put("com.sankuai.waimai.business.page.homepage.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.pingan.carowner.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.dangdang.buy2.activity.ActivityMainTab", 300);
            this.mMoveTopDownOffsets.put("com.kuaishou.merchant.web.yoda.MerchantYodaWebViewActivity", 300);
            this.mMoveTopDownOffsets.put("com.yuanfudao.android.vgo.webapp.GeneralShareWebAppActivity", 300);
            this.mMoveTopDownOffsets.put("com.tmall.wireless.module.search.searchresult.TMSearchResultActivity", 300);
            this.mMoveTopDownOffsets.put("com.autonavi.map.activity.NewMapActivity", 300);
            this.mMoveTopDownOffsets.put("com.dianping.gcmrn.ssr.GCMRNSSRActivity", 300);
            this.mMoveTopDownOffsets.put("com.bankcomm.maidanba.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.bankcomm.maidanba.uimanage.v5.secondpage.restaurant.RestaurantHomeV5Activity", 300);
            this.mMoveTopDownOffsets.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity", 300);
            this.mMoveTopDownOffsets.put("com.huawei.browser.BrowserMainActivity", 300);
            this.mMoveTopDownOffsets.put("android.mrn.mrn.MallMrnActivity", 300);
            this.mMoveTopDownOffsets.put("com.meituan.mmp.lib.mp.MPActivity", 300);
            this.mMoveTopDownOffsets.put("com.babytree.apps.pregnancy.activity.WebviewActivity", 300);
            this.mMoveTopDownOffsets.put("org.qiyi.android.video.MainActivity", 300);
            this.mMoveTopDownOffsets.put("cn.samsclub.app.search.SearchGoodsShowActivity", 300);
            this.mMoveTopDownOffsets.put("cn.samsclub.app.product.ProductDetailsActivity", 300);
            this.mMoveTopDownOffsets.put("com.vmall.client.base.fragment.SinglePageActivity", 300);
            this.mMoveTopDownOffsets.put("com.ucpro.BrowserActivity", 300);
            this.mMoveTopDownOffsets.put("com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe", 300);
            this.mMoveTopDownOffsets.put("org.chromium.chrome.browser.ChromeTabbedActivity", 300);
            this.mMoveTopDownOffsets.put("com.suning.mobile.ebuy.search.ui.NewSearchActivity", 300);
            this.mMoveTopDownOffsets.put("com.xunmeng.pinduoduo", 300);
            this.mMoveTopDownOffsets.put("com.taobao.idlefish.maincontainer.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.xingin.xhs", 300);
            this.mMoveTopDownOffsets.put("com.netease.nr.phone.main.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.sina.news.hm", 300);
            this.mMoveTopDownOffsets.put("com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity", 300);
            this.mMoveTopDownOffsets.put("com.sohu.newsclient.sohuevent.activity.SohuEventReadingActivity", 300);
            this.mMoveTopDownOffsets.put("com.unionpay.liteapp.app.UPLiteAppActivity", 300);
            this.mMoveTopDownOffsets.put("com.homelink.android.loader.a.ActivityN1NRNTS0", 300);
            this.mMoveTopDownOffsets.put("com.dahua.leapmotor.ui.HomePageActivity", 300);
            this.mMoveTopDownOffsets.put("com.dahua.leapmotor.ui.WebActivity", 300);
            this.mMoveTopDownOffsets.put("com.sankuai.titans.adapter.mtapp.KNBWebViewActivity", 300);
            this.mMoveTopDownOffsets.put("com.netease.cloudmusic.music.biz.comment.activity.ReplyCommentActivity2", 300);
            this.mMoveTopDownOffsets.put("com.workschedule.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.sf.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.wuba.hybrid.CommonWebActivity", 300);
            this.mMoveTopDownOffsets.put("com.anjuke.android.app.aifang", 300);
            this.mMoveTopDownOffsets.put("com.moji.mjweather.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.handsgo.jiakao.android.main.activity.MainActivity", 300);
            this.mMoveTopDownOffsets.put("com.tencent.qqmusic.activity.AppStarterActivity", 100);
            this.mMoveTopDownOffsets.put("com.huawei.music", 100);
            this.mMoveTopDownOffsets.put("cmb.pb.app.mainframe.container.PBMainActivity", 100);
            this.mMoveTopDownOffsets.put("cn.wps.moffice.main.local.HomeRootActivity", 100);
            this.mMoveTopDownOffsets.put("com.bwton.jsbridge.view.BwtWebViewActivity", 200);
            this.mMoveTopDownOffsets.put("com.hupu.comp_basic_webview_container.FrameworkWebViewActivity", 200);
            this.mMoveTopDownOffsets.put("com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity", 200);
            this.mMoveTopDownOffsets.put("com.shanbay.bay.biz.words.v2.book.bookstore.mvp.BookStoreActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.mycenter.module.main.view.HomeActivity", 300);
            this.mMoveTopDownOffsets.put("com.zhihu.android.app.ui.activity.HostActivity", 300);
            this.mMoveTopDownOffsets.put("com.duozhuayu.dejavu.activity.WebviewActivity", 500);
            this.mMoveTopDownOffsets.put("com.huawei.hiscenario.discovery.theme.ThemeDetailActivity", 500);
            this.mMoveTopDownOffsets.put("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity", 150);
            this.mMoveTopDownOffsets.put("com.cars.guazi.app.home.MainActivity", 200);
            this.mMoveTopDownOffsets.put("com.guazi.h5.Html5Activity", 200);
            this.mMoveTopDownOffsets.put("com.jd.lib.babel.view.activity.BabelActivity", 200);
            this.mMoveTopDownOffsets.put("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity", 200);
            this.mMoveTopDownOffsets.put("com.taobao.trip.flutter.TripFlutterActivity", 200);
            this.mMoveTopDownOffsets.put("io.dcloud.PandoraEntryActivity", 200);
            this.mMoveTopDownOffsets.put("cn.hsa.app.webview.ui.web.CommonWebActivity", 300);
            this.mMoveTopDownOffsets.put("com.pear.base.activity.ContainerActivity", 200);
            this.mMoveTopDownOffsets.put("com.ss.android.auto.activity.UploadBrowserActivity", 500);
            this.mMoveTopDownOffsets.put("ctrip.android.reactnative.CRNPreRenderActivity", 400);
            this.mMoveTopDownOffsets.put("ctrip.android.flutter.containers.TripFlutterActivity", 400);
            this.mMoveTopDownOffsets.put("com.android.calendar.AllInOneActivity", 400);
            this.mMoveTopDownOffsets.put("cn.gov.tax.its.MainActivity", 400);
            this.mMoveTopDownOffsets.put("com.sina.news.hm.modules.main.MainAbilityShellActivity", 400);
            this.mMoveTopDownOffsets.put("com.boc.bocsoft.mobile.bocmobile.buss.system.main.ui.MainActivity", 400);
            this.mMoveTopDownOffsets.put("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity", 500);
            this.mMoveTopDownOffsets.put("com.cmbchina.ccd.pluto.cmbActivity", 500);
            this.mMoveTopDownOffsets.put("com.cmbchina.ccd.pluto.cmbActivity.repaymentBillv2.activity.cmbC3QPPD", 500);
            this.mMoveTopDownOffsets.put("com.taobao.idlefish", 500);
            this.mMoveTopDownOffsets.put("com.taobao.fleamarket.home.activity.MainActivity", 500);
            this.mMoveTopDownOffsets.put("com.huawei.wallet.view.MainActivity", 500);
            this.mMoveTopDownOffsets.put("com.ceair.preboarding.activity.NewPreBoardingSeatActivity", 500);
            this.mMoveTopDownOffsets.put("com.dxy.gaia.biz.hybrid.BizWebActivity", 500);
            this.mMoveTopDownOffsets.put("com.huawei.phoneservice.servicenetwork.ui.ServiceNetWorkActivity", 500);
            this.mMoveTopDownOffsets.put("me.ele.shopdetailv2.ShopDetailV2Activity", 500);
            this.mMoveTopDownOffsets.put("com.haier.uhome.uplus.main.MainActivity", 500);
            this.mMoveTopDownOffsets.put("com.baidu.baidumaps.MapsActivity", 600);
            this.mMoveTopDownOffsets.put("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Main", 600);
            this.mMoveTopDownOffsets.put("com.alibaba.triver.container.TriverMainActivity", 600);
            this.mMoveTopDownOffsets.put("tv.danmaku.bili.MainActivityV2", 600);
            this.mMoveTopDownOffsets.put("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity", 700);
            this.mMoveTopDownOffsets.put("com.sankuai.waimai.business.restaurant.goodsdetail.GoodDetailActivity", 700);
            this.mMoveTopDownOffsets.put("com.meituan.android.hotel.reuse.detail.HotelPoiDetailActivity", 800);
            this.mMoveTopDownOffsets.put("com.boc.bocsoft.mobile.bocmobile.base.activity.generalcontainer.GeneralCordovaActivity", 800);
            this.mMoveTopDownOffsets.put("com.klooklib.MainActivity", 500);
            this.mMoveTopDownOffsets.put("com.taobao.android.detail.alittdetail.TTDetailActivity", 600);
            this.mMoveTopDownOffsets.put("me.ele.newretail.pack.ui.activity.PackActivity", 150);
            this.mMoveTopDownOffsets.put("me.ele.foodchannel.page.WMChannelNativeActivity", 250);
            this.mMoveTopDownOffsets.put("me.ele.muise.page.WeexPageActivity", 250);
            this.mMoveTopDownOffsets.put("me.ele.pha.shell.ui.ElePhaActivity", 250);
            this.mMoveTopDownOffsets.put("com.ss.android.ugc.aweme.bullet.ui.BulletContainerActivity", 300);
            this.mMoveTopDownOffsets.put("com.ss.android.ugc.aweme.bullet.SearchSynthesisBulletActivity", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mobileqq.activity.SplashActivity", 200);
            this.mMoveTopDownOffsets.put("com.ecitic.bank.mobile.ui.webview.CordovaWebViewActivity", 300);
            this.mMoveTopDownOffsets.put("com.ss.android.ugc.aweme.trade.goods.GoodsDetailActivity", 150);
            this.mMoveTopDownOffsets.put("com.jd.jrapp.bm.common.web.ui.WebActivity", 150);
            this.mMoveTopDownOffsets.put("com.mqunar.hy.browser.activity.HyWebActivity01", 300);
            this.mMoveTopDownOffsets.put("com.ss.android.article.base.feature.search.SearchActivity", 150);
            this.mMoveTopDownOffsets.put("com.huawei.app.devicecontrol.activity.devices.DeviceH5CommonActivity", 300);
            this.mMoveTopDownOffsets.put("com.huawei.his.lib.internal.MPActivity", 200);
            this.mMoveTopDownOffsets.put("com.dsm.webview.DsmWebView", 200);
            this.mMoveTopDownOffsets.put("ctrip.android.flutter.containers.TransparentTripFlutterActivity", 400);
            this.mMoveTopDownOffsets.put("com.garmin.android.apps.gccm.dashboard.activity.template.ActivityDetailActivity", 300);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity", 200);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity1", 200);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity2", 200);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity3", 200);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity4", 200);
            this.mMoveTopDownOffsets.put("com.baidu.swan.apps.SwanAppActivity5", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI", 300);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", 700);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0", 200);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry1", 200);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry2", 200);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry3", 200);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry4", 200);
            this.mMoveTopDownOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry5", 200);
        }
        // Landscape gives some of the same pages smaller values than portrait, for example 100
        // instead of 300 for the numbered pages.
        if (getSwipeConfig().isLandscape()) {
            this.mMoveTopDownOffsets.put("com.huawei.android.thememanager.font.FontManagerActivity", 200);
            this.mMoveTopDownOffsets.put("com.huawei.android.thememanager.HwThemeManagerActivity", 200);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4", 100);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3", 100);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2", 100);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1", 100);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI", 100);
            this.mMoveTopDownOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", 100);
            this.mMoveTopDownOffsets.put("com.ss.android.article.news.activity.MainActivity", 100);
        }
        // Filled only when folded and not in freeform. Its values are applied after the top-down
        // table's in applyNameRules.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mMoveTopDownExceptionOffsets.put("com.taobao.tao.TBMainActivity", 150);
            this.mMoveTopDownExceptionOffsets.put("com.taobao.android.order.bundle.TBOrderListActivity", 150);
            this.mMoveTopDownExceptionOffsets.put("com.achievo.vipshop.homepage.activity.MainActivity", 150);
            this.mMoveTopDownExceptionOffsets.put("me.ele.newretail.pack.ui.activity.PackActivity", 150);
            this.mMoveTopDownExceptionOffsets.put("me.ele.foodchannel.page.WMChannelNativeActivity", 250);
            this.mMoveTopDownExceptionOffsets.put("com.wuba.rn.RNActivity", 250);
            this.mMoveTopDownExceptionOffsets.put("com.handsgo.jiakao.android.main.activity.MainActivity", 250);
            this.mMoveTopDownExceptionOffsets.put("me.ele.muise.page.WeexPageActivity", 400);
            this.mMoveTopDownExceptionOffsets.put("com.meituan.android.pt.homepage.activity.MainActivity", 400);
            this.mMoveTopDownExceptionOffsets.put("com.alipay.mobile.nebulacore.ui.H5Activity", 500);
            this.mMoveTopDownExceptionOffsets.put("com.huawei.meetime.MainMenuActivity", 500);
            this.mMoveTopDownExceptionOffsets.put("me.ele.pha.shell.ui.ElePhaActivity", 700);
        }
        // Portrait bottom-up table. A few names go into mMoveBottomUpDefaultOffsets instead, and
        // all three bottom-up tables feed setScrollDistance in applyNameRules.
        if (!getSwipeConfig().isLandscape()) {
            this.mMoveBottomUpOffsets.put("com.dangdang.buy2.activity.ActivityMainTab", 100);
            this.mMoveBottomUpOffsets.put("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity", 100);
            this.mMoveBottomUpOffsets.put("com.example.android.notepad.NoteEditor", 100);
            this.mMoveBottomUpOffsets.put("com.yunzhijia.web.ui.WebActivity", 100);
            this.mMoveBottomUpOffsets.put("com.alibaba.android.dingtalk.doccore.ui.activity.EditorToolBarCommonActivity", 100);
            this.mMoveBottomUpOffsets.put("com.taobao.browser.BrowserActivity", 100);
            this.mMoveBottomUpOffsets.put("com.taobao.browser.exbrowser.BrowserUpperActivity", 100);
            this.mMoveBottomUpOffsets.put("com.huawei.smarthome.activity.MainActivity", 100);
            this.mMoveBottomUpOffsets.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", 100);
            this.mMoveBottomUpOffsets.put("com.sina.weibo.feed.DetailWeiboActivity", 100);
            this.mMoveBottomUpOffsets.put("com.huawei.hiskytone.ui.UIMainActivity", 100);
            this.mMoveBottomUpOffsets.put("com.jingdong.app.mall.MainFrameActivity", 100);
            this.mMoveBottomUpOffsets.put("com.android.deskclock.AlarmsMainActivity", 100);
            this.mMoveBottomUpOffsets.put("cn.gov.tax.its.MainActivity", 100);
            this.mMoveBottomUpOffsets.put("com.sf.activity.MainActivity", 100);
            this.mMoveBottomUpOffsets.put("com.tencent.qqmusic.activity.AppStarterActivity", 100);
            this.mMoveBottomUpOffsets.put("ctrip.android.reactnative.CRNBaseActivity", 100);
            this.mMoveBottomUpOffsets.put("com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity", 100);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.ui.LauncherUI", 100);
            this.mMoveBottomUpOffsets.put("com.taobao.tao.welcome.Welcome", 100);
            this.mMoveBottomUpOffsets.put("com.vipshop.vshhc.sale.activity.V2MainActivity", 250);
            this.mMoveBottomUpOffsets.put("com.huawei.mycenter.module.main.view.HomeActivity", 150);
            this.mMoveBottomUpOffsets.put("android.mrn.mrn.MallMrnActivity", 150);
            this.mMoveBottomUpOffsets.put("com.taobao.trip.train.ui.list.TrainListActivity", 200);
            this.mMoveBottomUpOffsets.put("com.taobao.idlefish", 200);
            this.mMoveBottomUpOffsets.put("com.taobao.fleamarket.home.activity.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.android.mms.ui.NotificationList", 200);
            this.mMoveBottomUpOffsets.put("com.taobao.tao.TBMainActivity", 300);
            this.mMoveBottomUpOffsets.put("com.wuba.rn.RNActivity", 200);
            this.mMoveBottomUpOffsets.put("cn.com.langeasy.LangEasyLexis.activity.UnLearnedWordListActivity", 250);
            this.mMoveBottomUpOffsets.put("com.pingan.carowner.activity.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity", 300);
            this.mMoveBottomUpOffsets.put("me.ele.muise.page.WeexPageActivity", 200);
            this.mMoveBottomUpOffsets.put("me.ele.newretail.pack.ui.activity.PackActivity", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.browser.BrowserMainActivity", 300);
            this.mMoveBottomUpOffsets.put("me.ele.Launcher", 500);
            this.mMoveBottomUpOffsets.put("com.android.calendar.AllInOneActivity", 500);
            this.mMoveBottomUpOffsets.put("com.zlketang.lib_common.webview.WebViewActivity", 200);
            this.mMoveBottomUpOffsets.put("cn.TuHu.Activity.search.SearchResultListActivity", 400);
            this.mMoveBottomUpOffsets.put("com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity", 300);
            this.mMoveBottomUpOffsets.put("com.meituan.mmp.lib.mp.MPActivity", 200);
            this.mMoveBottomUpOffsets.put("com.babytree.apps.pregnancy.activity.WebviewActivity", 200);
            this.mMoveBottomUpOffsets.put("com.taobao.android.order.bundle.TBOrderListActivity", 200);
            // These two keys are package prefixes, so through containment they cover every
            // activity in those packages with 200.
            this.mMoveBottomUpDefaultOffsets.put("com.huawei.hms.runtimekit.stub", 200);
            this.mMoveBottomUpDefaultOffsets.put("com.huawei.phoneservice", 200);
            this.mMoveBottomUpOffsets.put("com.wawj.main.ui.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("org.qiyi.android.video.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("cn.samsclub.app.search.SearchGoodsShowActivity", 300);
            this.mMoveBottomUpOffsets.put("cn.samsclub.app.product.ProductDetailsActivity", 300);
            this.mMoveBottomUpOffsets.put("com.ct.client.selfservice5.activity.NewBalanceChangeDetailActivity", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.qqlive.ona.browser.HollywoodH5Activity", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.pluginsdk.ui.tools.MiniQBReaderUI", 300);
            this.mMoveBottomUpOffsets.put("com.max.xiaoheihe.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00", 300);
            this.mMoveBottomUpOffsets.put("com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe", 300);
            this.mMoveBottomUpOffsets.put("org.chromium.chrome.browser.ChromeTabbedActivity", 300);
            this.mMoveBottomUpOffsets.put("com.huawei.phoneservice.common.views.AccessoryWebActivity", 300);
            this.mMoveBottomUpOffsets.put("com.unionpay.liteapp.app.UPLiteAppActivity", 300);
            this.mMoveBottomUpOffsets.put("com.suning.mobile.ucwv.ui.WebViewActivity", 200);
            this.mMoveBottomUpOffsets.put("com.suning.mobile.ebuy.search.ui.NewSearchActivity", 200);
            this.mMoveBottomUpOffsets.put("com.suning.mobile.ebuy.commodity.CommodityMainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.suning.mobile.ebuy.community.evaluate.ui.CommodityEvaluateActivity", 200);
            this.mMoveBottomUpOffsets.put("com.xunmeng.pinduoduo", 200);
            this.mMoveBottomUpOffsets.put("com.taobao.idlefish.maincontainer.activity.MainActivity", 200);
            this.mMoveBottomUpDefaultOffsets.put("com.ss.android.article.news.activity.MainActivity", 200);
            this.mMoveBottomUpDefaultOffsets.put("com.tencent.mtt.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.handsgo.jiakao.android.main.activity.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.netease.nr.phone.main.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.wuba.hybrid.CommonWebActivity", 200);
            this.mMoveBottomUpOffsets.put("com.anjuke.android.app.aifang", 200);
            this.mMoveBottomUpOffsets.put("com.moji.mjweather.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.MobileTicket", 200);
            this.mMoveBottomUpOffsets.put("com.sina.news.hm", 200);
            this.mMoveBottomUpOffsets.put("com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity", 200);
            this.mMoveBottomUpOffsets.put("com.sohu.newsclient.sohuevent.activity.SohuEventReadingActivity", 200);
            this.mMoveBottomUpOffsets.put("ctrip.android.publicproduct.home.view.CtripHomeActivity", 200);
            this.mMoveBottomUpOffsets.put("com.homelink.android.loader.a.ActivityN1NRNTS0", 200);
            this.mMoveBottomUpOffsets.put("com.zhihu.android.app.ui.activity.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.dahua.leapmotor.ui.HomePageActivity", 200);
            this.mMoveBottomUpOffsets.put("com.dahua.leapmotor.ui.WebActivity", 200);
            this.mMoveBottomUpOffsets.put("com.vmall.client.base.fragment.SinglePageActivity", 200);
            this.mMoveBottomUpOffsets.put("com.baidu.browser.search.LightSearchActivity", 300);
            this.mMoveBottomUpOffsets.put("com.mfw.note.implement.note.detail.NoteDetailAct", 300);
            this.mMoveBottomUpOffsets.put("com.mfw.weng.consume.implement.wengdetail.PowerWengDetailActivity", 300);
            this.mMoveBottomUpOffsets.put("com.mqunar.atom.alexhome.ui.activity.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("com.sina.news.hm.modules.main.MainAbilityShellActivity", 400);
            this.mMoveBottomUpDefaultOffsets.put("com.autonavi.map.activity.NewMapActivity", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.music", 600);
            this.mMoveBottomUpOffsets.put("com.bwton.jsbridge.view.BwtWebViewActivity", 200);
            this.mMoveBottomUpOffsets.put("cmb.pb.app.mainframe.container.PBMainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.zhuanzhuan.module.webview.page.WebContainerActivity", 200);
            this.mMoveBottomUpOffsets.put("com.baidu.searchbox.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity", 300);
            this.mMoveBottomUpOffsets.put("cn.wps.moffice.main.local.HomeRootActivity", 300);
            this.mMoveBottomUpDefaultOffsets.put("com.sankuai.titans.adapter.mtapp.KNBWebViewActivity", 300);
            this.mMoveBottomUpDefaultOffsets.put("com.workschedule.MainActivity", 150);
            this.mMoveBottomUpDefaultOffsets.put("com.meituan.msc.modules.container.MSCActivity", 150);
            this.mMoveBottomUpOffsets.put("com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTaskSwipe", 200);
            this.mMoveBottomUpOffsets.put("com.ss.android.newmedia.activity.browser.BrowserActivity", 150);
            this.mMoveBottomUpOffsets.put("com.duozhuayu.dejavu.activity.WebviewActivity", 200);
            this.mMoveBottomUpOffsets.put("com.ss.android.auto.activity.UploadBrowserActivity", 200);
            this.mMoveBottomUpOffsets.put("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity", 300);
            this.mMoveBottomUpOffsets.put("com.taobao.android.detail.wrapper.activity.DetailActivity", 150);
            this.mMoveBottomUpOffsets.put("com.taobao.android.trade.cart.CartActivity", 200);
            this.mMoveBottomUpOffsets.put("com.vivo.space.web.WebActivity", 500);
            this.mMoveBottomUpOffsets.put("com.ucpro.BrowserActivity", 300);
            this.mMoveBottomUpOffsets.put("com.dianping.shopshell.GCShopInfoActivity", 150);
            this.mMoveBottomUpOffsets.put("com.cars.guazi.app.home.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.guazi.h5.Html5Activity", 200);
            this.mMoveBottomUpOffsets.put("com.ss.android.auto.activity.ConcernDetailActivity", 200);
            this.mMoveBottomUpOffsets.put("com.xingin.xhs", 200);
            this.mMoveBottomUpOffsets.put("com.jd.lib.settlement.fillorder.activity.NewFillOrderActivity", 200);
            this.mMoveBottomUpOffsets.put("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity", 300);
            this.mMoveBottomUpOffsets.put("com.klooklib.MainActivity", 300);
            this.mMoveBottomUpOffsets.put("com.larus.home.impl.MainActivity", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.search.ui.activity.H5DetailActivity", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.search.ui.activity.H5DetailSdkActivity", 200);
            this.mMoveBottomUpOffsets.put("com.pear.base.activity.ContainerActivity", 300);
            this.mMoveBottomUpOffsets.put("com.tencent.mobileqq.activity.SplashActivity", 200);
            this.mMoveBottomUpOffsets.put("com.vmall.client.product.rn.RnCarDetailActivity", 400);
            this.mMoveBottomUpOffsets.put("com.citiccard.mobilebank.web.webpage.CommonWebPage", 300);
            this.mMoveBottomUpOffsets.put("cmb.pb.app.h5container.webviewcontainer.PBWebContainerActivity", 400);
            this.mMoveBottomUpOffsets.put("com.ss.android.ugc.aweme.trade.goods.GoodsDetailActivity", 300);
            this.mMoveBottomUpOffsets.put("com.ss.android.ugc.aweme.bullet.ui.BulletContainerActivity", 300);
            this.mMoveBottomUpOffsets.put("com.jd.jrapp.bm.common.web.ui.WebActivity", 400);
            this.mMoveBottomUpOffsets.put("com.mqunar.hy.browser.activity.HyWebActivity01", 200);
            this.mMoveBottomUpOffsets.put("com.ss.android.article.base.feature.search.SearchActivity", 250);
            this.mMoveBottomUpOffsets.put("com.huawei.app.devicecontrol.activity.devices.DeviceH5CommonActivity", 300);
            this.mMoveBottomUpOffsets.put("com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity0", 200);
            this.mMoveBottomUpOffsets.put("com.ingka.ikea.app.mainscreen.IkeaActivity", 300);
            this.mMoveBottomUpOffsets.put("com.bytedance.ugc.forum.innerfeed.ArticleInflowActivity", 300);
            this.mMoveBottomUpOffsets.put("com.baidu.wenku.h5module.hades.view.activity.NewAigcChatActivity", 150);
            this.mMoveBottomUpOffsets.put("com.android.settings.Settings$DeviceInfoSettingsActivity", 200);
            this.mMoveBottomUpOffsets.put("com.dsm.webview.DsmWebView", 200);
            this.mMoveBottomUpOffsets.put("ctrip.android.flutter.containers.TransparentTripFlutterActivity", 200);
            this.mMoveBottomUpOffsets.put("com.netease.mail", 300);
            this.mMoveBottomUpOffsets.put("ctrip.android.reactnative.CRNPreRenderActivity", 100);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry0", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry1", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry2", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry3", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry4", 200);
            this.mMoveBottomUpOffsets.put("com.huawei.fastapp.app.processManager.RpkLoaderActivityEntry5", 200);
        }
        // Landscape adds just two bottom-up entries.
        if (getSwipeConfig().isLandscape()) {
            this.mMoveBottomUpOffsets.put("com.sina.weibo.VisitorMainTabActivity", 150);
            this.mMoveBottomUpOffsets.put("com.handsgo.jiakao.android.main.activity.MainActivity", 200);
        }
        // On a folded, non-freeform device the foldable table is filled. Otherwise one page gets a
        // bottom-up entry of 400, and that else branch runs in either orientation.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mMoveBottomUpExceptionOffsets.put("com.taobao.tao.TBMainActivity", 150);
            this.mMoveBottomUpExceptionOffsets.put("com.meituan.android.pt.homepage.activity.MainActivity", 150);
            this.mMoveBottomUpExceptionOffsets.put("com.pingan.carowner.browser.BaseWebViewActivity", 150);
            this.mMoveBottomUpExceptionOffsets.put("com.wuba.rn.RNActivity", 250);
            this.mMoveBottomUpExceptionOffsets.put("com.huawei.meetime.MainMenuActivity", 250);
            this.mMoveBottomUpExceptionOffsets.put("me.ele.newretail.pack.ui.activity.PackActivity", 400);
            this.mMoveBottomUpExceptionOffsets.put("me.ele.muise.page.WeexPageActivity", 400);
        } else {
            this.mMoveBottomUpOffsets.put("me.ele.pha.shell.ui.ElePhaActivity", 400);
        }
        // Tolerances are set regardless of orientation or device. The values go straight to
        // setStepCount.
        this.mFixedCompareTolerances.put("com.example.android.notepad.NoteEditor", 10);
        this.mFixedCompareTolerances.put("com.duozhuayu.dejavu.activity.WebviewActivity", 30);
        this.mFixedCompareTolerances.put("com.homelink.android.webview.activity.JsBridgeWebViewActivity", 95);
        // Compare rects depend on the same orientation and fold checks, so they are built here
        // with the other tables.
        initCompareOffsetRects();
        // Screens refreshing at no more than 60 Hz get the web page workarounds below
        int screenHighFreq = Settings.Global.getInt(ScreenshotApplication.getAppContext().getContentResolver(), "hw_screen_high_freq", 60);
        LogBuilder.logStringWithInt("isSupportHighFreq screenHighFreq:", screenHighFreq, "Utils");
        // The comparison is inclusive, so a value of exactly 60 enables these lists. So does an
        // absent setting, which getInt returns as its default of 60.
        if (screenHighFreq <= 60) {
            ScreenshotLog.info("CompatBox", "initMixList screen, device not support high freq.");
            this.mNeedRapidSwapWebPagePkgs.add("com.tencent.mm.plugin.");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewToolUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.WebViewUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.topstory.ui.home.TopStoryHomeUI");
            this.mWebViewClassNames.add("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity");
        }
        // A second trigger for the same lists is a device model containing any of six codes. On a
        // device meeting both conditions each entry is added twice. TextUtils.isEmpty guards
        // against a null model before contains runs.
        String deviceModel = DeviceUtils.getDeviceModel();
        if (!TextUtils.isEmpty(deviceModel) && (deviceModel.contains("ANG") || deviceModel.contains("BRQ") || deviceModel.contains("CEY") || deviceModel.contains("BNN") || deviceModel.contains("BAL") || deviceModel.contains("NOH"))) {
            this.mNeedRapidSwapWebPagePkgs.add("com.tencent.mm.plugin.");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewTooLMpUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.brandservice.ui.timeline.preload.ui.TmplWebViewToolUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.WebviewMpUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.topstory.ui.home.TopStoryHomeUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.fts.SosWebViewUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.fts.FTSSOSHomeWebViewUI");
            this.mWebViewClassNames.add("com.tencent.mm.plugin.webview.ui.tools.fts.FTSSearchTabWebViewUI");
            this.mWebViewClassNames.add("com.idlefish.flutterbridge.flutterboost.IdleFishFlutterActivity");
        }
        // Exact names for setSwipeStepSlow, with one more entry added on foldable devices.
        this.mNeedSwipeStepSlowApps.add("ctrip.android.flutter.containers.TripFlutterActivity");
        this.mNeedSwipeStepSlowApps.add("com.dzwww.hmos.hbxw.MainAbilityShellActivity");
        // Foldable devices add one more page to the slow-step list.
        if (DisplayUtils.foldable) {
            this.mNeedSwipeStepSlowApps.add("com.huawei.browser.ChromeTabbedActivity");
        }
        this.mNeedSwipeStepSlowApps.add("com.pingan.core.base.PocketWebViewActivity");
        this.mNeedSwipeStepSlowApps.add("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity");
        this.mNeedSwipeStepSlowApps.add("com.klooklib.MainActivity");
        // Exact names that keep the capture to one screen via singleScreenMode.
        this.mFullScreenActivities.add("com.huawei.hwvplayer.service.player.FullscreenActivity");
        this.mFullScreenActivities.add("com.huawei.hwvplayer.ui.FullscreenActivity");
        this.mFullScreenActivities.add("com.huawei.motionsettings.tutorial.MotionScenesSettings");
        this.mFullScreenActivities.add("com.huawei.camera.controller.CameraActivity");
        this.mFullScreenActivities.add("com.huawei.systemmanager.mainscreen.MainScreenActivity");
        this.mFullScreenActivities.add("com.huawei.compass.MainActivity");
        // Single exact entry for setBottomShrink in onPageChanged.
        this.mMoveUpCompareActivitys.add("com.android.deskclock.AlarmsMainActivity");
        this.mRobotActivities.add("com.vmall.client.customerService.fragment.RobotOnlineSeviceActivity");
        this.mRobotActivities.add("com.vmall.client.service.activity.RobotOnlineSeviceActivity");
        // Launcher pages skip swiping. detectPageMode tests the same two names to compute the
        // layout mode.
        this.mSpecialLauncherPkgs.add("com.huawei.android.launcher.unihome.UniHomeLauncher");
        this.mSpecialLauncherPkgs.add("com.huawei.android.launcher.drawer.DrawerLauncher");
        // Off tablets the settings page also skips swiping. detectPageMode uses the same name to
        // compute mSettingsMode.
        if (!com.huawei.screenshot.utils.ScreenshotUtils.isTablet()) {
            this.mSpecialLauncherPkgs.add("com.android.settings.HWSettings");
        }
        // The only blacklist entry, rejecting the ScrollView class on one page.
        this.mBlackMap.put("com.baidu.baidumaps.MapsActivity", "android.widget.ScrollView");
        this.mNeedEmulateSwipeApps.add("com.android.chrome");
        this.mNeedEmulateSwipeApps.add("com.MobileTicket");
        this.mNeedEmulateSwipeApps.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
        this.mNeedScrollSlowly.add("com.huawei.browser.BrowserMainActivity");
        this.mNeedScrollSlowly.add("com.ucpro.BrowserActivity");
        // Exact activity names checked in onPageChanged that call setTopTrim(true).
        this.mNeedGetMeasuredShotMsgHint.add("com.netease.nr.biz.news.detailpage.NewsPageActivity");
        this.mNeedGetMeasuredShotMsgHint.add("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity");
        this.mNeedGetMeasuredShotMsgHint.add("com.achievo.vipshop.productlist.activity.NewBrandProductListActivity");
        this.mNeedGetMeasuredShotMsgHint.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
        // Tablet-only block, so off tablets the side, flag, offset and height getters give their
        // default answers. initExtraMaps runs after the portrait puts, so its values win: one web
        // page key stored with 200 top-down ends at 400.
        if (com.huawei.screenshot.utils.ScreenshotUtils.isTablet()) {
            initExtraMaps();
            this.mBooleanFlags.put("com.android.deskclock.AlarmsMainActivity", Boolean.TRUE);
            this.mBooleanFlags.put("com.android.soundrecorder.RecordListActivity", Boolean.TRUE);
            this.mBooleanFlags.put("com.android.contacts.activities.ContactDetailActivity", Boolean.TRUE);
            this.mBooleanFlags.put("com.huawei.welinklite.MarketActivity", Boolean.TRUE);
            initSideAlignments();
            initHeightOffsets();
            initFlagMap();
            initOffsetValues();
            initLayoutSides();
        }
        // Runs after the tablet block. For the one activity present in both, the height offset 210
        // from initHeightOffsets is replaced by 260.
        if (DisplayUtils.isFoldDevice() && DisplayUtils.isLandscape() && DisplayUtils.isFlatDisplayMode()) {
            this.mFlags.put("com.huawei.gamebox.GameBoxMainActivity", Boolean.TRUE);
            this.mSpecialHeightOffsets.put("com.huawei.gamebox.GameBoxMainActivity", 260);
        }
    }

    /**
     * Returns the offset only when name is a key in mSpecialHeightOffsets and mFlags holds the same
     * key with a value equal to flag. For example, an activity stored with offset 240 and flag
     * TRUE gives 240 for TRUE and 0 for FALSE. Null arguments, or a name missing from either map,
     * give 0.
     */
    public int getHeightOffsetByFlag(String name, Boolean flag) {
        if (name != null && flag != null) {
            // Each key occurs at most once per map, so the outer loop finds name's height and the
            // inner loop only confirms that name's stored flag equals flag.
            for (Map.Entry<String, Integer> entry : this.mSpecialHeightOffsets.entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                if (name.equals(key)) {
                    boolean hasFlag = false;
                    for (Map.Entry<String, Boolean> next : this.mFlags.entrySet()) {
                        String flagKey = next.getKey();
                        Boolean flagValue = next.getValue();
                        if (name.equals(flagKey) && flag.equals(flagValue)) {
                            hasFlag = true;
                            break;
                        }
                    }
                    if (hasFlag) {
                        return value;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Per-page entry point, and both names must be non-empty or nothing changes. Rules only switch
     * flags on, so calling this for several pages on one instance accumulates their effects.
     */
    public void onPageChanged(String packageName, String activityName) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(activityName)) {
            return;
        }
        ScreenshotLog.info("CompatBox", "current packageName is: " + packageName + ", activityName is: " + activityName);
        // With the notification panel or control center open, three flags are forced on and every
        // name rule is skipped for this call.
        if (com.android.systemui.screenshot.util.DisplayUtils.isNotificationPanelExpanded() || com.android.systemui.screenshot.util.DisplayUtils.isControlCenterExpanded()) {
            this.expandedPanel = true;
            ScreenshotLog.info("CompatBox", "current isNotificationExpand or isControlCenterExpand");
            this.mIsCompareCompactApp = true;
            this.mUseDefaultScrollRect = true;
            this.mNotUseAnalysis = true;
            return;
        }
        // The package name goes first and the activity name second. When both names hit the same
        // table, the activity pass makes the final setter calls.
        Stream.of(new String[]{packageName, activityName}).forEach(name -> applyNameRules(this, name));
        // The checks from here on look only at the activity name, never at the package.
        if (this.mMoveUpCompareActivitys.contains(activityName)) {
            getAnalysisConfig().setBottomShrink(true);
            ScreenshotLog.info("CompatBox", "This activity needs to move up compare rect bottom side");
        }
        if (this.mRobotActivities.contains(activityName)) {
            getAnalysisConfig().setShrinkBottom(true);
        }
        if (this.mNeedNotResetSwipeLinePositionActivities.contains(activityName)) {
            ScreenshotLog.info("CompatBox", "need reset swip line position");
        }
        if (this.mGestureNavLeftResetSwipeLinePositionActivities.contains(activityName) && com.huawei.screenshot.utils.ScreenshotUtils.isGestureNavigationEnabled()) {
            ScreenshotLog.info("CompatBox", "need reset swip line position outside of GestureNavLeft");
        }
        // Exact activity match calls setTopTrim(true).
        if (this.mNeedGetMeasuredShotMsgHint.contains(activityName)) {
            getAnalysisConfig().setTopTrim(true);
            ScreenshotLog.info("CompatBox", "This activity needs to measured ShotMsgHint height");
        }
        // Containment on the activity name. Any activity containing the listed prefix forces the
        // default scroll rect.
        if (containsAnyMatch(this.mNeedRapidSwapWebPagePkgs, activityName)) {
            this.mUseDefaultScrollRect = true;
            ScreenshotLog.info("CompatBox", "This activity is rapid swap web page");
        }
        // Containment on the activity name calls setSwipeStepSlow(true). This reaches the same
        // setter as the exact list in applyNameRules.
        if (containsAnyMatch(this.mWebViewClassNames, activityName)) {
            getSwipeConfig().setSwipeStepSlow(true);
        }
        // Containment on the activity name sets the flag behind isLegacySwipeMode.
        if (containsAnyMatch(this.mForceLegacySwipeActivities, activityName)) {
            ScreenshotLog.info("CompatBox", "this activity need use old way.");
            this.mForceLegacySwipeStitchForMms = true;
        }
        LogBuilder.appendBooleanAndLog(LogBuilder.newBuilder(" mNotUseAnalysis:").append(this.mNotUseAnalysis).append(" mNotUseSwipe:"), this.singleScreenMode, "CompatBox");
    }

    /**
     * Computes two independent modes. mSettingsMode comes from allNodes and the current label or
     * name tag. mLayoutMode comes from scrollableNodes and whether the page is one of the two
     * launcher names. The launcher branch returns early, but only after mSettingsMode is set.
     */
    public void detectPageMode(List<AccessibilityNodeInfo> allNodes, List<AccessibilityNodeInfo> scrollableNodes) {
        // With no nodes the settings page cannot be classified, so mode 2 applies even when the
        // settings page is current.
        if (allNodes == null || allNodes.isEmpty()) {
            ScreenshotLog.info("CompatBox", "setSettingsMode, allNodes is empty");
            this.mSettingsMode = 2;
        } else if ("com.android.settings.HWSettings".equals(getSwipeConfig().getLabel()) || "com.android.settings.HWSettings".equals(getSwipeConfig().getNameTag())) {
            this.mSettingsMode = 1;
            for (AccessibilityNodeInfo accessibilityNodeInfo : allNodes) {
                if (accessibilityNodeInfo != null) {
                    // getClassName may be null, so a null CharSequence becomes a null String,
                    // which TextUtils.isEmpty then skips.
                    String className = accessibilityNodeInfo.getClassName() == null ? null : accessibilityNodeInfo.getClassName().toString();
                    if (!TextUtils.isEmpty(className) && className.contains("RecyclerView")) {
                        this.mSettingsMode = 0;
                        ScreenshotLog.info("CompatBox", "setSettingsMode, settings main page");
                        break;
                    }
                }
            }
            if (this.mSettingsMode == 1) {
                ScreenshotLog.info("CompatBox", "setSettingsMode, settings search page");
            }
        } else {
            ScreenshotLog.info("CompatBox", "setSettingsMode, not in settings main or search page");
            this.mSettingsMode = 2;
        }
        // Launcher check on the same two names that skip swiping, again by label or by name tag.
        if ("com.huawei.android.launcher.unihome.UniHomeLauncher".equals(getSwipeConfig().getLabel()) || "com.huawei.android.launcher.unihome.UniHomeLauncher".equals(getSwipeConfig().getNameTag()) || "com.huawei.android.launcher.drawer.DrawerLauncher".equals(getSwipeConfig().getLabel()) || "com.huawei.android.launcher.drawer.DrawerLauncher".equals(getSwipeConfig().getNameTag())) {
            String message;
            // A null or empty scrollable list is treated as the plain launcher page, mode 0.
            if (scrollableNodes == null || scrollableNodes.isEmpty()) {
                message = "setLauncherMode, scrollableNodes is empty";
            } else {
                for (AccessibilityNodeInfo next : scrollableNodes) {
                    if (next != null) {
                        String className = next.getClassName() == null ? null : next.getClassName().toString();
                        // A RecyclerView or ScrollView in any scrollable node gives mode 1 and
                        // returns, leaving singleScreenMode as it was.
                        if (!TextUtils.isEmpty(className) && (className.contains("RecyclerView") || className.contains("ScrollView"))) {
                            ScreenshotLog.info("CompatBox", "setLauncherMode, launcher negative one-screen");
                            setLayoutMode(1);
                            return;
                        }
                    }
                }
                message = "setLauncherMode, launcher main page, single screen shot";
            }
            ScreenshotLog.info("CompatBox", message);
            // Mode 0 also switches singleScreenMode on through setLayoutMode.
            setLayoutMode(0);
            return;
        }
        ScreenshotLog.info("CompatBox", "setLauncherMode, not in launcher");
        // Any non-launcher page resets the layout mode to 2, but a singleScreenMode set earlier
        // stays on.
        setLayoutMode(2);
    }

    /**
     * Builds every table for the current device. It reads this app's version name only for a log
     * line, fills the compact, scroll-rect, ratio, swipe and analysis lists, calls initAppLists
     * for orientation-dependent tables, then adds the density, folded, legacy and image-viewer
     * entries. A second call on one instance appends duplicates to lists and rewrites map entries.
     */
    final void initCompactApps() {
        StringBuilder sbD = LogBuilder.newBuilder("initCompactList enter, version:");
        Context context = ScreenshotApplication.getAppContext();
        String version = null;
        if (context == null) {
            ScreenshotLog.warn("PackageUtils", "getAppVersionInfo context is null");
        } else {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            if (packageManager != null && packageName != null) {
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 16384);
                    // A null PackageInfo gives an empty version. A missing package or any other
                    // exception leaves version null, and the log then shows the text null.
                    version = packageInfo == null ? "" : packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    ScreenshotLog.errorWithThrowable("PackageUtils", "getAppVersionInfo error pkgName:" + packageName, e);
                } catch (Exception e) {
                    ScreenshotLog.error("PackageUtils", "getAppVersionInfo error");
                }
            } else {
                ScreenshotLog.warn("PackageUtils", "getAppVersionInfo pm or pkgName is null");
            }
        }
        ScreenshotLog.info("CompatBox", sbD.append(version).toString());
        // Compact entries are matched by containment, so bare package names and partial class
        // paths here cover every activity that contains them.
        this.mCompactApps.add("com.tencent.mobileqq");
        this.mCompactApps.add("com.android.browser");
        this.mCompactApps.add("com.android.chrome");
        this.mCompactApps.add("com.huawei.espacev2");
        this.mCompactApps.add("com.tencent.wework");
        this.mCompactApps.add("com.eg.android.AlipayGphone");
        this.mCompactApps.add("com.alibaba.dingtalk.cspace.activity.SpacePreviewActivity");
        this.mCompactApps.add("com.alibaba.android.dingtalk.doc.ui.activity.DingTalkDocActivity");
        this.mCompactApps.add("com.sankuai.meituan");
        this.mCompactApps.add("com.bytedance.ugc.wenda.detail.slide.SlideAnswerDetailActivity");
        this.mCompactApps.add("com.taobao.tao.TBMainActivity");
        this.mCompactApps.add("com.android.vending");
        this.mCompactApps.add("com.tencent.mm.plugin.brandservice.ui");
        this.mCompactApps.add("com.tencent.mm.plugin.sns.ui");
        this.mCompactApps.add("com.google.android.apps.chrome.Main");
        this.mCompactApps.add("com.huawei.betaclub.launch.PolicyActivity");
        this.mCompactApps.add("com.tencent.gamehelper.ui.main.MainActivity");
        this.mCompactApps.add("com.plan.kot32.tomatotime.activity.MainActivity");
        this.mCompactApps.add("com.jingdong.app.mall.MainFrameActivity");
        this.mCompactApps.add("com.jd.lib.productdetail.ProductDetailActivity");
        this.mCompactApps.add("com.jingdong.app.mall.WebActivity");
        this.mCompactApps.add("com.tencent.mobileqq.activity.QQBrowserActivity");
        this.mCompactApps.add("cn.gov.tax.its.MainActivity");
        this.mCompactApps.add("com.android.email.activity.Welcome");
        this.mCompactApps.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
        this.mCompactApps.add("com.tencent.qqmusic.activity.AppStarterActivity");
        this.mCompactApps.add("com.huawei.hereto.ui.main.MainActivity");
        this.mCompactApps.add("com.sina.weibo.VisitorMainTabActivity");
        this.mCompactApps.add("com.sina.weibo.MainTabActivity");
        this.mCompactApps.add("com.huawei.ai.view.activity.SkinTipDetailActivity");
        this.mCompactApps.add("com.huawei.health.h5pro.core.H5ProWebViewActivity");
        this.mCompactApps.add("com.huawei.smarthome.activity.MainActivity");
        this.mCompactApps.add("com.huawei.mycenter.module.main.view.HomeActivity");
        this.mCompactApps.add("com.huawei.browser.BrowserMainActivity");
        this.mCompactApps.add("com.handsgo.jiakao.android.main.activity.MainActivity");
        this.mCompactApps.add("com.pupumall.customer.activity.MainPresenterActivity");
        this.mCompactApps.add("com.wuba.zhuanzhuan.activity.MainActivity");
        this.mCompactApps.add("tv.danmaku.bili.MainActivityV2");
        this.mCompactApps.add("com.wuba.rn.RNActivity");
        this.mCompactApps.add("com.pupumall.productdetail.page.detail.ProductDetailActivityV2");
        this.mCompactApps.add("com.zhuanzhuan.module.webview.page.WebContainerActivity");
        this.mCompactApps.add("com.dianping.nova.picasso.DPPicassoBoxActivity");
        this.mCompactApps.add("com.dianping.v1.NovaMainActivity");
        this.mCompactApps.add("com.baidu.swan.apps.SwanAppActivity");
        this.mCompactApps.add("me.ele.application.ui.Launcher.LauncherActivity");
        this.mCompactApps.add("com.dangdang.buy2.activity.ActivityMainTab");
        this.mCompactApps.add("com.meituan.android.mrn.container.MRNBaseActivity");
        this.mCompactApps.add("android.mrn.mrn.MallMrnActivity");
        this.mCompactApps.add("com.vivo.space.web.WebActivity");
        this.mCompactApps.add("org.qiyi.android.video.MainActivity");
        this.mCompactApps.add("cn.samsclub.app.search.SearchGoodsShowActivity");
        this.mCompactApps.add("cn.samsclub.app.product.ProductDetailsActivity");
        this.mCompactApps.add("com.huawei.phoneservice.faq.ui.FaqQuestionDetailActivity");
        this.mCompactApps.add("com.tencent.qqlive.ona.browser.HollywoodH5Activity");
        this.mCompactApps.add("com.achievo.vipshop.homepage.activity.MainActivity");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
        this.mCompactApps.add("com.android.icredit.commonpage.CommonNativeTabActivity");
        this.mCompactApps.add("com.android.icredit.ui.enterpirse.EntInfoActivity");
        this.mCompactApps.add("com.huawei.search.HomeActivity");
        this.mCompactApps.add("com.sina.weibo.feed.DetailWeiboActivity");
        this.mCompactApps.add("com.suning.mobile.ucwv.ui.WebViewActivity");
        this.mCompactApps.add("com.suning.mobile.ebuy.search.ui.NewSearchActivity");
        this.mCompactApps.add("com.suning.mobile.ebuy.commodity.CommodityMainActivity");
        this.mCompactApps.add("com.suning.mobile.ebuy.community.evaluate.ui.CommodityEvaluateActivity");
        this.mCompactApps.add("com.xunmeng.pinduoduo");
        this.mCompactApps.add("com.taobao.idlefish.maincontainer.activity.MainActivity");
        this.mCompactApps.add("com.xingin.xhs");
        this.mCompactApps.add("com.netease.nr.phone.main.MainActivity");
        this.mCompactApps.add("com.sina.news.hm");
        this.mCompactApps.add("com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity");
        this.mCompactApps.add("com.sohu.newsclient.sohuevent.activity.SohuEventReadingActivity");
        this.mCompactApps.add("ctrip.android.publicproduct.home.view.CtripHomeActivity");
        this.mCompactApps.add("com.unionpay.liteapp.app.UPLiteAppActivity");
        this.mCompactApps.add("com.zhihu.android.app.ui.activity");
        this.mCompactApps.add("com.dahua.leapmotor.ui.HomePageActivity");
        this.mCompactApps.add("com.dahua.leapmotor.ui.WebActivity");
        this.mCompactApps.add("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI");
        this.mCompactApps.add("com.huawei.intelligent.ui.NewWebViewActivity");
        this.mCompactApps.add("com.boc.bocsoft.mobile.bocmobile.buss.system.main.ui.MainActivity");
        this.mCompactApps.add("com.tencent.mtt.MainActivity");
        this.mCompactApps.add("com.huawei.gamebox.GameBoxMainActivity");
        this.mCompactApps.add("com.ss.android.article.news.activity.MainActivity");
        this.mCompactApps.add("com.taobao.android.detail.wrapper.activity.DetailActivity");
        this.mCompactApps.add("com.vmall.client.base.fragment.VmallWapActivity");
        this.mCompactApps.add("com.meituan.msc.modules.container.MSCActivity");
        this.mCompactApps.add("com.wuba.hybrid.CommonWebActivity");
        this.mCompactApps.add("com.anjuke.android.app.aifang");
        this.mCompactApps.add("com.autonavi.map.activity.NewMapActivity");
        this.mCompactApps.add("com.moji.mjweather.MainActivity");
        this.mCompactApps.add("com.MobileTicket");
        this.mCompactApps.add("com.mfw.note.implement.note.detail.NoteDetailAct");
        this.mCompactApps.add("com.mfw.weng.consume.implement.wengdetail.PowerWengDetailActivity");
        this.mCompactApps.add("com.mqunar.atom.alexhome.ui.activity.MainActivity");
        this.mCompactApps.add("com.handsgo.jiakao.android.main.activity.MainActivity");
        this.mCompactApps.add("com.huawei.music");
        this.mCompactApps.add("com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity");
        this.mCompactApps.add("com.taobao.browser.BrowserActivity");
        this.mCompactApps.add("com.baidu.searchbox.MainActivity");
        this.mCompactApps.add("com.baidu.browser.search.LightSearchActivity");
        this.mCompactApps.add("com.achievo.vipshop.productdetail.activity.ProductDetailActivity");
        this.mCompactApps.add("com.huawei.meetime.MainMenuActivity");
        this.mCompactApps.add("com.ucpro.BrowserActivity");
        this.mCompactApps.add("com.homelink.android.webview.activity.JsBridgeWebViewActivity");
        this.mCompactApps.add("com.huawei.phoneservice.question.ui.ProblemDetailsActivity");
        this.mCompactApps.add("com.mc10086.cmcc.view.tabs.AppTabFragment");
        this.mCompactApps.add("com.cars.guazi.app.home.MainActivity");
        this.mCompactApps.add("com.guazi.h5.Html5Activity");
        this.mCompactApps.add("com.ss.android.auto.activity.ConcernDetailActivity");
        this.mCompactApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
        this.mCompactApps.add("com.baidu.baidumaps.MapsActivity");
        this.mCompactApps.add("com.idlefish.flutterbridge.flutterboost.boost.FishFlutterBoostActivity");
        this.mCompactApps.add("com.dzwww.hmos.hbxw.MainAbilityShellActivity");
        this.mCompactApps.add("com.netease.yanxuan.module.mainpage.activity.MainPageActivity");
        this.mCompactApps.add("com.jd.lib.babel.view.activity.BabelActivity");
        this.mCompactApps.add("com.example.android.notepad.NotePadActivity");
        this.mCompactApps.add("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity");
        this.mCompactApps.add("com.taobao.android.detail.alittdetail.TTDetailActivity");
        this.mCompactApps.add("cmb.pb.app.h5container.webviewcontainer.PBWebContainerActivity");
        this.mCompactApps.add("com.android.mms.ui.ComposeMessageActivity");
        this.mCompactApps.add("com.huawei.hinote.edit.EditActivity");
        this.mCompactApps.add("com.vipshop.vshhc.sale.activity.V2MainActivity");
        this.mCompactApps.add("com.bytedance.ugc.forum.innerfeed.ArticleInflowActivity");
        this.mCompactApps.add("com.android.settings.Settings$BluetoothSettingsActivity");
        this.mCompactApps.add("com.huawei.controlcenter.ui.SettingsActivity");
        this.mCompactApps.add("com.cmccit.webview.ac.CommonHtml5Activity");
        this.mCompactApps.add("ctrip.android.flutter.containers.TransparentTripFlutterActivity");
        this.mCompactApps.add("com.netease.mail");
        // Read once and reused for the compact and non-analysis additions further down.
        boolean foldable = DisplayUtils.foldable;
        if (foldable) {
            this.mCompactApps.add("com.huawei.browser.ChromeTabbedActivity");
        }
        // Containment-matched, so the bare package entries here turn on the default scroll rect
        // for all their activities.
        this.mDefaultScrollRectApps.add("com.douban.frodo.subject.structure.activity.MovieActivity");
        this.mDefaultScrollRectApps.add("com.zhihu.android");
        this.mDefaultScrollRectApps.add("com.kugou.android.app.MediaActivity");
        this.mDefaultScrollRectApps.add("com.baidu.baidumaps.MapsActivity");
        this.mDefaultScrollRectApps.add("com.baidu.homework.activity.word.WordSearchNewActivity");
        this.mDefaultScrollRectApps.add("com.baidu.megapp.proxy.activity.FragmentActivityProxyTranslucent");
        this.mDefaultScrollRectApps.add("com.baidu.searchbox.MainActivity");
        this.mDefaultScrollRectApps.add("com.baidu.searchbox.home.feed.FeedDetailActivity");
        this.mDefaultScrollRectApps.add("com.baidu.tieba.pb.pb.main.PbActivity");
        this.mDefaultScrollRectApps.add("org.qiyi.android.video.MainActivity");
        this.mDefaultScrollRectApps.add("com.android.deskclock.AlarmsMainActivity");
        this.mDefaultScrollRectApps.add("com.example.android.notepad.NotePadActivity");
        this.mDefaultScrollRectApps.add("com.xiaomi.miot.store.ui.MiotStoreMainActivity");
        this.mDefaultScrollRectApps.add("com.sina.weibo.page.SuperPageActivity");
        this.mDefaultScrollRectApps.add("com.sina.weibo.page.ProfileInfoActivity");
        this.mDefaultScrollRectApps.add("com.pingan.carowner.activity.MainActivity");
        this.mDefaultScrollRectApps.add("com.xingin.xhs.index.v2.IndexActivityV2");
        this.mDefaultScrollRectApps.add("com.xingin.matrix.v2.notedetail.NoteDetailActivity");
        this.mDefaultScrollRectApps.add("com.xingin.matrix.notedetail.NoteDetailActivity");
        this.mDefaultScrollRectApps.add("com.dangdang.buy2.activity.ActivityMainTab");
        this.mDefaultScrollRectApps.add("cmb.pb.app.mainframe.container.PBMainActivity");
        this.mDefaultScrollRectApps.add("cmb.pb.app.h5container.NewPBWebViewActivity");
        this.mDefaultScrollRectApps.add("com.jd.lib.search.view.Activity.ProductListActivity");
        this.mDefaultScrollRectApps.add("com.jd.lib.productdetail.ProductDetailActivity");
        this.mDefaultScrollRectApps.add("com.android.settings.HWSettings");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
        this.mDefaultScrollRectApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
        this.mDefaultScrollRectApps.add("me.ele.application.ui.Launcher.LauncherActivity");
        this.mDefaultScrollRectApps.add("com.huawei.browser.BrowserMainActivity");
        this.mDefaultScrollRectApps.add("com.systoon.toon.apps.view.AppDisplayActivity");
        this.mDefaultScrollRectApps.add("com.android.chrome");
        this.mDefaultScrollRectApps.add("com.mfw.roadbook.business.main.MainActivity");
        this.mDefaultScrollRectApps.add("cooperation.qzone.QzoneGPUPluginProxyActivity");
        this.mDefaultScrollRectApps.add("cooperation.qzone.QzoneFeedsPluginProxyActivity");
        this.mDefaultScrollRectApps.add("com.ucpro.BrowserActivity");
        // These two entries go to the exact rect-on-scroll list, placed among the
        // default-scroll-rect additions.
        this.mDefaultRectOnScrollApps.add("org.chromium.chrome.browser.ChromeTabbedActivity");
        this.mDefaultRectOnScrollApps.add("com.huawei.video.content.impl.explore.main.activity.MainActivity");
        this.mDefaultScrollRectApps.add("com.huawei.meetime.MainMenuActivity");
        this.mDefaultScrollRectApps.add("com.dangdang.buy2.legend.main.LegendProductListActivity");
        this.mDefaultScrollRectApps.add("com.dangdang.buy2.recyclerproduct.activity.RecyclerProductActivity");
        this.mDefaultScrollRectApps.add("com.xingin.reactnative.ui.XhsReactActivity");
        this.mDefaultScrollRectApps.add("com.netease.cloudmusic.music.biz.comment.activity.CommentActivity");
        this.mDefaultScrollRectApps.add("com.baidu.homework.activity.index.indexsearch.IndexSearchWebViewActivity");
        this.mDefaultScrollRectApps.add("com.mqunar.atom.alexhome.ui.activity.MainActivity");
        this.mDefaultScrollRectApps.add("com.mqunar.atom.hotel.home.HomeActivity");
        this.mDefaultScrollRectApps.add("com.mqunar.react.base.stack.container.QReactNativeActivity2");
        this.mDefaultScrollRectApps.add("com.suning.mobile.ebuy.search.ui.NewSearchResultActivity");
        this.mDefaultScrollRectApps.add("com.huawei.module.commonwebview.ui.CommonWebviewActivity");
        this.mDefaultScrollRectApps.add("com.wuba.rn.RNActivity");
        this.mDefaultScrollRectApps.add("com.gbox.com.android.chrome");
        this.mDefaultScrollRectApps.add("com.yongyou.ui.my.WorkOrderDetailActivity");
        this.mDefaultScrollRectApps.add("com.huawei.hiscenario.detail.SceneDetailActivity");
        // Ratios for exact names. Each one also forces mUseDefaultScrollRect when matched.
        this.mRatios.put("com.achievo.vipshop.homepage.activity.MainActivity", 0.167f);
        this.mRatios.put("com.achievo.vipshop.productlist.activity.VerticalBrandProductListActivity", 0.167f);
        this.mRatios.put("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity", 0.25f);
        this.mRatios.put("me.ele.shopdetailv2.ShopDetailV2Activity", 0.222f);
        this.mRatios.put("com.alibaba.triver.container.TriverMainActivity", 0.222f);
        this.mRatios.put("com.android.deskclock.AlarmsMainActivity", 0.444f);
        // Exact-name scale fractions. For example, the message notification list gets 0.6.
        this.mSwipeHeightRatios.put("com.android.chrome", 0.9f);
        this.mSwipeHeightRatios.put("com.gbox.com.android.chrome", 0.9f);
        this.mSwipeHeightRatios.put("com.dangdang.buy2.activity.ActivityMainTab", 0.9f);
        this.mSwipeHeightRatios.put("com.pingan.carowner.activity.MainActivity", 0.9f);
        this.mSwipeHeightRatios.put("com.yunzhijia.web.ui.WebActivity", 0.8f);
        this.mSwipeHeightRatios.put("com.mfw.traffic.implement.ticket.AirTicketListActivity", 0.8f);
        this.mSwipeHeightRatios.put("com.mfw.web.implement.activity.WebViewActivity", 0.8f);
        this.mSwipeHeightRatios.put("com.android.bankabc.MainActivity", 0.8f);
        this.mSwipeHeightRatios.put("com.android.mms.ui.NotificationList", 0.6f);
        // One entry gets 0.65 when folded outside freeform and 0.8 otherwise.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mSwipeHeightRatios.put("com.MobileTicket", 0.65f);
        } else {
            this.mSwipeHeightRatios.put("com.MobileTicket", 0.8f);
        }
        // Exact names whose hit calls setWindowFloat(true).
        this.mAvoidUpslipApps.add("com.android.bankabc.MainActivity");
        this.mAvoidUpslipApps.add("com.mfw.traffic.implement.ticket.AirTicketListActivity");
        this.mAvoidUpslipApps.add("com.mfw.web.implement.activity.WebViewActivity");
        this.mAvoidUpslipApps.add("com.huawei.camera.controller.CameraActivity");
        // Containment-matched, so bare package entries such as the shopping one below turn
        // analysis off for all their pages.
        this.mNonAnalysisApps.add("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity");
        this.mNonAnalysisApps.add("com.achievo.vipshop");
        this.mNonAnalysisApps.add("com.baidu.homework.activity.web.ZybWebActivity");
        this.mNonAnalysisApps.add("com.baidu.tieba.pb.pb.main.PbActivity");
        this.mNonAnalysisApps.add("com.taobao.android.detail.wrapper.activity.DetailActivity");
        this.mNonAnalysisApps.add("com.taobao.search.sf.MainSearchResultActivity");
        this.mNonAnalysisApps.add("com.taobao.tao.TBMainActivity");
        this.mNonAnalysisApps.add("com.taobao.android.detail.alittdetail.TTDetailActivity");
        this.mNonAnalysisApps.add("com.tencent.gamehelper.ui.main.MainActivity");
        this.mNonAnalysisApps.add("com.tencent.mobileqq.activity.QQBrowserActivity");
        this.mNonAnalysisApps.add("com.tencent.qqmusic.activity.AppStarterActivity");
        this.mNonAnalysisApps.add("com.tencent.mm.plugin.appbrand.ui.AppBrandPluginUI");
        this.mNonAnalysisApps.add("com.tencent.mm.plugin.brandservice.ui");
        this.mNonAnalysisApps.add("com.tencent.mm.plugin.luckymoney.ui.LuckyMoneyDetailUI");
        this.mNonAnalysisApps.add("com.tencent.mm.plugin.sns.ui");
        this.mNonAnalysisApps.add("com.tencent.mtt.MainActivity");
        this.mNonAnalysisApps.add("com.tencent.news.webview.CustomWebBrowserForItemActivity");
        this.mNonAnalysisApps.add("cooperation.qzone.QzoneFeedsPluginProxyActivity");
        this.mNonAnalysisApps.add("cooperation.qzone.QzoneGPUPluginProxyActivity");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity1");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity2");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity3");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity4");
        this.mNonAnalysisApps.add("com.baidu.swan.apps.SwanAppActivity5");
        this.mNonAnalysisApps.add("com.yongyou.ui.my.WorkOrderDetailActivity");
        this.mNonAnalysisApps.add("com.android.vending");
        this.mNonAnalysisApps.add("com.zhihu.android.app.ui.activity.MainActivity");
        this.mNonAnalysisApps.add("com.zhihu.android.mixshortcontainer.MixShortContainerActivity");
        this.mNonAnalysisApps.add("com.google.android.apps.chrome.Main");
        this.mNonAnalysisApps.add("org.chromium.chrome.browser.ChromeTabbedActivity");
        this.mNonAnalysisApps.add("com.huawei.betaclub.launch.PolicyActivity");
        this.mNonAnalysisApps.add("com.mfw.roadbook.business.main.MainActivity");
        this.mNonAnalysisApps.add("com.ss.android.detail.feature.detail2.view.NewDetailActivity");
        this.mNonAnalysisApps.add("com.ss.android.newmedia.activity.browser.BrowserActivity");
        this.mNonAnalysisApps.add("com.uc.browser.InnerUCMobile");
        this.mNonAnalysisApps.add("com.plan.kot32.tomatotime.activity.MainActivity");
        this.mNonAnalysisApps.add("com.jingdong.app.mall.MainFrameActivity");
        this.mNonAnalysisApps.add("com.jd.lib.productdetail.ProductDetailActivity");
        this.mNonAnalysisApps.add("com.huawei.browser.BrowserMainActivity");
        this.mNonAnalysisApps.add("cn.gov.tax.its.MainActivity");
        this.mNonAnalysisApps.add("com.android.email.activity.Welcome");
        this.mNonAnalysisApps.add("com.netease.newsreader.common.base.activity.SingleFragmentActivity");
        this.mNonAnalysisApps.add("com.sina.news.module.hybrid.activity.HybridContainerActivity");
        this.mNonAnalysisApps.add("com.sina.weibo.page.ProfileInfoActivity");
        this.mNonAnalysisApps.add("com.dangdang.buy2.activity.ActivityMainTab");
        this.mNonAnalysisApps.add("com.huawei.hereto.ui.main.MainActivity");
        this.mNonAnalysisApps.add("com.jingdong.app.mall.WebActivity");
        this.mNonAnalysisApps.add("com.android.chrome");
        this.mNonAnalysisApps.add("com.huawei.android.launcher.unihome.UniHomeLauncher");
        this.mNonAnalysisApps.add("com.huawei.android.launcher.drawer.DrawerLauncher");
        this.mNonAnalysisApps.add("com.huawei.search.HomeActivity");
        this.mNonAnalysisApps.add("com.taobao.android.order.bundle.TBOrderListActivity");
        this.mNonAnalysisApps.add("com.xunmeng.pinduoduo.activity.NewPageActivity");
        this.mNonAnalysisApps.add("com.zhangyue.iReader.read.ui.Activity_BookBrowser_TXT");
        this.mNonAnalysisApps.add("com.vmall.client.product.fragment.RnProductDetailActivity");
        this.mNonAnalysisApps.add("com.vmall.client.product.fragment.ProductDetailActivity");
        this.mNonAnalysisApps.add("com.bytedance.ugc.wenda.list.AnswerListActivity");
        this.mNonAnalysisApps.add("com.bytedance.ugc.wenda.detail.slide.SlideAnswerDetailActivity");
        this.mNonAnalysisApps.add("com.handsgo.jiakao.android.main.activity.MainActivity");
        this.mNonAnalysisApps.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
        this.mNonAnalysisApps.add("com.sankuai.waimai.business.restaurant.goodsdetail.GoodDetailActivity");
        this.mNonAnalysisApps.add("com.huawei.forum.circle.ui.activity.ForumCircleHomePageActivity");
        this.mNonAnalysisApps.add("com.meituan.android.mrn.container.MRNBaseActivity");
        this.mNonAnalysisApps.add("com.pupumall.customer.activity.MainPresenterActivity");
        this.mNonAnalysisApps.add("com.pupumall.scene.page.detail.SceneDetailActivity");
        this.mNonAnalysisApps.add("com.wuba.zhuanzhuan.activity.MainActivity");
        this.mNonAnalysisApps.add("tv.danmaku.bili.MainActivityV2");
        this.mNonAnalysisApps.add("com.wuba.rn.RNActivity");
        this.mNonAnalysisApps.add("com.anjuke.android.app.mainmodule.hybrid.HybridActivity");
        this.mNonAnalysisApps.add("com.pingan.carowner.browser.BaseWebViewActivity");
        this.mNonAnalysisApps.add("com.suning.mobile.ebuy.commodity.CommodityMainActivity");
        this.mNonAnalysisApps.add("com.dianping.nova.picasso.DPPicassoBoxActivity");
        this.mNonAnalysisApps.add("com.dianping.gcmrn.ssr.GCMRNSSRActivity");
        this.mNonAnalysisApps.add("com.dianping.v1.NovaMainActivity");
        this.mNonAnalysisApps.add("org.qiyi.android.video.MainActivity");
        this.mNonAnalysisApps.add("cn.samsclub.app.search.SearchGoodsShowActivity");
        this.mNonAnalysisApps.add("cn.samsclub.app.product.ProductDetailsActivity");
        this.mNonAnalysisApps.add("com.bankcomm.maidanba.activity.MainActivity");
        this.mNonAnalysisApps.add("com.bankcomm.maidanba.uimanage.v5.secondpage.restaurant.RestaurantHomeV5Activity");
        this.mNonAnalysisApps.add("me.ele.application.ui.Launcher.LauncherActivity");
        this.mNonAnalysisApps.add("me.ele.foodchannel.page.WMChannelNativeActivity");
        this.mNonAnalysisApps.add("me.ele.newretail.pack.ui.activity.PackActivity");
        this.mNonAnalysisApps.add("me.ele.muise.page.WeexPageActivity");
        this.mNonAnalysisApps.add("me.ele.pha.shell.ui.ElePhaActivity");
        this.mNonAnalysisApps.add("android.mrn.mrn.MallMrnActivity");
        this.mNonAnalysisApps.add("cn.TuHu.Activity.search.SearchResultListActivity");
        this.mNonAnalysisApps.add("com.tencent.mm.plugin.webview.ui.tools.MMWebViewUI");
        this.mNonAnalysisApps.add("com.huawei.it.xinsheng.lib.publics.widget.web.ShowWebActivity");
        this.mNonAnalysisApps.add("com.meituan.mmp.lib.mp.MPActivity");
        this.mNonAnalysisApps.add("com.babytree.apps.pregnancy.activity.WebviewActivity");
        this.mNonAnalysisApps.add("com.huawei.phoneservice.faq.ui.FaqQuestionDetailActivity");
        this.mNonAnalysisApps.add("com.ct.client.selfservice5.activity.NewBalanceChangeDetailActivity");
        this.mNonAnalysisApps.add("com.tencent.qqlive.ona.browser.HollywoodH5Activity");
        this.mNonAnalysisApps.add("com.huawei.ui.main.stories.health.activity.healthdata.KnitBloodPressureActivity");
        this.mNonAnalysisApps.add("com.achievo.vipshop.homepage.activity.MainActivity");
        this.mNonAnalysisApps.add("com.max.xiaoheihe.MainActivity");
        this.mNonAnalysisApps.add("com.wawj.main.ui.MainActivity");
        this.mNonAnalysisApps.add("com.alibaba.lightapp.runtime.ariver.TheOneActivity1Swipe");
        this.mNonAnalysisApps.add("com.huawei.phoneservice.common.views.AccessoryWebActivity");
        this.mNonAnalysisApps.add("com.sina.weibo.feed.DetailWeiboActivity");
        this.mNonAnalysisApps.add("com.suning.mobile.ucwv.ui.WebViewActivity");
        this.mNonAnalysisApps.add("com.suning.mobile.ebuy.search.ui.NewSearchActivity");
        this.mNonAnalysisApps.add("com.suning.mobile.ebuy.community.evaluate.ui.CommodityEvaluateActivity");
        this.mNonAnalysisApps.add("com.xunmeng.pinduoduo");
        this.mNonAnalysisApps.add("com.taobao.idlefish.maincontainer.activity.MainActivity");
        this.mNonAnalysisApps.add("com.xingin.xhs");
        this.mNonAnalysisApps.add("com.netease.nr.phone.main.MainActivity");
        this.mNonAnalysisApps.add("com.sina.news.hm");
        this.mNonAnalysisApps.add("com.sohu.newsclient.channel.intimenews.activity.NewsTabActivity");
        this.mNonAnalysisApps.add("com.sohu.newsclient.sohuevent.activity.SohuEventReadingActivity");
        this.mNonAnalysisApps.add("ctrip.android.publicproduct.home.view.CtripHomeActivity");
        this.mNonAnalysisApps.add("com.unionpay.liteapp.app.UPLiteAppActivity");
        this.mNonAnalysisApps.add("com.homelink.android.loader.a.ActivityN1NRNTS0");
        this.mNonAnalysisApps.add("com.dahua.leapmotor.ui.HomePageActivity");
        this.mNonAnalysisApps.add("com.dahua.leapmotor.ui.WebActivity");
        this.mNonAnalysisApps.add("com.huawei.ui.main.stories.fitness.activity.coresleep.KnitSleepDetailActivity");
        this.mNonAnalysisApps.add("com.huawei.ui.main.stories.fitness.activity.step.FitnessStepDetailActivity");
        this.mNonAnalysisApps.add("com.baidu.browser.search.LightSearchActivity");
        this.mNonAnalysisApps.add("com.baidu.vmall,client.base.fragment.SinglePageActivity");
        this.mNonAnalysisApps.add("com.workschedule.MainActivity");
        this.mNonAnalysisApps.add("com.bwton.jsbridge.view.BwtWebViewActivity");
        this.mNonAnalysisApps.add("com.hupu.comp_basic_webview_container.FrameworkWebViewActivity");
        this.mNonAnalysisApps.add("com.boc.bocsoft.mobile.bocmobile.buss.system.main.ui.MainActivity");
        this.mNonAnalysisApps.add("com.tencent.mtt.MainActivity");
        this.mNonAnalysisApps.add("com.ss.android.article.news.activity.MainActivity");
        this.mNonAnalysisApps.add("com.vmall.client.base.fragment.VmallWapActivity");
        this.mNonAnalysisApps.add("com.meituan.msc.modules.container.MSCActivity");
        this.mNonAnalysisApps.add("com.wuba.hybrid.CommonWebActivity");
        this.mNonAnalysisApps.add("com.anjuke.android.app.aifang");
        this.mNonAnalysisApps.add("com.autonavi.map.activity.NewMapActivity");
        this.mNonAnalysisApps.add("com.moji.mjweather.MainActivity");
        this.mNonAnalysisApps.add("com.MobileTicket");
        this.mNonAnalysisApps.add("com.mfw.note.implement.note.detail.NoteDetailAct");
        this.mNonAnalysisApps.add("com.mfw.weng.consume.implement.wengdetail.PowerWengDetailActivity");
        this.mNonAnalysisApps.add("com.mqunar.atom.alexhome.ui.activity.MainActivity");
        this.mNonAnalysisApps.add("com.handsgo.jiakao.android.main.activity.MainActivity");
        this.mNonAnalysisApps.add("com.wuba.home.activity.HomeActivity");
        this.mNonAnalysisApps.add("cmb.pb.app.mainframe.container.PBMainActivity");
        this.mNonAnalysisApps.add("com.sohu.newsclient.newsviewer.activity.ArticleDetailActivity");
        this.mNonAnalysisApps.add("com.huawei.mycenter.module.main.view.HomeActivity");
        this.mNonAnalysisApps.add("com.taobao.browser.BrowserActivity");
        this.mNonAnalysisApps.add("com.baidu.searchbox.MainActivity");
        this.mNonAnalysisApps.add("com.zhuanzhuan.module.webview.page.WebContainerActivity");
        this.mNonAnalysisApps.add("com.dianping.shopshell.PexusPoiActivity");
        this.mNonAnalysisApps.add("com.pupumall.category.page.CategoryActivity");
        this.mNonAnalysisApps.add("com.huawei.health.h5pro.core.H5ProWebViewActivity");
        this.mNonAnalysisApps.add("com.alibaba.lightapp.runtime.ariver.TheOneActivityMainTaskSwipe");
        this.mNonAnalysisApps.add("com.ruanmei.ithome.ui.NewsInfoV8Activity");
        this.mNonAnalysisApps.add("com.huawei.phoneservice.question.ui.ProblemDetailsActivity");
        this.mNonAnalysisApps.add("com.zhihu.android.app.ui.activity.HostActivity");
        this.mNonAnalysisApps.add("com.wudaokou.hippo.hybrid.webview.HMWebViewActivity");
        this.mNonAnalysisApps.add("com.vivo.space.web.WebActivity");
        this.mNonAnalysisApps.add("com.homelink.android.webview.activity.JsBridgeWebViewActivity");
        this.mNonAnalysisApps.add("com.ucpro.BrowserActivity");
        this.mNonAnalysisApps.add("com.dianping.shopshell.GCShopInfoActivity");
        this.mNonAnalysisApps.add("cn.wps.moffice.main.local.HomeRootActivity");
        this.mNonAnalysisApps.add("com.bilibili.column.ui.detail.ColumnDetailActivity");
        this.mNonAnalysisApps.add("com.baidu.searchbox.feed.news.FeedDetailActivity");
        this.mNonAnalysisApps.add("com.cars.guazi.app.home.MainActivity");
        this.mNonAnalysisApps.add("com.guazi.h5.Html5Activity");
        this.mNonAnalysisApps.add("com.ss.android.auto.activity.ConcernDetailActivity");
        this.mNonAnalysisApps.add("com.huawei.intelligent.ui.news.detail.NewsDetailV2Activity");
        this.mNonAnalysisApps.add("com.dzwww.hmos.hbxw.MainAbilityShellActivity");
        this.mNonAnalysisApps.add("com.cmccit.webview.ac.CommonHtml5Activity");
        this.mNonAnalysisApps.add("com.garmin.android.apps.gccm.dashboard.activity.template.ActivityDetailActivity");
        // Tablets turn analysis off for two more pages.
        if (com.huawei.screenshot.utils.ScreenshotUtils.isTablet()) {
            this.mNonAnalysisApps.add("com.huawei.appgallery.search.ui.BaseSearchActivity");
            this.mNonAnalysisApps.add("com.smzdm.client.android.app.HomeActivity");
        }
        if (foldable) {
            this.mNonAnalysisApps.add("com.huawei.browser.ChromeTabbedActivity");
        }
        // Folded, non-freeform devices turn analysis off for four more pages.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mNonAnalysisApps.add("com.meituan.android.pt.homepage.activity.MainActivity");
            this.mNonAnalysisApps.add("com.pupumall.productdetail.page.detail.ProductDetailActivityV2");
            this.mNonAnalysisApps.add("com.zhuanzhuan.module.webview.page.WebContainerActivity");
            this.mNonAnalysisApps.add("com.huawei.meetime.MainMenuActivity");
        }
        this.mGestureNavLeftResetSwipeLinePositionActivities.add("com.android.settings.HwColorModeActivity");
        this.mNeedNotResetSwipeLinePositionActivities.add("com.android.settings.HwColorModeActivity");
        this.mNeedNotResetSwipeLinePositionActivities.add("com.android.settings.Settings$ScreenZoomFontSizeActivity");
        this.mNeedNotResetSwipeLinePositionActivities.add("com.android.deskclock.alarmclock.SetAlarm");
        // The orientation- and device-dependent tables come next. initAppLists also makes the
        // unconditional getSwipeConfig call that fills mScreenConfig before the direct read below.
        initAppLists();
        // The strong background colour check is given a page only in landscape.
        if (getSwipeConfig().isLandscape()) {
            this.mCheckStrongBgColorPkgs.add("com.huawei.android.totemweather");
        }
        this.mHideKeyboardByTouchApps.add("com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        this.mHideKeyboardByTouchApps.add("com.android.settings.Settings$ManageApplicationsActivity");
        // Containment-matched names that mark large-dpi handling. Bare package entries cover whole
        // packages.
        this.mLargeDpiNamesForBeta.add("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.android.launcher.unihome.UniHomeLauncher");
        this.mLargeDpiNamesForBeta.add("com.huawei.android.launcher.drawer.DrawerLauncher");
        this.mLargeDpiNamesForBeta.add("com.huawei.calendarsubscription.view.activity.SubWebViewActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.hidisk.filemanager.FileManager");
        this.mLargeDpiNamesForBeta.add("com.taobao.tao.TBMainActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.android.clone.activity.sender.OldPhoneGridSelectDataActivity");
        this.mLargeDpiNamesForBeta.add("me.ele.shopdetailv2.ShopDetailV2Activity");
        this.mLargeDpiNamesForBeta.add("com.handsgo.jiakao.android.main.activity.MainActivity");
        this.mLargeDpiNamesForBeta.add("com.achievo.vipshop.search.activity.TabSearchProductListActivity");
        this.mLargeDpiNamesForBeta.add("com.alibaba.triver.container.TriverMainActivity");
        this.mLargeDpiNamesForBeta.add("com.sankuai.waimai.business.restaurant.poicontainer.WMRestaurantActivity");
        this.mLargeDpiNamesForBeta.add("com.sankuai.waimai.business.restaurant.goodsdetail.GoodDetailActivity");
        this.mLargeDpiNamesForBeta.add("com.zhihu.android.mixshortcontainer.MixShortContainerActivity");
        this.mLargeDpiNamesForBeta.add("com.pupumall.customer.activity.MainPresenterActivity");
        this.mLargeDpiNamesForBeta.add("com.pupumall.scene.page.detail.SceneDetailActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.module.commonwebview.ui.CommonWebviewActivity");
        this.mLargeDpiNamesForBeta.add("com.wuba.zhuanzhuan.activity.MainActivity");
        this.mLargeDpiNamesForBeta.add("com.dangdang.buy2.activity.ActivityMainTab");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI4");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI3");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI2");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI1");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.plugin.appbrand.ui.AppBrandUI00");
        this.mLargeDpiNamesForBeta.add("me.ele.foodchannel.page.WMChannelNativeActivity");
        this.mLargeDpiNamesForBeta.add("me.ele.newretail.pack.ui.activity.PackActivity");
        this.mLargeDpiNamesForBeta.add("me.ele.muise.page.WeexPageActivity");
        this.mLargeDpiNamesForBeta.add("me.ele.pha.shell.ui.ElePhaActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.health");
        this.mLargeDpiNamesForBeta.add("com.sina.weibo.MainTabActivity");
        this.mLargeDpiNamesForBeta.add("com.max.xiaoheihe.MainActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.phoneservice");
        this.mLargeDpiNamesForBeta.add("com.workschedule.MainActivity");
        this.mLargeDpiNamesForBeta.add("com.vmall.client.base.fragment.VmallWapActivity");
        this.mLargeDpiNamesForBeta.add("com.meituan.msc.modules.container.MSCActivity");
        this.mLargeDpiNamesForBeta.add("com.xunmeng.pinduoduo.ui.activity.HomeActivity");
        this.mLargeDpiNamesForBeta.add("com.pupumall.category.page.CategoryActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.gallery.app.GalleryMain");
        this.mLargeDpiNamesForBeta.add("com.jd.lib.babel.view.activity.BabelActivity");
        this.mLargeDpiNamesForBeta.add("com.mfw.roadbook.hm.GuideDetailAbilityShellActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.gamebox.GameBoxMainActivity");
        this.mLargeDpiNamesForBeta.add("com.tencent.mm.ui.LauncherUI");
        this.mLargeDpiNamesForBeta.add("com.android.settings.Settings$DeviceInfoSettingsActivity");
        this.mLargeDpiNamesForBeta.add("com.android.settings.Settings$BluetoothSettingsActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.controlcenter.ui.SettingsActivity");
        this.mLargeDpiNamesForBeta.add("com.huawei.hinote.edit.EditActivity");
        // Compared with the stable device density from DisplayMetrics. A density raised above it
        // adds one page, and if the all-pages switch is on, adds the empty entry that matches
        // every name.
        if (this.mScreenConfig.getDensityDpi() > DisplayMetrics.DENSITY_DEVICE_STABLE) {
            this.mLargeDpiNamesForBeta.add("com.tencent.mobileqq.activity.SplashActivity");
            if (DeviceUtils.isLargeDpiForAllEnabled()) {
                // An empty entry matches every name
                this.mLargeDpiNamesForBeta.add("");
            }
        }
        // Folded devices outside freeform add three pages, and the empty match-all entry when
        // their own switch is on.
        if (DisplayUtils.isFoldableAndFolded() && !getSwipeConfig().isFreeformMode()) {
            this.mLargeDpiNamesForBeta.add("com.huawei.module.commonwebview.ui.CommonWebviewActivity");
            this.mLargeDpiNamesForBeta.add("com.meituan.android.pt.homepage.activity.MainActivity");
            this.mLargeDpiNamesForBeta.add("com.baidu.swan.apps.SwanAppActivity");
            if (DeviceUtils.isFoldedLargeDpiForAllEnabled()) {
                this.mLargeDpiNamesForBeta.add("");
            }
        }
        // Legacy swipe names are added last of the lists read by onPageChanged.
        initLegacySwipeActivities();
        // The key is matched by containment against the label or name tag, so any settings page
        // whose label contains it gets the EditText list.
        this.mColoredViewNames.put("com.android.settings.Settings", Collections.singletonList("EditText"));
        // Both pair tables hold the same two message pages with side right and value 400.
        // getSidePair and getSecondSidePair read them by exact label.
        this.mPairs.put("com.android.mms.ui.ConversationList", new Pair<>("right", 400));
        this.mPairs.put("com.android.mms.ui.NotificationList", new Pair<>("right", 400));
        this.mSecondaryPairs.put("com.android.mms.ui.ConversationList", new Pair<>("right", 400));
        this.mSecondaryPairs.put("com.android.mms.ui.NotificationList", new Pair<>("right", 400));
        // Containment-matched, with a single entry, feeding isMistakeSingle.
        this.mMistakeSingleApps.add("com.huawei.gamebox.GameBoxMainActivity");
        // Containment-matched settings and control pages that set mRecheckForbidden.
        this.mRecheckForbiddenApps.add("com.android.settings.Settings$WifiSettingsActivity");
        this.mRecheckForbiddenApps.add("com.android.settings.Settings$BluetoothSettingsActivity");
        this.mRecheckForbiddenApps.add("com.huawei.controlcenter.ui.SettingsActivity");
        // The image viewer list is filled last.
        initImageViewerApps();
    }

    /**
     * Returns a key that occurs inside name, not one equal to it, so a short package-level key
     * matches every activity name that contains it. When several keys occur in name, the one
     * returned depends on HashMap iteration order, which is unspecified. For example, a package
     * key mapped to 500 and one of its activities mapped to 300 in the same table both match that
     * activity's name, and either may come back. name must be non-null whenever the map is
     * non-empty, since contains is called on it. Returns null when nothing matches, which includes
     * an empty map.
     */
    private String findMatchingKey(Map<String, ?> map, String name) {
        // Iteration stops at the first key contained in name.
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            if (name.contains(key)) {
                return key;
            }
        }
        return null;
    }

    /**
     * True as soon as any entry occurs inside name; the direction is entry-in-name, so entries may
     * be package prefixes. An empty list gives false. An empty-string entry matches every name,
     * which is how the large-dpi list is opened to all pages. Entries added twice only repeat the
     * same match.
     */
    private static boolean containsAnyMatch(List<String> list, String name) {
        // Returns at the first entry contained in name.
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            if (name.contains(it.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 0 turns singleScreenMode on. Other modes leave it unchanged rather than clearing it.
     */
    private void setLayoutMode(int mode) {
        this.mLayoutMode = mode;
        if (mode == 0) {
            this.singleScreenMode = true;
        }
    }

    /**
     * Synchronized, so concurrent callers get the same instance. reset true always builds a new
     * object; otherwise the existing one is returned, built on first use. A newly built object has
     * empty tables until initCompactApps runs.
     */
    public static synchronized CompatBoxManager getInstance(boolean reset) {
        if (reset) {
            sInstance = new CompatBoxManager();
        }
        if (sInstance == null) {
            sInstance = new CompatBoxManager();
        }
        return sInstance;
    }

    /**
     * Fetched once per object with getInstance(false) and then reused. Every orientation,
     * freeform, label and name tag check in this class goes through it.
     */
    private ScreenConfig getSwipeConfig() {
        if (this.mScreenConfig == null) {
            this.mScreenConfig = ScreenConfig.getInstance(false);
        }
        return this.mScreenConfig;
    }

    /**
     * Fetched once per object with getInstance(false). The rule methods send their analysis
     * adjustments to it.
     */
    private ScrollShotController getAnalysisConfig() {
        if (this.mScrollShotController == null) {
            this.mScrollShotController = ScrollShotController.getInstance(false);
        }
        return this.mScrollShotController;
    }

    /**
     * Tablet-only. A stored 0 is a real offset, distinct from the -1 that getOffsetValue returns
     * for no entry.
     */
    private void initOffsetValues() {
        this.mOffsetValues.put("com.huawei.android.tips.detail.ui.DetailActivity", 140);
        this.mOffsetValues.put("com.huawei.appmarket.framework.AppDetailActivity", 0);
        this.mOffsetValues.put("com.android.contacts.activities.PeopleActivity", 0);
        this.mOffsetValues.put("com.huawei.phoneservice.main.ForumExchangeActivity", 0);
        this.mOffsetValues.put("com.android.soundrecorder.RecordListActivity", 0);
    }

    /**
     * Paired with mOffsetValues. getOffsetValue returns an offset only when the side stored here
     * equals the side asked for.
     */
    private void initLayoutSides() {
        this.mSides.put("com.huawei.android.tips.detail.ui.DetailActivity", "left");
        this.mSides.put("com.huawei.appmarket.framework.AppDetailActivity", "left");
        this.mSides.put("com.android.contacts.activities.PeopleActivity", "left");
        this.mSides.put("com.huawei.phoneservice.main.ForumExchangeActivity", "left");
        this.mSides.put("com.android.soundrecorder.RecordListActivity", "right");
    }

    /**
     * Tablet-only sides read by hasSideAlignment. Two pages are stored with left and two with
     * right.
     */
    private void initSideAlignments() {
        this.mSideAlignments.put("com.android.deskclock.AlarmsMainActivity", "left");
        this.mSideAlignments.put("com.android.soundrecorder.RecordListActivity", "right");
        this.mSideAlignments.put("com.android.contacts.activities.ContactDetailActivity", "left");
        this.mSideAlignments.put("com.huawei.welinklite.MarketActivity", "right");
    }

    /**
     * Exact-name heights for getHeightOffset and getHeightOffsetByFlag. On a fold device in flat
     * landscape, a later put replaces the 210 entry with 260.
     */
    private void initHeightOffsets() {
        this.mSpecialHeightOffsets.put("com.android.deskclock.AlarmsMainActivity", 240);
        this.mSpecialHeightOffsets.put("com.huawei.phoneservice.main.ForumExchangeActivity", 935);
        this.mSpecialHeightOffsets.put("com.huawei.gamebox.GameBoxMainActivity", 210);
    }

    /**
     * Every flag is TRUE, so getHeightOffsetByFlag called with FALSE gives 0 for these names.
     */
    private void initFlagMap() {
        this.mFlags.put("com.android.deskclock.AlarmsMainActivity", Boolean.TRUE);
        this.mFlags.put("com.huawei.phoneservice.main.ForumExchangeActivity", Boolean.TRUE);
        this.mFlags.put("com.huawei.gamebox.GameBoxMainActivity", Boolean.TRUE);
    }

    /**
     * Tablet overrides and additions for the top-down and bottom-up tables. It runs after the
     * portrait puts in initAppLists, so a key first stored with 200 can end at 400 here.
     */
    private void initExtraMaps() {
        this.mMoveTopDownOffsets.put("com.dangdang.business.product.activity.MagicProductActivity", 200);
        this.mMoveTopDownOffsets.put("com.mfw.traffic.implement.ticket.AirTicketListActivity", 200);
        this.mMoveTopDownOffsets.put("com.tencent.wemeet.sdk.meeting.inmeeting.InMeetingActivity", 200);
        this.mMoveTopDownOffsets.put("ctrip.android.view.h5.view.H5Container", 200);
        this.mMoveTopDownOffsets.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", 400);
        this.mMoveTopDownOffsets.put("com.mfw.web.implement.activity.WebViewActivity", 500);
        this.mMoveTopDownOffsets.put("com.netease.newsreader.common.base.activity.SingleFragmentActivity", 500);
        this.mMoveTopDownOffsets.put("ctrip.android.reactnative.CRNPreRenderActivity", 600);
        this.mMoveTopDownOffsets.put("ctrip.android.flutter.containers.TripFlutterActivity", 1000);
        this.mMoveTopDownOffsets.put("com.huawei.hinote.edit.EditActivity", 200);
        this.mMoveBottomUpOffsets.put("com.mfw.traffic.implement.ticket.AirTicketListActivity", 100);
        this.mMoveBottomUpOffsets.put("com.mfw.web.implement.activity.WebViewActivity", 100);
        this.mMoveBottomUpOffsets.put("com.xingin.reactnative.ui.XhsReactActivity", 200);
        this.mMoveBottomUpOffsets.put("com.uc.browser.InnerUCMobile", 200);
        this.mMoveBottomUpOffsets.put("com.tencent.news.webview.CustomWebBrowserForItemActivity", 200);
        this.mMoveBottomUpOffsets.put("ctrip.android.flutter.containers.TripFlutterActivity", 200);
        this.mMoveBottomUpOffsets.put("com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity$Main", 200);
        this.mMoveBottomUpOffsets.put("com.taobao.tao.welcome.Welcome", 300);
        this.mMoveBottomUpOffsets.put("com.huawei.hinote.edit.EditActivity", 300);
    }

    /**
     * Single containment entry for mImageViewerClassNames.
     */
    private void initImageViewerApps() {
        this.mImageViewerClassNames.add("com.sina.weibo.photoalbum.imageviewer.ImageViewer");
    }

    /**
     * Matched by containment against the activity name in onPageChanged. A hit sets the flag read
     * by isLegacySwipeMode.
     */
    private void initLegacySwipeActivities() {
        this.mForceLegacySwipeActivities.add("com.huawei.myhw.ui.HwHomeActivity");
        this.mForceLegacySwipeActivities.add("com.bilibili.lib.ui.ComposeActivity");
        this.mForceLegacySwipeActivities.add("com.xueersi.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity");
        this.mForceLegacySwipeActivities.add("com.baidu.baidumaps.MapsActivity");
        this.mForceLegacySwipeActivities.add("com.tencent.game.lol.battle.detail.LOLMainBattleDetailActivity");
        this.mForceLegacySwipeActivities.add("com.ss.android.detail.feature.detail2.view.NewDetailActivity");
        this.mForceLegacySwipeActivities.add("com.autonavi.map.activity.NewMapActivity");
        this.mForceLegacySwipeActivities.add("com.ss.android.auto.activity.UploadBrowserActivity");
        this.mForceLegacySwipeActivities.add("com.ruanmei.ithome.ui.NewsInfoV8Activity");
        this.mForceLegacySwipeActivities.add("com.bilibili.column.ui.detail.ColumnDetailActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.phoneservice.question.ui.ProblemDetailsActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.browser.BrowserMainActivity");
        this.mForceLegacySwipeActivities.add("com.taobao.message.activity.ChatActivity");
        this.mForceLegacySwipeActivities.add("com.baidu.searchbox.feed.news.FeedDetailActivity");
        this.mForceLegacySwipeActivities.add("com.dangdang.buy2.recyclerproduct.activity.RecyclerProductActivity");
        this.mForceLegacySwipeActivities.add("com.achievo.vipshop.homepage.activity.MainActivity");
        this.mForceLegacySwipeActivities.add("com.taobao.idlefish.maincontainer.activity.MainActivity");
        this.mForceLegacySwipeActivities.add("com.wuba.zhuanzhuan.activity.MainActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.appmarket.MarketActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.gamebox.GameBoxMainActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.forum.center.ui.ForumUserShopCenterActivity");
        this.mForceLegacySwipeActivities.add("com.bankcomm.module.biz.webcontainer.BCMHtml5Activity");
        this.mForceLegacySwipeActivities.add("com.taobao.android.detail.alittdetail.TTDetailActivity");
        this.mForceLegacySwipeActivities.add("com.ss.android.ugc.aweme.trade.goods.GoodsDetailActivity");
        this.mForceLegacySwipeActivities.add("com.ss.android.ugc.aweme.bullet.ui.BulletContainerActivity");
        this.mForceLegacySwipeActivities.add("com.marriott.mrt.v10.features.common.main.MainActivity");
        this.mForceLegacySwipeActivities.add("com.jd.lib.productdetail.ProductDetailActivity");
        this.mForceLegacySwipeActivities.add("com.android.mms.ui.ComposeMessageActivity");
        this.mForceLegacySwipeActivities.add("com.tt.miniapphost.placeholder.MiniAppChildProcessMultiInsActivity0");
        this.mForceLegacySwipeActivities.add("com.android.settings.Settings$DeviceInfoSettingsActivity");
        this.mForceLegacySwipeActivities.add("com.sina.weibo.feed.DetailWeiboActivity");
        this.mForceLegacySwipeActivities.add("com.android.settings.Settings$BluetoothSettingsActivity");
        this.mForceLegacySwipeActivities.add("com.huawei.controlcenter.ui.SettingsActivity");
        this.mForceLegacySwipeActivities.add("ctrip.android.reactnative.preloadv2.CRNBaseActivityV2");
        this.mForceLegacySwipeActivities.add("com.huawei.hinote.edit.EditActivity");
        this.mForceLegacySwipeActivities.add("com.garmin.android.apps.gccm.dashboard.activity.template.ActivityDetailActivity");
    }

    /**
     * Set by the compact list in applyNameRules or by an open panel in onPageChanged.
     */
    public boolean isCompareCompactApp() {
        return this.mIsCompareCompactApp;
    }

    /**
     * Exact match only. A null name or a name without an entry gives 0.
     */
    public int getHeightOffset(String name) {
        if (name == null) {
            return 0;
        }
        for (Map.Entry<String, Integer> entry : this.mSpecialHeightOffsets.entrySet()) {
            String key = entry.getKey();
            Integer value = entry.getValue();
            if (name.equals(key)) {
                return value.intValue();
            }
        }
        return 0;
    }

    public boolean isRecheckForbidden() {
        return this.mRecheckForbidden;
    }

    /**
     * Set by a full-screen page in applyNameRules or by detectPageMode choosing layout mode 0.
     */
    public boolean isSingleScreenMode() {
        return this.singleScreenMode;
    }

    public boolean isHmsStubMode() {
        return this.isHmsStubMode;
    }

    /**
     * Requires a fold device in landscape and flat display mode before any lookup, so outside that
     * state it returns false even for tablet entries. Only the key's presence counts; the stored
     * Boolean is not examined.
     */
    public boolean hasFlagEntry(String name) {
        if (name == null) {
            return false;
        }
        if (!DisplayUtils.isFoldDevice() || !DisplayUtils.isLandscape() || !DisplayUtils.isFlatDisplayMode()) {
            return false;
        }
        for (Map.Entry<String, Boolean> entry : this.mFlags.entrySet()) {
            String key = entry.getKey();
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isMistakeSingle() {
        return this.mMistakeSingle;
    }

    /**
     * Set once a launcher page, or the settings page off tablets, has been matched exactly.
     */
    public boolean isSkipSwipe() {
        return this.skipSwipe;
    }

    public boolean isImageViewerMode() {
        return this.mIsImageViewer;
    }

    /**
     * True once onPageChanged has seen an open notification panel or control center, which also
     * skipped that call's name rules.
     */
    public boolean isExpandedPanel() {
        return this.expandedPanel;
    }

    /**
     * Set by the non-analysis list or by an open panel.
     */
    public boolean isNotUseAnalysis() {
        return this.mNotUseAnalysis;
    }

    public boolean isVmallWapMode() {
        return this.mIsVmallWapMode;
    }

    /**
     * Set by four sources: the default scroll rect list, a ratio entry, the rapid web page prefix,
     * or an open panel.
     */
    public boolean usesDefaultScrollRect() {
        return this.mUseDefaultScrollRect;
    }

    /**
     * True once any name has matched the large-dpi list, which becomes every name when the empty
     * entry is present.
     */
    public boolean isLargeDpiMode() {
        return this.mIsLargeDpiNamesForBeta;
    }

    /**
     * True once any activity in mForceLegacySwipeActivities has been seen by onPageChanged.
     */
    public boolean isLegacySwipeMode() {
        return this.mForceLegacySwipeStitchForMms;
    }

    /**
     * True only when the current page label equals a key and className equals the class name
     * stored for it. The single entry therefore rejects android.widget.ScrollView only on its own
     * activity.
     * An empty className, empty map or empty label gives false.
     */
    public boolean isBlacklisted(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        // An empty label cannot equal any key, so the scan is skipped.
        if (this.mBlackMap.isEmpty() || TextUtils.isEmpty(getSwipeConfig().getLabel())) {
            return false;
        }
        for (Map.Entry<String, String> entry : this.mBlackMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or value never match. The label is read through
            // getSwipeConfig again for each comparison.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && key.equals(getSwipeConfig().getLabel()) && value.equals(className)) {
                ScreenshotLog.info("CompatBox", LogBuilder.newBuilder("checkBlackMap match, currentActivityName:").append(getSwipeConfig().getLabel()).append(" className:").append(className).toString());
                return true;
            }
        }
        return false;
    }

    /**
     * The label is tried before the name tag, and whichever first yields a key decides the list
     * that is cached.
     */
    public List<String> getColoredViewNames() {
        List<String> list = this.coloredViewNames;
        if (list != null) {
            return list;
        }
        String labelKey = findMatchingKey(this.mColoredViewNames, getSwipeConfig().getLabel());
        // A key found through the label is cached along with its list, and the name tag is not
        // consulted.
        if (!TextUtils.isEmpty(labelKey)) {
            List<String> labelNames = this.mColoredViewNames.get(labelKey);
            this.coloredViewNames = labelNames;
            ScreenshotLog.infoFormat("CompatBox", labelKey, " ColoredViewNames:", String.valueOf(labelNames));
        } else {
            String nameTagKey = findMatchingKey(this.mColoredViewNames, getSwipeConfig().getNameTag());
            // Nothing matched, so null is returned without caching and the next call searches
            // again.
            if (TextUtils.isEmpty(nameTagKey)) {
                return null;
            }
            List<String> nameTagNames = this.mColoredViewNames.get(nameTagKey);
            this.coloredViewNames = nameTagNames;
            ScreenshotLog.infoFormat("CompatBox", nameTagKey, " ColoredViewNames:", String.valueOf(nameTagNames));
        }
        return this.coloredViewNames;
    }

    /**
     * Exact label lookup that returns null when the label has no entry.
     */
    Pair<String, Integer> getSecondSidePair() {
        return this.mSecondaryPairs.getOrDefault(getSwipeConfig().getLabel(), null);
    }

    /**
     * Exact label lookup on mPairs that returns null when absent.
     */
    Pair<String, Integer> getSidePair() {
        return this.mPairs.getOrDefault(getSwipeConfig().getLabel(), null);
    }

    /**
     * -1 means no offset. It is returned when an argument is null, when name has no side entry, or
     * when the stored side differs from side. When the side matches but mOffsetValues has no entry
     * for name, getOrDefault also yields -1. Several entries hold 0, which is a real offset and
     * distinct from -1. For example, an activity stored with side "left" and offset 140 gives 140
     * for "left" and -1 for "right". Both tables are filled only on tablets, so elsewhere the
     * result is always -1.
     */
    public int getOffsetValue(String name, String side) {
        if (name != null && side != null) {
            for (Map.Entry<String, String> entry : this.mSides.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (name.equals(key) && side.equals(value)) {
                    return this.mOffsetValues.getOrDefault(name, -1).intValue();
                }
            }
        }
        return -1;
    }

    /**
     * The value from the last detectPageMode call, or 2 before any call.
     */
    public int getSettingsMode() {
        return this.mSettingsMode;
    }

    /**
     * Set when either name passed to applyNameRules contains the health package path.
     */
    public boolean isHealthAppMode() {
        return this.mIsHealthApp;
    }

    /**
     * Set when a name contains an entry of the list built at construction, so it works even before
     * initCompactApps.
     */
    public boolean isDeviceSpecialSwipe() {
        return this.mIsForceDeviceSpecialSwipe;
    }

    /**
     * Set only by an exact match with mCheckStrongBgColorPkgs, whose single entry exists in
     * landscape.
     */
    public boolean isStrongBgColorEnabled() {
        return this.mCheckStrongBgColor;
    }

    /**
     * Returns true only when name is a key whose value equals flag; null arguments give false. The
     * nested loop still visits each entry at most once, so the result is the same as comparing
     * flag with the entry stored for name. All stored values are TRUE, so passing FALSE always
     * yields false. The map is filled only on tablets, so elsewhere the answer is always false.
     */
    public boolean hasBooleanFlag(String name, Boolean flag) {
        if (name == null || flag == null) {
            return false;
        }
        Iterator<Map.Entry<String, Boolean>> it = this.mBooleanFlags.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, Boolean> next = it.next();
            String key = next.getKey();
            Boolean value = next.getValue();
            if (name.equals(key)) {
                if (flag.equals(value)) {
                    return true;
                }
            } else {
                // Entered after the first entry whose key differs from name. It consumes the rest
                // of the iterator, so the outer loop ends right after it.
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> next2 = it.next();
                    String key2 = next2.getKey();
                    Boolean value2 = next2.getValue();
                    if (name.equals(key2)) {
                        if (flag.equals(value2)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when name is a key whose stored side equals side; null arguments give
     * false. The nested loop still visits each entry at most once. For example, an entry stored
     * with "right" gives true for "right" and false for "left". Filled only on tablets, so
     * elsewhere this is always false.
     */
    public boolean hasSideAlignment(String name, String side) {
        if (name == null || side == null) {
            return false;
        }
        Iterator<Map.Entry<String, String>> it = this.mSideAlignments.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, String> next = it.next();
            String key = next.getKey();
            String value = next.getValue();
            if (name.equals(key)) {
                if (side.equals(value)) {
                    return true;
                }
            } else {
                // Same shape as in hasBooleanFlag: the inner loop drains the iterator after the
                // first non-matching key, and the outer loop then breaks.
                while (it.hasNext()) {
                    Map.Entry<String, String> next2 = it.next();
                    String key2 = next2.getKey();
                    String value2 = next2.getValue();
                    if (name.equals(key2)) {
                        if (side.equals(value2)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
