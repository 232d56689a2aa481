/*
 * Central tracker shared as a singleton: start() sets it up once, then channel events and session
 * events are turned into Event objects and posted. start() reads the endpoint from the manifest,
 * fills extraInfo with device data, loads an optional name mapping, opens a disk cache and
 * registers the observers. trackChannelEvent names and fills each event, then sends it through
 * WAExecutor when online or stores it in the cache when offline. Cached events are flushed one at
 * a time, each send's result (onEventSent) triggering the next. Session events go through a
 * main-looper handler instead of the cache.
 */
package com.wa.sdk.wa.track;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.BeanRefUtil;
import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.track.WAEventType;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.DiskCache;
import com.wa.sdk.wa.track.model.Event;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TrackManager implements Handler.Callback {

    /**
     * Message code shared with ActivityLifecycleTracker for the periodic session event.
     */
    static final int MSG_SESSION = 1;
    /**
     * True while a flush chain is running; start() checks it so a second chain is not begun.
     */
    private boolean flushing = false;

    private static TrackManager instance;
    private TrackManager() {
        // Built on the main looper, so session messages and delayed RetryPostTask runs all execute
        // on the main thread.
        this.handler = new Handler(Looper.getMainLooper(), this);
        // Placeholder until the first activity start overwrites it.
        this.sessionStartTime = System.currentTimeMillis();
        this.networkObserver = new NetworkChangeObserver(this);
        this.lifecycleCallbacks = new ActivityLifecycleTracker(this);
        // HttpTrackSender uses the argument as its connect timeout.
        this.sender = new HttpTrackSender(8 * 1000);
        // Reserved names are ready from construction, before start() has been called.
        loadReservedEventNames();
    }
    public static TrackManager getInstance() {
        synchronized (TrackManager.class) {
            if (null == instance) {
                instance = new TrackManager();
            }
            return instance;
        }
    }

    private WASharedPrefHelper prefHelper;

    private BaseTrackSender sender;

    /**
     * Null when DiskCache.open returns null; every user checks for null or runs only after a flush
     * has seen a non-null cache.
     */
    DiskCache cache;
    private WANetworkObserver networkObserver;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    final Handler handler;
    /**
     * Holds the started activities and doubles as the lock for session bookkeeping.
     */
    final Set activeActivities = new HashSet();
    private final Set reservedEventNames = new HashSet();
    /**
     * Device and state fields merged into every event; NetworkChangeObserver also writes "network"
     * here.
     */
    final Map extraInfo = new HashMap();
    /**
     * Event name to replacement name, filled from res/xml/wa_event_mapping.
     */
    private final Map eventNameMapping = new HashMap();
    private boolean started = false;
    /**
     * Set after start() makes a session id so the first activity start does not make another one.
     */
    boolean sessionIdPending = false;

    long sessionStartTime;

    /**
     * Steps run in order: setup must finish before started becomes true, because trackChannelEvent
     * drops everything while it is false.
     */
    public final synchronized void start(Context context){
        // init SequenceManager
        SequenceManager.getInstance().init(context);

        // update APPSession ID
        WASdkProperties.getInstance().updateAppSessionId();

        // already started: track startup and resume flushing
        if (started) {
            trackChannelEvent(new WAEvent.Builder()
                    .setDefaultEventName("ghw_startup")
                    .build());
            if(null != cache){
                // Skipped while a chain is running, so only one flush chain works on the cache.
                if(!flushing){
                    cache.loadCacheFiles();
                    flushCachedEvent();
                }
            }
            return;
        }

        Context appContext = context.getApplicationContext();
        prefHelper = WASharedPrefHelper.newInstance(appContext, "wa_sdk_track_config");

        // register network change observer
        WANetworkManager.getInstance().registerNetworkObserver(networkObserver);

        // get track end point
        String config;
        config = WAUtil.getMataDataFromManifest(appContext, KEY_TRACK_URL);
        if (StringUtil.isEmpty(config)) {
            // Thrown before started is set, so tracking stays disabled after this failure.
            throw new IllegalStateException(
                    "Can't find com.wa.sdk.track.BASE_URL meta in you AndroidManifest.xml");
        }
        // The endpoint is the manifest value with "/v3.do" appended; the static URL is shared by
        // every sender.
        BaseTrackSender.setUrl(config + ENDPOINT);

        // collecting device data
        extraInfo.put("tz", WAUtil.getTimeZone());
        extraInfo.put("device", Build.DEVICE);
        extraInfo.put("product", Build.PRODUCT);
        extraInfo.put("model", Build.MODEL);
        extraInfo.put("deviceBrand", Build.BRAND);
        extraInfo.put("deviceType", Build.BRAND + " " + Build.MODEL);
        TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service is recorded as "_unknown" instead of failing setup.
        if(manager == null){
            extraInfo.put("op", "_unknown");
        }else{
            extraInfo.put("op", manager.getNetworkOperatorName());
        }

        NetworkInfo networkInfo = WANetworkManager.getInstance().getCurrentNetwork();
        if(networkInfo == null){
            extraInfo.put("network", "_unknown");
        }else{
            extraInfo.put("network", networkInfo.getTypeName());
        }

        extraInfo.put("os", "Android " + Build.VERSION.RELEASE);
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        // Width and height joined by "*", for example 1080*1920.
        extraInfo.put("resolution", displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);

        // Level is refreshed again before each event, since it changes during play.
        extraInfo.put("level", WASdkProperties.getInstance().getLevel());

        //build mapping between channel event and WA track event
        loadEventMapping(appContext);

        // open cache
        File dir = new File(FileUtil.getExternalCacheDir(appContext), "/track/event");
        cache = DiskCache.open(dir);
        if(null != cache) {
            cache.resetMaxCount(20);
        }

        // flush cached event
        flushCachedEvent();

        // register activity life cycle
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);

        started = true;

        // update sessionID
        if(!sessionIdPending){
            // The new id is left for the first foreground entry, which sees sessionIdPending and
            // keeps it.
            WASdkProperties.getInstance().updateSessionId();
            sessionIdPending = true;
        }

        // Sent after started is true; earlier it would be dropped by trackChannelEvent's guard.
        trackChannelEvent(new WAEvent.Builder()
                .setDefaultEventName("ghw_startup")
                .build());
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Only MSG_SESSION is handled; false lets other messages go elsewhere.
        switch (msg.what) {
            case MSG_SESSION:
                Activity activity = (Activity) msg.obj;
                // Type 2 carries the unchanged session start time, so each one reports time since
                // the session opened.
                sendSessionEvent(sessionStartTime, System.currentTimeMillis(), 2);

                Message message = Message.obtain();
                message.obj = activity;
                message.what = MSG_SESSION;
                // Rescheduling here keeps the chain going every 300000 ms until onActivityStopped
                // removes the message.
                handler.sendMessageDelayed(message, 30L * 10 * 1000);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Synchronized with start(), so an event can't be built while setup is half done.
     */
    final synchronized void trackChannelEvent(WAEvent event) {
        String eventName;

        if (!started) {
            LogUtil.d(SdkConstants.TAG, "WASdkTrack--Uninitialized or initialize failed");
            return;
        }

        // Each WAEvent can opt out of this channel; only its "WINGA" name, values and value are
        // used.
        if (!event.isChannelEnabled("WINGA")) {
            LogUtil.d(SdkConstants.TAG, "WASdkTrack--WA track was disabled by event");
            return;
        }
        eventName = event.getChannelEventName("WINGA");
        if (StringUtil.isEmpty(eventName)) {
            LogUtil.e(SdkConstants.TAG, "WASdkTrack--Error: eventName was null");
            return;
        }
        Map<String, Object> eventValues = event.getChannelEventValues("WINGA");
        if (eventValues == null) {
            // Falls back to the event's default values when none are set for this channel.
            eventValues = event.getDefaultEventValues();
        }

        if ("ghw_user_create".equals(eventName) || "ghw_user_info_update".equals(eventName)) {
            StringBuilder signString = new StringBuilder();
            // The signature is the MD5 hex of app id, app key, user id, server id and device id
            // concatenated in that order; if MD5 is unavailable the event is dropped.
            signString.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getUserId()).append(WASdkProperties.getInstance().getServerId())
                    .append(WASdkProperties.getInstance().getDeviceId());
            try {
                eventValues.put("osign", WAUtil.getMD5Hex(signString.toString()));
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(SdkConstants.TAG, "EventName \"" + eventName + "\" get osign error: " + LogUtil.getStackTrace(e));
                return;
            }
        }

        // The server id is stored before the Event is built below, so this event already carries
        // it.
        if ("ghw_user_import".equals(eventName)) {
            if (eventValues.containsKey("serverId")) {
                String serverID = String.valueOf(eventValues.get("serverId"));
                if (!StringUtil.isEmpty(serverID)) {
                    WASdkProperties.getInstance().setServerId(serverID);
                }
            }
        }

        // prepare the event name
        String finalEventName;
        // Mapping wins; reserved or already prefixed names pass as they are; anything else gets
        // "ghw_self_", so "level_up" becomes "ghw_self_level_up".
        if (eventNameMapping.containsKey(eventName)) {
            finalEventName = (String) eventNameMapping.get(eventName);
        } else if (reservedEventNames.contains(eventName) || eventName.startsWith(RESERVED_EVENT_NAME_PREFIX)) {
            finalEventName = eventName;
        } else {
            finalEventName = RESERVED_EVENT_NAME_PREFIX + eventName;
        }

        Event evt = new Event(WASdkProperties.getInstance().getSdkAppId(), WASdkProperties.getInstance().getDeviceId(), sender, finalEventName, event.getChannelValue("WINGA"));
        evt.setFingerId(WASdkProperties.getInstance().getClientId());
        evt.setSessionId(WASdkProperties.getInstance().getSessionId());
        evt.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        evt.setUserId(WASdkProperties.getInstance().getUserId());
        evt.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        evt.setServerId(WASdkProperties.getInstance().getServerId());
        // An order number is used even if the event ends up cached instead of sent.
        evt.setEventOrder(SequenceManager.getInstance().nextEventOrder());

        extraInfo.put("level", WASdkProperties.getInstance().getLevel());
        evt.addUserDefine(extraInfo);
        evt.addUserDefine(eventValues);

        // Offline events skip the send and go straight to the cache.
        if(WANetworkManager.getInstance().isNetworkConnected()) {
            sendEvent(evt, false);
        } else {
            LogUtil.e(SdkConstants.TAG, "WASdkTrack--No network connection: " + eventName);
            cacheEvent(evt);
        }

    }

    /**
     * Collects the string values of the static fields of WAEventType and ReservedEvents, leaving
     * out the prefix itself and empty values; names found here keep their exact spelling in
     * trackChannelEvent.
     */
    private void loadReservedEventNames() {
        synchronized (reservedEventNames) {
            for(Map.Entry entry : BeanRefUtil.getFields(WAEventType.class).entrySet()) {
                try {
                    Field field = (Field)entry.getValue();
                    field.setAccessible(true);
                    if(Modifier.isStatic(field.getModifiers())){
                        String result = String.valueOf(field.get(null));
                        if(!RESERVED_EVENT_NAME_PREFIX.equals(result) && !StringUtil.isEmpty(result)) {
                            this.reservedEventNames.add(result);
                        }
                    }
                } catch (IllegalArgumentException|IllegalAccessException e) {
                    // A field that can't be read is skipped and the scan continues.
                    e.printStackTrace();
                }
            }

            for(Map.Entry entry : BeanRefUtil.getFields(ReservedEvents.class).entrySet()) {
                try {
                    Field field = (Field)entry.getValue();
                    field.setAccessible(true);
                    if(Modifier.isStatic(field.getModifiers())){
                        String result = String.valueOf(field.get(null));
                        if(!RESERVED_EVENT_NAME_PREFIX.equals(result) && !StringUtil.isEmpty(result)) {
                            this.reservedEventNames.add(result);
                        }
                    }
                } catch (IllegalArgumentException|IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void loadEventMapping(Context context) {
        // getIdentifier returns 0 when the package has no such xml resource, which leads to the
        // log below.
        int resourceId = context.getResources().getIdentifier(EVENT_MAPPING_FILE_NAME, "xml", context.getPackageName());
        if (0 != resourceId) {
            XmlResourceParser parser = null;
            try {
                parser = context.getResources().getXml(resourceId);
                int eventType = parser.getEventType();
                String key = "";
                String value = "";
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("item".equals(parser.getName())) {
                                // The key is the first attribute of an item, whatever its name;
                                // for example an item with attribute "a" and text "b" maps a to b.
                                key = parser.getAttributeValue(0);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // Every end tag stores a complete pair and resets both, so text is
                            // never paired with the key of another item.
                            if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
                                eventNameMapping.put(key, value);
                            }
                            key = "";
                            value = "";
                            break;
                        case XmlPullParser.TEXT:
                            value = parser.getText();
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
                // A parse error keeps whatever pairs were stored before it.
                LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
            } finally {
                if (parser != null) {
                    parser.close();
                }
            }
        } else {
            LogUtil.d(SdkConstants.TAG, "WASdkTrack--No custom event type mapping file named \"wa_event_mapping.xml\" found in res/xml folder");
        }
    }

    private void cacheEvent(Event event) {
        if (null == cache || null == event) {
            return;
        }
        // Heartbeat events are never stored for later sending.
        if ("ghw_heartbeat".equals(event.getEvent())) {
            return;
        }
        cache.put(event);
    }

    /**
     * Sends only the first cached event; onEventSent calls this again after each result, so the
     * cache drains one event at a time until it is empty or the network is down.
     */
    final void flushCachedEvent() {
        if (null == cache) {
            return;
        }
        flushing = true;
        Object task = cache.getFirst();
        if (null == task) {
            flushing = false;
            return;
        }
        Event evt = (Event) task;
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            sendEvent(evt, true);
        } else {
            LogUtil.e(SdkConstants.TAG, "WASdkTrack--No network connection: " + evt.getEvent());
            // close flush channel flow
            flushing = false;
        }
    }

    /**
     * The flag marks an event taken from the cache; onEventSent treats true as the head of the
     * cache to finish.
     */
    private synchronized void sendEvent(Event event, boolean flushing) {
        WAExecutor.getInstance().addExecTask(new EventPostTask(this, event, flushing));
    }

    synchronized void scheduleHeartbeat(Event event, int retryCount) {
        // The delay is retryCount minutes: 0 runs as soon as possible, 3 waits 180000 ms.
        handler.postDelayed(new RetryPostTask(this, retryCount, event), retryCount * 1000 * 60);
    }

    /**
     * Callers pass sessionType 0 on the first activity start, 1 on the last stop and 2 from the
     * periodic message. It uses the heartbeat sequence ("h" numbers) and is posted through the
     * handler with retry count 0, never through the cache.
     */
    final void sendSessionEvent(long preSessionTime, long sessionCurrentTime, int sessionType) {
        Event event = new Event(WASdkProperties.getInstance().getSdkAppId(),
                WASdkProperties.getInstance().getDeviceId(), sender, "ghw_session", 0.0F);
        event.setFingerId(WASdkProperties.getInstance().getClientId());
        event.setAppSessionId(WASdkProperties.getInstance().getAppSessionId());
        event.setSessionId(WASdkProperties.getInstance().getSessionId());
        event.setUserId(WASdkProperties.getInstance().getUserId());
        event.setServerId(WASdkProperties.getInstance().getServerId());
        event.setEventOrder(SequenceManager.getInstance().nextHeartbeatOrder());
        event.setPublishChannel(WAUserProxy.getCurrChannel());

        extraInfo.put("level", WASdkProperties.getInstance().getLevel());
        event.addUserDefine(extraInfo);

        Map<String, Object> sessionValue = new HashMap<String, Object>();
        sessionValue.put("startTime", preSessionTime);
        sessionValue.put("nowTime", sessionCurrentTime);
        sessionValue.put("sessionType", sessionType);
        event.setGameUserId(WASdkProperties.getInstance().getGameUserId());
        event.addUserDefine(sessionValue);

        scheduleHeartbeat(event, 0);
    }

    // Handles the result of a send: a flushed event is finished in the cache and the next one is sent,
    // a fresh event that failed is cached.
    void onEventSent(Event event, WAResult result, boolean flushing) {
        // The head is finished with true only for code 200; the next cached event is then sent.
        if (flushing) {
            cache.finishFirst(200 == result.getCode());
            flushCachedEvent();
            return;
        }
        // A fresh event with any code other than 200 is cached for a later flush.
        if (200 != result.getCode()) {
            cacheEvent(event);
        }
    }

    /**
     * Also used by loadReservedEventNames to skip a constant equal to the prefix itself.
     */
    private static final String RESERVED_EVENT_NAME_PREFIX = "ghw_self_";
    private static final String EVENT_MAPPING_FILE_NAME = "wa_event_mapping";
    private static final String ENDPOINT = "/v3.do";
    private static final String KEY_TRACK_URL = "com.wa.sdk.track.BASE_URL";

}
