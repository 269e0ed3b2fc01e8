/*
 * Activity that adds no behaviour of its own and relies entirely on the Activity defaults.
 */
package com.huawei.HwMultiScreenShot.license;

import android.app.Activity;

public class EmptyLicenseActivity extends Activity {
}
