/*
 * Package-private class with no members and no behaviour.
 */
package com.huawei.HwMultiScreenShot;

class EmptyHolder {
}
