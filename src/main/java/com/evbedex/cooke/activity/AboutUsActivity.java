/*
 * Shows the about screen. setupViews looks up the title bar, version and contact views, wires the
 * back arrow to finish, and makes the website row open a web page through ACTION_VIEW. initialized
 * then fills in the title, the app version from Utils, and the website and WeChat lines from
 * Constant. initialized uses views that setupViews looks up, so it has to run after setupViews.
 */
package com.evbedex.cooke.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.utils.Constant;
import com.evbedex.cooke.utils.Utils;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private TextView versionTv;
    private TextView officialWebsiteTv;//官网地址
    private TextView officialWeixinTv;//官方微信
    private SpannableString msp = null;
    private SpannableString ss = null;
    private ImageView tv_left;
    private TextView tv_center;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void setupViews() {
        versionTv = (TextView) this.findViewById(R.id.versionTv);
        officialWebsiteTv = (TextView) this.findViewById(R.id.officialWebsiteTv);
        officialWeixinTv = (TextView) this.findViewById(R.id.officialWeixinTv);
        tv_left = (ImageView) findViewById(R.id.tv_left);

        tv_center = (TextView) findViewById(R.id.tv_center);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        officialWebsiteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The page that opens is this literal, which is separate from the
                // Constant.OFFICIALADRESS text shown in initialized, so changing one leaves the
                // other as it was.
                Uri content_url = Uri.parse("http://www.kitchen-service.example");
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initialized() {
        tv_center.setText("关于我们");
        versionTv.setText(Utils.getClientVersionName(self));
        // The labels are prefixed here in code; the constants supply only the values that follow
        // them.
        String officialAdress = "官网地址 ：" + Constant.OFFICIALADRESS;
        officialWebsiteTv.setText(officialAdress);
        String officialWeixin = "官方微信 ：" + Constant.OFFICIALWEIXIN;
        officialWeixinTv.setText(officialWeixin);
    }
}
