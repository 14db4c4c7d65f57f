package com.jieli.aimate.utils;

import com.jieli.aimate.bean.SpeechRecord;

import org.litepal.LitePal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the speech records: each one added is saved through LitePal and handed to the listeners
 * (the Speech page).
 */
public class RecordUtil {
    public interface OnRecordListener {
        void onRecordAdded(SpeechRecord record);
    }

    private static final RecordUtil sInstance = new RecordUtil();
    private final List<OnRecordListener> listeners = new CopyOnWriteArrayList<>();

    public static RecordUtil getInstance() {
        return sInstance;
    }

    public void addRecord(SpeechRecord record) {
        record.save();
        for (OnRecordListener listener : listeners) {
            listener.onRecordAdded(record);
        }
    }

    /** The stored records, oldest first (without their music lists). */
    public List<SpeechRecord> getRecords() {
        return LitePal.findAll(SpeechRecord.class);
    }

    public void registerOnRecordListener(OnRecordListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnRecordListener(OnRecordListener listener) {
        listeners.remove(listener);
    }
}
