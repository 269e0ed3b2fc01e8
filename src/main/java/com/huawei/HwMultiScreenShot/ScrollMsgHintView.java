package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.Objects;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * Floating overlay hint shown during scrolling capture, with three dots stepped by messageHandler
 * on the main looper.
 */
public class ScrollMsgHintView {
   private Context context;
   /**
    * The constructor posts message 1 with arg1 0. show() with empty attention and a successful
    * remove() clear pending 1 messages.
    */
   final Handler messageHandler = new ScrollTickHandler(this, Looper.getMainLooper());
   private String maxLengthText;
   ViewGroup container;
   private TextView attentionTextView;
   private ImageView dotOneView;
   private ImageView dotTwoView;
   private ImageView dotThreeView;
   private WindowManager windowManager;
   private WindowManager.LayoutParams layoutParams;
   private TextView scrollingTextView;

   /**
    * Created by a field initializer, so it already exists when the constructor registers it.
    */
   ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewHeightWatcher(this);

   public ScrollMsgHintView(Context context, ServiceHandle messageHelper) {
      this.context = context;
      this.windowManager = context.getSystemService(WindowManager.class);
      View hintLayout = LayoutInflater.from(this.context).inflate(R.layout.scroll_message_layout, null);
      if (hintLayout instanceof ViewGroup) {
         this.container = (ViewGroup) hintLayout;
      }
      // The stored height is reset before the watcher can record a new one. This happens even when
      // inflation yields no ViewGroup.
      ScreenConfig.getInstance(false).setRetryCount(0);
      // Without a container the constructor stops here. Views, dots and the tick message stay
      // unset, and the other methods check only container for null.
      if (this.container == null) {
         return;
      }
      this.container.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
      this.scrollingTextView = (TextView) this.container.findViewById(R.id.scrolling_message_text_view);
      this.attentionTextView = (TextView) this.container.findViewById(R.id.attention_message_text_view);
      // 4 is INVISIBLE: the container is still measured, so the watcher can record its height
      // before show() makes it visible.
      this.container.setVisibility(View.INVISIBLE);
      this.container.setOnTouchListener(new ShotMsgHintTouchListener(messageHelper));
      if (!(this.container == null || this.layoutParams != null)) {
         this.layoutParams = new WindowManager.LayoutParams();
         this.layoutParams.x = 0;
         this.layoutParams.setTitle("ShotMsgHint");
         this.layoutParams.type = WindowManager.LayoutParams.TYPE_SCREENSHOT;
         this.layoutParams.gravity = Gravity.TOP | Gravity.START;
         // 264 is FLAG_NOT_FOCUSABLE | FLAG_LAYOUT_IN_SCREEN, so the hint never takes key focus.
         this.layoutParams.flags = 264;
         this.layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
         // Full width with content height, top-start gravity and a translucent format.
         this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
         this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
         this.layoutParams.format = PixelFormat.TRANSLUCENT;
         WindowManagerEx.LayoutParamsEx paramsEx = new WindowManagerEx.LayoutParamsEx(this.layoutParams);
         paramsEx.addHwFlags(128);
         if (DisplayUtils.curvedSide) {
            ScreenshotLog.info("ShotMsgHint", "initAndAddFloatView IS_CURVED_SIDE_DISP");
            paramsEx.setDisplaySideMode(1);
            DisplayUtils.applyDisplaySafeInsets(this.context, (LinearLayout) this.container.findViewById(R.id.shot_msg_hint_layout));
         }
         // Add failures are only logged. Construction continues and still starts the dot ticks
         // even when no window was added.
         try {
            this.windowManager.addView(this.container, this.layoutParams);
         } catch (WindowManager.BadTokenException e) {
            ScreenshotLog.error("ShotMsgHint", "addView BadTokenException:" + e.getClass());
         } catch (WindowManager.InvalidDisplayException e2) {
            ScreenshotLog.error("ShotMsgHint", "addView InvalidDisplayException:" + e2.getClass());
         } catch (Exception e3) {
            ScreenshotLog.error("ShotMsgHint", "addView exception:" + e3.getClass());
         }
      }
      this.dotOneView = (ImageView) this.container.findViewById(R.id.dotOne);
      this.dotTwoView = (ImageView) this.container.findViewById(R.id.dotTwo);
      this.dotThreeView = (ImageView) this.container.findViewById(R.id.dotThree);
      // show() compares the attention text with this to choose the max-length styling.
      this.maxLengthText = this.context.getResources().getString(R.string.multiscreenshot_max_length);
      Message scrollTickMsg = this.messageHandler.obtainMessage(1);
      scrollTickMsg.arg1 = 0;
      this.messageHandler.sendMessage(scrollTickMsg);
   }

