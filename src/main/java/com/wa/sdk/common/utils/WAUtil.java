/*
 * Static helpers that read build, locale, storage, telephony, Wi-Fi and manifest data, hash
 * strings with MD5, and check and mask mobile numbers. Each method stands alone and keeps no
 * state. getDeviceId and getMac catch any failure and return an empty string, and the manifest
 * lookups fall back to an empty Bundle or an empty string instead of null.
 */
package com.wa.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wa.sdk.wa.pay.WAPayReporter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Device, manifest and signature helpers.
 */
public final class WAUtil {

    private static final String TAG = "WAUtil";

    /**
     * Mainland China mobile number: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private WAUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String getMD5Hex(String text) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // Hashing the UTF-8 bytes makes the digest independent of the platform's default charset.
        byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns a negative byte such as -1 into 255 so it prints as ff, and %02x pads
            // 0x0a to 0a; 16 digest bytes give 32 characters.
            sb.append(String.format(Locale.US, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static int getClientOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getClientOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientBoard() {
        return Build.BOARD;
    }

    public static String getClientDevice() {
        return Build.DEVICE;
    }

    public static String getClientBuildId() {
        return Build.ID;
    }

    public static String getClientBrand() {
        return Build.BRAND;
    }

    public static String getClientModel() {
        return Build.MODEL;
    }

    public static long getClientBuildTime() {
        return Build.TIME;
    }

    /**
     * Total size in bytes of the internal data partition.
     */
    public static String getStorageSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // The multiplication is done in long: 1,000,000 blocks of 4096 bytes give 4096000000,
        // which is beyond the int range.
        return String.valueOf(statFs.getBlockCountLong() * statFs.getBlockSizeLong());
    }

    public static String getCurrentCountryCode() {
        // Uses the country of the JVM default locale, which may differ from the configuration
        // locale that getCurrentLanguage reads.
        return Locale.getDefault().getCountry();
    }

    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.PRODUCT;
    }

    /**
     * "" when the ANDROID_ID is not available.
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Mapped to "" so that the value returned is never null.
        return androidId == null ? "" : androidId;
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device without telephony can give a null manager, and that case also yields "".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * The IMEI, or "" when the app may not read it.
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm == null ? null : tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, or "" when the app may not read it.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A failure here, such as a missing permission, is caught below and returned as "".
            String mac = wm == null ? null : wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static float microsToDollar(long micros) {
        // Float division: 1990000 micros give 1.99.
        return micros / 1000000f;
    }

    /**
     * Delay in ms before the next payment report retry.
     */
    public static long getNextReportPaymentDuration(long currentDuration) {
        // Only forwards the previous delay to WAPayReporter.getDuration and returns its answer.
        return WAPayReporter.getDuration(currentDuration);
    }

    /**
     * The value of an application meta-data entry, or "" when it is absent.
     */
    public static String getMataDataFromManifest(Context context, String key) {
        Object value = getMataDatasFromManifest(context).get(key);
        // String.valueOf also covers non-string meta-data, so an integer entry 123 is returned as
        // "123".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * All application meta-data; an empty Bundle when there is none.
     */
    public static Bundle getMataDatasFromManifest(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry is only logged, and the method still returns an empty
            // Bundle.
            LogUtil.e(TAG, LogUtil.getStackTrace(e));
        }
        return new Bundle();
    }

    public static boolean verifyMobile(String mobile) {
        // The pattern is anchored at both ends, so 13812345678 matches but +8613812345678 or a
        // 12-digit string does not.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Masks the middle of a mobile number, e.g. 138****5678.
     */
    public static String encryptMobile(String mobile) {
        // Null and strings shorter than 7 characters are returned unchanged.
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Keeps the first 3 and the last 4 characters: 13812345678 becomes 138****5678.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
