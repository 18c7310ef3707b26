// Stand-in for Google Play services' CameraSource: this host has no camera, so it opens none; it only keeps
// whether it is started.
package com.google.android.gms.vision;

import android.content.Context;
import android.view.SurfaceHolder;

import java.io.IOException;

public class CameraSource {

    private boolean started;

    public void start(SurfaceHolder holder) throws IOException {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Stops the camera source for good.
     */
    public void release() {
        stop();
    }

    public static class Builder {
        public Builder(Context context, Detector<?> detector) {
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource();
        }
    }
}
