/*
 * Shows a hint dialog with a checkbox and two buttons, and reports confirmation to an OnItemClick
 * listener. The OK button calls the listener only while the checkbox is ticked, and it closes the
 * dialog either way. Cancel and the back key just close the dialog. The OK label follows the
 * checkbox state.
 */
package com.garlerel.mvp.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.TextView
import com.garlerel.R

class BindChildHintDialog(context: Context, listener: OnItemClick) : Dialog(context, R.style.no_title_dialog) {

    interface OnItemClick {
        fun onClickOk()
    }

    /**
     * Set from the constructor and replaceable later through setItemClick.
     */
    private var onItemClick: OnItemClick?;


    init {
        this.onItemClick = listener;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_child_hint)
        findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            val box = findViewById<CheckBox>(R.id.check_box)
            // With the box unticked, OK behaves like cancel: the dialog closes without any
            // callback.
            if (box.isChecked) {
                if (onItemClick != null) {
                    onItemClick!!.onClickOk()
                }
            }
            this.dismiss()

        }

        findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            this.dismiss()
        }
        // Only toggling changes the label, so before the first toggle the button shows whatever
        // text the layout gives it.
        findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->

            val view = findViewById<TextView>(R.id.btn_ok)
            if (isChecked) {
                view.text = "确定加入"
            } else {
                view.text = "重新输入"
            }

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                this.cancel()
            }
        }
        return false
    }


    override fun cancel() {
        super.cancel()
    }

    public fun setItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }
}
