/*
 * Full-screen preview for a multi-part screenshot: the bitmap segments in preBitmaps are shown in
 * a PhotoListView through PreviewAdapter, under a split toolbar that offers share, edit and
 * delete. onCreate sets up the window, the toolbar and the list padding. onResume registers a
 * status receiver, adds a layout listener once and finishes if there is nothing to show. onPause
 * unregisters that receiver, publishes the screenshot unless DeleteClickListener has set
 * isDeleted, and finishes. Share, a launched edit and home finish the activity; delete finishes
 * from the dialog's listener. Screenshot details come from a lazily cached ScreenConfig.
 */
package com.huawei.HwMultiScreenShot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.common.helper.ScreenshotUtils;

import huawei.android.widget.ActionBarEx;
import huawei.android.widget.HwToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PreviewActivity
 *
 */
public class PreviewActivity extends Activity {
    /**
     * the bitmap list want to show which cutting from long screenshot
     */
    List preBitmaps = new ArrayList<>(5);
    /**
     * ListView used to show bitmaps
     */
    PhotoListView photoListView;
    /**
     * Adapter for ListView
     */
    PreviewAdapter previewAdapter;
    /**
     * Set by DeleteClickListener when the user confirms deletion; onPause reads it so that a
     * deleted screenshot is not published.
     */
    boolean isDeleted = false;
    /**
     * The share of the screen width given to the image; the padding on each side is (1 - ratio) *
     * width / 2.
     */
    float paddingRatio = 0.8F;
    private StatusChangeReceiver statusChangeReceiver;
    private HwToolbar toolbar;
    /**
     * true if toolbar is visible
     */
    boolean actionBarVisible = true;
    private Window window;
    private ScreenConfig screenshotData;
    /**
     * Static, so it reflects whichever instance last resumed or paused; it is true from the start
     * of onResume until the end of onPause and is read through isPreviewResumed.
     */
    private static boolean sResumed;
    /**
     * ViewTreeObserver to listen to the state of the UI
     */
    ViewTreeObserver viewTreeObserver;

    /**
     * Kept so onDestroy can dismiss it if the activity goes away while the dialog is still
     * showing.
     */
    AlertDialog deleteDialog;

    /**
     * switch show or hide of ActionBar
     */
    public void toggleActionBar() {
        // invalidateOptionsMenu makes the system rebuild the menu and call onPrepareOptionsMenu,
        // which clears it while the bar is hidden.
        actionBarVisible = !actionBarVisible;
        ActionBar actionBar = getActionBar();
        if (actionBarVisible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_viewer_layout);
        toolbar = (HwToolbar) findViewById(R.id.toolbar);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        ActionBarEx.setSplitToolbarForce(toolbar, true);
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        ScreenshotLog.info("PreviewActivity","setDisplayCutout LayoutParams");
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Short-edges mode lets content extend into the display cutout along the short edges,
        // matching the full-screen flags set above.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        boolean supportCurvedSurfaces = DisplayUtils.curvedSide;
        // On curved-side displays the extra side mode is set on the same layout params before they
        // are applied below.
        if (supportCurvedSurfaces) {
            WindowManagerEx.LayoutParamsEx ex = new WindowManagerEx.LayoutParamsEx(lp);
            ex.setDisplaySideMode(1);
        }
        window.setAttributes(lp);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.photo_viewer_layout);
        // Safe insets are applied to the root only on curved displays; the width used for padding
        // below subtracts the same insets.
        if (supportCurvedSurfaces && frameLayout != null) {
            DisplayUtils.applyDisplaySafeInsets(this, frameLayout);
        }

        window.setNavigationBarColor(getResources().getColor(R.color.navigation_bar_color));
        photoListView = (PhotoListView) findViewById(R.id.preview_image_view);
        if (photoListView == null) {
            ScreenshotLog.info("PreviewActivity", "mPhotoListViewer can not be null");
            return;
        }
        photoListView.setDivider(null);
        photoListView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        previewAdapter = new PreviewAdapter(this, PreviewActivity.this);

