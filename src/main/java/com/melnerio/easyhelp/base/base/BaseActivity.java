/*
 * Sets up every screen in a fixed order in onCreate and undoes that setup in onDestroy. Subclasses
 * supply the layout id and the initPresenter and initView hooks. By the time those hooks run, the
 * views are bound, the loading dialog exists and any presenter has its context. Toast and
 * startActivity helpers and a lazily made set of RxJava 2 disposables round it out.
 */
package com.melnerio.easyhelp.base.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.commonutils.TUtil;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Screen base: layout, view binding, presenter and model from the type arguments, then
 * initPresenter and initView. dialog is a loading dialog the screen shows and hides itself.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {
    public T mPresenter;
    public E mModel;
    public Context mContext;
    public Dialog dialog;
    private Unbinder unbinder;
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before binding, because the binder looks the fields up in
        // it.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        mContext = this;
        dialog = LoadingDialog.createLoadingDialog(this, getString(R.string.base_loading), true);
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        // The presenter can be null here, so its context is only set when one exists.
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        this.initPresenter();
        this.initView();
    }

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void addDisposable(Disposable disposable) {
        // Created on first use, so screens that never add a disposable allocate none.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter clears its own subscriptions first. Then this screen's disposables are
        // disposed, the dialog is dismissed if still showing, and the views are unbound last.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
