/*
 * Crops the screenshot bitmap held in SmartShotModel on a background thread, either to a path
 * outline or to a rectangle, and saves the result to the media store as a PNG whose Uri ends up in
 * SmartShotModel. On Android 11 and above MediaStoreCompat does the write; below that,
 * getPendingUri and saveFileWithPending drive MediaStore's pending-session API by reflection.
 * onPostExecute then reads that Uri and, by action, opens a share chooser (0), saves the full
 * screenshot as JPEG and starts an editor with sampled path points (1), or broadcasts resultCode
 * (any other action). resultCode is written in doInBackground and only read in onPostExecute,
 * which AsyncTask runs afterwards.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.HwMultiScreenShot.ExternalStorageFileCompat;
import com.huawei.HwMultiScreenShot.MediaStoreCompat;
import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保存截图异步线程类
 * 主要用于smartshot的保存逻辑
 */
public class FinishSmartShotTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "FinishSmartShotTask";

    /**
     * Log tag used only by setSecurityProtect.
     */
    private static final String TAG_COMPAT = "CompatUtils_Smart";

    /**
     * Pixels subtracted from left and top of an empty rectangle so that a zero-size selection
     * still yields a bitmap at least one pixel wide.
     */
    private static final int FIX_PIX = 1;

    /**
     * Result code broadcast when storage is low, cropping fails or the save fails.
     */
    private static final int SAVE_FILE_EXCEPTION = 1;

    /**
     * Result code set when the cropped image was saved and published.
     */
    private static final int SAVE_STATE_ALL = 2;

    /**
     * Number of points sampled evenly along the path for the editor in action 1.
     */
    private static final int PATH_POINT_COUNT = 100;

    /**
     * Selects what onPostExecute does: 0 shares, 1 opens an editor, any other value only
     * broadcasts resultCode.
     */
    private int action;

    /**
     * Stays 0 until doInBackground sets it; broadcast by onPostExecute for actions other than 0
     * and 1.
     */
    private int resultCode;

    /**
     * Set from the rectangle in doInBackground and shrunk by clampCropRect so the crop stays
     * inside the screenshot.
     */
    private int cropWidth;

    private int cropHeight;

    /**
     * Adjusted in place by doInBackground, and the adjusted rectangle is what action 1 passes to
     * the editor.
     */
    private Rect cropRect;

    /**
     * A null path selects the rectangular crop; action 1 also samples this path to build the point
     * list.
     */
    private Path path;

    private CropView cropView;

    private CropActivity activity;

    public FinishSmartShotTask(CropActivity activity, CropView cropView, Rect cropRect, Path path, int action) {
        this.activity = activity;
        this.cropView = cropView;
        this.cropRect = cropRect;
        this.path = path;
        this.action = action;
    }

    /**
     *获取裁剪好的Rect，并处理兼容边界值
     */
    private Rect clampCropRect(Rect rect) {
        // Only left and top are moved here; the right and bottom overflow is absorbed by shrinking
        // cropWidth and cropHeight, so they must already hold the rectangle's size. Example: a
        // 1080-wide screenshot with left 1000 and cropWidth 200 gives cropWidth 80.
        if (rect.left < 0) {
            rect.left = 0;
        }

        if (rect.top < 0) {
            rect.top = 0;
        }

        if (rect.left + cropWidth > SmartShotModel.getScreenshotBitmap().getWidth()) {
            cropWidth = SmartShotModel.getScreenshotBitmap().getWidth() - rect.left;
        }

        if (rect.top + cropHeight > SmartShotModel.getScreenshotBitmap().getHeight()) {
            cropHeight = SmartShotModel.getScreenshotBitmap().getHeight() - rect.top;
        }
        return rect;
    }

    /**
     *后台执行保存截图操作，设置对应的传输参数，并在完成保存后切换到前台执行下一步
     */
    @Override
    protected Void doInBackground(Void... voids) {
        // On low storage the failure is broadcast from here; onPreExecute has already broadcast
        // code 3 in the same case.
        if (DisplayUtils.isLowStorage()) {
            resultCode = SAVE_FILE_EXCEPTION;
            sendResultBroadcast(SAVE_FILE_EXCEPTION);
            ScreenshotLog.info(TAG, "storage is full.");
            return null;
        }

        // croppedBitmap stays null when the screenshot is missing or recycled, which makes the
        // save step below report SAVE_FILE_EXCEPTION.
        Bitmap croppedBitmap = null;
        final Rect rect = cropRect;
        final Path path = this.path;
        if (SmartShotModel.getScreenshotBitmap() == null || SmartShotModel.getScreenshotBitmap().isRecycled()) {
            ScreenshotLog.info(TAG, "SmartShotModel.getScreenshotBitmap() is null or isRecycled.");
        } else if (path != null) {
            // The bounds depend on the crop mode, so the same path can give a different crop area
            // in a different mode.
            final RectF pathBounds = PathHelper.getPathBounds(path, cropView.getCropMode());
            croppedBitmap = ShotBitmapCropper.cropBitmap(SmartShotModel.getScreenshotBitmap(), path, pathBounds, rect);
        } else {
            try {
                // An empty rectangle such as left = right = 50 becomes left 49, width 1; both left
                // and top move even if only one side was empty.
                if (rect.isEmpty()) {
                    rect.left -= FIX_PIX;
                    rect.top -= FIX_PIX;
                }
                // Size is taken before clamping because clampCropRect reduces these fields instead
                // of the rectangle's right and bottom.
                cropWidth = rect.width();
                cropHeight = rect.height();
                // After FIX_PIX, left or top may be -1; clamping brings them back to 0 while
                // keeping the one-pixel size.
                clampCropRect(rect);
                // createBitmap throws IllegalArgumentException for a zero or out-of-range size;
                // the catch leaves croppedBitmap null.
                croppedBitmap = Bitmap.createBitmap(SmartShotModel.getScreenshotBitmap(), rect.left, rect.top, cropWidth, cropHeight);
            } catch (IllegalArgumentException iae) {
                ScreenshotLog.info(TAG, "getCroppedBitmap IllegalArgumentException : ");
            }
        }

        // Creates the screenshot directory if needed; success is only logged and does not gate the
        // save below.
        String httpUrlPath = SmartShotModel.screenshotDir;
        boolean success = false;
        try {
            File file = ExternalStorageFileCompat.createFile(httpUrlPath);
            if (!file.exists()) {
                success = file.mkdirs();
            } else {
                success = true;
            }
        } catch (SecurityException e1) {
            ScreenshotLog.error(TAG, "mkdirs catch SecurityException");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "checkFileDir failed.");
        }
        if (success) {
            ScreenshotLog.info(TAG, "file dir success");
        }

        if (croppedBitmap != null) {
            CropActivity cropActivity = activity;
            boolean save = false;
            // The callback stores the new Uri in SmartShotModel, which later steps read back.
            if (MediaStoreCompat.isAndroid11OrAbove()) {
                final Uri imageUri = MediaStoreCompat.saveImageToGallery(
                        cropActivity, croppedBitmap, SmartShotModel.getScreenshotFileName(),
                        "image/png", SmartShotModel::setImageUri);
                ScreenshotLog.info(TAG, " saveFileWithPending by R, uri is null:" + (imageUri == null));
                save = imageUri != null;
            } else {
                ScreenshotLog.info(TAG, " saveFileWithPending enter.");
                Uri pendingUri = null;
                try {
                    // A pending entry is created first; save becomes true only if the PNG is
                    // written and the entry is published.
                    pendingUri = getPendingUri(
                            cropActivity, SmartShotModel.getScreenshotFileName(), "image/png");
                    if (pendingUri != null) {
                        save = saveFileWithPending(cropActivity, croppedBitmap, pendingUri);
                    } else {
                        ScreenshotLog.error(TAG, "saveFileWithPending failed, unexcepted pendingUri");
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                        | InvocationTargetException | SecurityException | IllegalArgumentException ex) {
                    ScreenshotLog.error(TAG, " saveFileWithPending save file operation failed. with " + ex.getClass());
                } catch (Exception ex) {
                    ScreenshotLog.error(TAG, " saveFileWithPending save file failed. with " + ex.getClass());
                }
            }

            // The file path is read back through the published Uri so the protection label can be
            // applied to the file itself.
            if (save) {
                resultCode = SAVE_STATE_ALL;
                String imagePath = getImagePath(cropActivity, SmartShotModel.getImageUri());
                setSecurityProtect(cropActivity, imagePath);
            } else {
                resultCode = SAVE_FILE_EXCEPTION;
            }
            // Only the cropped copy is recycled; the full screenshot in SmartShotModel is still
            // needed by action 1.
            croppedBitmap.recycle();
        } else {
            resultCode = SAVE_FILE_EXCEPTION;
            ScreenshotLog.info(TAG, "croppedBitmap is null, save screenshot failed");
        }
        return null;
    }

    /**
     * Returns the "_data" column of the first row for the Uri, or null when an argument is null,
     * the cursor is null or empty, or the query throws.
     */
    private String getImagePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            ScreenshotLog.error(TAG, " getImagePath params invalid.");
            return null;
        }
        String imagePath = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                imagePath = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("_data")) : null;
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error(TAG, " getImagePath IllegalArgumentException");
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "getImagePath Security");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, " getImagePath Exception " + e);
        }
        return imagePath;
    }

    /**
     * Opens the pending session for the Uri, writes the bitmap as PNG (the quality argument is
     * ignored for PNG), closes the stream, then publishes and stores the published Uri in
     * SmartShotModel. Returns false if the stream is not an OutputStream, compression fails or
     * publish returns no Uri; reflection exceptions go to the caller.
     */
    private boolean saveFileWithPending(Context context, Bitmap bitmap, Uri uri)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final String pendingSessionClsName = "android.provider.MediaStore$PendingSession";
        Class<?> pendingSessionClass = Class.forName(pendingSessionClsName);
        Class<?> mediaStoreClass = Class.forName("android.provider.MediaStore");

        Method openPendingMethod = mediaStoreClass
                .getMethod("openPending", Context.class, Uri.class);
        Method openOutputStreamMethod = pendingSessionClass.getMethod("openOutputStream");
        Method pulishMethod = pendingSessionClass.getMethod("publish");

        Object objSession = openPendingMethod.invoke(null, context, uri);
        Object objOut = openOutputStreamMethod.invoke(objSession);
        if (!(objOut instanceof OutputStream)) {
            ScreenshotLog.error(TAG, "saveFileWithPending failed, unexcepted objOut");
            return false;
        }
        OutputStream outputStream = (OutputStream) objOut;
        boolean saved = false;
        try {
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
            ScreenshotLog.info(TAG, " saveFileWithPending bitmap compress result:" + saved);
        } catch (Exception e) {
            ScreenshotLog.error(TAG, " saveFileWithPending save file failed. with IOException");
        } finally {
            try {
                outputStream.close();
            } catch (IOException e2) {
                ScreenshotLog.error(TAG, " saveFileWithPending out.close catch IOException");
            }
        }

        // Publishing happens only after the stream is closed, so the entry is published with the
        // complete file.
        if (saved) {
            Object objPublishedUri = pulishMethod.invoke(objSession);
            if (objPublishedUri instanceof Uri) {
                SmartShotModel.setImageUri((Uri) objPublishedUri);
                ScreenshotLog.info(TAG, " saveFileWithPending uri succeed");
            } else {
                ScreenshotLog.error(TAG, "saveFileWithPending failed, unexcepted objPublishedUri");
                return false;
            }
        }
        return saved;
    }

    /**
     * Builds pending parameters for the external images collection under Pictures/Screenshots with
     * the given name and type, then asks MediaStore to create the pending entry. Returns null on
     * the caught reflection errors or when the result is not a Uri; other exceptions reach the
     * caller.
     */
    private Uri getPendingUri(Context context, String displayName, String mimeType) {
        Uri pendingUri = null;
        try {
            Class<?> pendingParamsClass = Class.forName("android.provider.MediaStore$PendingParams");
            Constructor<?> constPendingParams = pendingParamsClass
                    .getDeclaredConstructor(Uri.class, String.class, String.class);
            Object objParams = constPendingParams.newInstance(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, displayName, mimeType);
            Method setPrimaryDirectory = pendingParamsClass.getMethod("setPrimaryDirectory", String.class);
            Method setSecondaryDirectory = pendingParamsClass.getMethod("setSecondaryDirectory", String.class);
            setPrimaryDirectory.invoke(objParams, Environment.DIRECTORY_PICTURES);
            setSecondaryDirectory.invoke(objParams, "Screenshots");
            Class<?> mediaStoreClass = Class.forName("android.provider.MediaStore");
            Method createPending = mediaStoreClass.getMethod("createPending", Context.class, pendingParamsClass);
            Object objPendingUri = createPending.invoke(null, context, objParams);
            if (objPendingUri instanceof Uri) {
                pendingUri = (Uri) objPendingUri;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | InstantiationException | IllegalArgumentException ex) {
            ScreenshotLog.error(TAG, " getpendingUri catch " + ex.getClass());
        }
        return pendingUri;
    }

    /**
     * Same pending-session sequence as saveFileWithPending but writes JPEG at quality 100 and
     * returns the published Uri, or null, instead of storing it in SmartShotModel.
     */
    private Uri saveScreenshotWithPending(Context context, Uri uri, Bitmap editBitmap)
            throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final String pendingSessionClsName = "android.provider.MediaStore$PendingSession";
        Class<?> pendingSessionClass = Class.forName(pendingSessionClsName);
        Method openOutputStreamMethod = pendingSessionClass.getMethod("openOutputStream");
        Method pulishMethod = pendingSessionClass.getMethod("publish");

        Class<?> mediaStoreClass = Class.forName("android.provider.MediaStore");
        Method openPending = mediaStoreClass
                .getMethod("openPending", Context.class, Uri.class);
        Object objSession = openPending.invoke(null, context, uri);
        Object objOut = openOutputStreamMethod.invoke(objSession);
        if (!(objOut instanceof OutputStream)) {
            ScreenshotLog.error(TAG, "saveScreenShotFileWithPending failed, unexcepted outObject");
            return null;
        }
        OutputStream outputStream = (OutputStream) objOut;
        boolean saved = false;
        try {
            saved = editBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (Exception e) {
            ScreenshotLog.error(TAG, " saveFileWithPending save file failed. with IOException");
        } finally {
            try {
                outputStream.close();
            } catch (IOException e2) {
                ScreenshotLog.error(TAG, " saveFileWithPending out.close catch IOException");
            }
        }
        ScreenshotLog.info(TAG, " saveScreenShotFileWithPending bitmap compress result:" + saved);

        Uri publishedUri = null;
        if (saved) {
            Object objPublishedUri = pulishMethod.invoke(objSession);
            if (objPublishedUri instanceof Uri) {
                publishedUri = (Uri) objPublishedUri;
                ScreenshotLog.info(TAG, " saveScreenShotFileWithPending succeed");
            }
        }
        return publishedUri;
    }

    /**
     *发送Smartshot结果广播
     */
    private void sendResultBroadcast(int result) {
        // Receivers get the image Uri as a string (null if none saved), the result code and the
        // capture time; only holders of the given permission receive it.
        final Intent intent = new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
        Uri uri = SmartShotModel.getImageUri();
        intent.putExtra("uri", uri != null ? uri.toString() : null);
        intent.putExtra("result", result);
        intent.putExtra("time", SmartShotModel.getCaptureTime());

        activity.sendBroadcast(intent, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
    }

    /**
     * Does nothing if the context or path is missing and returns early on Android 11 and above;
     * otherwise labels the saved file through the policy manager and logs the return code.
     */
    private void setSecurityProtect(final Activity context, final String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            ScreenshotLog.error(TAG_COMPAT, "setSecurityProtect params invalid.");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }
        final HwSfpPolicyManager policy = HwSfpPolicyManager.getDefault();
        if (policy == null) {
            ScreenshotLog.error(TAG_COMPAT, "setSecurityProtect policy manager invalid.");
            return;
        }
        int ret = policy.setLabel(context, path, "SecurityLevel", "S3", 0);
        ScreenshotLog.info(TAG_COMPAT, "setSecurityProtect setLabel " + ret);
    }

    /**
     * True when at least one default-category activity resolves the intent; onPostExecute uses
     * this to pick an editor that exists.
     */
    private boolean isMatchEditorIntent(Intent intent) {
        Activity activity = this.activity;
        if (activity == null) {
            return false;
        }
        PackageManager package_manager = activity.getPackageManager();

        if (package_manager == null) {
            ScreenshotLog.info(TAG, "isMatchEditorIntent packageManager is null");
            return false;
        }
        List<ResolveInfo> activities = package_manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (activities == null) {
            ScreenshotLog.info(TAG, "isMatchEditorIntent list is null");
            return false;
        }
        return activities.size() > 0;
    }

    @Override
    protected void onPreExecute() {
        if (DisplayUtils.isLowStorage()) {
            sendResultBroadcast(3);
        } else if (action != 0 && action != 1 && action != 2) {
            ScreenshotLog.warn(TAG, "onPreExecute with unexcepted mAction : " + action);
        }
    }

    @Override
    protected void onPostExecute(Void unused) {
        // 裁剪完成，显示分享列表界面或分享屏幕截图或在传图中编辑
        Intent intent = null;
        // With no saved Uri there is nothing to share or edit, so the activity closes without
        // starting anything or broadcasting.
        Uri uri = SmartShotModel.getImageUri();
        if (null == uri) {
            ScreenshotLog.info(TAG, " onPostExecute getmImageUri is null");
            activity.finish();
        } else {
            // Share goes through a chooser in the given package with read access granted on the
            // image stream.
            if (action == 0) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.huawei.android.internal.app");
                intent.setType("image/*");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 文件流!
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent = Intent.createChooser(intent, activity.getResources()
                        .getString(R.string.editor_action_share));
            } else if (action == 1) {
                // Action 1 saves the whole screenshot, not the crop, as a JPEG; the editor gets it
                // as data and the cropped Uri as an extra.
                Uri gestureUri = null;

                if (MediaStoreCompat.isAndroid11OrAbove()) {
                    gestureUri = MediaStoreCompat.saveImageToGallery(
                            activity, SmartShotModel.getScreenshotBitmap(), SmartShotModel.getScreenshotFileName(),
                            "image/jpeg", null);
                    ScreenshotLog.info(TAG, " saveScreenShotFileWithPending by R, uri is null:" + (gestureUri == null));
                } else {
                    String saveFileName = SmartShotModel.getScreenshotFileName();
                    Bitmap editBitmap = SmartShotModel.getScreenshotBitmap();
                    boolean isInputInvalid = TextUtils.isEmpty(saveFileName) || activity == null ||
                            editBitmap == null || editBitmap.isRecycled();
                    if (!isInputInvalid) {
                        ScreenshotLog.info(TAG, " saveScreenShotFileWithPending enter. fileName:" + saveFileName);
                        try {
                            Context context = activity;
                            Uri pendingUri = getPendingUri(
                                    context, saveFileName, "image/jpeg");
                            if (pendingUri != null) {
                                gestureUri = saveScreenshotWithPending(context, pendingUri, editBitmap);
                            } else {
                                ScreenshotLog.error(TAG, "saveScreenShotFileWithPending failed, unexcepted pendingUri");
                            }
                        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException
                                | IllegalAccessException | InvocationTargetException e) {
                            ScreenshotLog.error(TAG, " saveScreenShotFileWithPending reflaction failed. exception:" + e);
                        } catch (IllegalArgumentException e) {
                            ScreenshotLog.error(TAG, " saveScreenShotFileWithPending IllegalArgumentException");
                        }
                    } else {
                        ScreenshotLog.info(TAG, " saveScreenShotFileWithPending input invalid");
                    }
                }

                // 沿路径等距取PATH_POINT_COUNT个点
                PathMeasure pathMeasure = new PathMeasure();
                pathMeasure.setPath(this.path, false);
                // Sample spacing is length / 100, so a 500-pixel path gives points at 0, 5, ...,
                // 495; the end point is not included and a zero-length path repeats the start
                // point.
                float segmentLength = pathMeasure.getLength() / PATH_POINT_COUNT;
                float[] pointerCords = new float[2];
                PointF[] pointFs = new PointF[PATH_POINT_COUNT];
                for (int p = 0; p < PATH_POINT_COUNT; p++) {
                    pathMeasure.getPosTan(p * segmentLength, pointerCords, null);
                    pointFs[p] = new PointF(pointerCords[0], pointerCords[1]);
                }
                // Copied into an ArrayList because putParcelableArrayListExtra takes only that
                // type.
                ArrayList<PointF> list = new ArrayList<>(Arrays.asList(pointFs));

                intent = new Intent();
                intent.setAction("com.huawei.screenshot.editor.EDIT");
                intent.setPackage("com.huawei.HwMultiScreenShot");
                intent.setDataAndType(gestureUri, "image/jpeg");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("WithScrollshot", false);
                intent.putExtra("StartFrom", "com.huawei.smartshot");
                intent.putExtra("crop_mode_from_smart_shot", cropView.getCropMode().ordinal());
                intent.putExtra("crop_rect_from_smart_shot", cropRect);
                intent.putParcelableArrayListExtra("path_from_smart_short", list);
                intent.putExtra("gesture_image_uri_from_smart_short", uri.toString());
                // Fallback order: the screenshot editor, then the gallery's screenshot-edit
                // action, then a generic ACTION_EDIT; both fallbacks use the cropped image Uri.
                if (!isMatchEditorIntent(intent)) {
                    ScreenshotLog.info(TAG, "screenshot editor intent not match, use gallery editor.");

                    intent = new Intent();
                    intent.setAction("com.huawei.gallery.action.SCREENSHOTEDIT");
                    intent.setDataAndType(uri, "image/jpeg");
                    if (this.activity == null) {
                        ScreenshotLog.info(TAG, "onPostExecute mCropActivity is null");
                    } else {
                        if (!isMatchEditorIntent(intent)) {
                            ScreenshotLog.info(TAG, "use gallery default editor.");
                            intent.setAction(Intent.ACTION_EDIT);
                        } else {
                            ScreenshotLog.info(TAG, "use gallery screenshot editor.");
                            intent.setPackage(SmartShotCompat.getGalleryPackageName(activity));
                        }
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    }
                }
                // Whichever editor intent was chosen is wrapped in a chooser.
                intent = Intent.createChooser(intent, activity.getResources()
                        .getString(R.string.editor_action_edit));
            } else {
                ScreenshotLog.info(TAG, "mAction : " + action);
            }

            // For actions other than 0 and 1 no intent was built, so only the result is broadcast;
            // low storage also broadcasts instead of starting the intent.
            if ((action != 0 && action != 1) || DisplayUtils.isLowStorage()) {
                ScreenshotLog.info(TAG, "onPostExecute fail mAction:" + action + " notifyResult:" + resultCode);
                sendResultBroadcast(resultCode);
            } else {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ScreenshotLog.error(TAG, "shareScreenshot catch ActivityNotFoundException: ");
                }
            }

            // Only the share action keeps the activity open after the chooser starts.
            if (action != 0) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation closes the crop activity with no broadcast.
        activity.finish();
    }
}
