/*
 * Collects free-text feedback and submits it for the stored user. A TextWatcher restyles the
 * submit button as the text changes: it uses the inactive drawable when the field is empty or
 * holds only spaces, and the active one otherwise. The watcher changes only the drawable, not
 * whether clicks arrive, so sendFeedBack checks the same two conditions again before sending. A
 * reply with recode 0 closes the screen and shows a confirmation toast.
 */
package com.evbedex.cooke.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.ServiceResult;
import com.evbedex.cooke.net.Api;
import com.evbedex.cooke.net.NetUtils;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.FloatTextToast;

import java.io.IOException;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private ImageView titleLeft;

    private TextView feedBackMsgTv;
    private EditText feedEditText;
    private Button feedBackButton;
    private String personId;
    private LinearLayout feedBackMsgLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setupViews() {
        titleTv = (TextView) findViewById(R.id.tv_center);
        titleLeft = (ImageView) findViewById(R.id.tv_left);
        feedEditText = (EditText) findViewById(R.id.feedbackEd);
        feedBackButton = (Button) findViewById(R.id.feedBackSubmit);
        feedBackMsgTv = (TextView) findViewById(R.id.feedBackMsgTv);
        feedBackMsgLayout = (LinearLayout) findViewById(R.id.feedBackMsgLayout);
        feedEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (feedEditText.getText().length() == 0) {
                    feedBackButton.setBackgroundDrawable(self.getResources().getDrawable(R.drawable.shape_feedbackbutton2));
                } else if (feedEditText.getText().toString().replace(" ", "").length() == 0) {
                    feedBackButton.setBackgroundDrawable(self.getResources().getDrawable(R.drawable.shape_feedbackbutton2));
                } else {
                    feedBackButton.setBackgroundDrawable(self.getResources().getDrawable(R.drawable.shape_feedbackbutton));
                }

            }
        });

        titleLeft.setOnClickListener(this);
        feedBackButton.setOnClickListener(this);
    }

    @Override
    protected void initialized() {
        titleTv.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:// 后退
                defaultFinish();
                break;
            case R.id.feedBackSubmit://反馈提交
                sendFeedBack();
                break;
            default:
                break;
        }
    }

    /**
     * 用户意见反馈
     */
    public void sendFeedBack() {
        // Read from Config at submit time rather than passed in with the intent; with no stored
        // user the login screen opens instead.
        if (Config.getUserInfo() == null) {
            Utils.Login(self);
            return;
        }
        personId = Config.getUserInfo().getId();

        // Empty text and space-only text each get their own hint, shown as a FloatTextToast
        // anchored on the field, and nothing is sent.
        if (feedEditText.getText().length() == 0) {
            FloatTextToast.makeText(this, feedEditText, "意见不能为空", Toast.LENGTH_SHORT).show();
        } else if (feedEditText.getText().toString().replace(" ", "").length() == 0) {
            FloatTextToast.makeText(this, feedEditText, "不能全为空", Toast.LENGTH_SHORT).show();
        } else {
            // The text goes out as typed with its surrounding spaces kept; only the blank check
            // ignores them.
            Api.sendFeedback(self, personId, feedEditText.getText().toString(), new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) throws IOException, ClassNotFoundException {
                    // A nonzero recode closes nothing and shows nothing, leaving the text in
                    // place.
                    if (rspData.getRecode() == 0) {
                        self.finish();
                        // The toast uses the application context because it is shown after finish
                        // has already been called on this activity.
                        Toast.makeText(getApplicationContext(), "意见反馈成功", Toast.LENGTH_LONG).show();
                    }
                }

                // On a network failure the text stays so the user can submit again.
                @Override
                public void failed(String msg) {
                    showShortToast(msg);
                }
            }, ServiceResult.class);
        }
    }
}
