/*
 * Gives each fragment the same setup as the activity base, but tied to its view. onCreateView
 * inflates and binds the layout, builds the loading dialog on the hosting activity and runs the
 * hooks, and onDestroyView undoes each of these. A fragment can lose and regain its view several
 * times, so the disposable set is only cleared with the view and is disposed for good in
 * onDestroy.
 */
package com.melnerio.easyhelp.base.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.commonutils.TUtil;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment base, same order as BaseActivity: layout, view binding, presenter and model from the
 * type arguments, initPresenter, initView.
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    protected View rootView;
    public T mPresenter;
    public E mModel;
    public Dialog dialog;
    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        dialog = LoadingDialog.createLoadingDialog(getActivity(), getString(R.string.base_loading), true);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (mPresenter != null) {
            // The presenter's context is the hosting activity, not the fragment.
            mPresenter.mContext = this.getActivity();
        }
        initPresenter();
        initView();
        return rootView;
    }

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * The hosting activity is the intent's source; a null bundle adds no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The presenter is made again with the view, so its requests end with the view they fill.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (compositeDisposable != null) {
            // clear disposes what was added but keeps the set open, so a view made again later can
            // still add to it.
            compositeDisposable.clear();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            // dispose closes the set for good: anything added after this is disposed at once.
            compositeDisposable.dispose();
        }
    }
}
