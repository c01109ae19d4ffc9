/*
 * Base for fragments that inflate a layout chosen by the subclass and receive MyEventBusUtil
 * events. onCreateView inflates layoutResId, lets initView set up the views, then registers for
 * events. onDestroy unregisters, and onEvent is the main-thread hook that subclasses override.
 */
package com.garlerel.mvp.home.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false leaves attaching the view to the fragment machinery; the container only
        // supplies layout parameters.
        val view = inflater.inflate(layoutResId, container, false)
        initView(view)
        MyEventBusUtil.register(this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        MyEventBusUtil.unRegister(this)
    }

    open fun initView(rootView: View) {

    }

    abstract val layoutResId: Int

    //接收到分发到事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(myEvent: MyEventBusUtil.MyEvent?) {

    }
}
