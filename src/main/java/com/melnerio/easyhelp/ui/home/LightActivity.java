/*
 * Runs the control screen for a Bluetooth ambient-light device. It builds the widgets for
 * brightness, colour picking, saved colour swatches, mode buttons, light area, flow-water mode,
 * speed, LED count and direction, mic sensitivity and the welcome light, and turns each finished
 * gesture into a call on a LightBleService. Device state comes back through the overridden
 * callback methods, chiefly handleMsg, which replaces the shared lightMsg and repaints the
 * previews, mode buttons and power button. lightMsg is the one local copy of device state that the
 * brightness, colour and power handlers read and update. initView must run first because it
 * creates the service that almost every handler calls.
 */
package com.melnerio.easyhelp.ui.home;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.hutool.core.util.ObjectUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.zhouwei.library.CustomPopWindow;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.ColorBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ble.EventObserver;
import com.melnerio.easyhelp.component.colorpicker.CustomFlag;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.CustomSwitch;
import com.melnerio.easyhelp.view.NameDialog;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.ybs.ble.LightBleService;
import com.melnerio.easyhelp.ybs.ble.LightCallBack;
import com.melnerio.easyhelp.ybs.dto.light.LightMsgDTO;
import com.melnerio.easyhelp.ybs.enums.DevRequestRecordEnum;
import com.melnerio.easyhelp.ybs.enums.LightAreaEnum;
import com.melnerio.easyhelp.ybs.enums.LightModeEnum;
import com.melnerio.easyhelp.ybs.location.GpsLocationService;
import com.melnerio.easyhelp.ybs.utils.DensityUtil;
import com.melnerio.easyhelp.ybs.utils.LightUtil;
import com.melnerio.easyhelp.ybs.water.LightWaterEnum;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.skydoves.colorpickerview.ActionMode;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.flag.FlagMode;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.warkiz.widget.SizeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class LightActivity extends BaseActivity implements EventObserver, LightCallBack {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    /**
     * A single brightness slider. Which area it writes (both, upper or lower) is decided from
     * lightMsg's area when the finger lifts.
     */
    @BindView(R.id.light_brightness)
    RangeSeekBar rangeSeekBar;
    /**
     * Preview images of the upper and lower light. Their tint follows the chosen colour and their
     * alpha follows the brightness.
     */
    @BindView(R.id.light_preview_up)
    AppCompatImageView imageUp;
    @BindView(R.id.light_preview_down)
    AppCompatImageView imageDown;
    @BindView(R.id.light_colorPicker)
    ColorPickerView colorPickerView;
    /**
     * Each child is a RelativeLayout whose child 0 is the coloured square TextView and child 1 is
     * its check mark. The order is default colours, stored colours, user-added colours, then a
     * final wrapper holding only the "+" button.
     */
    @BindView(R.id.light_color_save)
    QMUIFloatLayout colorSaveLayout;
    @BindView(R.id.light_power_btn)
    QMUILinearLayout powerBtn;
    @BindView(R.id.light_power_text)
    TextView powerText;
    /**
     * initView casts every child here to Button, so the layout must contain only buttons.
     */
    @BindView(R.id.mode_select)
    QMUIFloatLayout modeSelectLayout;
    @BindView(R.id.area_radio_group)
    RadioGroup areaRadioGroup;
    @BindView(R.id.flow_water_mode)
    QMUIGroupListView flowWaterModeListView;
    @BindView(R.id.mic_sensitivity)
    QMUICommonListItemView micSensitivity;
    @BindView(R.id.welcome_led_switch)
    QMUICommonListItemView welcomeLedSwitch;

    /**
     * Replaced wholesale by handleMsg whenever the device reports. Until then it is a fresh, empty
     * DTO.
     */
    LightMsgDTO lightMsg = new LightMsgDTO();
    /**
     * The area picked in the radio group. Only setPreviewLightColor reads it; the brightness
     * handler uses lightMsg.getLightAreaEnum() instead.
     */
    LightAreaEnum lightAreaEnum = LightAreaEnum.UNIFIED;
    Button modeSelected;
    Dialog loadDialog;
    private LightBleService lightBleService;
    private GpsLocationService gpsLocationService;

    private static final String TAG = "LightActivity";

    private QMUIQQFaceView faceView;

    Map<String, RadioButton> btnMap = new ConcurrentHashMap<>();
    /**
     * Maps each mode button's label to the button. It is filled only in handleMsg, so
     * updateModeBtn has nothing to iterate before the first device report.
     */
    Map<String, Button> modeBtnMap = new ConcurrentHashMap<>();
    /**
     * Swatch edge length in dp; getColorSquareTextView converts it to pixels.
     */
    private final float squareSize = 36;
    private BoutBean boutBean;
    TextView addColorBtn;
    /**
     * Colour ints of every swatch on screen, defaults included. addColorBtnClick checks it to
     * refuse duplicates, and the delete dialog removes from it.
     */
    private final Set<Integer> selectedColorSet = new HashSet<>();
    /**
     * Last colour taken from the picker. It stays null until the picker fires in a
     * colour-changeable mode, and while null the "+" button does nothing.
     */
    Integer colorFromPickerView;

    private CustomPopWindow mCustomPopWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_light;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        // The device record passed in by the caller. It seeds the BLE service, the retry in
        // setTimeoutDialog and the rename lookup.
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        faceView = topbar.setTitle("氛围灯");
        faceView.setTextColor(ContextCompat.getColor(this, R.color.white));

        topbar.setBackgroundColor(ContextCompat.getColor(this, R.color.qmui_config_color_transparent));
        //去掉分割线
        topbar.updateBottomDivider(0, 0, 0, R.color.qmui_config_color_transparent);
        topbar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).
                setOnClickListener(v -> finish());
        topbar.addRightImageButton(R.mipmap.device_set, R.mipmap.device_set).
                setOnClickListener(v -> showPop());
        // The loading dialog is shown before connecting. closeDialog or setTimeoutDialog later
        // takes it down.
        loadDialog = LoadingDialog.showDialogForLoading(this, "正在连接...", true);
        // Any exception from creating or initialising the service is only printed, and the rest of
        // the screen is still built.
        try {
            lightBleService = LightBleService.getInstance(this, boutBean, this);
            lightBleService.bleInit(boutBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Flag view drawn over the picker. FlagMode.ALWAYS keeps it visible instead of hiding it
        // after a touch.
        CustomFlag flag = new CustomFlag(this, R.layout.activity_light_picker);
        //关闭自动隐藏
        flag.setFlagMode(FlagMode.ALWAYS);
        flag.setBackground(null);
        colorPickerView.setFlagView(flag);

        powerBtn.setShadowColor(Color.RED);
        // Corner radius 36 dp, shadow elevation 30 dp, shadow alpha 0.4.
        powerBtn.setRadiusAndShadow(QMUIDisplayHelper.dp2px(this, 36), QMUIDisplayHelper.dp2px(this, 30), 0.4F);
        // selector_btn1 is the look used for the powered-on state (paired with "关机" elsewhere).
        // handleMsg corrects it once the real state arrives.
        powerBtn.setBackgroundResource(R.drawable.selector_btn1);
        setRadioBtnSize();
        // Maps the checked radio button's text to an area. An unknown label leaves the previous
        // area in place.
        areaRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            LightAreaEnum area = getLightAreaEnumByBtn(group.findViewById(checkedId));
            if (area != null) {
                lightAreaEnum = area;
            }
        });
        // 进行颜色保存区的初始化
        iniColorSaveLayout();

        // With ActionMode.LAST the picker reports a colour only when the finger is lifted, so
        // dragging does not flood the device with colour commands.
        colorPickerView.setActionMode(ActionMode.LAST);
        colorPickerView.setColorListener(
                (ColorListener) (color, fromUser) -> colorListener(color, fromUser)
        );

        // While the finger is down on the picker, the enclosing ScrollView is told not to
        // intercept, so a drag moves the selector instead of scrolling. Returning false still lets
        // the picker handle the event.
        colorPickerView.setOnTouchListener((v, event) -> {
                    ScrollView scrollView = findViewById(R.id.light_scrollview);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
        );
        // Must run after the service exists, because it queries stored colours. It also creates
        // addColorBtn, which colorListener tints.
        initSelectedColor();

        brightnessSetting();
        initFlowWaterModeListView();
        initWaterSpeedBar();
        initWaterLedNumsBar();
        initFlowWaterDirection();

        initActiveLed();
        initMicSensitivity();

        // Mode buttons share one handler that reads the mode from the button's label.
        for (int i = 0, childCount = modeSelectLayout.getChildCount(); i < childCount; i++) {
            Button child = (Button) modeSelectLayout.getChildAt(i);
            child.setOnClickListener(this::modeSelectBtnClick);
        }


        powerBtn.setOnClickListener(this::powerBtnClick);

        // Tracker used by handleMsg to report this device with the LIGHT record code.
        gpsLocationService = GpsLocationService.getInstance(this, DevRequestRecordEnum.LIGHT.getCode());
    }

    /**
     * 初始化声音灵敏度
     */
    private void initMicSensitivity() {
        micSensitivity.setText("声音灵敏度:0");
        micSensitivity.addAccessoryCustomView(LayoutInflater.from(this).inflate(R.layout.water_led_nums_seek_bar, null));
        // Reuses the LED-count seek bar layout, so the bar is found by the shared seek_bar id.
        RangeSeekBar seekBar = micSensitivity.getAccessoryContainerView().findViewById(R.id.seek_bar);
        seekBar.setRange(0, 100);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                BigDecimal bigDecimal1 = BigDecimal.valueOf(view.getLeftSeekBar().getProgress());
                int sensitivity = bigDecimal1.setScale(0, RoundingMode.FLOOR).intValue();
                micSensitivity.setText("声音灵敏度:" + sensitivity);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                BigDecimal bigDecimal1 = BigDecimal.valueOf(view.getLeftSeekBar().getProgress());
                int sensitivity = bigDecimal1.setScale(0, RoundingMode.FLOOR).intValue();
                micSensitivity.setText("声音灵敏度:" + sensitivity);
                lightBleService.setMicSensitivity(sensitivity);
            }
        });
    }

    /**
     * 初始化迎宾灯开关
     */
    private void initActiveLed() {
        // The switch starts off and each toggle is sent straight to the service.
        // setWelcomeSwitchStatus later syncs it without re-sending.
        welcomeLedSwitch.setText("迎宾灯控制");
        welcomeLedSwitch.addAccessoryCustomView(LayoutInflater.from(this).inflate(R.layout.welcome_led_switch, null));
        CustomSwitch customSwitch = welcomeLedSwitch.getAccessoryContainerView().findViewById(R.id.welcome_switch);
        customSwitch.setChecked(false);
        customSwitch.setOnCheckedChangeListener(isChecked -> lightBleService.setWelcomeSwitch(isChecked));
    }

    /**
     * 流水灯模式选择框设置
     */
    private void initFlowWaterModeListView() {
        // Picker entries come from LightWaterEnum.getDescList(). The chosen index is mapped back
        // to an enum through its description, its value is sent to the device and its description
        // is shown.
        QMUICommonListItemView spinner = findViewById(R.id.light_flow_water_spinner);
        spinner.setText("流水模式");
        spinner.setDetailText("点击设置流水模式");
        spinner.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        List<String> descList = LightWaterEnum.getDescList();

        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            LightWaterEnum lightWaterEnum = LightWaterEnum.find(descList.get(options1));
            // An index whose description does not resolve sends nothing and leaves the detail text
            // unchanged.
            if (lightWaterEnum == null) {
                return;
            }
            lightBleService.setFlowWaterMode(lightWaterEnum.getValue());
            spinner.setDetailText(lightWaterEnum.getDesc());
        }).setTitleText("选择流水模式")
                .build();
        pvNoLinkOptions.setPicker(descList);
        spinner.setOnClickListener(v -> pvNoLinkOptions.show());
    }

    /**
     * 流水灯速度设置
     */
    private void initWaterSpeedBar() {
        // Speed starts at 5. The listener is built by getFlowSpeedListener so setDirectionSpeed
        // can detach it and attach an identical one.
        QMUICommonListItemView lightFlowWaterSpeed = findViewById(R.id.light_flow_water_speed);
        lightFlowWaterSpeed.setText("速度:5");
        lightFlowWaterSpeed.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        lightFlowWaterSpeed.addAccessoryCustomView(LayoutInflater.from(this).inflate(R.layout.water_speed_seek_bar, null));
        RangeSeekBar seekBar = lightFlowWaterSpeed.getAccessoryContainerView().findViewById(R.id.water_speed_seek_bar);
        seekBar.setProgress(5);
        seekBar.setOnRangeChangedListener(getFlowSpeedListener(lightFlowWaterSpeed));

    }

    /**
     * Acts only on onStopTrackingTouch, so the speed label and the device change once per drag
     * rather than continuously. The value is floored the same way as the other bars.
     */
    private OnRangeChangedListener getFlowSpeedListener(QMUICommonListItemView lightFlowWaterSpeed) {
        return new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                BigDecimal bigDecimal1 = BigDecimal.valueOf(view.getLeftSeekBar().getProgress());
                int speed = bigDecimal1.setScale(0, RoundingMode.FLOOR).intValue();
                lightFlowWaterSpeed.setText("速度:" + speed);
                lightBleService.setFlowWaterSpeed(speed);
            }
        };
    }

    /**
     * 流水灯数量设置
     */
    private void initWaterLedNumsBar() {
        // LED count starts at 100. The label updates during the drag, and the floored count is
        // sent to the device only on release.
        QMUICommonListItemView lightFlowWaterSpeed = findViewById(R.id.light_flow_water_led_num);
        lightFlowWaterSpeed.setText("灯珠数量:100");
        lightFlowWaterSpeed.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        lightFlowWaterSpeed.addAccessoryCustomView(LayoutInflater.from(this).inflate(R.layout.water_led_nums_seek_bar, null));
        RangeSeekBar seekBar = lightFlowWaterSpeed.getAccessoryContainerView().findViewById(R.id.seek_bar);
        seekBar.setProgress(100);
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                BigDecimal bigDecimal1 = BigDecimal.valueOf(view.getLeftSeekBar().getProgress());
                int ledNum = bigDecimal1.setScale(0, RoundingMode.FLOOR).intValue();
                lightFlowWaterSpeed.setText("灯珠数量:" + ledNum);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                BigDecimal bigDecimal1 = BigDecimal.valueOf(view.getLeftSeekBar().getProgress());
                int ledNum = bigDecimal1.setScale(0, RoundingMode.FLOOR).intValue();
                lightFlowWaterSpeed.setText("灯珠数量:" + ledNum);
                lightBleService.setFlowWaterLed(ledNum);
            }
        });
    }

    /**
     * 流水灯方向设置
     */
    private void initFlowWaterDirection() {
        // Inflates the two direction radio buttons (rb1, rb2) and gives their check drawables the
        // same 13 dp size as the area buttons.
        QMUICommonListItemView lightFlowWaterDirection = findViewById(R.id.light_flow_water_direction);
        lightFlowWaterDirection.setText("方向");
        lightFlowWaterDirection.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        lightFlowWaterDirection.addAccessoryCustomView(LayoutInflater.from(this).inflate(R.layout.water_direction_radio, null));
        RadioGroup waterDirectionSelect = lightFlowWaterDirection.getAccessoryContainerView().findViewById(R.id.water_direction_select);
        waterDirectionSelect.setOnCheckedChangeListener(getFlowDirectionWaterListener(lightFlowWaterDirection));
        setBounds(R.drawable.selector_radio_check,lightFlowWaterDirection.getAccessoryContainerView().findViewById(R.id.rb1));
        setBounds(R.drawable.selector_radio_check,lightFlowWaterDirection.getAccessoryContainerView().findViewById(R.id.rb2));
    }

    /**
     * Direction is decided by the checked button's text: "正向" sends 0 and "反向" sends 1. Any other
     * label sends nothing.
     */
    private RadioGroup.OnCheckedChangeListener getFlowDirectionWaterListener(QMUICommonListItemView lightFlowWaterDirection) {
        return (group, checkId) -> {
            String value = (String) ((RadioButton) lightFlowWaterDirection.getAccessoryContainerView().findViewById(checkId)).getText();
            if ("正向".equals(value)) {
                lightBleService.setFlowWaterDirection(0);
            } else if ("反向".equals(value)) {
                lightBleService.setFlowWaterDirection(1);
            }
        };
    }

    /**
     * Builds three groups in order: default colours from the string array, stored colours from the
     * service with long-press delete, then the "+" button. Default swatches get no long-press, so
     * they cannot be deleted.
     */
    private void initSelectedColor() {
        String[] defaultColors = getResources().getStringArray(R.array.light_default_colors);
        for (int i = 0; i < defaultColors.length; i++) {
            String defaultColor = defaultColors[i];
            int color = Color.parseColor(defaultColor);
            int checkViewId = View.generateViewId();
            TextView squareText = getColorSquareTextView(color, squareSize);
            squareText.setId(checkViewId);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams relativeLayoutLp =
                    new RelativeLayout.LayoutParams(SizeUtils.dp2px(this, 15.0F),
                            SizeUtils.dp2px(this, 15.0F));
            // ALIGN_END with the square's generated id places the 15 dp check mark at the square's
            // end edge, overlapping it.
            relativeLayoutLp.addRule(RelativeLayout.ALIGN_END, checkViewId);
            ImageView checkImg = new ImageView(this);
            checkImg.setImageResource(R.mipmap.choose_color);
            checkImg.setLayoutParams(relativeLayoutLp);
            checkImg.setVisibility(View.GONE);
            relativeLayout.addView(squareText);
            relativeLayout.addView(checkImg);
            colorSaveLayout.addView(relativeLayout);
            setColorTextViewClickListener(relativeLayout);
            // Default colours join the set too, so picking one of them again is rejected as a
            // duplicate.
            selectedColorSet.add(color);

        }
        List<ColorBean> colorBeans = lightBleService.queryAll();
        for (int i = 0; i < colorBeans.size(); i++) {
            int color = colorBeans.get(i).getColor();
            selectedColorSet.add(color);

            int checkViewId = View.generateViewId();
            TextView squareText = getColorSquareTextView(color, squareSize);
            squareText.setId(checkViewId);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams relativeLayoutLp =
                    new RelativeLayout.LayoutParams(SizeUtils.dp2px(this, 15.0F),
                            SizeUtils.dp2px(this, 15.0F));
            relativeLayoutLp.addRule(RelativeLayout.ALIGN_END, checkViewId);
            ImageView checkImg = new ImageView(this);
            checkImg.setImageResource(R.mipmap.choose_color);
            checkImg.setLayoutParams(relativeLayoutLp);
            checkImg.setVisibility(View.GONE);
            relativeLayout.addView(squareText);
            relativeLayout.addView(checkImg);
            // Index defaultColors.length + i puts each stored colour right after the defaults. For
            // example, with 4 defaults, stored colour i = 0 goes to index 4.
            colorSaveLayout.addView(relativeLayout, defaultColors.length + i);
            setColorTextViewClickListener(relativeLayout);
            relativeLayout.setOnLongClickListener(v -> {
                Log.i("LightActivity", "initView: long click");
                setDialog(getResources()
                        .getString(R.string.dialog_delete_color), v);

                return true;
            });


        }
        // The "+" square starts white. colorListener retints it to the last picked colour as a
        // preview of what would be added. Its wrapper has no second child, which the null check in
        // setColorTextViewClickListener relies on.
        addColorBtn = getColorSquareTextView(Color.parseColor("#FFFFFF"), squareSize);
        addColorBtn.setText("+");
        addColorBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
        addColorBtn.setIncludeFontPadding(false);
        addColorBtn.setGravity(Gravity.CENTER);
        addColorBtn.setOnClickListener(this::addColorBtnClick);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(addColorBtn);
        colorSaveLayout.addView(relativeLayout);

    }

    /**
     * Brightness is applied only when the finger lifts.
     */
    private void brightnessSetting() {
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Progress is rounded to an int.
                float progress = view.getLeftSeekBar().getProgress();

                int brightnessDown;
                int brightnessUp;
                // The area comes from the device-reported lightMsg, not from the radio-group
                // field. For example, with UP and progress 63.4, up becomes 63 and down keeps
                // lightMsg's current value.
                LightAreaEnum lightAreaEnum1 = lightMsg.getLightAreaEnum();

                if (lightAreaEnum1 == LightAreaEnum.UNIFIED) {
                    brightnessUp = Math.round(progress);
                    brightnessDown = Math.round(progress);
                } else if (lightAreaEnum1 == LightAreaEnum.UP) {
                    brightnessUp = Math.round(progress);
                    brightnessDown = lightMsg.getDownBrightness();
                } else {
                    brightnessUp = lightMsg.getUpBrightness();
                    brightnessDown = Math.round(progress);
                }
                lightMsg.setUpBrightness(brightnessUp);
                lightMsg.setDownBrightness(brightnessDown);
                lightBleService.setBrightness(brightnessUp, brightnessDown);

                // The same brightness values set the preview alphas through
                // LightUtil.getbrightness.
                float upAlpha = LightUtil.getbrightness(brightnessUp);
                float downAlpha = LightUtil.getbrightness(brightnessDown);

                imageUp.setAlpha(upAlpha);
                imageDown.setAlpha(downAlpha);

                // Changing brightness also turns the light on if lightMsg says it is off.
                openPowerBtn();

                Log.i(TAG, "onStopTrackingTouch: " + isLeft + "，progress: " + progress);


            }

            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

            }
        });
    }

    private void colorListener(int color, boolean fromUser) {
        // Ignored unless the current upper mode allows colour changes. requireNonNull throws if
        // lightMsg's mode code matches no LightModeEnum.
        if (!Objects.requireNonNull(LightModeEnum.find(lightMsg.getUpMode())).isColorChangeAble()){
            return;
        }
        addColorBtn.setBackgroundTintList(ColorStateList.valueOf(color));
        colorFromPickerView = color;

        // The colour is sent for the UNIFIED area whatever the radio group shows, and both
        // previews take it. It passes through a string form and is parsed back for the tint.
        String strColor = LightUtil.int2StrColor(color);
        lightBleService.setColor(strColor, LightAreaEnum.UNIFIED);
        imageUp.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
        imageDown.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(strColor)));
    }

    /**
     * The three area radio buttons get 13 dp check drawables.
     */
    private void setRadioBtnSize() {
        setBounds(R.drawable.selector_radio_check, findViewById(R.id.rb1));
        setBounds(R.drawable.selector_radio_check, findViewById(R.id.rb2));
        setBounds(R.drawable.selector_radio_check, findViewById(R.id.rb3));
    }

    /**
     * Tapping a swatch applies its colour through setPreviewLightColor, clears every check mark
     * and then shows this swatch's mark.
     */
    private void setColorTextViewClickListener(RelativeLayout colorLayout) {
        colorLayout.setOnClickListener(v -> {
            // GradientDrawable.getColor() exists only from API 24 (N), so older devices ignore
            // swatch taps.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return;
            }
            RelativeLayout layout = (RelativeLayout) v;
            TextView child = (TextView) layout.getChildAt(0);
            GradientDrawable background = (GradientDrawable) child.getBackground();
            ColorStateList color = background.getColor();
            int colorBefore = color.getDefaultColor();
            setPreviewLightColor(colorBefore);
            for (int j = 0, childCount = colorSaveLayout.getChildCount(); j < childCount; j++) {
                RelativeLayout relativeLayout = (RelativeLayout) colorSaveLayout.getChildAt(j);
                ImageView checkImg = (ImageView) relativeLayout.getChildAt(1);
                // The "+" wrapper has only one child, so getChildAt(1) is null there and must be
                // skipped.
                if (checkImg != null) {
                    checkImg.setVisibility(View.GONE);
                }
            }

            ImageView imageView = (ImageView) layout.getChildAt(1);
            imageView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Highlights the tapped button, looks up the mode code from its label and sends the same code
     * for both upper and lower light. It then mirrors the code into lightMsg and powers the light
     * on if needed.
     */
    private void modeSelectBtnClick(View v) {
        Button btn = (Button) v;
        updateModeBtn(btn);
        this.modeSelected = btn;
        int mode = LightModeEnum.find((String) btn.getText()).getCode();
        lightBleService.setMode(mode, mode);
        lightMsg.setUpMode(mode);
        lightMsg.setDownMode(mode);
        openPowerBtn();
    }


    /**
     * Adds the current picker colour as a new swatch, persists it through insertColor, and makes
     * it selectable and deletable. A null colour or one already in selectedColorSet is refused.
     */
    private void addColorBtnClick(View view) {
        if (colorFromPickerView == null) {
            return;
        }
        if (selectedColorSet.contains(colorFromPickerView)) {
            showLongToast("无法重复添加颜色，请重试");
            return;
        }
        selectedColorSet.add(colorFromPickerView);
        int childCount = colorSaveLayout.getChildCount();
        int viewId = View.generateViewId();
        TextView squareText = getColorSquareTextView(colorFromPickerView, squareSize);
        squareText.setId(viewId);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativeLayoutLp =
                new RelativeLayout.LayoutParams(SizeUtils.dp2px(this, 15.0F),
                        SizeUtils.dp2px(this, 15.0F));
        relativeLayoutLp.addRule(RelativeLayout.ALIGN_END, viewId);
        ImageView checkImg = new ImageView(this);
        checkImg.setImageResource(R.mipmap.choose_color);
        checkImg.setLayoutParams(relativeLayoutLp);
        checkImg.setVisibility(View.GONE);
        relativeLayout.addView(squareText);
        relativeLayout.addView(checkImg);
        // insert before the trailing "+" button
        colorSaveLayout.addView(relativeLayout, childCount - 1);

        int colorInt = colorFromPickerView;
        relativeLayout.setOnLongClickListener(v -> {
            Log.i("LightActivity", "initView: long click");
            setDialog(getResources()
                    .getString(R.string.dialog_delete_color), v);

            return true;
        });
        setColorTextViewClickListener(relativeLayout);

        ColorBean bean = new ColorBean();
        bean.setColor(colorInt);
        lightBleService.insertColor(bean);

    }

    /**
     * Toggles power from lightMsg's switch flag. The text, background and flag change only when
     * the service reports success, so a failed command leaves the UI as it was.
     */
    private void powerBtnClick(View view) {
        if (lightMsg.getLightSwitch()) {
            boolean shutdown = lightBleService.shutdown();
            Log.i(TAG, "initView: 关机:" + shutdown);
            if (shutdown) {
                powerText.setText("启动");
                powerBtn.setBackgroundResource(R.drawable.selector_btn);
                lightMsg.setLightSwitch(false);
            }
        } else {
            boolean powerUp = lightBleService.powerUp();
            Log.i(TAG, "initView: 开机" + powerUp);

            if (powerUp) {
                powerText.setText("关机");
                powerBtn.setBackgroundResource(R.drawable.selector_btn1);
                lightMsg.setLightSwitch(true);
            }
        }
    }

    /**
     * Used after brightness, mode or swatch changes. The UI and flag switch to "on" before powerUp
     * is called, without checking its result.
     */
    private void openPowerBtn() {
        if (!lightMsg.getLightSwitch()) {
            powerText.setText("关机");
            powerBtn.setBackgroundResource(R.drawable.selector_btn1);
            lightMsg.setLightSwitch(true);
            lightBleService.powerUp();
        }
    }


    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so a 13 dp square is set
     * first. The drawable goes on the left.
     */
    private void setBounds(int resId, RadioButton button) {
        Drawable drawable = getResources().getDrawable(resId);
        int size = DensityUtil.dp2px(this, 13);
        drawable.setBounds(0, 0, size, size);
        button.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Adopts the device report as the new lightMsg and repaints the whole screen from it. The
     * slider shows the upper brightness.
     */
    @Override
    public void handleMsg(LightMsgDTO lightMsg) {
        this.lightMsg = lightMsg;
        Integer up = lightMsg.getUpBrightness();
        Integer down = lightMsg.getDownBrightness();
        rangeSeekBar.setProgress(up);

        LightModeEnum lightModeEnum = LightModeEnum.find(lightMsg.getUpMode());
        int childCount = modeSelectLayout.getChildCount();
        // Rebuilds modeBtnMap from every Button's label on each report. put overwrites, so
        // repeated reports do not add entries.
        for (int i = 0; i < childCount; i++) {
            View view = modeSelectLayout.getChildAt(i);
            if (view instanceof Button) {
                Button btn = (Button) view;
                if (ObjectUtil.isNotEmpty(btn.getBackground())) {
                    modeSelected = btn;
                }
                String desc = (String) btn.getText();
                modeBtnMap.put(desc, btn);
            }
        }
        // The button whose label matches the reported upper mode becomes the highlighted, selected
        // one. An unknown mode leaves the highlight as it was.
        if (lightModeEnum != null) {
            Button btn = modeBtnMap.get(lightModeEnum.getDesc());
            updateModeBtn(btn);
            modeSelected = btn;
        }

        lightMsg.setUpMode(lightMsg.getUpMode());
        lightMsg.setDownMode(lightMsg.getDownMode());
        if (lightMsg.getLightSwitch()) {
            powerText.setText("关机");
            powerBtn.setBackgroundResource(R.drawable.selector_btn1);
        } else {
            powerText.setText("启动");
            powerBtn.setBackgroundResource(R.drawable.selector_btn);
        }

        // Colour.parseColor throws on a string it cannot parse, so up and down colours must be in
        // a form it accepts, such as #RRGGBB. They are then rewritten in int2StrColor's format.
        int upIntColor = Color.parseColor(lightMsg.getUpColor());
        int downIntColor = Color.parseColor(lightMsg.getDownColor());

        lightMsg.setUpColor(LightUtil.int2StrColor(upIntColor));
        lightMsg.setDownColor(LightUtil.int2StrColor(downIntColor));

        imageUp.setBackgroundTintList(ColorStateList.valueOf(upIntColor));
        imageDown.setBackgroundTintList(ColorStateList.valueOf(downIntColor));

        float upAlpha = LightUtil.getbrightness(up);
        float downAlpha = LightUtil.getbrightness(down);

        imageUp.setAlpha(upAlpha);
        imageDown.setAlpha(downAlpha);
        Log.e(TAG, "handleMsg: 收到信息回调成功，msg=" + lightMsg);
        // Reports this device's BLE address under the LIGHT record code each time a message
        // arrives.
        gpsLocationService.setBoutiqueDevMsgAOData(lightBleService.getAddress(), null,
                null, null, null, 0, DevRequestRecordEnum.LIGHT.getCode());

        // Mic sensitivity is shown only when reported and above zero. A null or 0 keeps the
        // current label and bar.
        if (lightMsg.getMicSen() != null && lightMsg.getMicSen() > 0) {
            micSensitivity.setText("声音灵敏度:" + lightMsg.getMicSen());
            RangeSeekBar seekBar = micSensitivity.getAccessoryContainerView().findViewById(R.id.seek_bar);
            seekBar.setProgress(lightMsg.getMicSen());
        }
    }

    /**
     * The button identical to btn gets the mode_type_btn background at 14sp. Every other mapped
     * button loses its background and drops to 12sp. A null btn clears them all.
     */
    private void updateModeBtn(Button btn) {
        for (Button value : modeBtnMap.values()) {
            Drawable background = btn == value ? getDrawable(R.mipmap.mode_type_btn) : null;
            int textSize = btn == value ? 14 : 12;
            if (background != null) {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            } else {
                value.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            value.setBackground(background);
        }
    }

    @Override
    public void openDialog() {
        // Shows only when the dialog exists, the activity is not finishing and it is not already
        // visible.
        if (null != loadDialog && !isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    @Override
    public void closeDialog() {
        if (null != loadDialog) {
            // Hides the loading dialog and always shows the "connected" toast.
            loadDialog.cancel();
        }
        showShortToast("连接成功");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches from the service while the screen is in the background. onRestart attaches it
        // again.
        lightBleService.unregisterObserver();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop dropped the observer and the callback, so a return to this screen takes them back.
        lightBleService.setLightCallBack(this);
        EasyBLE.getInstance().registerObserver(lightBleService);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lightBleService.unregisterObserver();
        // Disconnects every EasyBLE connection, not only this device's.
        EasyBLE.getInstance().disconnectAllConnections();
    }

    /**
     * Applies a swatch colour to the area chosen in the radio group. It sends the colour, updates
     * lightMsg's colours and the two previews, then powers on. It is gated on colour-changeable
     * modes like colorListener.
     */
    private void setPreviewLightColor(int colorBefore) {
        if (!Objects.requireNonNull(LightModeEnum.find(lightMsg.getUpMode())).isColorChangeAble()){
            return;
        }

        String strColor = LightUtil.int2StrColor(colorBefore);
        lightBleService.setColor(strColor, lightAreaEnum);
        int upIntColor = Color.parseColor(lightMsg.getUpColor());
        int downIntColor = Color.parseColor(lightMsg.getDownColor());

        // UP replaces only the upper colour, UNIFIED replaces both, and any other area replaces
        // only the lower one. Untouched sides keep lightMsg's current colour.
        if (lightAreaEnum == LightAreaEnum.UP) {
            upIntColor = Color.parseColor(strColor);
        } else if (lightAreaEnum == LightAreaEnum.UNIFIED) {
            upIntColor = Color.parseColor(strColor);
            downIntColor = Color.parseColor(strColor);
        } else {
            downIntColor = Color.parseColor(strColor);
        }
        lightMsg.setUpColor(LightUtil.int2StrColor(upIntColor));
        lightMsg.setDownColor(LightUtil.int2StrColor(downIntColor));
        imageUp.setBackgroundTintList(ColorStateList.valueOf(upIntColor));
        imageDown.setBackgroundTintList(ColorStateList.valueOf(downIntColor));
        openPowerBtn();
    }

    /**
     * Returns null for a label that matches no area.
     */
    private LightAreaEnum getLightAreaEnumByBtn(Button btn) {
        String desc = (String) btn.getText();
        return LightAreaEnum.find(desc);
    }

    /**
     * Confirm removes the swatch view, reads its colour from the background, deletes it from the
     * service store and frees it in selectedColorSet. Cancel only closes.
     */
    private void setDialog(String title, View v) {
        CommonDialog deleteDialog = new CommonDialog(this);
        deleteDialog.setSingle(false).setTitle(title)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Log.i("LightActivity", "onPositiveClick: the view is " + v);
                        colorSaveLayout.removeView(v);
                        deleteDialog.dismiss();
                        RelativeLayout viewToBeDeleted = (RelativeLayout) v;
                        TextView child = (TextView) viewToBeDeleted.getChildAt(0);
                        GradientDrawable background = (GradientDrawable) child.getBackground();
                        int itemColor = background.getColor().getDefaultColor();
                        lightBleService.deleteByColor(itemColor);
                        selectedColorSet.remove(itemColor);
                    }

                    @Override
                    public void onNegtiveClick() {
                        deleteDialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds a square of size dp with 4 dp rounded corners and the colour in a GradientDrawable
     * background, which later code reads the colour back from. For example, 36 dp at density 3
     * gives 108 px.
     */
    private TextView getColorSquareTextView(int color, float size) {
        TextView squareText = new TextView(this);
        int squareSizeDp = DensityUtil.dp2px(this, size);
        ViewGroup.LayoutParams squareLayoutParams = new ViewGroup.LayoutParams(squareSizeDp, squareSizeDp);
        squareText.setLayoutParams(squareLayoutParams);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setSize(squareSizeDp, squareSizeDp);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(this, 4));
        squareText.setBackground(gradientDrawable);

        return squareText;
    }

    /**
     * Opens the settings popup full width at the bottom, dimming the background. Its buttons are
     * wired before the popup is created.
     */
    private void showPop() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.light_pop_z, null);
        handleLogic(rootView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(rootView)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        mCustomPopWindow.showAtLocation(topbar, Gravity.BOTTOM, 0, 0);

    }

    private void handleLogic(View contentView) {
        //处理popWindow 显示内容
        View.OnClickListener listener = v -> {
            if (mCustomPopWindow != null) {
                mCustomPopWindow.dissmiss();
            }
            switch (v.getId()) {
                case R.id.light_pop_conn:
                    lightBleService.reconnectLight();
                    break;
                case R.id.light_pop_spec:
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 7);
                    startActivity(ManualActivity.class, bundle);
                    break;
                case R.id.light_pop_update:
                    setNameDialog();

                    break;
                default:
            }
        };
        contentView.findViewById(R.id.light_pop_conn).setOnClickListener(listener);
        contentView.findViewById(R.id.light_pop_spec).setOnClickListener(listener);
        contentView.findViewById(R.id.light_pop_update).setOnClickListener(listener);
    }

    /**
     * Looks up the stored record for this device and does nothing if none is found. The dialog is
     * prefilled with E_name, falling back to name when E_name is empty.
     */
    private void setNameDialog() {
        BountUtils bountUtils = new BountUtils(LightActivity.this);
        List<BoutBean> list = bountUtils.queryBout(boutBean);
        if (list.size() > 0) {
            BoutBean bean = list.get(0);
            String message = bean.getE_name();
            if (TextUtils.isEmpty(message)) {
                message = bean.getName();
            }
            NameDialog nameDialog = new NameDialog(LightActivity.this);
            nameDialog.setSingle(false).setMessage(message).setOnClickBottomListener(new NameDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick(String name) {
                    // A non-empty name is saved, and a MessageEvent of type 998 is posted on the
                    // default EventBus. An empty name shows a toast and keeps the dialog open.
                    if (!TextUtils.isEmpty(name)) {
                        bean.setE_name(name);
                        bountUtils.updateBount(bean);
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setType(998);
                        EventBus.getDefault().post(messageEvent);
                        nameDialog.dismiss();
                    } else {
                        ToastUitl.showShort("请填写修改名称");
                    }
                }

                @Override
                public void onNegtiveClick() {
                    nameDialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * One margin value is used for the padding on all four sides and for the horizontal gap:
     * (screen width − 282 dp in px) / 8, with integer division. For example, 1080 px wide at
     * density 3 gives (1080 − 846) / 8 = 29 px.
     */
    public void iniColorSaveLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int pxMargin = (dm.widthPixels - DensityUtil.dp2px(this, 282)) / 8;
        colorSaveLayout.setPadding(pxMargin, pxMargin, pxMargin, pxMargin);
        colorSaveLayout.setChildHorizontalSpacing(pxMargin);
    }

    /**
     * Runs the interface's default handling, then offers to retry or leave.
     */
    @Override
    public void disConn() {
        LightCallBack.super.disConn();
        setTimeoutDialog(getResources()
                .getString(R.string.dialog_connect_fail), LightActivity.this);
    }

    /**
     * Takes down any loading dialog. Confirm retries with bleInit on the same device record, and
     * cancel finishes the given activity.
     */
    public void setTimeoutDialog(String title, LightActivity context) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
        CommonDialog timeOutDialog = new CommonDialog(LightActivity.this);
        timeOutDialog.setSingle(false).setTitle(title)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        lightBleService.bleInit(boutBean);
                        timeOutDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        context.finish();
                        timeOutDialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void setLedNum(int ledNum) {
        // Updates only the LED-count label. The seek bar keeps its position.
        QMUICommonListItemView item = findViewById(R.id.light_flow_water_led_num);
        item.setText("灯珠数量:" + ledNum);
    }

    @Override
    public void setWelcomeSwitchStatus(boolean isOn) {
        CustomSwitch customSwitch = welcomeLedSwitch.getAccessoryContainerView().findViewById(R.id.welcome_switch);
        // The listener is removed while the state is set, so a device-reported state is not sent
        // back to the device as a command.
        customSwitch.setOnCheckedChangeListener(null);
        customSwitch.setChecked(isOn);
        customSwitch.setOnCheckedChangeListener(lightBleService::setWelcomeSwitch);
    }

    @Override
    public void setFlowMode(String desc) {
        QMUICommonListItemView spinner = findViewById(R.id.light_flow_water_spinner);
        spinner.setDetailText(desc);
    }

    /**
     * true checks rb1 and false checks rb2. The direction and speed listeners are detached while
     * the controls are set, then reattached, so the update is not echoed to the device.
     */
    @Override
    public void setDirectionSpeed(boolean direction, int speed) {
        QMUICommonListItemView lightFlowWaterDirection = findViewById(R.id.light_flow_water_direction);
        RadioGroup group = lightFlowWaterDirection.getAccessoryContainerView().findViewById(R.id.water_direction_select);
        group.setOnCheckedChangeListener(null);
        group.check(lightFlowWaterDirection.getAccessoryContainerView().findViewById(direction ? R.id.rb1 : R.id.rb2).getId());
        group.setOnCheckedChangeListener(getFlowDirectionWaterListener(lightFlowWaterDirection));
        QMUICommonListItemView lightFlowWaterSpeed = findViewById(R.id.light_flow_water_speed);
        lightFlowWaterSpeed.setText("速度:" + speed);
        RangeSeekBar seekBar = lightFlowWaterSpeed.getAccessoryContainerView().findViewById(R.id.water_speed_seek_bar);
        seekBar.setOnRangeChangedListener(null);
        seekBar.setProgress(speed);
        seekBar.setOnRangeChangedListener(getFlowSpeedListener(lightFlowWaterSpeed));
    }
}
