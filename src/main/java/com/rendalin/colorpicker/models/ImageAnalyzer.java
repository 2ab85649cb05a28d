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

            InputImage image2 = InputImage.fromMediaImage(mediaImage, image.getImageInfo().getRotationDegrees());
            // The rotation stored in image2 is not applied to the pixels, so the bitmap keeps the
            // sensor orientation.
            Bitmap bitmap = getBitmap(image2.getMediaImage());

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
        int ySize = yBuf.remaining();
        int uSize = uBuf.remaining();
        int vSize = vBuf.remaining();

        byte[] nv21 = new byte[ySize + uSize + vSize];

        // NV21 order is Y, then V, then U, so V is copied before U.
        yBuf.get(nv21, 0, ySize);
        vBuf.get(nv21, ySize, vSize);
        uBuf.get(nv21, ySize + vSize, uSize);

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
