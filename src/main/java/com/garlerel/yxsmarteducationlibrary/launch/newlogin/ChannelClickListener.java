/*
 * Callback pair a channel picker uses to report that it closed and which channel's cloud id was
 * chosen.
 */
package com.garlerel.yxsmarteducationlibrary.launch.newlogin;

public interface ChannelClickListener {
    void onDismiss();
    void onChannelSelected(String cloudId);
}
