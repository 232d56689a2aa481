package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;

import java.util.Arrays;

/**
 * Base of the SDK pages, hosted by a BaseActivity. The members are public because the callback
 * classes next to the pages call them.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    private LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
    }

    /**
     * Back of the page (title bar back button, or the back key in CNUserDialogActivity). Each page
     * does its own navigation; the base does nothing.
     */
    public void onBackPressed() {
    }

    public void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside,
                                  DialogInterface.OnCancelListener listener) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), message, cancelable, cancelOnTouchOutside, listener);
    }

    /**
     * Shows a cancelable loading dialog; cancelling it calls the listener.
     */
    public void showLoadingDialog(String message, DialogInterface.OnCancelListener listener) {
        showLoadingDialog(message, true, false, listener);
    }

    /**
     * Closes the loading dialog without calling its cancel listener; safe when none is shown.
     */
    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Cancels the loading dialog, which calls its cancel listener.
     */
    public void cancelLoadingDialog() {
        // cancel runs the listener given to showLoadingDialog, unlike dismissLoadingDialog.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }

    public void showShortToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showShortToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Pushes the page on the host's back stack.
     */
    public void addFragment(Fragment fragment) {
        ((BaseActivity) getActivity()).addFragmentToStack(fragment);
    }

    /**
     * Goes back one page; on the last page the host exits.
     */
    protected void popBackFragment() {
        ((BaseActivity) getActivity()).popBack();
    }

    /**
     * Like addFragment and popBackFragment, this casts the host to BaseActivity. Any other host
     * throws ClassCastException.
     */
    public void exitActivity() {
        ((BaseActivity) getActivity()).exit();
    }

    public void setResult(int resultCode, Intent data) {
        // Only works while attached, because getActivity() is null once the page is detached.
        getActivity().setResult(resultCode, data);
    }

    public void setResultCode(int resultCode) {
        getActivity().setResult(resultCode);
    }

    public void cancelTask(AsyncTask task) {
        // A null task, or one already cancelled, is left alone.
        if (null != task && !task.isCancelled()) {
            // true also interrupts doInBackground if it is running.
            task.cancel(true);
        }
    }

    protected int getColorById(int colorRes) {
        return ContextCompat.getColor(getActivity(), colorRes);
    }

    /**
     * Adds a filter that drops every non-ASCII character typed or pasted into the field.
     */
    protected void setAsciiOnlyFilter(EditText editText) {
        // Filters already on the field, such as a length limit, are kept and this one is appended
        // after them.
        InputFilter[] filters = editText.getFilters();
        filters = Arrays.copyOf(filters, filters.length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // For example, pasting "aé1" (3 chars) keeps "a1". The lengths differ, so "a1"
                // replaces the pasted text.
                StringBuilder kept = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    // Each UTF-16 char is tested on its own, so both halves of a surrogate pair
                    // are dropped.
                    if (source.charAt(i) < 128) {
                        kept.append(source.charAt(i));
                    }
                }
                // null keeps the input unchanged
                return kept.length() == end - start ? null : kept;
            }
        };
        // The longer copy is a new array, so it has to be set back on the field.
        editText.setFilters(filters);
    }
}
