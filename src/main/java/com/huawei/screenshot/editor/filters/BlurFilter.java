package com.huawei.screenshot.editor.filters;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;

import com.huawei.screenshot.editor.tools.EditorUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * The paint tools' filter (type 9): the strokes drawn with the doodle brush, the mosaic and the
 * eraser, each a path in image pixels with what it draws. The tool keeps one instance; each
 * finished gesture is copied into a MosaicAction and the tool's instance is cleared.
 */
public class BlurFilter extends BaseFilter {
    public static final int TYPE = 9;

    private static final float NEAR_DISTANCE = 2.0f;

    /** One finished or open stroke: its path, its points and what it draws. */
    public static final class Stroke {
        final Path path = new Path();
        final FilterParams params;
        float lastX;
        float lastY;
        int points;

        Stroke(FilterParams params) {
            this.params = params;
        }

        public Path getPath() {
            return path;
        }

        public FilterParams getParams() {
            return params;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Path> paths = new ArrayList<>();
    private Stroke currentStroke;
    private Rect bounds = new Rect();
    private boolean blurred;
    private boolean modified;

    public BlurFilter() {
        super(TYPE, "MOSAIC");
    }

    /**
     * Adds a point. The first point of a gesture opens a stroke with the tool of that point;
     * matrix is the zoom of the view, so a zoomed view draws a thinner line in the image.
     */
    public void addStroke(FilterStroke stroke, Matrix matrix) {
        if (stroke == null) {
            return;
        }
        if (currentStroke == null) {
            float zoom = matrix == null ? 1f : matrix.mapRadius(1f);
            currentStroke = new Stroke(paramsFor(stroke, zoom <= 0f ? 1f : zoom));
            currentStroke.path.moveTo(stroke.x, stroke.y);
            strokes.add(currentStroke);
            paths.add(currentStroke.path);
        } else {
            currentStroke.path.lineTo(stroke.x, stroke.y);
        }
        currentStroke.lastX = stroke.x;
        currentStroke.lastY = stroke.y;
        currentStroke.points++;
        modified = true;
    }

    private static FilterParams paramsFor(FilterStroke stroke, float zoom) {
        int level = stroke.toolIndex == 1 ? EditorUtils2.settings.getMosaicStrokeIndex()
                : stroke.filterType == 1 ? EditorUtils2.settings.getEraserStrokeIndex()
                : EditorUtils2.settings.getBrushStrokeIndex();
        float scale = stroke.strokeScale > 0f ? stroke.strokeScale : 1f;
        float radius = EditorUtils2.getStrokeLevelValue(level) * scale / zoom / 2f;
        int type;
        if (stroke.filterType == 1) {
            type = 1;
        } else if (stroke.toolIndex == 1) {
            type = Math.min(2 + EditorUtils2.settings.getMosaicShapeIndex(), 14);
        } else {
            type = 5;
        }
        return new FilterParams(type, radius, EditorUtils2.getBrushColor(EditorUtils2.settings.getBrushColorIndex()));
    }

    public Object getCurrentStroke() {
        return currentStroke;
    }

    public boolean isNearLastPoint(float x, float y) {
        return currentStroke != null && Math.hypot(x - currentStroke.lastX, y - currentStroke.lastY) < NEAR_DISTANCE;
    }

    /** Ends the open stroke as drawn. */
    public void commitDraw() {
        finishStroke();
    }

    /** Ends the open stroke of a held (erasing) gesture. */
    public void commitErase() {
        finishStroke();
    }

    private void finishStroke() {
        if (currentStroke != null && currentStroke.points == 1) {
            // A tap draws a dot.
            currentStroke.path.lineTo(currentStroke.lastX + 0.1f, currentStroke.lastY);
        }
        currentStroke = null;
    }

    public void onDrawFinished() {
        finishStroke();
    }

    /** Drops the open stroke's state; finished strokes stay. */
    public void reset() {
        finishStroke();
    }

    public void prepare() {
        finishStroke();
    }

    /** Removes every stroke, after they went into the history. */
    public void clear() {
        currentStroke = null;
        strokes.clear();
        paths.clear();
        modified = false;
    }

    @Override
    public void release() {
        clear();
    }

    public void setBounds(Rect rect) {
        bounds = rect == null ? new Rect() : new Rect(rect);
    }

    public Rect getImageRect() {
        return bounds;
    }

    public void setBlurred(boolean blurred) {
        this.blurred = blurred;
    }

    public boolean isModified() {
        return modified;
    }

    public List<Path> getPaths() {
        return paths;
    }

    public List<Stroke> getStrokes() {
        return strokes;
    }

    /** What the current tool settings draw, for the magnifier preview. */
    public FilterParams getFilterParams() {
        if (currentStroke != null) {
            return currentStroke.params;
        }
        return strokes.isEmpty() ? new FilterParams(0, 0f, 0) : strokes.get(strokes.size() - 1).params;
    }

    public FilterParams getFilter() {
        return getFilterParams();
    }

    @Override
    public BaseFilter copy() {
        BlurFilter filter = new BlurFilter();
        filter.updateFrom(this);
        return filter;
    }

    @Override
    public boolean isNil() {
        return strokes.isEmpty();
    }

    @Override
    public void updateFrom(BaseFilter other) {
        if (!(other instanceof BlurFilter) || other == this) {
            return;
        }
        BlurFilter blur = (BlurFilter) other;
        clear();
        for (Stroke stroke : blur.strokes) {
            Stroke copy = new Stroke(stroke.params);
            copy.path.set(stroke.path);
            copy.lastX = stroke.lastX;
            copy.lastY = stroke.lastY;
            copy.points = stroke.points;
            strokes.add(copy);
            paths.add(copy.path);
        }
        bounds = new Rect(blur.bounds);
        blurred = blur.blurred;
        modified = blur.modified;
    }

    @Override
    public boolean isSame(BaseFilter other) {
        if (!(other instanceof BlurFilter)) {
            return false;
        }
        BlurFilter blur = (BlurFilter) other;
        if (blur.strokes.size() != strokes.size()) {
            return false;
        }
        for (int i = 0; i < strokes.size(); i++) {
            Stroke mine = strokes.get(i);
            Stroke theirs = blur.strokes.get(i);
            if (mine.params != theirs.params || mine.points != theirs.points
                    || mine.lastX != theirs.lastX || mine.lastY != theirs.lastY) {
                return false;
            }
        }
        return true;
    }
}
