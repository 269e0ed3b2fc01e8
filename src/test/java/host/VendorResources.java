package host;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * The host's part: loads the stand-in vendor framework resources (target/vendor-res.apk, built from
 * src/test/vendor-res) into the app's AssetManager, where they get package id 0x02 as on the device.
 */
public final class VendorResources {
    private VendorResources() {
    }

    public static void load(Context context) {
        try {
            AssetManager.class.getMethod("addAssetPath", String.class)
                    .invoke(context.getAssets(), new java.io.File("target/vendor-res.apk").getAbsolutePath());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("vendor resources not loaded", e);
        }
    }
}
