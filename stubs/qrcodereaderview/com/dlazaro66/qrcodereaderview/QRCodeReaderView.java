/*
 * Stand-in for com.dlazaro66.qrcodereaderview:qrcodereaderview, a library that no registry here
 * serves. It has only the members the app calls. It shows the back camera's preview
 * (android.hardware.Camera), decodes each NV21 preview frame with ZXing core (Maven Central) and
 * hands the text and its points to OnQRCodeReadListener. Under Robolectric the shadow camera is the
 * device: a test adds a back camera with ShadowCamera.addCameraInfo and feeds frames with
 * shadowOf(camera).invokePreviewCallback(bytes).
 */
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

public class QRCodeReaderView extends SurfaceView
        implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);
    }

    private static final String TAG = "QRCodeReaderView";

    private OnQRCodeReadListener listener;
    private Camera camera;
    private int cameraId = 0;
    private final QRCodeReader reader = new QRCodeReader();

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    /** Picks the first back-facing camera for the next startCamera. */
    public void setBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return;
            }
        }
    }

    /** Opens the camera if it is not open, and starts the preview. */
    public void startCamera() {
        if (camera == null) {
            try {
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                // No camera, or no permission to use it: the view stays empty.
                Log.e(TAG, "Camera " + cameraId + " can't be opened", e);
                return;
            }
            camera.setPreviewCallback(this);
        }
        try {
            camera.setPreviewDisplay(getHolder());
        } catch (IOException e) {
            Log.e(TAG, "Preview display can't be set", e);
        }
        camera.startPreview();
    }

    /** Stops the preview and releases the camera. */
    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setTorchEnabled(boolean enabled) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * Frames arrive on the thread that opened the camera, the UI thread (startCamera runs from
     * onResume), so the listener is called from here.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
            return;
        } finally {
            reader.reset();
        }
        ResultPoint[] resultPoints = result.getResultPoints();
        PointF[] points = new PointF[resultPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
        }
        if (listener != null) {
            listener.onQRCodeRead(result.getText(), points);
        }
    }

    /** A surface made after startCamera becomes the preview's display. */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Log.e(TAG, "Preview display can't be set", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
