/*
 * Runs the classic layout analysis as a two-step screenshot task. canRun performs the analysis
 * through the service and stores the result, then execute hands that stored result to the consumer
 * as a Boolean. canRun always returns true, so execute always gets the value canRun last wrote.
 */
package com.huawei.HwMultiScreenShot;

import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.function.Consumer;

class AnalyzeLayoutTask extends ScreenshotTask {
    final boolean flag;
    final Consumer consumer;
    final ViewAnalysisService service;
    /**
     * Written in canRun and read in execute; volatile makes the write visible if the two steps run
     * on different threads.
     */
    private volatile boolean isSupported;

    AnalyzeLayoutTask(ViewAnalysisService viewAnalysisService, boolean b, Consumer consumer) {
        this.service = viewAnalysisService;
        this.flag = b;
        this.consumer = consumer;
    }

    @Override
    public boolean canRun() {
        this.isSupported = this.service.analyzeClassicLayout(this.flag);
        ScreenshotLog.infoFormat("ViewAnalysisService", "analyzeLayoutAsync runInThread mIsSupport:", this.isSupported);
        return true;
    }

    @Override
    public void execute() {
        ScreenshotLog.infoFormat("ViewAnalysisService", "analyzeLayoutAsync runInUI mIsSupport:", this.isSupported);
        consumer.accept(Boolean.valueOf(this.isSupported));
    }
}
