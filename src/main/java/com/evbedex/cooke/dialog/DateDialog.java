/*
 * Shows a bottom-anchored dialog with one DatePicker and an OK button. It passes the chosen date
 * to an onDateRequest callback only when that date lies strictly after today. onCreate records
 * today's year, month and day and starts the picker on today. onClick compares the picker's value
 * against those stored fields. The one-argument constructor leaves the callback, context and theme
 * unset.
 */
package com.evbedex.cooke.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.utils.Config;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateDialog extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private DatePicker datePicker;
    private int theme;
    private Calendar calendar;
    private TextView tv_ok;
    private onDateRequest dateRequest;

    private String year;
    private String month;
    private String day;
    /**
     * Today's date as captured in onCreate; tMonth is zero-based like Calendar.MONTH, which
     * matches DatePicker.getMonth.
     */
    private int tYear;
    private int tMonth;
    private int tDay;



    public DateDialog(Context context) {
        super(context);
    }

    public DateDialog(Context context, int theme,onDateRequest dateRequest) {
        super(context, theme);
        mContext = context;
        this.theme = theme;
        this.dateRequest = dateRequest;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_dialog);
        datePicker = (DatePicker)findViewById(R.id.date_picker);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        tYear = calendar.get(Calendar.YEAR);
        tMonth = calendar.get(Calendar.MONTH);
        tDay = calendar.get(Calendar.DATE);
        // 设置DatePicker不可编辑
        datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 不显示日历
        datePicker.setCalendarViewShown(false);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Starts the picker on today with no change listener; its value is read only when OK is
        // pressed.
        datePicker.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
        // 隐藏日期
        hidYearDay(datePicker);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(theme);
        // The window spans Config.width and 40 percent of Config.height, and the theme id is also
        // used as the window animation style.
        lp.width = Config.width;
        lp.height = (int) (Config.height *0.4f);
        dialogWindow.setAttributes(lp);


        this.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_ok:

                // Accepts only a date strictly after today. An earlier year, an earlier month of
                // this year, or a day of this month up to and including today shows 选择时间要大于当前时间
                // (the chosen time must be after now) and keeps the dialog open. A later year
                // passes without checking month or day.
                if (tYear>datePicker.getYear()) {
                    Toast.makeText(mContext,"选择时间要大于当前时间",Toast.LENGTH_SHORT).show();
                }else
                {

                    if (tYear==datePicker.getYear())
                    {

                        if (tMonth>datePicker.getMonth())
                        {
                            Toast.makeText(mContext,"选择时间要大于当前时间",Toast.LENGTH_SHORT).show();
                        }else
                        {
                            if (tMonth==datePicker.getMonth()&&tDay>=datePicker.getDayOfMonth())
                            {
                                Toast.makeText(mContext,"选择时间要大于当前时间",Toast.LENGTH_SHORT).show();
                            }else
                            {
                                // The month is passed zero-based, as DatePicker reports it, and
                                // the dialog closes after the callback returns.
                                dateRequest.back(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                                dismiss();
                            }

                        }

                    }else
                    {
                        dateRequest.back(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                        dismiss();
                    }

                }
                break;
            default:
                break;
        }

    }

    public interface onDateRequest
    {
        /**
         * Receives year, month and day as DatePicker gives them, with the month counting from 0.
         */
        void back(int year,int month,int day);
    }

    /**
     * Scans the picker class's own declared fields for one named mDelegate, makes it accessible
     * and hides it as a View; if no such field exists, nothing changes.
     */
    private void hidDay(DatePicker mDatePicker){
        Field[] datePickerFields = mDatePicker.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerFields) {
            Log.v("data", datePickerField.getName());
            if ("mDelegate".equals(datePickerField.getName())) {
                datePickerField.setAccessible(true);
                Object dayPicker = new Object();
                try {
                    dayPicker = datePickerField.get(mDatePicker);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                ((View) dayPicker).setVisibility(View.GONE);
            }
        }
    }

    /**
     * On SDK levels above 20, hides the first child of the picker's first child. If the SDK string
     * does not parse, the level stays 0 and nothing is hidden; a null picker is skipped.
     */
    private void hidYearDay(DatePicker dp) {
        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        if (dp != null && sdkVersion > 20) {
            ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).setVisibility(View.GONE);
        }
    }
}
