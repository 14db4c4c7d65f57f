/*
 * Shows the children of the folder currently open on one device storage card, lets the user go
 * into folders, go back up, or play a file, and keeps one highlighted row in step with the
 * device's current device index and cluster. initView reads the browse manager's current folder,
 * fills the adapter, and then either requests the next page or marks loading as ended. The
 * fragment registers as a file observer, so pages that arrive through onFileReceiver are appended
 * on the main handler, and onFileReadStop and onFileReadFailed settle the adapter's load-more
 * state. Listeners added while the view is built are removed in onDestroyView, along with any
 * pending delayed play.
 */
package com.jieli.aimate.music.device;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.aimate.R;
import com.jieli.aimate.ai.AiManager;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.aimate.bluetooth.bean.MusicNameInfo;
import com.jieli.aimate.bluetooth.bean.MusicStatusInfo;
import com.jieli.aimate.playcontroller.PlayControlCallback;
import com.jieli.aimate.playcontroller.PlayControlImpl;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.JL_MediaPlayerServiceManager;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.component.Logcat;
import com.jieli.component.ui.CommonDecoration;
import com.jieli.component.utils.HandlerManager;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        FileObserver, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String tag = FileListFragment.class.getSimpleName();

    @BindView(R.id.iv_device_current)
    ImageView ivDeviceCurrent;
    @BindView(R.id.tv_device_current)
    TextView tvDeviceCurrent;
    @BindView(R.id.rc_file_list)
    RecyclerView rcFileList;
    Unbinder unbinder;

    /**
     * Card whose folder tree is browsed; set it through newInstance or setSdCardBean before the
     * view is created, because initView and every browse call pass it to FileBrowseManager.
     */
    private SDCardBean sdCardBean;
    private FileListAdapter fileListAdapter;
    // Some devices need a short pause before switching tracks while playing
    private boolean needDelayPlay = false;
    /**
     * A single reusable runnable, so a second tap within the delay replaces the pending file
     * instead of queuing two plays.
     */
    private final DelayPlayTask delayPlayTask = new DelayPlayTask();

    public void setSdCardBean(SDCardBean sdCardBean) {
        this.sdCardBean = sdCardBean;
    }

    /**
     * Factory; the card is held in a plain field rather than in the arguments Bundle.
     */
    public static FileListFragment newInstance(SDCardBean sdCardBean) {
        FileListFragment fileListFragment = new FileListFragment();
        fileListFragment.setSdCardBean(sdCardBean);
        return fileListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_file_list, container, false);
        unbinder = ButterKnife.bind(this, root);
        initView();
        // Listeners added here are removed in onDestroyView; the file observer is added separately
        // inside initView.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
        // This brand check decides whether a tap during playback waits 100 ms before the new file
        // starts (see onItemClick).
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            needDelayPlay = true;
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancel any pending delayed play first, so DelayPlayTask cannot touch the adapter after
        // the views are unbound.
        HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
        FileBrowseManager.getInstance().removeFileObserver(this);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sync the highlight with the device state, which may have changed while the fragment
        // was paused; setSelected is called only when the device index or the cluster differs.
        byte devIndex = BluetoothClient.getInstance().getDeviceInfo().getCurrentDevIndex();
        int cluster = BluetoothClient.getInstance().getDeviceInfo().getCluster();

        Logcat.d("Sen", "======onresume=========devIndex=" + devIndex + "\tcluster="+cluster);
        if (fileListAdapter.getDevIndex() != devIndex || fileListAdapter.getSelectedCluster() != cluster) {
            Logcat.d("Sen", "======onresume setSelected=========");
            fileListAdapter.setSelected(devIndex, cluster);
        }
    }

    private void initView() {
        // Without a context the adapter stays null, which is why the callbacks below check
        // fileListAdapter for null.
        if (getContext() == null) {
            return;
        }
        Folder currentReadFile = FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean);
        fileListAdapter = new FileListAdapter();
        fileListAdapter.setOnItemClickListener(this);
        rcFileList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcFileList.setAdapter(fileListAdapter);
        CommonDecoration commonDecoration = new CommonDecoration(getContext(), LinearLayout.VERTICAL, getContext().getResources().getColor(R.color.line_color), 1);
        rcFileList.addItemDecoration(commonDecoration);
        // The breadcrumb shows the folder path; onViewClicked uses the presence of "/" in this
        // text to tell whether the view is at the card root.
        tvDeviceCurrent.setText(currentReadFile.getPathString());
        FileBrowseManager.getInstance().addFileObserver(this);
        // Seed the list with the children the manager already holds; later pages are added through
        // onFileReceiver.
        fileListAdapter.setNewData(currentReadFile.getChildFileStructs());
        // Stops load-more from firing on its own when the first rows do not fill the list.
        fileListAdapter.disableLoadMoreIfNotFullPage(rcFileList);
        fileListAdapter.setOnLoadMoreListener(this, rcFileList);
        fileListAdapter.setEmptyView(R.layout.item_empty_view_no_data);
        // A finished folder gets loadMoreEnd both here, through runOnUiThread, and again directly
        // in the else branch below.
        if (currentReadFile.isLoadFinished(false) && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fileListAdapter.loadMoreEnd();
                }
            });
        }
        // When the list is empty and the folder is not fully read, request the first page now
        // instead of waiting for a scroll.
        if (fileListAdapter.getData().size() < 1 && !currentReadFile.isLoadFinished(false)) {
            onLoadMoreRequested();
        } else {
            if (currentReadFile.isLoadFinished(false)) {
                fileListAdapter.loadMoreEnd();
            }
        }
    }

    @OnClick(R.id.ll_device_current)
    public void onViewClicked() {
        // No "/" in the path text means the card root, so going back switches to the device list;
        // otherwise the rows are cleared, the manager moves to the parent folder, and that
        // folder's path replaces the breadcrumb.
        if (tvDeviceCurrent != null && !tvDeviceCurrent.getText().toString().contains("/")) {
            changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(), DeviceListFragment.class.getSimpleName());
        } else {
            fileListAdapter.setNewData(new ArrayList<>());
            FileBrowseManager.getInstance().backBrowse(sdCardBean);
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        FileStruct fileStruct = fileListAdapter.getItem(position);
        // Tapping a file plays it; anything else, including a null item, is treated as a folder
        // and passed to appenBrowse.
        if (fileStruct != null && fileStruct.isFile()) {
            // On a connected AI-capable device, cancel speech recognition and stop speech output
            // so neither overlaps the chosen track.
            if (BluetoothClient.getInstance().isConnected() && BluetoothClient.getInstance().getDeviceInfo().isAiSdk() && AiManager.getInstance().getSpeechAiHandler() != null) {
                AiManager.getInstance().getSpeechAiHandler().cancelAsr();
                AiManager.getInstance().getSpeechAiHandler().stopTts();
            }
            // Local playback is paused first; the delayed path runs only when the brand flag is
            // set and something was playing. For example, with the flag true and isPlaying false,
            // the file plays at once.
            boolean isPlaying = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying();
            if (isPlaying) {
                Logcat.e("sen", "-----pause------" + Build.BRAND);
                JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
            }
            if (needDelayPlay && isPlaying) {
                HandlerManager.getInstance().getMainHandler().removeCallbacks(delayPlayTask);
                delayPlayTask.setFileStruct(fileStruct);
                HandlerManager.getInstance().getMainHandler().postDelayed(delayPlayTask, 100);
            } else {
                FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
                PlayControlImpl.getInstance().updateMode((byte) 0x01);
                // Write the new position into the shared device info so the next onResume finds it
                // unchanged, then highlight the row.
                BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
                BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
                fileListAdapter.setSelected(fileStruct.getDevIndex(),fileStruct.getCluster());
            }
        } else {
            FileBrowseManager.getInstance().appenBrowse(fileStruct, sdCardBean);
            // Clear the old rows, then show the new folder's path.
            fileListAdapter.setNewData(new ArrayList<>());
            tvDeviceCurrent.setText(FileBrowseManager.getInstance().getCurrentReadFile(sdCardBean).getPathString());
        }
    }

    /**
     * Each device notification updates one half of the highlight: a name change brings a new
     * cluster and keeps the current device index, and a status change brings a new device and
     * keeps the cluster.
     */
    private final BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {
        @Override
        public void onMusicNameChange(MusicNameInfo musicNameInfo) {
            super.onMusicNameChange(musicNameInfo);
            if (fileListAdapter != null) {
                fileListAdapter.setSelected(fileListAdapter.getDevIndex(), musicNameInfo.getCluster());
            }
        }

        @Override
        public void onMusicStatusChange(MusicStatusInfo musicStatusInfo) {
            super.onMusicStatusChange(musicStatusInfo);
            if (fileListAdapter != null) {
                fileListAdapter.setSelected(musicStatusInfo.getCurrentDev(), fileListAdapter.getSelectedCluster());
            }
        }
    };

    /**
     * Any play-mode change redraws every row, so the adapter renders again under the new mode.
     */
    private final PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            super.onModeChange(mode);
            if (fileListAdapter != null) {
                fileListAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onLoadMoreRequested() {
        JL_Log.e("sen", "--------onLoadMoreRequested-----");
        // loadMore runs before the null check, so the manager starts reading even when the adapter
        // was never built. LOAD_END turns load-more off and 1 completes the current page.
        // LOAD_REQUESTED leaves the spinner running until onFileReadStop or onFileReadFailed
        // settles it, and any other code fails the page.
        int ret = FileBrowseManager.getInstance().loadMore(sdCardBean);
        if (fileListAdapter == null) {
            return;
        }
        if (ret == FileBrowseManager.LOAD_END) {
            fileListAdapter.loadMoreEnd();
        } else if (ret == 1) {
            fileListAdapter.loadMoreComplete();
        } else if (ret != FileBrowseManager.LOAD_REQUESTED) {
            fileListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onFileReceiver(final List<FileStruct> fileStructs) {
        // Rows are appended on the main handler and dropped if the adapter is null or the activity
        // is gone or destroyed.
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (fileListAdapter != null) {
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        fileListAdapter.addData(fileStructs);
                    }
                }
            }
        });
    }

    @Override
    public void onFileReadStop(boolean isEnd) {
        JL_Log.e("sen", "--------onFileReadStop-----" + isEnd);
        // isEnd true means there are no more pages, so load-more is turned off; false only
        // completes the current page.
        if (isEnd) {
            fileListAdapter.loadMoreEnd();
        } else {
            fileListAdapter.loadMoreComplete();
        }
        dismissLoadDialog();
    }

    @Override
    public void onFileReadStart() {
        showLoadDialog();
    }

    @Override
    public void onFileReadFailed(int errCode) {
        fileListAdapter.loadMoreFail();
        dismissLoadDialog();
    }

    @Override
    public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
        // If the card being browsed is no longer in the reported list, matched by device handler,
        // the view falls back to the device list; an empty list always falls back.
        for (SDCardBean card : sdCardBeans) {
            if (card.getDevHandler() == sdCardBean.getDevHandler()) {
                return;
            }
        }
        changeFragment(R.id.file_browse_contain, DeviceListFragment.newInstance(), DeviceListFragment.class.getSimpleName());
    }

    @Override
    public void OnFlayCallback(boolean pause) {
        // Pauses local playback and, on a connected device whose isStSdk flag is set, requests the
        // device's music info again.
        if (JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().isPlaying()) {
            JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().pause();
        }
        if (BluetoothClient.getInstance().isConnected() && BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
            BluetoothClient.getInstance().getDeviceMucicInfo(null);
        }
    }

    /**
     * Only logs; no dialog is shown.
     */
    private void showLoadDialog() {
        JL_Log.e(tag, "-------------------showLoadDialog------------------");
    }

    private void dismissLoadDialog() {
        JL_Log.e(tag, "-------------------dismissLoadDialog------------------");
    }

    /**
     * Repeats the immediate-play steps of onItemClick for the file stored by the last tap; a null
     * file does nothing.
     */
    private class DelayPlayTask implements Runnable {
        FileStruct fileStruct;

        public void setFileStruct(FileStruct fileStruct) {
            this.fileStruct = fileStruct;
        }

        @Override
        public void run() {
            if (fileStruct == null) {
                return;
            }
            FileBrowseManager.getInstance().playFile(fileStruct, sdCardBean);
            PlayControlImpl.getInstance().updateMode((byte) 0x01);
            BluetoothClient.getInstance().getDeviceInfo().setCurrentDevIndex(fileStruct.getDevIndex());
            BluetoothClient.getInstance().getDeviceInfo().setCluster(fileStruct.getCluster());
            fileListAdapter.setSelected(fileStruct.getDevIndex(), fileStruct.getCluster());
        }
    }
}
