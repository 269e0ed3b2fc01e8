// Stand-in for the vendor framework's InputManagerEx: injected events go to the stand-in touch screen (standin.device.StandInScreen), where a swipe scrolls the picture.
package com.huawei.android.hardware.input;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import standin.device.StandInScreen;

public class InputManagerEx {
    public static boolean injectInputEvent(InputManager inputManager, InputEvent event, int mode) {
        return StandInScreen.injectInputEvent(event);
    }
}
