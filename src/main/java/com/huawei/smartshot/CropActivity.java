/*
 * Presents a freshly captured screenshot for cropping and hands the chosen region to a background
 * task that saves, shares or opens it for editing. onCreate validates the launch intent through
 * initIntentData, which loads the bitmap, source package name and optional gesture path. It then
 * optionally converts the bitmap's color space, rotates it to match the display, and computes
 * cropRect, the on-screen rectangle the bitmap is drawn into. That rectangle and the bitmap are
 * published to the shared SmartShotModel and to the CustomController singleton before the layout
 * is inflated and the hot areas are wired to the click and touch listeners. Clicks come back
 * through the static onHotAreaClick, which either switches the crop shape or scales the view's
 * crop rectangle into bitmap pixels and starts a single FinishSmartShotTask. The crop mode,
 * orientation and rotation persist in private preferences between the lifecycle callbacks that
 * write and read them.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.HwDisplayRegionEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.displayengine.DisplayEngineInterface;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.smartshot.SmartShotModel.CropMode;
import com.huawei.smartshot.utils.ScreenMetricsHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the CustomController singleton as a CropStateListener at the start of
 * onCreate and removes itself in onDestroy, so controller callbacks such as setTouchIntercept
 * reach it for the activity's whole life, including the early-finish path.
 */
public class CropActivity extends Activity implements CropStateListener {
    /**
     * Zero fallback used by getCornerInset for corners that get no inset and by onCreate when
     * checking that the real display size is positive.
     */
    public static final int DEFAULT_INT = 0;

    private static final String TAG = "CropActivity";
    private static final String SHARED_PREF_NAME = "smartshot";
    private static final String CROP_MODE_TAG = "cropmode";
    /**
     * Ordinal into CropMode.values() used when no crop mode has been stored yet; onPause stores
     * cropView's current mode ordinal under CROP_MODE_TAG.
     */
    private static final int DEFAULT_MODE_INDEX = 0;
    /**
     * Compared with the global "cover_type" setting in onWindowFocusChanged; only a setting equal
     * to this value lets the reflective cover check and the orientation lock run.
     */
    private static final int COVER_TYPE_OPEN = 0;
    /**
     * Alpha out of 255 applied to the edit and share icon backgrounds and share text in OOBE mode;
     * 128 gives about half opacity. DISABLED_ALPHA is the separate whole-view alpha used by
     * setViewEnabled.
     */
    private static final int DISABLED_BUTTON_ALPHA = 128;
    private static final float DISABLED_ALPHA = 0.3f;

    /**
     * Two launch shapes are accepted: a gesture launch must carry both the bitmap and gesture
     * extras, while a custom launch carries a binder under CUSTOM_BITMAP_EXTRA from which the
     * bitmap is fetched. Each shape has its own package-name key.
     */
    private static final String SCREENSHOT_BITMAP_EXTRA = "com.qeexo.syswideactions.screenshot.bitmap";
    private static final String SCREENSHOT_GESTURE_EXTRA = "com.qeexo.syswideactions.gesture";
    private static final String PACKAGENAME_EXTRA = "com.qeexo.syswideactions.screenshot.packagename";
    private static final String CUSTOM_BITMAP_EXTRA = "com.android.systemui.screenshot.bitmap";
    private static final String CUSTOM_NAME_EXTRA = "com.android.systemui.screenshot.packagename";
    /**
     * When present, this extra takes priority over the gesture extra in getGesturePath and names a
     * path that DebugPathLoader reads.
     */
    private static final String DEBUG_PATH_EXTRA = "com.huawei.smartshot.debug_path";

    /**
     * Action codes handed to FinishSmartShotTask by startFinishTask; acceptClicked, shareClicked
     * and editClicked each pass one.
     */
    private static final int FINISH_ACTION_SHARE = 0;
    private static final int FINISH_ACTION_EDIT = 1;
    private static final int FINISH_ACTION_SAVE = 2;

    /**
     * Event ids for ScreenshotUtils.reportEvent: the success id is sent once from onCreate, the
     * click ids from onHotAreaClick for the four action buttons only.
     */
    private static final int BIGDATA_CROP_SUCCESS = 1;
    private static final int CLICK_CANCEL_ACTION = 2;
    private static final int CLICK_SAVE_ACTION = 3;
    private static final int CLICK_SHARE_ACTION = 4;
    private static final int CLICK_EDIT_ACTION = 5;
    private static final String BIGDATA_MODE_REGULAR = "regular";
    private static final String BIGDATA_MODE_FREE = "free";
    private static final String BIGDATA_MODE_CIRCLE = "circle";
    private static final String BIGDATA_MODE_CORDIFORM = "cordiform";

