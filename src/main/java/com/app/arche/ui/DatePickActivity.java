/*
 * Shows a date picker, plus a 24-hour time picker unless opened in birthday mode, and hands the
 * chosen value back to the calling activity as a "date" string extra. Callers start it through
 * launch or launchBirthday with an optional starting string. init reads that string, sizes and
 * tints the spinner columns, seeds the pickers through updateDate and wires the buttons to back.
 * On confirm, getData formats the pickers, the matching check requires a birthday not after now or
 * a time strictly after now, and only a passing value is set as RESULT_OK before finishing.
 */
package com.app.arche.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.arche.control.ToastManager;
import com.app.arche.util.ScreenUtils;
import com.brilator.BrilaTorApp.R;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickActivity extends Activity {

    /**
     * Request code shared by both launch methods; a RESULT_OK reply carries the formatted string
     * under "date".
     */
    public static final int REQUEST_CODE_PICK = 3022;
    @BindView(R.id.repair_date_other)
    View repairDateOther;
    @BindView(R.id.date_picker)
    DatePicker datePicker;
    @BindView(R.id.time_picker)
    TimePicker timePicker;
    @BindView(R.id.repair_date_sel_cancel)
    TextView repairDateSelCancel;
    @BindView(R.id.repair_date_sel_ok)
    TextView repairDateSelOk;
    /**
     * Starting value from the intent, or "" when none was passed; updateDate seeds the pickers
     * only when it is non-empty.
     */
    private String mOldFormatDate;
    private String mNewFormatDate;
    /**
     * Chooses the pattern ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm"), whether the time picker shows, the
     * year column width and which check back applies.
     */
    private boolean isBirthday = false;
    /**
     * The string should use "yyyy-MM-dd HH:mm"; if updateDate cannot parse it, the pickers keep
     * their current values.
     */
    public static final void launch(Activity activity, String date) {
        Intent intent = new Intent();
        intent.putExtra("date", date);
        intent.setClass(activity, DatePickActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Birthday mode expects "yyyy-MM-dd" and hides the time picker.
     */
    public static final void launchBirthday(Activity activity, String date) {
        Intent intent = new Intent();
        intent.putExtra("date", date);
        intent.putExtra("birthday", true);
        intent.setClass(activity, DatePickActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_crete_time_item);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            String date = intent.getStringExtra("date");
            if (TextUtils.isEmpty(date)) {
                mOldFormatDate = "";
                mNewFormatDate = "";
            } else {
                mNewFormatDate = date;
                mOldFormatDate = date;
            }
            isBirthday = intent.getBooleanExtra("birthday", false);
        }
        datePicker.setCalendarViewShown(false);

        if (isBirthday) {
            timePicker.setVisibility(View.GONE);
            // Type 0 gives the first column found the year width; type 1 gives every time column
            // the same width.
            resizePikcer(datePicker, 0);
        } else {
            timePicker.setVisibility(View.VISIBLE);
            timePicker.setIs24HourView(true);
            resizePikcer(timePicker, 1);
            resizePikcer(datePicker, 0);
        }
        updateDate();
        // Tapping outside the panel or on cancel leaves without reading the pickers; only OK goes
        // through getData and validation.
        repairDateOther.setOnClickListener(view -> back(true));
        repairDateSelCancel.setOnClickListener(view -> back(true));
        repairDateSelOk.setOnClickListener(view -> back(false));
    }


    /**
     * In date mode index 0 gets the year width, so the order returned by findNumberPicker decides
     * which column is widened.
     */
    private void resizePikcer(FrameLayout tp, int type) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (int i = 0; i < npList.size(); i++) {
            NumberPicker np = npList.get(i);
            if (type == 0) {
                //日期
                if (i == 0) {
                    //年份
                    resizeNumberPicker(np, true);
                } else {
                    resizeNumberPicker(np, false);
                }
            } else {
                //时间统一大小
                resizeNumberPicker(np, false);
            }

        }
    }

    /**
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np, boolean isYear) {
        // Year column is 110dp in birthday mode and 65dp otherwise, every other column 48dp, each
        // with 5dp margins on the left and right.
        int width = 0;
        if (isYear) {
            if (isBirthday) {
                width = ScreenUtils.dpToPxInt(110);
            } else {
                width = ScreenUtils.dpToPxInt(65);
            }
        } else {
            width = ScreenUtils.dpToPxInt(48);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ScreenUtils.dpToPxInt(5), 0, ScreenUtils.dpToPxInt(5), 0);
        np.setLayoutParams(params);
        setNumberPickerDividerColor(np);
    }

    /**
     * 得到viewGroup里面的numberpicker组件
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        // Depth-first: direct NumberPicker children are collected, but the first nested
        // LinearLayout that yields any picker returns its list at once, dropping what was gathered
        // so far. A null group or one with no pickers gives an empty list.
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /**
     * Swaps NumberPicker's private mSelectionDivider drawable through reflection for a solid
     * color_publish_red drawable. If no field of that name is declared, the loop ends with no
     * change; failures while setting are printed and the default divider stays.
     */
    public void setNumberPickerDividerColor(NumberPicker numberPicker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(numberPicker, new ColorDrawable(getResources().getColor(R.color.color_publish_red)));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        back(true);
        super.onBackPressed();
    }

    /**
     * useOld is true for cancel, outside tap and back. With false the pickers are read, parsed
     * with the mode's pattern and checked; a failed check returns before finish, so the screen
     * stays open for another pick.
     */
    private void back(boolean useOld) {
        Intent intent = new Intent();
        if (useOld) {
            intent.putExtra("date", mOldFormatDate);
        } else {
            mNewFormatDate = getData();
            if (isBirthday) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = simpleDateFormat.parse(mNewFormatDate);
                    if (!compareBirthday(date)){
                        return;
                    }
                    intent.putExtra("date", mNewFormatDate);
                    setResult(Activity.RESULT_OK, intent);
                } catch (ParseException e) {
                    // On a parse failure no result is set here and control falls through to
                    // finish.
                    e.printStackTrace();
                }
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date date = simpleDateFormat.parse(mNewFormatDate);
                    if (!compare(date)){
                        return;
                    }
                    intent.putExtra("date", mNewFormatDate);
                    setResult(Activity.RESULT_OK, intent);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        finish();
    }

    /**
     * Only a time strictly after now, to the millisecond, passes; an earlier time shows the toast,
     * and an exactly equal time returns false with no toast.
     */
    private boolean compare(Date dt){
        boolean result = false;
        Date curDate = new Date(System.currentTimeMillis());
        if (dt.getTime() > curDate.getTime()){
            result = true;
        } else if (dt.getTime() < curDate.getTime()) {
            ToastManager.toast("预约时间必须大于当前时间");
        }
        return result;
    }

    /**
     * Only a date after now is rejected. The parsed birthday falls at midnight, so today passes
     * and tomorrow fails.
     */
    private boolean compareBirthday(Date dt) {
        Date curDate = new Date(System.currentTimeMillis());
        boolean result = true;
        if (dt.getTime() > curDate.getTime()) {
            ToastManager.toast("生日不能大于当前日期");
            result = false;
        }
        return result;
    }

    /**
     * Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so the month goes in
     * unchanged. A string that does not parse with the mode's pattern is printed and skipped.
     */
    private void updateDate() {
        if (!TextUtils.isEmpty(mOldFormatDate)) {
            if (isBirthday) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(mOldFormatDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);//从0开始
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    datePicker.updateDate(year, month, day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(mOldFormatDate);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);//从0开始
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minte = cal.get(Calendar.MINUTE);
                    datePicker.updateDate(year, month, day);
                    timePicker.setCurrentHour(hour);
                    timePicker.setCurrentMinute(minte);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the string back parses: month index plus one, with month, day, hour and minute padded
     * to two digits, e.g. month index 2 becomes "03", day 5 "05", hour 9 "09", minute 7 "07"; the
     * time part is added only outside birthday mode.
     */
    private String getData() {
        StringBuilder builder = new StringBuilder();
        builder.append(datePicker.getYear()).append("-").append(datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : datePicker.getMonth() + 1).append("-").append(datePicker.getDayOfMonth() < 10 ? "0" + datePicker.getDayOfMonth() : datePicker.getDayOfMonth());
        if (!isBirthday) {
            builder.append(" ").append(timePicker.getCurrentHour() < 10 ? "0" + timePicker.getCurrentHour() : timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute() < 10 ? "0" + timePicker.getCurrentMinute() : timePicker.getCurrentMinute());
        }
        return builder.toString();
    }
}
