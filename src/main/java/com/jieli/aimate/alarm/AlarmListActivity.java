/*
 * Shows and edits the connected device's alarms through BluetoothClient. readAlarms fills the
 * adapter from the ATTR_ALARM_LIST attribute of the device's reply. Every write (the switch, save
 * and delete) shares mChangeCallback, which shows a toast on failure and then reads the list
 * again, so after each write the adapter is replaced by the device's own copy. Beans in the
 * adapter are edited in place before they are sent, so an edit shows at once and is then
 * overwritten by the re-read.
 */
package com.jieli.aimate.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ToastUtil;

import java.util.Locale;

/**
 * The connected device's alarms: the list is read from the device, a tap opens the edit dialog
 * (name, time, repeat days; delete), the switch turns an alarm on or off and the top bar's plus
 * adds one. The list is read again after every change.
 */
public class AlarmListActivity extends BaseActivity {
    /**
     * Holds the beans parsed from the device; each successful read replaces all of them through
     * setNewData.
     */
    private BaseQuickAdapter<AlarmBean, BaseViewHolder> mAdapter;
    /**
     * Kept so onDestroy can dismiss a dialog still on screen; only the most recently shown dialog
     * is held.
     */
    private AlertDialog mEditDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        findViewById(R.id.top_center_view).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_center_tv)).setText(R.string.alarm);
        ImageView back = findViewById(R.id.top_left_view);
        back.setImageResource(R.mipmap.ic_back);
        back.setOnClickListener(v -> finish());
        ImageView add = findViewById(R.id.top_right_view);
        add.setImageResource(R.drawable.ic_connect_add);
        // A fresh AlarmBean has index NEW_INDEX, so the dialog opens in add mode with an empty
        // name, 00:00, no repeat days and the alarm switched on.
        add.setOnClickListener(v -> showEditDialog(new AlarmBean()));

        RecyclerView rcAlarm = findViewById(R.id.rc_alarm_list);
        rcAlarm.setLayoutManager(new LinearLayoutManager(this));
        rcAlarm.addItemDecoration(new CommonDecoration(this, LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.rc_decoration), 1));
        mAdapter = new BaseQuickAdapter<AlarmBean, BaseViewHolder>(R.layout.item_alarm) {
            @Override
            protected void convert(BaseViewHolder helper, AlarmBean item) {
                // Two-digit fields: hour 7 and minute 5 show as "07:05".
                helper.setText(R.id.tv_alarm_time, String.format(Locale.getDefault(), "%02d:%02d", item.getHour(), item.getMinute()))
                        .setText(R.id.tv_alarm_name, item.getName() + "  " + repeatText(item.getRepeat()))
                        .addOnClickListener(R.id.sw_alarm_open);
                // Rows are recycled, so the switch is set from the bean on every bind rather than
                // left from an earlier row.
                helper.<CompoundButton>getView(R.id.sw_alarm_open).setChecked(item.isOpen());
            }
        };
        rcAlarm.setAdapter(mAdapter);
        // Shown whenever the list is empty, including before the first read has answered.
        mAdapter.setEmptyView(R.layout.item_empty_view_no_data);
        mAdapter.setOnItemClickListener((adapter, view, position) -> showEditDialog(mAdapter.getItem(position)));
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AlarmBean bean = mAdapter.getItem(position);
            // The switch's new state goes into the adapter's bean before sending; if the write
            // fails, the re-read in mChangeCallback brings back the device's state.
            bean.setOpen(((CompoundButton) view).isChecked());
            BluetoothClient.getInstance().addAndChangeAlarm(bean.toAttrBean(), mChangeCallback);
        });
        // The list is read once at creation and after each write, not on resume.
        readAlarms();
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog's window does not outlive the activity.
        if (mEditDialog != null && mEditDialog.isShowing()) mEditDialog.dismiss();
        super.onDestroy();
    }

    private void readAlarms() {
        BluetoothClient.getInstance().readAlarmList(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                // A non-zero status or a destroyed activity drops the reply and leaves the shown
                // list unchanged.
                if (cmd.getStatus() != 0 || isDestroyed()) return;
                // Only ATTR_ALARM_LIST attributes are used; if the reply held several, the last
                // one would set the list.
                for (AttrBean attr : ((GetSysInfoCmd) cmd).getResponse().getAttrs()) {
                    if (attr.getType() == Protocol.ATTR_ALARM_LIST) {
                        mAdapter.setNewData(AlarmBean.parse(attr.getAttrData()));
                    }
                }
            }

            @Override
            public void onErrCode(BaseError error) {
                ToastUtil.showToastShort(R.string.connect_alarm_failed);
            }
        });
    }

    /** After an add, change or delete: a failure is told, and the list is read again either way. */
    private final CommandCallback mChangeCallback = new CommandCallback() {
        @Override
        public void onCommandResponse(CommandBase cmd) {
            // Status 0 counts as success; any other status is treated like an error code.
            onChanged(cmd.getStatus() == 0);
        }

        @Override
        public void onErrCode(BaseError error) {
            onChanged(false);
        }
    };

    /**
     * Both outcomes trigger a fresh read, but only while the activity is alive, so a failure still
     * refreshes the list.
     */
    private void onChanged(boolean ok) {
        if (!ok) ToastUtil.showToastShort(R.string.connect_alarm_failed);
        if (!isDestroyed()) readAlarms();
    }

    /** "Once", or the repeat days (bit n = day n, 0 = Monday). */
    private String repeatText(int repeat) {
        // No bits set means a one-shot alarm.
        if (repeat == 0) return getString(R.string.connect_alarm_once);
        String[] days = getResources().getStringArray(R.array.connect_alarm_days);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < days.length; i++) {
            // Bit i selects days[i]: repeat 5 (binary 101) gives days[0] and days[2] separated by
            // one space; bits beyond the array length are ignored.
            if ((repeat >> i & 1) != 0) sb.append(sb.length() > 0 ? " " : "").append(days[i]);
        }
        return sb.toString();
    }

    /** Edits bean (a new one has index 255): save adds or changes it, delete removes it. */
    private void showEditDialog(AlarmBean bean) {
        View view = View.inflate(this, R.layout.dialog_alarm_edit, null);
        EditText etName = view.findViewById(R.id.et_alarm_name);
        TimePicker tpTime = view.findViewById(R.id.tp_alarm_time);
        LinearLayout llRepeat = view.findViewById(R.id.ll_alarm_repeat);
        etName.setText(bean.getName());
        // The 24-hour view makes the picker's hour the same 0 to 23 value the bean stores.
        tpTime.setIs24HourView(true);
        tpTime.setCurrentHour(bean.getHour());
        tpTime.setCurrentMinute(bean.getMinute());
        String[] days = getResources().getStringArray(R.array.connect_alarm_days);
        // One checkbox per day, in array order, so child i of llRepeat stands for bit i; the save
        // handler relies on that order.
        for (int i = 0; i < days.length; i++) {
            CheckBox day = new CheckBox(this);
            day.setText(days[i]);
            day.setChecked((bean.getRepeat() >> i & 1) != 0);
            llRepeat.addView(day);
        }
        // Decides the title and whether a delete button is offered.
        boolean isNew = bean.getIndex() == AlarmBean.NEW_INDEX;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(isNew ? R.string.connect_alarm_add : R.string.connect_alarm_edit)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.connect_alarm_save, (dialog, which) -> {
                    int repeat = 0;
                    for (int i = 0; i < llRepeat.getChildCount(); i++) {
                        // Rebuilds the mask from the boxes: first and third checked give 1 | 4 =
                        // 5.
                        if (((CheckBox) llRepeat.getChildAt(i)).isChecked()) repeat |= 1 << i;
                    }
                    // Writes into the same bean the dialog opened with, which for an existing
                    // alarm is the adapter's item.
                    bean.setName(etName.getText().toString().trim());
                    bean.setHour(tpTime.getCurrentHour());
                    bean.setMinute(tpTime.getCurrentMinute());
                    bean.setRepeat(repeat);
                    // Add and change use the same call; a bean whose index is still NEW_INDEX
                    // becomes a new alarm, and any other index addresses that existing alarm.
                    BluetoothClient.getInstance().addAndChangeAlarm(bean.toAttrBean(), mChangeCallback);
                });
        // Only existing alarms get a delete button, since a new one has no index on the device
        // yet.
        if (!isNew) {
            builder.setNeutralButton(R.string.connect_alarm_delete,
                    (dialog, which) -> BluetoothClient.getInstance().delAlarm(bean.toAttrBean(), mChangeCallback));
        }
        // show() returns the dialog, which is kept for onDestroy.
        mEditDialog = builder.show();
    }
}
