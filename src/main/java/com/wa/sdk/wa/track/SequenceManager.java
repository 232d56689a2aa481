/*
 * Hands out increasing order strings for events ("n" + number) and heartbeats ("h" + number),
 * persisting the next number in shared preferences so counting resumes after restart. Before
 * init(), both methods return "n1" and persist nothing. Each counter wraps to 1 after 1000000.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;

public class SequenceManager {
    private boolean initialized = false;
    private WASharedPrefHelper prefHelper;
    private long eventSeqNum = 1;
    private long heartbeatSeqNum = 1;

    private static SequenceManager instance;
    private SequenceManager() {
    }
    public static SequenceManager getInstance() {
        synchronized (SequenceManager.class) {
            if (instance == null) {
                instance = new SequenceManager();
            }
            return instance;
        }
    }

    /**
     * Only the first call loads stored counters; later calls, even with another context, return at
     * once.
     */
    public final void init(Context context) {
        if(initialized) {
            return;
        }
        prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
        eventSeqNum = prefHelper.getLong("wa_event_sequence_num", EVENT_SEQUENCE_INIT);
        heartbeatSeqNum = prefHelper.getLong("wa_heartbeat_sequence_num", HEARTBEAT_SEQUENCE_INIT);
        initialized = true;
    }

    /**
     * Synchronized so two callers never get the same number.
     */
    public final synchronized String nextEventOrder() {
        if (!initialized) {
            return EVENT_SEQUENCE_INIT_ORDER;
        }
        // Post-increment: with eventSeqNum 5 this returns "n5" and stores 6, the next value to
        // hand out.
        String ret = EVENT_ORDER_PREFIX + eventSeqNum++;
        // Example: at 1000000 the call returns "n1000000", the counter becomes 1000001, exceeds
        // the limit and is reset to 1 before saving.
        if (eventSeqNum > EVENT_SEQUENCE_LIMIT) {
            eventSeqNum = EVENT_SEQUENCE_INIT;
        }
        prefHelper.saveLong("wa_event_sequence_num", eventSeqNum);
        return ret;
    }

    public final synchronized String nextHeartbeatOrder() {
        if (!initialized) {
            return EVENT_SEQUENCE_INIT_ORDER;
        }

        // Same scheme as events with its own counter, key and "h" prefix.
        String ret = HEARTBEAT_ORDER_PREFIX + heartbeatSeqNum++;
        if (heartbeatSeqNum > HEARTBEAT_SEQUENCE_LIMIT) {
            heartbeatSeqNum = HEARTBEAT_SEQUENCE_INIT;
        }
        prefHelper.saveLong("wa_heartbeat_sequence_num", heartbeatSeqNum);
        return ret;
    }

    private static final String EVENT_ORDER_PREFIX = "n";
    private static final String HEARTBEAT_ORDER_PREFIX = "h";

    private static final int EVENT_SEQUENCE_INIT = 1;
    private static final long EVENT_SEQUENCE_LIMIT = 1000000;
    private static final String EVENT_SEQUENCE_INIT_ORDER = "n1";

    private static final int HEARTBEAT_SEQUENCE_INIT = 1;
    private static final long HEARTBEAT_SEQUENCE_LIMIT = 1000000;
}
