// Stand-in for Matisse's picker screen (com.zhihu.matisse.ui, not served here): lists the images
// under the public DCIM and Pictures folders; a tap marks or unmarks one (up to the maximum), and
// the button returns the marked files as Uris and paths.
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatisseActivity extends AppCompatActivity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_THEME = "extra_theme";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";

    public static ImageEngine imageEngine;

    private final List<File> files = new ArrayList<>();
    private final List<File> chosen = new ArrayList<>();
    private List<MimeType> types = new ArrayList<>();
    private int maxSelectable;
    private Button apply;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        maxSelectable = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        ArrayList<String> names = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
        if (names != null) for (String name : names) types.add(MimeType.valueOf(name));
        // Images are found by walking DCIM and Pictures and matching file extensions, not through
        // MediaStore as in Matisse, so images stored elsewhere are not offered and there is no
        // album choice.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        adapter = new FileAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> toggle(files.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        apply = new Button(this);
        apply.setOnClickListener(v -> finishWithResult());
        root.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateButton();
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f);
            } else {
                for (MimeType type : types) {
                    if (type.matches(f.getName())) {
                        files.add(f);
                        break;
                    }
                }
            }
        }
    }

    private void toggle(File file) {
        if (chosen.contains(file)) {
            chosen.remove(file);
        } else if (chosen.size() < maxSelectable) {
            chosen.add(file);
        }
        adapter.notifyDataSetChanged();
        updateButton();
    }

    private void updateButton() {
        apply.setText("使用(" + chosen.size() + "/" + maxSelectable + ")");
        apply.setEnabled(!chosen.isEmpty());
    }

    private void finishWithResult() {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File f : chosen) {
            // Results are file Uris built from the path, whereas Matisse returns content Uris from
            // MediaStore.
            uris.add(Uri.fromFile(f));
            paths.add(f.getAbsolutePath());
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        data.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            if (row == null) {
                row = new LinearLayout(MatisseActivity.this);
                row.addView(new ImageView(MatisseActivity.this), new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(MatisseActivity.this);
                name.setPadding(size / 4, 0, 0, 0);
                row.addView(name);
            }
            File file = files.get(position);
            if (imageEngine != null) {
                imageEngine.loadThumbnail(MatisseActivity.this, size, (ImageView) row.getChildAt(0), Uri.fromFile(file));
            }
            int index = chosen.indexOf(file);
            ((TextView) row.getChildAt(1)).setText(index >= 0 ? (index + 1) + "  " + file.getName() : file.getName());
            row.setBackgroundColor(index >= 0 ? Color.LTGRAY : Color.TRANSPARENT);
            return row;
        }
    }
}
