package host;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import standin.device.StandInScreen;

/**
 * The host's input dispatcher: events injected through InputManager.injectInputEvent reach the
 * device's touch screen (standin.device.StandInScreen), as InputManagerEx's do. Use it with
 * {@code @Config(shadows = TouchScreenInput.class)}.
 */
@Implements(InputManager.class)
public class TouchScreenInput extends ShadowInputManager {
    @Implementation
    @Override
    protected boolean injectInputEvent(InputEvent event, int mode) {
        return StandInScreen.injectInputEvent(event);
    }
}
