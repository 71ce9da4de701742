/*
 * Lets the user change a connected device's Wi-Fi name and/or password, with the flow chosen by
 * the integer source extra read in initView. For source 1 the screen reads the current SSID and
 * password through AmbaSDK on a background thread. It shows the SSID without its chip-dependent
 * prefix, and modifySSID writes back the one item that changed. For source 2 the password comes
 * from HttpClient, and saving chains stopRecord, saveWifiPassword and resetWifi, with startRecord
 * as the fallback when saving fails. For source 4 setDVRWifi writes only the password via AmbaSDK,
 * and every path asks for confirmation through setDialog before writing.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.dvr.AmbaSDKExt;
import com.melnerio.easyhelp.bean.xml.XmlPassWord;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.searvice.NetUidvrService;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @Description: 修改设备 ssid 和密码
 */
public class SetSSActivity extends BaseActivity {

	@BindView(R.id.top_bar)
	QMUITopBarLayout topBar;
	@BindView(R.id.edit_ssid_name)
	EditText editSsidName;
	@BindView(R.id.edit_ssid_name_layout)
	LinearLayout editSsidNameLayout;
	@BindView(R.id.edit_ssid_pass)
	EditText editSsidPass;
	@BindView(R.id.tv_ssid_name_title)
	TextView tvSsidNameTitle;
	@BindView(R.id.v_ssid_name_line)
	View vSsidNameLine;
	@BindView(R.id.prefix_text)
	TextView prefixText;
	// 1 修改ssid与密码 2 小米 4 修改设备wifi密码
	private int source;
	private AmbaSDK mAmbaSDK;
	private BoutBean boutBean;

	private MirrorBean mirrorBean;
	private WifiManager mWifiManager;

	private String wifiSsid, wifiPsw;
	private HttpClient mHttpClient;

	@Override
	public void initView() {
		// A missing extra gives 0, which matches no branch in this method or in the save handler,
		// so the title is set empty and the save button does nothing.
		source = getIntent().getIntExtra("source", 0);
		// Kept so that a successful change can delete this device's stored record through
		// BountUtils.
		boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
		QMUIStatusBarHelper.translucent(this);
		topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
		topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
		topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> finish());

