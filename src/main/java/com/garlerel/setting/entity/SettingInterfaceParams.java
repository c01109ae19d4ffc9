package com.garlerel.setting.entity;

import java.io.Serializable;

/**
 * Class names of the services behind the setting screens. Each class needs a public no-argument
 * constructor, because the screens create it by reflection.
 */
public class SettingInterfaceParams implements Serializable {

    /** implements AboutActInterface */
    public String aboutActInterface;
    /** implements FeedBackInterface */
    public String feedBackActInterface;
    /** implements SettingActInterface */
    public String settingActInterface;
    /** implements HelperActInterface */
    public String helperActInterface;
}
