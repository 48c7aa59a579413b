/*
 * Lets the user pick a start date and an end date in two DatePickers inside a bottom-anchored
 * dialog. Both dates go to an onDateRequest callback only if the start is strictly after today and
 * the end is strictly after the start. onCreate stores the current time in the calendar field and
 * starts both pickers on that day. onClick later validates against that same stored calendar, so
 * "today" means the day the dialog was created. Validation stops at the first failing rule, shows
 * its toast and leaves the dialog open, while Cancel simply dismisses.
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
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evbedex.cooke.R;
import com.evbedex.cooke.utils.Config;
import com.evbedex.cooke.utils.Utils;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DateInteralDialog extends Dialog implements View.OnClickListener {
    private Context mContext = null;
    private DatePicker datePickerS;
    private DatePicker datePickerE;
    private int theme;
    /**
     * Set once in onCreate and read again in onClick as the reference for today.
     */
    private Calendar calendar;
    private TextView tv_ok;
    private TextView tv_cancel;

    private onDateRequest dateRequest;



    /**
     * Leaves mContext, theme and the callback unset; onCreate and onClick rely on those values,
     * which only the three-argument constructor supplies.
     */
    public DateInteralDialog(Context context) {
        super(context);
    }

    public DateInteralDialog(Context context, int theme,onDateRequest dateRequest) {
        super(context, theme);
        this.theme = theme;
        this.dateRequest = dateRequest;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_dateinteral);
        datePickerS = (DatePicker)findViewById(R.id.date_pickers);
        datePickerE = (DatePicker)findViewById(R.id.date_pickere);
        tv_ok = (TextView)findViewById(R.id.tv_ok);
        tv_cancel= (TextView)findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 设置DatePicker不可编辑
        datePickerS.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 不显示日历
        datePickerS.setCalendarViewShown(false);
        // 设置DatePicker不可编辑
        datePickerE.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // 不显示日历
        datePickerE.setCalendarViewShown(false);
        // Both pickers start on the same day with no change listeners; their values are read only
        // when OK is pressed.
        calendar.setTimeInMillis(System.currentTimeMillis());
        datePickerS.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
        datePickerE.init(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
        // 隐藏日期
        hidYearDay(datePickerS);
        // Each picker is treated the same way; see hidYearDay.
        hidYearDay(datePickerE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(theme);
        // The window spans Config.width and 70 percent of Config.height, and the theme id is also
        // used as the window animation style.
        lp.width = Config.width;
        lp.height = (int) (Config.height *0.7f);
        dialogWindow.setAttributes(lp);


        // A touch outside the window dismisses it without calling the callback, just as Cancel
        // does.
        this.setCanceledOnTouchOutside(true);
     
    }

    public interface onDateRequest
    {
        /**
         * Months are zero-based, as DatePicker.getMonth returns them, and the start values come
         * before the end values.
         */
        void back(int startyear,int startmonth,int startday,int endyear,int endmonth,int endday);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The start is checked against today first. A year before the current one fails, and
            // so does an earlier month of the current year. In the current month, a start day up
            // to and including today fails. Only after these checks is the end compared with the
            // start.
            case R.id.tv_ok:
                if (datePickerS.getYear()<calendar.get(Calendar.YEAR))
                {
                    Toast.makeText(mContext,"开始时间要大于等于当前时间",Toast.LENGTH_SHORT).show();
                }else
                {
                    // The start lies in the current year; its month decides which of the two
                    // branches below runs.
                    if (datePickerS.getYear()==calendar.get(Calendar.YEAR))
                    {
                        if (datePickerS.getMonth()<calendar.get(Calendar.MONTH))
                        {
                            Toast.makeText(mContext,"开始时间要大于等于当前时间",Toast.LENGTH_SHORT).show();
                        }else
                        {

                            if (datePickerS.getMonth()==calendar.get(Calendar.MONTH))
                            {
                                // The start is in the current month, so its day must be greater
                                // than today's day. Choosing today therefore shows 开始时间要大于等于当前时间
                                // (start must be at or after now).
                                if (datePickerS.getDayOfMonth()<=calendar.get(Calendar.DATE))
                                {
                                    Toast.makeText(mContext,"开始时间要大于等于当前时间",Toast.LENGTH_SHORT).show();
                                }else
                                {
                                    // From here the end is checked against the start. A later end
                                    // year passes at once. An equal year needs an end month that
                                    // is not earlier. An equal month needs an end day strictly
                                    // greater, so start day 10 with end day 10 of the same month
                                    // shows 开始时间要小于结束时间 (start must be before end).
                                    if (datePickerS.getYear()>datePickerE.getYear())
                                    {
                                        Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                    }else
                                    {
                                        if (datePickerS.getYear()==datePickerE.getYear())
                                        {
                                            if (datePickerS.getMonth()>datePickerE.getMonth())
                                            {
                                                Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                            }else
                                            {
                                                if (datePickerS.getMonth()==datePickerE.getMonth())
                                                {
                                                    if (datePickerS.getDayOfMonth()>=datePickerE.getDayOfMonth())
                                                    {
                                                        Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                                    }else
                                                    {
                                                        // Both dates go out with zero-based months, and the
                                                        // dialog closes only after the callback returns.
                                                        dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                                        dismiss();
                                                    }
                                                }else
                                                {
                                                    dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                                    dismiss();
                                                }
                                            }
                                        }else
                                        {
                                            dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                            dismiss();
                                        }
                                    }
                                }

                            }else
                            {
                                // The start falls in a later month of the current year, so only
                                // the end-versus-start check remains; it applies the same rules as
                                // the same-month branch.
                                if (datePickerS.getYear()>datePickerE.getYear())
                                {
                                    Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                }else
                                {
                                    if (datePickerS.getYear()==datePickerE.getYear())
                                    {
                                        if (datePickerS.getMonth()>datePickerE.getMonth())
                                        {
                                            Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                        }else
                                        {
                                            if (datePickerS.getMonth()==datePickerE.getMonth())
                                            {
                                                if (datePickerS.getDayOfMonth()>=datePickerE.getDayOfMonth())
                                                {
                                                    Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                                }else
                                                {
                                                    dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                                    dismiss();
                                                }
                                            }else
                                            {
                                                dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                                dismiss();
                                            }
                                        }
                                    }else
                                    {
                                        dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                        dismiss();
                                    }
                                }
                            }

                        }


                    }else
                    {
                        // The start year is after the current year, so no comparison with today is
                        // needed; only the end must follow the start.
                        if (datePickerS.getYear()>datePickerE.getYear())
                        {
                            Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                        }else
                        {
                            if (datePickerS.getYear()==datePickerE.getYear())
                            {
                                if (datePickerS.getMonth()>datePickerE.getMonth())
                                {
                                    Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                }else
                                {
                                    if (datePickerS.getMonth()==datePickerE.getMonth())
                                    {
                                        if (datePickerS.getDayOfMonth()>=datePickerE.getDayOfMonth())
                                        {
                                            Toast.makeText(mContext,"开始时间要小于结束时间",Toast.LENGTH_SHORT).show();
                                        }else
                                        {
                                            dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                            dismiss();
                                        }
                                    }else
                                    {
                                        dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                        dismiss();
                                    }
                                }
                            }else
                            {
                                dateRequest.back(datePickerS.getYear(),datePickerS.getMonth(),datePickerS.getDayOfMonth(),datePickerE.getYear(),datePickerE.getMonth(),datePickerE.getDayOfMonth());
                                dismiss();
                            }
                        }
                    }

                }

                break;
            // Closes without calling the callback.
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Looks for a declared field named mYearSpinner on the picker's own class and hides it as a
     * View; when the class declares no such field, the picker is left untouched.
     */
    private void hidDay(DatePicker mDatePicker){
        Field[] datePickerFields = mDatePicker.getClass().getDeclaredFields();
        for (Field datePickerField : datePickerFields) {
            Log.v("data", datePickerField.getName());
            if ("mYearSpinner".equals(datePickerField.getName())) {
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
     * Gives every child of each picker's inner spinner row a width of Utils.dp2px(…, 40), a right
     * margin of 10 pixels and no left margin. It relies on the picker's first child being a
     * LinearLayout whose first child is a LinearLayout of NumberPicker children. Any other
     * structure makes the casts throw ClassCastException.
     */
    private void resetChildWidth(){
        for (DatePicker datePicker : new DatePicker[] {datePickerS, datePickerE}) {
            LinearLayout dpContainer = (LinearLayout) datePicker.getChildAt(0);// 这个DatePicker中只有这一个子元素，这是DatePicker的容器
            LinearLayout dpSpinner = (LinearLayout) dpContainer.getChildAt(0);// 这个容器中包含整个DatePicker的显示内容，包括年月日等参数个选择滚轮。
            for (int i = 0; i < dpSpinner.getChildCount(); i++) {// dpSpinner中按从年到日（年月日）的顺序有三个元素（有些系统可能不同，可以具体检查下，是否是3个）。
                NumberPicker numPicker = (NumberPicker) dpSpinner.getChildAt(i);
                // A fresh LayoutParams is built for each child, so the columns never share one
                // params object.
                LinearLayout.LayoutParams params =new LinearLayout.LayoutParams((int) Utils.dp2px(mContext.getResources(), 40), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 0;
                params.rightMargin = 10;
                numPicker.setLayoutParams(params);
            }
        }
    }

    /**
     * Hides the first child of the picker's first child, but only on SDK levels above 20. A null
     * picker is skipped, and so is every picker when Build.VERSION.SDK fails to parse, because the
     * level then stays 0.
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
