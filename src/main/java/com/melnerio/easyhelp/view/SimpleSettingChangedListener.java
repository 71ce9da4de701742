/*
 * Gives empty bodies for the seven SettingCenter.OnSettingChangedListener callbacks it implements.
 * A subclass can then override only the setting changes it cares about.
 */
package com.melnerio.easyhelp.view;

import com.melnerio.easyhelp.socket.center.SettingCenter;

public class SimpleSettingChangedListener implements SettingCenter.OnSettingChangedListener {

    @Override
    public void onVersionChanged(String firmwareCode, String firmwareDate, String appCode, String appDate) {

    }

    @Override
    public void onWiFiChanged(String ssid, String pwd) {

    }

    @Override
    public void onSDChanged(int status) {

    }

    @Override
    public void onGSensorChanged(int gSensor) {

    }

    @Override
    public void onDurationChanged(int duration) {

    }

    @Override
    public void onAudioChanged(int value) {

    }

    @Override
    public void onResolutionChanged(int value) {

    }
}
