// Stand-in for the vendor addition android.view.SceneUtil: animation-scene notices go nowhere on a stock phone.
package android.view;

public class SceneUtil {
    public static void notifyAnimationState(String packageName, int oldState, int newState, int elapsedRealtime) {
    }
}
