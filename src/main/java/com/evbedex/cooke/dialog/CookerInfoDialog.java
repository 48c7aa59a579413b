/*
 * Shows a centered dialog with a cooker's name, avatar, description and a served-households count;
 * it closes from its close icon or from a touch outside. The constructor only stores the values,
 * and onCreate inflates the layout and fills the views, so all values must be supplied before the
 * dialog is shown.
 */
package com.evbedex.cooke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evbedex.cooke.R;
import com.evbedex.cooke.utils.Utils;
import com.evbedex.cooke.view.RoundImageView;

public class CookerInfoDialog extends Dialog {
    private ImageView closeImageView;
    private TextView cookerNameTv;
    private TextView cookerInfoTv;
    private RoundImageView cookerRoundImageView;
    private TextView tableCountTx;

    private SpannableString msp = null;

    private Context context;
    private String desc;
    private String name;
    private String headUrl;
    private String tableCount;

    public CookerInfoDialog(Context context,String name,String desc,String tableCount, String headUrl){
        super(context);
        this.context=context;
        this.name = name;
        this.desc = desc;
        this.headUrl=headUrl;
        this.tableCount=tableCount;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cookerinfo);
        closeImageView = (ImageView) findViewById(R.id.closeImageView);
        cookerNameTv = (TextView) findViewById(R.id.cookerNameTv);
        cookerRoundImageView = (RoundImageView) findViewById(R.id.cookerRoundImage);
        cookerInfoTv = (TextView) findViewById(R.id.cookerInfoText);
        tableCountTx = (TextView) findViewById(R.id.tableCountTx);
        cookerNameTv.setText(name);
        // desc must not be null, because ToDBC calls toCharArray on it; seven spaces are prepended
        // after the conversion.
        cookerInfoTv.setText("       "+ToDBC(desc));
        // Same text shape as the list rows: 已服务, a newline, the count and 家. The range from index
        // 3 to length-1 is handed to Utils.setDifTvColoc.
        String tableCountStr = "已服务"+"\n"+tableCount+"家";
        msp = Utils.setDifTvColoc(context,tableCountStr,3,tableCountStr.length()-1);
        tableCountTx.setText(msp);
        ImageLoader.getInstance().displayImage(headUrl,cookerRoundImageView);

        // 设置窗口位置
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);


        this.setCanceledOnTouchOutside(true);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dismiss();
            }
        });

    }

    /**
     * Rewrites characters by their code value. 12288 becomes 32 (a space), and any value strictly
     * between 65280 and 65375 is shifted down by 65248, so 65281 becomes 33 ('!'). Every other
     * character is kept, and the result has the same length as the input.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
