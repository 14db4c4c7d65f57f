/*
 * Lets the user choose between the AI and Bluetooth product types, saves the choice under
 * KEY_PRODUCT_TYPE and opens the matching main screen. onCreate reads the saved type and the
 * KEY_PRODUCT_SHOW_BACK extra, and the extra also controls whether the back button is visible. On
 * confirm, the checked radio button is mapped to a type and passed to toMainActivity. If the type
 * did not change the activity just closes; otherwise the old main screen is finished, the device
 * is disconnected and the new screen is started.
 */
package com.jieli.aimate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jieli.JLTuringAi.utils.PreferencesHelper;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.home.MainActivity;
import com.jieli.aimate.utils.Constant;
import com.jieli.btmate.BtMateMainActivity;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.utils.ToastUtil;

public class ProductSelectActivity extends AppCompatActivity {


    @BindView(R.id.rg_product)
    RadioGroup rgProduct;
    @BindView(R.id.iv_product_back)
    ImageView ivProductBack;
    /**
     * -1 when no type has been saved yet.
     */
    private int oldType;
    private boolean showBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_select);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if(getIntent() != null){
            showBack = intent.getBooleanExtra("KEY_PRODUCT_SHOW_BACK", false);
            ivProductBack.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        oldType = PreferencesHelper.getSharedPreferences(this).getInt("KEY_PRODUCT_TYPE", -1);
        // Only the Bluetooth option is pre-checked; every other stored value leaves the layout's
        // default selection.
        if (oldType == Constant.PRODUCT_TYPE_BT)
            rgProduct.check(R.id.rbtn_bt_box);
    }

    @OnClick(R.id.btn_product_confirm)
    public void onViewClicked() {
        // Stays -1 when no radio button is checked, which leads to the prompt toast instead of
        // saving.
        int type = -1;
        switch (rgProduct.getCheckedRadioButtonId()) {
            case R.id.rbtn_ai_box:
                type = Constant.PRODUCT_TYPE_AI;
                break;
            case R.id.rbtn_bt_box:
                type = Constant.PRODUCT_TYPE_BT;
                break;
        }
        if (type != -1) {
            PreferencesHelper.putIntValue(getApplicationContext(), "KEY_PRODUCT_TYPE", type);
            toMainActivity(type);
        } else {
            ToastUtil.showToastShort( "请选择版本类型");
        }
    }

    private void toMainActivity(int type) {
        Logcat.e("SpeechAiManager", "toMainActivity");
        // Choosing the type already saved closes the picker without disconnecting or restarting
        // anything.
        if (type == oldType) {
            finish();
            return;
        }

        Class cls = MainActivity.class;
        // The old main screen is closed only when the picker was opened with the back option, that
        // is, from a running main screen.
        if (oldType == Constant.PRODUCT_TYPE_AI && showBack){
            AiManager.getInstance().release();
            if(ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()) != null)
                ActivityManager.getInstance().findActivtyByName(MainActivity.class.getName()).finish();
        } else if(oldType == Constant.PRODUCT_TYPE_BT && showBack){
            if(ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()) != null)
                ActivityManager.getInstance().findActivtyByName(BtMateMainActivity.class.getName()).finish();
        }
        // Every change of type drops the current device connection before the other main screen
        // starts.
        BluetoothClient.getInstance().disconnectDevice();
        if (type == Constant.PRODUCT_TYPE_BT) {
            cls = BtMateMainActivity.class;
        }
        startActivity(new Intent(this, cls));
        finish();
    }

    @OnClick(R.id.iv_product_back)
    public void onBackClicked() {
        finish();
    }
}
