package com.garlerel.setting;

import com.garlerel.baseprojectframelibrary.activity.BaseProjectAct;

/**
 * Base of the setting screens (settings, about, feedback, help). It sits on BaseProjectAct rather
 * than BaseActYx: each screen shows the account-exception dialog itself from its onEvent (bus
 * events arrive on the main thread, see BaseAct) and leaves the app's part (lifecycle hooks,
 * logout) to the service named in its SettingInterfaceParams.
 */
public abstract class BaseSettingAct extends BaseProjectAct {
}
