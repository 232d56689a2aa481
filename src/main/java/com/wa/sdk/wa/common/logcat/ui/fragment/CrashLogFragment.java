/*
 * Lists crash files from the crash folder under the app's external cache directory and lets the
 * user open or delete them. Each onCreateView creates or clears the adapter, then refills it from
 * the folder, so every file appears once even after the view is rebuilt. Row clicks go to
 * CrashItemClickListener, which reads the adapter field. The delete-all button empties both the
 * folder and the list.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wa.sdk.common.utils.FileUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.common.logcat.adapter.LogFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CrashLogFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Package-visible for CrashItemClickListener, and kept across view rebuilds.
     */
    LogFileAdapter adapter;
    private ListView listView;

    public CrashLogFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_crash, container, false);
        listView = (ListView) view.findViewById(R.id.wa_sdk_lv_crash);
        view.findViewById(R.id.wa_sdk_btn_crash_delete_all).setOnClickListener(this);
        listView.setOnItemClickListener(new CrashItemClickListener(this));
        if (adapter == null) {
            adapter = new LogFileAdapter(getActivity());
        } else {
            // Clearing before the refill below keeps each file from being listed a second time.
            adapter.clear();
        }
        listView.setAdapter(adapter);
        // 显示历史crash
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Same path as the folder emptied in onClick; both must change together.
            File rootDir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
            if (rootDir.exists() && rootDir.isDirectory()) {
                // The adapter itself drops subdirectories and missing entries from this listing.
                File[] crashFiles = rootDir.listFiles();
                List files = new ArrayList();
                for (File file : crashFiles) {
                    files.add(file);
                }
                if (adapter != null) {
                    adapter.addFiles(files);
                }
            }
        }
        return view;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.wa_sdk_btn_crash_delete_all) {
            // 清空crash日志目录
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File rootDir = new File(FileUtil.getExternalCacheDir(getActivity()), "/log/crash");
                if (rootDir.exists() && rootDir.isDirectory()) {
                    // The list is cleared only after the folder was found and emptied.
                    FileUtil.clearDir(rootDir);
                    if (adapter != null) {
                        adapter.clear();
                    }
                }
            }
        }
    }

}
