/*
 * Shows a PDF manual from the app's assets. initView styles the top bar, then picks an asset name
 * from the integer intent extra "source" and loads it into a horizontally swiping PDF view. topBar
 * and pdfViewT are filled through @BindView, and the layout comes from getLayoutId. initPresenter
 * does nothing.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.util.Log;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.github.barteksc.pdfviewer.PDFView;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ManualActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.pdfView_T)
    PDFView pdfViewT;

    private int pageNumber = 1;


    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.device_set_manual)).setTextColor(ContextCompat.getColor(this, R.color.white));
        // The back button only finishes this activity.
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());

        // Pick the manual asset for the device type passed in by the caller
        String name = "";
        // A missing extra defaults to 0, which selects the first asset, and values 3 and 5 share
        // one asset. The value 4, or any value outside 0 to 9, matches no case, so name is still
        // empty when it is passed to fromAsset.
        int source = getIntent().getIntExtra("source", 0);
        Log.e("22", "==========source========" + source);
        switch (source) {
            case 0:
                name = "nx.pdf";
                break;
            case 1:
                name = "dvr.pdf";
                break;
            case 2:
                name = "es.pdf";
                break;
            case 3:
            case 5:
                name = "lexusii.pdf";
                break;
            case 6:
                name = "aroma.pdf";
                break;
            case 7:
                name = "light.pdf";
                break;
            case 8:
                name = "lexusiii.pdf";
                break;

            case 9:
                name = "rx.pdf";
                break;

        }
        // Pages change by horizontal swipe with no gap between them, and defaultPage is
        // zero-based, so 0 opens the first page.
        pdfViewT.fromAsset(name)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(true)
                .defaultPage(0)
                .spacing(0)
                .load();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manual_z;
    }

    @Override
    public void initPresenter() {

    }

}
