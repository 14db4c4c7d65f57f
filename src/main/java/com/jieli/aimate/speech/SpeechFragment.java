/*
 * Shows a RecyclerView whose adapter starts from RecordUtil's stored records and grows as
 * RecordUtil reports new ones. Each new record is posted to the main handler, appended and
 * scrolled into view. onDestroyView unregisters the listener and clears the adapter, so a record
 * whose post runs after the view is gone is dropped. Each row shows one of its two text views:
 * type 0 goes on the user side, any other type on the robot side, and type 2 shows its music list
 * instead of its text.
 */
package com.jieli.aimate.speech;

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
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.aimate.ui.base.BaseFragment;
import com.jieli.aimate.utils.RecordUtil;
import com.jieli.audio.media_player.Music;
import com.jieli.component.utils.HandlerManager;

/**
 * The speech records, oldest first, with new ones added as RecordUtil reports them: what the user
 * said on the right, the robot's replies and music lists on the left.
 */
public class SpeechFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<SpeechRecord, BaseViewHolder> adapter;

    /**
     * The adapter is touched only on the main thread; the null check covers a post that was queued
     * before onDestroyView cleared the adapter.
     */
    private final RecordUtil.OnRecordListener recordListener = record -> HandlerManager.getInstance().getMainHandler().post(() -> {
        if (adapter == null) return;
        adapter.addData(record);
        // Scrolls to the last index, so with three records it shows position 2, the newest.
        recyclerView.scrollToPosition(adapter.getData().size() - 1);
    });

    public static SpeechFragment newInstance() {
        return new SpeechFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_speech, container, false);
        adapter = new BaseQuickAdapter<SpeechRecord, BaseViewHolder>(R.layout.item_speech_record, RecordUtil.getInstance().getRecords()) {
            @Override
            protected void convert(BaseViewHolder helper, SpeechRecord item) {
                // Type 0 is the user's line; types 1 and 2 both use the robot view, and only type
                // 2 shows musicText.
                boolean user = item.getType() == 0;
                helper.setGone(R.id.tv_speech_user, user)
                        .setGone(R.id.tv_speech_robot, !user)
                        .setText(user ? R.id.tv_speech_user : R.id.tv_speech_robot,
                                item.getType() == 2 ? musicText(item) : item.getText());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(adapter.getData().size() - 1);
        // Registered only after the adapter exists, so the first reported record is always
        // appended rather than dropped.
        RecordUtil.getInstance().registerOnRecordListener(recordListener);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before clearing the adapter, so no new posts are queued after this
        // point.
        RecordUtil.getInstance().unregisterOnRecordListener(recordListener);
        adapter = null;
        super.onDestroyView();
    }

    /** The list's titles, the chosen one marked; records read back from the database have no list. */
    private String musicText(SpeechRecord record) {
        // With two tracks, the second selected, this gives the heading, then "• A" and "▶ B", one
        // per line.
        StringBuilder text = new StringBuilder(getString(R.string.speech_music_list));
        if (record.getMusicList() != null) {
            for (Music music : record.getMusicList()) {
                text.append('\n').append(music.isSelected() ? "▶ " : "• ").append(music.getTitle());
            }
        }
        return text.toString();
    }
}
