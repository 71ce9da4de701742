/*
 * Looks up thirteen views of LightActivity by id and stores each one directly in a field of the
 * activity. Unlike the other bindings here it attaches no click listeners, so unbind only nulls
 * the fields and keeps no views of its own.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.skydoves.colorpickerview.ColorPickerView;

public class LightActivity_ViewBinding implements Unbinder {
    private LightActivity target;

    /**
     * Binds against the activity's decor view, so the content view must already be set or every
     * required lookup throws.
     */
    public LightActivity_ViewBinding(LightActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * No listener captures target here, so it need not be final. Each lookup throws
     * IllegalStateException if the id is absent or the view has another class; for example,
     * light_power_btn must be a QMUILinearLayout, and welcome_led_switch and mic_sensitivity must
     * both be QMUICommonListItemView.
     */
    public LightActivity_ViewBinding(LightActivity target, View source) {
        this.target = target;

        // Several ids differ from their field names (light_colorPicker goes to colorPickerView,
        // light_brightness to rangeSeekBar), so layout edits must keep these exact ids.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.light_colorPicker, "field 'colorPickerView'", ColorPickerView.class);
        target.colorSaveLayout = Utils.findRequiredViewAsType(source, R.id.light_color_save, "field 'colorSaveLayout'", QMUIFloatLayout.class);
        target.powerBtn = Utils.findRequiredViewAsType(source, R.id.light_power_btn, "field 'powerBtn'", QMUILinearLayout.class);
        target.powerText = Utils.findRequiredViewAsType(source, R.id.light_power_text, "field 'powerText'", TextView.class);
        target.modeSelectLayout = Utils.findRequiredViewAsType(source, R.id.mode_select, "field 'modeSelectLayout'", QMUIFloatLayout.class);
        target.areaRadioGroup = Utils.findRequiredViewAsType(source, R.id.area_radio_group, "field 'areaRadioGroup'", RadioGroup.class);
        target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.light_brightness, "field 'rangeSeekBar'", RangeSeekBar.class);
        target.imageUp = Utils.findRequiredViewAsType(source, R.id.light_preview_up, "field 'imageUp'", AppCompatImageView.class);
        target.imageDown = Utils.findRequiredViewAsType(source, R.id.light_preview_down, "field 'imageDown'", AppCompatImageView.class);
        target.flowWaterModeListView = Utils.findRequiredViewAsType(source, R.id.flow_water_mode, "field 'flowWaterModeListView'", QMUIGroupListView.class);
        target.welcomeLedSwitch = Utils.findRequiredViewAsType(source, R.id.welcome_led_switch, "field 'welcomeLedSwitch'", QMUICommonListItemView.class);
        target.micSensitivity = Utils.findRequiredViewAsType(source, R.id.mic_sensitivity, "field 'micSensitivity'", QMUICommonListItemView.class);
    }

    @Override
    public void unbind() {
        LightActivity target = this.target;
        // this.target is cleared before the fields, so a repeat call is caught here even though
        // the fields are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
        target.colorPickerView = null;
        target.colorSaveLayout = null;
        target.powerBtn = null;
        target.powerText = null;
        target.modeSelectLayout = null;
        target.areaRadioGroup = null;
        target.rangeSeekBar = null;
        target.imageUp = null;
        target.imageDown = null;
        target.flowWaterModeListView = null;
        target.welcomeLedSwitch = null;
        target.micSensitivity = null;
    }
}
