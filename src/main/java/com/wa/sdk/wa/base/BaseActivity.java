package com.wa.sdk.wa.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * Base of the SDK activities: keeps a back stack of pages (fragments) in one container, plus a
 * loading dialog, toasts and alerts for the callbacks.
 */
public class BaseActivity extends FragmentActivity {

    /** Set in onCreate, so subclasses can use it right after super.onCreate. */
    protected FragmentManager fragmentManager;
    /** Container view of the pages; subclasses set it right after setContentView. */
    protected int fragmentContainerId;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Closes the activity; subclasses add their own transition.
     */
    public void exit() {
        finish();
    }

    /**
     * Shows the fragment in the container and pushes it on the back stack.
     */
    public void addFragmentToStack(Fragment fragment) {
        // 0 for all four animations means no custom animation.
        addFragmentToStackWithAnimation(fragment, 0, 0, 0, 0);
    }

    protected void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        // Results of callbacks may arrive after the state is saved, so the commit allows the loss.
        fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(fragmentContainerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Goes back one page; on the last page the activity exits.
     */
    public void popBack() {
        // The count must be above 1 because the first page is itself a back stack entry. Popping
        // that entry would leave an empty container, so the activity exits instead.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    /**
     * Lets the page on top decide what back does (BaseFragment.onBackPressed); with no page, exits.
     */
    protected void handleBackPressedByTopFragment() {
        // The page on top is the fragment currently in the container.
        Fragment fragment = fragmentManager.findFragmentById(fragmentContainerId);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            exit();
        }
    }

    /**
     * Shows a cancelable loading dialog; cancelling it calls the listener.
     */
    public void showLoadingDialog(String message, DialogInterface.OnCancelListener listener) {
        showLoadingDialog(message, true, false, listener);
    }

    public void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside,
                                  DialogInterface.OnCancelListener listener) {
        // Any earlier dialog is closed first, so only one is shown and no dialog is left without a
        // reference.
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.showLoadingDialog(this, message, cancelable, cancelOnTouchOutside, listener);
    }

    /**
     * Closes the loading dialog without calling its cancel listener.
     */
    public void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, so a dialog already closed by cancel
        // is not kept.
        loadingDialog = null;
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showAlertDialog(String message) {
        // A null button listener means OK only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
