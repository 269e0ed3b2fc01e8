/*
 * Runs the final stage of a screenshot off the main thread, starting from the bitmap held in the
 * shared ScreenConfig. It may first convert the bitmap's colour space, then saves it either
 * through the share flow or to the gallery, and finally hands the result to sharing, a scroll-shot
 * share or the photo editor. On Android 11 and above gallery saving goes through MediaStoreCompat;
 * below that it uses a reflective pending-item path (createPendingUri, then
 * saveWithPendingStream), which writes the published Uri back into ScreenConfig for the later
 * steps. Low storage and failures are reported by broadcast, and the owning service is stopped
 * when the task finishes or is cancelled.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.displayengine.DisplayEngineInterface;
import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

public class ScreenshotFinishTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    /**
     * Preview intent built in the constructor; it is only used when the share flow starts its
     * activity after a successful save.
     */
    private Intent intent;
    /**
     * Held weakly so a pending task does not keep the service alive; onPostExecute and onCancelled
     * stop it only if it still exists.
     */
    private WeakReference<MultiScreenShotService> serviceRef;
    /**
     * Filled on first use by getScreenshotContext; read it through that method rather than
     * directly.
     */
    private ScreenConfig screenshotContext;

    /**
     * Keeps the application context rather than the service, so broadcasts and activity starts
     * still have a context after the service stops. When ShareManager supplies no preview intent,
     * it falls back to PreviewActivity with NEW_TASK and CLEAR_TASK, because an activity started
     * from a non-activity context needs its own task.
     */
    protected ScreenshotFinishTask(MultiScreenShotService service) {
        Intent previewIntent = ShareManager.getInstance().createPreviewIntent();
        if (previewIntent == null) {
            previewIntent = new Intent(service, PreviewActivity.class);
            previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        this.intent = previewIntent;
        this.serviceRef = new WeakReference<>(service);
        this.context = service.getApplicationContext();
    }

    /**
     * Shrinks very tall images, but only when ScreenshotUtils.EMUI_LITE is set and the bitmap is
     * taller than the screen. Otherwise, or for a null or recycled bitmap, it returns the input
     * unchanged. The scale stays 1.0 up to 11000 px, so a bitmap between screen height and 11000
     * px is still copied at full size. With a 2400 px screen, 30000 px gives 30000 / 2400 = 12 in
     * integer division, which is above 10, so the scale is 0.5 and the result is 15000 px high.
     * 20000 px gives 8, so the scale is 0.75. The new bitmap replaces the one in ScreenConfig.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int scaleHeight;
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        if (!ScreenshotUtils.EMUI_LITE) {
            return bitmap;
        }
        if (bitmap.getHeight() <= getScreenshotContext().getScreenHeight()) {
            return bitmap;
        }
        ScreenshotLog.info("FinishSmartShotTask", "bitmap height: " + bitmap.getHeight());
        float fScale = 1.0f;
        if (bitmap.getHeight() > 11000) {
            int screenHeight = getScreenshotContext().getScreenHeight();
            if (screenHeight > 0) {
                fScale = (bitmap.getHeight() / screenHeight) > 10 ? 0.5f : 0.75f;
            }
        }
        // Falls back to ARGB_8888 when the source config is null, and keeps the source's alpha
        // flag and colour space.
        Bitmap bitmapSmall = Bitmap.createBitmap(Math.round(((float) bitmap.getWidth()) * fScale), Math.round(((float) bitmap.getHeight()) * fScale), (bitmap.isRecycled() || bitmap.getConfig() == null) ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), bitmap.hasAlpha(), bitmap.getColorSpace());
        if (bitmapSmall == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmapSmall);
        int maxTextureSize = BitmapHelper.getMaxTextureSize();
        int height = bitmapSmall.getHeight();
        // Fits in one texture: scale the canvas once and draw the whole source at the origin.
        if (height <= maxTextureSize) {
            canvas.scale(fScale, fScale);
            BitmapHelper.drawBitmapSafely(canvas, bitmap, 0.0f, 0.0f, null);
        } else {
            // Draw in horizontal strips so that no single draw exceeds the maximum texture size
            if (maxTextureSize > 0) {
                // Ceiling division gives the strip count. For example, a 15000 px result with an
                // 8192 px limit gives (15000 + 8191) / 8192 = 2 strips.
                scaleHeight = (height + maxTextureSize - 1) / maxTextureSize;
            } else {
                scaleHeight = 1;
            }
            for (int i = 0; i < scaleHeight; i++) {
                // Each source band maps onto the matching band of the smaller bitmap, so the rect
                // pair does the scaling without canvas.scale. With 2 strips of a 30000 px source
                // drawn into 15000 px, strip 0 copies rows 0 to 15000 into rows 0 to 7500.
                BitmapHelper.drawBitmapRectSafely(canvas, bitmap, new Rect(0, (bitmap.getHeight() * i) / scaleHeight, bitmap.getWidth(), (bitmap.getHeight() * (i + 1)) / scaleHeight), new Rect(0, (bitmapSmall.getHeight() * i) / scaleHeight, bitmapSmall.getWidth(), (bitmapSmall.getHeight() * (i + 1)) / scaleHeight), null);
            }
        }
        getScreenshotContext().setBitmap(bitmapSmall);
        getScreenshotContext().setCaptureMode(bitmapSmall.getWidth());
        getScreenshotContext().setScrollMode(bitmapSmall.getHeight());
        return bitmapSmall;
    }

    @Override
    protected void onPreExecute() {
        // An early notice before background work starts; doInBackground repeats the check and
        // sends status 1 itself if free storage is still below 50.
        if (BitmapHelper.getAvailableStorageMb() < 50) {
            sendResultBroadcast(3);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (BitmapHelper.getAvailableStorageMb() < 50) {
            ScreenshotLog.info("FinishSmartShotTask", "storage is full.");
            sendResultBroadcast(1);
        } else {
            String nameTag = getScreenshotContext().getNameTag();
            String galleryPackageName = PackageUtils.getGalleryPackageName(this.context);
            boolean needsColorTransform;
            // The colour transform applies only when the name tag contains the gallery package
            // name; an empty tag skips it.
            if (TextUtils.isEmpty(nameTag) || !nameTag.contains(galleryPackageName)) {
                needsColorTransform = false;
            } else {
                ScreenshotLog.info("FinishSmartShotTask", " current image needs transform color spaces, packageName:" + nameTag);
                needsColorTransform = true;
            }
            if (needsColorTransform) {
                Bitmap inBitmap = getScreenshotContext().getBitmap();
                if (inBitmap == null || inBitmap.isRecycled()) {
                    ScreenshotLog.error("FinishSmartShotTask", " transformColorSpace inBitmap invalid.");
                } else {
                    Bitmap outBitmap = null;
                    try {
                        DisplayEngineInterface displayEngineMgr = new DisplayEngineInterface();
                        // Asks the display engine which commands it supports; a reply that is not
                        // a List is treated as unusable and logged.
                        Object retObj = displayEngineMgr.imageProcess("getSupportCmd", new HashMap<>(5));
                        List<String> supportedCmds = null;
                        if (retObj instanceof List) {
                            supportedCmds = (List) retObj;
                        }
                        if (supportedCmds == null) {
                            ScreenshotLog.error("FinishSmartShotTask", "  transformColorSpace supportedCmds invalid.");
                        } else {
                            boolean isSupported = supportedCmds.contains("transformColorspace");
                            if (isSupported) {
                                // The transform works on a mutable ARGB_8888 copy. The original is
                                // recycled at once, and the same copy is passed under both the
                                // inBitmap and outBitmap keys.
                                outBitmap = inBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                inBitmap.recycle();
                                inBitmap = outBitmap;
                                HashMap<String, Object> bitmapParams = new HashMap<>(5);
                                bitmapParams.put("inBitmap", inBitmap);
                                bitmapParams.put("outBitmap", outBitmap);
                                displayEngineMgr.imageProcess("transformColorspace", bitmapParams);
                            } else {
                                ScreenshotLog.error("FinishSmartShotTask", " transformColorSpace transformColorspace isSupported:" + isSupported);
                            }
                        }
                    } catch (UnsupportedOperationException e) {
                        ScreenshotLog.error("FinishSmartShotTask", "transformColorSpace UnsupportedOperationException");
                        // Once the copy exists the original is already recycled, so the copy must
                        // be kept; before that point inBitmap is still the untouched original.
                        if (outBitmap != null) {
                            inBitmap = outBitmap;
                        }
                    } catch (Exception e2) {
                        ScreenshotLog.error("FinishSmartShotTask", "transformColorSpace Exception:" + e2.getClass());
                        if (outBitmap != null) {
                            inBitmap = outBitmap;
                        }
                    }
                }
                // Stored back even when the transform failed or was unsupported, so once a copy
                // was made ScreenConfig holds the copy rather than the recycled original.
                getScreenshotContext().setBitmap(inBitmap);
            }
            boolean isSucceed = true;
            // With a source package, ShareManager saves the unscaled bitmap; otherwise the bitmap
            // is scaled and written to the gallery.
            if (ShareManager.getInstance().hasSourcePackage()) {
                isSucceed = ShareManager.getInstance().saveShareImage(this.context, getScreenshotContext().getBitmap());
            } else {
                Bitmap cropFileBitmap = scaleBitmap(getScreenshotContext().getBitmap());
                Context appContext = this.context;
                String cropFileName = getScreenshotContext().getFileName();
                boolean isSaveSuccess = true;
                if (MediaStoreCompat.isAndroid11OrAbove()) {
                    // MediaStoreCompat receives ScreenConfig.setUri as its callback for the new
                    // Uri, and a null return counts as a failed save.
                    Uri cropFileUri = MediaStoreCompat.saveImageToGallery(appContext, cropFileBitmap, getScreenshotContext().getFileName(), "image/jpeg", (Consumer<Uri>) getScreenshotContext()::setUri);
                    ScreenshotLog.info("FinishSmartShotTask", " saveFileWithPending by R, uri is null:" + (cropFileUri == null));
                    isSaveSuccess = cropFileUri != null;
                } else if (TextUtils.isEmpty(cropFileName) || appContext == null) {
                    ScreenshotLog.warn("FinishSmartShotTask", " saveFileWithPending input invalid fileName");
                    isSaveSuccess = false;
                } else if (cropFileBitmap == null || cropFileBitmap.isRecycled()) {
                    ScreenshotLog.info("FinishSmartShotTask", " saveFileWithPending input invalid " + cropFileBitmap);
                    isSaveSuccess = false;
                } else {
                    ScreenshotLog.info("FinishSmartShotTask", " saveFileWithPending enter. fileName:" + ScreenshotLog.describeFileName(cropFileName));
                    try {
                        Uri pendingUri = createPendingUri(appContext, cropFileName, "image/jpeg");
                        if (pendingUri == null) {
                            ScreenshotLog.error("FinishSmartShotTask", "saveFileWithPending failed, unexcepted pendingUri");
                            isSaveSuccess = false;
                        } else {
                            isSaveSuccess = saveWithPendingStream(appContext, pendingUri, cropFileBitmap);
                        }
                    } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException | InvocationTargetException e3) {
                        ScreenshotLog.error("FinishSmartShotTask", " saveFileWithPending reflaction failed. " + e3.getClass());
                        isSaveSuccess = false;
                    } catch (IllegalArgumentException e4) {
                        ScreenshotLog.error("FinishSmartShotTask", " saveFileWithPending save file operation failed. catch : IllegalArgumentException");
                        isSaveSuccess = false;
                    }
                }
                isSucceed = isSaveSuccess;
            }
            ScreenshotLog.info("FinishSmartShotTask", "doInBackground saveFileWithPending isSucceed :" + isSucceed);
            // After a successful save exactly one follow-up runs: the share activity, a
            // scroll-shot share of the saved Uri, or the gallery path that tags, protects, scans
            // and opens the editor.
            if (isSucceed) {
                if (ShareManager.getInstance().hasSourcePackage()) {
                    ShareManager.getInstance().startShareActivity(this.context, this.intent);
                } else if (ScrollShotShareManager.getInstance().isShareReady()) {
                    ScrollShotShareManager.getInstance().shareScrollShot(this.context, getScreenshotContext().getUri());
                } else {
                    setExifData(getScreenshotContext().getUri());
                    setSecurityProtect(this.context, getScreenshotContext().getCropFilePath());
                    scanUpdateMediaImage(this.context, getScreenshotContext().getCropFilePath());
                    // The editor intent carries only the saved Uri, so the in-memory bitmap is
                    // released before it starts.
                    getScreenshotContext().recycleBitmap();
                    startPhotoEditor(this.context);
                }
            } else {
                // Any save failure, including a failed share save, reports status 1.
                sendResultBroadcast(1);
            }
        }
        return null;
    }

    /**
     * Rewrites EXIF tags of the saved image through a read-write descriptor on its Uri. The
     * current time goes into all three date tags, and the model is written as UNKNOWN when
     * ro.build.hide is true and ro.config.rom_update is false. Any failure is only logged, so the
     * caller carries on with the image as saved.
     */
    private void setExifData(Uri uri) {
        if (uri == null) {
            ScreenshotLog.info("ExifHelper", "setExifData uri is null");
            return;
        }
        Context appContext = ScreenshotApplication.getAppContext();
        if (appContext == null) {
            ScreenshotLog.error("ExifHelper", "setExifData AppContext is null!");
            return;
        }
        ContentResolver contentResolver = appContext.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "rw")) {
            ExifInterface exif = new ExifInterface(descriptor.getFileDescriptor());
            String dateTime = DateFormat.format("yyyy:MM:dd kk:mm:ss", System.currentTimeMillis()).toString();
            exif.setAttribute("DateTime", dateTime);
            exif.setAttribute("DateTimeOriginal", dateTime);
            exif.setAttribute("DateTimeDigitized", dateTime);
            // The Make tag is written only when brand customisation is off.
            if (!ScreenshotUtils.isUseBrandCust()) {
                exif.setAttribute("Make", "EXAMPLECORP");
            }
            boolean isBuildHidden = !SystemPropertiesEx.getBoolean("ro.config.rom_update", false)
                    && SystemPropertiesEx.getBoolean("ro.build.hide", false);
            exif.setAttribute("Model", isBuildHidden ? "UNKNOWN" : Build.MODEL);
            exif.saveAttributes();
        } catch (IOException e) {
            ScreenshotLog.error("ExifHelper", "setExifData IOException");
        } catch (Exception e2) {
            ScreenshotLog.error("ExifHelper", "setExifData Exception:" + e2.getClass());
        }
    }

    /**
     * Labels the file with a security level only below API 30; on newer releases it does nothing
     * after the argument check. The result of setLabel is only logged.
     */
    private void setSecurityProtect(Context appContext, String filePath) {
        if (appContext == null || TextUtils.isEmpty(filePath)) {
            ScreenshotLog.error("Utils", "setSecurityProtect params invalid.");
            return;
        }
        if (Build.VERSION.SDK_INT < 30) {
            HwSfpPolicyManager manager = HwSfpPolicyManager.getDefault();
            if (manager != null) {
                ScreenshotLog.info("Utils", "setSecurityProtect setLabel " + manager.setLabel(appContext, filePath, "SecurityLevel", "S3", 0));
            } else {
                ScreenshotLog.error("Utils", "setSecurityProtect policy manager invalid.");
            }
        }
    }

    private void scanUpdateMediaImage(Context appContext, String filePath) {
        if (appContext == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        // Asks the media scanner to index the file; the permission argument limits which receivers
        // get the broadcast.
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri fileUri = Uri.fromFile(ExternalStorageFileCompat.createFile(filePath));
        if (fileUri == null) {
            ScreenshotLog.error("FinishSmartShotTask", "scanUpdateMediaImage with null uri");
        }
        scanIntent.setData(fileUri);
        appContext.sendBroadcast(scanIntent, "com.android.providers.media.permission.SCAN_FOLDER");
    }

    /**
     * Starts the editor inside this app's own package, with read access granted to the saved Uri.
     * Without a Uri the intent carries no data but is still sent. Start failures are logged and
     * swallowed.
     */
    private void startPhotoEditor(Context appContext) {
        if (appContext != null) {
            ScreenshotLog.info("FinishSmartShotTask", "startPhotoEditor.");
            Intent editIntent = new Intent();
            editIntent.setAction("com.huawei.screenshot.editor.EDIT");
            editIntent.setPackage("com.huawei.HwMultiScreenShot");
            Uri imageUri = getScreenshotContext().getUri();
            if (imageUri != null) {
                editIntent.setDataAndType(imageUri, "image/jpeg");
            } else {
                ScreenshotLog.info("FinishSmartShotTask", "makeEditorIntent getImageUri is invalid.");
            }
            // setFlags replaces any existing flags first; NEW_TASK is then added because the start
            // comes from an application context.
            editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            editIntent.putExtra("WithScrollshot", false);
            editIntent.putExtra("StartFrom", "com.huawei.HwMultiScreenShot");
            try {
                appContext.startActivity(editIntent);
            } catch (ActivityNotFoundException e) {
                ScreenshotLog.error("FinishSmartShotTask", "startPhotoEditor ActivityNotFoundException.");
            } catch (Exception e2) {
                ScreenshotLog.error("FinishSmartShotTask", "startPhotoEditor Exception:" + e2.getClass());
            }
        }
    }

    // Writes the bitmap through a MediaStore pending session (via reflection) and publishes it.
    private boolean saveWithPendingStream(Context appContext, Uri pendingUri, Bitmap cropFileBitmap) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // All reflective lookups happen before the session is opened, so a missing class or method
        // throws before any pending item is touched.
        Method openPendingMethod = Class.forName("android.provider.MediaStore").getMethod("openPending", Context.class, Uri.class);
        Class<?> pendingSessionClass = Class.forName("android.provider.MediaStore$PendingSession");
        Method openOutputStreamMethod = pendingSessionClass.getMethod("openOutputStream", new Class[0]);
        Method publishMethod = pendingSessionClass.getMethod("publish", new Class[0]);
        Object pendingSession = openPendingMethod.invoke(null, appContext, pendingUri);
        Object outObject = openOutputStreamMethod.invoke(pendingSession, new Object[0]);
        if (!(outObject instanceof OutputStream)) {
            ScreenshotLog.error("FinishSmartShotTask", "saveFileWithPending failed, unexcepted outObject");
            return false;
        }
        OutputStream output = (OutputStream) outObject;
        boolean isCompressed = false;
        try {
            // Writes a quality-100 JPEG; a bitmap recycled in the meantime yields false instead of
            // an exception.
            isCompressed = !cropFileBitmap.isRecycled() && cropFileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            ScreenshotLog.info("FinishSmartShotTask", " saveFileWithPending bitmap compress result:" + isCompressed + " - " + cropFileBitmap.isRecycled());
        } catch (Exception e) {
            ScreenshotLog.errorFormat("FinishSmartShotTask", " saveFileWithPending save file failed. with e:", e.getClass());
        } catch (Throwable th) {
            ScreenshotUtils.closeQuietly(output, "FinishSmartShotTask.saveFileWithPending");
            throw th;
        }
        // The stream is closed before publishing on every path: here on the normal path, and in
        // the Throwable branch before rethrowing.
        ScreenshotUtils.closeQuietly(output, "FinishSmartShotTask.saveFileWithPending");
        // Publishes only after a complete write, so a failed compress leaves the item unpublished
        // and reports false.
        if (!isCompressed) {
            return isCompressed;
        }
        Object publishUriObject = publishMethod.invoke(pendingSession, new Object[0]);
        if (!(publishUriObject instanceof Uri)) {
            ScreenshotLog.error("FinishSmartShotTask", "saveFileWithPending failed, unexcepted publishUriObject");
            return false;
        }
        Uri publishUri = (Uri) publishUriObject;
        ScreenshotLog.info("FinishSmartShotTask", " saveFileWithPending succeed");
        // The published Uri replaces whatever ScreenConfig held; the later EXIF, share and editor
        // steps read it from there.
        getScreenshotContext().setUri(publishUri);
        return isCompressed;
    }

    // Creates a pending MediaStore entry under Pictures/Screenshots (via reflection).
    private Uri createPendingUri(Context appContext, String cropFileName, String fileType) {
        Uri pendingUri = null;
        try {
            Class<?> pendingParamsClass = Class.forName("android.provider.MediaStore$PendingParams");
            // The entry targets the external images collection and uses the given display name and
            // MIME type.
            Object pendingParams = pendingParamsClass.getDeclaredConstructor(Uri.class, String.class, String.class).newInstance(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cropFileName, fileType);
            Method setPrimaryDirectoryMethod = pendingParamsClass.getMethod("setPrimaryDirectory", String.class);
            Method setSecondaryDirectoryMethod = pendingParamsClass.getMethod("setSecondaryDirectory", String.class);
            setPrimaryDirectoryMethod.invoke(pendingParams, Environment.DIRECTORY_PICTURES);
            setSecondaryDirectoryMethod.invoke(pendingParams, "Screenshots");
            Object pendingUriObject = Class.forName("android.provider.MediaStore").getMethod("createPending", Context.class, pendingParamsClass).invoke(null, appContext, pendingParams);
            if (pendingUriObject instanceof Uri) {
                pendingUri = (Uri) pendingUriObject;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException | IllegalArgumentException e) {
            ScreenshotLog.error("FinishSmartShotTask", " getpendingUri catch " + e.getClass());
        }
        return pendingUri;
    }

    @Override
    protected void onPostExecute(Void voids) {
        // Stops the service only if it has not been collected yet; onCancelled does the same.
        WeakReference<MultiScreenShotService> weakReference = this.serviceRef;
        if (weakReference != null) {
            MultiScreenShotService service = weakReference.get();
            if (service != null) {
                service.stopSelf();
            }
        }
    }

    @Override
    protected void onCancelled() {
        WeakReference<MultiScreenShotService> weakReference = this.serviceRef;
        if (weakReference != null) {
            MultiScreenShotService service = weakReference.get();
            if (service != null) {
                service.stopSelf();
            }
        }
    }

    /**
     * Fetches the shared ScreenConfig once and reuses it for the life of this task, so every step
     * reads and writes the same instance.
     */
    private ScreenConfig getScreenshotContext() {
        if (this.screenshotContext == null) {
            this.screenshotContext = ScreenConfig.getInstance(false);
        }
        return this.screenshotContext;
    }

    /**
     * Sends the result code only to receivers holding the given permission. This task sends 3 for
     * low storage before starting and 1 for low storage or a failed save in the background.
     */
    private void sendResultBroadcast(int status) {
        Intent resultIntent = new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
        resultIntent.putExtra("result", status);
        this.context.sendBroadcast(resultIntent, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
    }
}