		Button rightSave = topBar.addRightTextButton(R.string.ssid_save, R.color.white);
		rightSave.setTextColor(ContextCompat.getColor(this, R.color.white));
		// The click only opens a confirmation; the write itself is started from setDialog's
		// positive callback, which branches on source the same way.
		rightSave.setOnClickListener(view -> {
			if (source == 1) {
				setDialog("你确定要更改SSID与密码吗?");
			} else if (source == 2) {
				setDialog("你确定要修改WIFI密码吗?");
			} else if (source == 4) {
				setDialog("你确定要修改WIFI密码吗?");
			}
		});
		editSsidName.clearFocus();
		editSsidPass.clearFocus();
		prefixText.setOnClickListener(view -> {
			editSsidName.requestFocus();
		});
		String title = "";
		// Source 1 is the only case that shows the SSID row, because it is the only path that can
		// change the SSID.
		if (source == 1) {//LEXUS
			tvSsidNameTitle.setVisibility(View.VISIBLE);
			vSsidNameLine.setVisibility(View.VISIBLE);
			editSsidNameLayout.setVisibility(View.VISIBLE);

			mAmbaSDK = AmbaSDK.getInstance();
			// Device queries run off the UI thread, and every widget update is posted back with
			// runOnUIThread.
			ThreadUtil.runOnBackThread(() -> {
				String dvrChip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
				String prefix = "";
				// Only the A12 and A12E chips are recognised; for any other value a toast is shown
				// and the lambda returns before the SSID and password are read, so both fields
				// stay empty.
				switch (dvrChip) {
					case "A12":
						prefix = "Lexus_DVR_II_";
						break;
					case "A12E":
						prefix = "Lexus_DVR_III_";
						break;
					default:
						ThreadUtil.runOnUIThread(() -> {
							ToastUitl.showShort("设备数据查询异常 请重新连接设备");
						});
						return;
				}
				final String finalPrefix = prefix;
				ThreadUtil.runOnUIThread(() -> {
					prefixText.setText(finalPrefix);
				});
				// wifiSsid and wifiPsw hold the device's current full values, and modifySSID
				// compares the edited input against them to find what changed.
				wifiSsid = mAmbaSDK.getSettingItem("camera_ssid");
				wifiPsw = mAmbaSDK.getSettingItem("camera_password");
				ThreadUtil.runOnUIThread(() -> {
					// For example, wifiSsid "Lexus_DVR_II_Car1" with prefix "Lexus_DVR_II_" shows
					// "Car1"; on save the prefix is joined back on.
					editSsidName.setText(StrUtil.removeAll(wifiSsid, finalPrefix));
					editSsidPass.setText(wifiPsw);
				});
			});
			title = getResources().getString(R.string.ssid_title);

		} else if (source == 2) {//小米
			tvSsidNameTitle.setVisibility(View.GONE);
			vSsidNameLine.setVisibility(View.GONE);
			editSsidNameLayout.setVisibility(View.GONE);
			title = getResources().getString(R.string.set_mi_wifi);
			// Shared application-wide state, read later by the speed-event subscription and
			// updated with the new password after a successful save.
			mirrorBean = MonApplication.getInstance().mirrorBean;
			initRxBus();
			getWifiPassword();
		} else if (source == 4) {
			mAmbaSDK = AmbaSDK.getInstance();
			title = getResources().getString(R.string.set_mi_wifi);
			tvSsidNameTitle.setVisibility(View.GONE);
			vSsidNameLine.setVisibility(View.GONE);
			editSsidNameLayout.setVisibility(View.GONE);
		}
		topBar.setTitle(title).setTextColor(ContextCompat.getColor(this, R.color.white));
	}

	public void setListener() {
		editSsidName.setOnEditorActionListener((v, actionId, event) -> {
			editSsidPass.setEnabled(false);
			return false;
		});
	}

	/**
	 * An event posted on code 2751 always closes the screen, while one on code 267 closes it only
	 * when mirrorBean reports the speed as over; both handlers run on the main thread.
	 */
	private void initRxBus() {
		addDisposable(RxBus.getDefault().toObservable(2751, Object.class)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						finish();
					}
				}));
		addDisposable(RxBus.getDefault().toObservable(267, Object.class)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						if (mirrorBean.isCarSpeedOver()) {
							finish();
						}
					}
				}));
	}

	/**
	 * The confirmation's positive button starts the write for the current source and then
	 * dismisses the dialog; the negative button only dismisses it.
	 */
	private void setDialog(String title) {
		final CommonDialog commonDialog = new CommonDialog(this);
		commonDialog.setSingle(false).setTitle(title).setMessage("修改设备密码后需要重新添加设备")
				.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
					@Override public void onPositiveClick() {
						if (source == 1) {
							modifySSID();
						} else if (source == 2) {
							stopRecord();
						} else if (source == 4) {
							setDVRWifi();
						}
						commonDialog.dismiss();
					}

					@Override public void onNegtiveClick() {
						commonDialog.dismiss();
					}
				}).show();
	}

	/**
	 * The isShowing check runs on the calling thread, but the dismiss call itself is posted to the
	 * UI thread, so this can be called from background work.
	 */
	private void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			ThreadUtil.runOnUIThread(() -> {
				dialog.dismiss();
			});
		}
	}

	/**
	 * @Description: 设置设备密码
	 */
	private void setDVRWifi() {
		if (dialog != null) dialog.show();
		// The finally block dismisses the progress dialog on every exit, including the early
		// returns after a validation toast.
		ThreadUtil.runOnBackThread(() -> {
			try {
				String password = editSsidPass.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("请输入密码");
					});
					return;
				}
				// The length is counted after trimming: 7 characters are rejected, while 8 through
				// 20 are accepted.
				if (password.length() >= 8 && password.length() <= 20) {
					AmbaSDKExt.getInstance().initAmbaSDK(SetSSActivity.this);
					AmbaSDK.getInstance().stopDeviceRecord();
					AmbaSDK.getInstance().stopDeviceVF();

					// A negative return counts as failure; zero or positive counts as success. The
					// cached settings are cleared whichever way it goes.
					int i = AmbaCmdUtil.setSettingItem(AmbaSDK.getInstance(), "camera_password", password);
					AmbaSDK.getInstance().clearCachedAllCurrentSetting();
					if (i >= 0) {
						BountUtils bountUtils = new BountUtils(SetSSActivity.this);
						// Deleting the stored entry means the device has to be added again, as the
						// confirmation message warns.
						if (bountUtils.queryInfor(boutBean)) {
							bountUtils.deleteBount(boutBean);
						}
						ThreadUtil.runOnUIThread(() -> {
							dismiss();
							ToastUitl.showShort("设置密码成功");
							startActivity(MainActivity.class);
						});

					} else {
						ThreadUtil.runOnUIThread(() -> {
							dismiss();
							ToastUitl.showShort("设置密码失败，请重试");
						});
					}
				} else {
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("密码长度需为8-20位字符");
					});
				}
			} finally {
				dismiss();
			}
		});

	}

	/**
	 * Shows the progress dialog and fetches the current password; on success it fills the field
	 * and moves the cursor to the end, and on error it shows a toast, dismissing the dialog either
	 * way.
	 */
	private void getWifiPassword() {
		if (dialog != null) {
			dialog.show();
		}
		if (mHttpClient == null) {
			mHttpClient = new HttpClient();
		}
		mHttpClient.getPassword(new Observer<XmlPassWord>() {
			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(XmlPassWord xmlPassWord) {
				String password = xmlPassWord.getPassphrase();
				Log.e("22", "onNext: password received");
				editSsidPass.setText(password);
				Editable text = editSsidPass.getText();
				Selection.setSelection(text, text.length());
				dismiss();
			}

			@Override
			public void onError(Throwable e) {
				ToastUitl.showShort("获取密码失败");
				dismiss();
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * First step of the source 2 save, which checks the 8 to 20 character rule before any request
	 * is sent.
	 */
	private void stopRecord() {
		if (dialog != null) dialog.show();
		String password = editSsidPass.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			dismiss();
			ThreadUtil.runOnUIThread(() -> {
				ToastUitl.showShort("请输入密码");
			});
			return;
		}
		if (password.length() >= 8 && password.length() <= 20) {
			if (dialog != null) {
				dialog.show();
			}
			if (mHttpClient == null) {
				mHttpClient = new HttpClient();
			}
			// Argument "0" is the status sent here, and startRecord sends "1"; only a value
			// delivered to onNext continues the chain.
			mHttpClient.changeRecordStatus(new Observer<String>() {
				@Override
				public void onSubscribe(Disposable d) {
					addDisposable(d);
				}

				@Override
				public void onNext(String s) {
					// The password is saved after the status change succeeds, and the event-record
					// flag is cleared and broadcast on code 259 at the same time.
					saveWifiPassword();
					mirrorBean.setEventRecordStauts(false);
					RxBus.getDefault().post(259, false);
				}

				@Override
				public void onError(Throwable e) {
					dismiss();
				}

				@Override
				public void onComplete() {
				}
			}, "0");
		} else {
			dismiss();
			ThreadUtil.runOnUIThread(() -> {
				ToastUitl.showShort("密码为8-20数字或字母");
			});
		}
	}

	/**
	 * Sends the field's text as the new passphrase and treats only a reply containing a zero
	 * Status element as success.
	 */
	private void saveWifiPassword() {
		if (mHttpClient == null) {
			mHttpClient = new HttpClient();
		}
		String psw = editSsidPass.getText().toString();
		mHttpClient.setWifiPassphrase(new Observer<String>() {

			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(String s) {
				Log.e("22", "onNext: " + s);
				if (s.contains("<Status>0</Status>")) {
					mirrorBean.setConWifiPW(psw);
					// On success the new password is stored in mirrorBean, and resetWifi is needed
					// to finish the change.
					resetWifi();
				} else {
					// On a failed reply or an error, recording is switched back with "1" so the
					// device returns to the state it had before stopRecord.
					startRecord();
					ToastUitl.showShort("修改失败");
					dismiss();
				}
			}

			@Override
			public void onError(Throwable e) {
				startRecord();
				ToastUitl.showShort("修改失败");
				dismiss();
			}

			@Override
			public void onComplete() {

			}
		}, psw);
	}

	/**
	 * Every callback ignores the outcome, so a failure to restart recording is not reported.
	 */
	private void startRecord() {
		if (mHttpClient == null) {
			mHttpClient = new HttpClient();
		}
		mHttpClient.changeRecordStatus(new Observer<String>() {

			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(String s) {
			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onComplete() {
			}
		}, "1");
	}

	/**
	 * Final step of the source 2 chain; the progress dialog is dismissed as soon as any reply or
	 * error arrives.
	 */
	private void resetWifi() {
		if (mHttpClient == null) {
			mHttpClient = new HttpClient();
		}
		mHttpClient.resetWifi(new Observer<String>() {
			@Override
			public void onSubscribe(Disposable d) {
				addDisposable(d);
			}

			@Override
			public void onNext(String s) {
				Log.e("22", "onNext: " + s);
				dismiss();
				// A reply without a zero Status only dismisses the dialog, without a toast or
				// navigation.
				if (s.contains("<Status>0</Status>")) {
					ToastUitl.showShort("修改成功");
					BountUtils bountUtils = new BountUtils(SetSSActivity.this);
					if (bountUtils.queryInfor(boutBean)) {
						bountUtils.deleteBount(boutBean);
					}
					startActivity(MainActivity.class);
				}
			}

			@Override
			public void onError(Throwable e) {
				dismiss();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * @Description: 修改ssid
	 */
	private void modifySSID() {
		if (dialog != null) {
			dialog.show();
		}
		ThreadUtil.runOnBackThread(() -> {
			mAmbaSDK.stopDeviceRecord();
			mAmbaSDK.stopDeviceVF();
			// The SSID is the prefix label joined to the trimmed name, for example
			// "Lexus_DVR_III_" plus "Home" gives "Lexus_DVR_III_Home", and this full string is
			// compared with wifiSsid.
			String ssid = prefixText.getText().toString() + editSsidName.getText().toString().trim();
			String password = editSsidPass.getText().toString().trim();
			try {
				if (TextUtils.isEmpty(ssid)) {
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("请输入SSID");
					});
					return;
				} else if (TextUtils.isEmpty(password)) {
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("请输入密码");
					});
					return;
				} else if (ssid.equals(wifiSsid) && password.equals(wifiPsw)) {//不做修改
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("设置一样，无需修改");
					});
					return;
				} else if (!ssid.equals(wifiSsid) && !password.equals(wifiPsw)) {//不能同时修改密码和ssid
					ThreadUtil.runOnUIThread(() -> {
						ToastUitl.showShort("SSID和密码无法同时修改 请分步进行");
					});
					return;
				} else if (password.length() < 8 || password.length() > 20) {
					ThreadUtil.runOnUIThread(() -> {
						dismiss();
						ToastUitl.showShort("密码长度需为8~20个字符");
					});
					return;
				}
				AmbaSDKExt.getInstance().initAmbaSDK(SetSSActivity.this);
				AmbaSDK.getInstance().stopDeviceRecord();
				AmbaSDK.getInstance().stopDeviceVF();
				int i;
				// Exactly one item is written: the SSID if it changed, otherwise the password,
				// since the checks above already rule out both or neither.
				if (!ssid.equals(wifiSsid)) {
					i = mAmbaSDK.settingDeviceItem("camera_ssid", ssid);
					if (i < 0) {
						ThreadUtil.runOnUIThread(() -> {
							ToastUitl.showShort("设置SSID失败，请重试");
						});
						return;
					}
				} else {
					i = mAmbaSDK.settingDeviceItem("camera_password", password);
					if (i < 0) {
						ThreadUtil.runOnUIThread(() -> {
							ToastUitl.showShort("设置密码失败，请重试");
						});
						return;
					}
				}
				// The background service is stopped and the cached settings are cleared only after
				// the write succeeds; a failed write returns before this point.
				stopService(new Intent(SetSSActivity.this, NetUidvrService.class));
				AmbaSDK.getInstance().clearCachedAllCurrentSetting();
				BountUtils bountUtils = new BountUtils(SetSSActivity.this);
				if (bountUtils.queryInfor(boutBean)) {
					bountUtils.deleteBount(boutBean);
				}
				ThreadUtil.runOnUIThread(() -> {
					dismiss();
					ToastUitl.showShort("设置密码成功");
					startActivity(MainActivity.class);
				});
			} finally {
				dismiss();
			}
		});

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_set_ss_z;
	}

	@Override
	public void initPresenter() {

	}

}
