/*
 * Shows an equalizer screen with a four-column grid of preset modes and ten vertical band sliders,
 * kept in step with a connected Bluetooth device through the BluetoothClient singleton. Tapping a
 * preset sends that mode with every band set to 127. Releasing a slider sends the custom mode with
 * all ten current slider values. Each slider's Integer tag holds its band value and is what gets
 * read when values are sent. Device EQ events select the matching preset and move the sliders,
 * through a listener registered when the view is built and removed when it is destroyed.
 */
package com.jieli.aimate.eq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.EqInfo;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.constant.Protocol;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.utils.CommandBuilder;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.ValueUtil;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class EqFragment extends Fragment {

    @BindView(R.id.rc_eq)
    RecyclerView rcEq;
    @BindView(R.id.sw_eq)
    SwitchButton swEq;
    @BindView(R.id.ll_bottom_btn)
    LinearLayout llBottomBtn;
    @BindView(R.id.rl_eq_value)
    RelativeLayout rlEqValue;

    @BindView(R.id.rl_eq_top)
    RelativeLayout rlEqTop;
    /**
     * One slot per EQ band, filled in layout order by initSeekbar; the value arrays sent to the
     * device are also ten bytes, matching this length.
     */
    final VerticalRangeSeekBar[] seekBars = new VerticalRangeSeekBar[10];
    Unbinder unbinder;
    EqModedapter eqModedapter;

    /**
     * Read in onCreateView to show or hide the top bar; only newInstance changes it, so a fragment
     * made with the plain constructor shows the bar.
     */
    private boolean showTopView = true;

    public static EqFragment newInstance(boolean showTopView) {
        EqFragment fragment = new EqFragment();
        fragment.showTopView = showTopView;
        return fragment;
    }

    public EqFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_eq, container, false);
        // Binding has to come before the next lines, which use the bound rlEqTop and rcEq.
        unbinder = ButterKnife.bind(this, rootView);
        rlEqTop.setVisibility(showTopView ? View.VISIBLE : View.GONE);
        initModeView();
        initSeekbar(rootView);
        // Registered after the adapter and sliders exist, because the callback writes to both.
        BluetoothClient.getInstance().registerEventListener(callback);
        return rootView;
    }

    private void initSeekbar(View rootView) {
        // Only VerticalRangeSeekBar children are counted and position advances once per match, so
        // band index follows layout order and any other views in the row are skipped.
        ViewGroup viewGroup = rootView.findViewById(R.id.ll_eq_freq);
        int position = 0;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof VerticalRangeSeekBar) {
                seekBars[position] = (VerticalRangeSeekBar) viewGroup.getChildAt(i);
                position++;
            }
        }
        // Every slider starts at 0 with a matching Integer tag, so getEqValue can cast each tag to
        // int before the user has moved anything.
        for (VerticalRangeSeekBar seekBar : seekBars) {
            seekBar.setValue(0);
            seekBar.setTag(0);
            seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
                @Override
                public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                    // The float is truncated toward zero, e.g. 3.7 becomes 3 and -2.5 becomes -2;
                    // this integer is the value later sent for the band.
                    view.setTag((int) leftValue);
                    Logcat.d("sen", "onRangeChanged---" + "leftValue=" + leftValue
                            + "\trightValue=" + rightValue);
                }

                @Override
                public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                }

                @Override
                public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                    Logcat.d("sen", "onStopTrackingTouch ---" + "isLeft=" + isLeft + "\ttag" + view.getTag());
                    // 6 = custom mode
                    sendEqValueToDevice((byte) 6);
                }
            });
        }
    }

    private void initModeView() {
        // Four columns per row, so the seven presets fill one full row and three cells of a
        // second.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        eqModedapter = new EqModedapter(new ArrayList<>());
        rcEq.setAdapter(eqModedapter);
        rcEq.setLayoutManager(layoutManager);
        rcEq.addItemDecoration(new CommonDecoration(getContext(), RecyclerView.VERTICAL, 0,
                ValueUtil.dp2px(getContext(), 16)));
        eqModedapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A preset tap ignores the sliders and sends all ten bands as 127.
                byte[] array = new byte[10];
                for (int i = 0; i < array.length; i++) {
                    array[i] = 127;
                }
                // Modes are 0 to 6 (see updateModeView), so the int-to-byte cast keeps the value
                // unchanged.
                sendEqValueToDevice((byte) eqModedapter.getData().get(position).getMode(), array);
            }
        });


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter was created in onCreateView, which runs before this callback, so setNewData
        // has an adapter to fill.
        updateModeView();
        // Requests the device's EQ state; both callbacks here are empty, so this method does
        // nothing with the reply itself.
        BluetoothClient.getInstance().getEqInfo(new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {

            }

            @Override
            public void onErrCode(BaseError error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removing the listener before unbind keeps device events from updating the adapter and
        // sliders once the view is being torn down.
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
        unbinder.unbind();
    }


    /**
     * Builds the ten-byte payload from slider tags in band order; each int is narrowed to a byte,
     * e.g. tag 5 gives 5 and tag -3 gives -3 (0xFD).
     */
    private byte[] getEqValue() {
        byte[] value = new byte[10];
        int i = 0;
        for (VerticalRangeSeekBar seekBar : seekBars) {
            int ledValue = (int) seekBar.getTag();
            Logcat.d("sen", "sendEqValueToDevice --- =" + i + "\tvalue=" + ledValue);
            value[i] = (byte) ledValue;
            i++;
        }
        return value;
    }

    /**
     * Slider path: sends the given mode together with the values currently held in the slider
     * tags.
     */
    private void sendEqValueToDevice(byte mode) {
        sendEqValueToDevice(mode, getEqValue());
    }

    /**
     * The command is sent asynchronously and both outcomes are only logged, so the screen does not
     * change on success or on error.
     */
    private void sendEqValueToDevice(byte mode, byte[] value) {
        CommandBase cmd = CommandBuilder.buildSetEqValueCmd(mode, value);
        BluetoothClient.getInstance().sendCommandAsync(cmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                Logcat.d("sen", "sendEqValueToDevice --- =" + cmd.getName());
            }

            @Override
            public void onErrCode(BaseError error) {
                Logcat.d("sen", "sendEqValueToDevice --- =" + error.toString());
            }
        });
    }

    /**
     * Sends mode 0x06 with ten zero bands; the sliders and their tags are not touched here.
     */
    private void reset() {

        byte[] value = new byte[10];
        CommandBase cmd = CommandBuilder.buildSetEqValueCmd((byte) 0x06, value);
        BluetoothClient.getInstance().sendCommandAsync(cmd, new CommandCallback() {
            @Override
            public void onCommandResponse(CommandBase cmd) {
                Logcat.d("sen", "reset  eq--- =" + cmd.getName());
            }

            @Override
            public void onErrCode(BaseError error) {
                Logcat.d("sen", "reset eq--- =" + error.toString());
            }
        });
    }

    /**
     * Of the five buttons, back closes the host activity and reset sends the zero-band command;
     * the delete, rename and save cases do nothing.
     */
    @OnClick({R.id.ibtn_eq_back, R.id.btn_eq_del, R.id.btn_eq_rename,
            R.id.btn_eq_reset, R.id.btn_eq_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_eq_back:
                // getActivity returns null when the fragment is detached, and finish is skipped in
                // that case.
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.btn_eq_del:
                break;
            case R.id.btn_eq_rename:
                break;
            case R.id.btn_eq_reset:
                reset();
                break;
            case R.id.btn_eq_save:
                break;
        }
    }

    private void updateModeView() {
        List<EqBean> eqBeans = new ArrayList<>();
        // Seven presets, modes 0 to 6, each named by the same index into eq_mode_list, which must
        // therefore hold at least seven entries.
        for (int i = 0; i < 7; i++) {
            EqBean bean = new EqBean();
            bean.setName(getEqName(i));
            bean.setMode(i);
            eqBeans.add(bean);
        }
        eqModedapter.setNewData(eqBeans);
    }

    private String getEqName(int mode) {
        return getResources().getStringArray(R.array.eq_mode_list)[mode];
    }

    /**
     * Device event listener, registered in onCreateView and removed in onDestroyView.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        @Override
        public void onEqChange(EqInfo eq) {
            super.onEqChange(eq);
            Logcat.e("eq", "onEqChange-->" + eq.getMode());
            byte mode = eq.getMode();
            // The device's mode byte is passed straight to the adapter to mark the selected
            // preset.
            eqModedapter.setSelectMode(mode);
            //设置seekbar
            for(int i=0;i<seekBars.length&&i< eq.getValue().length;i++){
                // The loop stops at the shorter of ten sliders and the reported array; with 6
                // reported values only bands 0 to 5 move. The tag is updated as well, so the next
                // send reflects the device's values.
                seekBars[i].setValue(eq.getValue()[i]);
                seekBars[i].setTag((int) eq.getValue()[i]);
            }

        }

        @Override
        public void onDeviceFunChange(byte code) {
            super.onDeviceFunChange(code);
            // Any other function code is ignored.
            if(code==Protocol.FUN_FM){
                // FM closes the screen only when it is hosted by EqActivity.
                if(getActivity() instanceof EqActivity){
                    getActivity().finish();
                }
            }
        }
    };

}