   /**
    * Step i mod 4 shows that many dots. For example, i=6 gives case 2 with two dots visible. A
    * negative i gives a negative remainder and leaves the dots unchanged.
    */
   static void updateDots(ScrollMsgHintView hintView, int i) {
      Objects.requireNonNull(hintView);
      switch (i % 4) {
         case 0:
            hintView.dotOneView.setVisibility(View.INVISIBLE);
            hintView.dotTwoView.setVisibility(View.INVISIBLE);
            break;
         case 1:
            hintView.dotOneView.setVisibility(View.VISIBLE);
            hintView.dotTwoView.setVisibility(View.INVISIBLE);
            break;
         case 2:
            hintView.dotOneView.setVisibility(View.VISIBLE);
            hintView.dotTwoView.setVisibility(View.VISIBLE);
            break;
         case 3:
            hintView.dotOneView.setVisibility(View.VISIBLE);
            hintView.dotTwoView.setVisibility(View.VISIBLE);
            hintView.dotThreeView.setVisibility(View.VISIBLE);
            return;
         default:
            return;
      }
      hintView.dotThreeView.setVisibility(View.INVISIBLE);
   }

   public void show(String text, String attention) {
      if (!(text == null || attention == null || this.container == null)) {
         if (!(this.context == null || this.context.getResources() == null || this.context.getResources().getConfiguration() == null)) {
            Configuration oldConfig = this.context.getResources().getConfiguration();
            // Font scale is capped at 1.5 through updateConfiguration, which affects everything
            // using this context's resources.
            if (oldConfig.fontScale > 1.5f) {
               oldConfig.fontScale = 1.5f;
               this.context.getResources().updateConfiguration(oldConfig, this.context.getResources().getDisplayMetrics());
            }
         }
         this.scrollingTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
         this.scrollingTextView.setText(text);
         this.attentionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
         this.attentionTextView.setText(attention);
         // At max length, only the main text is announced, the attention line turns red and a
         // toast is shown.
         if (attention.equals(this.maxLengthText)) {
            this.container.announceForAccessibility(text);
            if (this.context == null) {
                return;
            }
            this.attentionTextView.setTextColor(this.context.getResources().getColor(R.color.color_red_maxshot));
            ScreenshotUtils.showToast(this.context, R.string.multiscreenshot_max_length);
         } else {
            this.container.announceForAccessibility(LogBuilder.begin(text).append(System.lineSeparator()).append(attention).toString());
         }
         // Empty attention hides the attention line and all dots, and cancels pending tick
         // messages.
         if (TextUtils.isEmpty(attention)) {
            this.attentionTextView.setVisibility(View.GONE);
            this.dotOneView.setVisibility(View.INVISIBLE);
            this.dotTwoView.setVisibility(View.INVISIBLE);
            this.dotThreeView.setVisibility(View.INVISIBLE);
            this.messageHandler.removeMessages(1);
         } else {
            this.attentionTextView.setVisibility(View.VISIBLE);
         }
         // 0 is VISIBLE; visibility is only set when it is not already visible.
         if (this.container.getVisibility() != View.VISIBLE) {
            this.container.setVisibility(View.VISIBLE);
         }
      }
   }

   /**
    * Returns 0 without a container, and also before the container has been laid out.
    */
   public int getContainerHeight() {
      if (this.container == null) {
         return 0;
      }
      return this.container.getHeight();
   }

   public void remove() {
      if (this.container != null) {
         // The watcher is unregistered first so it cannot fire after the window is removed.
         this.container.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
         String errorMessage = "removeShotMsgHint IllegalStateException.";
         try {
            this.windowManager.removeView(this.container);
            // Tick messages are cleared only when removeView succeeds.
            this.messageHandler.removeMessages(1);
         } catch (IllegalArgumentException e) {
            errorMessage = "removeShotMsgHint IllegalArgumentException.";
            ScreenshotLog.error("ShotMsgHint", errorMessage);
         } catch (IllegalStateException e2) {
            ScreenshotLog.error("ShotMsgHint", errorMessage);
         }
      }
   }
}