        int screenWidth = getScreenshotData().getScreenWidth();
        if (supportCurvedSurfaces) {
            Rect displaySafeInsets = DisplayHelper.getDisplaySafeInsets();
            screenWidth = getScreenshotData().getScreenWidth()
                    - displaySafeInsets.left - displaySafeInsets.right;
        }
        // Example: a width of 1080 with ratio 0.8 gives (int)(0.2 * 1080 / 2) = 108 px on each
        // side; on a curved display the width is first reduced by the left and right safe insets.
        int padding = (int)((1 - paddingRatio) * screenWidth / 2);
        int horPadding = 0;
        // preBitmaps is read here, so this vertical centering applies only when the list already
        // holds exactly one bitmap at creation. Example: a screen height of 2340 and a bitmap
        // height of 1500 give 1500 * 0.8 = 1200, which is at most 2340, so horPadding = (2340 -
        // 1200) / 2 = 570.
        if (preBitmaps.size() == 1 && (((Bitmap) preBitmaps.get(0)).getHeight() * paddingRatio
                <= getScreenshotData().getScreenHeight())) {
            // If image is veryshort and can been fill in screen, need decrease top and bottom padding.
            horPadding = (int)((getScreenshotData().getScreenHeight()
                    - ((Bitmap) preBitmaps.get(0)).getHeight() * paddingRatio) / 2);
            if (getScreenshotData().hasNavBar()) {
                int navigationHeight = DisplayUtils.getNavigationBarHeight(PreviewActivity.this);
                // Keep short image had padding in navigation bar.
                if (navigationHeight < (horPadding * 2)) {
                    horPadding -= navigationHeight / 2;
                }
            }
            ScreenshotLog.info("PreviewActivity", "PreviewActivity -> onCreate padding:"
                    + padding + " horPadding:" + horPadding);
        }
        // The vertical padding is added to whatever top and bottom padding the layout already
        // declares; the side padding replaces the layout's left and right padding.
        photoListView.setPadding(padding, photoListView.getPaddingTop() + horPadding, padding,
                photoListView.getPaddingBottom() + horPadding);
        photoListView.setAdapter(previewAdapter);
        if (photoListView == null) {
            ScreenshotLog.info("PreviewActivity", "mPhotoListViewer is null");
            return;
        }
        photoListView.setOnItemClickListener(new PreviewItemClickListener(this));
        photoListView.setOnItemLongClickListener(new PreviewItemLongClickListener(this));
        photoListView.setOnScrollListener(new PreviewScrollListener(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.icon_delete:
                ScreenshotLog.info("PreviewActivity", "deleteButtonClicked");
                ContextThemeWrapper dialogContext;
                // Phones that are neither folded nor tablets use a dialog theme looked up by name
                // at runtime; other devices use the app's own dialog style.
                if (!com.huawei.screenshot.utils.ScreenshotUtils.isFoldedMode() && !com.huawei.screenshot.utils.ScreenshotUtils.isTablet()) {
                    int dialogThemeId = getResources().getIdentifier(
                            "androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
                    dialogContext = new ContextThemeWrapper(this, dialogThemeId);
                } else {
                    dialogContext = new ContextThemeWrapper(this, R.style.Theme_Emui_Dialog_Alert_With_Hand);
                }
                // The positive button runs DeleteClickListener; the null negative listener just
                // dismisses the dialog.
                deleteDialog = new AlertDialog.Builder(dialogContext)
                        .setMessage(R.string.multi_screenshot_is_delete)
                        .setCancelable(true).setPositiveButton(R.string.multi_screenshot_delete_comfirm,
                                new DeleteClickListener(this))
                        .setNegativeButton(R.string.multi_screenshot_delete_cancle, null)
                        .create();
                // On folded screens and tablets the dialog is anchored to the top end corner and
                // pushed down by the height of the editor action bar; if the dialog has no window,
                // the break skips showing it.
                if (com.huawei.screenshot.utils.ScreenshotUtils.isFoldedMode() || com.huawei.screenshot.utils.ScreenshotUtils.isTablet()) {
                    Window dialogWin = deleteDialog.getWindow();
                    if (dialogWin == null) {
                        ScreenshotLog.warn("PreviewActivity", "mDeleteConfirmDialog win is null");
                        break;
                    }
                    WindowManager.LayoutParams lp = dialogWin.getAttributes();
                    dialogWin.setGravity(Gravity.TOP | Gravity.END);
                    lp.y = findViewById(R.id.editor_action_bar).getHeight();
                }
                ScreenshotUtils.showDialog(deleteDialog, "deleteButtonClicked");
                // The button is looked up after showDialog because AlertDialog creates its buttons
                // only when it is shown.
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(33882523, null));
                break;
            case R.id.icon_share:
                ScreenshotLog.info("PreviewActivity", "shareButtonClicked");
                // Shares the screenshot URI through a chooser; the activity then reports the share
                // event and finishes without waiting for the chosen app.
                intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.STREAM", getScreenshotData().getUri());
                ScreenshotUtils.startActivitySafely(PreviewActivity.this,
                            Intent.createChooser(intent,getString(R.string.multi_screenshot_share)));
                if (TextUtils.isEmpty("multiscreenshot_share")) {
                    ScreenshotLog.error("BigDataReport", "reportMultiScreenShotShare params invalid.");
                } else {
                    ScreenshotLog.verbose("BigDataReport", "reportMultiScreenShotShare->"
                            + "multiscreenshot_share");
                    BigDataReporter.reportEvent(this, 2);
                }
                ScreenshotUtils.finishActivity(this);
                break;
            case R.id.icon_edit:
                ScreenshotLog.info("PreviewActivity", "editButtonClicked");
                Bitmap bitmap = getScreenshotData().getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    ScreenshotLog.info("PreviewActivity", "get bitmap to edit is null !");
                    break;
                }
                // scale converts bitmap pixels to screen pixels, so the length limit is measured
                // at screen width. Example: a 720 px wide bitmap on a 1080 px screen gives a scale
                // of 0.667, so a 21000 px tall bitmap counts as 31500 and editing is refused. A
                // non-positive screen width keeps the scale at 1.
                int bitmapWidth = getScreenshotData().getScreenWidth();
                float scale = 1.0f;
                if (bitmapWidth > 0) {
                    scale = (float) bitmap.getWidth() / (float) bitmapWidth;
                }
                if (getScreenshotData().getBitmap().getHeight() / scale >= 30000.0F) {
                    com.huawei.screenshot.utils.ScreenshotUtils.showToast(PreviewActivity.this,R.string.disable_edit_too_long_screenshot);
                    break;
                }
                PackageManager pm = getPackageManager();
                if (pm == null) {
                    ScreenshotLog.info("PreviewActivity", "makeEditIntent packageManager is null ");
                    ScreenshotLog.info("PreviewActivity", "editIntent is null");
                    break;
                }
                Intent xIntent = new Intent();
                xIntent.setAction("com.huawei.gallery.action.SCREENSHOTEDIT");
                xIntent.setDataAndType(getScreenshotData().getUri(), "image/jpeg");
                // The editor-specific action is tried first. When no activity resolves it, the
                // intent falls back to the generic ACTION_EDIT with no package; otherwise it is
                // pinned to the gallery package from PackageUtils.
                List<ResolveInfo> list = pm.queryIntentActivities(
                        xIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list == null) {
                    ScreenshotLog.info("PreviewActivity", "makeEditIntent list is null ");
                    ScreenshotLog.info("PreviewActivity", "editIntent is null");
                    break;
                }
                if(list.size() == 0){
                    xIntent.setAction("android.intent.action.EDIT");
                } else {
                    xIntent.setPackage(PackageUtils.getGalleryPackageName(this));
                }
                // setFlags replaces all earlier flags, so it must come before addFlags; the read
                // grant lets the editor open the content URI.
                xIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                xIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent = xIntent;
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ScreenshotLog.error("PreviewActivity","editButtonClicked startActivity ActivityNotFoundException.");
                }
                if (TextUtils.isEmpty("multiscreenshot_edit")) {
                    ScreenshotLog.error("BigDataReport", "reportMultiScreenShotEdit params invalid.");
                } else {
                    ScreenshotLog.verbose("BigDataReport", "reportScrPause" + "->"
                            + "multiscreenshot_edit");
                    BigDataReporter.reportEvent(this, 3);
                }
                ScreenshotUtils.finishActivity(this);
                break;
            case android.R.id.home:
                ScreenshotUtils.finishActivity(this);
                break;
            default:
                // do nothing
                break;
        }
        // Returns true for any non-null item, unknown ids included, so the menu event counts as
        // handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ScreenshotLog.info("PreviewActivity", "PreviewActivity -> onPause");
        // Pairs with the registerReceiver call in onResume.
        unregisterReceiver(statusChangeReceiver);
        if (!isDeleted) {
            // The screenshot is published only if the external storage's removability still
            // matches the value saved in ScreenConfig. On a mismatch a failure notification
            // (result 1) is sent instead of the media scan.
            File externalStorageDir = Environment.getExternalStorageDirectory();
            String path = externalStorageDir.getAbsolutePath();
            File external = ExternalStorageFileCompat.createFile(path);
            boolean foldable = Environment.isExternalStorageRemovable(external);
            if (foldable == getScreenshotData().isExternalStorageRemovable()) {
                Uri uri = getScreenshotData().getUri();
                if (uri != null) {
                    // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new image
                    // so it appears in media queries.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                    sendBroadcast(intent);
                    ScreenshotLog.info("PreviewActivity", "notify system that MultiScreenShot created new picture");
                }
                sendScreenShotNotify(true);
            } else {
                sendScreenShotNotify(false);
            }
        }
        // The preview is finished whenever it is paused, whether or not the image was published.
        ScreenshotUtils.finishActivity(this);
        sResumed = false;
    }

    @Override
    protected void onResume() {
        sResumed = true;
        super.onResume();
        ScreenshotLog.info("PreviewActivity", "PreviewActivity -> onResume");
        ShutterSound.playEndSound();
        // Registered on every resume and unregistered in onPause, so the registrations stay
        // paired.
        statusChangeReceiver = new StatusChangeReceiver(this, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.navigationbar.statuschange");
        this.registerReceiver(statusChangeReceiver, filter);

        // With nothing to show, the activity finishes; the receiver registered above is still
        // released in onPause.
        if (preBitmaps.isEmpty()) {
            ScreenshotLog.info("PreviewActivity", "mPreBitmaps is empty");
            ScreenshotUtils.finishActivity(this);
            return;
        }
        // The null guard keeps a second layout listener from being added if onResume runs again on
        // the same instance.
        if (viewTreeObserver == null) {
            viewTreeObserver = photoListView.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new PreviewLayoutListener(PreviewActivity.this));
        }
        ScreenshotLog.info("PreviewActivity", "mAdapter.notifyDataSetChanged()");
        ScreenshotLog.info("PreviewActivity", "mPhotoListViewer height : " + photoListView.getHeight());
        photoListView.setBackground(new ColorDrawable(Color.BLACK));
    }

    /**
     * Fetches ScreenConfig with getInstance(false) on first use and caches it in the field, so
     * later calls return the same object.
     */
    final ScreenConfig getScreenshotData() {
        if (screenshotData == null) {
            screenshotData = ScreenConfig.getInstance(false);
        }
        return screenshotData;
    }

    public static boolean isPreviewResumed() {
        return sResumed;
    }

    /**
     * Auto-mirroring flips the icon horizontally in right-to-left layouts.
     */
    private void mirrorDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        } else {
            ScreenshotLog.info("PreviewActivity", "Drawable view is null");
        }
    }

    /**
     * Success (result 0) carries the URI as a string, or null when there is none, plus the capture
     * timestamp and a ticker flag; failure sends only result 1. The broadcast reaches only
     * receivers that hold the permission named in the call.
     */
    private void sendScreenShotNotify(boolean result) {
        Intent intent = new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
        if (result) {
            Uri uri = getScreenshotData().getUri();
            String uriString = uri != null ? uri.toString() : null;
            intent.putExtra("uri", uriString);
            intent.putExtra("result", 0);
            intent.putExtra("time",
                    getScreenshotData().getTimestamp());
            intent.putExtra("ticker", true);
        } else {
            intent.putExtra("result", 1);
        }
        sendBroadcast(intent, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
    }

    /**
     * The icons are mirrored after inflation because their drawables exist only on the inflated
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        getMenuInflater().inflate(R.menu.multi_screenshot_toolbar, menu);
        ActionBarEx.setSplitBackgroundDrawable(toolbar, new ColorDrawable(Color.BLACK));
        Drawable share = menu.findItem(R.id.icon_share).getIcon();
        mirrorDrawable(share);
        Drawable edit = menu.findItem(R.id.icon_edit).getIcon();
        mirrorDrawable(edit);
        Drawable delete = menu.findItem(R.id.icon_delete).getIcon();
        mirrorDrawable(delete);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity.
        if (deleteDialog != null) {
            ScreenshotUtils.dismissDialog(deleteDialog, "onDestroy");
            deleteDialog = null;
        }
        super.onDestroy();
        // Clearing drops the list's references to the bitmaps; the bitmaps themselves are not
        // recycled here.
        if (!preBitmaps.isEmpty()) {
            preBitmaps.clear();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        // A hidden toolbar shows no items; when toggleActionBar shows it again,
        // invalidateOptionsMenu has onCreateOptionsMenu inflate them anew.
        if (!actionBarVisible) {
            menu.clear();
        }
        return true;
    }
}
