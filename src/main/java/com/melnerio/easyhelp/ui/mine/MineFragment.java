/*
 * A "mine" screen: a fragment whose layout holds a top bar and six tappable rows. initView styles
 * the top bar. One click handler sends each row either to its own activity or to WebActivity with
 * a sourceType string in a Bundle. Screens open through the base class's startActivity overloads.
 */
package com.melnerio.easyhelp.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.ui.mine.feedback.FeedbackActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MineFragment extends BaseFragment {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.relative_collect)
    RelativeLayout relativeCollect;
    @BindView(R.id.relative_feedback)
    RelativeLayout relativeFeedback;
    @BindView(R.id.relative_about)
    RelativeLayout relativeAbout;
    @BindView(R.id.relative_privacy)
    RelativeLayout relativePrivacy;
    @BindView(R.id.relative_agree)
    RelativeLayout relativeAgree;
    @BindView(R.id.relative_query)
    RelativeLayout relativeQuery;

    /**
     * Takes no arguments; everything the screen shows comes from its layout and the views bound
     * into the fields above.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_mine_z;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initView() {
        // Runs after the views are bound, so topBar is set. getActivity() must return the host,
        // which holds while the fragment is attached.
        QMUIStatusBarHelper.translucent(getActivity());
        topBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        // A divider height of zero keeps the top bar's bottom line from showing.
        topBar.updateBottomDivider(0, 0, 0,  R.color.app_color_transparent);
        topBar .setTitle(R.string.icon_mine).setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * Every ID listed here needs a matching case below. A listed row with no case would get no
     * action on tap.
     */
    @OnClick({R.id.relative_collect, R.id.relative_feedback, R.id.relative_about, R.id.relative_privacy, R.id.relative_agree, R.id.relative_query})
    public void onViewClicked(View view) {
        // A new Bundle is made on each click. Only the three web cases fill it; the others never
        // use it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.relative_collect:
                startActivity(CollectionActivity.class);
                break;
            case R.id.relative_feedback:
                startActivity(FeedbackActivity.class);
                break;
            case R.id.relative_about:
                startActivity(AboutActivity.class);
                break;
            case R.id.relative_privacy:
                // sourceType is sent as a string. WebActivity compares it with equals against the
                // same literals "1", "2" and "3", so both sides must keep the same values.
                bundle.putString("sourceType", "1");
                startActivity(WebActivity.class,bundle);
                break;
            case R.id.relative_agree:
                bundle.putString("sourceType", "2");
                startActivity(WebActivity.class,bundle);
                break;
            case R.id.relative_query:
                bundle.putString("sourceType", "3");
                startActivity(WebActivity.class,bundle);
                break;
        }
    }
}
