package com.huawei.screenshot;

/**
 * Has no methods. DetectResultLogger implements it.
 */
public interface DetectResultCallback {
}
