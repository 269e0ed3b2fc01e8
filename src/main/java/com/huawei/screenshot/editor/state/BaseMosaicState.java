/*
 * Runs the mosaic editing screen. It owns a crop controller and its CropRender, a bitmap layer
 * that receives filter strokes, and the UI model that picks filters, and it turns crop gestures
 * into CropActions on the shared action manager. The constructor picks the BlurFilter out of the
 * editor's filter list and builds a fixed renderer table, while the factory overrides
 * createRenderer and createUiController create the crop controller and the subclass's UI model.
 * onResume rebuilds and clears the mosaic layer, onStop recycles it, and applyFilterToBitmap
 * paints into it by choosing a renderer by filter type. cropByPath, cropByRect and onCropAction
 * all hand a 0..1 rectangle to applyCropRect, which skips near-identical rects and otherwise
 * stores the crop state and pushes a CropAction.
 */
package com.huawei.screenshot.editor.state;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.undo.CropAction;
import com.huawei.screenshot.undo.MosaicAction;
import com.huawei.screenshot.render.BaseRender;
import com.huawei.screenshot.render.CropRender;
import com.huawei.screenshot.editor.controller.EditorUiController;
import com.huawei.screenshot.editor.controller.MosaicState;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.helper.TransformCache;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.CropFilter;
import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.editor.filters.render.ClearRenderer;
import com.huawei.screenshot.editor.filters.render.FilterRenderer;
import com.huawei.screenshot.editor.filters.render.MosaicRenderer;
import com.huawei.screenshot.editor.filters.render.NoneRenderer;
import com.huawei.screenshot.editor.filters.render.PatternRenderer;
import com.huawei.screenshot.editor.filters.render.ShapeRenderer;
import com.huawei.screenshot.editor.imageshow.CropBounds;
import com.huawei.screenshot.editor.imageshow.CropBoundsHelper;
import com.huawei.screenshot.editor.imageshow.CropController;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.editor.ui.IndexProvider;
import com.huawei.screenshot.editor.ui.MagnifierControl;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DecisionServiceManager;
import com.huawei.screenshot.utils.GestureStateManager;
import com.huawei.screenshot.utils.PathSmoothUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 涂抹功能，普通坐标系、图片展示器、涂抹事件、涂抹模型的总控
 */
public abstract class BaseMosaicState extends BaseActionState implements MosaicState {
    // 涂抹事件
    protected MosaicAction paintAction;

    // 编辑器图片展示和拖动、裁剪的逻辑控制器
    protected CropRender editorController;

    // 默认滤镜
    protected BlurFilter mosaicFilter;

    // 各种滤镜效果
    private FilterRenderer[] mosaicFilters;

    // 涂抹后的图（被涂抹过的像素范围内即为带有滤镜效果的图）
    private Bitmap mosaicBitmap;

    // 涂抹界面的模型控制,调整滤镜等
    private MosaicUiController stateModel;

    // 展示图的裁剪拖动逻辑
    private CropController imageShow;

    /**
     * Created without a Looper, so it posts to the constructing thread's looper; it carries the
     * delayed runnables from onPause and onConfigurationChanged.
     */
    private Handler handler = new Handler();
    /**
     * Starts true and is cleared after the first crop that binds the decision service, so the
     * binding happens at most once per instance.
     */
    private boolean cropIntentSent = true;

    /**
     * Set on the first non-final two-finger change so GestureStateManager is disabled only once;
     * nothing in this class sets it back to false.
     */
    AtomicBoolean controlChangeSent = new AtomicBoolean(false);

    // The picture's rect on screen from the last layout.
    final Rect mosaicBounds = new Rect();

    /**
     * The filter list is scanned to the end, so if several BlurFilters are present the last one is
     * kept; onResume calls reset on mosaicFilter, so it needs one to be found.
     */
    public BaseMosaicState(Context context, ViewGroup uiContainer,
                           BaseEditorView editorView) {
        super(context, uiContainer, editorView);
        List<?> toolList = this.editorView.getEditorController().getFilterList();
        int filterCount = toolList.size();
        for (int index = 0; index < filterCount; index++) {
            Object tool = toolList.get(index);
            if (tool instanceof BlurFilter) {
                mosaicFilter = (BlurFilter) toolList.get(index);
            }
        }
        // The table is built after super returns because the pattern renderers need the context
        // the base state holds.
        mosaicFilters = createFilters();
    }

