/*
 * Process-wide collector behind the in-app logcat. It formats log lines and event entries on the
 * calling thread and hands them to a LogHandler on the main looper, with what 1 for logs and what
 * 2 for events. It exposes logLines and eventLines to readers under each list's own lock. It also
 * manages one LOG button per activity through addFlow and removeFlow, and the lifecycle callbacks
 * keep those buttons in step once initialize has registered them. The auto-scroll choices and the
 * button's starting position are read from the wa_sdk_config preferences.
 */
package com.wa.sdk.wa.common.logcat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.common.flow.FlowBean;
import com.wa.sdk.wa.common.logcat.observer.LogObservable;
import com.wa.sdk.wa.common.logcat.observer.LogObserver;
import com.wa.sdk.wa.track.model.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WALogcat {
	/**
	 * activityFlows maps an activity key (class name plus hashCode) to its shown button;
	 * activities maps the same key to each started activity.
	 */
	final LinkedHashMap<String, FlowBean> activityFlows = new LinkedHashMap<>();
	final LinkedHashMap<String, Activity> activities = new LinkedHashMap<>();

	WASharedPrefHelper prefHelper;
	private boolean initialized;
	private final LogHandler handler;
	
	private static WALogcat instance = null;
	
	LogObservable observers;
	
	private SimpleDateFormat logTimeFormat;
	private SimpleDateFormat eventTimeFormat;
	
	int maxLogSize;
	final List<String> logLines;
	final List<SpannableStringBuilder> eventLines;
	/**
	 * logcatVisible tracks whether the logcat screen is open; flowVisible decides whether newly
	 * started activities get a button.
	 */
	boolean logcatVisible;
	boolean flowVisible;
	private boolean logAutoScroll;
	private boolean eventAutoScroll;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	
	private WALogcat() {
		initialized = false;
		// The handler is bound to the main looper, so posts from any thread are handled on the UI
		// thread.
		handler = new LogHandler(this, Looper.getMainLooper());
		observers = new LogObservable();
		logTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.getDefault());
		eventTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		maxLogSize = 10000;
		logLines = new ArrayList<>();
		eventLines = new ArrayList<>();
		logcatVisible = false;
		logAutoScroll = false;
		eventAutoScroll = false;
		flowVisible = false;
		
		lifecycleCallbacks = new LogcatLifecycleCallbacks(this);
	}
	
	public static WALogcat getInstance() {
		synchronized (WALogcat.class) {
			if (instance == null) {
				instance = new WALogcat();
			}
	        
	        return instance;
		}
	}

	/* Log flow */
	/**
	 * 调用LogUtil.setDebugMode(true)后 显示悬浮球
	 */
	public final void attachFlow(Activity activity) {
		// Before initialize this does nothing, not even set flowVisible.
		if (!initialized) {
			return;
		}
		
		flowVisible = true;
		addFlow(activity);
	}
	
	/**
	 * Activity销毁时也会移除悬浮球
	 */
	public final void detachFlow(Activity activity) {
		if (!initialized) {
			return;
		}
		
		// Clearing flowVisible also stops activities started later from getting a button; buttons
		// on other activities stay until they are removed.
		flowVisible = false;
		removeFlow(activity);
	}
	
	/**
	 * 动态开关所有已启动Activity上的悬浮球
	 * @param visible 是否显示悬浮球
	 */
	public final void setFlowVisible(boolean visible) {
		// Unlike attachFlow, this is not gated by initialize. Before initialize, activities is
		// empty, so only the flag changes.
		flowVisible = visible;
		if (visible) {
			for (Map.Entry<String, Activity> entry : activities.entrySet()) {
				addFlow(entry.getValue());
			}
		} else {
			for (Map.Entry<String, Activity> entry : activities.entrySet()) {
				removeFlow(entry.getValue());
			}
		}
	}

	/**
	 * 初始化 从SharedPref加载设置项 如事件自动滚动 日志自动滚动
	 */
	public final void initialize(Activity launchActivity) {
		// Repeat calls return early, so the callbacks and the receiver are registered only once.
		if (initialized) {
			return;
		}
		
		final Application app = launchActivity.getApplication();
		// The callbacks are registered on the application, so only activities started after this
		// call are recorded in activities.
		app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
		prefHelper = WASharedPrefHelper.newInstance(launchActivity.getApplicationContext(), "wa_sdk_config");
		// These stored values replace anything set through setLogAutoScroll or setEventAutoScroll
		// before initialization.
		logAutoScroll = prefHelper.getBoolean("log_auto_scroll", false);
		eventAutoScroll = prefHelper.getBoolean("event_auto_scroll", false);
		LogcatVisibilityReceiver visibilityReceiver = new LogcatVisibilityReceiver(this);
		IntentFilter iFilter = new IntentFilter();
        // Only the CLOSED action is registered, so LogcatVisibilityReceiver's OPENED branch never runs
        // through this receiver.
        iFilter.addAction("com.ghw.sdk.ACTION_LOGCAT_CLOSED");
        app.registerReceiver(visibilityReceiver, iFilter);
        
        initialized = true;
	}
	
	final void addFlow(Activity activity) {
		// Buttons appear only in debug mode; otherwise the call logs an error and returns.
		if (!LogUtil.isDebugMode()) {
			LogUtil.e(SdkConstants.TAG, "Logcat--" + "Debug mode not open, use LogUtil.setDebugMode(boolean) to set it");
			return;
		}
		
		String actKey = activity.getClass().getName() + activity.hashCode();
		if (activityFlows.containsKey(actKey)) {
			return;
		}
		
		try {
			FlowBean bean = new FlowBean();
			bean.activity = activity;
			bean.windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
	        bean.layoutParams = createFlowLayoutParams(activity);
			bean.view = createFlowButton(activity);
			// The bean is stored before show so that the catch can remove it if building fails.
			// show logs its own addView failures instead of throwing, so a bean whose view was not
			// added stays stored.
			activityFlows.put(actKey, bean);
			bean.show();
		} catch (Exception e) {
			activityFlows.remove(actKey);
			LogUtil.e(SdkConstants.TAG, "WALogcat--" + LogUtil.getStackTrace(e));
		}
	}
	
	final void removeFlow(Activity activity) {
		// A call for an activity without a button does nothing.
		String actKey = activity.getClass().getName() + activity.hashCode();
		if (activityFlows.containsKey(actKey)) {
			FlowBean bean = activityFlows.get(actKey);
			bean.hide();
			activityFlows.remove(actKey);
		}
	}
	
	/**
	 * Moves every flow button to the given position.
	 */
	final void updateFlowPosition(int x, int y) {
		// Every button gets the same x and y, so all activities show it at one spot; the new
		// position is not saved to preferences here.
		for (String key : activityFlows.keySet()) {
			FlowBean bean = activityFlows.get(key);
			bean.layoutParams.x = x;
			bean.layoutParams.y = y;
			if (bean.windowManager != null && bean.view != null && bean.layoutParams != null) {
				bean.windowManager.updateViewLayout(bean.view, bean.layoutParams);
			}
		}
	}
	
	private WindowManager.LayoutParams createFlowLayoutParams(Context context) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.wa_sdk_logcat_entry_size);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION makes the button an ordinary window attached to the activity whose
        // WindowManager adds it.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.width = size;
        params.height = size;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.RGBA_8888;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. With no
        // prefHelper or no stored value they stay 0, which is the corner itself.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        if (null != prefHelper) {
            params.x = prefHelper.getInt("debug_flow_button_x", 0);
            params.y = prefHelper.getInt("debug_flow_button_y", 0);
        }
        
        return params;
	}
	
	private Button createFlowButton(Context context) {
		Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.wa_sdk_selector_btn_logcat_entry);
		btn.setText("LOG");
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		btn.setSingleLine();
		btn.setMaxEms(2);
		btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		btn.setPadding(0, 0, 0, 0);
		// A click toggles the logcat screen; touches go to FloatButtonTouchListener, which is
		// given this instance and the button.
		btn.setOnClickListener(new LogcatClickListener(this, context));
		btn.setOnTouchListener(new FloatButtonTouchListener(this, btn));
		
		return btn;
	}
	/* Log flow END */

	/* Register */
	public final void addObserver(LogObserver observer) {
		if (observers.containsObserver(observer)) {
			return;
		}
		
		observers.registerObserver(observer);
	}

	public final void removeObserver(LogObserver observer) {
		if (observers.containsObserver(observer)) {
			observers.unregisterObserver(observer);
		}
	}
	
	public final void clearObservers() {
		observers.unregisterAll();
	}
	/* Register END */

	/* Log */
	public final int getLogCount() {
		// Each accessor takes the list's lock on its own, so a count read earlier can be out of
		// date after clearLogs, and getLogLine then throws for a stale index.
		synchronized (logLines) {
			return logLines.size();
		}
	}

	public final String getLogLine(int idx) {
		synchronized (logLines) {
			return logLines.get(idx);
		}
	}

	public final void clearLogs() {
		synchronized (logLines) {
			logLines.clear();
		}
	}

	public final boolean getLogAutoScroll() {
		return logAutoScroll;
	}
	
	public final void setLogAutoScroll(boolean autoScroll) {
		logAutoScroll = autoScroll;
		// Before initialize, prefHelper is null, so the value lives only in memory until
		// initialize overwrites it from the stored key.
		if (null != prefHelper) {
			prefHelper.saveBoolean("log_auto_scroll", autoScroll);
		}
	}

	public static void logMessage(String tag, String message) {
		// Builds the line as time, slash, tag, a space and the message, with the time as month-day
		// and hours:minutes:seconds plus milliseconds. It then posts the line as what 1 and does
		// not touch logLines directly.
		WALogcat instance = WALogcat.getInstance();
		// SimpleDateFormat is not thread-safe, and this runs on the caller's thread, so the
		// formatter is used under its own lock.
		String time;
		synchronized (instance.logTimeFormat) {
			time = instance.logTimeFormat.format(new Date());
		}
		StringBuilder sb = new StringBuilder();
		sb.append(time);
		sb.append("/");
		sb.append(tag);
		sb.append(" ");
		sb.append(message);

		instance.handler.sendMessage(instance.handler.obtainMessage(1, sb.toString()));
	}
	/* Log END */
	
	/* Event */
	public final int getEventCount() {
		synchronized (eventLines) {
			return eventLines.size();
		}
	}

	public final SpannableStringBuilder getEventLine(int idx) {
		synchronized (eventLines) {
			return eventLines.get(idx);
		}
	}

	public final void clearEvents() {
		synchronized (eventLines) {
			eventLines.clear();
		}
	}

	public final boolean getEventAutoScroll() {
		return eventAutoScroll;
	}
	
	public final void setEventAutoScroll(boolean autoScroll) {
		eventAutoScroll = autoScroll;
		if (null != prefHelper) {
			prefHelper.saveBoolean("event_auto_scroll", autoScroll);
		}
	}
	
	public static void logEvent(Event event, long sendTime, long receiveTime, WAResult<String> wr) {
        WALogcat instance = WALogcat.getInstance();
        // name
        SpannableStringBuilder ssb = new SpannableStringBuilder("发送平台：GHW");
        // The span is set before anything else is appended and is EXCLUSIVE_EXCLUSIVE, so only
        // this first line is red.
        ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ssb.append("\n事件名称：");
        // The remaining lines hold the event name, the send time, the formatted event, the receive
        // time and the result's code and message.
        ssb.append(event.getEvent());
        // send time
        ssb.append("\n发送时间：");
        synchronized (instance.eventTimeFormat) {
            ssb.append(instance.eventTimeFormat.format(new Date(sendTime)));
        }
        // event content
        ssb.append("\n发送内容：\n");
        ssb.append(event.formatOutput());
        // receive time
        ssb.append("\n返回时间：");
        synchronized (instance.eventTimeFormat) {
            ssb.append(instance.eventTimeFormat.format(new Date(receiveTime)));
        }
        ssb.append("\n返回内容：\n");
        ssb.append("code：");
        ssb.append(String.valueOf(wr.getCode()));
        ssb.append("\n");
        ssb.append("msg：");
        ssb.append(wr.getMessage());

        // Posted as what 2, the same code that logPlatformEvent uses, so both kinds of entry take
        // one path.
        instance.handler.sendMessage(instance.handler.obtainMessage(2, ssb));
  
    }
	
	public static void logPlatformEvent(String platform, String eventName, long sendTime, String content) {
		// Records a third-party platform event with only send-side information; no receive time or
		// result is included.
		WALogcat instance = WALogcat.getInstance();
		// name
		StringBuilder sb = new StringBuilder();
		sb.append("发送平台：");
		SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
		ssb.append(platform);
		// Magenta is the fallback for unlisted platforms and also for the listed one with no color
		// of its own; the other two named platforms switch to green or blue.
		int color = Color.MAGENTA;
		if ("APPSFLYER".equals(platform)) {
			color = Color.GREEN;
		} else if ("CHARTBOOST".equals(platform)) {
			// Chartboost keeps the default color
		} else if ("FACEBOOK".equals(platform)) {
			color = Color.BLUE;
		}
		// The span is set after the platform name is appended, so the color covers the label and
		// the name together.
		ssb.setSpan(new ForegroundColorSpan(color), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.append("\n事件名称：");
		ssb.append(eventName);
		// send time
		ssb.append("\n发送时间：");
		synchronized (instance.eventTimeFormat) {
			ssb.append(instance.eventTimeFormat.format(new Date(sendTime)));
		}
		// event content
		ssb.append("\n发送内容：\n");
		ssb.append(content);

		instance.handler.sendMessage(instance.handler.obtainMessage(2, ssb));

	}
	/* Event END */
}