    /**
     * Read once when the class loads; when true, each onResume starts a SoundLoadTask.
     */
    private static final boolean SCREEN_RECORDING_SOUND = SystemPropertiesEx.getBoolean(
        "ro.config.hw_screen_recording_sound", false);
    /**
     * Static, so it is shared by every instance of this activity: the check-and-start in
     * startFinishTask is serialized across instances, even though each instance keeps its own
     * finishTask.
     */
    private static final Object LOCK = new Object();
    private TextView shareText;
    View topBar;
    View bottomBar;
    private View layoutRoot;
    /**
     * Display rotation captured at the end of onCreate.
     */
    int mCurrentRotation;
    private CropView cropView;
    private OverView overView;
    private View normalHotArea;
    private View squareHotArea;
    private View circularHotArea;
    private View heartHotArea;
    private View editHotArea;
    private View backHotArea;
    private View shareHotArea;
    private View saveHotArea;
    private ImageView normalShapeView;
    private ImageView squareShapeView;
    private ImageView circularShapeView;
    private ImageView heartShapeView;
    private ImageView editShapeView;
    private ImageView backShapeView;
    private ImageView shareShapeView;
    private ImageView saveShapeView;
    private TextView normalText;
    private TextView squareText;
    private TextView circularText;
    private TextView heartText;
    private boolean accepted = false;
    private View decorView = null;
    private SharedPreferences prefs = null;
    private PermissionAlertDialog permissionAlert = null;
    /**
     * Assigned near the end of onCreate, after the global layout listener is attached to it.
     */
    ViewGroup contentView = null;
    private Bitmap screenshotBitmap = null;
    int previousWidth = 0;
    int previousHeight = 0;
    /**
     * On-screen rectangle, in window pixels, into which the screenshot is drawn. initDrawRect
     * fills it; its width and height are the divisors scaleRect and refreshDrawRect use to convert
     * between view and bitmap coordinates, so it must be filled before either runs.
     */
    private RectF cropRect = new RectF();
    /**
     * Screen size bucket from the configuration at creation, compared in onConfigurationChanged to
     * detect fold changes.
     */
    private int mScreenLayoutSize = 0;
    /**
     * Loaded from dimension resources in onCreate before initDrawRect reads bottomBarHeight;
     * bottomBarHeight is also restored onto the bottom bar in updateBottomBarOffset.
     */
    int bottomToolBarHeight = 0;
    int topHotAreaHeight = 0;
    int topButtonHotAreaHeight = 0;
    int bottomBarHeight = 0;
    /**
     * Lengths taken from the four display-region bounds in onCreate, left, right, top and bottom
     * in that order; each is the longer side of its rectangle and stays 0 when the region is
     * missing or does not have exactly four bounds.
     */
    private int screenWidthLeft = 0;
    private int screenWidthRight = 0;
    private int screenHeightBottom = 0;
    private int screenHeightTop = 0;
    /**
     * True between onResume and onPause; onHotAreaClick ignores clicks while it is false.
     */
    private boolean resumed = false;
    /**
     * Set only after onCreate increments the shared instance count, so onDestroy decrements it
     * only for instances that counted themselves and not for ones that finished early on bad
     * intent data.
     */
    private boolean instanceCounted = false;
    CustomController model = CustomController.getInstance();
    /**
     * Holds the last started finish task; startFinishTask reads its status to refuse a second task
     * while one is pending or running.
     */
    private FinishSmartShotTask finishTask;
    private BroadcastReceiver screenOffReceiver = new CropScreenOffReceiver(this);
    private Path gesturePath;
    private String packageName;
    /**
     * Screen corners whose rounded-display inset getCornerInset looks up in landscape.
     */
    enum CornerType {
        LEFT_TOP,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT_BOTTOM,
    }
    /**
     * Created when the field is initialized and shared by every hot area, so both listeners
     * receive this activity before onCreate runs.
     */
    private View.OnClickListener clickListener = new CropClickListener((this));
    private View.OnTouchListener touchListener = new CropTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenshotLog.info(TAG, "onCreate");
        // Registered before any early return; onDestroy removes it on every path.
        model.addListener(this);
        // The four bounds are read in a fixed order. Taking the longer side makes the stored value
        // independent of the bound's orientation, for example a 120 by 2340 bound stores 2340.
        HwDisplayRegionEx displayRegionEx = HwDisplayRegionEx.getDisplayRegion(
            getWindow().getDecorView().getRootWindowInsets());
        if (displayRegionEx != null) {
            List<Rect> rectList = displayRegionEx.getBounds(1);
            if (rectList != null && rectList.size() == 4) {
                Rect rect;
                rect = rectList.get(0);
                screenWidthLeft = rect.width() > rect.height() ? rect.width() : rect.height();
                rect = rectList.get(1);
                screenWidthRight = rect.width() > rect.height() ? rect.width() : rect.height();
                rect = rectList.get(2);
                screenHeightTop = rect.width() > rect.height() ? rect.width() : rect.height();
                rect = rectList.get(3);
                screenHeightBottom = rect.width() > rect.height() ? rect.width() : rect.height();
            }
        }
        // ORs the fullscreen flags into whatever visibility the decor view already has instead of
        // replacing it.
        int visibility = getWindow().getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Short-edges cutout mode lets the window draw into the display cutout area, which
        // updateLayoutPadding and initDrawRect then pad around.
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        if (DisplayUtils.curvedSideDisplay) {
            new WindowManagerEx.LayoutParamsEx(attrs).setDisplaySideMode(1);
        }
        getWindow().setAttributes(attrs);
        if (getResources().getConfiguration().isScreenWideColorGamut()) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        }
        ScreenMetricsHelper.init(this);

        // Registered before the intent is validated, so onDestroy unregisters it on every path,
        // including the early finish below.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

        // Any exception while reading the intent is logged and treated like invalid data, so the
        // activity finishes without inflating its layout.
        boolean isValidateData = false;

        try {
            isValidateData = initIntentData();
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "checkIntentAndInitData BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "checkIntentAndInitData Exception:" + e.getClass());
        }

        if (!isValidateData) {
            ScreenshotUtils.finishActivitySafely(this);
            return;
        }

        // Both pairs come from the same dimension; they must be set before initDrawRect below
        // reads bottomBarHeight.
        bottomBarHeight = getResources().getDimensionPixelOffset(R.dimen.bottom_tool_bar_height);
        bottomToolBarHeight = getResources().getDimensionPixelOffset(R.dimen.bottom_tool_bar_height);
        topButtonHotAreaHeight = getResources().getDimensionPixelOffset(R.dimen.top_button_hot_area_height);
        topHotAreaHeight = getResources().getDimensionPixelOffset(R.dimen.top_button_hot_area_height);

        permissionAlert = new PermissionAlertDialog(this);
        prefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        Configuration config = getResources().getConfiguration();
        mScreenLayoutSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        ScreenshotLog.info(TAG, "screenLayout:" + config.screenLayout + " mScreenLayoutSize:" + mScreenLayoutSize);

        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Saved orientation and rotation are what onWindowFocusChanged later reads to lock the
        // activity's orientation.
        SharedPreferences.Editor editor = prefs.edit();
        if (isLandscape) {
            editor.putBoolean("orientation", true);
        } else {
            editor.putBoolean("orientation", false);
        }
        editor.putInt("rotation_angle", DisplayUtils.getDisplayRotation(this));
        editor.apply();

        // Color-space conversion runs only when the source package name contains the gallery
        // package name.
        if (packageName != null) {
            final boolean isTransformColor = !TextUtils.isEmpty(packageName)
                && packageName.contains(SmartShotCompat.getGalleryPackageName(this)) ? true : false;
            if (isTransformColor) {
                ScreenshotLog.info(TAG, " current image needs transform color spaces, packageName:"
                    + packageName);
            }
            if (isTransformColor) {
                // When the display engine lists "transformColorspace" among its supported
                // commands, the bitmap is copied to a mutable ARGB_8888 bitmap, the original is
                // recycled, and the copy is converted in place, since the same bitmap is passed as
                // both input and output. In every other branch the input bitmap is kept.
                Bitmap inBitmap = this.screenshotBitmap;
                if (inBitmap == null) {
                    ScreenshotLog.error(TAG, " transformColorSpace inBitmap invalid.");
                } else {
                    Bitmap outBitmap = null;
                    try {
                        DisplayEngineInterface displayEngine = new DisplayEngineInterface();
                        Object supportedCmd = displayEngine.imageProcess("getSupportCmd", new HashMap());
                        if (supportedCmd == null) {
                            ScreenshotLog.error(TAG, "  transformColorSpace supportedCmd null invalid.");
                            outBitmap = inBitmap;
                        } else {
                            if (supportedCmd instanceof List) {
                                boolean isSupported = ((List) supportedCmd)
                                    .contains("transformColorspace");
                                if (isSupported) {
                                    outBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                    inBitmap.recycle();
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put("inBitmap", outBitmap);
                                    map.put("outBitmap", outBitmap);
                                    displayEngine.imageProcess("transformColorspace", map);
                                } else {
                                    ScreenshotLog.error(TAG, " transformColorSpace "
                                        + "transformColorspace isSupported:" + isSupported);
                                    outBitmap = inBitmap;
                                }
                            } else {
                                ScreenshotLog.error(TAG, "  transformColorSpace supportedCmd "
                                    + "get failed invalid.");
                                outBitmap = inBitmap;
                            }
                        }
                    } catch (ClassCastException e2) {
                        ScreenshotLog.error(TAG, "supportedCmds Cast failed.");
                    } catch (UnsupportedOperationException e2) {
                        ScreenshotLog.error(TAG, "display engine throws UnsupportedOperationException");
                    } catch (IllegalArgumentException e2) {
                        ScreenshotLog.error(TAG, "inBitmap.copy throws "
                            + "IllegalArgumentException");
                    } catch (Exception e2) {
                        ScreenshotLog.error(TAG, "display engine process failed.");
                    }
                    // After an exception outBitmap may still be null, in which case the input
                    // bitmap reference is kept.
                    this.screenshotBitmap = outBitmap != null ? outBitmap : inBitmap;
                }
            }
        }

        // Rotation happens before initDrawRect because the draw rectangle is computed from the
        // bitmap's final width and height.
        Bitmap originalBitmap = updateBitmapForRotation(this.screenshotBitmap);
        this.screenshotBitmap = originalBitmap;

        initDrawRect(originalBitmap);

        // The model is seeded only when a bitmap exists; its scroll values are the draw
        // rectangle's size in pixels, truncated to int.
        if ((originalBitmap != null) && (this.cropRect != null)) {
            if (packageName != null) {
                SmartShotModel.setFileNameSuffix(packageName);
            }
            SmartShotModel.initialize(this);
            SmartShotModel.setScreenshotBitmap(originalBitmap);
            SmartShotModel.setScrollX((int) this.cropRect.width());
            SmartShotModel.setScrollY((int) this.cropRect.height());
        }

        setContentView(R.layout.crop_activity_main);

        cropView = (CropView) findViewById(R.id.background_image);
        overView = (OverView) findViewById(R.id.back_ground);
        cropView.setOverView(overView);

        normalHotArea = findViewById(R.id.id_hot_area_normal);
        squareHotArea = findViewById(R.id.id_hot_area_square);
        circularHotArea = findViewById(R.id.id_hot_area_circular);
        heartHotArea = findViewById(R.id.id_hot_area_heart);
        editHotArea = findViewById(R.id.id_hot_area_edit);
        backHotArea = findViewById(R.id.id_hot_area_back);
        shareHotArea = findViewById(R.id.id_hot_area_share);
        saveHotArea = findViewById(R.id.id_hot_area_save);

        normalShapeView = (ImageView) findViewById(R.id.id_shape_normal_view);
        squareShapeView = (ImageView) findViewById(R.id.id_shape_square_view);
        circularShapeView = (ImageView) findViewById(R.id.id_shape_circular_view);
        heartShapeView = (ImageView) findViewById(R.id.id_shape_heart_view);
        editShapeView = (ImageView) findViewById(R.id.id_shape_edit_view);
        backShapeView = (ImageView) findViewById(R.id.id_shape_back_view);
        shareShapeView = (ImageView) findViewById(R.id.id_shape_share_view);
        saveShapeView = (ImageView) findViewById(R.id.id_shape_save_view);

        normalText = (TextView) findViewById(R.id.id_shape_normal_text);
        squareText = (TextView) findViewById(R.id.id_shape_square_text);
        circularText = (TextView) findViewById(R.id.id_shape_circular_text);
        heartText = (TextView) findViewById(R.id.id_shape_heart_text);
        shareText = (TextView) findViewById(R.id.id_shape_share_text);
        topBar = findViewById(R.id.top_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        layoutRoot = findViewById(R.id.crop_activity_layout);

        // In OOBE mode edit and share are dimmed here, their clicks are ignored in editClicked and
        // shareClicked, and setHotAreaPressed gives them no pressed background.
        if (DisplayUtils.isOobeMode(this)) {
            if (editShapeView != null) {
                editShapeView.getBackground().setAlpha(DISABLED_BUTTON_ALPHA);
            }

            if (shareShapeView != null) {
                shareShapeView.getBackground().setAlpha(DISABLED_BUTTON_ALPHA);
            }

            if (shareText != null) {
                shareText.setTextColor(shareText.getTextColors().withAlpha(DISABLED_BUTTON_ALPHA));
            }
        }
        // Must run after layoutRoot, topBar and bottomBar are found, since it pads them when the
        // display has a cutout.
        updateLayoutPadding();
        if (normalHotArea != null) {
            normalHotArea.setOnClickListener(clickListener);
            normalHotArea.setOnTouchListener(touchListener);
        }

        if (squareHotArea != null) {
            squareHotArea.setOnClickListener(clickListener);
            squareHotArea.setOnTouchListener(touchListener);
        }

        if (circularHotArea != null) {
            circularHotArea.setOnClickListener(clickListener);
            circularHotArea.setOnTouchListener(touchListener);
        }

        if (heartHotArea != null) {
            heartHotArea.setOnClickListener(clickListener);
            heartHotArea.setOnTouchListener(touchListener);
        }

        if (editHotArea != null) {
            editHotArea.setOnClickListener(clickListener);
            editHotArea.setOnTouchListener(touchListener);
        }

        if (backHotArea != null) {
            backHotArea.setOnClickListener(clickListener);
            backHotArea.setOnTouchListener(touchListener);
        }

        if (shareHotArea != null) {
            shareHotArea.setOnClickListener(clickListener);
            shareHotArea.setOnTouchListener(touchListener);
        }

        if (saveHotArea != null) {
            saveHotArea.setOnClickListener(clickListener);
            saveHotArea.setOnTouchListener(touchListener);
        }

        // Save, edit and share are disabled while the controller reports custom mode and
        // re-evaluated from setTouchIntercept.
        updateButtonsEnabled();
        // 交互 初始化CropView参数数据 交由Model处理
        ScreenshotLog.info(TAG, "initCropViewParam mIsCustomMode = false");
        // Only gesture launches carry a path. The path is smoothed and closed, its bounds
        // computed, and the bounds scaled from real display pixels into the draw rectangle's size.
        // For example, with a display 1080 wide and a draw rectangle 810 wide, a bound left of 540
        // becomes 405. The path itself is passed on unscaled.
        if (!model.isCustomActive() && gesturePath != null) {
            gesturePath = PathHelper.smoothPath(gesturePath);
            gesturePath = PathHelper.addClosingCurve(gesturePath);
            RectF oval = new RectF();
            if (gesturePath != null) {
                gesturePath.computeBounds(oval, true);
                Point wSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(wSize);
                if ((wSize.x > DEFAULT_INT && wSize.y > DEFAULT_INT)) {
                    oval.left = cropRect.width() * oval.left / wSize.x;
                    oval.right = cropRect.width() * oval.right / wSize.x;
                    oval.top = cropRect.height() * oval.top / wSize.y;
                    oval.bottom = cropRect.height() * oval.bottom / wSize.y;
                }
            }
            cropView.setFreePath(gesturePath);
            cropView.setOvalCropRect(oval);
            ScreenshotLog.info(TAG, "Freeform Croped, knuckles partial screenshot");

            model.setCustomPath(gesturePath, oval);
        }

        // Restores the mode saved in onPause; with nothing saved the ordinal falls back to
        // DEFAULT_MODE_INDEX.
        CropMode mode = CropMode.values()[prefs.getInt(CROP_MODE_TAG, DEFAULT_MODE_INDEX)];
        setCropMode(mode);

        // An empty string is reported when no package name was received.
        String pkgName = packageName;
        try {
            JSONObject json = new JSONObject();
            json.put("PACKAGE_NAME", TextUtils.isEmpty(pkgName) ? "" : pkgName);
            ScreenshotUtils.reportEventWithMessage(this, BIGDATA_CROP_SUCCESS, json.toString());
        } catch (JSONException jsonException) {
            ScreenshotLog.error("BigDataReport", "reportCropSuccess invalid json !");
        }

        // Any mode other than the first three falls through to the cordiform label.
        String cropModeConstant;
        if (mode == CropMode.REGULAR) {
            cropModeConstant = BIGDATA_MODE_REGULAR;
        } else if (mode == CropMode.FREE) {
            cropModeConstant = BIGDATA_MODE_FREE;
        } else if (mode == CropMode.CIRCLE) {
            cropModeConstant = BIGDATA_MODE_CIRCLE;
        } else {
            cropModeConstant = BIGDATA_MODE_CORDIFORM;
        }

        ScreenshotUtils.reportCurrentCropMode(this, cropModeConstant);

        if (this.overView != null) {
            this.overView.setOnTouchListener(new CropListener(cropView, this));
        }

        // decorView must be assigned before hideSystemUi, which dereferences it.
        decorView = getWindow().getDecorView();
        hideSystemUi();

        decorView.setOnSystemUiVisibilityChangeListener(new CropSystemUiListener(this));

        if (DisplayUtils.shouldUseRotatedNavBar(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.app_bar_background));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black_256_alpha));
        }

        // The second argument is the receiver permission, so only receivers holding it get the
        // close-system-dialogs broadcast; failures are logged and ignored.
        try {
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), "android.intent.action.CALL");
        } catch (IllegalStateException e2) {
            ScreenshotLog.error(TAG, "hideNotificationDrawer sendBroadcast IllegalStateException:"
                + e2.getClass());
        } catch (SecurityException e2) {
            ScreenshotLog.error(TAG, "hideNotificationDrawer sendBroadcast SecurityException:"
                + e2.getClass());
        } catch (Exception e2) {
            ScreenshotLog.error(TAG, "hideNotificationDrawer sendBroadcast Exception:"
                + e2.getClass());
        }

        // Counts live instances in the shared model; onDestroy decrements it and clears the shared
        // bitmap when it reaches zero.
        SmartShotModel.setInstanceCount(SmartShotModel.getInstanceCount() + 1);
        instanceCounted = true;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

        // collapse the status bar panels through reflection
        try {
            // The status bar service is reached by name and collapsePanels invoked by reflection;
            // each reflective failure is only logged.
            Object statusBarService = getSystemService("statusbar");
            if (statusBarService != null) {
                statusBarService.getClass().getMethod("collapsePanels").invoke(statusBarService);
            }
        } catch (ExceptionInInitializerError e2) {
            ScreenshotLog.error("CompatUtils_Smart", "ExceptionInInitializerError in collapseStatusBar");
        } catch (InvocationTargetException e2) {
            ScreenshotLog.error("CompatUtils_Smart", "InvocationTargetException in collapseStatusBar");
        } catch (IllegalArgumentException e2) {
            ScreenshotLog.error("CompatUtils_Smart", "IllegalArgumentException in collapseStatusBar");
        } catch (IllegalAccessException e2) {
            ScreenshotLog.error("CompatUtils_Smart", "IllegalAccessException in collapseStatusBar");
        } catch (NoSuchMethodException e2) {
            ScreenshotLog.error("CompatUtils_Smart", "NoSuchMethodException in collapseStatusBar");
        } catch (SecurityException e2) {
            ScreenshotLog.error("CompatUtils_Smart", "SecurityException in collapseStatusBar");
        }

        mCurrentRotation = DisplayUtils.getDisplayRotation(this);

        // The pre-draw listeners are attached to the bars found during layout inflation, and the
        // model's vertical offset is set to the top hot-area height for the controller's
        // coordinate mapping.
        contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this));

        bottomBar.getViewTreeObserver().addOnPreDrawListener(new CropTopPreDrawListener(this));

        topBar.getViewTreeObserver().addOnPreDrawListener(new CropBottomPreDrawListener(this));
        model.setOffsetY(topButtonHotAreaHeight);
    }

    /**
     * Releases the decision-service binding, decrements the shared instance count when this
     * instance counted itself, and clears the shared bitmap once no instance remains. It also
     * unregisters the screen-off receiver, dismisses any permission alert, recycles this
     * instance's bitmap and detaches from the controller.
     */
    @Override
    protected void onDestroy() {
        // The decision-service binding made in onResume is released before the rest of the teardown.
        DecisionService.unbindDecisionService(this);
        super.onDestroy();
        if (instanceCounted) {
            SmartShotModel.setInstanceCount(SmartShotModel.getInstanceCount() - 1);
        }
        if (SmartShotModel.getInstanceCount() == 0) {
            SmartShotModel.setScreenshotBitmap(null);
        }
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (permissionAlert != null) {
            permissionAlert.dismissPermissionAlert();
        }
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
            screenshotBitmap = null;
        }
        model.removeListener(this);
    }

    /**
     * Dispatches a hot-area click for the given view id. The four shape buttons change the crop
     * mode, announce the shape, report the mode change and return without a click event. The four
     * action buttons run their handler, announce, and fall through to reportEvent with their click
     * id. Clicks while finishing or not resumed are dropped.
     */
    static void onHotAreaClick(CropActivity cropActivity, int id) {
        if (cropActivity.isFinishing() || !cropActivity.resumed) {
            ScreenshotLog.info(TAG, "Activity is finish or not resumed, skiped buttom click event");
            return;
        }
        int actionId;
        switch (id) {
            case R.id.id_hot_area_normal:
                cropActivity.setCropMode(CropMode.FREE);
                cropActivity.normalShapeView.announceForAccessibility(
                    cropActivity.getResources().getString(R.string.global_screenshot_free_form));
                ScreenshotUtils.reportChangeCropMode(cropActivity, BIGDATA_MODE_FREE);
                return;
            case R.id.id_hot_area_square:
                cropActivity.setCropMode(CropMode.REGULAR);
                cropActivity.squareShapeView.announceForAccessibility(
                    cropActivity.getResources().getString(R.string.global_screenshot_rectangle));
                ScreenshotUtils.reportChangeCropMode(cropActivity, BIGDATA_MODE_REGULAR);
                return;
            case R.id.id_hot_area_circular:
                cropActivity.setCropMode(CropMode.CIRCLE);
                cropActivity.circularShapeView.announceForAccessibility(
                    cropActivity.getResources().getString(R.string.global_screenshot_oval));
                ScreenshotUtils.reportChangeCropMode(cropActivity, BIGDATA_MODE_CIRCLE);
                return;
            case R.id.id_hot_area_heart:
                cropActivity.setCropMode(CropMode.CORDIFORM);
                cropActivity.heartShapeView.announceForAccessibility(
                    cropActivity.getResources().getString(R.string.global_screenshot_heart));
                ScreenshotUtils.reportChangeCropMode(cropActivity, BIGDATA_MODE_CORDIFORM);
                return;
            case R.id.id_hot_area_back:
                cropActivity.rejectClicked(null);
                cropActivity.backShapeView.announceForAccessibility(
                    cropActivity.getResources().getString(R.string.button_cropview_cancle));
                actionId = CLICK_CANCEL_ACTION;
                break;
            case R.id.id_hot_area_save:
                cropActivity.acceptClicked(null);
                cropActivity.announceForAccessibility(cropActivity.saveShapeView,
                    R.string.button_cropview_save);
                actionId = CLICK_SAVE_ACTION;
                break;
            case R.id.id_hot_area_share:
                cropActivity.shareClicked(null);
                cropActivity.announceForAccessibility(cropActivity.shareShapeView,
                    R.string.button_cropview_share);
                actionId = CLICK_SHARE_ACTION;
                break;
            case R.id.id_hot_area_edit:
                cropActivity.editClicked(null);
                cropActivity.announceForAccessibility(cropActivity.editShapeView,
                    R.string.button_cropview_edit);
                actionId = CLICK_EDIT_ACTION;
                break;
            default:
                return;
        }
        ScreenshotUtils.reportEvent(cropActivity, actionId);
    }

    /**
     * Shows the pressed background only when pressed and the view is not share or edit in OOBE
     * mode; for example, pressing share in OOBE clears the background just as releasing any button
     * does.
     */
    static void setHotAreaPressed(CropActivity cropActivity, View view, boolean isPressed) {
        if (isPressed && (!DisplayUtils.isOobeMode(cropActivity)
            || (view.getId() != R.id.id_hot_area_share && view.getId() != R.id.id_hot_area_edit))) {
            view.setBackground(cropActivity.getResources().getDrawable(R.drawable.bottom_hot_area_pressed));

        } else {
            view.setBackground(null);
        }
    }

    /**
     * In portrait rotations the horizontal offset is zeroed, the bottom bar's height is restored
     * to bottomBarHeight and the draw rectangle recomputed. In landscape the offset is the bottom
     * bar's width under a right-to-left locale and 0 otherwise, and the draw rectangle is left as
     * it is.
     */
    static void updateBottomBarOffset(CropActivity cropActivity) {
        int rotation = DisplayUtils.getDisplayRotation(cropActivity);
        if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270) {
            cropActivity.model.setOffsetX(0.0f);
            ViewGroup.LayoutParams layoutParams = cropActivity.bottomBar.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                params.height = cropActivity.bottomBarHeight;
                cropActivity.bottomBar.setLayoutParams(params);
            }
            cropActivity.refreshDrawRect();
        } else {
            // in right-to-left layouts the bottom bar sits on the left side
            boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
            cropActivity.model.setOffsetX(isRtl ? cropActivity.bottomBar.getWidth() : 0.0f);
        }
    }

    /**
     * Recomputes the draw rectangle, reseeds the shared model and reloads the crop view's bitmaps,
     * then rescales the existing crop so it covers the same part of the image. For example, when
     * the draw width grows from 800 to 1000, a crop left edge at 200 moves to 250; results are
     * truncated to int. With no previous crop or an empty old rectangle the crop is not rescaled.
     */
    final void refreshDrawRect() {
        if (cropRect != null && cropView != null && screenshotBitmap != null) {
            RectF oldRect = new RectF(cropRect);
            Rect currentCrop = cropView.getCropRect();
            initDrawRect(screenshotBitmap);
            SmartShotModel.initialize(this);
            SmartShotModel.setScreenshotBitmap(screenshotBitmap);
            SmartShotModel.setScrollX((int) cropRect.width());
            SmartShotModel.setScrollY((int) cropRect.height());
            cropView.reloadCropBitmaps();
            if (currentCrop != null && oldRect.width() > 0.0f && oldRect.height() > 0.0f) {
                // keep the crop area proportional to the new draw rect
                int left = (int) (cropRect.width() * currentCrop.left / oldRect.width());
                int right = (int) (cropRect.width() * currentCrop.right / oldRect.width());
                int top = (int) (cropRect.height() * currentCrop.top / oldRect.height());
                int bottom = (int) (cropRect.height() * currentCrop.bottom / oldRect.height());
                cropView.setCropRect(new Rect(left, top, right, bottom), false);
            }
            updateLayoutPadding();
        }
    }

    /**
     * Returns true when the intent carries a usable screenshot. The controller is reset first so
     * the custom status reflects only this intent. A gesture launch needs both extras; otherwise
     * the custom bitmap extra alone marks a custom launch. A missing package name or gesture path
     * does not fail validation.
     */
    private boolean initIntentData() {
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            ScreenshotLog.error(TAG, "launchIntent is null");
            return false;
        }
        model.reset();
        boolean isValidateData = false;
        try {
            isValidateData = launchIntent.hasExtra(SCREENSHOT_BITMAP_EXTRA)
                && launchIntent.hasExtra(SCREENSHOT_GESTURE_EXTRA);

            if (!isValidateData) {
                isValidateData = launchIntent.hasExtra(CUSTOM_BITMAP_EXTRA);
                model.setCustomStatus(isValidateData);
            }
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "initIntentData, checkBitmapExtra catch BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "initIntentData, checkBitmapExtra catch " + e.getClass());
        }

        if (!isValidateData) {
            ScreenshotLog.error(TAG, " smartShot launched without proper intents, finishing!");
            return false;
        }

        // Releases any bitmap from an earlier load before replacing it.
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
        }
        screenshotBitmap = getScreenshot(launchIntent);

        if (screenshotBitmap == null || screenshotBitmap.isRecycled()) {
            ScreenshotLog.error(TAG, "get the screenshot error ,screenshot is"
                + " null or recycled, finishing...");
            return false;
        } else {
            ScreenshotLog.info(TAG, "get the screenshot bitmap success, width:"
                + screenshotBitmap.getWidth() + " height:" + screenshotBitmap.getHeight()
                + " isCustom:" + model.isCustomActive());
        }

        // The package-name key depends on whether this is a custom launch; any failure leaves
        // packageName null.
        try {
            packageName = launchIntent.getStringExtra(model.isCustomActive() ? CUSTOM_NAME_EXTRA
                : PACKAGENAME_EXTRA);
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "initIntentData, get PACKAGENAME_EXTRA catch BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "initIntentData, get PACKAGENAME_EXTRA catch " + e.getClass());
        } catch (Throwable e) {
            ScreenshotLog.error(TAG, "initIntentData throwable ");
        } finally {
            ScreenshotLog.info(TAG, "current package name is: " + packageName);
        }
        gesturePath = getGesturePath(launchIntent);

        return true;
    }

    /**
     * Gesture launches carry the bitmap as a parcelable extra; custom launches carry a binder,
     * wrapped with ScreenshotBitmapStub.asInterface, from which the bitmap is requested. Every
     * failure is logged and yields null, which initIntentData treats as invalid.
     */
    private Bitmap getScreenshot(Intent launchIntent) {
        Bitmap screenshot = null;
        try {
            if (!model.isCustomActive()) {
                screenshot = (Bitmap) launchIntent.getParcelableExtra(SCREENSHOT_BITMAP_EXTRA);
            } else {
                Bundle extras = launchIntent.getExtras();
                if (extras == null) {
                    ScreenshotLog.error(TAG, "getScreenshot with null bundle");
                    return null;
                }
                // in custom mode the bitmap is fetched through a binder
                Object binder = extras.get(CUSTOM_BITMAP_EXTRA);
                if (binder instanceof IBinder) {
                    ScreenshotInterface bitmapService = ScreenshotBitmapStub.asInterface((IBinder) binder);
                    try {
                        screenshot = bitmapService.getScreenshotBitmap();
                    } catch (RemoteException e) {
                        ScreenshotLog.error(TAG, "getScreenshot, getBitmap catch RemoteException");
                    } catch (Exception e) {
                        ScreenshotLog.error(TAG, "getScreenshot, getBitmap catch " + e.getClass());
                    }
                } else {
                    ScreenshotLog.error(TAG, "getScreenshot, object not instanceof IBinder");
                }
            }
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "getScreenshot catch BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "getScreenshot catch " + e.getClass());
        } catch (Throwable e) {
            ScreenshotLog.error(TAG, "getScreenshot throwable ");
        }
        return screenshot;
    }

    /**
     * Returns the debug path when that extra exists, otherwise the path of the gesture extra when
     * it is a Gesture, otherwise null; read failures also yield null.
     */
    private Path getGesturePath(Intent launchIntent) {
        Path path = null;
        try {
            if (launchIntent.hasExtra(DEBUG_PATH_EXTRA)) {
                path = DebugPathLoader.readDebugPath(launchIntent.getStringExtra(DEBUG_PATH_EXTRA));
            } else {
                Gesture gesture;
                if (launchIntent.getParcelableExtra(SCREENSHOT_GESTURE_EXTRA) instanceof Gesture) {
                    gesture = (Gesture) launchIntent.getParcelableExtra(SCREENSHOT_GESTURE_EXTRA);
                } else {
                    gesture = null;
                }
                if (gesture != null) {
                    path = gesture.toPath();
                }
            }
        } catch (BadParcelableException e) {
            ScreenshotLog.error(TAG, "getGesturePath catch BadParcelableException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "getGesturePath catch " + e.getClass());
        } catch (Throwable e) {
            ScreenshotLog.error(TAG, "getGesturePath throwable ");
        }
        return path;
    }

    /**
     * Rotates gesture-launch screenshots by the negative of the display rotation so the image
     * matches the current orientation. For example, ROTATION_90 rotates by -90 degrees, swapping
     * the bitmap's width and height. Custom launches and ROTATION_0 return the input unchanged, as
     * does a missing window manager.
     */
    private Bitmap updateBitmapForRotation(Bitmap originalBitmap) {
        // get display rotate angle.
        Bitmap bitmapResult = originalBitmap;
        WindowManager wm = getSystemService(WindowManager.class);
        if (wm == null) {
            ScreenshotLog.info(TAG, "WindowManager is null");
            return bitmapResult;
        }
        int rotation = wm.getDefaultDisplay().getRotation();

        ScreenshotLog.info(TAG, "updateBitmapForRotation orientation : " + rotation);
        if (rotation != Surface.ROTATION_0 && !model.isCustomActive()) {
            int degree = 0;
            switch (rotation) {
                case Surface.ROTATION_90:
                    degree = -90;
                    break;
                case Surface.ROTATION_180:
                    degree = -180;
                    break;
                case Surface.ROTATION_270:
                    degree = -270;
                    break;
                case Surface.ROTATION_0:
                default:
                    break;
            }
            if (bitmapResult != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(degree);
                bitmapResult = Bitmap.createBitmap(bitmapResult, 0, 0,
                    bitmapResult.getWidth(), bitmapResult.getHeight(), matrix, false);
            }
        }
        return bitmapResult;
    }

    /**
     * Passes the mode to the crop view, first resets all four shape icons to their inactive tinted
     * drawables and primary text color, then swaps in the activated icon and accent colors for the
     * chosen mode. Selection state follows the same pattern, except that any mode not matched,
     * including REGULAR, selects the square hot area.
     */
    private void setCropMode(CropMode mode) {
        cropView.setCropMode(mode);
        final int textColor = DisplayUtils.resolveThemeColor(this, android.R.attr.textColorPrimary);
        final int normal = DisplayUtils.resolveThemeColor(this, android.R.attr.colorPrimary);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_public_free_form);
        if (drawable != null) {
            drawable.setTint(normal);
        }
        normalShapeView.setBackground(drawable);
        normalText.setTextColor(textColor);

        drawable = getResources().getDrawable(R.drawable.ic_public_rectangle);
        if (drawable != null) {
            drawable.setTint(normal);
        }
        squareShapeView.setBackground(drawable);
        squareText.setTextColor(textColor);

        drawable = getResources().getDrawable(R.drawable.ic_public_oval);
        if (drawable != null) {
            drawable.setTint(normal);
        }
        circularShapeView.setBackground(drawable);
        circularText.setTextColor(textColor);

        drawable = getResources().getDrawable(R.drawable.ic_public_heart);
        if (drawable != null) {
            drawable.setTint(normal);
        }
        heartShapeView.setBackground(drawable);
        heartText.setTextColor(textColor);
        int colorPrimarySelected = DisplayUtils.resolveColorWithFixedTheme(this, 33620227);
        int colorAccentSelected = DisplayUtils.resolveColorWithFixedTheme(this, 33620239);

        if (mode == CropMode.FREE) {
            Drawable freeForm = getResources().getDrawable(R.drawable.ic_public_free_form_activated);
            if (freeForm != null) {
                freeForm.setTint(colorAccentSelected);
            }
            normalShapeView.setBackground(freeForm);
            normalText.setTextColor(colorPrimarySelected);
        } else if (mode == CropMode.REGULAR) {
            Drawable rectangle = getResources().getDrawable(R.drawable.ic_public_rectangle_activated);
            if (rectangle != null) {
                rectangle.setTint(colorAccentSelected);
            }
            squareShapeView.setBackground(rectangle);
            squareText.setTextColor(colorPrimarySelected);
        } else if (mode == CropMode.CIRCLE) {
            Drawable circle = getResources().getDrawable(R.drawable.ic_public_oval_activated);
            if (circle != null) {
                circle.setTint(colorAccentSelected);
            }
            circularShapeView.setBackground(circle);
            circularText.setTextColor(colorPrimarySelected);
        } else if (mode == CropMode.CORDIFORM) {
            Drawable heart = getResources().getDrawable(R.drawable.ic_public_heart_activated);
            if (heart != null) {
                heart.setTint(colorAccentSelected);
            }
            heartShapeView.setBackground(heart);
            heartText.setTextColor(colorPrimarySelected);
        } else {
            ScreenshotLog.info(TAG, " crop mode set error, current mode:" + mode);
        }
        normalHotArea.setSelected(false);
        squareHotArea.setSelected(false);
        circularHotArea.setSelected(false);
        heartHotArea.setSelected(false);
        normalHotArea.setActivated(false);
        squareHotArea.setActivated(false);
        circularHotArea.setActivated(false);
        heartHotArea.setActivated(false);
        if (mode == CropMode.FREE) {
            normalHotArea.setSelected(true);
            normalHotArea.setActivated(true);
        } else if (mode == CropMode.CIRCLE) {
            circularHotArea.setSelected(true);
            circularHotArea.setActivated(true);
        } else if (mode == CropMode.CORDIFORM) {
            heartHotArea.setSelected(true);
            heartHotArea.setActivated(true);
        } else {
            squareHotArea.setSelected(true);
            squareHotArea.setActivated(true);
        }
    }

    /**
     * Save, edit and share are enabled exactly when the controller is not in custom mode.
     */
    private void updateButtonsEnabled() {
        boolean enabled = !model.isCustomActive();

        setViewEnabled(saveHotArea, enabled);
        setViewEnabled(editHotArea, enabled);
        setViewEnabled(shareHotArea, enabled);
    }

    /**
     * Announces only when storage permission is granted, which matches when the action buttons
     * actually proceed instead of requesting permission.
     */
    private void announceForAccessibility(ImageView imageView, int resId) {
        if (SmartShotCompat.isStoragePermissionGranted(getApplicationContext()) && imageView != null) {
            imageView.announceForAccessibility(getResources().getString(resId));
        }
    }

    /**
     * Disabled views are also drawn at DISABLED_ALPHA so their state is visible.
     */
    private void setViewEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1.0f : DISABLED_ALPHA);
        }
    }

    /**
     * Fills cropRect by fitting the bitmap into the space left after bars, paddings, cutout and
     * insets, keeping its aspect ratio, then updates the controller's screen-to-image mapping. An
     * invalid bitmap leaves cropRect unchanged, but the mapping update still runs.
     */
    private void initDrawRect(Bitmap backgroundImage) {
        int rotation = DisplayUtils.getDisplayRotation(this);
        // Portrait: the available height is the bitmap height minus action bar, paddings, bottom
        // bar, status bar when there is a cutout, and navigation bar when the rotated bar is used
        // and shown. Width follows the aspect ratio and the rectangle is centered horizontally.
        // For example, with a 1080 by 2340 bitmap and 540 pixels removed, the height is 1800, the
        // width 1080 times 1800 over 2340, about 830.8, and the left edge about 124.6 on a
        // 1080-wide display.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            float screenWidth;
            float screenHeight;
            float offsetPaddingTop = 0.0f;

            if (backgroundImage == null || backgroundImage.isRecycled() || backgroundImage.getHeight() <= 0) {
                ScreenshotLog.info(TAG, "initDrawRectPort : backgroundImage is invalid");
            } else {
                screenHeight = backgroundImage.getHeight()
                    - getResources().getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_top)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_bottom) - bottomBarHeight;
                int curRotation = DisplayUtils.getDisplayRotation(this);
                if (curRotation == Surface.ROTATION_0 || curRotation == Surface.ROTATION_180) {
                    if (DisplayUtils.hasDisplayCutout(this)) {
                        offsetPaddingTop = DisplayUtils.getStatusBarHeight(this);
                    }
                }

                screenHeight = screenHeight - offsetPaddingTop;

                if (DisplayUtils.shouldUseRotatedNavBar(this)) {
                    if (DisplayUtils.isNavigationBarShown(this)) {
                        screenHeight = screenHeight - DisplayUtils.getNavigationBarHeight(this);
                    }
                }

                screenWidth = backgroundImage.getWidth() * screenHeight / backgroundImage.getHeight();

                Point realSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(realSize);

                cropRect.left = (realSize.x - screenWidth) * 0.5f;
                cropRect.top = getResources().getDimensionPixelOffset(R.dimen.top_action_bar_height)
                    + offsetPaddingTop
                    + getResources().getDimensionPixelOffset(R.dimen.background_padding_top);
                cropRect.right = cropRect.left + screenWidth;
                cropRect.bottom = cropRect.top + screenHeight;
            }
        } else {  // landscape
            float screenWidth;
            float screenHeight;
            float displayPaddingHor;

            int offsetPaddingHor = 0;

            if (backgroundImage == null || backgroundImage.isRecycled() || backgroundImage.getWidth() == 0
                || backgroundImage.getHeight() == 0) {
                ScreenshotLog.info(TAG, "initDrawRectLand : backgroundImage is invalid");
            } else {
                // Landscape: the horizontal safe insets are subtracted from the available height,
                // while the available width loses the cutout offset, the two top corner insets,
                // the right toolbar and the paddings.
                Rect displayPadding = ExtDisplaySizeUtilEx.getDisplaySafeInsets();

                screenHeight = backgroundImage.getHeight();

                displayPaddingHor = displayPadding.left + displayPadding.right;

                screenHeight = screenHeight - displayPaddingHor - getResources().getDimensionPixelOffset(
                    R.dimen.top_action_bar_height)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_top)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_bottom);
                screenWidth = backgroundImage.getWidth();

                if (DisplayUtils.hasDisplayCutout(this)) {
                    offsetPaddingHor = DisplayUtils.getStatusBarHeight(this);
                }
                screenWidth = screenWidth - offsetPaddingHor - getCornerInset(CornerType.LEFT_TOP)
                    - getCornerInset(CornerType.RIGHT_TOP) - getResources().getDimensionPixelOffset(
                    R.dimen.right_toolbar_width)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_left)
                    - getResources().getDimensionPixelOffset(R.dimen.background_padding_right);

                // A shown navigation bar is taken from the height when the rotated bar is used and
                // from the width otherwise.
                int navigationBarHeight = 0;
                if (DisplayUtils.isNavigationBarShown(this)) {
                    navigationBarHeight = DisplayUtils.getNavigationBarHeight(this);
                    if (DisplayUtils.shouldUseRotatedNavBar(this)) {
                        screenHeight = screenHeight - navigationBarHeight;
                    } else {
                        screenWidth = screenWidth - navigationBarHeight;
                    }
                }

                Point realSize = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(realSize);

                // If the available box is relatively taller than the bitmap, width limits the fit:
                // height is rescaled and the rectangle centered vertically. Otherwise height
                // limits it and the rectangle is centered in the space left of the toolbar and
                // navigation bar. For example, a 2340 by 1080 bitmap in an 1800 by 900 box gives
                // 0.5 against about 0.46, so the height becomes about 830.8.
                if (backgroundImage.getHeight() > 0 && backgroundImage.getWidth() > 0
                    && screenHeight > 0 && screenWidth > 0) {
                    if ((screenHeight / screenWidth) > (backgroundImage.getHeight()
                        / (float) backgroundImage.getWidth())) {
                        screenHeight = backgroundImage.getHeight() * screenWidth / backgroundImage.getWidth();
                        cropRect.left = getResources().getDimensionPixelOffset(R.dimen.background_padding_left)
                            + offsetPaddingHor;
                        cropRect.top = (realSize.y
                            + getResources().getDimensionPixelOffset(R.dimen.top_action_bar_height)
                            - screenHeight) * 0.5f;
                    } else {
                        screenWidth = backgroundImage.getWidth() * screenHeight / backgroundImage.getHeight();
                        cropRect.left = ((realSize.x - navigationBarHeight + offsetPaddingHor
                            - getResources().getDimensionPixelOffset(R.dimen.right_toolbar_width)
                            - screenWidth)) * 0.5f;
                        cropRect.top = getResources().getDimensionPixelOffset(R.dimen.top_action_bar_height)
                            + getResources().getDimensionPixelOffset(R.dimen.background_padding_top);
                    }
                    cropRect.right = cropRect.left + screenWidth;
                    cropRect.bottom = cropRect.top + screenHeight;
                }
            }
        }
        model.updateScreenToImage(cropRect, this.screenshotBitmap);
    }

    /**
     * Ignores the flag and re-evaluates the action buttons from the controller's custom status.
     */
    @Override
    public void setTouchIntercept(boolean intercept) {
        updateButtonsEnabled();
    }

    @Override
    public void setOverlayVisible(boolean isMenuVisible) {
    }

    /**
     * Sets exactly these three flags, replacing any others; it also runs whenever the window
     * regains focus.
     */
    final void hideSystemUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Starts a finish task only when none exists or the last one has finished, so a second save,
     * share or edit tap while one is pending or running is logged and dropped.
     */
    private void startFinishTask(int action, Rect rect, Path path) {
        synchronized (LOCK) {
            if (finishTask == null || finishTask.getStatus() == AsyncTask.Status.FINISHED) {
                finishTask = new FinishSmartShotTask(this, cropView, rect, path, action);
                finishTask.execute();
            } else {
                ScreenshotLog.info(TAG, "mFinishTask is running, skip current Task : action " + action);
            }
        }
    }

    /**
     * Applies only on displays with a cutout; padding is reset to zero first so repeated calls do
     * not accumulate. Portrait pads the top by the status bar height and pads the bottom bar
     * sideways by the display-region lengths. ROTATION_90 pads the left by the status bar height
     * and the right by the right region length; ROTATION_270 pads the left by the left region
     * length and the right by the status bar height. In both, the right padding becomes 0 while
     * the navigation bar is shown.
     */
    private void updateLayoutPadding() {
        if (!DisplayUtils.hasDisplayCutout(this)) {
            return;
        }
        layoutRoot.setPadding(0, 0, 0, 0);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        int curRotaion = DisplayUtils.getDisplayRotation(this);
        if (curRotaion == Surface.ROTATION_0 || curRotaion == Surface.ROTATION_180) {
            layoutRoot.setPadding(layoutRoot.getPaddingStart(), statusBarHeight, layoutRoot.getPaddingRight(),
                topBar.getPaddingBottom());
            bottomBar.setPadding(screenHeightBottom, bottomBar.getPaddingTop(), screenHeightTop,
                bottomBar.getPaddingBottom());
            return;
        }
        boolean isNavigationVisible = DisplayUtils.isNavigationBarShown(this);
        if (curRotaion == Surface.ROTATION_90) {
            int paddingEnd = isNavigationVisible ? 0 : screenWidthRight;
            layoutRoot.setPadding(statusBarHeight, layoutRoot.getPaddingTop(), paddingEnd,
                layoutRoot.getPaddingBottom());
        }
        if (curRotaion == Surface.ROTATION_270) {
            int paddingEnd = isNavigationVisible ? 0 : statusBarHeight;
            layoutRoot.setPadding(screenWidthLeft, layoutRoot.getPaddingTop(), paddingEnd,
                layoutRoot.getPaddingBottom());
        }

    }

    /**
     * Marks the crop as accepted, which selects the shrink exit animation in finish, then saves
     * the crop rectangle scaled to bitmap pixels together with the crop path. Without storage
     * permission it only requests it.
     */
    public void acceptClicked(View view) {
        if (SmartShotCompat.isStoragePermissionGranted(this)) {
            accepted = true;
            // Set style to accepted
            startFinishTask(FINISH_ACTION_SAVE, scaleRect(cropView.getCropRect()),
                cropView.getCropPath());
        } else {
            SmartShotCompat.requestStoragePermission(this);
        }
    }

    public void rejectClicked(View view) {
        ScreenshotUtils.finishActivitySafely(this);
    }

    /**
     * Ignored in OOBE mode; otherwise shares the scaled crop, or requests storage permission when
     * it is missing.
     */
    public void shareClicked(View view) {
        if (DisplayUtils.isOobeMode(this)) {
            ScreenshotLog.info(TAG, "click share in OOBE");
            return;
        }
        if (SmartShotCompat.isStoragePermissionGranted(this)) {
            startFinishTask(FINISH_ACTION_SHARE, scaleRect(cropView.getCropRect()),
                cropView.getCropPath());
        } else {
            SmartShotCompat.requestStoragePermission(this);
        }
    }

    /**
     * Ignored in OOBE mode; otherwise opens the scaled crop for editing, or requests storage
     * permission when it is missing.
     */
    public void editClicked(View view) {
        if (DisplayUtils.isOobeMode(this)) {
            ScreenshotLog.info(TAG, "click edit in OOBE");
            return;
        }
        if (SmartShotCompat.isStoragePermissionGranted(this)) {
            startFinishTask(FINISH_ACTION_EDIT, scaleRect(cropView.getCropRect()),
                cropView.getCropPath());
        } else {
            SmartShotCompat.requestStoragePermission(this);
        }
    }

    /**
     * Exceptions from the framework finish are logged, and the exit transition is set afterwards
     * either way.
     */
    @Override
    public void finish() {
        try {
            super.finish();
        } catch (ActivityNotFoundException e) {
            ScreenshotLog.error(TAG, "finishActivity catch ActivityNotFoundException");
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "finishActivity catch SecurityException");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "finishActivity catch " + e.getClass());
        }
        // Show custom exit-animation
        CropActivity.this.overridePendingTransition(R.anim.fade_in,
            accepted ? R.anim.shrink_fade_out : R.anim.fade_out);
    }
    /**
     * Only the first result is inspected; a denial shows the permission alert explaining the
     * missing permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ScreenshotLog.info(TAG, "onRequestPermissionsResult: write permission granted");
        } else {
            ScreenshotLog.info(TAG, "onRequestPermissionsResult: Permission is still denied ");
            permissionAlert.showPermissionAlert();
        }
    }
    /**
     * Returning from any activity with storage permission now granted finishes this activity,
     * whatever the request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SmartShotCompat.isStoragePermissionGranted(this)) {
            ScreenshotLog.info(TAG, "onActivityResult: write permission granted ");
            ScreenshotUtils.finishActivitySafely(this);
        } else {
            ScreenshotLog.info(TAG, "onActivityResult: Permission is still denied ");
        }
    }

    /**
     * Only a change of the screen size bucket on a foldable display finishes the activity; other
     * configuration changes are passed to the framework and otherwise ignored here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ScreenshotLog.info(TAG, " onConfigurationChanged enter");
        super.onConfigurationChanged(newConfig);
        int curScreenLayout = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (curScreenLayout != mScreenLayoutSize) {
            ScreenshotLog.info(TAG, " onConfigurationChanged screenLayout:" + newConfig.screenLayout
                + " mScreenLayoutSize:" + mScreenLayoutSize + " isFoldable:"
                + DisplayUtils.foldDisplay);
            if (DisplayUtils.foldDisplay) {
                ScreenshotUtils.finishActivitySafely(this);
            }
        }
    }

    /**
     * Persists the current crop mode's ordinal so the next onCreate restores it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CROP_MODE_TAG, cropView.getCropMode().ordinal());
        editor.apply();
    }
    /**
     * The decision-service binding made here is released in onDestroy; the guide recommendation
     * task runs 500 ms later on a Handler bound to the main thread.
     */
    @Override
    protected void onResume() {
        resumed = true;
        DecisionService.bindDecisionService(this);
        new Handler().postDelayed(new GuideRecommendTask(this), 500);
        if (SCREEN_RECORDING_SOUND) {
            (new SoundLoadTask(null)).execute();
        }
        super.onResume();
    }

    /**
     * When focus returns the system UI is hidden again. If onCreate saw landscape, the cover
     * setting reads open and the CoverManager reports open, the orientation is locked to the
     * rotation saved in onCreate: 90 gives landscape, 270 reverse landscape, anything else is only
     * logged. Reflection failures leave the cover treated as open.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi();

            boolean isLandscape = prefs.getBoolean("orientation", false);
            int rotationAngle = prefs.getInt("rotation_angle", Surface.ROTATION_0);
            int coverStatus = Settings.Global.getInt(getContentResolver(), "cover_type", 0);
            boolean isCoverOpen = coverStatus == COVER_TYPE_OPEN;
            boolean isCoverSwitchOpen = true;

            if (isCoverOpen) {
                try {
                    Class<?> manager = Class.forName("android.cover.CoverManager");
                    Object coverManager = manager.newInstance();
                    Method method = manager.getMethod("isCoverOpen");
                    Object result = method.invoke(coverManager);
                    if (result instanceof Boolean) {
                        isCoverSwitchOpen = (boolean) result;
                    }
                } catch (ClassNotFoundException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : ClassNotFoundException = ");
                } catch (InstantiationException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : InstantiationException = ");
                } catch (NoSuchMethodException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : NoSuchMethodException = ");
                } catch (IllegalArgumentException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : IllegalArgumentException = ");
                } catch (IllegalAccessException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : IllegalAccessException = ");
                } catch (InvocationTargetException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : InvocationTargetException = ");
                } catch (SecurityException e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : SecurityException = ");
                } catch (Exception e) {
                    ScreenshotLog.error(TAG, "isCoverOpen : Exception = " + e.getClass());
                }
            }

            if (isLandscape && isCoverOpen && isCoverSwitchOpen) {
                if (rotationAngle == Surface.ROTATION_90) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (rotationAngle == Surface.ROTATION_270) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    ScreenshotLog.info(TAG, " Do not set screen orientation! current orientation is "
                        + rotationAngle);
                }
            }
        }
    }
    /**
     * Returns 0 in portrait. In landscape each corner returns its display-region length unless the
     * notch sits on that side, which is ROTATION_90 for the left corners and ROTATION_270 for the
     * right ones; a shown navigation bar also zeroes the right corners.
     */
    private int getCornerInset(CornerType cornerType) {
        int displayRotation = DisplayUtils.getDisplayRotation(this);
        if (displayRotation != Surface.ROTATION_90 && displayRotation != Surface.ROTATION_270) {
            return 0;
        }
        boolean isUseNotch = DisplayUtils.hasNotch();
        boolean isShowNavigationBar = DisplayUtils.isNavigationBarShown(this);
        switch (cornerType) {
            case LEFT_TOP:
                return (displayRotation == Surface.ROTATION_90 && isUseNotch) ? DEFAULT_INT : screenWidthLeft;
            case RIGHT_TOP:
                return (isShowNavigationBar || (displayRotation == Surface.ROTATION_270 && isUseNotch))
                    ? DEFAULT_INT : screenWidthRight;
            case RIGHT_BOTTOM:
                return (isShowNavigationBar || (displayRotation == Surface.ROTATION_270 && isUseNotch))
                    ? DEFAULT_INT : screenHeightTop;
            case LEFT_BOTTOM: {
                return (displayRotation == Surface.ROTATION_90 && isUseNotch) ? DEFAULT_INT : screenHeightBottom;
            }
            default:
                return DEFAULT_INT;
        }
    }
    /**
     * Converts a rectangle from draw-rectangle coordinates to bitmap pixels by scaling each axis;
     * no offset is subtracted, so the input is taken as relative to the draw rectangle's origin.
     * For example, with a bitmap 1080 wide and a draw rectangle 810 wide, a left edge of 405
     * becomes 540. When scaling is impossible the input is returned unchanged.
     */
    private Rect scaleRect(Rect rect) {
        if (rect == null || cropRect == null || screenshotBitmap == null || cropRect.width() <= 0
            || cropRect.height() <= 0) {
            return rect;
        }
        int bitmapWidth = screenshotBitmap.getWidth();
        int bitmapHeight = screenshotBitmap.getHeight();
        Rect cropArea = new Rect();
        cropArea.left = (int) (rect.left * bitmapWidth / cropRect.width());
        cropArea.right = (int) (rect.right * bitmapWidth / cropRect.width());
        cropArea.top = (int) (rect.top * bitmapHeight / cropRect.height());
        cropArea.bottom = (int) (rect.bottom * bitmapHeight / cropRect.height());
        return cropArea;
    }
}
