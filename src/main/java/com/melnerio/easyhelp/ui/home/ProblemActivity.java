/*
 * Shows a screen with a titled top bar and a vertical list of problem entries. initView makes the
 * status bar translucent and styles the top bar with a back button that finishes the activity. It
 * then wires ProblemAdapter into the RecyclerView with a divider decoration and fills the list
 * with five empty CommonBean entries.
 */
package com.melnerio.easyhelp.ui.home;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.ProblemAdapter;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.bean.CommonBean;
import com.melnerio.easyhelp.view.GridItemDecoration;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.List;

public class ProblemActivity extends BaseActivity {
    /**
     * These annotated fields are package-private so ProblemActivity_ViewBinding, in the same
     * package, can assign them directly.
     */
    @BindView(R.id.recycler_problem)
    RecyclerView recyclerProblem;
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    private ProblemAdapter adapter;
    private List<CommonBean> list = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_problem_z;
    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        // The status bar is made translucent just before, so the top bar gets its own
        // primary-color background.
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);

        topBar.setTitle(R.string.device_set_problem).setTextColor(ContextCompat.getColor(this, R.color.white));
        // The same drawable is used for the normal and pressed states of the back button; tapping
        // it closes this screen.
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> finish());

        adapter = new ProblemAdapter(this, R.layout.problem_item_z, 1);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerProblem.setLayoutManager(manager);
        recyclerProblem.setAdapter(adapter);

        // The decoration draws the black_line drawable and uses the same vertical orientation as
        // the layout manager.
        GridItemDecoration decoration = new GridItemDecoration(this, RecyclerView.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.black_line);
        decoration.setDrawable(drawable);
        recyclerProblem.addItemDecoration(decoration);

        // Five default-constructed beans are added to the field list and handed to the adapter, so
        // every row starts from an empty bean; because list is a field, another initView call
        // would append five more.
        for (int i = 0; i < 5; i++) {
            CommonBean bean = new CommonBean();
            list.add(bean);
        }
        adapter.refreshAdapter(list);

    }

    @Override
    public void initPresenter() {

    }

}
