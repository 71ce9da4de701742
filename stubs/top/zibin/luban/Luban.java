// Stand-in for Luban (top.zibin.luban, not served here): compresses an image on a background
// thread into a smaller JPEG in the target folder and reports the result on the main thread.
// Files the filter rejects, or no bigger than ignoreBy KB, are passed back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * launch posts onStart to the main looper, then a thread named luban posts onSuccess with
 * compress's file or onError. The sample size doubles until the longer side divided by it is at
 * most 1280, e.g. 5000 px gives 4 (1250). The quality-60 JPEG goes to the cache folder when no
 * target is set.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private File file;
        private int ignoreBy = 100;
        private String targetDir;
        private CompressionPredicate filter;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            this.file = file;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            this.ignoreBy = sizeKb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) main.post(listener::onStart);
            new Thread(() -> {
                try {
                    File result = compress();
                    if (listener != null) main.post(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    if (listener != null) main.post(() -> listener.onError(e));
                }
            }, "luban").start();
        }

        private File compress() throws IOException {
            String path = file.getAbsolutePath();
            if ((filter != null && !filter.apply(path)) || file.length() <= ignoreBy * 1024L) {
                return file;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (side / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) throw new IOException("cannot decode " + path);
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
