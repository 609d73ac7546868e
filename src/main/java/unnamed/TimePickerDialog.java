/*
 * Lets the user pick month, day, hour and minute on four PickerView wheels inside an AlertDialog
 * and reports the choice as display text plus a millisecond timestamp. create() inflates the
 * layout, tags each picker with a type code and registers this object as their listener; onSelect
 * then stores each picked value in the matching field. On confirm, any field still unpicked is
 * filled from the current date and time, and the year is always the current one. The setters must
 * be called before create(), which reads the listeners once.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telvotra.android.vertical_s_henanyuju.R;
import com.telvotra.android.vertical_s_henanyuju.live.txy.invite_live.View.PickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Description : 自定义时间选择对话框
 */
public class TimePickerDialog implements PickerView.onSelectListener {

    private Context context;
    private String title;
    private TextView confirmButton;
    private TextView cancelButton;
    private PickerView monthPicker;
    private PickerView dayPicker;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private int confirmRes;
    private int cancelRes;
    private TimeConfirmListener confirmListener;
    private TimeConfirmListener cancelListener;

    /**
     * Month and day use 0 for "not picked yet", while hour and minute use -1 because 0 is a valid
     * hour and minute.
     */
    private int month;
    private int day;
    private int hour = -1;
    private int minute = -1;
    /**
     * Assigned at the end of create(); the click handlers read this field only when clicked, by
     * which time it is already set.
     */
    private Dialog dialog;

    public TimePickerDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConfirmButton(int confirmRes, TimeConfirmListener listener) {
        this.confirmRes = confirmRes;
        this.confirmListener = listener;
    }

    public void setCancelButton(int cancelRes, TimeConfirmListener listener) {
        this.cancelRes = cancelRes;
        this.cancelListener = listener;
    }

    public interface TimeConfirmListener {
        void onConfirm(DialogInterface dialog, String time, long timeStamp);
    }

    public Dialog create() {
        View layout = View.inflate(context, R.layout.dialog_pick_time, null);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        monthPicker = (PickerView) layout.findViewById(R.id.month_pv);
        dayPicker = (PickerView) layout.findViewById(R.id.day_pv);
        hourPicker = (PickerView) layout.findViewById(R.id.hour_pv);
        minutePicker = (PickerView) layout.findViewById(R.id.minute_pv);
        confirmButton = (TextView) layout.findViewById(R.id.btn_sure);
        cancelButton = (TextView) layout.findViewById(R.id.btn_cancel);
        // init pickerview
        tvTitle.setText(title);
        // The codes 0 to 3 given here come back as the type argument of onSelect, so both places
        // must use the same codes.
        monthPicker.setDateType(0);
        monthPicker.setOnSelectListener(this);
        dayPicker.setDateType(1);
        dayPicker.setOnSelectListener(this);
        hourPicker.setDateType(2);
        hourPicker.setOnSelectListener(this);
        minutePicker.setDateType(3);
        minutePicker.setOnSelectListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(true);
        // Each button gets a handler only when its listener was set; otherwise a tap on it does
        // nothing.
        if (confirmListener != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    //若未改变，则默认使用当前的系统时间
                    Calendar calendar = Calendar.getInstance();
                    // Calendar counts months from 0, hence the +1. Example: only the month wheel
                    // moved to 3, and it is now the 9th at 14:05; the fields become 3, 9, 14 and 5
                    // and the text reads 3月9日14点5分.
                    if (month == 0) {
                        month = calendar.get(Calendar.MONTH) + 1;
                    }
                    if (day == 0) {
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                    }
                    if (hour == -1) {
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                    }
                    if (minute == -1) {
                        minute = calendar.get(Calendar.MINUTE);
                    }
                    String time = month + "月" + day + "日" + hour + "点" + minute + "分";
                    confirmListener.onConfirm(dialog, time, getSelectedTimeMillis());
                }
            });
        }
        // This handler only dismisses; cancelListener decides whether the handler is attached.
        if (cancelListener != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Reports false before create() has been called, when no dialog exists yet.
     */
    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * 获取选择时间的毫秒数
     */
    private long getSelectedTimeMillis() {
        // For the example above, with current year Y, the string is Y-3-9 14:5, unpadded, and is
        // parsed with the given pattern.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String selectTime = year + "-" + month + "-" + day + " " + hour + ":" + minute;

        Date date = TimeFormatter.parse(selectTime, "yyyy-MM-dd HH:mm");
        return date.getTime();
    }

    @Override
    public void onSelect(int type, int value) {
        switch (type) {
            case 0:
                this.month = value;
                // Refreshes the day wheel's list for the newly chosen month and redraws it; the
                // stored day is left as it was.
                dayPicker.refreshDayList(month);
                dayPicker.invalidate();
                break;
            case 1:
                this.day = value;
                break;
            case 2:
                this.hour = value;
                break;
            case 3:
                this.minute = value;
                break;
            default:
                break;
        }
    }
}
