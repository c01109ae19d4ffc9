package com.garlerel.baseprojectframelibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlerel.baseprojectframelibrary.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the user the login is no longer valid (the session expired or the account was used
 * elsewhere); its only button hands over to OnItemClick.ok (log out and go to login). It cannot be
 * dismissed otherwise. One dialog per screen: getInstance returns the same one for the same
 * context while that screen lives and the dialog is still referenced or showing.
 */
public class DialogAccountException extends Dialog {

    private static final Map<Context, WeakReference<DialogAccountException>> DIALOGS = new WeakHashMap<>();

    private OnItemClick itemClick;

    private DialogAccountException(Context context) {
        super(context, R.style.no_title_dialog);
    }

    public static DialogAccountException getInstance(Context context) {
        WeakReference<DialogAccountException> ref = DIALOGS.get(context);
        DialogAccountException dialog = ref == null ? null : ref.get();
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            dialog = new DialogAccountException(context);
            DIALOGS.put(context, new WeakReference<>(dialog));
        }
        return dialog;
    }

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account_exception);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView okBtn = findViewById(R.id.account_exception_ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (itemClick != null) {
                    itemClick.ok();
                }
            }
        });
    }

    public interface OnItemClick {
        void ok();
    }
}
