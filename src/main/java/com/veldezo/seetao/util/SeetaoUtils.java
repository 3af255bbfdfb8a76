/*
 * Static helpers that read and write the "SeetaoSDK" preferences file, hash strings to hex, build
 * persistent device, app and ayid identifiers, check connectivity, copy a URL into a stream on a
 * background task, locate an image cache directory, test a stored shake time window and look up
 * resource ids. getDeviceId and getAyid look in the preferences first, then in system settings,
 * and only then build a value, which they write back so later calls return it. Every preference
 * helper needs SeetaoSDK.getInstance() to already hold a context. The instance fields are plain
 * properties that none of the static methods read.
 */
package com.veldezo.seetao.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.veldezo.seetao.SeetaoSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SeetaoUtils {

    /**
     * Plain properties set and read through the accessors below; no static helper here touches
     * them.
     */
    private String url;
    private String appKey;
    private Map<String, String> params;

    private long timestamp;
    private String method;
    private String label;

    /**
     * Writes to the same "SeetaoSDK" preferences file that getPref reads from.
     */
    public static void saveString(String key, String value) {
        putPrefString(key, value);
    }

    /**
     * Save String into SharedPreferences
     *
     * @param key   key
     * @param value value
     */
    private static void putPrefString(String key, String value) {
        SharedPreferences.Editor editor = SeetaoSDK.getInstance().getContext()
                .getSharedPreferences("SeetaoSDK", Context.MODE_APPEND).edit();
        editor.putString(key, value);
        // commit() writes synchronously, so a getPref call straight after this sees the new value.
        editor.commit();
    }

    public static String getPref(String key, String defValue) {
        SharedPreferences sp = SeetaoSDK.getInstance().getContext()
                .getSharedPreferences("SeetaoSDK", Context.MODE_APPEND);
        // Returns defValue when the key has never been stored.
        return sp.getString(key, defValue);
    }

    /**
     * 获取manifest's meta-data
     * <p>
     * <p>NOTE:所有manifest meta data都存储在application标签下</p>
     *
     * @param context context
     * @param key     key
     * @return value
     */
    public static String readMetaData(Context context, String key) {
        String value = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // value stays null when the package lookup fails, PackageManager is null or the
                // key is absent; String.valueOf turns non-string meta-data, such as an integer 42,
                // into "42".
                if (appInfo != null && appInfo.metaData != null && appInfo.metaData.get(key) != null)
                    value = String.valueOf(appInfo.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return value;
    }


    /**
     * The 32 character MD5 sum of md5Source.
     *
     * @param md5Source org string.
     * @param encoding  encoding.
     * @return Md5 String
     */
    public static final String md5Hex(String md5Source, String encoding) {
        try {
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                    '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

            // An unsupported encoding throws here, and the catch below returns null.
            byte[] sourceBytes = md5Source.getBytes(encoding);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(sourceBytes);
            byte[] md = digest.digest();
            int j = md.length;
            // Two hex characters per digest byte, so the 16 MD5 bytes give 32 characters.
            char str[] = new char[j << 1];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte sign-extends to int, but the unsigned shift and the 0xf mask keep only
                // the high nibble. For example, 0xAB (-85) becomes 0xFFFFFFAB, shifts to
                // 0x0FFFFFFA and masks to 0xA, giving 'a', and the next line gives 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.getMessage();
            // Null means hashing failed; getDeviceId then falls back to a random UUID.
            return null;
        }
    }

    public static String sha1Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Encodes with the platform default charset, unlike md5Hex, which takes the encoding
            // as a parameter.
            byte[] messageDigest = md.digest(s.getBytes());
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // The 0xFF mask keeps bytes non-negative. A byte of 0x05 yields "5", so a zero is
                // added first, which keeps two digits per byte and 40 characters in all.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() < 2)
                    buf.append(0);
                buf.append(h);
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }
        // Only reached when SHA-1 is unavailable, in which case the result is empty.
        return "";
    }

    /**
     * Fetch cached device id or generate a new one.
     *
     * @param context Context
     * @return Device Id
     */
    public static final String getDeviceId(Context context) {
        String deviceId = getPref("SEETAO_APP_DEVICEID", "");
        if (TextUtils.isEmpty(deviceId)) {
            // A value found in system settings is copied into the preferences, so the next call
            // finds it there.
            deviceId = getSystemSetting(context, "SEETAO_APP_DEVICEID");
            if (!TextUtils.isEmpty(deviceId)) {
                saveString("SEETAO_APP_DEVICEID", deviceId);
            } else {
                // Hashes IMEI, IMSI and Android id joined together. The same device inputs give
                // the same 32-character id, and an id the telephony lookups cannot read
                // contributes an empty string.
                deviceId = md5Hex(String.format("%s%s%s",
                        getImei(context),
                        getImsi(context),
                        getAndroidId(context)
                ), "UTF-8");

                if (TextUtils.isEmpty(deviceId)) {
                    // Only reached when md5Hex returned null.
                    deviceId = UUID.randomUUID().toString();
                }

                // Stored in both places, so the id can be found in system settings even after the
                // preferences are cleared.
                putSystemSetting(context, "SEETAO_APP_DEVICEID", deviceId);
                saveString("SEETAO_APP_DEVICEID", deviceId);
            }
        }
        return deviceId;
    }

    public static String fetchAppId(Context context) {
        // Unlike getDeviceId, a random UUID is always mixed in, so each generation differs and
        // only the stored preference keeps the value stable.
        String sAppId = getPref("SEETAO_APP_APPID", "");

        if (TextUtils.isEmpty(sAppId)) {
            sAppId = md5Hex(String.format("%s%s%s%s", getImei(context), getImsi(context), getAndroidId(context), UUID.randomUUID()), "UTF-8");
            saveString("SEETAO_APP_APPID", sAppId);
        }
        return sAppId;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId and getSubscriberId may return null, which is turned into "" here. Without
        // phone state permission, and always from Android 10, they throw: the id is then left out.
        String imei;
        try {
            imei = (tm == null) ? "" : tm.getDeviceId();
        } catch (SecurityException e) {
            imei = "";
        }
        if (TextUtils.isEmpty(imei)) {
            imei = "";
        }
        return imei;
    }

    private static String getImsi(Context context) {
        String imsi;
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            imsi = (tm == null) ? "" : tm.getSubscriberId();
        } catch (SecurityException e) {
            imsi = "";
        }
        if (TextUtils.isEmpty(imsi)) {
            imsi = "";
        }
        return imsi;
    }

    /**
     * Fetch Ayid
     *
     * @param context Context
     * @return String
     */
    public static final String getAyid(final Context context) {
        // The key ends with the SDK's aid, so each aid keeps its own ayid.
        String ayidKey = "SEETAO_APP_AYID" + SeetaoSDK.getInstance().getAid();
        String ayid = getPref(ayidKey, "");

        if (TextUtils.isEmpty(ayid)) {
            ayid = getSystemSetting(context, ayidKey);

            if (!TextUtils.isEmpty(ayid)) {
                saveString(ayidKey, ayid);
            } else {
                ayid = loadAyidFromLogin();
                // "0" stands for no ayid. It is returned but never stored, so each later call
                // tries system settings and the login data again.
                ayid = TextUtils.isEmpty(ayid) ? "0" : ayid;
                if (!ayid.equals("0")) {
                    putSystemSetting(context, ayidKey, ayid);
                    saveString(ayidKey, ayid);
                }
            }
        }
        return ayid;
    }

    private static final String loadAyidFromLogin() {
        try {
            // ClientLogin holds a JSON object. Bad JSON, or a missing "ayid" field that makes
            // getString throw, ends in the catch, which returns "0".
            String clientLogin = getPref("ClientLogin", "");
            String tempAyid;
            if (TextUtils.isEmpty(clientLogin)) {
                tempAyid = "0";
            } else {
                JSONObject json = new JSONObject(clientLogin);
                tempAyid = json.getString("ayid");
            }
            return tempAyid;
        } catch (Exception e) {
            e.getMessage();
        }
        return "0";
    }

    /**
     * Save param into the system settings.
     *
     * @param context Context
     * @param key     key
     * @param value   value
     */
    private static void putSystemSetting(final Context context, String key, String value) {
        try {
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Exception e) {
            // From Android 6.0 an app may not write its own keys here; the preferences keep the value.
            Log.e("SeetaoSDK", e.getMessage());
        }
    }

    /**
     * Load a system settings param.
     *
     * @param context Context
     * @param key     key
     * @return System Setting
     */
    private static String getSystemSetting(Context context, String key) {
        // Returns null for an unknown key; callers test the result with TextUtils.isEmpty.
        return Settings.System.getString(context.getContentResolver(), key);
    }

    /**
     * Check is network is connected
     *
     * @param context Context
     * @return is network connected.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (null != cm && null != info) {
                // Needs both the connected flag and the CONNECTED state; any exception leaves the
                // result false.
                if (info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Download a image and write to OutputStream
     *
     * @param urlString image url string
     * @param os        OutputStream
     * @param handler   Handler
     */
    public static void downloadToStream(final String urlString, final OutputStream os, final Handler handler) {
        // The copy runs as a task handed to TaskExecutor, so the method returns before the
        // download completes.
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection c = null;
                BufferedInputStream in = null;
                BufferedOutputStream out = null;
                try {
                    c = (HttpURLConnection) new URL(urlString).openConnection();
                    in = new BufferedInputStream(c.getInputStream(), 8192);
                    out = new BufferedOutputStream(os, 8192);
                    int b = -1;
                    // Copies one byte at a time; the 8192-byte buffers on both sides keep each
                    // call from reaching the network or os directly.
                    while (-1 != (b = in.read())) {
                        out.write(b);
                    }
                    // The handler gets a message whose obj is the URL only after the whole body is
                    // copied; a failure sends no message at all.
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = urlString;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    try {
                        if (c != null)
                            c.disconnect();
                        // Closing the buffered stream flushes it and also closes the caller's os.
                        if (out != null)
                            out.close();
                        if (in != null)
                            in.close();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            }
        });
    }

    public static File getImageCacheDir(Context context) {
        String cacheDirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDirPath = context.getExternalCacheDir().getPath();
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }
        // Appends seetao_sdk/images to the external cache when storage is mounted, or to the
        // internal cache otherwise; the directory itself is not created here.
        cacheDirPath = cacheDirPath + File.separator + "seetao_sdk" + File.separator + "images";
        return new File(cacheDirPath);
    }

    @SuppressLint("SimpleDateFormat")
    public static boolean isInShakeTime() {
        try {
            // The default "{}" has no shake_config, so with no stored config the answer is false.
            String json = SeetaoUtils.getPref("ClientGetShakeConfigKey", "{}");
            JSONObject obj = new JSONObject(json);
            if (obj.has("shake_config")) {
                JSONObject shakeObj = obj.getJSONObject("shake_config");
                if (shakeObj.has("start_time") && shakeObj.has("end_time")) {
                    // Parses in the device's default time zone; a time that fails to parse throws,
                    // and the empty catch returns false.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date start = sdf.parse(shakeObj.getString("start_time"));
                    Date end = sdf.parse(shakeObj.getString("end_time"));
                    Date now = Calendar.getInstance().getTime();
                    // Both bounds are exclusive, so a time equal to start or end gives false.
                    if (start.before(now) && end.after(now)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static Integer getResourceId(Context context, String resource, String name) {
        // getIdentifier returns 0 when nothing matches, and 0 is also kept when it throws, so 0
        // always means not found.
        Integer identifier = 0;
        Resources resources = context.getResources();
        try {
            identifier = resources.getIdentifier(name, resource, context.getPackageName());
        } catch (Exception e) {
            Log.e("SeetaoSDK", e.getMessage());
        }
        return identifier;
    }

}
