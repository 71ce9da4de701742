// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse, not served here): collects the
// picker options and starts the picker for a result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int theme;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Ignores its argument in this stub, as do showSingleMediaType, originalEnable and
     * maxOriginalSize; in Matisse each of these changes how the picker behaves.
     */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    /**
     * No check here, whereas Matisse throws IllegalArgumentException when the maximum is below
     * one.
     */
    public SelectionCreator maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int sizeMb) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        MatisseActivity.imageEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        ArrayList<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) types.add(type.name());
        Intent intent = new Intent(activity, MatisseActivity.class)
                .putExtra(MatisseActivity.EXTRA_THEME, theme)
                .putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable)
                .putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, types);
        activity.startActivityForResult(intent, requestCode);
    }
}
