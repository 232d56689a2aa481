/*
 * Opens the crash file behind a clicked row and shows its full text in a LogcatDetailDialog. The
 * file is read into memory in 8 KB chunks, then decoded with the platform default charset. An
 * IOException while reading shows no dialog. Both streams are closed afterwards whether or not
 * reading succeeded.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.wa.sdk.wa.common.logcat.ui.view.LogcatDetailDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class CrashItemClickListener implements AdapterView.OnItemClickListener {

    private CrashLogFragment fragment;

    CrashItemClickListener(final CrashLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        if (fragment.adapter != null) {
            File file = fragment.adapter.getFile(position);
            FileInputStream input = null;
            ByteArrayOutputStream baos = null;
            try {
                input = new FileInputStream(file);
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int len;
                // read returns -1 only at end of file; each pass writes just the len bytes it
                // filled.
                while ((len = input.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }

                String detail = new String(baos.toByteArray());
                LogcatDetailDialog dialog = new LogcatDetailDialog(fragment.getActivity());
                dialog.setDetailText(detail);
                dialog.show();
            } catch (IOException e) {
                // ignore
            } finally {
                // Each stream is closed in its own try, so a failure closing one still closes the
                // other.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
