/*
 * Lists the storage cards that FileBrowseManager reports as online. The list is filled from
 * getOnlineDev when the view is built, then replaced on each card-status event through a
 * FileObserver. Tapping a card puts a FileListFragment for that card into the parent's
 * file_browse_contain. The observer is added in onCreateView and removed in onDestroyView, so it
 * updates the adapter only while the view exists.
 */
package com.jieli.aimate.music.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.aimate.R;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.filebrowse.FileBrowseManager;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;
import com.jieli.filebrowse.interfaces.FileObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's online storage cards, kept current; a tap opens the card's files in the same
 * container.
 */
public class DeviceListFragment extends BaseFragment {
    /**
     * Created in onCreateView; the observer dereferences it, which is why the observer is added
     * only at the end of onCreateView, after the adapter exists.
     */
    private BaseQuickAdapter<SDCardBean, BaseViewHolder> adapter;

    private final FileObserver fileObserver = new FileObserver() {
        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
            // The reported list is copied, so the adapter holds its own list and not the
            // manager's.
            adapter.setNewData(new ArrayList<>(sdCardBeans));
        }

        // File-level events do not affect the card list; only card status is handled.
        @Override
        public void onFileReceiver(List<FileStruct> fileStructs) {
        }

        @Override
        public void onFileReadStop(boolean isEnd) {
        }

        @Override
        public void onFileReadStart() {
        }

        @Override
        public void onFileReadFailed(int errCode) {
        }

        @Override
        public void OnFlayCallback(boolean pause) {
        }
    };

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_device_list, container, false);
        // The starting list is a copy as well, so later changes on either side do not reach the
        // other.
        adapter = new BaseQuickAdapter<SDCardBean, BaseViewHolder>(R.layout.item_device_storage,
                new ArrayList<>(FileBrowseManager.getInstance().getOnlineDev())) {
            @Override
            protected void convert(BaseViewHolder helper, SDCardBean item) {
                helper.setText(R.id.tv_storage_name, item.getName());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Shown while the card list is empty, such as when no card is online.
        adapter.setEmptyView(R.layout.item_empty_view_no_data);
        // The tapped card goes to FileListFragment, which is placed in file_browse_contain under
        // its simple class name as the tag.
        adapter.setOnItemClickListener((a, view, position) -> changeFragment(R.id.file_browse_contain,
                FileListFragment.newInstance(adapter.getItem(position)), FileListFragment.class.getSimpleName()));
        FileBrowseManager.getInstance().addFileObserver(fileObserver);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Removed before super, so no card event reaches an adapter whose RecyclerView is being
        // torn down.
        FileBrowseManager.getInstance().removeFileObserver(fileObserver);
        super.onDestroyView();
    }
}
