/*
 * Shows a privacy-policy consent dialog that outside taps and the back key cannot close.
 * onCreateView inflates and wires the layout, and onStart then centres the window, clears its
 * background and sizes it to 89% of screen width. One range of the consent text is bold, coloured
 * and clickable, and tapping it forwards to OnItemClick. Confirm stores consent and closes the
 * dialog, while cancel stores refusal and leaves closing to the callback. setItemClick must be
 * called first or taps on the link and cancel do nothing beyond storing the flag.
 */
package com.garlerel.mvp.view

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.garlerel.R
import com.garlerel.application.SharePreferencesManagers

import java.util.Objects

class PrivacyPolicyFragment : DialogFragment() {
    var confirm: TextView? = null
    var cancel: TextView? = null
    private var onItemClick: OnItemClick? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val window = dialog.window
        //获取 dialog 的布局参数
        val layoutParams = window!!.attributes
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //获取手机屏幕宽高
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)

        //设置dialog大小
        val width = displayMetrics.widthPixels * 0.89
        // On a 1080-pixel-wide screen the width is 1080 * 0.89 = 961.2, truncated to 961 pixels,
        // and the height follows the content.
        window.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.dialog_privacy, container)
        initView(inflate)
        return inflate
    }

    fun setItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    private fun initView(v: View) {
        //取消点击外面消失
        Objects.requireNonNull(dialog)!!.setCanceledOnTouchOutside(false)

        // 协议文字
        val contentview = v.findViewById<TextView>(R.id.contentview)
        val span = SpannableString(getString(R.string.yszc))
        // Styles characters 49 to 54 of the string resource (end index 55 is exclusive). The range
        // must stay within that string's length or setSpan throws.
        span.setSpan(StyleSpan(Typeface.BOLD), 49, 55, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置字体颜色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            span.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.blue_5480db)),
                49,
                55,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            span.setSpan(
                ForegroundColorSpan(requireContext().getColor(R.color.blue_5480db)),
                49,
                55,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        contentview.movementMethod = LinkMovementMethod.getInstance()
        span.setSpan(TextClick(), 49, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentview.text = span
        confirm = v.findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok)
        confirm!!.setOnClickListener {
            dismiss()
            SharePreferencesManagers.setPrivacyFlag(true)
        }
        cancel = v.findViewById(com.garlerel.xiangcheng.student.R.id.btn_cancel)
        // Unlike confirm, cancel does not dismiss the dialog; it only stores the flag and calls
        // the callback.
        cancel!!.setOnClickListener {
            SharePreferencesManagers.setPrivacyFlag(false)
            onItemClick?.onCancelClick()
        }
        // Returning true for KEYCODE_BACK consumes it, so back never closes the dialog, while
        // other keys pass through.
        dialog!!.setOnKeyListener(DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? -> keyCode == KeyEvent.KEYCODE_BACK })
    }

    private inner class TextClick : ClickableSpan() {
        override fun onClick(widget: View) {
            //业务逻辑处理
            onItemClick?.onTextClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Drops the underline a ClickableSpan normally draws, leaving only the colour span.
            ds.isUnderlineText = false
        }
    }

    interface OnItemClick {
        fun onTextClick()

        /**
         * 取消按钮点击事件
         */
        fun onCancelClick()
    }
}
