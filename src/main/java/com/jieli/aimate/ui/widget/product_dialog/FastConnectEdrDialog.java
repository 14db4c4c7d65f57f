/*
 * Builder gathers the device, scan message and listener, and create() inflates and binds one
 * content view for the dialog's life. showDialog wraps that view in a new PopupWindow each time it
 * shows, and dismissDialog drops the window. The static inflate, onButton and bind helpers are
 * shared with FloatingViewService, so the overlay prompt behaves the same. updateBleScanMessage
 * rebinds the same view in place, whether or not it is showing.
 */
package com.jieli.aimate.ui.widget.product_dialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jieli.aimate.R;
import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.utils.BluetoothUtil;

/**
 * The fast-connect prompt inside a screen: a popup at the bottom of the anchor's window showing an
 * earphone's left, right and case battery, with connect, finish and settings buttons. Each button
 * tells the listener, then closes the prompt if the listener left it open; every close is reported
 * through onDismiss (force: true for finish and settings).
 */
public class FastConnectEdrDialog {
    /**
     * The builder doubles as the dialog's state; updateBleScanMessage writes the new message into
     * it, so later taps pass that message on.
     */
    private final Builder builder;
    private final View contentView;
    /**
     * Null while hidden; a fresh PopupWindow is made on each show.
     */
    private PopupWindow popupWindow;

    public interface OnFastConnectListener {
        void onDismiss(BluetoothDevice device, boolean force);

        void onConnect(BluetoothDevice device, BleScanMessage bleScanMessage);

        void onFinish(BluetoothDevice device, BleScanMessage bleScanMessage);

        void onSettings(BluetoothDevice device, BleScanMessage bleScanMessage);
    }

    public static class Builder {
        private final Context context;
        private BluetoothDevice device;
        private BleScanMessage bleScanMessage;
        private OnFastConnectListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBluetoothDevice(BluetoothDevice device) {
            this.device = device;
            return this;
        }

        public Builder setBleScanMessage(BleScanMessage bleScanMessage) {
            this.bleScanMessage = bleScanMessage;
            return this;
        }

        public Builder setFastConnectListener(OnFastConnectListener listener) {
            this.listener = listener;
            return this;
        }

        public BluetoothDevice getBluetoothDevice() {
            return device;
        }

        public FastConnectEdrDialog create() {
            return new FastConnectEdrDialog(this);
        }
    }

    /**
     * Reached only through Builder.create().
     */
    private FastConnectEdrDialog(Builder builder) {
        this.builder = builder;
        // The lambda reads the builder's fields when tapped, not when built, so it sees any
        // updated message.
        contentView = inflate(builder.context, v -> {
            boolean force = onButton(builder.listener, v, builder.device, builder.bleScanMessage);
            // If the listener's callback already closed the prompt, there is no second close and
            // no second onDismiss.
            if (isShowing()) dismissDialog(force);
        });
        // bind reads the device's address and the message's batteries, so both must be set on the
        // builder before create().
        bind(contentView, builder.device, builder.bleScanMessage);
    }

    public Builder getBuilder() {
        return builder;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showDialog(View anchor) {
        // A show while already showing is ignored, so there is never more than one popup.
        if (isShowing()) return;
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The anchor only picks the window; the popup sits at that window's bottom edge with no
        // offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismissDialog(boolean force) {
        if (!isShowing()) return;
        popupWindow.dismiss();
        // Cleared before onDismiss, so a listener that calls isShowing there sees false.
        popupWindow = null;
        if (builder.listener != null) builder.listener.onDismiss(builder.device, force);
    }

    public void updateBleScanMessage(BleScanMessage bleScanMessage) {
        builder.bleScanMessage = bleScanMessage;
        bind(contentView, builder.device, bleScanMessage);
    }

    /** The prompt's view (shared with FloatingViewService); the three buttons go to onClick. */
    static View inflate(Context context, View.OnClickListener onClick) {
        // Inflated with no parent, so the width and height come from the popup or overlay window
        // that holds it.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_fast_connect, null);
        view.findViewById(R.id.btn_fast_connect_connect).setOnClickListener(onClick);
        view.findViewById(R.id.btn_fast_connect_finish).setOnClickListener(onClick);
        view.findViewById(R.id.btn_fast_connect_settings).setOnClickListener(onClick);
        return view;
    }

    /**
     * Tells the listener which of the three buttons was tapped; returns the force flag of the close
     * that follows (true for finish and settings).
     */
    static boolean onButton(OnFastConnectListener l, View button, BluetoothDevice device, BleScanMessage msg) {
        // Any view other than connect or finish counts as settings; with no listener, nothing is
        // called but the flag is still returned.
        int id = button.getId();
        if (l != null && id == R.id.btn_fast_connect_connect) {
            l.onConnect(device, msg);
        } else if (l != null && id == R.id.btn_fast_connect_finish) {
            l.onFinish(device, msg);
        } else if (l != null) {
            l.onSettings(device, msg);
        }
        // Connect gives false; finish or settings give true.
        return id != R.id.btn_fast_connect_connect;
    }

    /** Shows the device's name (else its address) and the batteries of the message. */
    static void bind(View view, BluetoothDevice device, BleScanMessage msg) {
        Context context = view.getContext();
        String name = BluetoothUtil.getDeviceName(device);
        ((TextView) view.findViewById(R.id.tv_fast_connect_name)).setText(TextUtils.isEmpty(name) ? device.getAddress() : name);
        ((TextView) view.findViewById(R.id.tv_fast_connect_left)).setText(battery(context,
                R.string.connect_left, msg.getLeftDeviceQuantity(), msg.isLeftCharging()));
        ((TextView) view.findViewById(R.id.tv_fast_connect_right)).setText(battery(context,
                R.string.connect_right, msg.getRightDeviceQuantity(), msg.isRightCharging()));
        ((TextView) view.findViewById(R.id.tv_fast_connect_case)).setText(battery(context,
                R.string.connect_case, msg.getChargingBinQuantity(), msg.isDeviceCharging()));
    }

    private static String battery(Context context, int label, int quantity, boolean charging) {
        // The battery text combines the part's label and its quantity; a charging part gets the
        // charging text on a second line.
        String text = context.getString(R.string.connect_battery, context.getString(label), quantity);
        return charging ? text + "\n" + context.getString(R.string.connect_charging) : text;
    }
}
