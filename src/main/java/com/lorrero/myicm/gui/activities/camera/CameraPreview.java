/*
 * Shows the live camera preview on a SurfaceView and drives the camera from the surface's
 * lifecycle events. The four-argument constructor keeps the camera and the two callbacks and
 * registers itself with its holder. When the surface is created it binds the camera to it. On each
 * size or format change it stops the preview, re-applies orientation, display and frame callback,
 * restarts the preview and begins autofocus. Stopping and releasing the camera is left to the
 * activity that creates this view.
 */
package com.lorrero.myicm.gui.activities.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.logging.LoggerHolder;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
   private static final String TAG = "CameraPreview";
   private Camera camera;
   private SurfaceHolder surfaceHolder;
   private Camera.PreviewCallback previewCallback;
   private Camera.AutoFocusCallback autoFocusCallback;

   /**
    * Leaves the camera null and does not register with the holder, so no surface event reaches the
    * camera logic below.
    */
   public CameraPreview(Context context) {
      super(context);
   }

   public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback autoFocusCallback) {
      super(context);
      this.camera = camera;
      this.previewCallback = previewCallback;
      this.autoFocusCallback = autoFocusCallback;
      this.surfaceHolder = this.getHolder();
      this.surfaceHolder.addCallback(this);
   }

   @Override
   public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      if(this.surfaceHolder.getSurface() == null) {
         LoggerHolder.getLogger().warn("CameraPreview", "preview surface does not exist");
      } else {
         try {
            // Stopping first lets display and callbacks be re-applied on every change; a failure
            // here is only logged so the restart below still runs.
            this.camera.stopPreview();
         } catch (Exception e) {
            LoggerHolder.getLogger().warn("CameraPreview", "Exception while Stopping Preview");
         }

         try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The orientation always comes from camera id 0's info.
            Camera.getCameraInfo(0, info);
            this.camera.setDisplayOrientation(info.orientation);
            this.camera.setPreviewDisplay(this.surfaceHolder);
            this.camera.setPreviewCallback(this.previewCallback);
            this.camera.startPreview();
            this.camera.autoFocus(this.autoFocusCallback);
         } catch (Exception e) {
            LoggerHolder.getLogger().warn("CameraPreview", "Error starting camera preview: " + e.getMessage());
         }

      }
   }

   @Override
   public void surfaceCreated(SurfaceHolder holder) {
      try {
         this.camera.setPreviewDisplay(holder);
      } catch (Exception e) {
         LoggerHolder.getLogger().warn("CameraPreview", "Error setting camera preview: " + e.getMessage());
      }

   }

   @Override
   public void surfaceDestroyed(SurfaceHolder holder) {
   }
}
