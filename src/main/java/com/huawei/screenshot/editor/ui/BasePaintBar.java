package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.animation.TransitionAnimations;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

/**
 * the base class of PainBar. control the menus of the tool bar, including the selection and the following sub
 * menu
 *
 */
public abstract class BasePaintBar extends LinearLayout implements ToolListener, View.OnClickListener,
    SelectionListener {

    /**
     * Five stroke icons in a fixed order; package-private and static, so every bar in this package
     * shares the same array.
     */
    static final int[] strokeIds = new int[] {R.drawable.ic_menu_edit_stroke_1,
        R.drawable.ic_menu_edit_stroke_2, R.drawable.ic_menu_edit_stroke_3,
        R.drawable.ic_menu_edit_stroke_4, R.drawable.ic_menu_edit_stroke_5};

    /**
     * Stays null until bindPaintMenu finds a BasePaintMenu. setMenuIcon, hideSelectMenu, pauseMenu
     * and resumeMenu use it without a null check.
     */
    protected BasePaintMenu paintMenu;

    private final LayoutInflater inflater;

    private PaintChangeListener listener;

    private IntCallback seekBarModel;

    /**
     * Set by pauseMenu and cleared by resumeMenu. While set, onClick drops every sub menu click.
     */
    private boolean clickLocked = false;

    /**
     * isBusy is false only while both flags are true. showSubMenu and hideSubMenu clear them;
     * nothing in this class sets them back.
     */
    boolean mainMenuIdle = true;

    boolean subMenuIdle = true;

    public BasePaintBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = context.getSystemService(LayoutInflater.class);
    }

    /**
     * Call this after the layout holding R.id.paint_menu is inflated. If that view is missing or
     * is not a BasePaintMenu, no callbacks are set and initMenu is not called.
     */
    public void bindPaintMenu(PaintChangeListener listener) {
        this.listener = listener;

        View menuView = findViewById(R.id.paint_menu);
        if (menuView instanceof BasePaintMenu) {
            paintMenu = (BasePaintMenu) menuView;

            if (paintMenu == null) {
                ScreenshotLog.warn("BasePaintBar", "updatePaintMenuLayoutParams invalid.");
            } else {
                // The safe insets are added on top of the current padding, so each call adds them
                // again.
                if (DisplayHelper.hasCurvedSide()) {
                    Rect insets = DisplayHelper.getDisplaySafeInsets();
                    if (DisplayHelper.isPortrait(getContext())) {
                        paintMenu.setPadding(paintMenu.getPaddingLeft() + insets.left, paintMenu.getPaddingTop(),
                            paintMenu.getPaddingRight() + insets.right, paintMenu.getPaddingBottom());
                    } else {
                        // In landscape only insets.left is used, and it goes into the bottom
                        // padding.
                        paintMenu.setPadding(paintMenu.getPaddingLeft(), paintMenu.getPaddingTop(),
                            paintMenu.getPaddingRight(), paintMenu.getPaddingBottom() + insets.left);
                    }
                }
            }

            /*
             * set the necessary listener on the paintMenu
             */
            paintMenu.setPaintBar(this);
            // The menu casts both callbacks back to BasePaintBar, so they must be this bar.
            paintMenu.setBarCallback(this);

            // init the sub menu items
            initMenu();
        }
    }

    /**
     * Returning true consumes every touch, including touches on empty parts of the bar.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // consume the event to avoid passing to next layer
        return true;
    }

    /**
     * the step which all sub classes must done when showing the sub menu. sub class should provide the real
     * operation for every menu item
     *
     * @param menuId the current menu id
     * @param withAnim does need anim
     */
    public void showSubMenu(int menuId, boolean withAnim) {
        // some special condition controlled
        onMenuSelecting(menuId);

        // Nothing below runs when menuId is already the current menu. onMenuSelecting above has
        // still been called.
        if (menuId == getCurrentMenuId()) {
            return;
        }

        // If the sub menu root is missing or is not a LinearLayout, the method returns quietly and
        // the idle flags are left unchanged.
        View subMenuContainer = findViewById(R.id.paint_sub_menu_root);
        LinearLayout subView = (subMenuContainer instanceof LinearLayout) ?
            (LinearLayout) subMenuContainer : null;
        if (subView == null) {
            return;
        }

        // inflate sub menu items of this menu
        int viewId = getSubMenuLayoutId(menuId);
        // With attachToRoot true the inflated views are appended to subView, and subView itself is
        // returned. So contentView is the whole sub menu root, not only the new layout.
        View contentView = inflater.inflate(viewId, subView, true);

        if (contentView == null) {
            ScreenshotLog.warn("BasePaintBar", "updateChildMenuLayoutParams invalid.");
        } else if (menuId == R.id.general_id_brush_color || menuId == R.id.general_id_mosaic) {
            boolean isPortrait = DisplayHelper.isPortrait(getContext());
            if (DisplayHelper.hasCurvedSide() && !isPortrait) {
                Context context = getContext();
                WindowManager windowManager;
                boolean isDisplayBigMode;
                if (context != null && (windowManager = context.getSystemService(WindowManager.class)) != null) {
                    // When the property is unset it reads as 0. For example, with a height of 2340
                    // the threshold is 1170, and a real dpi of 1200 counts as big mode.
                    int sysDpi = SystemPropertiesEx.getInt("persist.sys.realdpi", 0);
                    int width = windowManager.getDefaultDisplay().getWidth();
                    if (!isPortrait) {
                        // This branch is reached only in landscape, so the display height always
                        // replaces the width.
                        width = windowManager.getDefaultDisplay().getHeight();
                    }
                    // the display is in big mode when the real dpi reaches half of the screen size
                    isDisplayBigMode = sysDpi >= width / 2;
                    LogBuilder.appendAndLog(new StringBuilder().append("isDisplayBigMode:").append(isDisplayBigMode)
                        .append(" sysdpi:").append(sysDpi).append(" width:"), width, "DisplayHelper");
                } else {
                    // With no context or window manager, big mode is treated as off.
                    isDisplayBigMode = false;
                }
                if (isDisplayBigMode) {
                    ScreenshotLog.info("BasePaintBar", "updateChildMenuLayoutParams display big mode update.");
                    adjustBigDisplayLayout(contentView);
                }
            }
        }

        // bind click listener on the views of the inflated sub menu layout
        int[] subClickIds = getChildClickIds(menuId);
        // Null means this menu has no clickable items. Every id returned must exist under this
        // bar, or setOnClickListener is called on null.
        if (subClickIds != null) {
            for (int everyId : subClickIds) {
                // The lookup searches the whole bar. Clicks are routed through onClick, so they
                // respect clickLocked.
                findViewById(everyId).setOnClickListener(this);
            }
        }

        // bind the seekBar on sub menu
        seekBarModel = createSeekBarModel();
        if (seekBarModel != null) {
            int seekId = getSeekBarId(menuId);
            // A seek bar id of 0 means this menu has no seek bar.
            if (seekId != 0) {
                View seekBar = findViewById(seekId);
                NewSeekBarView seekBarView = seekBar instanceof NewSeekBarView ?
                    (NewSeekBarView) seekBar : null;
                if (seekBarView != null) {
                    int currentIndex = getCurrentIndex();
                    ScreenshotLog.info("BasePaintBar", "seekbar setCurrentIndex : " + currentIndex);
                    seekBarView.setIndex(currentIndex);
                    seekBarView.setListener(seekBarModel);
                }
            }
        }

        /**
         * release some view's state which may already changed by a operation
         *
         * a operation may change state of a view without removing it , so we have to reset them . Or they may
         * use a duplicated state model ,and finally change each other's state
         */
        onSubMenuShown(menuId);
        /**
         * mark the main bar to be busy when sub menu's animation is running. onClick event on the main bar
         * can't act ,otherwise menu's state may be broken.
         */
        mainMenuIdle = false;
        // start an animation to show the sub menu dynamically
        if (withAnim) {
            // withAnim true fades the target in. False slides it in by the sub menu height.
            TransitionAnimations.fade(findViewById(getAnimTargetId(menuId)), 1, 200,
                new PaintBarListener(this));
        } else {
            Resources res = getContext().getResources();
            int dim = res.getDimensionPixelSize(R.dimen.editor_menu_sub_height);
            boolean isPortrait = isPortrait();
            // In RTL landscape the slide distance is negated, for example 56 becomes -56, so the
            // slide runs from the other side.
            if (DisplayHelper.isRtlLocale() && !isPortrait) {
                dim = -dim;
            }
            TransitionAnimations.slide(findViewById(getAnimTargetId(menuId)), 1, dim,
                isPortrait, new PaintBarAltListener(this));
        }

        // notify the listener that the sub menu is shown
        if (listener != null) {
            ((MosaicUiController) listener).onSubMenuShow();
        }
    }

    /**
     * paint bar's main menu owns it's sub menu , sub menu dynamically shows or hides with main menu's item be
     * clicked.
     *
     * @param menuId the id of clicked menu item
     */
    public void hideSubMenu(int menuId) {
        // Mirrors the guard in showSubMenu: the current menu is never hidden through this path.
        if (menuId == getCurrentMenuId()) {
            return;
        }

        View subMenuContainer = findViewById(R.id.paint_sub_menu_root);
        LinearLayout subView = (subMenuContainer instanceof LinearLayout) ?
            (LinearLayout) subMenuContainer : null;

        View subMenu = findViewById(getAnimTargetId(menuId));

        // subMenuIdle is cleared and the listener is notified only when both the root and the
        // target exist.
        if (subView != null && subMenu != null) {
            Resources res = getContext().getResources();
            /**
             * set the draw flag to be false since a sub menu is hiding . the draw flag will be restored when
             * hide animation ends
             */
            subMenuIdle = false;
            // must set a orientation-relative value for animation
            int dim = res.getDimensionPixelSize(R.dimen.editor_menu_sub_height);
            boolean isPortrait = isPortrait();
            if (DisplayHelper.isRtlLocale() && !isPortrait) {
                dim = -dim;
            }

            TransitionAnimations.slide(findViewById(getAnimTargetId(menuId)), 2, dim,
                isPortrait, new ViewRemovalCallback(this, subView, subMenu));

            // notify the listener that the sub menu is hidden
            if (listener != null) {
                ((MosaicUiController) listener).onSubMenuHide();
            }
        }

    }

    /**
     * inflate the sub menu layout for the given menu . This function must provide the layout for every menu
     * with sub menu
     *
     * @param menuId current menu id
     * @return layout resource id
     */
    protected abstract int getSubMenuLayoutId(int menuId);

    /**
     * select new icon and background.
     *
     * @param menuId the id of the menu view
     * @param resId the id of the new icon drawable
     * @param isPressed whether the drawable is default or pressed
     */
    protected final void setMenuIcon(int menuId, int resId, boolean isPressed) {
        // paintMenu must already be bound.
        ImageView menuIcon = paintMenu.findViewById(menuId);
        Drawable icon = getResources().getDrawable(resId);
        if (menuIcon == null || icon == null) {
            return;
        }
        if (isPressed) {
            Drawable iconBg = getResources().getDrawable(R.drawable.ic_menu_edit_selected_ring_bg);
            if (icon instanceof StateListDrawable && iconBg != null) {
                DrawableCompat.setTintList(iconBg, ScreenshotUtils.createButtonColorStateList(getContext()));
                StateListDrawable statedIcon = (StateListDrawable) icon;

                for (int i = 0; i < statedIcon.getStateCount(); i++) {
                    if (statedIcon.getStateDrawable(i) instanceof LayerDrawable) {
                        LayerDrawable stateIcon = (LayerDrawable) statedIcon.getStateDrawable(i);
                        // Only two-layer states get the ring, so a state that already has a third
                        // layer is not given another.
                        if (stateIcon != null && stateIcon.getNumberOfLayers() == 2) {
                            stateIcon.addLayer(iconBg);
                        }
                    }
                }
            }
        } else {
            DrawableCompat.setTintList(icon, ScreenshotUtils.createButtonColorStateList(getContext()));
        }
        menuIcon.setImageDrawable(icon);

    }

    /**
     * the click event on the main bar can't be acted when the paintBar or paintMenu is busy
     *
     * @return boolean whether the main bar is busy
     */
    public boolean isBusy() {
        // The bar counts as busy while either the main menu or the sub menu is animating.
        return !(mainMenuIdle && subMenuIdle);
    }

    /**
     * all sub class must provide a unique id for a menu item on the main bar
     *
     * @return the unique menu id
     */
    protected abstract int getCurrentMenuId();

    protected abstract int getCurrentIndex();

    /**
     * get the ids of views which need to bind with the global click listener
     *
     * @param menuId current id
     * @return the resource ids of the sub menu views
     */
    protected abstract int[] getChildClickIds(int menuId);

    /**
     * handle click event on sub menu views which are in existence
     *
     * @param view the clicked view of the sub menu , may be the color button , the font choice , or .etc
     */
    protected abstract void handleClick(View view);

    @Override
    public void onClick(View view) {
        // Sub menu clicks are ignored between pauseMenu and resumeMenu.
        if (view == null || clickLocked) {
            return;
        }

        handleClick(view);
    }

    /**
     * when the menu item is on selecting , we may need to handle with the current sub menu , do something
     * before refresh the views.
     *
     * @param menuId current id
     */
    protected abstract void onMenuSelecting(int menuId);

    /**
     * some operation may change state of a view without removing it , so we have to reset them . Or they may
     * use a duplicated state model ,and finally change each other's state
     * <p>
     * when this function is invoked , all content of the sub menu is ready .
     * </P>
     * <p>
     * even more , it's invoked just before the animation of sub menu . So , some dynamic views' state could be
     * change easily in this function
     * </P>
     *
     * @param menuId current id
     */
    protected abstract void onSubMenuShown(int menuId);

    /**
     * get the view id of sub menu which need to be animated
     *
     * @param menuId current id
     * @return view id of sub menu's container
     */
    protected abstract int getAnimTargetId(int menuId);

    public void hideSelectMenu() {
        // -1 means no selection. The check also skips an id of 0.
        int selectedId = paintMenu.getSelectedId();
        // hide the header menu
        if (selectedId > 0) {
            View paintMenuSelectedView = findViewById(selectedId);
            if (paintMenuSelectedView != null) {
                // Clicking the selected item again takes the menu's deselect path, which hides its
                // sub menu. The menu ignores this click while the bar is busy or paused.
                paintMenu.onClick(paintMenuSelectedView);
                ScreenshotLog.info("BasePaintBar",
                    "hideSelectMenu onClick. menuId:" + selectedId);
            }
        }
    }

    protected abstract void initMenu();

    /**
     * all sub class must provide at least one created model , which extends IntCallback.
     *
     * @return the seek bar model on the sub menu
     */
    protected abstract IntCallback createSeekBarModel();

    /**
     * get the seek bar id of this sub menu
     *
     * @param menuId current id
     * @return the seek bar id
     */
    protected abstract int getSeekBarId(int menuId);

    /**
     * This reads the resource configuration, unlike the DisplayHelper.isPortrait check used in
     * showSubMenu.
     */
    protected boolean isPortrait() {
        Configuration configuration = getContext().getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected abstract void adjustBigDisplayLayout(View contentView);

    /**
     * Marks the view at index selected among the sub menu's choice ids as selected and the others
     * as not.
     */
    protected void markSelected(int[] choiceIds, int selected) {
        for (int i = 0; i < choiceIds.length; i++) {
            View choice = findViewById(choiceIds[i]);
            if (choice != null) {
                choice.setSelected(i == selected);
            }
        }
    }

    /**
     * Locks both the sub menu clicks here and the main menu clicks in paintMenu. resumeMenu undoes
     * both.
     */
    public void pauseMenu() {
        clickLocked = true;
        paintMenu.pause();
    }

    public void resumeMenu() {
        clickLocked = false;
        paintMenu.resume();
    }
}
