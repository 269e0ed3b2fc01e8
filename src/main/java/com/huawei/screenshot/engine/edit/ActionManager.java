package com.huawei.screenshot.engine.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.screenshot.edit.session.EditSnapshot;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.editor.tools.ImageSaver;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.undo.EditAction;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The edit engine of one editor view: the picture and its history (MasterImage), the paint tools'
 * filter, undo and redo, and saving a snapshot in the background.
 */
public class ActionManager {
    private static final String TAG = "ActionManager";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> filters = new ArrayList<>();
    private final SnapshotStore snapshotStore = new SnapshotStore();
    private EditorView view;
    private MasterImage masterImage;
    private ExecutorService saver;

    public ActionManager(Activity activity, BaseEditorView view) {
        this.activity = activity;
        this.view = view;
        this.masterImage = new MasterImage(activity, this);
        filters.add(new BlurFilter());
    }

    public void attachView(BaseEditorView editorView) {
        view = editorView;
    }

    public MasterImage getMasterImage() {
        return masterImage;
    }

    /**
     * Loads the picture and shows it with an empty history; false when there is none.
     */
    public boolean loadImage(Uri uri, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.error(TAG, "loadImage without a bitmap");
            return false;
        }
        masterImage.setOriginalImage(uri, bitmap);
        masterImage.updateState(new EditSnapshot(null), bitmap);
        masterImage.commitNewState();
        if (view != null) {
            view.initPreviewState();
        }
        return true;
    }

    /** The filters the paint tools draw into. */
    public List<Object> getFilterList() {
        return filters;
    }

    /** A tool starts: its state is kept so that cancel returns to it. */
    public void begin() {
        masterImage.saveSnapshot();
    }

    /** The tool is cancelled: the picture returns to the state kept by begin. */
    public void cancel() {
        masterImage.commitSnapshot();
    }

    public void pushEditAction(EditAction action) {
        masterImage.pushEditAction(action);
        masterImage.commitNewState();
    }

    public void undo() {
        masterImage.undo();
        masterImage.commitNewState();
    }

    public void redo() {
        masterImage.redo();
        masterImage.commitNewState();
    }

    public int getHistoryIndex() {
        return masterImage.getHistoryIndex();
    }

    public int getStackSize() {
        return masterImage.getStackSize();
    }

    public RectF getCropRect() {
        return masterImage.getHistoryCropRect();
    }

    /**
     * The display rotation (a Surface.ROTATION_* value): it places the phone case frame and the
     * navigation bar side.
     */
    public int getDisplayRotation() {
        return DisplayHelper.getDisplayRotation(activity);
    }

    public Uri getSourceImageUri() {
        return masterImage.getImageUri();
    }

    public SnapshotStore getSnapshotStore() {
        return snapshotStore;
    }

    /** The picture changed: the view redraws. */
    public void refresh() {
        runOnMain(() -> {
            if (view != null) {
                view.invalidate();
            }
        });
    }

    public void updateBitmap(int position, Bitmap bitmap) {
        refresh();
    }

    public void updateUndoState(boolean canUndo, boolean canRedo, boolean hasNonCrop) {
        runOnMain(() -> {
            if (view != null) {
                view.setPreviewFlags(canUndo, canRedo, hasNonCrop);
            }
        });
    }

    /** Leaves the editor: the picture and its history are dropped. */
    public void release(boolean all) {
        masterImage.release();
        if (all) {
            for (Object filter : filters) {
                ((BlurFilter) filter).release();
            }
        }
    }

    public void destroy() {
        release(true);
        if (saver != null) {
            saver.shutdown();
            saver = null;
        }
        view = null;
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Snapshots to save, by source picture: putting one saves the picture in the background and
     * then leaves the editor with the new picture's uri.
     */
    public class SnapshotStore {
        public void put(Uri sourceUri, EditSnapshot snapshot) {
            Bitmap original = masterImage.getOriginalBitmap();
            ImageSaver imageSaver = new ImageSaver(activity, sourceUri, original);
            if (saver == null) {
                saver = Executors.newSingleThreadExecutor();
            }
            saver.execute(() -> {
                Uri saved = imageSaver.processAndSaveImage(snapshot, masterImage.getBitmapProcessor());
                ScreenshotLog.info(TAG, "saved " + ScreenshotLog.describeUri(saved));
                mainHandler.post(() -> {
                    if (view != null) {
                        view.leaveEditorWithUri(saved, true);
                    }
                });
            });
        }
    }
}
