// Stand-in for the vendor blur engine: a stock phone has none, so blur throws NoExtAPIException (the callers then blur by themselves).
package huawei.android.widget.effect.engine;

import android.graphics.Bitmap;

import com.huawei.android.util.NoExtAPIException;

public class HwBlurEngine {
    public static Bitmap blur(Bitmap bitmap, int radius, int downscale) {
        throw new NoExtAPIException("no vendor blur engine");
    }
}
