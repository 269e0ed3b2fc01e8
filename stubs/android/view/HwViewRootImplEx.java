// Stand-in for the vendor addition android.view.HwViewRootImplEx: a stock phone has no jank-scene tracking, so nothing is started or ended (false).
package android.view;

public class HwViewRootImplEx {
    public static boolean setJankSceneStart(int sceneId, int type) {
        return false;
    }

    public static boolean setJankSceneEnd(int sceneId) {
        return false;
    }
}
