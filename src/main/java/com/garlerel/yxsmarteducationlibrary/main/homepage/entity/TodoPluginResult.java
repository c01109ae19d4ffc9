package com.garlerel.yxsmarteducationlibrary.main.homepage.entity;

import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.TodoCenterItemCoutResult;

/**
 * A to-do center badge entry (inquireTodoCenterAppStatusAccount) as the legacy home reads it; the
 * same reply body the plugin home reads as TodoCenterItemCoutResult.
 */
public class TodoPluginResult extends TodoCenterItemCoutResult {
}
