/*
 * Shows device identifiers and build details for debugging. Four identifiers (the client id, the
 * device id, the Android ID and the push token) each fill a text view and a copy button whose tag
 * holds the raw value. A button is enabled only when its value is non-empty. Two further text
 * views are filled once with OS version, hardware, storage, locale and SIM operator lines. Clicks
 * go to onClick, which copies the tagged value of the pressed button to the clipboard and shows a
 * toast.
 */
package com.wa.sdk.wa.common.logcat.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.push.WAPushProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkConstants;
import com.wa.sdk.wa.base.BaseFragment;

public class DeviceInfoFragment extends BaseFragment {

    public DeviceInfoFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_device, container, false);
        TextView clientIdView = (TextView) view.findViewById(R.id.wa_sdk_tv_client_id);
        Button getClientIdBtn = (Button) view.findViewById(R.id.wa_sdk_btn_get_client_id);
        // The fragment itself handles clicks for all four copy buttons.
        getClientIdBtn.setOnClickListener(this);
        String clientId = WACoreProxy.getClientId(getActivity());
        // A disabled button cannot be clicked, so an empty id never reaches the clipboard.
        getClientIdBtn.setEnabled(!StringUtil.isEmpty(clientId));
        // The tag carries the value into onClick; a null value leaves the tag null, and onClick
        // then does nothing.
        getClientIdBtn.setTag(clientId);
        // The view shows the id only when it is non-empty, and an empty string otherwise.
        String clientIdText = "";
        if (!StringUtil.isEmpty(clientId)) {
            clientIdText = clientId;
        }
        clientIdView.setText(clientIdText);
        TextView imeiView = (TextView) view.findViewById(R.id.wa_sdk_tv_imei);
        Button getIMEIBtn = (Button) view.findViewById(R.id.wa_sdk_btn_get_imei);
        getIMEIBtn.setOnClickListener(this);
        // The device id and, below, the Android ID go through the same enable, tag and text steps
        // as the client id.
        String imei = WAUtil.getDeviceId(getActivity());
        getIMEIBtn.setEnabled(!StringUtil.isEmpty(imei));
        getIMEIBtn.setTag(imei);
        String imeiText = "";
        if (!StringUtil.isEmpty(imei)) {
            imeiText = imei;
        }
        imeiView.setText(imeiText);
        TextView androidIdView = (TextView) view.findViewById(R.id.wa_sdk_tv_android_id);
        Button androidIdbtn = (Button) view.findViewById(R.id.wa_sdk_btn_get_android_id);
        androidIdbtn.setOnClickListener(this);
        String androidId = WAUtil.getAndroidId(getActivity());
        androidIdbtn.setEnabled(!StringUtil.isEmpty(androidId));
        androidIdbtn.setTag(androidId);
        String androidIdText = "";
        if (!StringUtil.isEmpty(androidId)) {
            androidIdText = androidId;
        }
        androidIdView.setText(androidIdText);
        TextView pushTokenView = (TextView) view.findViewById(R.id.wa_sdk_tv_firebase_token);
        Button getPushTokenBtn = (Button) view.findViewById(R.id.wa_sdk_btn_get_firebase_token);
        getPushTokenBtn.setOnClickListener(this);
        // Read from the push module rather than from the activity. An empty token disables its
        // button and blanks the text, as with the ids above.
        String pushToken = WAPushProxy.getFireabseDeviceToken();
        String pushTokenText = pushToken;
        boolean hasPushToken = false;
        if (!StringUtil.isEmpty(pushToken)) {
            hasPushToken = true;
        } else {
            pushTokenText = "";
        }
        getPushTokenBtn.setEnabled(hasPushToken);
        getPushTokenBtn.setTag(pushToken);
        pushTokenView.setText(pushTokenText);
        // Each line is appended as label, value and newline; a blank line and a heading separate
        // the Version, Hardware and Storage groups.
        TextView firstParamsView = (TextView) view.findViewById(R.id.wa_sdk_tv_simulate_client_id_first_16_chars_params);
        firstParamsView.append("Version\n");
        firstParamsView.append("Build.VERSION.SDK_INT: " + WAUtil.getClientOsVersion() + "\n");
        firstParamsView.append("Build.VERSION.RELEASE: " + WAUtil.getClientOsVersionName() + "\n");
        firstParamsView.append("\nHardware\n");
        firstParamsView.append("Build.BOARD: " + WAUtil.getClientBoard() + "\n");
        firstParamsView.append("Build.DEVICE: " + WAUtil.getClientDevice() + "\n");
        firstParamsView.append("Build.ID: " + WAUtil.getClientBuildId() + "\n");
        firstParamsView.append("Build.BRAND: " + WAUtil.getClientBrand() + "\n");
        firstParamsView.append("Build.MODEL: " + WAUtil.getClientModel() + "\n");
        firstParamsView.append("\nStorage\n");
        firstParamsView.append("Storage Size: " + WAUtil.getStorageSize(getActivity()) + "\n");
        // Build time, country, language, device name and SIM operator follow, one per line.
        TextView secondParamsView = (TextView) view.findViewById(R.id.wa_sdk_tv_simulate_client_id_last_16_chars_params);
        secondParamsView.append("Build.TIME：" + WAUtil.getClientBuildTime() + "\n");
        secondParamsView.append("Country Code：" + WAUtil.getCurrentCountryCode() + "\n");
        secondParamsView.append("Language：" + WAUtil.getCurrentLanguage(getActivity()) + "\n");
        secondParamsView.append("Device Name：" + WAUtil.getDeviceName() + "\n");
        // Starts empty so the SIM line is still written if the lookup below fails.
        String carrier = "";
        try {
            // Any exception from the lookup or the call is logged with its stack trace, and the
            // carrier stays empty.
            carrier = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception e) {
            LogUtil.e(SdkConstants.TAG, LogUtil.getStackTrace(e));
        }
        secondParamsView.append("SIM Operator：" + carrier + "\n");
        return view;
    }

    public void onClick(View view) {
        // Views without a tag, such as a button whose value was null, are ignored.
        Object tag = view.getTag();
        if (tag == null) {
            return;
        }
        // Each branch matches one copy button by id, so a click on any other tagged view copies
        // nothing.
        if (R.id.wa_sdk_btn_get_client_id == view.getId()) {
            // String.valueOf gives the tag's text form, which for these buttons is the stored
            // String.
            copyToClipboard(String.valueOf(tag));
            return;
        }
        if (R.id.wa_sdk_btn_get_imei == view.getId()) {
            copyToClipboard(String.valueOf(tag));
            return;
        }
        if (R.id.wa_sdk_btn_get_android_id == view.getId()) {
            copyToClipboard(String.valueOf(tag));
            return;
        }
        if (R.id.wa_sdk_btn_get_firebase_token == view.getId()) {
            copyToClipboard(String.valueOf(tag));
            return;
        }
    }

    /**
     * Puts the text on the clipboard under the label "text", replacing the current clip, then
     * confirms with a short toast.
     */
    private void copyToClipboard(final CharSequence text) {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
        showShortToast(R.string.wa_sdk_already_copy_to_clipboard);
    }

}
