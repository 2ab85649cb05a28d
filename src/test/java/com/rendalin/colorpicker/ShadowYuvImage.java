/*
 * Replaces YuvImage's native JPEG compression under Robolectric. Each pixel's NV21 luma and chroma
 * bytes are converted to ARGB with the full-range YCbCr formulas, then the bitmap is
 * JPEG-compressed into the stream at the requested quality.
 */
package com.rendalin.colorpicker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;

/**
 * Test shadow standing in for the device's JPEG encoder, which Robolectric lacks: NV21 to ARGB,
 * then Bitmap.compress. Real pixels come out only under native graphics.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    @Implementation
    protected static boolean nativeCompressToJpeg(byte[] yuv, int format, int width, int height, int[] offsets,
                                                  int[] strides, int quality, OutputStream stream, byte[] tempStorage) {
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[offsets[0] + y * strides[0] + x] & 0xFF;
                // NV21 keeps one V,U byte pair per 2x2 block; the row is y/2 and x&~1 rounds the
                // column down to even, so x=5 reads pair index 4.
                int chroma = offsets[1] + (y / 2) * strides[1] + (x & ~1);
                int v = (yuv[chroma] & 0xFF) - 128;
                int u = (yuv[chroma + 1] & 0xFF) - 128;
                // For Y 76, U 85, V 255 (v 127, u -43): R = 76 + 178.05 gives 254, G = 76 + 14.79
                // - 90.68 gives 0, B = 76 - 76.20 gives 0, which is red.
                argb[y * width + x] = Color.rgb(clamp(luma + 1.402 * v),
                        clamp(luma - 0.344 * u - 0.714 * v), clamp(luma + 1.772 * u));
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double value) {
        // The value is rounded first, then held to 0..255, so -0.2 becomes 0 and 300.7 becomes
        // 255.
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
