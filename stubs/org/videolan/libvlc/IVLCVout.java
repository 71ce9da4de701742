// Stand-in for libvlc 2.x's IVLCVout (native video output, not served here).
package org.videolan.libvlc;

import android.view.SurfaceView;

/**
 * Only part of libvlc's IVLCVout; removeCallback and areViewsAttached are not declared here.
 */
public interface IVLCVout {
    void setVideoView(SurfaceView videoView);

    void addCallback(Callback callback);

    void attachViews();

    void detachViews();

    interface Callback {
        void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);

        void onSurfacesCreated(IVLCVout vlcVout);

        void onSurfacesDestroyed(IVLCVout vlcVout);

        void onHardwareAccelerationError(IVLCVout vlcVout);
    }
}
