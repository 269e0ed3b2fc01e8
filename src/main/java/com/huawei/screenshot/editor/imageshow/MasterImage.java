/*
 * Keeps the editing session for one screenshot: the original bitmap, the undo history, the current
 * edit snapshot and a consumer holder that carries the rendered bitmap with its fractional crop
 * rect. The constructor looks up and decodes a phone-case frame image once. buildFinalBitmap then
 * either frames the image in that case or crops it by the current crop mode. State changes go
 * through setState, which updates the state cache, asks the ActionManager to refresh and
 * dispatches a copy only when it differs from the last one sent. Crop sizes stay 0 until
 * updateState or updateShareBuffer has filled the consumer holder.
 */
package com.huawei.screenshot.editor.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.helper.BitmapFilter;
import com.huawei.screenshot.helper.BitmapProcessor;
import com.huawei.screenshot.helper.ToolCache;
import com.huawei.screenshot.helper.TransformCache;
import com.huawei.screenshot.undo.EditAction;
import com.huawei.screenshot.undo.UndoManager;
import com.huawei.screenshot.engine.edit.ActionManager;
import com.huawei.screenshot.engine.state.ConsumerHolder;
import com.huawei.screenshot.edit.session.EditContext;
import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.engine.state.ImageConsumer;
import com.huawei.screenshot.engine.state.StateCache;
import com.huawei.screenshot.engine.state.StateDispatcher;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.io.File;
import java.util.Stack;

/**
 * Besides its own API it serves as the EditContext: getSource and applyMosaic are the overrides it
 * supplies.
 */
public class MasterImage implements EditContext {
    private static final String CORNER_PNG_FILE_PATH = "/screenshot/screen_corner.png";

    /**
     * Compared with the fold display mode to choose the "_full" corner image over the plain expand
     * one.
     */
    private static final int DIGITAL_NUMS = 7;

    private static final String REAL_CORNER_PNG_ALL_FILE_PATH = "/screenshot/real_screen_corner_expand_full.png";

    private static final String REAL_CORNER_PNG_FILE_PATH = "/screenshot/real_screen_corner_expand.png";

    private static final String CORNER_PNG_FILE_PATH_ALL = "/screenshot/screen_corner_expand_full.png";

    private static final String CORNER_PNG_FILE_PATH_EXPAND = "/screenshot/screen_corner_expand.png";

    private static final String TAG = "MasterImage";

    private static final String REAL_CORNER_PNG_FILE_PATH_INNER = "/screenshot/real_screen_corner.png";

    /**
     * Inset in pixels taken from each side of the case's outer rect before the case image is
     * drawn.
     */
    private static final int FRAME_WIDTH = 7;

