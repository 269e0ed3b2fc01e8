/*
 * Drives a repeating dot animation: each message with what 1 updates ScrollMsgHintView's dots at
 * step arg1 and posts the next step, arg1 + 1, 800 ms later through the view's messageHandler.
 */
package com.huawei.HwMultiScreenShot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ScrollTickHandler extends Handler {
    final ScrollMsgHintView owner;

    ScrollTickHandler(ScrollMsgHintView hintView, Looper looper) {
        super(looper);
        this.owner = hintView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ScrollMsgHintView.updateDots(this.owner, message.arg1);
            this.owner.messageHandler.sendMessageDelayed(this.owner.messageHandler.obtainMessage(1, message.arg1 + 1, 0), 800);
        }
        super.handleMessage(message);
    }
}