    /**
     * editorController is only assigned in createRenderer, so this must not be called before the
     * renderer exists.
     */
    public boolean isCropping() {
        return editorController.isEditing();
    }

    /**
     * 初始化坐标系设置，拖动裁剪和图片展示及事件处理，放在一个类中方便管理
     * @return 坐标系
     */
    @Override
    protected BaseRender createRenderer() {
        // The same CropRender object is both the renderer returned to the base state and the
        // editorController used later for matrices and touch enabling.
        imageShow = new CropController(editorView, this);
        editorController = imageShow.getRenderConfig();
        return editorController;
    }

    /**
     * 创建编辑器控制器
     * @return 控制器
     */
    @Override
    protected EditorUiController createUiController() {
        // The subclass model is kept in a typed field so later calls reach MosaicUiController
        // methods without casting.
        stateModel = createStateModel();
        return stateModel;
    }

    protected abstract MosaicUiController createStateModel();

    /**
     * Order matters: the filter is reset and pushed to the view before the mosaic layer is rebuilt
     * from the source bitmap. The layer is then cleared so no earlier strokes show.
     */
    @Override
    public void onResume() {
        super.onResume();
        imageShow.onResume();
        refreshUi();
        mosaicFilter.reset();
        stateModel.applyFilterToView(mosaicFilter);
        mosaicBitmap = getImageModel().processBitmap(getSourceBitmap());
        imageShow.hideShape(stateModel.getShapeSwitchView());
        // The scroll bar is shown only when a crop has already changed the image.
        if (EditorUtils2.isCropChanged()) {
            imageShow.showScrollBar();
        }
        // processBitmap may return null, and in that case the layer stays null and every later
        // paint or clear is skipped.
        if (mosaicBitmap != null) {
            Canvas canvas = new Canvas(mosaicBitmap);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * onLayoutUpdate runs only on a real layout change, but insets and child layout are applied on
     * every pass.
     */
    @Override
    public void onLayout(boolean change, int left, int top, int right, int bottom) {
        if (change) {
            onLayoutUpdate();
        }
        imageShow.applyInsets(context);
        imageShow.layoutViews(left, top, right, bottom);
    }

    /**
     * An empty hook that runs from onConfigurationChanged after the controller refreshes, for
     * subclasses to override.
     */
    protected void onLayoutChanged() {

    }

    /**
     * The crop is reset right away, while a ShapeSwitchShowRunnable is posted 400 ms later on the
     * handler.
     */
    @Override
    public void onPause() {
        imageShow.resetCrop();
        handler.postDelayed(new ShapeSwitchShowRunnable(this), 400);
    }

    @Override
    public void onNavigationBarChanged() {
        super.onNavigationBarChanged();
        imageShow.invalidateViews();
    }

    /**
     * After recycling, the layer is set to null, so applyFilterToBitmap returns null and
     * clearMosaicBitmap does nothing until the next onResume.
     */
    @Override
    public void onStop() {
        super.onStop();
        imageShow.onPause();
        getImageModel().recycleBitmap(this.mosaicBitmap);
        mosaicBitmap = null;
    }

    /**
     * Touch locking follows window focus directly.
     */
    @Override
    public void onWindowFocus(boolean hasFocus) {
        imageShow.setTouchLocked(hasFocus);
    }

    /**
     * The controller refreshes first, then the layout hook runs, and a MosaicRefreshRunnable
     * follows 200 ms later.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        imageShow.refresh();
        onLayoutChanged();
        handler.postDelayed(new MosaicRefreshRunnable(this), 200);
    }

    /**
     * The screen rect is kept for package callers. runOnUiThread runs the layout runnable at once
     * when already on the UI thread and otherwise posts it. It is skipped when the view has no
     * activity.
     */
    @Override
    public void onLayoutBounds(Rect sourceRect, Rect screenRect) {
        mosaicBounds.set(screenRect);
        stateModel.updateTransform(sourceRect, screenRect);
        imageShow.applyCropRect(sourceRect, screenRect);
        Activity activity = editorView.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MosaicLayoutRunnable(this));
        }
    }

    @Override
    public void applyFilter(BlurFilter filter) {
    }