    /**
     * Read once when the class loads, and 0 when the property is not set.
     */
    private static final int userType = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);

    private final Context context;

    /**
     * Receives refresh and bitmap updates, answers display-rotation queries and is passed as both
     * listener arguments to StateDispatcher.
     */
    ActionManager listener = null;

    private UndoManager editHistory;

    /**
     * Read and written under the object lock by getState, setState and replaceState.
     */
    private EditSnapshot state = null;

    /**
     * Separate snapshot built from the last dispatched state, so setState can skip dispatching an
     * equivalent one.
     */
    private EditSnapshot lastDispatchedState = null;

    /**
     * Copy taken by saveSnapshot and put back by commitSnapshot; null means there is nothing to
     * restore.
     */
    private EditSnapshot snapshotState = null;

    private ConsumerHolder consumerHolder = new ConsumerHolder();

    private StateCache stateCache = new StateCache();

    private BitmapFilter bitmapFilter;

    private BitmapProcessor bitmapProcessor;

    private TransformCache transformCache;

    private ToolCache toolCache;

    /**
     * Set by setOriginalImage, returned by getSource and used as the source for eraser strokes;
     * recycled in release.
     */
    private Bitmap originalBitmap = null;

    private Uri imageUri = null;

    /**
     * Replaced through setShareBitmap, which hands the previous one to the processor for recycling
     * first.
     */
    private Bitmap shareBitmap = null;

    /**
     * Stays null when no corner file is found or decoding fails; applyPhoneCaseToFinalBitmap then
     * returns its input unchanged.
     */
    private Bitmap phoneCaseBitmap;

    /**
     * Creates the helpers, then picks a corner image. In folded mode the display mode decides
     * between the full and expand variants; otherwise the inner path is used. A "real" file is
     * kept only when the lookup finds it and userType is 1; otherwise the public path is looked up
     * instead, and that lookup may also give null.
     */
    public MasterImage(Context context, ActionManager actionManager) {
        bitmapFilter = new BitmapFilter();
        transformCache = new TransformCache();
        toolCache = new ToolCache();

        this.context = context;
        listener = actionManager;
        bitmapProcessor = new BitmapProcessor(this);
        File materialModelFile = null;
        // The "real" corner images are only used when present on a nolog build (user type 1)
        if (ScreenshotUtils.isFoldedMode()) {
            int foldState = HwFoldScreenManagerEx.getDisplayMode();
            ScreenshotLog.info("MasterImage", "public folding screen folding state mode = " + foldState);
            // A display mode equal to DIGITAL_NUMS takes the full variant; any other mode takes
            // the expand variant.
            String filePath = (foldState == DIGITAL_NUMS) ? REAL_CORNER_PNG_ALL_FILE_PATH : REAL_CORNER_PNG_FILE_PATH;
            materialModelFile = HwCfgFilePolicy.getCfgFile(filePath, 0);
            if (materialModelFile != null && userType == 1) {
                ScreenshotLog.info("MasterImage", "secret folding screen unfolding state, nolog version");
            } else {
                // Same full/expand choice as above, applied to the public images.
                filePath = (foldState == DIGITAL_NUMS) ? CORNER_PNG_FILE_PATH_ALL : CORNER_PNG_FILE_PATH_EXPAND;
                materialModelFile = HwCfgFilePolicy.getCfgFile(filePath, 0);
            }
        } else {
            materialModelFile = HwCfgFilePolicy.getCfgFile(REAL_CORNER_PNG_FILE_PATH_INNER, 0);
            if (materialModelFile != null && userType == 1) {
                ScreenshotLog.info("MasterImage", "secret folding state, nolog version");
            } else {
                ScreenshotLog.info("MasterImage", "public folding state");
                materialModelFile = HwCfgFilePolicy.getCfgFile(CORNER_PNG_FILE_PATH, 0);
            }
        }
        // The config lookup gives null when no config provides the file; no decode is tried and
        // phoneCaseBitmap stays null.
        if (materialModelFile == null) {
            ScreenshotLog.info("MasterImage", "filePath is null");
        } else {
            // decodeFile returns null for an unreadable file; that case is logged here, not
            // thrown.
            phoneCaseBitmap = BitmapFactory.decodeFile(materialModelFile.toString());
            ScreenshotLog.errorFormat("MasterImage", "mPhoneCaseBitmap is null: ", phoneCaseBitmap == null);
        }
        // Built last because it needs bitmapProcessor, which must already exist.
        editHistory = new UndoManager(bitmapProcessor, new CropHostListener(this));
    }

    /**
     * A recycled input comes back untouched. PHONECASE mode frames the image; every other mode
     * crops it, and a crop can return null when no crop rect is known.
     */
    public Bitmap buildFinalBitmap(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return bitmap;
        }

        CropMode cropMode = EditorUtils2.getCropMode();
        return cropMode == CropMode.PHONECASE ? applyPhoneCaseToFinalBitmap(bitmap)
                : applyCropToFinalBitmap(bitmap, cropMode);
    }

    /**
     * Builds a snapshot with no base from the current undo stack and skips setState when it
     * matches the current state, so no refresh or dispatch happens.
     */
    public void commitNewState() {
        EditSnapshot newState = new EditSnapshot(null);
        newState.getActions().addAll(getStateStack());
        if (newState.matches(getState())) {
            return;
        }
        setState(newState);
    }

    /**
     * Restores the saved snapshot only when it differs from the consumer's snapshot; with no
     * consumer the comparison is made against null.
     */
    public void commitSnapshot() {
        if (snapshotState == null) {
            return;
        }
        ImageConsumer consumer = consumerHolder.getConsumer();
        EditSnapshot consumerSnapshot = consumer != null ? consumer.getSnapshot() : null;
        if (snapshotState.matches(consumerSnapshot)) {
            return;
        }
        setState(snapshotState);
    }

    public synchronized EditSnapshot getState() {
        return state;
    }

    /**
     * A null state is stored with no refresh or dispatch, and lastDispatchedState is kept, so
     * setting an equivalent state again afterwards still does not dispatch.
     */
    public synchronized void setState(EditSnapshot newState) {
        state = newState;
        if (state != null) {
            stateCache.update(state);
            listener.refresh();
        }

        if (state == null) {
            return;
        }
        // A new snapshot is built from state, so the copy kept in lastDispatchedState is a
        // separate object from the live state.
        EditSnapshot currentLocalState = new EditSnapshot(state);
        if (lastDispatchedState != null && currentLocalState.isEquivalent(lastDispatchedState)) {
            return;
        }
        lastDispatchedState = currentLocalState;
        StateDispatcher.dispatch(this.listener, null, currentLocalState, 1, this.listener);
    }

    public StateCache getStateCache() {
        return stateCache;
    }

    /**
     * Reports the redo count rather than the stack size; 0 when there is no history.
     */
    public int getHistoryIndex() {
        return editHistory == null ? 0 : editHistory.redoCount();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * True when the undo stack holds at least one action; synchronized like the state accessors.
     */
    public synchronized boolean hasModifications() {
        if (editHistory == null) {
            return false;
        }
        int stackSize = editHistory.size();
        ScreenshotLog.info("MasterImage", "stackSize:" + stackSize + " hasModifications:" + (stackSize > 0));
        return stackSize > 0;
    }

    /**
     * Does the cache update and refresh half of setState without dispatching; does nothing while
     * state is null.
     */
    public void refreshState() {
        if (state == null) {
            return;
        }
        stateCache.update(state);
        listener.refresh();
    }

    /**
     * Stores both values as given and returns true in every case.
     */
    public boolean setOriginalImage(Uri uri, Bitmap inputBitmap) {
        imageUri = uri;
        originalBitmap = inputBitmap;
        return true;
    }

    public void onBitmapUpdated(int position, Bitmap bitmap) {
        listener.updateBitmap(position, bitmap);
    }

    /**
     * Null or empty actions are dropped so the history never gets an entry that changes nothing.
     */
    public void pushEditAction(EditAction command) {
        if (command == null) {
            return;
        }
        if (command.isEmpty()) {
            return;
        }
        editHistory.push(command);
    }

    public void undo() {
        editHistory.undo();
    }

    public void redo() {
        editHistory.redo();
    }

    public void resetFilter() {
        bitmapFilter.reset();
    }

    /**
     * Keeps a separate copy so later edits to state do not change the saved one; a null state
     * clears the saved snapshot.
     */
    public void saveSnapshot() {
        if (state == null) {
            snapshotState = null;
        } else {
            snapshotState = new EditSnapshot(state);
        }
    }

    public void clearHistory() {
        editHistory.clear();
    }

    public void setShareBitmap(Bitmap bitmap) {
        bitmapProcessor.recycle(shareBitmap);
        shareBitmap = bitmap;
    }

    /**
     * Loads bmp into the holder through the processor, then tags the holder's consumer with
     * editorState; the consumer is used without a null check.
     */
    public void updateState(EditSnapshot editorState, Bitmap bmp) {
        consumerHolder.updateFromBitmap(bmp, bitmapProcessor);
        consumerHolder.getConsumer().setSnapshot(editorState);
        synchronized (consumerHolder) {
        }
    }

    /**
     * Source priority: a given consumer first, then a share bitmap with its crop rect, otherwise
     * nothing is loaded.
     */
    public void updateShareBuffer(EditSnapshot editorState, ImageConsumer consumer, Bitmap shareBmp, RectF cropRect) {
        ScreenshotLog.info("MasterImage", "updateShareBuffer enter");
        if (consumer != null) {
            consumerHolder.updateFromConsumer(consumer, bitmapProcessor);
        } else if (shareBmp != null) {
            consumerHolder.updateShareBitmap(shareBmp, cropRect);
        } else {
            ScreenshotLog.debug("MasterImage", "updateShareBuffer");
        }
        ImageConsumer holderConsumer = consumerHolder.getConsumer();
        if (holderConsumer != null) {
            holderConsumer.setSnapshot(editorState);
        }
        synchronized (consumerHolder) {
        }
        // While the grid is shown, the shared crop rect is zeroed and the grid hidden, so a later
        // applyCropToFinalBitmap falls back to getCropRectScale.
        if (EditorUtils2.isShowGrid()) {
            EditorUtils2.setCropRect(0f, 0f, 0f, 0f);
            EditorUtils2.setShowGrid(false);
        }
    }

    /**
     * Swaps the state without a cache update, refresh or dispatch.
     */
    public synchronized void replaceState(EditSnapshot replacementState) {
        state = replacementState;
    }

    public void recycleBitmap(Bitmap bitmap) {
        bitmapProcessor.recycle(bitmap);
    }

    /**
     * Recycles the original and share bitmaps and nulls them, then clears the holder, caches and
     * history.
     */
    public void release() {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            originalBitmap = null;
        }
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        consumerHolder.release();
        stateCache.clear();
        editHistory.clear();
        transformCache.clear();
        toolCache.clear();
    }

    public void resetHistory() {
        editHistory.clear();
    }

    /**
     * False when the holder has no consumer; otherwise the consumer's own result.
     */
    public boolean applyBitmapToConsumer(Bitmap res, RectF cropRect) {
        ImageConsumer consumer = consumerHolder.getConsumer();
        return (consumer != null) && consumer.applyBitmap(res, cropRect);
    }

    public boolean isSameState(EditSnapshot newState) {
        return editHistory.isSameState(newState);
    }

    /**
     * The crop rect is fractional, so a 2000 px tall bitmap with a crop height of 0.5 gives 1000;
     * the cast truncates toward zero. Returns 0 when there is no bitmap or crop rect, or the
     * bitmap is recycled.
     */
    public int getCropHeight() {
        Bitmap bitmap = getFilteredImage();
        RectF cropRect = getConsumerCropRect();
        if ((bitmap == null) || bitmap.isRecycled() || (cropRect == null)) {
            return 0;
        }
        return (int) (bitmap.getHeight() * cropRect.height());
    }

    public RectF getConsumerCropRect() {
        if (consumerHolder == null) {
            return null;
        }
        ImageConsumer consumer = consumerHolder.getConsumer();
        if (consumer == null) {
            return null;
        }
        return consumer.getCropRect();
    }

    /**
     * Same as getCropHeight on the other axis, e.g. 1080 px wide × 0.25 gives 270.
     */
    public int getCropWidth() {
        Bitmap bitmap = getFilteredImage();
        RectF cropRect = getConsumerCropRect();
        if ((bitmap == null) || bitmap.isRecycled() || (cropRect == null)) {
            return 0;
        }

        return (int) (bitmap.getWidth() * cropRect.width());
    }

    public Stack getStateStack() {
        return editHistory.snapshot();
    }

    public int getStackSize() {
        return editHistory == null ? 0 : editHistory.size();
    }

    public BitmapProcessor getBitmapProcessor() {
        return bitmapProcessor;
    }

    public Bitmap processBitmap(Bitmap bitmap) {
        return bitmapProcessor.process(bitmap);
    }

    public ToolCache getToolCache() {
        return toolCache;
    }

    public Bitmap getHistoryBitmap() {
        return editHistory.getTopBitmap();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Prefers the crop rect held by EditorUtils2 when it is not empty, then the consumer's, else
     * null.
     */
    public RectF getCropRectScale() {
        if (consumerHolder == null) {
            return null;
        }
        if (!EditorUtils2.isCropRectEmpty()) {
            return EditorUtils2.getCropRect();
        }
        ImageConsumer consumer = consumerHolder.getConsumer();
        if (consumer != null) {
            return consumer.getCropRect();
        }
        ScreenshotLog.error("MasterImage", "getCropRectScale consumer is null");

        return null;
    }

    public TransformCache getTransformCache() {
        return transformCache;
    }

    public BitmapFilter getBitmapFilter() {
        return bitmapFilter;
    }

    public Bitmap getFilterBitmap() {
        return bitmapFilter.getBitmap();
    }

    /**
     * Null, with an error log, while the holder has no consumer.
     */
    public Bitmap getFilteredImage() {
        ImageConsumer consumer = consumerHolder.getConsumer();
        Bitmap bitmap;
        if (consumer == null) {
            ScreenshotLog.error("MasterImage", "getFilteredImage consumer is null");
            bitmap = null;
        } else {
            bitmap = consumer.getBitmap();
        }
        return bitmap;
    }

    public RectF getHistoryCropRect() {
        return editHistory != null ? editHistory.getSelectionRect() : null;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /**
     * Same value as getOriginalBitmap, with its size logged.
     */
    public Bitmap getOriginalLargeImage() {
        if (originalBitmap == null) {
            ScreenshotLog.info("MasterImage", "getOriginalLargeImage is null");
        } else {
            ScreenshotLog.info("MasterImage"
                    , "getOriginalLargeImage width:" + originalBitmap.getWidth() + " height:" + originalBitmap.getHeight());
        }
        return originalBitmap;
    }

    public Bitmap getPhoneCaseBitmap() {
        return phoneCaseBitmap;
    }

    /**
     * Shrinks the screenshot into a centred rect and draws the case frame around it on a new
     * bitmap of the input's size. Example: 1080×2340 with a ratio of 0.9 gives 972×2106, placed at
     * (54, 117, 1026, 2223).
     */
    private Bitmap applyPhoneCaseToFinalBitmap(Bitmap bitmap) {
        if (!EditorUtils.isBitmapValid(phoneCaseBitmap) || !EditorUtils.isBitmapValid(bitmap)) {
            ScreenshotLog.warn("MasterImage", "applyPhoneCaseToFinalBitmap invalid parameter");
            return bitmap;
        }
        Rect targetAreaBitmapRect = null;
        if (EditorUtils.isBitmapValid(phoneCaseBitmap)) {
            float bitmapWidth = bitmap.getWidth();
            float bitmapHeight = bitmap.getHeight();
            float bitmapWidthScaleRatio;
            // When the screenshot and the case image differ in orientation, width and height are
            // swapped for the scale calculation.
            if (EditorUtils.isOrientationMismatch(bitmapWidth, bitmapHeight, phoneCaseBitmap)) {
                bitmapWidthScaleRatio = computePhoneCaseScale(bitmapHeight, bitmapWidth, phoneCaseBitmap);
            } else {
                bitmapWidthScaleRatio = computePhoneCaseScale(bitmapWidth, bitmapHeight, phoneCaseBitmap);
            }
            float cornerBitmapWidth = bitmapWidth * bitmapWidthScaleRatio;
            float cornerBitmapHeight = bitmapHeight * bitmapWidthScaleRatio;
            RectF cornerBitmapRectF = new RectF(((bitmapWidth - cornerBitmapWidth) / 2),
                    ((bitmapHeight - cornerBitmapHeight) / 2),
                    ((bitmapWidth + cornerBitmapWidth) / 2),
                    ((bitmapHeight + cornerBitmapHeight) / 2));
            ScreenshotLog.info("MasterImage", "rect cornerBitmapRectF " + cornerBitmapRectF);
            targetAreaBitmapRect = new Rect();
            cornerBitmapRectF.roundOut(targetAreaBitmapRect);   //在原图上圈定要变化的区域，即是左右或上下区域
        } else {
            ScreenshotLog.warn("MasterImage", "phoneCaseBitmap is not available");
        }
        ScreenshotLog.info("MasterImage", "cornerBitmapRect is " + targetAreaBitmapRect);
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        BitmapHelper.drawBitmapRectSafe(canvas, bitmap, null, targetAreaBitmapRect, null);

        // The outer rect depends on the display rotation, the case image and the target rect.
        Rect phoneCaseDst = new Rect();
        phoneCaseDst.set(EditorUtils.getOuterRect(listener.getDisplayRotation(), phoneCaseBitmap,
                targetAreaBitmapRect));
        ScreenshotLog.info("MasterImage", "phoneCaseDst is " + phoneCaseDst);
        // Inset by FRAME_WIDTH on every side, so the case is drawn 14 px narrower and shorter than
        // phoneCaseDst.
        Rect phoneDst = new Rect(phoneCaseDst.left + FRAME_WIDTH, phoneCaseDst.top + FRAME_WIDTH,
                phoneCaseDst.right - FRAME_WIDTH, phoneCaseDst.bottom - FRAME_WIDTH);
        BitmapHelper.drawPhoneCaseBitmap(canvas, phoneCaseBitmap, phoneDst, listener.getDisplayRotation(), null);
        return output;
    }

    /**
     * Maps the fractional crop rect to pixels and crops by mode. An all-zero shared rect counts as
     * unset and falls back to getCropRectScale; null is returned when no rect is found.
     */
    private Bitmap applyCropToFinalBitmap(Bitmap bitmap, CropMode cropMode) {
        RectF rectScale = EditorUtils2.getCropRect();
        if (FloatCompare.isRectEqual(rectScale, new RectF(0f, 0f, 0f, 0f))) {
            rectScale = getCropRectScale();
        }

        if (rectScale == null) {
            return null;
        }

        // Example: width 1080 with left 0.1 and right 0.9 gives 108 and 972; the casts truncate
        // toward zero.
        Rect rect = new Rect();
        rect.left = (int) (bitmap.getWidth() * rectScale.left);
        rect.top = (int) (bitmap.getHeight() * rectScale.top);
        rect.right = (int) (bitmap.getWidth() * rectScale.right);
        rect.bottom = (int) (bitmap.getHeight() * rectScale.bottom);
        // Clamps to the bitmap's bounds, so a negative fraction becomes 0 and a fraction past 1
        // becomes the full size.
        rect.left = rect.left < 0 ? 0 : rect.left;
        rect.top = rect.top < 0 ? 0 : rect.top;
        rect.right = rect.right > bitmap.getWidth() ? bitmap.getWidth() : rect.right;
        rect.bottom = rect.bottom > bitmap.getHeight() ? bitmap.getHeight() : rect.bottom;
        Path cropPath = new Path();
        RectF boundsRect = new RectF();
        // Crops to an oval inscribed in the clamped rect; computeBounds with true gives the oval's
        // exact bounds.
        if (cropMode == CropMode.OVAL) {
            RectF rectf = new RectF(rect);
            cropPath.addOval(rectf, Path.Direction.CW);
            cropPath.computeBounds(boundsRect, true);
            return BitmapHelper.cropBitmapByPath(bitmap, cropPath, boundsRect, rect);
        } else if (cropMode == CropMode.HEART) {
            // Heart mode uses the shape path and bounds kept by EditorUtils2 rather than the
            // clamped rect, which is only passed along.
            cropPath = EditorUtils2.getShapePath();
            boundsRect = EditorUtils2.getShapeBounds();
            return BitmapHelper.cropBitmapByPath(bitmap, cropPath, boundsRect, rect);
        } else if (cropMode == CropMode.FREE) {
            // A non-empty free-hand path is used; with an empty path this falls back to the
            // rectangular crop below.
            if (!EditorUtils2.getFreePath().isEmpty()) {
                cropPath = EditorUtils2.getFreePath();
                cropPath.computeBounds(boundsRect, true);
                return BitmapHelper.cropBitmapByPath(bitmap, cropPath, boundsRect, rect);
            }
            return BitmapHelper.cropBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        } else {
            // Any other mode is a plain rectangular crop of the clamped rect.
            return BitmapHelper.cropBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /**
     * Scales the case's board rect from case-image pixels to bitmap pixels on each axis, then
     * gives 1 minus its left+right sum over the width, and likewise top+bottom over the height.
     * Example: sums of 108 on 1080 and 432 on 2160 give 0.9 and 0.8.
     */
    private float computePhoneCaseScale(float bitmapWidth, float bitmapHeight, Bitmap phoneCaseBitmap) {
        int caseWidth = phoneCaseBitmap.getWidth();
        int caseHeight = phoneCaseBitmap.getHeight();
        float widthRatio = bitmapWidth / caseWidth;
        float heightRatio = bitmapHeight / caseHeight;
        Rect bmpRect = EditorUtils.getCaseBoardRect();

        RectF caseRectF = new RectF(
                bmpRect.left * widthRatio,
                bmpRect.top * heightRatio,
                bmpRect.right * widthRatio,
                bmpRect.bottom * heightRatio
        );

        float bitmapWidthScaleRatio = 1 - (caseRectF.left + caseRectF.right) / bitmapWidth;
        float bitmapHeightScaleRatio = 1 - (caseRectF.top + caseRectF.bottom) / bitmapHeight;
        ScreenshotLog.infoFormat(TAG,
                "bitmapWidthScaleRatio = " + bitmapWidthScaleRatio,
                " bitmapHeightScaleRatio = " + bitmapHeightScaleRatio);
        // Takes the smaller ratio so both axes fit, less a 0.01 margin; 0.8 becomes 0.79.
        return Math.min(bitmapWidthScaleRatio, bitmapHeightScaleRatio) - 0.01f;
    }

    /**
     * Null until setOriginalImage has run.
     */
    @Override
    public Bitmap getSource() {
        return originalBitmap;
    }

    /**
     * Draws the strokes of a paint filter onto bitmap: a doodle stroke in its colour, a mosaic or
     * pattern stroke reveals that effect of the picture so far, an eraser stroke the original.
     */
    @Override
    public Bitmap applyMosaic(Bitmap bitmap, com.huawei.screenshot.editor.filters.BaseFilter filter,
            com.huawei.screenshot.editor.state.BaseMosaicState mosaicState) {
        // Any filter other than BlurFilter, or a missing or recycled bitmap, comes back unchanged.
        if (!(filter instanceof com.huawei.screenshot.editor.filters.BlurFilter) || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        com.huawei.screenshot.editor.filters.BlurFilter blur = (com.huawei.screenshot.editor.filters.BlurFilter) filter;
        // Canvas needs a mutable bitmap, so an immutable input is copied; a mutable input is drawn
        // on in place.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // Renderers are indexed by stroke type; a null mosaic state leaves only colour and eraser
        // strokes.
        com.huawei.screenshot.editor.filters.render.FilterRenderer[] renderers =
                mosaicState == null ? null : mosaicState.createFilters();
        for (com.huawei.screenshot.editor.filters.BlurFilter.Stroke stroke : blur.getStrokes()) {
            com.huawei.screenshot.editor.filters.FilterParams params = stroke.getParams();
            // The cached paint is copied so setting a shader here does not alter it; the width is
            // twice the radius but at least 1, so a radius of 0.3 gives 1.
            android.graphics.Paint paint = new android.graphics.Paint(toolCache.getStrokePaint(
                    params.getColor(), Math.max(1f, params.getRadius() * 2f)));
            int type = params.getType();
            Bitmap effect = null;
            // Type 1 paints from the original bitmap. Other types are rendered only when they are
            // above 1, not 5 and within the renderer array. Remaining types get no shader and draw
            // in the paint's colour.
            if (type == 1) {
                effect = originalBitmap;
            } else if (type != 5 && renderers != null && type > 1 && type < renderers.length) {
                effect = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
                // The effect is rendered from the bitmap argument into a new bitmap of full size.
                renderers[type].render(bitmap, new Canvas(effect), new android.graphics.Matrix(), params, transformCache);
            }
            if (effect != null && !effect.isRecycled()) {
                paint.setShader(new android.graphics.BitmapShader(effect,
                        android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
            }
            canvas.drawPath(stroke.getPath(), paint);
            // Only temporary effect bitmaps are recycled; the original is shared and kept.
            if (effect != null && effect != originalBitmap) {
                effect.recycle();
            }
        }
        return result;
    }
}
