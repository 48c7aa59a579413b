/*
 * Builds a plain dialog from the title, message and type given to the constructor, and fills its
 * views in onCreate. Both buttons share one click handler that dismisses the dialog first and only
 * then runs the callback for 确定. A callback that opens another screen or dialog therefore starts
 * with this one already closed.
 */
package com.evbedex.cooke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evbedex.cooke.R;

/**
 * A title, a message and 确定 (type ORDER), or 确定 and 取消 (type HOME). 确定 closes the dialog
 * and calls onRequest.back(); 取消 only closes it.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    public static final int ORDER = 0;
    public static final int HOME = 1;

    private String title;
    private String message;
    private int type;
    private onRequest request;

    public MessageDialog(Context context, String title, String message, int type, onRequest request) {
        super(context);
        this.title = title;
        this.message = message;
        this.type = type;
        this.request = request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.message_title_tv)).setText(title);
        ((TextView) findViewById(R.id.message_content_tv)).setText(message);
        Button ok = (Button) findViewById(R.id.message_ok_bt);
        Button cancel = (Button) findViewById(R.id.message_cancel_bt);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Any type other than HOME, not only ORDER, hides 取消.
        cancel.setVisibility(type == HOME ? View.VISIBLE : View.GONE);
        // A touch outside does not close the dialog; the back key still can.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // With a null request, 确定 only closes the dialog.
        if (v.getId() == R.id.message_ok_bt && request != null) {
            request.back();
        }
    }

    public interface onRequest {
        void back();
    }
}
