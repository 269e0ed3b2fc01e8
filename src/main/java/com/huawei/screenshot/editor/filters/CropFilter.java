package com.huawei.screenshot.editor.filters;

import android.graphics.RectF;

/**
 * A crop as fractions (0..1) of the image; name "CROP", type 4.
 */
public class CropFilter extends BaseFilter {
    public static final int TYPE = 4;

    private String aspect = "";
    private RectF cropRect;
    private boolean customRect;

    public CropFilter(int type) {
        super(type, "CROP");
    }

    public void setAspect(String aspect) {
        this.aspect = aspect == null ? "" : aspect;
    }

    public void setCropRect(RectF rect) {
        cropRect = rect == null ? null : new RectF(rect);
    }

    public void setCustomRect(boolean customRect) {
        this.customRect = customRect;
    }

    /**
     * Narrows rect to this crop inside it: the full unit rect becomes the crop rect itself.
     */
    public void applyTo(RectF rect) {
        if (rect == null || cropRect == null) {
            return;
        }
        float width = rect.width();
        float height = rect.height();
        rect.set(rect.left + cropRect.left * width, rect.top + cropRect.top * height,
                rect.left + cropRect.right * width, rect.top + cropRect.bottom * height);
    }

    @Override
    public BaseFilter copy() {
        CropFilter filter = new CropFilter(getType());
        filter.aspect = aspect;
        filter.setCropRect(cropRect);
        filter.customRect = customRect;
        return filter;
    }

    @Override
    public boolean isNil() {
        return cropRect == null || cropRect.isEmpty();
    }

    @Override
    public void release() {
    }

    @Override
    public void updateFrom(BaseFilter other) {
        if (other instanceof CropFilter) {
            CropFilter crop = (CropFilter) other;
            aspect = crop.aspect;
            setCropRect(crop.cropRect);
            customRect = crop.customRect;
        }
    }

    @Override
    public boolean isSame(BaseFilter other) {
        if (!(other instanceof CropFilter)) {
            return false;
        }
        CropFilter crop = (CropFilter) other;
        return aspect.equals(crop.aspect) && customRect == crop.customRect
                && (cropRect == null ? crop.cropRect == null : cropRect.equals(crop.cropRect));
    }
}
