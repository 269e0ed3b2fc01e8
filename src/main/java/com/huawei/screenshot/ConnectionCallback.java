/*
 * Declares no methods; HiTouchServiceConnection casts its instance to BitmapCallback when the
 * service connects.
 */
package com.huawei.screenshot;

public interface ConnectionCallback {
}
