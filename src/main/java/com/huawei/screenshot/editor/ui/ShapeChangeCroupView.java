/*
 * Row of crop-shape buttons (free, rectangle, oval, heart, phone case) whose activated and
 * selected states mirror the current crop shape. initView must run first: it finds each button,
 * binds its Action, attaches the shared click listener and marks the rectangle as the initial
 * choice. Later, setCropMode maps an editor crop mode to an Action, and updateSelection lights up
 * the matching buttons. Both do nothing until the four main buttons have been found.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.actionbar.SimpleActionItem;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.ScreenshotLog;

public class ShapeChangeCroupView extends LinearLayout {
    private SimpleActionItem mCropNormal;
    private SimpleActionItem mCropSquare;
    private SimpleActionItem mCropOval;
    private SimpleActionItem mCropHeart;
    private SimpleActionItem mCropPhoneCase;
    /**
     * Whether the phone case button is shown; setPhoneCaseEnabled changes nothing unless this is
     * true.
     */
    private boolean mIsPhoneCase;

    public ShapeChangeCroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip their own drawing by default; clearing that flag lets onDraw run for
        // this layout.
        setWillNotDraw(false);
    }

    /**
     * True once initView has found the free, rectangle, oval and heart buttons as SimpleActionItem
     * views.
     */
    private boolean areItemsReady() {
        return (mCropNormal != null) && (mCropSquare != null) && (mCropOval != null)
              && (mCropHeart != null);
    }

    /**
     * 初始化快捷裁剪菜单
     *
     * @param listener 点击监听
     * @param isPhoneCase 是否显示手机壳
     */
    public void initView(OnClickListener listener, boolean isPhoneCase) {
        ScreenshotLog.info("ShapeChangeCroupView", "initView enter.");
        // A missing view, or one that is not a SimpleActionItem, fails instanceof and is skipped,
        // so its field stays null.
        View cropBtn = findViewById(R.id.id_hot_area_normal);
        if (cropBtn instanceof SimpleActionItem) {
            mCropNormal = (SimpleActionItem) cropBtn;
            bindItem(mCropNormal, Action.NORMAL);
            mCropNormal.setOnClickListener(listener);
            mCropNormal.setActivated(false);
        }

        cropBtn = findViewById(R.id.id_hot_area_square);
        if (cropBtn instanceof SimpleActionItem) {
            mCropSquare = (SimpleActionItem) cropBtn;
            bindItem(mCropSquare, Action.RECTANGLE);
            mCropSquare.setOnClickListener(listener);
            // The rectangle is the only button activated at start, matching RECTANGLE as the
            // fallback choice in setCropMode.
            mCropSquare.setActivated(true);
        }

        cropBtn = findViewById(R.id.id_hot_area_circular);
        if (cropBtn instanceof SimpleActionItem) {
            mCropOval = (SimpleActionItem) cropBtn;
            bindItem(mCropOval, Action.OVAL);
            mCropOval.setOnClickListener(listener);
            mCropOval.setActivated(false);
        }

        cropBtn = findViewById(R.id.id_hot_area_heart);
        if (cropBtn instanceof SimpleActionItem) {
            mCropHeart = (SimpleActionItem) cropBtn;
            bindItem(mCropHeart, Action.HEART);
            mCropHeart.setOnClickListener(listener);
            mCropHeart.setActivated(false);
        }

        cropBtn = findViewById(R.id.id_hot_phone_case);
        if (cropBtn instanceof SimpleActionItem) {
            mCropPhoneCase = (SimpleActionItem) cropBtn;
            bindItem(mCropPhoneCase, Action.PHONECASE);
            mCropPhoneCase.setOnClickListener(listener);
            mCropPhoneCase.setActivated(false);
        }
        mIsPhoneCase = isPhoneCase;
        // cropBtn still holds the phone case lookup at this point, so only that button is shown or
        // hidden.
        cropBtn.setVisibility((isPhoneCase == true) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null item is ignored; a null action hides the item; otherwise the item's state is reset
     * before the new action is set.
     */
    protected void bindItem(SimpleActionItem item, Action action) {
        if (item == null) {
            return;
        }
        if (action == null) {
            item.setVisibility(View.GONE);
        } else {
            item.resetState();
            item.setAction(action);
        }
    }

    /**
     * 设置手机壳裁剪是否可用
     *
     * @param enabled 是否可用
     */
    public void setPhoneCaseEnabled(boolean enabled) {
        if (areItemsReady()) {
            if (mIsPhoneCase == true) {
                // Only the enabled flag changes; the button's visibility stays as initView set it.
                mCropPhoneCase.setEnabled(enabled);
                invalidate();
                ScreenshotLog.info("ShapeChangeCroupView", "setPhoneCaseVisible invalidate end");
            }
        }
    }

    /** 根据裁剪形状更新选中状态 */
    public void updateSelection(Action action) {
        if (areItemsReady()) {
            mCropNormal.setActivated(action == Action.NORMAL);
            // PHONECASE also lights the rectangle button, so for PHONECASE both the rectangle and
            // phone case buttons end up activated and selected, and the other three are cleared.
            mCropSquare.setActivated(
                    (action == Action.RECTANGLE) || (action == Action.PHONECASE));
            mCropOval.setActivated(action == Action.OVAL);
            mCropHeart.setActivated(action == Action.HEART);
            mCropPhoneCase.setActivated(action == Action.PHONECASE);
            mCropNormal.setSelected(action == Action.NORMAL);
            mCropSquare.setSelected(
                    (action == Action.RECTANGLE) || (action == Action.PHONECASE));
            mCropOval.setSelected(action == Action.OVAL);
            mCropHeart.setSelected(action == Action.HEART);
            mCropPhoneCase.setSelected(action == Action.PHONECASE);
            if (action == Action.NORMAL) {
                // When no free path has been drawn yet, the announcement adds the floating-display
                // hint after a space; once a path exists, only the free-form name is read out.
                CharSequence cropDesc = EditorUtils2.getFreePath().isEmpty()
                        ? getResources().getText(R.string.global_screenshot_free_form) + " "
                                + getResources().getText(R.string.free_graphics_floating_display)
                        : getResources().getText(R.string.global_screenshot_free_form);
                mCropNormal.announceForAccessibility(cropDesc);
            }
        }
    }

    public void setCropMode(CropMode mode) {
        // FREE maps to NORMAL, while OVAL, HEART and PHONECASE map to their own actions; every
        // other mode, including null, falls through to RECTANGLE.
        updateSelection((mode == CropMode.FREE) ? Action.NORMAL :
                (mode == CropMode.OVAL) ? Action.OVAL :
                (mode == CropMode.HEART) ? Action.HEART :
                (mode == CropMode.PHONECASE) ? Action.PHONECASE : Action.RECTANGLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
    }
}
