/*
 * Hosts the screenshot editor. onCreate resets the shared EditorUtils2 state and calls
 * initDataParam, which reads the launching intent along one of three paths chosen by its StartFrom
 * extra: a gesture capture, a smart-shot region, or a plain image Uri. Those paths fill imageUri,
 * screenBitmap, gesturePath and cropRect, and write crop mode, free path and mask flags into
 * EditorUtils2. initEditorView then builds a ScreenShotsEditorView in the photo_editor container,
 * and onResume loads the image into it and enters editing. Static helpers such as
 * cropByGesturePath and saveEditedImage take the activity explicitly and act on these fields.
 * onNewIntent repeats the whole setup, and onDestroy deletes temporary images, can start the
 * scrollshot service, and releases the bitmap, dialog and agent binding.
 */
package com.huawei.screenshot;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.systemui.screenshot.ScreenshotAnimator;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.huawei.HwMultiScreenShot.DisplayUtils;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.displayengine.DisplayEngineInterface;
import com.huawei.screenshot.animation.EnterAnimationManager;
import com.huawei.screenshot.core.base.EditorBaseState;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.EditorLayoutParams;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.ImageSaver;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.editor.ui.ScreenShotsEditorView;
import com.huawei.screenshot.editor.ui.ScreenshotSource;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DialogWithHandWrapper;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.NavigationBarUtils;
import com.huawei.screenshot.utils.PathSmoothUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ScreenshotSource through getters that mostly forward to the EnterAnimationManager
 * singleton or expose fields filled while the intent is read.
 */
public class PhotoEditorActivity extends BaseActivity implements ScreenshotSource {
    /**
     * Zero marker shared by the report id in initDataParam and lastLayoutHeight; a report id equal
     * to it means no event is sent.
     */
    public static final int UNSET_FLAG = 0;

    private static final String SIMPLE_EDITOR_TAG = "PhotoEditorActivity";

    /**
     * Read once when the class loads, from a system property that defaults to false; onPause uses
     * it to decide whether to clear the window backgrounds.
     */
    private static final boolean IS_EMUI_LITE =
            SystemPropertiesEx.getBoolean("ro.build.hw_emui_lite.enable", false);

    /**
     * store CropMode
     */
    private static final String CROP_MODE_LABEL = "crop_mode";

    /**
     * sharedPreference
     */
    private static final String PREFERENCE_LABEL = "editor_preferences";

    /**
     * Uri of the image being edited. It comes from the intent data, or, for gesture captures, from
     * the bitmap that initScreenShotFromIntent saves. When it is null, initDataParam finishes the
     * activity and onResume will not enter the editor.
     */
    Uri imageUri;

    private AlertDialog deleteConfirmDialog;

    /**
     * Set only by initOriginalUriFromSmartShot, and only from a non-empty extra. onNewIntent
     * clears it.
     */
    Uri originalImageUri;

    /**
     * Uri of the cropped image written by saveCroppedImage, exposed through getGestureImageUri and
     * cleared by onNewIntent.
     */
    Uri gestureImageUri;

    private ViewGroup editorContainer;

    BaseEditorView editorView;

    /**
     * Lets initEditorView call cancelPendingWork only on the first view it builds. onNewIntent
     * sets it back to false, so a rebuilt view gets the same treatment.
     */
    private boolean editorInitialized = false;

    private ObjectStore editorState = new ObjectStore();

    /**
     * Set by startScrollshot just before finish. onDestroy reads it to launch the scrollshot
     * service, and onStop reads it to skip restoring the freeform window.
     */
    private boolean scrollshotPending = false;

    /**
     * Tracks the resume state: true after onPause, false after onResume.
     */
    boolean paused = false;

    Context appContext;

    /**
     * record the starting pos
     */
    String startFrom = "UNKOWN";

    /**
     * Full-screen source bitmap shared by cropping, lite detection and the editor load in
     * onResume. onDestroy recycles it, so no other holder may keep using it after that.
     */
    private Bitmap screenBitmap = null;

    /**
     * Closed outline of the region to crop, in screenBitmap pixel coordinates. It is built from a
     * gesture or from smart-shot points and copied into EditorUtils2 as the free path.
     */
    private Path gesturePath = null;

    private String packageName = null;

    /**
     * Rectangle from the smart-shot intent, in bitmap pixels. When present, it overrides the
     * gesture path bounds for the normalized crop rect and sets the region used by rectangle
     * crops.
     */
    private Rect cropRect = null;

    int orientation = 0;

    ViewGroup rootLayout = null;

    int lastLayoutWidth = 0;

    /**
     * Starts at UNSET_FLAG (0), just as lastLayoutWidth starts at 0.
     */
    int lastLayoutHeight = UNSET_FLAG;

    /**
     * RGB_565 copy of the screenshot made by detectLiteBitmap and handed to the agent by
     * sendLiteBitmap.
     */
    Bitmap liteBitmap = null;

    /**
     * When true, onStop finishes the activity as soon as it leaves the foreground.
     */
    boolean finishOnStop = false;

    private final EnterAnimationManager enterAnimationManager = EnterAnimationManager.getInstance();

    /**
     * Bound to the main looper, so delayed messages such as 101 and 102 are handled on the UI
     * thread whatever thread posts them.
     */
    final Handler uiHandler = new PhotoEditorHandler(this, Looper.getMainLooper());

    private final DialogInterface.OnClickListener dialogClickListener = new DeleteConfirmListener(this);

    /**
     * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy; those
     * two calls must stay paired.
     */
    private final BroadcastReceiver closeDialogReceiver = new SystemDialogReceiver(this);

