/*
 * Rewrites old support-library names to androidx names inside compiled classes, in place. main
 * walks the folder given as the first argument and skips classes whose own path lies under
 * android/support/. It byte-scans each remaining class for a support name in slash or dot form.
 * Only matching classes are parsed by rewrite, which edits constant pool Utf8 strings through MAP
 * and copies every other byte. A class is written back only when some string changed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step (what Android's Jetifier does for a Gradle build): rewrites, in the unpacked library
 * classes under the given folder, the old support-library class names that SmartRefreshLayout's
 * AARs (served only in their support-library build) use, to their androidx names. Only the names
 * below change; android/support classes themselves (support-v4 for jobqueue) are left alone.
 * Usage: java tools/Jetify.java target/classes
 */
public class Jetify {
    /**
     * Pairs are applied in order as plain prefix replacements, so one entry also covers nested and
     * related names: the ViewPager pair turns
     * android/support/v4/view/ViewPager$OnPageChangeListener into
     * androidx/viewpager/widget/ViewPager$OnPageChangeListener.
     */
    private static final String[][] MAP = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/view/NestedScrolling", "androidx/core/view/NestedScrolling"},
            {"android/support/v4/view/ScrollingView", "androidx/core/view/ScrollingView"},
            {"android/support/v4/view/ViewCompat", "androidx/core/view/ViewCompat"},
            {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
            {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    };

    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(p -> p.toString().endsWith(".class"))
                    .filter(p -> !root.relativize(p).toString().startsWith("android/support/"))
                    .collect(Collectors.toList());
        }
        byte[] marker = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
        for (Path p : classes) {
            byte[] bytes = Files.readAllBytes(p);
            // The raw byte search is a cheap filter before parsing; the dot form catches names
            // held as string constants, which rewrite converts too.
            if (indexOf(bytes, marker) >= 0 || indexOf(bytes, "android.support.".getBytes(StandardCharsets.ISO_8859_1)) >= 0) {
                byte[] out = rewrite(bytes);
                if (out != null) Files.write(p, out);
            }
        }
    }

    /** Rewrites the constant pool's Utf8 entries; returns null when nothing changed. */
    private static byte[] rewrite(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        // Magic number, then minor and major version, copied unchanged.
        out.writeInt(in.readInt());
        out.writeShort(in.readUnsignedShort());
        out.writeShort(in.readUnsignedShort());
        // The count is one more than the number of entries, since pool indexes start at 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {
                    byte[] utf = new byte[in.readUnsignedShort()];
                    in.readFully(utf);
                    // ISO-8859-1 maps each byte to one char and back, so modified-UTF-8 bytes of
                    // non-ASCII text survive unchanged and the new length prefix equals the string
                    // length.
                    String s = new String(utf, StandardCharsets.ISO_8859_1);
                    String t = s;
                    for (String[] m : MAP) {
                        // Each pair is replaced in slash form, then in dot form; e.g.
                        // Landroid/support/v4/view/ViewCompat; becomes
                        // Landroidx/core/view/ViewCompat;.
                        t = t.replace(m[0], m[1]).replace(m[0].replace('/', '.'), m[1].replace('/', '.'));
                    }
                    changed |= !t.equals(s);
                    byte[] b = t.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(b.length);
                    out.write(b);
                    break;
                }
                // These entries hold only a two-byte pool index; it stays valid because no entry
                // is added or removed.
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and Double take two pool slots, so the next index is skipped.
                    i++;
                    break;
                default:
                    // The exception ends main, leaving classes already rewritten as they are.
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        // The rest of the class refers to constants only by index, so it is copied byte for byte
        // after the pool.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    /**
     * First-match search; returns -1 when the pattern is absent or longer than the data.
     */
    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= data.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
