package com.android.systemui.screenshot;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur of a bitmap, three passes (close to a Gaussian), used when the vendor blur engine is
 * missing.
 */
final class BlurUtils {
    private BlurUtils() {
    }

    /**
     * Blurs in into out (the same size; they may be one bitmap) with the radius in pixels.
     */
    static void blurBitmap(Context context, Bitmap in, Bitmap out, int radius) {
        if (in == null || out == null || radius < 1) {
            return;
        }
        int w = in.getWidth();
        int h = in.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        in.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0;
                int r = 0;
                int g = 0;
                int b = 0;
                int count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = src[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                dst[horizontal ? line * w + i : i * w + line] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
