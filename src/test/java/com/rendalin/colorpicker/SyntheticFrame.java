/*
 * Builds CameraX ImageProxy frames for tests that have no camera. A dynamic proxy answers getImage
 * with a FrameImage whose three planes are buffers filled with one Y, U and V value. of()
 * interleaves chroma with pixel stride 2, padded() pads rows and keeps chroma planar with pixel
 * stride 1, and withoutImage() answers getImage with null. Only getImage, getImageInfo and
 * getRotationDegrees answer anything; every other method returns null.
 */
package com.rendalin.colorpicker;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;

/**
 * A camera frame of one YUV colour, laid out as a device's YUV_420_888 (chroma planes interleaved,
 * pixel stride 2), in the ImageProxy CameraX hands an analyzer. There is no camera device here.
 */
public final class SyntheticFrame {

    public static ImageProxy of(int width, int height, int y, int u, int v) {
        // The U plane alternates u,v and the V plane alternates v,u, so every second byte from
        // index 0 of either plane is its own component. Each plane is one byte short of
        // width*height/2; for 64x48 that is 1535 bytes.
        int chroma = width * height / 2 - 1;
        return proxy(new FrameImage(width, height, new FramePlane(interleaved(width * height, y, y), width, 1),
                new FramePlane(interleaved(chroma, u, v), width, 2), new FramePlane(interleaved(chroma, v, u), width, 2)));
    }

    // the same colour as other devices lay it out: rows padded past the width, planar chroma (pixel stride 1)
    public static ImageProxy padded(int width, int height, int y, int u, int v) {
        // Rows carry 16 bytes past the width; for 32x24 the stride is 48, each chroma plane has
        // rows of 24 bytes, and each chroma plane holds 24*24/2 = 288 bytes.
        int stride = width + 16, chroma = stride / 2 * height / 2;
        return proxy(new FrameImage(width, height, new FramePlane(interleaved(stride * height, y, y), stride, 1),
                new FramePlane(interleaved(chroma, u, u), stride / 2, 1), new FramePlane(interleaved(chroma, v, v), stride / 2, 1)));
    }

    public static ImageProxy withoutImage() {
        return proxy(null);
    }

    private static ImageProxy proxy(Image image) {
        return (ImageProxy) Proxy.newProxyInstance(SyntheticFrame.class.getClassLoader(),
                new Class<?>[]{ImageProxy.class, ImageInfo.class}, (self, method, args) -> {
                    switch (method.getName()) {
                        case "getImage":
                            return image;
                        case "getImageInfo":
                            return self;
                        case "getRotationDegrees":
                            // The frame always reports no rotation, so callers see it upright.
                            return 0;
                        default:
                            return null;
                    }
                });
    }

    /**
     * Bytes alternate first, second, first, and so on; passing the same value twice gives a plain
     * uniform plane.
     */
    static ByteBuffer interleaved(int length, int first, int second) {
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (int i = 0; i < length; i++)
            buffer.put((byte) (i % 2 == 0 ? first : second));
        // Without the rewind the position would sit at the limit, and relative reads would find no
        // bytes remaining.
        buffer.rewind();
        return buffer;
    }

    /**
     * The size and planes are fixed at construction; timestamp, transform and scaling mode are all
     * 0, and close does nothing, so the buffers stay readable after it.
     */
    static class FrameImage extends Image {
        final int width, height;
        final Plane[] planes;

        FrameImage(int width, int height, Plane... planes) {
            this.width = width;
            this.height = height;
            this.planes = planes;
        }

        @Override public int getFormat() { return ImageFormat.YUV_420_888; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        @Override public Plane[] getPlanes() { return planes; }
        @Override public void close() { }
    }

    /**
     * Only the buffer and the two strides are kept; readers use the strides to walk the buffer.
     */
    static class FramePlane extends Image.Plane {
        final ByteBuffer buffer;
        final int rowStride, pixelStride;

        FramePlane(ByteBuffer buffer, int rowStride, int pixelStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
        }

        @Override public int getRowStride() { return rowStride; }
        @Override public int getPixelStride() { return pixelStride; }
        @Override public ByteBuffer getBuffer() { return buffer; }
    }
}
