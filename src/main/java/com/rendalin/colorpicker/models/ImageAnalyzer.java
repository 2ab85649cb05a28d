package com.rendalin.colorpicker.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.common.InputImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * CameraX analyzer that turns each frame into a Bitmap and passes it to the listener.
 */
public class ImageAnalyzer implements ImageAnalysis.Analyzer {

    private ImageFound listener;
    Context mContext;

    public ImageAnalyzer(Context context, ImageFound listener) {
        this.listener = listener;
        this.mContext = context;
    }

    @Override
    public void analyze(ImageProxy image) {
        Image mediaImage = image.getImage();

        // Every path closes the ImageProxy; CameraX delivers no further frames until it is closed.
        if (mediaImage != null) {

            InputImage inputImage = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
            // The rotation stored in inputImage is not applied to the pixels, so the bitmap keeps
            // the sensor orientation.
            Bitmap bitmap = getBitmap(inputImage.getMediaImage());

            listener.onImageFound(bitmap); //Get Bitmap of found item
            image.close();
        } else {
            listener.onImageNotFound(); //Item not found
            image.close();
        }
    }

    private Bitmap getBitmap(Image image) {

        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuf = planes[0].getBuffer();
        ByteBuffer uBuf = planes[1].getBuffer();
        ByteBuffer vBuf = planes[2].getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();

        byte[] nv21 = new byte[width * height * 3 / 2];

        // NV21 order is Y, then V and U interleaved, V first. Each plane is read by its own row and
        // pixel strides, so padded rows and planar or interleaved chroma give the same layout.
        int pos = 0;
        for (int row = 0; row < height; row++)
            for (int col = 0; col < width; col++)
                nv21[pos++] = yBuf.get(row * planes[0].getRowStride() + col * planes[0].getPixelStride());
        for (int row = 0; row < height / 2; row++)
            for (int col = 0; col < width / 2; col++) {
                nv21[pos++] = vBuf.get(row * planes[2].getRowStride() + col * planes[2].getPixelStride());
                nv21[pos++] = uBuf.get(row * planes[1].getRowStride() + col * planes[1].getPixelStride());
            }

        YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality is 75 of 100; encoding to JPEG and decoding it is how the YUV data becomes
        // a Bitmap.
        yuv.compressToJpeg(new Rect(0, 0, yuv.getWidth(), yuv.getHeight()), 75, out);
        byte[] imageBytes = out.toByteArray();

        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    public interface ImageFound {
        void onImageFound(Bitmap bitmap);
        void onImageNotFound();
    }
}
