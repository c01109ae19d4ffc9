/*
 * Registers a native service named "permissionManager" that stores the Config passed to init and
 * pools ResultDataDto items through DataPool. Its finish and event callbacks do nothing.
 */
package com.garlerel.h5frame.permission

import com.garlerel.h5frame.ActivityResultHandler
import com.garlerel.h5frame.jscontext.Config
import com.garlerel.h5frame.organization.ResultDataDto
import com.garlerel.h5frame.service.NativeService
import com.garlerel.h5frame.util.DataPool

class PermissionManager : DataPool<ResultDataDto>(), NativeService {

    private var mConfig: Config? = null

    override fun init(config: Config) {
        mConfig = config
    }

    override fun getName(): String {
        return "permissionManager"
    }

    override fun onFinish(config: Config?) {

    }

    override fun onEvent(event: String, data: String) {

    }

    /**
     * Returns null rather than an empty list, so this service supplies no activity-result
     * handlers.
     */
    override fun getActivityResultHandler(): List<ActivityResultHandler>? {
        return null
    }

}
