/*
 * Sets up app-wide services at startup and reacts to device connection and alarm events. onCreate
 * opens a LitePal database named speech_record and turns on crash reporting, log flags, toasts,
 * activity tracking, Wi-Fi broadcasts and the blue skin. init() is a separate call that binds the
 * media player service and registers the Bluetooth event callback. The callback starts or releases
 * the AI manager as the connection changes. On an alarm it pauses playback and shows a stop
 * dialog, and when the alarm stops it resumes playback; the alarm handlers share the dialog and a
 * resume flag.
 */
package com.jieli.aimate;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.alarm.AlarmBean;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.AlarmListInfo;
import com.jieli.aimate.music.detail.MusicDetailActivity;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.utils.ContextUtil;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.component.ActivityManager;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseActivity;
import com.jieli.component.network.WifiHelper;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jlAI.util.Debug;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import skin.support.SkinCompatManager;
import skin.support.app.SkinCardViewInflater;
import skin.support.design.app.SkinMaterialViewInflater;

public class MainApplication extends Application {

    /**
     * Set only in onCreate, so getApplication returns null for any caller that runs before the
     * application has been created.
     */
    private static MainApplication mInstance;
    /**
     * Keeps the last alarm dialog so the next notify or stop can dismiss it before it is replaced.
     */
    private Jl_Dialog alarmDialog;

    public static MainApplication getApplication() {
        return mInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate and the components it starts run.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // Must come after LitePal.initialize; from here on LitePal works on this database instead
        // of its default one.
        createDb("speech_record");
        // 初始化异常捕捉
        CrashReport.initCrashReport(getApplicationContext(), BuildConfig.BUGLY_ID, BuildConfig.OPEN_BUGLY);

        ContextUtil.setContext(this);
        CommonUtil.setMainContext(this);
        ToastUtil.init(this);
        Logcat.setIsLog(BuildConfig.OPEN_DEBUG);
        Debug.setIsLog(BuildConfig.OPEN_DEBUG);

        mInstance = this;
        ActivityManager.init(this);
        WifiHelper.getInstance(this).registerBroadCastReceiver(this);


        initSkin();
    }

    /**
     * 创建litepal数据库
     *
     * @param fileName
     */
    private void createDb(String fileName) {
        // Version 1 database with SpeechRecord as its only mapped class; adding a stored class
        // means listing it here.
        LitePalDB litePalDB = new LitePalDB(fileName, 1);
        litePalDB.addClassName(SpeechRecord.class.getName());
        LitePal.use(litePalDB);
    }

    /**
     * onCreate does not call this, so no connection or alarm events are handled until some caller
     * invokes it.
     */
    public void init() {
        JL_MediaPlayerServiceManager.getInstance().bindService();
        BluetoothClient.getInstance().registerEventListener(callback);
    }

    private void initSkin() {
        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinMaterialViewInflater())            // material design 控件换肤初始化[可选]
                .addInflater(new SkinCardViewInflater())                // cardView v7 控件换肤初始化[可选]
                .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换肤
                .loadSkin("blue", 1);
    }

    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl() {

        // Set in onAlarmNotify only when mode 0 playback was running, and read and cleared in
        // onAlarmStop so playback is resumed at most once per alarm.
        private boolean shouResume = false;
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Status 1 starts the AI manager only when device info exists, reports the AI SDK and
            // the device does not need a mandatory upgrade; status 0 releases it; other status
            // values are ignored.
            if (status == 1) {
                Logcat.e("sen", " device info is null-->" + (BluetoothClient.getInstance().getDeviceInfo() == null));
                if (BluetoothClient.getInstance().getDeviceInfo() != null) {
                    if (BluetoothClient.getInstance().getDeviceInfo().isAiSdk()) {
                        if (!DeviceStatusManager.getInstance().isMandatoryUpgrade(device))
                            AiManager.getInstance().init();
                    }
                }
            } else if (status == 0) {
                AiManager.getInstance().release();
            }
        }

        @Override
        public void onAlarmStop() {
            super.onAlarmStop();
            if (alarmDialog != null && alarmDialog.isShow()) {
                alarmDialog.dismiss();
            }
            if(shouResume) {
                shouResume = false;
                PlayControlImpl.getInstance().play();
            }
            // Runs whether or not the resume flag was set: whenever the device reports the St SDK
            // or the music detail screen is on top.
            if(BluetoothClient.getInstance().getDeviceInfo().isStSdk()
                    || ActivityManager.getInstance().getTopActivity() instanceof MusicDetailActivity) {
                PlayControlImpl.getInstance().onStart();
            }
        }

        @Override
        public void onAlarmNotify(AlarmListInfo alarmListInfo) {
            if (alarmDialog != null && alarmDialog.isShow()) {
                alarmDialog.dismiss();
            }
            // Reset first so a flag left from an earlier alarm cannot trigger a resume. Example:
            // mode 0 and playing gives true; paused playback leaves it false, so onAlarmStop will
            // not start it.
            shouResume = false;
            if(PlayControlImpl.getInstance().getMode() == 0
                    && PlayControlImpl.getInstance().isPlay()) {
                shouResume = true;
            }
            // Pause is sent on every alarm, even when nothing was playing.
            PlayControlImpl.getInstance().onPause();
            if(BluetoothClient.getInstance().getDeviceInfo().isAiSdk()) {
                // With no speech handler the method returns before the dialog is built, so no stop
                // dialog appears for this alarm.
                if (AiManager.getInstance().getSpeechAiHandler() == null) {
                    return;
                }
                AiManager.getInstance().getSpeechAiHandler().stopAsr();
                AiManager.getInstance().getSpeechAiHandler().stopTts();
            }
            // Joins the alarm names one per line, each followed by a newline, to form the dialog
            // body.
            StringBuilder builder = new StringBuilder();
            for (AlarmBean alarmBean : alarmListInfo.getAlarmBeans()) {
                builder.append(alarmBean.getName()).append("\n");
            }
            alarmDialog = Jl_Dialog.builder().title(getString(R.string.alarm_running))
                    .cancel(true)
                    .right(getString(R.string.stop_alarm))
                    .content(builder.toString())
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment f) {
                            BluetoothClient.getInstance().stopAlarm(new CommandCallback() {
                                @Override
                                public void onErrCode(BaseError baseError) {
                                    ToastUtil.showToastShort(R.string.alarm_stop_failed);
                                }

                                @Override
                                public void onCommandResponse(CommandBase commandBase) {
                                    // Status 0 counts as stopped and runs the same stop path as a
                                    // device stop event; any other status reuses onErrCode with
                                    // null just to show the failure toast.
                                    if (commandBase.getStatus() == 0) {
                                        onAlarmStop();
                                    } else {
                                        onErrCode(null);
                                    }
                                }
                            });
                        }
                    })
                    .build();
            // The dialog needs a support fragment manager, so it is shown only over a
            // Jl_BaseActivity; otherwise it is built and kept in alarmDialog but never shown.
            if (!(ActivityManager.getInstance().getCurrentActivity() instanceof Jl_BaseActivity)) {
                return;
            }
            Jl_BaseActivity activity = (Jl_BaseActivity) ActivityManager.getInstance().getCurrentActivity();
            alarmDialog.show(activity.getSupportFragmentManager(), "alarm_tag");
        }
    };
}