    /**
     * Paints into the shared mosaic layer and returns that same bitmap, unchanged when the layer
     * or params is null. Types 1 to 4 first clear the layer, and every type except 5 uses renderer
     * index equal to the type, drawing from the filter bitmap. For example, type 3 clears and
     * draws with MosaicRenderer(1), while type 7 keeps earlier strokes and draws the first
     * pattern. Types at or beyond the table size leave the layer as it is.
     */
    public Bitmap applyFilterToBitmap(FilterParams params) {
        if (mosaicBitmap == null || params == null) {
            return mosaicBitmap;
        }
        Canvas canvas = new Canvas(this.mosaicBitmap);
        // In PHONECASE mode the canvas is clipped to a rounded rect the size of the layer, so
        // strokes stay inside it.
        if (EditorUtils2.getCropMode() == CropMode.PHONECASE) {
            BitmapHelper.clipRoundRect(canvas, mosaicBitmap.getWidth(), mosaicBitmap.getHeight());
        }
        TransformCache cache = getImageModel().getTransformCache();
        int type = params.getType();
        FilterRenderer renderer;
        if (type != 5) {
            // 类型1到4先清空画布
            if (type < 5 && type >= 1) {
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
            if (mosaicFilters != null && mosaicFilters.length > type) {
                renderer = mosaicFilters[type];
            } else {
                return mosaicBitmap;
            }
            renderer.render(getImageModel().getFilterBitmap(),
                canvas, new Matrix(), params, cache);
        } else {
            // For type 5 the source depends on the UI model's index: 0, 1 and 3 use the history
            // bitmap and fall back to the original when it is missing or recycled, 2 uses the
            // filter bitmap, and any other index passes null to the renderer.
            Bitmap bitmap = null;
            int index = stateModel.getIndex();
            switch (index) {
                case 0:
                case 1:
                case 3:
                    bitmap = getImageModel().getHistoryBitmap();
                    if (bitmap == null || bitmap.isRecycled()) {
                        bitmap = getImageModel().getOriginalBitmap();
                    }
                    break;
                case 2:
                    bitmap = getImageModel().getFilterBitmap();
                    break;
                default:
                    break;
            }
            // With the 15-entry table from createFilters the guard passes, and the entry at index
            // 6, ShapeRenderer(0), draws.
            if (mosaicFilters == null || mosaicFilters.length <= type) {
                return mosaicBitmap;
            }
            renderer = mosaicFilters[6];
            renderer.render(bitmap, canvas, new Matrix(), params, cache);
        }
        return mosaicBitmap;
    }

    /**
     * 各种滤镜
     * @return 滤镜生成器
     */
    public FilterRenderer[] createFilters() {
        return new FilterRenderer[]{
                new NoneRenderer(),
                new ClearRenderer(),
                new MosaicRenderer(0),
                new MosaicRenderer(1),
                new MosaicRenderer(2),
                new ShapeRenderer(1),
                new ShapeRenderer(0),
                new PatternRenderer(R.drawable.img_patten_2, context),
                new PatternRenderer(R.drawable.img_patten_3, context),
                new PatternRenderer(R.drawable.img_patten_4, context),
                new PatternRenderer(R.drawable.img_patten_5, context),
                new PatternRenderer(R.drawable.img_patten_6, context),
                new PatternRenderer(R.drawable.img_patten_7, context),
                new PatternRenderer(R.drawable.img_patten_8, context),
                new PatternRenderer(R.drawable.img_patten_9, context),
        };
    }

    /**
     * Supplies the bitmap that onResume hands to processBitmap to build the mosaic layer;
     * subclasses may override it.
     */
    protected Bitmap getSourceBitmap() {
        return getImageModel().getFilteredImage();
    }

    @Override
    public void onRelease() {
        getImageModel().resetFilter();
    }

    public Bitmap getCurrentBitmap() {
        return getImageModel().getFilteredImage();
    }

    public Matrix getImageMatrix() {
        return editorController.getCurrentMatrix();
    }

    public void resetDisplay() {
        editorController.resetCropMatrix();
    }

    public void restoreDisplay() {
        editorController.clearMatrix();
    }

    /**
     * Fits the crop size into the view minus the default render padding, using the smaller axis.
     * For example, a 1080x2000 view with 40 px padding on each side leaves 1000x1920, and a
     * 500x1200 crop gives 2.0 and 1.6, so 1.6. A non-positive crop dimension returns 1 and avoids
     * dividing by zero.
     */
    @SuppressLint("AvoidMax/Min")
    public float computeFitScale() {
        int cropWidth = getImageModel().getCropWidth();
        int cropHeight = getImageModel().getCropHeight();
        if (cropWidth <= 0 || cropHeight <= 0) {
            return 1f;
        }
        Rect pad = editorController.getDefaultRenderRect();
        float scaleX = (float) (editorView.getWidth() - pad.left - pad.right) / (float) cropWidth;
        float scaleY = (float) (editorView.getHeight() - pad.top - pad.bottom) / (float) cropHeight;
        return Math.min(scaleX, scaleY);
    }

    public boolean hasValidCropRect() {
        return editorController.hasValidCropRect();
    }

    public Matrix getDisplayMatrix() {
        return editorController.getDisplayMatrix();
    }

    public Rect getDrawRect() {
        return editorController.getDrawRect();
    }

    /**
     * True when the crop controller's render touch handler consumes the event.
     */
    public boolean isMovingCropEdge(MotionEvent event) {
        return imageShow.handleRenderTouch(event);
    }

    public boolean handleScrollBarTouch(MotionEvent event) {
        return imageShow.handleScrollBarTouch(event);
    }

    /**
     * A null event is not consumed. Down and move enable the controller, but unlike
     * handleTouchEvent nothing here disables it on up or cancel.
     */
    public boolean onCropTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            editorController.setEnabled(true);
        }
        return imageShow.onEditorTouch(event);
    }

    /**
     * The matrix is applied on every call, including the final one. Only non-final calls can
     * disable global gestures, and only the first of them does so.
     */
    public void onDoubleFingerControlChange(Matrix matrix, boolean isEnd) {
        ScreenshotLog.info("BaseMosaicState", "onDoubleFingerControlChange matrix:" + matrix);
        editorController.applyMatrix(matrix);
        if (isEnd) {
            return;
        }

        if (!controlChangeSent.get()) {
            GestureStateManager.getInstance().setEnabled(false);
            controlChangeSent.set(true);
        }
    }

    /**
     * 应用裁剪区域
     * @param cropRect 归一化的裁剪矩形
     */
    private void applyCropRect(RectF cropRect) {
        RectF oldRectF = getImageModel().getConsumerCropRect();
        Bitmap filteredImage = getImageModel().getFilteredImage();

        boolean equalRectF = false;
        if (getImageModel() != null && oldRectF != null && filteredImage != null) {
            int oldRectFLeft = (int) (filteredImage.getWidth() * oldRectF.left);
            int oldRectFTop = (int) (filteredImage.getHeight() * oldRectF.top);
            int newRectFLeft = (int) (filteredImage.getWidth() * cropRect.left);
            int newRectFTop = (int) (filteredImage.getHeight() * cropRect.top);

            int oldRectFWidth = getImageModel().getCropWidth();
            int oldRectFHeight = getImageModel().getCropHeight();
            int newRectFWidth = (int) (getImageModel().getFilteredImage().getWidth() * cropRect.width());
            int newRectFHeight = (int) (getImageModel().getFilteredImage().getHeight() * cropRect.height());

            if (Math.abs(oldRectFWidth - newRectFWidth) < 2 && Math.abs(oldRectFHeight - newRectFHeight) < 2
                    && Math.abs(oldRectFLeft - newRectFLeft) < 2
                && Math.abs(oldRectFTop - newRectFTop) < 2) {
                equalRectF = true;
            }
        }
        // A near-identical crop still goes through when either new side is within 2 px of the
        // controller minimum. For example, a minimum width of 200 and a new width of 201 pushes
        // the action anyway; otherwise only a redraw happens.
        if (equalRectF) {
            // 裁剪区域未变化且未达到最小尺寸时只刷新界面
            boolean reachMinSize = false;
            if (getImageModel() != null && getImageModel().getFilteredImage() != null) {
                int newRectFWidth = (int) (getImageModel().getFilteredImage().getWidth() * cropRect.width());
                int newRectFHeight = (int) (getImageModel().getFilteredImage().getHeight() * cropRect.height());
                reachMinSize = imageShow != null && (newRectFWidth - imageShow.getMinWidth() < 2
                        || newRectFHeight - imageShow.getMinHeight() < 2);
            }
            if (!reachMinSize) {
                editorView.invalidate();
                return;
            }
        }
        // The current crop scale times the bitmap size gives the pixel crop size, and bounds are
        // computed only when both dimensions are non-zero.
        CropBounds cropBounds = new CropBounds();
        MasterImage widthModel = getImageModel();
        Bitmap widthBitmap = widthModel.getFilteredImage();
        RectF widthRect = widthModel.getCropRectScale();
        int imageCropWidth = 0;
        if (widthBitmap != null && !widthBitmap.isRecycled() && widthRect != null) {
            imageCropWidth = (int) (widthRect.width() * widthBitmap.getWidth());
        }
        MasterImage heightModel = getImageModel();
        Bitmap heightBitmap = heightModel.getFilteredImage();
        RectF heightRect = heightModel.getCropRectScale();
        int imageCropHeight = 0;
        if (heightBitmap != null && !heightBitmap.isRecycled() && heightRect != null) {
            imageCropHeight = (int) (heightRect.height() * heightBitmap.getHeight());
        }
        if (imageCropWidth != 0 && imageCropHeight != 0) {
            CropBoundsHelper.computeBounds(cropRect, cropBounds, imageCropWidth, imageCropHeight);
        }
        CropFilter cropFilter = new CropFilter(CropFilter.TYPE);
        cropFilter.setAspect("aspectFree");
        cropFilter.setCropRect(cropRect);
        cropFilter.setCustomRect(true);
        // The normalized rect is copied before storing, so later changes to cropRect do not alter
        // the stored value.
        ObjectStore stateStore = editorView.getValueStore();
        Bitmap bitmap = getImageModel().getFilteredImage();
        if (stateStore != null && bitmap != null) {
            ScreenshotLog.info("BaseMosaicState", "normal crop in editor");
            stateStore.put("key-quit-rect-for-editor", imageShow.getCropRectInImage());
            stateStore.put("key-quit-bitmap-rect-for-editor", new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            stateStore.put("key-quit-crop-rectf--for-editor", new RectF(cropRect));
        }
        // The action carries the current crop mode, the free path and the rotated flag, and goes
        // onto the action manager's edit stack.
        CropAction cropAction = new CropAction();
        cropAction.addFilter(cropFilter);
        cropAction.setCropMode(EditorUtils2.getCropMode());
        cropAction.setPath(EditorUtils2.getFreePath());
        EditorUtils2.setCropRectCopy(cropRect);
        EditorUtils2.setShowGrid(true);
        cropAction.setApplied(EditorUtils2.isRotated());
        getActionManager().pushEditAction(cropAction);
        // 上报裁剪埋点
        BigDataReporter.reportEvent(context, 20);
        // The guide check runs on every crop, but the bind happens only while cropIntentSent is
        // still true.
        if (cropIntentSent && ScreenshotUtils.isGuideRecommend(context)) {
            DecisionServiceManager.bindDecisionService(context, "com.huawei.screenshot.intent.action.EditorCrop");
            cropIntentSent = false;
        }
    }

    /**
     * Inactive states ignore pre-draw; active ones pause the crop controller.
     */
    @Override
    public void onPreDraw() {
        if (!active) {
            return;
        }
        imageShow.onPause();
    }

    /**
     * 按路径裁剪
     * @param path 裁剪路径
     */
    public void cropByPath(Path path) {
        if (path == null || imageShow == null || imageShow.getCropRectInImage() == null) {
            return;
        }
        //将多边形的path平滑化处理
        Path smoothNewPath = PathSmoothUtils.buildCubicClosure(PathSmoothUtils.smoothPath(new Path(path)));
        RectF cropRect = new RectF(imageShow.getCropRectInImage());//展示框的大小
        RectF pathRect = new RectF();
        if (smoothNewPath != null) {
            smoothNewPath.computeBounds(pathRect, true);
        }
        Bitmap bitmap = getImageModel().getOriginalBitmap();
        if (bitmap != null && cropRect.width() > 0 && cropRect.height() > 0) {
            int cropWidth = (int) ((bitmap.getWidth() * pathRect.width()) / cropRect.width());
            int cropHeight = (int) ((bitmap.getHeight() * pathRect.height()) / cropRect.height());
            if (cropWidth < imageShow.getMinWidth() || cropHeight < imageShow.getMinHeight()) {
                return;
            }
        }
        // The 0.1 margin lets a path lying exactly on the crop edge, after float rounding, still
        // pass the containment check.
        cropRect.left -= 0.1F;
        cropRect.top -= 0.1F;
        cropRect.right += 0.1F;
        cropRect.bottom += 0.1F;
        if (!cropRect.contains(pathRect)) {
            return;
        }

        EditorUtils2.setFreePath(smoothNewPath);
        RectF rectF = new RectF();
        // The path bounds become fractions of the widened rect. For example, a rect of 100..600
        // with a path of 150..400 gives roughly left 0.1 and right 0.6.
        rectF.top = (pathRect.top - cropRect.top) / cropRect.height();
        rectF.bottom = 1 - (cropRect.bottom - pathRect.bottom) / cropRect.height();
        rectF.left = (pathRect.left - cropRect.left) / cropRect.width();
        rectF.right = 1 - (cropRect.right - pathRect.right) / cropRect.width();
        applyCropRect(rectF);
    }

    /**
     * 按图片坐标中的矩形裁剪
     * @param cropRect 裁剪矩形
     */
    public void cropByRect(Rect cropRect) {
        // cropRect is in filtered-image pixels. For HEART and OVAL with a normalized stored rect,
        // each edge moves inward by the stored fractions: on a 0..1000 rect with stored left 0.1
        // and right 0.9 it becomes 100..900. Edges are then divided by the bitmap size and clamped
        // to 0..1.
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        float left = cropRect.left;
        float right = cropRect.right;

        if (EditorUtils2.isCropRectNormalized() && (EditorUtils2.getCropMode() == CropMode.HEART
                || EditorUtils2.getCropMode() == CropMode.OVAL)) {
            top = cropRect.top + EditorUtils2.getCropRect().top * cropRect.height();
            left = cropRect.left + EditorUtils2.getCropRect().left * cropRect.width();
            right = cropRect.right - (1 - EditorUtils2.getCropRect().right) * cropRect.width();
            bottom = cropRect.bottom - (1 - EditorUtils2.getCropRect().bottom) * cropRect.height();
        }
        Bitmap bitmap = getImageModel().getFilteredImage();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero-sized bitmap produces no crop at all instead of dividing by zero.
        if (width > 0 && height > 0) {
            RectF rectF = new RectF();
            rectF.top = ScreenshotUtils.clampFloat(top / height, 0.f, 1.f);
            rectF.bottom = ScreenshotUtils.clampFloat(bottom / height, 0.f, 1.f);
            rectF.left = ScreenshotUtils.clampFloat(left / width, 0.f, 1.f);
            rectF.right = ScreenshotUtils.clampFloat(right / width, 0.f, 1.f);
            applyCropRect(rectF);
        }
    }

    /**
     * 处理触摸事件，按下和移动时启用控制器
     * @param event 触摸事件
     * @return 是否已处理
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        imageShow.onScrollBarTouch(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            editorController.setEnabled(true);
        } else {
            editorController.setEnabled(false);
        }
        return true;
    }

    /**
     * 清空被涂抹过的地方（也就是恢复原样）
     */
    public void clearMosaicBitmap() {
        if (mosaicBitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(mosaicBitmap);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }

    public void setUseCustomRect(boolean useCustomRect) {
        editorController.setUseCustomRect(useCustomRect);
    }

    public void setShowHint(boolean showHint) {
        if (imageShow == null) {
            return;
        }
        imageShow.setShowHint(showHint);
    }

    public void setTouchEnabled(boolean enable) {
        editorController.setEnabled(enable);
    }

    public void setControllerFlags(boolean fixedAspect, boolean ratioLocked) {
        editorController.setAspectLock(fixedAspect, ratioLocked);
    }

    /**
     * Throws NullPointerException before the renderer exists; otherwise it returns false.
     */
    public boolean isMosaicBusy() {
        Objects.requireNonNull(editorController);
        return false;
    }

    public void setFilterOverlayEnabled(boolean enabled) {
        if (imageShow == null) {
            return;
        }
        imageShow.setFilterOverlayEnabled(enabled);
    }

    /**
     * The bounds from the controller go to applyCropRect as they are, after a baseline action may
     * be pushed so one exists before the new crop.
     */
    public void onCropAction() {
        ScreenshotLog.info("BaseMosaicState", "onCropAction enter");
        RectF cropRect = imageShow.getCropBoundsOnScreen();
        if (cropRect == null) {
            ScreenshotLog.info("BaseMosaicState", "cropRect is null");
            return;
        }
        resetCropToDefault();
        applyCropRect(cropRect);
    }

    /**
     * Acts only when a free path exists and the history index plus stack size is zero, as with
     * index 0 and size 0. It then pushes a CropAction built from the temporary crop rect, the
     * current mode and the path.
     */
    public void resetCropToDefault() {
        if (editorView == null || getActionManager() == null) {
            return;
        }
        if (EditorUtils2.getFreePath().isEmpty()) {
            return;
        }
        int index = getActionManager().getHistoryIndex();
        int size = getActionManager().getStackSize();
        if (index + size != 0) {
            return;
        }
        CropFilter cropFilter = new CropFilter(CropFilter.TYPE);
        cropFilter.setAspect("aspectFree");
        cropFilter.setCropRect(EditorUtils2.getCropRectTemp());
        cropFilter.setCustomRect(true);
        CropAction cropAction = new CropAction();
        cropAction.addFilter(cropFilter);
        cropAction.setCropMode(EditorUtils2.getCropMode());
        cropAction.setPath(EditorUtils2.getFreePath());
        cropAction.setApplied(EditorUtils2.isRotated());
        getActionManager().pushEditAction(cropAction);
    }

    /**
     * The view always receives the mode, but a mode equal to the current one stops here. FREE and
     * PHONECASE reset the matrix and free path. FREE uses the full 0..1 rect and stores a copy of
     * it; other modes use the stored crop rect, or else the action manager's, or else the full
     * rect, which is logged.
     */
    public void setCropMode(CropMode mode) {
        if (editorView == null || getActionManager() == null) {
            return;
        }
        editorView.setCropMode(mode);
        if (mode == EditorUtils2.getCropMode()) {
            return;
        }
        resetCropToDefault();
        if (mode == CropMode.FREE || mode == CropMode.PHONECASE) {
            editorController.resetMatrix();
            EditorUtils2.resetFreePath();
        }
        if (imageShow != null) {
            imageShow.setCropMode(mode);
        }
        CropFilter cropFilter = new CropFilter(CropFilter.TYPE);
        cropFilter.setAspect("aspectFree");
        RectF rectF = new RectF(0f, 0f, 1f, 1f);
        if (mode == CropMode.FREE) {
            cropFilter.setCropRect(rectF);
            EditorUtils2.setCropRectCopy(rectF);
        } else {
            if (!EditorUtils2.isCropRectEmpty()) {
                rectF.set(EditorUtils2.getCropRect());
            } else {
                if (getActionManager().getCropRect() == null) {
                    ScreenshotLog.info("BaseMosaicState", "set default crop rect!");
                } else {
                    rectF.set(getActionManager().getCropRect());
                }
            }
            cropFilter.setCropRect(rectF);
        }
        cropFilter.setCustomRect(true);
        CropAction cropAction = new CropAction();
        cropAction.addFilter(cropFilter);
        cropAction.setCropMode(mode);
        cropAction.setPath(EditorUtils2.getFreePath());
        cropAction.setApplied(EditorUtils2.isRotated());
        getActionManager().pushEditAction(cropAction);
    }

    @Override
    public boolean isToggled() {
        return false;
    }

    /**
     * 设置展示图的叠加信息
     *
     * @param point         点
     * @param indexProvider 索引提供者
     * @param filter        涂抹效果
     * @param matrix        矩阵
     * @param magnifier     放大镜控制器
     */
    public void updateImageShow(Point point, IndexProvider indexProvider, BlurFilter filter,
                                Matrix matrix, MagnifierControl magnifier) {
        if (imageShow == null) {
            return;
        }
        imageShow.setOverlay(point, indexProvider, filter, matrix, magnifier);
    }

    /**
     * Shows the crop controller's scroll bar again.
     */
    public void refreshImageShow() {
        imageShow.showScrollBar();
    }

    /**
     * Package accessor for the mosaic layer, which is null outside the onResume-to-onStop span or
     * when processBitmap returned null.
     */
    Bitmap getMosaicLayer() {
        return mosaicBitmap;
    }

    /**
     * Package accessor for the subclass UI model created in createUiController.
     */
    MosaicUiController getMosaicController() {
        return stateModel;
    }
}
