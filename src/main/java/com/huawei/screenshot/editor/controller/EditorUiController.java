/*
 * Builds and animates the editor's surrounding controls (head bar, shape switch bar, foot bar and
 * an optional moving copy of the screenshot) around an editor view, and turns taps on action items
 * into Action callbacks. attachEditorView inflates the layout once into the container, wires the
 * head, shape and foot groups, and places the screenshot copy over its window rectangle. It then
 * runs startShowAnimation either at once or after the container's first global layout. Layout
 * observers record measured sizes into hotAreaWidth and the static screenshotsControlsHeight,
 * which the animations later read as slide distances. onConfigurationChanged rebuilds the groups
 * inside the existing root between the onLayoutRemoved and onLayoutInflated hooks, and subclasses
 * supply the foot layout, tools and render rectangle.
 */
package com.huawei.screenshot.editor.controller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.HwViewRootImplEx;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.actionbar.MenuActionItem;
import com.huawei.screenshot.actionbar.SimpleActionItem;
import com.huawei.screenshot.anim.animbuilder.AlphaAnimBuilder;
import com.huawei.screenshot.anim.animbuilder.AlphaAnimDirection;
import com.huawei.screenshot.anim.animbuilder.ScaleAnimBuilder;
import com.huawei.screenshot.anim.animbuilder.ScaleAnimDirection;
import com.huawei.screenshot.anim.animbuilder.TranslationAnimBuilder;
import com.huawei.screenshot.anim.animbuilder.TranslationAnimDirection;
import com.huawei.screenshot.animation.AnimationMarker;
import com.huawei.screenshot.animation.EnterAnimationManager;
import com.huawei.screenshot.animation.FinishListener;
import com.huawei.screenshot.animation.Interpolators;
import com.huawei.screenshot.animation.TransitionAnimations;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.state.ToolbarState;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.editor.ui.EditorHeadGroupView;
import com.huawei.screenshot.editor.ui.ShapeChangeCroupView;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.AnimCalculateUtils;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.NavigationBarUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Consumer;

public abstract class EditorUiController implements View.OnClickListener {
    /**
     * Start delay passed to every fade-in builder in startShowAnimation; the slides are built with
     * delay 0, so each fade begins after its slide has started.
     */
    private static final int ANIM_START_DELAY = 100;
    /**
     * Shared by all instances: the foot bar's layout observer writes the measured
     * screenshots_controls height here, and getMenuHeight reads it. It stays 0 until a layout has
     * been observed, and getMenuHeight then falls back to menuBarHeight.
     */
    static int screenshotsControlsHeight;
    /**
     * Static flag set through setOrientationChanged; while it is true, initFootBar does not
     * register BottomBarHeightListener.
     */
    private static boolean sIsOrientationChanged = false;
    /**
     * Window rectangle of the editor view, captured once in the constructor; attachEditorView
     * sizes and places the screenshot copy from it and skips that step when it is null.
     */
    private final Rect renderRect;
    protected final Context context;
    protected final LayoutInflater layoutInflater;
    protected final ActionListener actionListener;
    protected final ObjectStore animCache = new ObjectStore();
    protected FinishListener shapeCallback = new ControlsRemovalListener(this);
    protected EditorHeadGroupView headGroup;
    protected ViewGroup footGroup;
    protected ViewGroup rootView;
    protected ViewGroup containerView;
    /**
     * Fallback height from the editor_menu_bar_height dimension, returned by getMenuHeight until
     * screenshotsControlsHeight has been measured.
     */
    protected int menuBarHeight;
    protected Invalidatable editorView;
    /**
     * startShowAnimation casts this field to ControlsListener to reach the foot group and menu
     * heights, so any replacement must be of that type or the cast throws.
     */
    protected AnimationMarker footCallback = new ControlsListener(this);
    protected MenuActionItem shareAction;
    protected MenuActionItem scrollshotAction;
    protected ViewGroup animImageLayout;
    int lastRotation = -1;
    /**
     * Refreshed from DisplayHelper.isNavBarShowing each time initFootBar builds the foot bar.
     */
    boolean isNavBarShowing = false;
    private ShapeChangeCroupView shapeSwitchView;
    /**
     * Source bitmap shown in the screenshot copy; its size times the 0.25 factor is the start size
     * from which the fly-to-target animation measures.
     */
    private Bitmap renderBitmap;
    /**
     * Top-left of the screenshot copy after the rotation adjustments in attachEditorView; these
     * are the start points for the offsets computed in startShowAnimation.
     */
    private int renderLeft;
    private int renderTop;
    /**
     * Set when the editor view reports its activity flag; it selects the screenshot copy and its
     * fly-to-target animation instead of enabling drawing straight away.
     */
    private final boolean hasCustomRender;
    /**
     * Measured width of the id_hot_area_normal item in the shape switch bar, recorded by a layout
     * observer. It is 0 until measured, and the shape bar then slides by 36 dp instead.
     */
    private int hotAreaWidth;

    static {
        // Queries the entry point once when the class is loaded; the result is not kept
        "com.android.systemui:screenshot".equals(EnterAnimationManager.getInstance().getStartFrom());
    }

