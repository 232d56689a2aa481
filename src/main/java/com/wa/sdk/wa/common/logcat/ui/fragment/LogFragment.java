/*
 * Shows either log lines or events in a list, chosen by the "type" argument (1 by default, 2 for
 * events), with an auto-scroll toggle and a clear button. The observer is registered in onCreate
 * and removed in onDestroy. It therefore stays registered while the view is destroyed and rebuilt,
 * and the adapter survives those rebuilds too. Helper listeners and runnables in this package read
 * adapter, listView and type directly.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.WALogcat;
import com.wa.sdk.wa.common.logcat.adapter.LogLineAdapter;
import com.wa.sdk.wa.common.logcat.observer.LogObserver;

public class LogFragment extends BaseFragment {

    LogLineAdapter adapter;
    ListView listView;
    /**
     * 1 for log lines and 2 for events; any other value gives an empty list and no toggle setup.
     */
    int type;
    private ToggleButton autoScrollToggle;
    private Button clearButton;
    private LogObserver observer;

    public LogFragment() {
        type = 1;
        // Created once, so addObserver and removeObserver get the same instance.
        observer = new LogFragmentObserver(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before registering, since the observer filters notices by this type.
            type = bundle.getInt("type", 1);
        }
        WALogcat.getInstance().addObserver(observer);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_log, container, false);
        listView = (ListView) view.findViewById(R.id.wa_sdk_lv_log);
        // Reused when the view is rebuilt; it reads WALogcat directly, so no refill is needed.
        if (adapter == null) {
            adapter = new LogLineAdapter(getActivity(), type);
        }
        listView.setAdapter(adapter);
        autoScrollToggle = (ToggleButton) view.findViewById(R.id.wa_sdk_tbtn_log_auto_scroll);
        clearButton = (Button) view.findViewById(R.id.wa_sdk_btn_log_clear);
        switch (type) {
            case 1:
                // The toggle is set before its listener is attached below, so this first
                // setChecked does not write the setting back.
                autoScrollToggle.setChecked(WALogcat.getInstance().getLogAutoScroll());
                if (WALogcat.getInstance().getLogAutoScroll()) {
                    // Selecting position getCount(), one past the last row, opens the list at its
                    // end.
                    listView.setSelection(adapter.getCount());
                }
                listView.setDividerHeight(1);
                break;
            case 2:
                autoScrollToggle.setChecked(WALogcat.getInstance().getEventAutoScroll());
                if (WALogcat.getInstance().getEventAutoScroll()) {
                    listView.setSelection(adapter.getCount());
                }
                listView.setDividerHeight(1);
                break;
        }
        autoScrollToggle.setOnCheckedChangeListener(new AutoScrollCheckListener(this));
        clearButton.setOnClickListener(new ClearLogClickListener(this));

        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        WALogcat.getInstance().removeObserver(observer);
    }
}
