// Stand-in for libvlc 2.x's Media (native, not served here): a location and its options; nothing is
// parsed, so the duration is unknown (0).
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {
    private final String location;
    private final List<String> options = new ArrayList<>();

    public Media(LibVLC libVLC, Uri uri) {
        this.location = uri.toString();
    }

    public Media(LibVLC libVLC, String path) {
        this.location = path;
    }

    public void setHWDecoderEnabled(boolean enabled, boolean force) {
    }

    public void addOption(String option) {
        options.add(option);
    }

    public long getDuration() {
        return 0;
    }

    public void release() {
    }
}