    /**
     * Builds the editor view once per intent. It stops early when the layout has no photo_editor
     * container, or when a visible editor already exists, so calling it twice is harmless.
     */
    private void initEditorView() {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "createEditorView.");
        editorContainer = findViewById(R.id.photo_editor);
        if (editorContainer == null) {
            return;
        }
        if (isInEditorMode()) {
            ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "createEditorView We are in editor already.");
            return;
        }
        int defaultFlag = BaseEditorView.defaultFlag;
        // The view is constructed while holding the BaseEditorView class lock, so construction is
        // serialized with any other code that locks the same class.
        synchronized (BaseEditorView.class) {
            editorView = new ScreenShotsEditorView(this, this);
        }
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "createEditorView setEditorStartFrom:" + startFrom);
        editorView.setStartFrom(startFrom);
        // The container's current size is passed as a fallback; before the first layout pass
        // View.getWidth and getHeight return 0.
        editorView.setFallbackSize(editorContainer.getWidth(), editorContainer.getHeight());
        if (!editorInitialized) {
            editorView.cancelPendingWork();
            editorInitialized = true;
        }
        // The container is handed over only when it is a RelativeLayout; any other ViewGroup
        // leaves the editor without a container.
        if (editorContainer instanceof RelativeLayout) {
            editorView.setContainer((RelativeLayout) editorContainer);
        }
    }

    //slide to get path of shape
    private void initGestureFromIntent(Intent intent) {
        // Reads a Gesture extra, turns it into a smoothed closed path, and picks the crop mode
        // saved in preferences by onPause.
        Gesture gesture = null;
        String errorLog = "initIntentGesture throwable ";
        try {
            Parcelable parcelable = intent.getParcelableExtra("com.qeexo.syswideactions.gesture");
            // The extra's type is checked before the typed read, so an extra of any other type
            // leaves gesture null and the method returns without touching the path.
            if (parcelable instanceof Gesture) {
                gesture = intent.getParcelableExtra("com.qeexo.syswideactions.gesture");
            }
        } catch (BadParcelableException e) {
            errorLog = "initIntentGesture catch BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initIntentGesture catch " + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        if (gesture == null) {
            return;
        }

        // The path is copied first, then smoothed, then closed with a cubic segment; the closing
        // step must run last so the smoothed outline forms a closed shape for cropping.
        gesturePath = new Path(gesture.toPath());
        gesturePath = PathSmoothUtils.smoothPath(gesturePath);
        gesturePath = PathSmoothUtils.buildCubicClosure(gesturePath);
        EditorUtils2.setFreePath(gesturePath);
        String cropModelKey = CROP_MODE_LABEL;
        // Defaults to ordinal 1 when no mode was saved. The stored value is the ordinal that
        // onPause writes, so values()[index] gives back the same CropMode.
        int index = 1;
        if (!TextUtils.isEmpty(cropModelKey)) {
            SharedPreferences preferences = getSharedPreferences(PREFERENCE_LABEL, MODE_PRIVATE);
            index = preferences.getInt(cropModelKey, 1);
        }
        EditorUtils2.setCropMode(EditorUtils.CropMode.values()[index]);
    }

    //slide to get screenshot bitmap
    private void initScreenShotFromIntent(Intent intent) {
        // Takes the captured bitmap and source package from the intent, fixes colour space and
        // rotation, saves the result as a JPEG to obtain imageUri, and queues message 101.
        String errorLog = "initIntentScreenShot throwable!";
        try {
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.bitmap")) {
                screenBitmap = intent.getParcelableExtra("com.qeexo.syswideactions.screenshot.bitmap");
            }
            if (intent.hasExtra("com.qeexo.syswideactions.screenshot.packagename")) {
                packageName = intent.getStringExtra("com.qeexo.syswideactions.screenshot.packagename");
            }
        } catch (BadParcelableException e) {
            errorLog = "initIntentScreenShot BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initIntentScreenShot Exception!";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }

        // A missing or recycled bitmap stops here, leaving imageUri unset; initDataParam will then
        // finish the activity.
        if (screenBitmap == null || screenBitmap.isRecycled()) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "screenshot is null or recycled");
            return;
        }

        // Only bitmaps from the two gallery package names go through the display-engine
        // colour-space conversion; all others are used as captured.
        if (packageName != null && (packageName.contains("com.huawei.photos")
                || packageName.contains("com.android.gallery3d"))) {
            screenBitmap = transformColorSpace(screenBitmap);
        }

        if (screenBitmap != null) {
            WindowManager windowManager = getSystemService(WindowManager.class);
            if (windowManager == null) {
                ScreenshotLog.info(SIMPLE_EDITOR_TAG, "WindowManager is null");
            } else {
                Display display = windowManager.getDefaultDisplay();
                int rotation = display.getRotation();
                int degrees = 0;
                // The bitmap is rotated by the negative of the display rotation. For example, a
                // capture at ROTATION_90 is turned by -90 degrees, and ROTATION_0 skips the copy
                // entirely.
                if (rotation != Surface.ROTATION_0) {
                    if (rotation == Surface.ROTATION_90) {
                        degrees = -90;
                    } else if (rotation == Surface.ROTATION_180) {
                        degrees = -180;
                    } else if (rotation == Surface.ROTATION_270) {
                        degrees = -270;
                    } else {
                        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "invalid orientation : " + rotation);
                    }
                    Matrix matrix = new Matrix();
                    matrix.setRotate(degrees);
                    // Bitmap.createBitmap with a rotation matrix returns a bitmap sized to the
                    // rotated bounds, so a 90 or 270 degree turn swaps width and height. For
                    // example, 2340x1080 becomes 1080x2340. A rotation value outside the four
                    // constants leaves degrees at 0, which still makes a full copy.
                    screenBitmap = Bitmap.createBitmap(screenBitmap, 0, 0, screenBitmap.getWidth(), screenBitmap.getHeight(), matrix, false);
                }
            }
        }

        if (screenBitmap == null) {
            return;
        }
        String fileName = BitmapHelper.getImageFileName(packageName);

        // The saved Uri becomes imageUri, which the editor later loads; a failed save leaves it
        // null, and initDataParam then finishes the activity.
        imageUri = BitmapHelper.saveBitmap(this, screenBitmap, fileName, "image/jpeg", null);

        // Queued only after the bitmap is saved, so the handler for message 101 runs with
        // screenBitmap and imageUri already set.
        uiHandler.sendEmptyMessageDelayed(101, 300L);
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "ScreenShot Width = " + screenBitmap.getWidth() + " ScreenShot Height = " + screenBitmap.getHeight());
    }

    /**
     * Asks the display engine for its supported commands and, only when the list contains
     * transformColorspace, converts a mutable ARGB_8888 copy in place. Any other outcome returns
     * the input bitmap unchanged.
     */
    private Bitmap transformColorSpace(Bitmap inBitmap) {
        Bitmap outBitmap = null;
        if (inBitmap == null || inBitmap.isRecycled()) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "transformColorSpace inBitmap is invalid.");
            return inBitmap;
        }
        try {
            DisplayEngineInterface displayEngine = new DisplayEngineInterface();
            Map<String, Object> requestMap = new HashMap<>();
            Object objectList = displayEngine.imageProcess("getSupportCmd", requestMap);
            if (objectList == null) {
                ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                        "transformColorSpace supportedCmd is null invalid.");
                return inBitmap;
            } else if (!(objectList instanceof List)) {
                ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                        "transformColorSpace supportedCmd get failed.");
                return inBitmap;
            } else {
                @SuppressWarnings("unchecked")
                List<String> engineSupportedCmds = (List<String>) objectList;
                boolean isSupported = engineSupportedCmds.contains("transformColorspace");

                if (isSupported) {
                    // The input is recycled right after copying, so the caller must use the
                    // returned bitmap and not the one it passed in.
                    outBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    inBitmap.recycle();
                    Map<String, Object> imageProcessMap = new HashMap<>();
                    imageProcessMap.put("inBitmap", outBitmap);
                    // The same bitmap is passed as both input and output, so the engine writes its
                    // result into the copy itself.
                    imageProcessMap.put("outBitmap", outBitmap);
                    displayEngine.imageProcess("transformColorspace", imageProcessMap);
                } else {
                    ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                            " transformColorSpace transformColorspace isSupported:" + isSupported);
                    return inBitmap;
                }
            }
        } catch (ClassCastException e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, "supportedCmds Cast failed.");
        } catch (UnsupportedOperationException e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, "display engine throws UnsupportedOperationException");
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, "inBitmap.copy throws IllegalArgumentException");
        } catch (Exception e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, "display engine process failed.");
        }
        return outBitmap != null ? outBitmap : inBitmap;
    }

    //slide to get path of rect from smart screenshot
    private void initPathFromSmartShot(Intent intent) {
        String errorLog = "initPathForSmartShot throwable ";
        List<PointF> pointFS = null;
        try {
            pointFS = intent.getParcelableArrayListExtra("path_from_smart_short");
        } catch (BadParcelableException e) {
            errorLog = "initPathForSmartShot catch BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initPathForSmartShot catch " + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        if (pointFS == null) {
            return;
        }
        boolean isEmuiLite = ScreenshotUtils.EMUI_LITE;

        // An empty point list gives an empty Path. cropByGesturePath and onCreate treat an empty
        // path as having no region, so nothing is cropped.
        Path gPath = new Path();
        if (!pointFS.isEmpty()) {
            PointF s = pointFS.get(0);
            gPath.moveTo(s.x, s.y);
            // The first point starts the contour and each later point adds a straight edge;
            // close() joins the last point back to the first.
            for (int i = 1; i < pointFS.size(); i++) {
                PointF p = pointFS.get(i);
                gPath.lineTo(p.x, p.y);
            }
            gPath.close();
        }
        gesturePath = new Path(gPath);
        EditorUtils2.setFreePath(gesturePath);
    }

    /**
     * init data param from the intent
     */
    private void initDataParam() {
        String errorLog = "initDataParam throwable ";
        try {
            Intent intent = getIntent();
            if (intent == null) {
                ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "getIntent is invalid.");
                return;
            }
            if (intent.hasExtra("StartFrom")) {
                startFrom = intent.getStringExtra("StartFrom");
                if (startFrom != null) {
                    ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                            "photo editor start from:" + startFrom);
                    if (!TextUtils.isEmpty(startFrom)) {
                        int bigDataId = UNSET_FLAG;
                        // Maps each known source to a report id. An unknown source leaves
                        // bigDataId at UNSET_FLAG, so no event is sent for it.
                        switch (startFrom) {
                            case "com.huawei.HwMultiScreenShot":
                                bigDataId = 11;
                                break;
                            case "com.android.systemui:screenshot":
                                bigDataId = 10;
                                break;
                            case "com.huawei.featurelayer.systemservicefeature.HwGestureAction":
                                bigDataId = 41;
                                break;
                            case "com.huawei.smartshot":
                                bigDataId = 12;
                                break;
                            default:
                                break;
                        }
                        if (bigDataId != UNSET_FLAG) {
                            BigDataReporter.reportEvent(this, bigDataId);
                        }
                    }
                }
            }
            if ("com.huawei.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom)) {
                // The gesture path is read before the screenshot, so the crop mode from
                // preferences is in place before the bitmap is saved and message 101 is queued.
                // Message 102 follows 200 ms after message 101.
                initGestureFromIntent(intent);
                initScreenShotFromIntent(intent);
                uiHandler.sendEmptyMessageDelayed(102, 500L);
                BigDataReporter.reportEvent(this, 38);
            } else if ("com.huawei.smartshot".equals(startFrom)) {
                // The crop mode is set before the crop rect and bitmap are read; saveCroppedImage
                // later reads that mode from EditorUtils2.
                initPathFromSmartShot(intent);
                initCropModeFromSmartShot(intent);
                initCropRectFromSmartShot(intent);
                initOriginalUriFromSmartShot(intent);
                initScreenShotFromSmartShot(intent);
            } else {
                imageUri = intent.getData();
                // The mask is visible only when the intent type is exactly image/png.
                EditorUtils2.setMaskVisible("image/png".equals(intent.getType()));
                // A bitmap cached by the screenshot animator is preferred; the image is decoded
                // from imageUri only when no cached bitmap is available.
                screenBitmap = ScreenshotAnimator.getInstance().takeCachedBitmap();
                if (screenBitmap == null) {
                    screenBitmap = com.huawei.screenshot.common.helper.ScreenshotUtils.getEditorBitmap(imageUri, this);
                }
                if ("com.huawei.HwMultiScreenShot".equals(startFrom)) {
                    initLiteBitmapDetect(screenBitmap);
                }
            }

            // Each branch can leave imageUri null, for example when the gesture bitmap is missing
            // or the save fails; without a Uri there is nothing to edit, so the activity finishes.
            if (imageUri == null) {
                ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "image url is invalid.");
                finish();
                return;
            }
            ScreenshotLog.info(SIMPLE_EDITOR_TAG, "mImageUri:" + ScreenshotLog.describeUri(imageUri));
        } catch (BadParcelableException e) {
            errorLog = "initDataParam BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initDataParam Exception:" + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
    }

    /**
     * Starts a save of the editor's current image state unless a save is already running, so
     * repeated triggers while saving are dropped. The progress display is told whether the image
     * was rotated.
     */
    static void saveEditedImage(PhotoEditorActivity activity) {
        if (activity.editorView.isSavingInProgress()) {
            ScreenshotLog.warn(SIMPLE_EDITOR_TAG,
                    "Saving is doing, ignore this");
        } else {
            ImageSaver.saveSourceImage(activity.editorView.getImageShow().getState(),
                    activity.editorView.getEditorController());
            activity.editorView.showSavingProgress(EditorUtils2.isRotated());
        }
    }

    /**
     * Leaves editing mode when an editor view exists; it is a no-op after onDestroy has cleared
     * editorView.
     */
    static void leaveSimpleEditor(PhotoEditorActivity activity) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "leaveSimpleEditor.");
        if (activity.editorView != null) {
            activity.editorView.leaveEditor();
        }
    }

    /**
     * Passes liteBitmap to the agent for screen detection with results going to
     * DetectResultLogger. detectLiteBitmap must have filled liteBitmap first.
     */
    static void sendLiteBitmap(PhotoEditorActivity activity) {
        HiTouchAgent.getInstance().detectScreen(
                activity.appContext, activity.liteBitmap, DetectResultLogger.INSTANCE);
    }

    /**
     * Cuts the gesture region out of screenBitmap and saves it. Rectangle mode uses cropRect
     * directly; every other mode uses the path bounds, clipped to the bitmap.
     */
    static void cropByGesturePath(PhotoEditorActivity activity) {
        if (activity.screenBitmap == null
                || activity.screenBitmap.isRecycled()
                || activity.gesturePath == null
                || activity.gesturePath.isEmpty()) {
            return;
        }
        // In rectangle mode without a cropRect, nothing is saved.
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.RECTANGLE) {
            if(activity.cropRect != null){
                activity.saveCroppedImage(
                activity.gesturePath, new RectF(activity.cropRect), activity.cropRect);
            }
        } else {
            RectF pathBound = new RectF();
            activity.gesturePath.computeBounds(pathBound, true);
            ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                    " GesturePath Rect is: " + pathBound);
            Rect rect = new Rect();
            pathBound.round(rect);
            //bounds of full screen Bitmap
            Rect bounds = new Rect(0, 0,
                    activity.screenBitmap.getWidth(), activity.screenBitmap.getHeight());
            // The rounded path bounds are clipped to the bitmap. If the result is empty or
            // inverted, the gesture lay entirely outside the image and the method returns without
            // saving.
            rect = EditorUtils.intersectRect(rect, bounds);
            if (rect.left < 0 || rect.top < 0 || rect.left >= rect.right
                    || rect.top >= rect.bottom) {
                return;
            }
            Path path = new Path(activity.gesturePath);
            // For smart-shot launches whose cropRect lies inside the bitmap, the path is stretched
            // so that its bounds fill cropRect. For example, bounds of 100x50 centred at (150,150)
            // and a cropRect of 200x100 centred at (300,300) give a scale of 2 about (150,150),
            // then a shift of (150,150).
            if(activity.cropRect != null &&
                "com.huawei.smartshot".equals(activity.startFrom) &&
                bounds.contains(activity.cropRect)) {
                float scaleX = activity.cropRect.width() * 1.00f / rect.width();
                float scaleY = activity.cropRect.height() * 1.00f / rect.height();
                Matrix matrix = new Matrix();
                matrix.setScale(scaleX, scaleY, rect.centerX(), rect.centerY());
                matrix.postTranslate(activity.cropRect.centerX() - rect.centerX(), activity.cropRect.centerY() - rect.centerY());
                activity.gesturePath.transform(matrix, path);
                rect.set(activity.cropRect);
            }
            // pathBound is overwritten with the final integer rect, so the bounds and rect passed
            // to saveCroppedImage always match.
            pathBound.set(rect);
            activity.saveCroppedImage(path, pathBound, rect);
        }
    }

    /**
     * delete Confirm
     *
     * @return true if the delete confirm dialog was shown
     */
    public boolean showDeleteConfirm() {
        if (imageUri == null) {
            return false;
        }
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "deleteAction");
        WindowConsumer windowConsumer = new WindowConsumer(this);
        AlertDialog.Builder builder;
        // Tablets and folded screens use a dialog theme that includes the hand-pointer style;
        // other devices use the default alert theme.
        if (ScreenshotUtils.isTablet() || ScreenshotUtils.isFoldedMode()) {
            builder = new AlertDialog.Builder(this, R.style.Theme_Emui_Dialog_Alert_With_Hand);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setPositiveButton(R.string.multi_screenshot_delete_comfirm, dialogClickListener)
                .setNegativeButton(R.string.multi_screenshot_delete_cancle, dialogClickListener)
                .setMessage(R.string.multi_screenshot_is_delete);
        AlertDialog dialog = builder.create();
        // The wrapper may hand back a different dialog instance, so the field stores its result,
        // not the dialog built above.
        deleteConfirmDialog = new DialogWithHandWrapper(dialog, editorView, windowConsumer).getDialog();

        // The window adjustment runs before the dialog is shown, so the gravity and offset are in
        // place when the window first appears.
        windowConsumer.accept(deleteConfirmDialog.getWindow());

        if (!deleteConfirmDialog.isShowing()) {
            com.huawei.screenshot.common.helper.ScreenshotUtils.showDialog(deleteConfirmDialog, "mDeleteConfirmDialog");
        }
        Button positiveButton = deleteConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (positiveButton != null) {
            // The positive button exists only after the dialog is shown, which is why the colour
            // is set after showDialog; a null button is skipped.
            positiveButton.setTextColor(getResources().getColor(33882523, null));
        }
        return true;
    }

    /**
     * Recycles the cropped bitmap after its save completes, unless it is null or is screenBitmap
     * itself, which other code still uses until onDestroy.
     */
    public void recycleBitmapCallback(Bitmap bitmap, Uri uri){
        Bitmap original = screenBitmap;
        int rotation = BitmapHelper.ROTATION_NONE;
        if(bitmap != null && bitmap != original) {
            bitmap.recycle();
        }
    }

    /**
     * Anchors the delete dialog to the top end of the window on tablets and in full fold mode,
     * offset down by the action bar height so that it sits just below the bar.
     */
    public void adjustDeleteDialogWindow(Window win) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "mDeleteConfirmDialog consumer accept");
        if (ScreenshotUtils.isTablet() || ScreenshotUtils.isFoldDisplayModeFull()) {
            Window window = deleteConfirmDialog.getWindow();
            if (window == null) {
                ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "mDeleteConfirmDialog win is null");
            } else {
                WindowManager.LayoutParams params = window.getAttributes();
                window.setGravity(Gravity.END | Gravity.TOP);
                params.y = findViewById(R.id.editor_action_bar).getHeight();
                ScreenshotLog.info(SIMPLE_EDITOR_TAG, "mDeleteConfirmDialog params.y = " + params.y);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onBackPressed() {
        ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "onBackPressed.");
        if (isInEditorMode()) {
            // The editor flag is reset to 0 before the modification check, whichever way the user
            // then leaves.
            editorView.setEditorFlag(0);
            if (editorView.getImageShow().hasModifications()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(editorView.getContext());
                builder.setMessage(R.string.editor_unsave_confirm_msg);
                builder.setPositiveButton(R.string.editor_confirm_save, new ConfirmClickListener(this));
                builder.setNegativeButton(R.string.editor_confirm_discard, new CancelClickListener(this));
                AlertDialog dialog = builder.create();
                com.huawei.screenshot.common.helper.ScreenshotUtils.showDialog(dialog, "showSaveTips");
                ScreenshotUtils.setWarningTextColor(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
            } else {
                editorView.leaveEditor();
            }
            BigDataReporter.reportEvent(appContext, 13);  // cancel
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        enterAnimationManager.initAnimatorParams(this);
        setContentView(R.layout.activity_photo_editor);
        // Outside the entry animation the window and container get opaque editor colours; during
        // it they keep the layout defaults.
        if (!enterAnimationManager.isNotInEditor()) {
            getWindow().getDecorView().setBackgroundColor(
                    this.getColor(R.color.editor_appbar_background));
            findViewById(R.id.photo_editor_container).setBackgroundColor(
                    this.getColor(R.color.default_background));
        }
        appContext = getApplicationContext();
        String errorLog = "hideNotificationDrawer sendBroadcast Exception.";
        try {
            // Close other system dialogs first, like the notification drawer
            sendBroadcastAsUser(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                    UserHandleEx.getUserHandle(-1),
                    "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
        } catch (IllegalStateException e) {
            errorLog = "hideNotificationDrawer sendBroadcast IllegalStateException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (SecurityException e) {
            errorLog = "hideNotificationDrawer sendBroadcast SecurityException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        //make appears not enlarge
        adjustFontScale();
        //init data
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "initDataParam.");
        NavigationBarUtils.setAppContext(getApplicationContext());
        ScreenshotUtils.initialize(getApplicationContext());

        // Shared editor state is reset before initDataParam, because the intent handlers write the
        // crop mode, free path and mask flag into EditorUtils2. Resetting afterwards would discard
        // them.
        EditorUtils2.resetState();
        EditorLayoutParams.setScaleUnlocked(true);
        initDataParam();
        initEditorView();
        // Only gesture and smart-shot launches carry a region, so only they seed the editor's crop
        // rect.
        if ("com.huawei.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom)
                || "com.huawei.smartshot".equals(startFrom)) {
            //crop rect relative to the screenshot
            if (screenBitmap == null || screenBitmap.isRecycled()
                    || gesturePath == null || gesturePath.isEmpty()) {
                // do nothing
            } else {
                RectF screen = new RectF(0, 0,
                        screenBitmap.getWidth(), screenBitmap.getHeight());
                RectF bounds = new RectF();
                // Smart-shot launches use cropRect; gesture launches use the path bounds.
                if(cropRect != null && "com.huawei.smartshot".equals(startFrom)){
                    bounds.set(cropRect);
                }else{
                    gesturePath.computeBounds(bounds, true);
                }
                RectF rect = new RectF();
                // Each edge becomes a fraction of the bitmap size. For example, on a 1080x2340
                // bitmap, bounds of (108,234,540,1170) give left 0.1, top 0.1, right 1 - 540/1080
                // = 0.5 and bottom 1 - 1170/2340 = 0.5.
                rect.top = (bounds.top - screen.top) * 1.00F / screen.height();
                rect.bottom = 1.00F - (screen.bottom - bounds.bottom) * 1.00F / screen.height();
                rect.left = (bounds.left - screen.left) * 1.00F / screen.width();
                rect.right = 1.00F - (screen.right - bounds.right) * 1.00F / screen.width();
                // The same normalized rect is stored as both the copy and the temporary crop rect,
                // so the editor starts with the two in agreement.
                EditorUtils2.setCropRectCopy(rect);
                EditorUtils2.setCropRectTemp(rect);
            }
        }
        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.editor_appbar_background));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Only broadcasters holding the INJECT_EVENTS permission can reach closeDialogReceiver.
        registerReceiver(closeDialogReceiver, intentFilter,
                "android.permission.INJECT_EVENTS", null);
        applyFullScreenFlag(EditorUtils2.getCropMode());
        EditorUtils.CropMode cropMode = EditorUtils2.getCropMode();
        // The report name is derived from the mode: FREE gives "free", OVAL gives "circle", HEART
        // gives "cordiform", and any other mode gives "regular".
        String cropModeName = cropMode == EditorUtils.CropMode.FREE
                ? "free"
                : (cropMode == EditorUtils.CropMode.OVAL
                        ? "circle"
                        : (cropMode == EditorUtils.CropMode.HEART
                                ? "cordiform"
                                : "regular"));
        BigDataReporter.reportCurrentCropMode(this, cropModeName);

        // rootLayout is assigned only on devices with a display cutout but no notch. Elsewhere it
        // stays null, so updateEditorRootPadding logs and returns without changing padding.
        if (!DisplayUtils.hasNotch() && DisplayUtils.hasDisplayCutout(this)) {
            rootLayout = findViewById(android.R.id.content);
            if(rootLayout == null){
                ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onOrientationOrNavigationBarStatusChanged contentView not found");
            } else {
                ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onOrientationOrNavigationBarStatusChanged addOnGlobalLayoutListener");
                orientation = DisplayHelper.getDisplayRotation(this);
                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
            }
        }
        // Runs once here for the starting rotation; LayoutChangeListener can react to later layout
        // changes.
        updateEditorRootPadding();
    }

    @Override
    public void onDestroy() {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onDestroy.");
        unregisterReceiver(closeDialogReceiver);
        if (scrollshotPending) {
            ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                    "startScrollshot on destroy");
            ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                    "startScrollshot");
            // A systemui screenshot is deleted before the scrollshot starts, so that only the new
            // scrolling capture is kept.
            if ("com.android.systemui:screenshot".equals(startFrom)) {
                ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                        "start from systemui screenshot, scrollshot delete old image");
                deleteImage(imageUri);
            }
            Intent scrollshotIntent = new Intent();
            scrollshotIntent.setAction("com.huawei.HwMultiScreenShot.start");
            scrollshotIntent.setClassName("com.huawei.HwMultiScreenShot",
                    "com.huawei.HwMultiScreenShot.MultiScreenShotService");
            String errorLog = "scrollshotAction IllegalStateException.";
            try {
                startService(scrollshotIntent);
            } catch (SecurityException e) {
                errorLog = "scrollshotAction SecurityException.";
                ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
            } catch (IllegalStateException e) {
                ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
            }
            // Cleared after the attempt, whether startService succeeded or threw, so the launch is
            // attempted only once.
            scrollshotPending = false;
        }
        // Gesture and smart-shot launches edit a temporary image, so imageUri is deleted whatever
        // the user did; deleteImage ignores a null Uri.
        if ("com.huawei.featurelayer.systemservicefeature.HwGestureAction".equals(startFrom)
                || "com.huawei.smartshot".equals(startFrom)) {
            deleteImage(imageUri);
        }
        if (editorView != null) {
            editorView.destroyEditor();
        }
        editorView = null;
        // Recycled last among the editor resources, after destroyEditor, because the editor view
        // may hold a reference to this bitmap.
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        super.onDestroy();
        if (deleteConfirmDialog != null) {
            try {
                com.huawei.screenshot.common.helper.ScreenshotUtils.dismissDialog(deleteConfirmDialog, "onDestroy");
                deleteConfirmDialog = null;
            } catch (IllegalArgumentException e) {
                ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                        "onDestroy dismiss IllegalArgumentException");
            }
        }
        HiTouchAgent.getInstance().unbindService(appContext);
    }

    @Override
    protected void onPause() {
        ScreenshotLog.infoFormat(SIMPLE_EDITOR_TAG, "onPause. IS_EMUI_LITE is ", IS_EMUI_LITE);
        if (enterAnimationManager.isNotInEditor() && IS_EMUI_LITE) {
            ScreenshotLog.info(SIMPLE_EDITOR_TAG, "Change background color");
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.photo_editor_container).setBackgroundColor(Color.TRANSPARENT);
        }
        super.onPause();
        paused = true;
        int index = EditorUtils2.getCropMode().ordinal();
        // CROP_MODE_LABEL is a non-empty constant, so this check always passes and the mode is
        // always saved.
        if (!TextUtils.isEmpty(CROP_MODE_LABEL)) {
            SharedPreferences preferences = getSharedPreferences(PREFERENCE_LABEL, MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(CROP_MODE_LABEL, index);
            editor.apply();
        }
    }

    @Override
    protected void onResume() {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onResume.");
        super.onResume();
        paused = false;
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "enterSimpleEditor.");
        if (!EditorBaseState.isLoaded) {
            ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "Image editor base so missing, disable to enter editor mode.");
            return;
        }
        if (isInEditorMode()) {
            ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "enterSimpleEditor We are in editor already.");
            return;
        }
        if (this.imageUri == null) {
            ScreenshotLog.warn(SIMPLE_EDITOR_TAG, "enterSimpleEditor image url is invalid.");
            return;
        }
        editorView.loadImage(imageUri, screenBitmap);
        editorView.enterEditor();
        editorView.requestLayout();
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "enterSimpleEditor setEditorStartFrom:" + startFrom);
        editorView.setStartFrom(startFrom);
        ScreenshotLog.infoFormat(SIMPLE_EDITOR_TAG, "ActivityEnterAnimation : ", enterAnimationManager);
    }

    /**
     * Delete pic
     *
     * @param imgUri uri of image
     * @return true if exactly one row was deleted
     */
    final boolean deleteImage(Uri imgUri) {
        if (imgUri == null) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "deleteImage failed imagePath is null");
            return false;
        }
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "deleteImage: imgUri:" + ScreenshotLog.describeUri(imgUri));
        ContentResolver resolver = getContentResolver();
        int count = 0;
        String errorLog = "deleteImage Security";
        try {
            count = resolver.delete(imgUri, null, null);
        } catch (IllegalArgumentException e) {
            errorLog = "deleteImage IllegalArgumentException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (SQLException e) {
            errorLog = "deleteImage delete invalid sql ";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (IllegalStateException | OperationCanceledException e) {
            errorLog = "deleteImage delete catch " + e.getClass();
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (SecurityException e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "deleteImage catch " + e.getClass();
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        boolean result = count == 1;
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "deleteImage: count:" + count + " result:" + result);
        return result;
    }

    /**
     * Check the current state of editor view
     *
     * @return true if the editor is currently in editor mode
     */
    private boolean isInEditorMode() {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "inEditorMode.");
        return editorView != null && editorView.getVisibility() == View.VISIBLE;
    }

    //slide to get crop mode from smart screenshot
    private void initCropModeFromSmartShot(Intent intent) {
        String errorLog = "initCropModeForSmartShot throwable ";
        EditorUtils.CropMode cropMode = EditorUtils.CropMode.RECTANGLE;
        try {
            cropMode = EditorUtils.CropMode.values()[intent.getIntExtra("crop_mode_from_smart_shot", 1)];
        } catch (BadParcelableException e) {
            errorLog = "initCropModeForSmartShot catch BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initCropModeForSmartShot catch " + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        EditorUtils2.setCropMode(cropMode);
        EditorUtils2.setRotated(false);
    }

    //slide to get crop rect from smart screenshot
    private void initCropRectFromSmartShot(Intent intent) {
        String errorLog = "initCropRectForSmartShot throwable ";
        Rect rect = null;
        try {
            Parcelable parcelable = intent.getParcelableExtra("crop_rect_from_smart_shot");
            if (parcelable instanceof Rect) {
                rect = intent.getParcelableExtra("crop_rect_from_smart_shot");
            }
        } catch (BadParcelableException e) {
            errorLog = "initGesturePathForSmartShot catch BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initGesturePathForSmartShot catch " + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
        if (rect == null) {
            return;
        }
        cropRect = new Rect(rect);
    }

    /**
     * Runs detection at once when the agent is connected. Otherwise it binds first, passing the
     * bitmap to BitmapCallback to use once the connection is made.
     */
    private void initLiteBitmapDetect(Bitmap screenBitmap) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "initLiteBitmapDetect do detect.");
        if (HiTouchAgent.getInstance().isServiceConnected()) {
            detectLiteBitmap(screenBitmap);
        } else {
            HiTouchAgent.getInstance().bindService(new BitmapCallback(this, screenBitmap), appContext);
        }
    }

    //slide to get origin uri from smart screenshot
    private void initOriginalUriFromSmartShot(Intent intent) {
        String errorLog = "initOriginalUriForSmartShot throwable ";
        String gestureImageUriString = "";
        try {
            if (intent.hasExtra("gesture_image_uri_from_smart_short")) {
                gestureImageUriString = intent.getStringExtra("gesture_image_uri_from_smart_short");
                if (!TextUtils.isEmpty(gestureImageUriString)) {
                    originalImageUri = Uri.parse(gestureImageUriString);
                }
            }
        } catch (BadParcelableException e) {
            errorLog = "initCropImageUriForSmartShot catch BadParcelableException.";
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Exception e) {
            errorLog = "initCropImageUriForSmartShot catch " + e;
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG, errorLog);
        }
    }

    //slide to get image uri from smart screenshot
    private void initScreenShotFromSmartShot(Intent intent) {
        try {
            packageName = intent.getStringExtra("package_name_from_smart_shot");
        } catch (BadParcelableException e) {
            ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                    "getStringExtra error");
        } catch (Throwable e) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "initScreenShotForSmartShot throwable ");
        }
        imageUri = intent.getData();
        screenBitmap = com.huawei.screenshot.common.helper.ScreenshotUtils.getEditorBitmap(imageUri, this);
        if (screenBitmap != null) {
            ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                    "ScreenShot Width = " + screenBitmap.getWidth()
                            + " ScreenShot Height = " + screenBitmap.getHeight());
            uiHandler.sendEmptyMessageDelayed(101, 300L);
        } else {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "updateIntentParam, get null mFullScreenShot");
        }
    }

    /**
     * Cuts the shape for the current crop mode out of screenBitmap and saves it. Shaped crops are
     * saved as PNG, which keeps transparency outside the shape, and rectangle crops as JPEG.
     */
    private void saveCroppedImage(final Path path, RectF pathRect, Rect round) {
        if (round == null || path == null || screenBitmap == null
                || screenBitmap.isRecycled()) {
            return;
        }
        Bitmap cropImageBitmap = null;
        Path circlePath = new Path();
        String imagePostfix = "image/png";
        // Oval mode ignores the passed path and inscribes an oval in pathRect instead.
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.OVAL) {
            circlePath.addOval(pathRect, Path.Direction.CW);
            cropImageBitmap = BitmapHelper.cropBitmapByPath(screenBitmap, circlePath, pathRect, round);
        } else if (EditorUtils2.getCropMode() == EditorUtils.CropMode.HEART) {
            // Heart mode ignores the passed path and bounds and uses the shape path and bounds
            // held in EditorUtils2.
            pathRect.set(EditorUtils2.getShapeBounds());
            cropImageBitmap = BitmapHelper.cropBitmapByPath(screenBitmap, EditorUtils2.getShapePath(), pathRect, round);
        } else if (EditorUtils2.getCropMode() == EditorUtils.CropMode.FREE) {
            cropImageBitmap = BitmapHelper.cropBitmapByPath(screenBitmap, path, pathRect, round);
        } else {
            // Rectangle crops use cropRect as is, and only when it lies fully inside the bitmap;
            // otherwise nothing is saved.
            if (cropRect.left >= 0 && cropRect.top >= 0
                    && cropRect.right <= screenBitmap.getWidth()
                    && cropRect.bottom <= screenBitmap.getHeight()) {
                cropImageBitmap = Bitmap.createBitmap(screenBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                imagePostfix = "image/jpeg";
            } else {
                return;
            }
        }
        final Bitmap bitmap = cropImageBitmap;
        if (cropImageBitmap != null){
            // The callback recycles the crop once saving finishes, so the bitmap must not be used
            // after this call.
            gestureImageUri = BitmapHelper.saveBitmap(this,
                    cropImageBitmap, BitmapHelper.getImageFileName(packageName), imagePostfix, (Uri uri) -> recycleBitmapCallback(bitmap, uri));
            if(gestureImageUri != null){
                ScreenshotLog.info(SIMPLE_EDITOR_TAG, "create gesture image uri:" + ScreenshotLog.describeUri(gestureImageUri));
            }
        }
    }

    /**
     * Clamps the font scale to make the layout ignore large system font settings. Scales above 2.0
     * become 2.0, and scales below 1.75 become 1.0. For example, 1.3 becomes 1.0, 1.8 stays at
     * 1.8, and 2.5 becomes 2.0.
     */
    private void adjustFontScale() {
        Resources res = getResources();
        if (res == null || res.getConfiguration() == null) {
            return;
        }
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale > 2.0F) {
            configuration.fontScale = 2.0F;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        if (configuration.fontScale < 1.75F) {
            configuration.fontScale = 1.0F;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    /**
     * update root padding for status bar or navigation bar
     */
    final void updateEditorRootPadding() {
        if (rootLayout == null) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "updateEditorRootPadding skiped, null mRootLayout");
            return;
        }
        int rotation = DisplayHelper.getDisplayRotation(this);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        boolean isHasNavBar = DisplayHelper.isNavBarShowing(this);
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "updateEditorRootPadding orientation = "
                + rotation + ", isHasNavBar " + isHasNavBar);
        switch (rotation) {
            case Surface.ROTATION_90: {
                rootLayout.setPadding(statusBarHeight, 0, 0, 0);
                break;
            }
            case Surface.ROTATION_180: {
                int rotBorder = isHasNavBar ? 0 : statusBarHeight;
                rootLayout.setPadding(0, 0, 0, rotBorder);
                break;
            }
            case Surface.ROTATION_270: {
                int rotBorder = isHasNavBar ? 0 : statusBarHeight;
                rootLayout.setPadding(0, 0, rotBorder, 0);
                break;
            }
            case Surface.ROTATION_0:
            default: {
                rootLayout.setPadding(0, statusBarHeight, 0, 0);
            }
        }
    }

    public ValueAnimator getEnterAnimator() {
        return enterAnimationManager.getBgColorAnimator(this);
    }

    /**
     * Returns the animation manager's current selection value.
     */
    public int getNavBarHeight() {
        return enterAnimationManager.getCurrentSelect();
    }

    /**
     * Reports whether the animation manager holds animator parameters.
     */
    public boolean isLiteModeEnabled() {
        return enterAnimationManager.hasAnimatorParams();
    }

    public Uri getGestureImageUri() {
        return gestureImageUri;
    }

    public Rect getDisplayRect() {
        return enterAnimationManager.getLocationOfPreview();
    }

    public Bitmap getScreenBitmap() {
        return screenBitmap;
    }

    public ObjectStore getEditorState() {
        return editorState;
    }

    /**
     * Copies the given bitmap into a mutable RGB_565 liteBitmap and posts DetectStarter to the
     * screenshot handler thread, which keeps the detection work off the caller's thread.
     */
    public void detectLiteBitmap(Bitmap screenBitmap) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "liteSaveAndDetectBitmap");
        long start = System.currentTimeMillis();
        if(screenBitmap == null || screenBitmap.isRecycled()) {
            ScreenshotLog.error(SIMPLE_EDITOR_TAG,
                    "mScreenBitmap is null or has been recycled when attempt to copy liteBitmap");
            return;
        }
        liteBitmap = screenBitmap.copy(Bitmap.Config.RGB_565, true);
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "lite bitmap copy time : " + (System.currentTimeMillis() - start));
        ScreenshotHandler.postTask(new DetectStarter(this));
    }

    /**
     * Requires a Uri and a navigation bar; without a navigation bar it shows a toast and refuses.
     * On success it sets scrollshotPending before finish, so onStop and onDestroy see the flag and
     * onDestroy launches the service.
     */
    public boolean startScrollshot(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (!ScreenshotUtils.hasNavigationBar(this)) {
            ScreenshotUtils.showToast(this, R.string.multi_screenshot_not_support_Horizontal);
            ScreenshotLog.info(SIMPLE_EDITOR_TAG, "scrollshotAction not support horizontal.");
            return false;
        }
        ScreenshotLog.info(SIMPLE_EDITOR_TAG,
                "scrollshotAction finish and start scrollshot.");
        scrollshotPending = true;
        finish();
        return true;
    }

    public void applyFullScreenFlag(EditorUtils.CropMode cropMode) {
        Window window = getWindow();
        // FLAG_DITHER is set only in FREE crop mode and cleared in every other mode.
        if (cropMode == EditorUtils.CropMode.FREE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        //make appears not enlarge
        adjustFontScale();
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
        if (editorView != null) {
            editorView.onConfigurationChanged(newConfig);
        }
        if (DisplayHelper.isPortrait(this)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.editor_appbar_background));
        } else {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color_default));
        }
    }

    /**
     * onNewIntent
     * Reinitializes the editor for the new intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onNewIntent.");
        super.onNewIntent(intent);
        setIntent(intent);
        EditorUtils2.setMaskVisible("image/png".equals(intent.getType()));
        enterAnimationManager.initAnimatorParams(this);
        if (enterAnimationManager.isNotInEditor()) {
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            findViewById(R.id.photo_editor_container).setBackgroundColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setBackgroundColor(
                    this.getColor(R.color.editor_appbar_background));
            findViewById(R.id.photo_editor_container).setBackgroundColor(
                    this.getColor(R.color.default_background));
        }
        EditorUtils2.resetState();
        // The container's children are removed and the field set to null so that initEditorView
        // finds the container again and sees no visible editor; otherwise it would stop early.
        if (editorContainer != null) {
            editorContainer.removeAllViews();
            editorContainer = null;
        }
        if (editorView != null) {
            editorView.destroyEditor();
            editorView = null;
        }
        editorInitialized = false;
        gestureImageUri = null;
        originalImageUri = null;
        initDataParam();
        initEditorView();
        if (editorView != null && editorView.getImageShow() != null) {
            editorView.getImageShow().resetHistory();
        }
        applyFullScreenFlag(EditorUtils2.getCropMode());
    }

    @Override
    protected void onStop() {
        ScreenshotLog.info(SIMPLE_EDITOR_TAG, "onStop.");
        super.onStop();
        // When a scrollshot is pending, the freeform window is left as it is; otherwise a non-zero
        // display state is restored to visible.
        if (!scrollshotPending) {
            // 恢复分屏状态
            int freeformPosition = ScreenshotUtils.getDisplayState();
            if (freeformPosition != 0) {
                ScreenshotUtils.setFreeformVisibility(this, true, freeformPosition);
            }
        }

        if (finishOnStop) {
            finish();
        }
    }
}
