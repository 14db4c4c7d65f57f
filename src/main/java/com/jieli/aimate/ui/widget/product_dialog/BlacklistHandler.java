package com.jieli.aimate.ui.widget.product_dialog;

import java.util.HashSet;
import java.util.Set;

/**
 * The advertisements (device address and sequence number) whose fast-connect prompt the user
 * finished or sent to settings, so that the same advertisement does not prompt again.
 */
public class BlacklistHandler {
    private static final BlacklistHandler sInstance = new BlacklistHandler();
    private final Set<String> flags = new HashSet<>();

    public static BlacklistHandler getInstance() {
        return sInstance;
    }

    public static String getBlackFlag(String address, int seq) {
        return (address == null ? "" : address.toUpperCase()) + "#" + seq;
    }

    public boolean isContains(String flag) {
        return flags.contains(flag);
    }

    public void addData(String flag) {
        flags.add(flag);
    }

    /** Forgets every entry (the connect screen is closing). */
    public void release() {
        flags.clear();
    }
}
