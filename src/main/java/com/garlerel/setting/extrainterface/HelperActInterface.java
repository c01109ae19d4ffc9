package com.garlerel.setting.extrainterface;

/**
 * The app side of HelperActivity.
 */
public interface HelperActInterface extends BaseActInterface {

    /**
     * Address of the help page.
     */
    String getUrl();
}