    /**
     * Requires view to be a BaseEditorView, because it is cast at once to read the window
     * rectangle and activity flag; any other Invalidatable throws ClassCastException. Dimensions
     * are read here, so they reflect the configuration at construction time.
     */
    public EditorUiController(Context context, ViewGroup containerView, ActionListener actionListener,
                              Invalidatable view) {
        this.context = context;
        this.containerView = containerView;
        this.actionListener = actionListener;
        this.editorView = view;
        layoutInflater = context.getSystemService(LayoutInflater.class);
        menuBarHeight = context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height);
        renderRect = ((BaseEditorView) view).getWindowRect();
        hasCustomRender = ((BaseEditorView) view).isActivityFlagSet();
    }

    /**
     * Rebuilds the controls inside the already inflated root instead of reinflating it, and does
     * nothing without a root. The old foot group is emptied and hidden before initFootBar picks
     * the portrait or landscape bar, so the previous bar's content does not stay on screen.
     */
    public void onConfigurationChanged() {
        ScreenshotLog.info("EditorUiController", "onConfigurationChanged");
        if (rootView == null) {
            return;
        }
        // Lets a subclass detach what it added before the groups are rebuilt; onLayoutInflated is
        // its counterpart after the rebuild.
        onLayoutRemoved();
        if (footGroup != null) {
            footGroup.removeAllViews();
            footGroup.setVisibility(View.GONE);
            footGroup = null;
        }
        headGroup = rootView.findViewById(R.id.editor_head_layout);
        headGroup.initView(this);
        updateHeadGroupPadding();
        initShapeSwitchView();
        initFootBar();
        onLayoutInflated();
        // Padding is applied a second time after onLayoutInflated, so the final head and root
        // padding is the one computed after the subclass hook has run.
        updateHeadGroupPadding();
        ScreenshotLog.info("EditorHeadGroupView", "updateActionBarHeight enter.");
        ViewGroup actionBar = headGroup.findViewById(R.id.editor_action_bar);
        String actionBarMessage;
        if (actionBar == null) {
            actionBarMessage = "updateActionBarHeight actionBar invalid";
        } else {
            int actionBarHeight = headGroup.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_height);
            ViewGroup.LayoutParams actionBarParams = actionBar.getLayoutParams();
            // Resets the action bar height to the action_bar_height dimension of the new
            // configuration.
            actionBarParams.height = actionBarHeight;
            actionBar.setLayoutParams(actionBarParams);
            actionBarMessage = "updateActionBarHeight set action_bar_height:" + actionBarHeight;
        }
        ScreenshotLog.info("EditorHeadGroupView", actionBarMessage);
        ScreenshotLog.info("EditorHeadGroupView", "updateScaleHintTextLayout enter.");
        TextView scaleHint = headGroup.findViewById(R.id.scale_control_hint);
        String scaleHintMessage;
        if (scaleHint == null) {
            scaleHintMessage = "updateScaleHintTextLayout scale control hint invalid";
        } else {
            int hintMargin = headGroup.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.editor_scale_hint_text_margin);
            ViewGroup.LayoutParams hintParams = scaleHint.getLayoutParams();
            // If the hint's parent params are not LinearLayout params, the method returns here,
            // and both the margins and the final log are skipped.
            if (!(hintParams instanceof LinearLayout.LayoutParams)) {
                return;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintParams;
            params.setMargins(hintMargin, 0, hintMargin, 0);
            scaleHint.setLayoutParams(params);
            scaleHintMessage = "updateScaleHintTextLayout set margin:" + hintMargin;
        }
        ScreenshotLog.info("EditorHeadGroupView", scaleHintMessage);
    }

    /**
     * Inflation and setup run only on the first call, while rootView is null. Later calls only
     * re-add the root if it is detached, refresh its layout params and replay the enter animation.
     * The layout is inflated against containerView without attaching it, so the addView below is
     * what puts the root on screen.
     */
    public void attachEditorView() {
        if (rootView == null) {
            LayoutInflater layoutInflater = context.getSystemService(LayoutInflater.class);
            if (layoutInflater == null) {
                return;
            }
            View sharedElementRootView = layoutInflater.inflate(getLayoutId(), containerView, false);
            if (sharedElementRootView instanceof ViewGroup) {
                rootView = (ViewGroup) sharedElementRootView;
            }
            renderBitmap = ((BaseEditorView) editorView).getSourceBitmap();
            headGroup = rootView.findViewById(R.id.editor_head_layout);
            headGroup.initView(this);
            updateHeadGroupPadding();
            initShapeSwitchView();
            initFootBar();
            // The screenshot copy is prepared only when hasCustomRender is set and both the bitmap
            // and the window rectangle exist; otherwise anim_image_view_layout is left untouched.
            if (!hasCustomRender  || rootView == null || renderBitmap == null || renderRect == null) {
                ScreenshotLog.info("EditorUiController", "inflateAnimLayout failed");
            } else {
                animImageLayout = rootView.findViewById(R.id.anim_image_view_layout);
                ViewGroup.LayoutParams layoutParams = animImageLayout.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                    params.height = renderRect.height();
                    params.width = renderRect.width();
                    // The status bar height is subtracted only on devices with a notch; elsewhere
                    // it counts as 0.
                    int statusBarHeight = DisplayUtils.hasNotch() ? DisplayUtils.getStatusBarHeight(context) : 0;
                    Rect rect = new Rect(renderRect);
                    // Turns the window rectangle into margins for the copy. At ROTATION_0 the top
                    // moves up by the status bar height. At ROTATION_90 the left moves by the
                    // status bar height and the top by twice the side safe inset. At ROTATION_270
                    // only the top moves, by twice the side inset, and ROTATION_180 changes
                    // nothing. For example, at ROTATION_0 with a notch, a top of 300 and an
                    // 80-pixel status bar give a top margin of 220.
                    if (DisplayUtils.getDisplayRotation() == Surface.ROTATION_90) {
                        rect.left -= statusBarHeight;
                        rect.top -= (DisplayUtils.getSafeInsetSide() * 2);
                    } else if (DisplayUtils.getDisplayRotation() == Surface.ROTATION_0) {
                        rect.top -= statusBarHeight;
                    } else if (DisplayUtils.getDisplayRotation() != Surface.ROTATION_270) {
                        ScreenshotLog.info("EditorUiController", "nothing todo");
                    } else {
                        rect.top -= (DisplayUtils.getSafeInsetSide() * 2);
                    }
                    params.setMargins(rect.left, rect.top, 0, 0);
                    // The navigation bar height is counted only on a phone whose navigation bar is
                    // hidden and which is not a folded foldable.
                    boolean isNavBarHiddenOnPhone = ScreenshotUtil.isNavbarHidden(context) && !DeviceTypeUtils.isTablet()
                            && !com.huawei.HwMultiScreenShot.DisplayUtils.isFoldableAndFolded();
                    int navBarHeight = isNavBarHiddenOnPhone ? DisplayUtils.getNavigationBarHeight(context) : 0;
                    // In right-to-left layouts the start margin is measured from the right screen
                    // edge as width minus renderRect.right. At ROTATION_90 the navigation bar
                    // height is also taken off, and at ROTATION_270 both the status and navigation
                    // bar heights. With a cached width of 1080 and a right edge of 1000 at
                    // ROTATION_0, the start margin is 80.
                    if (DisplayUtils.isLayoutRtl()) {
                        int mediaLeftMargin = 0;
                        if (DisplayUtils.getDisplayRotation() == Surface.ROTATION_90) {
                            mediaLeftMargin =
                                    (DisplayUtils.getCachedScreenWidth() - renderRect.right) - navBarHeight;
                        } else if (DisplayUtils.getDisplayRotation() != Surface.ROTATION_270) {
                            mediaLeftMargin = DisplayUtils.getCachedScreenWidth() - renderRect.right;
                        } else {
                            mediaLeftMargin =
                                    (DisplayUtils.getCachedScreenWidth() - renderRect.right) - statusBarHeight
                                            - navBarHeight;
                        }
                        params.setMarginStart(mediaLeftMargin);
                    }
                    // Kept for startShowAnimation, which computes the copy's travel from these
                    // left and top values.
                    renderLeft = rect.left;
                    renderTop = rect.top;
                    ((ImageView) rootView.findViewById(R.id.anim_image_view)).setImageBitmap(renderBitmap);
                }
            }
        }
        // Keeps a repeated attachEditorView call from adding the same root to the container twice.
        if (rootView.getParent() == null) {
            containerView.addView(rootView);
        }
        updateContainerLayoutParams();
        // Only an entry from the system UI screenshot waits for layout before animating; every
        // other entry point animates straight away.
        if (!"com.android.systemui:screenshot".equals(EnterAnimationManager.getInstance().getStartFrom())) {
            startShowAnimation();
            return;
        }
        // Wait for the first layout pass before starting the enter animation
        containerView.requestLayout();
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(new AnimationLayoutListener(this));
    }

    /**
     * Plays the enter animation for each control group. Every group is set to alpha 0, then fades
     * in over 200 after ANIM_START_DELAY while sliding into place over 600 from delay 0. A jank
     * scene is started first. On the custom-render path, the final animation set is given a
     * JankEndListener.
     */
    protected void startShowAnimation() {
        // RIGHT_IN is the default direction. The foot bar section below overwrites this variable
        // for portrait and for left-to-right landscape, so the shape bar has to read it before
        // that point.
        TranslationAnimDirection translationAnimDirection = TranslationAnimDirection.RIGHT_IN;
        TranslationAnimDirection leftInDirection = TranslationAnimDirection.LEFT_IN;
        boolean jankSceneResult = setJankScene(true);
        ScreenshotLog.infoFormat("EditorUiController", "setJankSceneStart: ", jankSceneResult);
        headGroup.setAlpha(0.0f);
        AlphaAnimBuilder alphaAnimBuilder = new AlphaAnimBuilder(headGroup);
        alphaAnimBuilder.setDirection(AlphaAnimDirection.FADE_IN);
        alphaAnimBuilder.setInterpolator(Interpolators.EASE_IN_OUT);
        alphaAnimBuilder.setStartDelay(ANIM_START_DELAY);
        alphaAnimBuilder.setDuration(200);
        Animator animator = alphaAnimBuilder.build();
        TranslationAnimBuilder translationAnimBuilder = new TranslationAnimBuilder(headGroup);
        translationAnimBuilder.setDirection(TranslationAnimDirection.DOWN_IN);
        translationAnimBuilder.setInterpolator(Interpolators.SMOOTH);
        translationAnimBuilder.setStartDelay(0);
        translationAnimBuilder.setDuration(600);
        // The head bar slides down into place from 56 dp above.
        translationAnimBuilder.setOffset(ScreenshotUtils.dpToPx(56));
        Animator animator2 = translationAnimBuilder.build();
        ArrayList arrayList = new ArrayList();
        arrayList.add(animator);
        arrayList.add(animator2);
        TransitionAnimations.playTogether(arrayList, null);
        // The shape switch bar animates unless the editor was entered from HwMultiScreenShot.
        if (!"com.huawei.HwMultiScreenShot".equals(EnterAnimationManager.getInstance().getStartFrom())) {
            shapeSwitchView.setAlpha(0.0f);
            AlphaAnimBuilder animBuilder = new AlphaAnimBuilder(shapeSwitchView);
            animBuilder.setDirection(AlphaAnimDirection.FADE_IN);
            animBuilder.setInterpolator(Interpolators.EASE_IN_OUT);
            animBuilder.setStartDelay(ANIM_START_DELAY);
            animBuilder.setDuration(200);
            // The bar is made VISIBLE only when its fade ends.
            animBuilder.setEndAction((Consumer<Animator>) animator1 -> shapeSwitchView.setVisibility(View.VISIBLE));
            Animator animator3 = animBuilder.build();
            int measuredWidth = hotAreaWidth;
            int slideOffset = ScreenshotUtils.dpToPx(36);
            // The slide distance is the measured hot-area width, scaled by
            // DisplayHelper.scaleForDensity, or 36 dp when the observer has not measured it yet.
            if (measuredWidth > 0) {
                ScreenshotLog.infoFormat("EditorUiController", "getMenuHeight first is ",
                        (int) DisplayHelper.scaleForDensity(context, measuredWidth));
                slideOffset = (int) DisplayHelper.scaleForDensity(context, measuredWidth);
            } else {
                ScreenshotLog.infoFormat("EditorUiController", "getMenuHeight mBottomBarHeight is", slideOffset);
            }
            TranslationAnimBuilder animBuilder3 = new TranslationAnimBuilder(shapeSwitchView);
            animBuilder3.setInterpolator(Interpolators.SMOOTH);
            animBuilder3.setStartDelay(0);
            animBuilder3.setDuration(600);
            animBuilder3.setOffset(slideOffset);
            // The bar enters from the left in portrait left-to-right and in landscape
            // right-to-left, and from the right in the other two cases.
            if (DisplayHelper.isPortrait(context) ? !DisplayUtils.isLayoutRtl() : DisplayUtils.isLayoutRtl()) {
                animBuilder3.setDirection(leftInDirection);
            } else {
                animBuilder3.setDirection(translationAnimDirection);
            }
            Animator animator4 = animBuilder3.build();
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(animator3);
            arrayList2.add(animator4);
            TransitionAnimations.playTogether(arrayList2, null);
        }
        // The foot group is read through footCallback's controller; a null group is logged and not
        // animated.
        ViewGroup view = ((ControlsListener) footCallback).controller.footGroup;
        if (!(view instanceof ViewGroup)) {
            ScreenshotLog.error("EditorUiController", "showFootAnime param error");
        } else {
            view.setAlpha(0.0f);
            AlphaAnimBuilder animBuilder = new AlphaAnimBuilder(view);
            animBuilder.setDirection(AlphaAnimDirection.FADE_IN);
            animBuilder.setInterpolator(Interpolators.EASE_IN_OUT);
            animBuilder.setStartDelay(ANIM_START_DELAY);
            animBuilder.setDuration(200);
            Animator animator4 = animBuilder.build();
            // The slide distance is the menu height plus the sub-menu height, and the foot group's
            // current height is used when that sum is 0. For example, with no measured controls, a
            // menuBarHeight of 200 and a scaled sub-menu height of 100, the foot slides by 300.
            int menuHeight = ((ControlsListener) footCallback).controller.getMenuHeight()
                    + ((ControlsListener) footCallback).controller.getSubMenuHeight();
            if (menuHeight == 0) {
                menuHeight = view.getHeight();
            }
            TranslationAnimBuilder animBuilder4 = new TranslationAnimBuilder(view);
            animBuilder4.setInterpolator(Interpolators.SMOOTH);
            animBuilder4.setStartDelay(0);
            animBuilder4.setDuration(600);
            animBuilder4.setOffset(menuHeight);
            // In portrait the foot bar rises from below. In landscape it enters from the left in
            // left-to-right layouts and keeps RIGHT_IN in right-to-left ones.
            if (DisplayHelper.isPortrait(context)) {
                translationAnimDirection = TranslationAnimDirection.UP_IN;
            } else if (!DisplayUtils.isLayoutRtl()) {
                translationAnimDirection = leftInDirection;
            }
            animBuilder4.setDirection(translationAnimDirection);
            Animator animator5 = animBuilder4.build();
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(animator4);
            arrayList3.add(animator5);
            TransitionAnimations.playTogether(arrayList3, null);
        }
        // Without a custom render there is no copy to move, so drawing is enabled and the editor
        // view is repainted straight away.
        if (!hasCustomRender) {
            // The shape bar shows only when started from the system UI screenshot.
            int visibility = !"com.android.systemui:screenshot".equals(EnterAnimationManager.getInstance().getStartFrom()) ? View.GONE
                    : View.VISIBLE;
            shapeSwitchView.setVisibility(visibility);
            ((BaseEditorView) editorView).setCanDraw(true);
            editorView.invalidate();
        } else {
            // Target rectangle into which the screenshot copy shrinks. When it cannot be computed,
            // the copy does not move and no JankEndListener is attached.
            Rect rect = AnimCalculateUtils.getAnimLastLocation(context, containerView, footGroup, renderBitmap);
            if (rect == null) {
                ScreenshotLog.error("EditorUiController", "renderRect is null");
            } else {
                ScreenshotLog.infoFormat("EditorUiController", "renderRect is ", rect);
                // The copy starts at a quarter of the bitmap size, so its centre is renderLeft
                // plus an eighth of the bitmap width, and offsetX moves that centre onto the
                // target's centre. For example, a target with left 100 and width 200 has its
                // centre at 200. A 1080-wide bitmap at renderLeft 0 has its centre at 135, which
                // gives an offset of 65.
                float scale = 0.25f;
                float offsetX = (rect.left + (rect.width() * 0.5f)) - (renderLeft + (renderBitmap.getWidth() * 0.5f * scale));
                TranslationAnimBuilder animBuilder4 = new TranslationAnimBuilder(animImageLayout);
                animBuilder4.setDirection(TranslationAnimDirection.RIGHT_OUT);
                animBuilder4.setInterpolator(Interpolators.SMOOTH);
                animBuilder4.setStartDelay(0);
                animBuilder4.setDuration(600);
                animBuilder4.setOffset(offsetX);
                Animator animator3 = animBuilder4.build();
                // offsetY is the copy's start centre minus the target's centre and is used with
                // UP_OUT. A copy at renderTop 0 with a 2340-high bitmap has its centre at 292.5,
                // so a target centred at 1900 gives -1607.5.
                float offsetY =
                        (renderTop + (renderBitmap.getHeight() * 0.5f * scale)) + (-(rect.top + (rect.height() * 0.5f)));
                TranslationAnimBuilder animBuilder2 = new TranslationAnimBuilder(animImageLayout);
                animBuilder2.setDirection(TranslationAnimDirection.UP_OUT);
                animBuilder2.setInterpolator(Interpolators.SMOOTH);
                animBuilder2.setStartDelay(0);
                animBuilder2.setDuration(600);
                animBuilder2.setOffset(offsetY);
                Animator animator4 = animBuilder2.build();
                // The scale is the target width over the copy's start width: a 200-wide target and
                // a 1080-wide bitmap give 200 / 270, about 0.74.
                float scaleX = rect.width() / (renderBitmap.getWidth() * scale);
                ScaleAnimBuilder animBuilder5 = new ScaleAnimBuilder(animImageLayout);
                animBuilder5.setDirection(ScaleAnimDirection.SCALE_X);
                animBuilder5.setInterpolator(Interpolators.SMOOTH);
                animBuilder5.setDuration(600);
                animBuilder5.setStartDelay(0);
                animBuilder5.setScale(scaleX);
                Animator animator5 = animBuilder5.build();
                // The vertical scale also follows the width ratio
                float scaleY = rect.width() / (renderBitmap.getWidth() * scale);
                ScaleAnimBuilder animBuilder6 = new ScaleAnimBuilder(animImageLayout);
                animBuilder6.setDirection(ScaleAnimDirection.SCALE_Y);
                animBuilder6.setInterpolator(Interpolators.SMOOTH);
                animBuilder6.setDuration(600);
                animBuilder6.setStartDelay(0);
                animBuilder6.setScale(scaleY);
                Animator animator6 = animBuilder6.build();
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add(animator3);
                arrayList4.add(animator4);
                arrayList4.add(animator5);
                arrayList4.add(animator6);
                // All four parts run together with no delay, and JankEndListener is built with
                // this controller.
                TransitionAnimations.playTogetherWithDelay(arrayList4, new JankEndListener(this), 0);
            }
        }
        // Starts the editor view's own animator when one exists; a null editor view or a null
        // animator is skipped.
        Optional.ofNullable((BaseEditorView) editorView).map(BaseEditorView::getAnimator).ifPresent(ValueAnimator::start);
    }

    /**
     * Maps a tapped action item to an Action for actionListener, and drops taps when no listener
     * is set. BACK is reported as NO for both item types. For a SimpleActionItem carrying a shape
     * action (NORMAL, RECTANGLE, OVAL, HEART or PHONECASE), the shape bar's selection is updated
     * before the listener is told.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        Action action;
        if (view instanceof MenuActionItem && actionListener != null) {
            action = ((MenuActionItem) view).getAction();
            if (action == Action.BACK) {
                actionListener.onAction(Action.NO);
            } else {
                actionListener.onAction(action);
            }
        }
        if (view instanceof SimpleActionItem && actionListener != null) {
            action = ((SimpleActionItem) view).getAction();
            if (action != Action.BACK) {
                if (action == Action.NORMAL || action == Action.RECTANGLE || action == Action.OVAL
                        || action == Action.HEART || action == Action.PHONECASE) {
                    if (shapeSwitchView != null) {
                        shapeSwitchView.updateSelection(action);
                    }
                }
                actionListener.onAction(action);
            } else {
                actionListener.onAction(Action.NO);
            }
        }
    }

    /**
     * Selects the portrait or landscape foot bar from the editor view's orientation, then fills it
     * with the subclass's foot layout. When getFootLayoutId returns 0, as in this class, the
     * method stops after registering the height observer, and share, scrollshot, bottom-bar height
     * and round corners are left as they are.
     */
    protected void initFootBar() {
        View footRoot = rootView.findViewById(
                ((BaseEditorView) editorView).isPortrait() ? R.id.editor_foot_bar_port : R.id.editor_foot_bar_land);
        if (footRoot instanceof ViewGroup) {
            footGroup = (ViewGroup) footRoot;
            footGroup.setVisibility(View.VISIBLE);
        }
        isNavBarShowing = DisplayHelper.isNavBarShowing(context);
        // After layout of the foot group, the observer copies the screenshots_controls height into
        // the static field that getMenuHeight reads.
        addFootEndSpaceObserver(footGroup, (Consumer<ViewGroup>) group -> {
            View screenshotsControls = group.findViewById(R.id.screenshots_controls);
            if (screenshotsControls != null) {
                screenshotsControlsHeight = screenshotsControls.getHeight();
            }
        });
        if (getFootLayoutId() == 0) {
            return;
        }
        // Inflated directly into footGroup, so the share and scrollshot views are found inside it
        // afterwards.
        layoutInflater.inflate(getFootLayoutId(), footGroup, true);
        View shareActionView = footGroup.findViewById(R.id.share_action);
        if (shareActionView instanceof MenuActionItem) {
            shareAction = (MenuActionItem) shareActionView;
            shareAction.refresh();
            // While ScreenshotUtils.isOobeMode is true, the action is disabled and its background
            // removed; otherwise it gets its tint and this controller as its click listener.
            if (ScreenshotUtils.isOobeMode(context)) {
                shareAction.setActionEnabled(Action.SHARE, false);
                shareAction.setBackground(null);
            } else {
                shareAction.setActionAndTint(Action.SHARE);
                shareAction.setOnClickListener(this);
            }
        }
        View scrollshotActionView = footGroup.findViewById(R.id.scrollshot_action);
        if (scrollshotActionView instanceof MenuActionItem) {
            scrollshotAction = (MenuActionItem) scrollshotActionView;
            scrollshotAction.refresh();
            if (ScreenshotUtils.isOobeMode(context)) {
                scrollshotAction.setActionEnabled(Action.SCROLLSHOT, false);
                scrollshotAction.setBackground(null);
            } else {
                // Scrollshot is enabled only when the device has a navigation bar and the entry
                // manager reports that the animation should be skipped; bindEditorState applies
                // the same rule again.
                boolean hasNavbar = ScreenshotUtils.hasNavigationBar(context);
                boolean expectEnabled = hasNavbar
                        && EnterAnimationManager.getInstance().shouldSkipAnimation();
                scrollshotAction.setActionEnabled(Action.SCROLLSHOT, expectEnabled);
                scrollshotAction.setOnClickListener(this);
            }
        }
        View actionGroup = footGroup.findViewById(R.id.scrollshot_action_group);
        if (actionGroup != null) {
            actionGroup.setVisibility(View.VISIBLE);
        }
        ScreenshotLog.info("EditorUiController",
                "updateBottomBarHeight sIsOrientationChanged:" + sIsOrientationChanged);
        if (footGroup == null) {
            ScreenshotLog.warn("EditorUiController", "mFootGroupRoot is invalid.");
        } else {
            View screenshotsControls = footGroup.findViewById(R.id.screenshots_controls);
            // The bottom bar height listener is added only in portrait and only while no
            // orientation change has been flagged through setOrientationChanged.
            if (screenshotsControls != null && DisplayHelper.isPortrait(context) && !sIsOrientationChanged) {
                screenshotsControls.getViewTreeObserver().addOnPreDrawListener(new BottomBarHeightListener(this, screenshotsControls));
            }
        }
        updateBottomRoundCorners();
    }

    /**
     * Shared by all instances; it affects only later initFootBar calls.
     */
    public static void setOrientationChanged(boolean isChanged) {
        sIsOrientationChanged = isChanged;
    }

    /**
     * Starts or ends a jank scene through the platform extension HwViewRootImplEx. Where that
     * method is not present, the NoSuchMethodError is logged and false is returned.
     */
    final boolean setJankScene(boolean isStart) {
        boolean result = false;
        try {
            if (isStart) {
                result = HwViewRootImplEx.setJankSceneStart(108, 2);
            } else {
                result = HwViewRootImplEx.setJankSceneEnd(108);
            }
        } catch (NoSuchMethodError e) {
            ScreenshotLog.error("EditorUiController", "NoSuchMethodError");
        }
        return result;
    }

    /**
     * Acts only on displays with a round corner and a foot group. bottom_round_corner is shown
     * when DisplayHelper.shouldAdjustForNavBar holds, and end_round_corner when round-corner
     * padding is needed. Each is hidden otherwise.
     */
    final void updateBottomRoundCorners() {
        if (DisplayHelper.hasRoundCorner() && footGroup != null) {
            View bottomRoundCorner = footGroup.findViewById(R.id.bottom_round_corner);
            if (bottomRoundCorner != null) {
                if (DisplayHelper.shouldAdjustForNavBar(context)) {
                    bottomRoundCorner.setVisibility(View.VISIBLE);
                } else {
                    bottomRoundCorner.setVisibility(View.GONE);
                }
            }
            View endRoundCorner = footGroup.findViewById(R.id.end_round_corner);
            if (endRoundCorner != null) {
                if (DisplayHelper.needsRoundCornerPadding(context)) {
                    endRoundCorner.setVisibility(View.VISIBLE);
                } else {
                    endRoundCorner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Positions the shape bar under the action bar, and only when its parent params are
     * FrameLayout params. In portrait it sits at the END edge, offset by the right safe inset plus
     * editor_switch_bar_port_margin. That offset is applied as the right margin in left-to-right
     * locales and the left margin in right-to-left ones. In landscape it sits at the START edge
     * with just that margin, on the left in left-to-right locales and on the right otherwise.
     */
    private void updateShapeSwitchViewLayout() {
        if (context == null || shapeSwitchView == null) {
            return;
        }
        int marginTop;
        int marginStart = 0;
        int marginEnd = 0;
        int marginBottom = 0;
        ViewGroup.LayoutParams layoutParams = shapeSwitchView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            if (DisplayHelper.isPortrait(context)) {
                params.gravity = Gravity.END;
                Rect rect = DisplayHelper.getDisplaySafeInsets();
                if (DisplayHelper.isRtlLocale()) {
                    marginStart = rect.right + context.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                } else {
                    marginEnd = rect.right + context.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                }
            } else {
                params.gravity = Gravity.START;
                if (DisplayHelper.isRtlLocale()) {
                    marginEnd = context.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                } else {
                    marginStart = context.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_port_margin);
                }
            }
            // The top margin stacks the action bar height and the gap below it, plus
            // editor_scale_hint_text_max when the hint text is expanded. For example, 56 + 8 + 24
            // gives 88 with the hint expanded.
            marginTop = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
            marginTop += context.getResources().getDimensionPixelSize(R.dimen.editor_switch_bar_padding_top_action_bar);
            if (isHintTextExpanded()) {
                int offset = context.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
                marginTop += offset;
                ScreenshotLog.info("EditorUiController", "updateShapeSwitchViewLayout isHintTextExpands offset:" + offset + " marginTop:" + marginTop);
            }
            params.setMargins(marginStart, marginTop, marginEnd, marginBottom);
            shapeSwitchView.setLayoutParams(params);
        }
    }

    /**
     * A null view is only logged. FootSpaceObserver is handed this controller, the tree observer
     * it is added to, the consumer and the view.
     */
    private void addFootEndSpaceObserver(ViewGroup view, Consumer<ViewGroup> lambda) {
        if (view == null) {
            ScreenshotLog.info("EditorUiController", "addFootEndSpaceObserver skiped.");
            return;
        }
        ScreenshotLog.info("EditorUiController", "addFootEndSpaceObserver enter.");
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new FootSpaceObserver(this, viewTreeObserver, lambda, view));
    }

    /**
     * Needs an inflated root and an editor view. It binds the bar to whether the editor view shows
     * the phone case, lays the bar out, and records the hot-area width that startShowAnimation
     * uses as the bar's slide distance.
     */
    private void initShapeSwitchView() {
        if (rootView == null || editorView == null) {
            return;
        }
        shapeSwitchView = rootView.findViewById(R.id.editor_shape_switch_layout);
        if (shapeSwitchView != null) {
            shapeSwitchView.initView(this, ((BaseEditorView) editorView).isPhoneCaseShown());
        }
        // Runs even when the bar was not found; updateShapeSwitchViewLayout then returns early and
        // the observer registration only logs.
        updateShapeSwitchViewLayout();
        addFootEndSpaceObserver(shapeSwitchView, (Consumer<ViewGroup>) group -> {
            View phoneCase = group.findViewById(R.id.id_hot_area_normal);
            if (phoneCase != null) {
                hotAreaWidth = phoneCase.getWidth();
            }
        });
    }

    /**
     * Hook called by onConfigurationChanged after the groups are rebuilt; empty here.
     */
    protected void onLayoutInflated() {
    }

    /**
     * Hook called by onConfigurationChanged before the foot group is cleared; empty here.
     */
    protected void onLayoutRemoved() {
    }

    /**
     * Pushes the current crop mode from EditorUtils2 into the shape bar, when the bar exists.
     */
    public void updateShapeTools() {
        if (shapeSwitchView != null) {
            shapeSwitchView.setCropMode(EditorUtils2.getCropMode());
        }
    }

    /**
     * Enables or disables the phone-case option of the shape bar; the bar's own visibility is not
     * changed.
     */
    public void setShapeSwitchVisible(boolean visible) {
        if (shapeSwitchView != null) {
            shapeSwitchView.setPhoneCaseEnabled(visible);
        }
    }

    /**
     * Applies only when the root's params are RelativeLayout params. It clears the root's right
     * margin and, in folded mode, lifts its bottom by the navigation bar height. The shape bar is
     * laid out again when the hint text is expanded, because its top margin depends on that.
     */
    public void updateContainerLayoutParams() {
        if (rootView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
            boolean isFoldedMode = ScreenshotUtils.isFoldedMode();
            params.rightMargin = 0;
            params.bottomMargin = isFoldedMode ? NavigationBarUtils.getNavigationBarHeight() : 0;
            rootView.setLayoutParams(params);
        }
        if (isHintTextExpanded()) {
            ScreenshotLog.info("EditorUiController", "updateContainerLayoutParams updateShapeSwitchViewLayout");
            updateShapeSwitchViewLayout();
        }
    }

    /**
     * Each setPadding call replaces all four paddings, so later checks win. Left round-corner
     * padding overrides right round-corner padding, and either one overrides the curved-side
     * insets. With curved sides in landscape, the root's top padding takes the left safe inset.
     */
    public void updateHeadGroupPadding() {
        if (headGroup == null) {
            return;
        }
        if (DisplayHelper.hasCurvedSide()) {
            Rect insets = DisplayHelper.getDisplaySafeInsets();
            if (NavigationBarUtils.isPortrait()) {
                headGroup.setPadding(insets.left, 0, insets.right, 0);
                if (rootView != null) {
                    rootView.setPadding(rootView.getPaddingLeft(), 0, rootView.getPaddingRight(), rootView.getPaddingBottom());
                }
            } else if (rootView != null) {
                rootView.setPadding(0, insets.left, 0, 0);
            }
        }
        int horizontalPadding = context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        if (DisplayHelper.needsRoundCornerPadding(context)) {
            headGroup.setPadding(0, 0, horizontalPadding, 0);
        }
        if (DisplayHelper.isLeftRoundCorner(context)) {
            headGroup.setPadding(horizontalPadding, 0, 0, 0);
        }
        // actionListener must be an EditorState, because it is cast here to decide whether the
        // scale hint shows.
        if (((EditorState) actionListener).isHwScreenshotApp()) {
            headGroup.setScaleHintVisible(true);
        } else {
            headGroup.setScaleHintVisible(false);
        }
    }

    /**
     * Reads the head group's static hint-text flag, not state of this instance.
     */
    public boolean isHintTextExpanded() {
        boolean isHintTextExpands = EditorHeadGroupView.isHintTextExpands();
        ScreenshotLog.info("EditorUiController", "isHintTextExpands:" + isHintTextExpands);
        return isHintTextExpands;
    }

    /**
     * Does nothing until a container exists; CutoutInsetsListener is built with this controller.
     */
    public void setWindowInsetsListener() {
        if (containerView == null) {
            return;
        }
        containerView.setOnApplyWindowInsetsListener(new CutoutInsetsListener(this));
    }

    /**
     * Replacing the container registers the insets listener on the new one; the root view is not
     * moved.
     */
    public void setContainerView(RelativeLayout drawSurface) {
        containerView = drawSurface;
        setWindowInsetsListener();
    }

    /**
     * Refreshes the head, share, scrollshot and shape bar from a toolbar state, and is skipped
     * until the head group exists. Scrollshot follows the same enable rule as initFootBar.
     */
    public void bindEditorState(ToolbarState toolbarState) {
        if (headGroup == null || toolbarState == null) {
            return;
        }
        headGroup.bindState(toolbarState);
        if (shareAction != null) {
            shareAction.setAction(Action.SHARE);
        }
        if (scrollshotAction != null) {
            boolean isEnabled = ScreenshotUtils.isOobeMode(context) ? false : ScreenshotUtils.hasNavigationBar(context)
                    && EnterAnimationManager.getInstance().shouldSkipAnimation();
            scrollshotAction.setActionEnabled(Action.SCROLLSHOT, isEnabled);
        }

        if (shapeSwitchView != null) {
            shapeSwitchView.setCropMode(EditorUtils2.getCropMode());
        }
    }

    /**
     * Root layout inflated by attachEditorView.
     */
    protected int getLayoutId() {
        return R.layout.screenshots_editor_controls;
    }

    /**
     * 0 means no foot content, and initFootBar then stops before wiring share and scrollshot.
     */
    protected int getFootLayoutId() {
        return 0;
    }

    public ShapeChangeCroupView getShapeSwitchView() {
        return shapeSwitchView;
    }

    /**
     * Returns the measured controls height, scaled by DisplayHelper.scaleForDensity, once any
     * instance has measured it; before that it returns the menu bar dimension.
     */
    public final int getMenuHeight() {
        if (screenshotsControlsHeight > 0) {
            return (int) DisplayHelper.scaleForDensity(context, screenshotsControlsHeight);
        }
        return menuBarHeight;
    }

    /**
     * Returns 0 when there is no context.
     */
    public int getMenuBarWidth() {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_width);
        }
        return 0;
    }

    public int getSubMenuWidth() {
        if (context != null) {
            return context.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_width);
        }
        return 0;
    }

    public abstract void initTools();

    public abstract Rect getRenderRect();

    /**
     * Scaled by density like getMenuHeight, so startShowAnimation adds two values in the same
     * unit; returns 0 when there is no context.
     */
    public int getSubMenuHeight() {
        if (context != null) {
            return (int) DisplayHelper.scaleForDensity(context,
                    context.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_height));
        }
        return 0;
    }
}
