/*
 * Plugs the Google channel into the SDK core. initialize sets the shared version string and the
 * log tag built from it, then starts the Google account login singleton with the activity.
 * getGGAdvertisingId reads the device advertising ID through reflection, so it works only when the
 * Play Services ads identifier classes are present at runtime. It returns an empty string when the
 * manifest disables ads or when a reflective step fails with one of the caught exceptions.
 */
package com.wa.sdk.gg.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.gg.GGConstants;
import com.wa.sdk.gg.GGVersion;
import com.wa.sdk.gg.user.GoogleAccountLogin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WAGGCore extends WAICore {
    @Override
    public void initialize(Activity activity) {
        // The version must be set before the next line, because the tag copies the string at that
        // moment; the tag becomes the prefix WASDK_ followed by this version, and the pay classes
        // log under it.
        GGVersion.version = "3.8.4_GOOGLE3.8.4";
        GGConstants.GoogleLogTags = "WASDK_" + GGVersion.version;

        GoogleAccountLogin.getInstance().initialize(activity);
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public String getGGAdvertisingId(Context context) {
        // A missing meta-data key defaults to true, so ads stay enabled unless the manifest sets
        // the flag to false; when it is false no lookup is attempted.
        boolean enableAds = WAUtil.getMataDatasFromManifest(context).getBoolean("com.wa.sdk.interface.ENABLE_ADS", true);
        if (!enableAds){
            return "";
        }
        String adId = "";
        try {
            LogUtil.i("WAGGCore", "------::::::getGAId::::::------");
            // Loaded by name so this code compiles without the ads identifier library; if the
            // class is absent, ClassNotFoundException is caught below and the empty default is
            // returned.
            Class aIdclient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            if (aIdclient != null) {
                LogUtil.i("WAGGCore", "------Getting GAId------");
                // The static lookup method taking a Context is resolved by its assembled name and
                // called with a null receiver, which is valid for a static method.
                Method aIdmethod = aIdclient.getMethod("getA" + "dvert" + "isingId" + "Info", Context.class);
                aIdmethod.invoke(null, context);
                Object aIdInfo = aIdmethod.invoke(null, context);
                // getId is resolved on the runtime class of the returned info object, not on a
                // compiled type.
                Method getIdmethod = aIdInfo.getClass().getMethod("getId");
                Object getIdmethodResult = getIdmethod.invoke(aIdInfo);
                // A null ID keeps the empty default, so both return points give a non-null string.
                if (getIdmethodResult != null) {
                    adId = getIdmethodResult.toString();
                }
            } else {
                LogUtil.i("WAGGCore", "------getGAId error, Check Google Play Service is installed or not------");
            }
        } catch (ClassNotFoundException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, ClassNotFoundException------" + e.getMessage());
        } catch (NoSuchMethodException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, NoSuchMethodException------" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, IllegalAccessException------" + e.getMessage());
        } catch (InvocationTargetException e) {
            LogUtil.w("WAGGCore", "------Could not invoke aIDmethod, InvocationTargetException------" + e.getMessage());
        }
        LogUtil.i("WAGGCore", "------adsId1 is: " + adId + " ------");
        return adId;
    }
}
