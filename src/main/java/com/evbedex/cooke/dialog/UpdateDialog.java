/*
 * Fills the version and description from the Update given to the constructor and routes both
 * buttons to one handler, which closes the dialog first. 立即更新 with a non-empty url then sends an
 * ACTION_VIEW intent through the stored context.
 */
package com.evbedex.cooke.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.Update;

/**
 * Offers a newer version: 立即更新 opens its download address in the browser, 以后再说 closes.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept to start the browser intent; it may be an Activity or any other Context.
     */
    private Context context;
    private Update update;

    public UpdateDialog(Context context, Update update) {
        super(context);
        this.context = context;
        this.update = update;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_version_tv)).setText("发现新版本：" + update.getVersion());
        ((TextView) findViewById(R.id.update_desc_tv)).setText(update.getDesc());
        findViewById(R.id.update_now_bt).setOnClickListener(this);
        findViewById(R.id.update_later_bt).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // An empty or null url makes 立即更新 act like 以后再说.
        if (v.getId() == R.id.update_now_bt && !TextUtils.isEmpty(update.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.getUrl()));
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
