/*
 * Declares no methods, so implementing it adds no members.
 */
package com.huawei.HwMultiScreenShot;

public interface ServiceCallback {
}
