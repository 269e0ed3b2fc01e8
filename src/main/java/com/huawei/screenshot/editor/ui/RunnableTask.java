/*
 * Runnable whose run method does nothing when any caller invokes it.
 */
package com.huawei.screenshot.editor.ui;

class RunnableTask implements Runnable {
    @Override
    public void run() {
    }
}
