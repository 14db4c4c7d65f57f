/*
 * Shows and sets the device's transmit frequency with a scroll dial. onResume reads the frequency
 * over Bluetooth when connected, then moves the dial and the label to the reply. While the user
 * drags, each step only updates the label. When the dial rests, its value is sent to the device
 * and the frequency is read again whether the set succeeded or failed, so the dial ends on what
 * the device reports.
 */
package com.jieli.btmate.frequency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.btmate.radio.JL_ScrollRadioView;
import com.jieli.component.utils.ToastUtil;

/**
 * The device's transmit frequency: read from the device whenever the page shows, set by moving
 * the dial (sent when the dial comes to rest), then read back.
 */
public class FrequencyFragment extends BaseFragment {
    private TextView tvFrequency;
    private JL_ScrollRadioView frequencyView;

    public static FrequencyFragment newInstance() {
        return new FrequencyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequency, container, false);
        tvFrequency = view.findViewById(R.id.tv_frequency_value);
        frequencyView = view.findViewById(R.id.frequency_view);
        frequencyView.setOnValueChangeListener(new JL_ScrollRadioView.OnValueChangeListener() {
            @Override
            public void onChange(JL_ScrollRadioView view, int index, float value) {
                // Only the label changes here; nothing is sent while the dial is still moving.
                showFrequency(value);
            }

            @Override
            public void onActionUp(float lastValue) {
                // Called once after a drag or fling has come to rest, so each gesture sends one
                // set command.
                setFrequency(lastValue);
            }

            @Override
            public void onFling(float value) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        readFrequency();
    }

    /**
     * The frequency is passed as the format argument of the frequency_value string resource.
     */
    private void showFrequency(float frequency) {
        tvFrequency.setText(getString(R.string.frequency_value, frequency));
    }

    private void readFrequency() {
        // Without a connection nothing is read, and the dial keeps its last position.
        if (!BluetoothClient.getInstance().isConnected()) return;
        BluetoothClient.getInstance().getFrequencyInfo(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                // A null view means the page's views were destroyed before the reply came, so they
                // are not touched; a nonzero status means the command failed.
                if (getView() == null || cmd.getStatus() != 0) return;
                // The reply holds the attribute as u16 big-endian, MHz x 10.
                for (AttrBean attr : ((GetSysInfoCmd) cmd).getResponse().getAttrs()) {
                    byte[] d = attr.getAttrData();
                    if (attr.getType() == Protocol.ATTR_TX_FREQ && d != null && d.length >= 2) {
                        // Masking each byte with 0xFF stops sign extension. Example: bytes 0x03
                        // 0x9B give 3 * 256 + 155 = 923, which divided by 10 is 92.3 MHz.
                        float frequency = ((d[0] & 0xFF) << 8 | (d[1] & 0xFF)) / 10f;
                        // The dial ignores this while the user touches it or a fling runs, but the
                        // label below is still updated.
                        frequencyView.setSelectedValue(frequency);
                        showFrequency(frequency);
                    }
                }
            }

            @Override
            public void onErrCode(BaseError error) {
            }
        });
    }

    private void setFrequency(float frequency) {
        BluetoothClient.getInstance().setFrequencyInfo(frequency, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                if (cmd.getStatus() != 0) ToastUtil.showToastShort(R.string.frequency_set_failed);
                // Reading back after either outcome puts the dial on the device's real value
                // rather than on the one the user picked.
                readFrequency();
            }

            @Override
            public void onErrCode(BaseError error) {
                ToastUtil.showToastShort(R.string.frequency_set_failed);
                readFrequency();
            }
        });
    }
}
