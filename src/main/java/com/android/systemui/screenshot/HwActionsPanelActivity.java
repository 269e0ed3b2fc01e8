package com.android.systemui.screenshot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

/**
 * The screenshot's action panel, shown when the editor is not there: the picture with scroll and
 * delete, and once a bubble that recommends the scrolling screenshot.
 */
public class HwActionsPanelActivity extends BaseActivity {
    private static final String TAG = "HwActionsPanelActivity";
    private static final long BUBBLE_DELAY = 500L;
    Context appContext;
    Uri mImageUri;
    String mImagePath;
    boolean needDelImg;
    boolean finishRequested;
    Dialog mDeleteDialog;
    private PopupWindow mBubble;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        String uri = getIntent().getStringExtra("ImageUri");
        mImageUri = uri == null ? null : Uri.parse(uri);
        mImagePath = uri;
        needDelImg = getIntent().getBooleanExtra("NeedDelImg", false);
        setContentView(R.layout.actions_panel);
        ((ImageView) findViewById(R.id.actions_panel_image)).setImageURI(mImageUri);
        findViewById(R.id.actions_panel_scroll).setOnClickListener(view -> {
            finishRequested = true;
            ScreenshotHandler.postTask(new ActionsPanelDismissTask(this));
            finish();
        });
        findViewById(R.id.actions_panel_delete).setOnClickListener(view -> {
            mDeleteDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.actions_panel_delete_message)
                    .setPositiveButton(R.string.actions_panel_delete, new DeleteClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            mDeleteDialog.show();
        });
        mHandler.postDelayed(new BubbleRunnable(this), BUBBLE_DELAY);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog(this, null);
        super.onDestroy();
    }

    static void sendRecommendEvent(HwActionsPanelActivity activity) {
        ScreenshotLog.info(TAG, "recommend the scrolling screenshot");
    }

    /**
     * Shows the bubble over the scroll button; a tap on it closes it.
     */
    static void showBubbleTip(HwActionsPanelActivity activity) {
        TextView tip = new TextView(activity);
        tip.setText(R.string.recommend_animation_up_screenshot);
        tip.setTextColor(activity.getColor(R.color.arc_view_normal));
        tip.setBackgroundColor(activity.getColor(R.color.arc_view));
        PopupWindow popup = new PopupWindow(tip, -2, -2);
        tip.setOnClickListener(new PopupDismissListener(activity, popup));
        activity.mBubble = popup;
        View anchor = activity.findViewById(R.id.actions_panel_scroll);
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + tip.getMeasuredHeight()));
    }

    /**
     * Closes the delete dialog (or the given one) and the bubble.
     */
    static void dismissDialog(HwActionsPanelActivity activity, DialogInterface dialog) {
        DialogInterface target = dialog != null ? dialog : activity.mDeleteDialog;
        if (target != null) {
            target.dismiss();
        }
        activity.mDeleteDialog = null;
        if (activity.mBubble != null && activity.mBubble.isShowing()) {
            activity.mBubble.dismiss();
        }
    }
}
