/*
 * Static helpers for the view-analysis accessibility service. enableAccessibilityService adds or
 * removes this package's ViewAnalysisService in the secure setting that lists enabled
 * accessibility services, writing it only when the set actually changes. analyzeViewNodes walks
 * the service's unaligned regions, registers each non-empty one as clipped, and sorts them into
 * tall images, small selected elements and rects to be treated as fixed. It then calls
 * reorderColorElements and, for each fixed rect that fixedImagesMergeNum can shrink and place
 * inside the controller's compare rect, hands the result back to the service with addFixedRect.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewUpdateHelper {
    /**
     * One splitter shared by all calls; setString resets it to the new settings value before each
     * parse.
     */
    private static final TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');

    public static void enableAccessibilityService(Context context, boolean status) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        Set<ComponentName> enabledServicesSet = new HashSet<>(10);
        if (enabledServices != null) {
            TextUtils.SimpleStringSplitter splitter = colonSplitter;
            splitter.setString(enabledServices);
            while (splitter.hasNext()) {
                // Malformed entries come back null and are skipped, so they disappear from the
                // list when it is written back.
                ComponentName enabledService = ComponentName.unflattenFromString(splitter.next());
                if (enabledService != null) {
                    enabledServicesSet.add(enabledService);
                }
            }
        }
        ComponentName componentName = ComponentName.unflattenFromString(context.getPackageName() + "/" + ViewAnalysisService.class.getName());
        // add and remove return false when nothing changes, so an already enabled or already
        // absent service leaves the setting untouched.
        if (status) {
            if (!enabledServicesSet.add(componentName)) {
                return;
            }
        } else if (!enabledServicesSet.remove(componentName)) {
            return;
        }
        StringBuilder enabledServicesBuilder = new StringBuilder(100);
        for (ComponentName enabledService : enabledServicesSet) {
            enabledServicesBuilder.append(enabledService.flattenToString());
            enabledServicesBuilder.append(':');
        }
        // Every entry was followed by a colon, so the trailing one is removed; an empty set writes
        // an empty string.
        int length = enabledServicesBuilder.length();
        if (length > 0) {
            enabledServicesBuilder.deleteCharAt(length - 1);
        }
        String msg = "setViewAnalysisService put settings string SecurityException";
        try {
            Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services", enabledServicesBuilder.toString());
            // The accessibility flag is written as 1 on both the enable and the disable path;
            // failures are logged and not rethrown.
            Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
        } catch (SecurityException e) {
            ScreenshotLog.error("ViewAnalysisUtils", msg);
        } catch (Exception e) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("setViewAnalysisService put settings string Exception:");
            errorMsg.append(e);
            ScreenshotLog.error("ViewAnalysisUtils", errorMsg.toString());
        }
    }

    public static void analyzeViewNodes(ViewAnalysisService service) {
        List<Rect> images = new ArrayList<>(10);
        List<ScreenshotRegion> fakeImagesWithText = new ArrayList<>(10);
        List<Rect> falseFixedImgRects = new ArrayList<>(10);
        List<ScreenshotRegion> eles = service.getUnalignedRects();
        ScreenshotRegion previousElement = null;
        for (ScreenshotRegion element : eles) {
            Rect rect = element.getRect();
            String eleText = element.getText();
            // Regions with zero or negative height or width are ignored entirely and never become
            // previousElement.
            if (rect.top < rect.bottom) {
                if (rect.left < rect.right) {
                    service.addClippedRect(rect, eleText);
                    if (previousElement != null) {
                        // Within one row only one of a pair survives: the wider one (the earlier
                        // on a tie) stays previousElement and the other is never classified.
                        if (previousElement.isSameRowAs(element)) {
                            // keep the previous element when it is at least as wide
                            if (previousElement.getRect().width() >= rect.width()) {
                                continue;
                            }
                        } else if (previousElement.getRect().height() > ScreenConfig.getInstance(false).getIconSize()) {
                            if (previousElement.isSelected()) {
                                falseFixedImgRects.add(previousElement.getRect());
                            }
                            images.add(previousElement.getRect());
                        } else if (previousElement.isSelected()) {
                            fakeImagesWithText.add(previousElement);
                        }
                    }
                    previousElement = element;
                }
            }
        }
        // The last surviving region has no successor to end its row, so it is classified here with
        // the same rules.
        if (previousElement != null) {
            if (ScreenConfig.getInstance(false).getIconSize() < previousElement.getRect().height()) {
                if (previousElement.isSelected()) {
                    falseFixedImgRects.add(previousElement.getRect());
                }
                images.add(previousElement.getRect());
            } else if (previousElement.isSelected()) {
                fakeImagesWithText.add(previousElement);
            }
        }
        // A fake-image candidate becomes a fixed rect only when no image forms a valid scroll gap
        // with it; the first match stops the search.
        for (int i = 0; i < fakeImagesWithText.size(); i++) {
            boolean isRectInScrollGap = false;
            int j = 0;
            while (true) {
                if (j >= images.size()) {
                    break;
                } else if (service.isScrollGapValid(fakeImagesWithText.get(i).getRect(), images.get(j))) {
                    isRectInScrollGap = true;
                    break;
                } else {
                    j++;
                }
            }
            if (!isRectInScrollGap) {
                falseFixedImgRects.add(fakeImagesWithText.get(i).getRect());
            }
        }
        service.reorderColorElements();
        for (int i = 0; i < falseFixedImgRects.size(); i++) {
            Rect falseFixedRect = falseFixedImgRects.get(i);
            if (falseFixedRect != null) {
                Rect fixedImageRect = new Rect(falseFixedRect);
                Rect fixedImageRealRect = new Rect(falseFixedRect);
                // Copies are passed because fixedImagesMergeNum modifies its rect arguments in
                // place.
                Rect imageInContent = fixedImagesMergeNum(fixedImageRect, fixedImageRealRect, ScrollShotController.getInstance(false).getCompareRect(), ScreenConfig.getInstance(false));
                if (imageInContent != null) {
                    service.addFixedRect(imageInContent, "");
                }
            }
        }
    }

    // Shrinks the image rect by the configured insets (falling back to a small centred rect when it collapses),
    // clips it to the compare rect and returns it relative to that rect, or null when nothing is left.
    private static Rect fixedImagesMergeNum(Rect previousRect, Rect realRect, Rect lastRect, ScreenConfig mScreenConfig) {
        boolean isScrollable;
        boolean isRectInScrollGap = false;
        // Returns null when either rect is empty or missing, or when the two do not overlap on
        // both axes.
        if (previousRect == null || previousRect.isEmpty() || lastRect == null || lastRect.isEmpty()) {
            isScrollable = false;
        } else {
            boolean isLastRectInHorizontalVisible = previousRect.left < lastRect.right && previousRect.right > lastRect.left;
            boolean isLastRectInVerticalVisible = previousRect.top < lastRect.bottom && previousRect.bottom > lastRect.top;
            if (isLastRectInHorizontalVisible && isLastRectInVerticalVisible) {
                isScrollable = true;
            } else {
                isScrollable = false;
            }
        }
        if (!isScrollable) {
            return null;
        }
        // Rects shorter than the preview height are inset by margin vertically and padding
        // horizontally; taller ones by touch slop vertically and min step horizontally.
        if (previousRect.height() < mScreenConfig.getPreviewHeight()) {
            previousRect.top = previousRect.top + mScreenConfig.getMargin();
            previousRect.bottom = previousRect.bottom - mScreenConfig.getMargin();
            previousRect.left = previousRect.left + mScreenConfig.getPadding();
            previousRect.right = previousRect.right - mScreenConfig.getPadding();
        } else {
            previousRect.top = previousRect.top + mScreenConfig.getTouchSlop();
            previousRect.bottom = previousRect.bottom - mScreenConfig.getTouchSlop();
            previousRect.left = previousRect.left + mScreenConfig.getMinStep();
            previousRect.right = previousRect.right - mScreenConfig.getMinStep();
        }
        // If the horizontal insets collapse the rect, the uninset copy is used instead, narrowed
        // to 8 px around its centre when wider than 8; example: left 200, width 100 gives 246 to
        // 254. This switch also drops the vertical insets.
        if (previousRect.left >= previousRect.right) {
            if (realRect.width() > 8) {
                realRect.left = realRect.left + (realRect.width() >> 1) - 4;
                realRect.right = realRect.left + 8;
            }
            previousRect = realRect;
        }
        // Same fallback vertically with a 16 px band; example: top 300, height 40 gives 312 to
        // 328.
        if (previousRect.top >= previousRect.bottom) {
            if (realRect.height() > 16) {
                realRect.top = realRect.top + (realRect.height() >> 1) - 8;
                realRect.bottom = realRect.top + 16;
            }
            previousRect = realRect;
        }
        // Clip to the compare rect, then translate into its coordinates; example: compare
        // (0,100,1080,2000) and rect (10,50,500,300) give (10,0,500,200).
        previousRect.left = Math.max(previousRect.left, lastRect.left);
        previousRect.top = Math.max(previousRect.top, lastRect.top);
        previousRect.right = Math.min(previousRect.right, lastRect.right);
        previousRect.bottom = Math.min(previousRect.bottom, lastRect.bottom);
        previousRect.left -= lastRect.left;
        previousRect.top -= lastRect.top;
        previousRect.right -= lastRect.left;
        previousRect.bottom -= lastRect.top;
        if (previousRect.top < previousRect.bottom && previousRect.left < previousRect.right) {
            isRectInScrollGap = true;
        }
        if (isRectInScrollGap) {
            return previousRect;
        }
        return null;
    }
}
