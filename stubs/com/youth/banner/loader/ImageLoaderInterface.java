// Stand-in for Banner 1.x's ImageLoaderInterface (com.youth.banner, not served here): makes a page
// view and draws one image into it.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
