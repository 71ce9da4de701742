// Stand-in for libvlc 2.x's LibVLC (org.videolan.libvlc, native; the served 3.x has another API and
// exits the JVM without its .so): holds the options, loads nothing.
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {
    private final ArrayList<String> options;
    private boolean released;

    public LibVLC(ArrayList<String> options) {
        this.options = options;
    }

    public void release() {
        released = true;
    }
}
