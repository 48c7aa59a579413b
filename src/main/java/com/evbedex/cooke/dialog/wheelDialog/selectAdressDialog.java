/*
 * Shows a bottom wheel picker over a list of districts and reports the choice through
 * onPlaceRequest. The constructor's theme serves both as the dialog style and as the window
 * animation. onCreate sizes the window to the full Config.width and 30% of Config.height, fills
 * the wheel and wires three buttons: cancel only dismisses, ok reports the wheel's selected index
 * and district, and clear reports index 0 with a null district. Moving the wheel only logs; the
 * selection is read when ok is pressed.
 */
package com.evbedex.cooke.dialog.wheelDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.DistrectsInfo;
import com.evbedex.cooke.utils.Config;

import java.util.List;

public class selectAdressDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelView wv = null;
    private TextView ok, cancel,clear;
    private int theme;
    List<DistrectsInfo.District> areas;
    private onPlaceRequest placeRequest;

    public selectAdressDialog(Context context, int theme, List<DistrectsInfo.District> areas, selectAdressDialog.onPlaceRequest placeRequest) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
        this.areas = areas;
        this.placeRequest = placeRequest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, since Android rejects window feature requests once
        // the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adressselect_pickerview);
        wv = (WheelView) findViewById(R.id.wheel_view_wv);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The same theme value given to the constructor is reused here as the window animation
        // resource.
        dialogWindow.setWindowAnimations(theme);
        lp.width = Config.width;
        // Example: a Config.height of 1920 gives a window 576 pixels tall; the cast drops any
        // fraction.
        lp.height = (int) (Config.height * 0.3f);
        dialogWindow.setAttributes(lp);
        wv.setSeletion(0);
        wv.setOffset(1);
        wv.setItems(areas);

        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, DistrectsInfo.District item) {
                // Only logs; the choice reaches the caller only when ok reads the wheel.
                Log.v("place", item.getID() + item.getName());
            }

        });


        setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                selectAdressDialog.this.dismiss();
                break;
            case R.id.ok:
                // placeRequest must not be null, since every button except cancel calls it.
                placeRequest.back(wv.getSeletedIndex(), wv.getSeletedItem());
                selectAdressDialog.this.dismiss();
                break;
            case R.id.clear:
                // Callers tell a clear apart from a pick by the null district.
                placeRequest.back(0, null);
                selectAdressDialog.this.dismiss();
                break;
        }
    }

    /**
     * Receives the result of ok or clear; it is not called on cancel.
     */
    public interface onPlaceRequest {
        public void back(int index, DistrectsInfo.District district);
    }
}
