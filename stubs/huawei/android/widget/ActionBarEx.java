// Stand-in for the vendor's ActionBarEx: the split (bottom) toolbar; a stock Toolbar has no split bar, so these change nothing.
package huawei.android.widget;

import android.graphics.drawable.Drawable;
import android.widget.Toolbar;

public class ActionBarEx {
    public static void setSplitToolbarForce(Toolbar toolbar, boolean force) {
    }

    public static void setSplitBackgroundDrawable(Toolbar toolbar, Drawable drawable) {
    }
}
