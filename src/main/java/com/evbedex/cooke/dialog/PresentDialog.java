/*
 * Shows a gift popup that closes only through its own buttons. onCreate hides the title, sets the
 * layout, centers the window, blocks closing on an outside touch and calls Config.setFirst(false).
 * The close button only dismisses. The get button dismisses and opens a MessageDialog whose
 * callback opens the coupon screen for a logged-in user, or the login screen otherwise.
 */
package com.evbedex.cooke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.activity.CouponActivity;
import com.evbedex.cooke.activity.LoginActivity;
import com.evbedex.cooke.entity.User;
import com.evbedex.cooke.utils.Config;

public class PresentDialog extends Dialog implements  View.OnClickListener {
    private Context context;
    private ImageView ivclose;
    private TextView ivget;
    private RelativeLayout rl_view;


    public PresentDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this call
        // comes after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_present);
        initialize();
        getWindow().setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);

        // Runs on each onCreate, so the flag is cleared as soon as the popup is built, whichever
        // button is pressed later.
        Config.setFirst(false);



    }

    private void initialize() {
        ivclose = (ImageView) findViewById(R.id.iv_close);
        ivget = (TextView) findViewById(R.id.iv_get);
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        ivclose.setOnClickListener(this);
        ivget.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_get:
                dismiss();
                MessageDialog md = new MessageDialog(context, "恭喜您获得红酒大礼包！", "请在我的礼包中查看", MessageDialog.ORDER, new MessageDialog.onRequest() {
                    @Override
                    public void back() {
                        // A null user from Config means nobody is logged in, so the login screen
                        // opens instead of the coupon list.
                        User user = Config.getUserInfo();
                        if (user != null) {
                            Intent couponIntent = new Intent(context, CouponActivity.class);
                            couponIntent.putExtra("type", CouponActivity.TYPE_NORMAL);
                            context.startActivity(couponIntent);
                        } else {
                            Intent login = new Intent(context, LoginActivity.class);
                            context.startActivity(login);
                        }
                        dismiss();
                    }
                });
                md.show();

                break;
        }
    }


}
