// Stand-in for libvlc 2.x's MediaPlayer (native, not served here): renders nothing, but keeps the
// play/pause/stop state and fires the matching events; the video output tells its callbacks when
// views are attached and detached.
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    private final IVLCVout vout = new VideoOutput();
    private EventListener listener;
    private Media media;
    private boolean playing;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    /**
     * The event reaches the listener at once, inside this call and on the caller's thread, whereas
     * libvlc delivers its events later from its own thread; this stub never fires EndReached or
     * Buffering.
     */
    public void play() {
        playing = true;
        fire(new Event(Event.Playing, 0));
    }

    public void pause() {
        playing = false;
        fire(new Event(Event.Paused, 0));
    }

    public void stop() {
        playing = false;
        fire(new Event(Event.Stopped, 0));
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
    }

    /**
     * The requested position is echoed straight back as a PositionChanged event, whereas libvlc
     * reports position changes as playback advances.
     */
    public void setPosition(float position) {
        fire(new Event(Event.PositionChanged, position));
    }

    private void fire(Event event) {
        if (listener != null) listener.onEvent(event);
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int PositionChanged = 0x10c;
        public static final int Buffering = 0x103;

        public final int type;
        private final float value;

        Event(int type, float value) {
            this.type = type;
            this.value = value;
        }

        public float getPositionChanged() {
            return value;
        }

        public float getBuffering() {
            return value;
        }
    }

    private static class VideoOutput implements IVLCVout {
        private final List<Callback> callbacks = new ArrayList<>();

        @Override
        public void setVideoView(SurfaceView videoView) {
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void attachViews() {
            for (Callback c : callbacks) c.onSurfacesCreated(this);
        }

        @Override
        public void detachViews() {
            for (Callback c : callbacks) c.onSurfacesDestroyed(this);
        }
    }
}
