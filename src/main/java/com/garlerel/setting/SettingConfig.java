package com.garlerel.setting;

/**
 * Keys shared by the setting screens and whoever opens them.
 */
public class SettingConfig {

    /**
     * Intent extra holding the SettingInterfaceParams (the service class names) of a setting screen.
     */
    public static final String SETTING_ACT_PARAMS = "setting_act_params";
}
