/*
 * Actions that camera controls hand to an implementer: capture, start or stop video, switch
 * session or facing, flash, retake and done.
 */
package wix.com.mediamanager.camera.views;

import com.otaliastudios.cameraview.controls.Flash;

import org.jetbrains.annotations.NotNull;

public interface CameraControlsCallbacks {
     void captureImageFromCamera();
     void startRecordingVideo();
     void handleSwitchCameraSession();
     void handleRetakeClicked();
     void handleDoneClicked();
     void handleToggleCameraFacing();
     /**
      * Receives the newly selected Flash mode, annotated as never null.
      */
     void handleFlashSwitchChanged(@NotNull Flash flash);

     void stopRecordingVideo();
}
