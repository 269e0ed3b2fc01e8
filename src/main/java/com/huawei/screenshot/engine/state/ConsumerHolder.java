package com.huawei.screenshot.engine.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.screenshot.helper.BitmapProcessor;

/**
 * Holds the consumer the editor shows; a new picture replaces the old one, which is recycled.
 */
public class ConsumerHolder {
    private ImageConsumer consumer;

    public synchronized ImageConsumer getConsumer() {
        return consumer;
    }

    public synchronized void updateFromBitmap(Bitmap bitmap, BitmapProcessor processor) {
        ImageConsumer next = new ImageConsumer();
        next.applyBitmap(processor == null ? bitmap : processor.copy(bitmap), null);
        replace(next, processor);
    }

    public synchronized void updateFromConsumer(ImageConsumer source, BitmapProcessor processor) {
        ImageConsumer next = new ImageConsumer();
        if (source != null) {
            next.applyBitmap(processor == null ? source.getBitmap() : processor.copy(source.getBitmap()),
                    source.getCropRect());
            next.setSnapshot(source.getSnapshot());
        }
        replace(next, processor);
    }

    public synchronized void updateShareBitmap(Bitmap bitmap, RectF cropRect) {
        if (consumer == null) {
            consumer = new ImageConsumer();
        }
        consumer.applyBitmap(bitmap, cropRect);
    }

    private void replace(ImageConsumer next, BitmapProcessor processor) {
        if (consumer != null && processor != null && consumer.getBitmap() != next.getBitmap()) {
            processor.recycle(consumer.getBitmap());
        }
        consumer = next;
    }

    public synchronized void release() {
        if (consumer != null && consumer.getBitmap() != null && !consumer.getBitmap().isRecycled()) {
            consumer.getBitmap().recycle();
        }
        consumer = null;
    }
}
