/*
 * Static helpers that report device, network, app and identifier information, all read through the
 * Application stored by initApplication. initApplication must be called first; most getters check
 * for a missing Application and then return "", 0 or false. initActivity sets a flag that gates
 * the more sensitive reads: Wi-Fi name, Android ID, the combined device identifier and
 * getDeviceIMEI. On API 29 and above the IMEI/MEID getters return "" before doing anything else. A
 * random install code is created once and persisted through ZSCoreUtil, so it stays stable across
 * launches.
 */
package com.solratec.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.solratec.listener.IZSOaidListenter;
import com.solratec.zscommon.ZSProperties;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public class DeviceUtil {

    public static final int NETTYPE_5G = 4;

    public static final int NETTYPE_4G = 3;

    public static final int NETTYPE_3G = 2;

    public static final int NETTYPE_2G = 1;

    public static final int NETTYPE_WIFI = 0;

    /**
     * getWifiName, getDeviceIdentifier, getAndroidId and getDeviceIMEI return "" while this is
     * false; getImeiOrMeid does not check it.
     */
    public static boolean isInitActivityOnPermission = false;//initActivity 调用后才读取敏感设备信息

    private static Application mApp;
    private static String Tag = "DeviceUtil";
    private static String installCode;//一次安装的唯一标识，首次生成后保存，之后读取已保存的值

    public static void initApplication(@NotNull Application context) {
        mApp = context;
        ZSLog.error(Tag, ZSActionType.initApplication, "initApplication" + mApp);
        // A fresh UUID is only the fallback for getParam, and saving straight afterwards persists
        // whichever value was returned.
        installCode = ZSCoreUtil.getParam("zs_install_code", UUID.randomUUID().toString());
        ZSCoreUtil.saveParam("zs_install_code", installCode);
    }

    public static void initActivity(@NotNull Activity act) {
        isInitActivityOnPermission = true;
        IPUtil.sendGetIp(ZSActionType.initActivity);
        String guid = ZSProperties.getValue(act, "guid", ZSActionType.initActivity) ;
        // The guid is only logged here.
        if(TextUtils.isEmpty(guid)) guid = "";
        ZSLog.info(Tag, ZSActionType.initActivity, "guid= " + guid);
    }

    public static String getWifiName() {
        if (!isInitActivityOnPermission) return "";
        WifiManager wifiManager = (WifiManager) mApp.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String ssid = "";
        int state = wifiManager.getWifiState();

        // In any state other than WIFI_STATE_ENABLED the name stays "".
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                ssid = info.getSSID();
            }
        }
        System.out.println("getWifiName wifiName: " + ssid);
        // getSSID usually wraps the name in double quotes, for example "\"HomeNet\"", which this
        // strips to HomeNet.
        return ssid.replace("\"", "");
    }

    public static int getNetworkType() {
        // NETTYPE_WIFI is also what callers get when DeviceUtil is uninitialised or no network is
        // active, so these cases cannot be told apart from Wi-Fi.
        int netType = NETTYPE_WIFI;
        if (mApp == null) {
            Log.e(Tag,
                    "DeviceUtil is not inited");
            return netType;
        }
        ConnectivityManager mConnectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info == null) {
            return netType;
        }

        int nType = info.getType();
        // Connection types other than Wi-Fi and mobile, such as Ethernet, keep the NETTYPE_WIFI
        // default.
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = info.getSubtype();

            // Every mobile subtype not listed falls to the default NETTYPE_5G, which includes NR
            // and also NETWORK_TYPE_UNKNOWN.
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = NETTYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    netType = NETTYPE_3G;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = NETTYPE_2G;
                    break;
                default:
                    netType = NETTYPE_5G;
                    break;
            }
        }
        return netType;
    }

    public static long getAppVersionCode(ZSActionType action) {
        long versionCode = 0;
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return versionCode;
        }
        try {
            PackageInfo packageInfo = mApp.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(
                            mApp.getPackageName(), 0);
            // From API 28 the long version code is read; older releases only provide the int
            // field.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){ //android 9.0提供了新的获取版本号的方法
                versionCode =  packageInfo.getLongVersionCode();
            }else {
                versionCode =  packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure leaves the result at 0.
            ZSLog.error(Tag, action, e.getMessage());
        }
        return versionCode;
    }

    public static String getAppVersionName(ZSActionType action) {
        String versionCodeName = "";
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return versionCodeName;
        }
        try {
            PackageInfo packageInfo = mApp.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(
                            mApp.getPackageName(), 0);
            versionCodeName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ZSLog.error(Tag, action, e.getMessage());
        }
        return versionCodeName;
    }

    public static String getOperatorName(ZSActionType action) {
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorCode = telephonyManager.getSimOperator();
        ZSLog.debug(Tag, action, "getOperatorName=" + operatorCode);
        // Listed SIM operator codes map to fixed carrier names; any other code, or an empty one,
        // falls back to the name reported by getSimOperatorName.
        if (operatorCode != null && !TextUtils.isEmpty(operatorCode)) {
            if (operatorCode.equals("46000") || operatorCode.equals("46002") || operatorCode.equals("46007")) {
                return "中国移动";
            } else if (operatorCode.equals("46001")) {
                return "中国联通";
            } else if (operatorCode.equals("46003")) {
                return "中国电信";
            }
        }
        return telephonyManager.getSimOperatorName();

    }

    public static String getGmtTimeZone() {
        TimeZone zone;
        zone = TimeZone.getDefault();
        int offset = zone.getOffset(System.currentTimeMillis());
        // Integer division truncates toward zero, so a +5:30 zone (19800000 ms) gives 5 and
        // becomes "+5", a -3:30 zone gives "-3", and UTC gives "+0".
        int hours = offset / (60 * 60 * 1000);
        String ret = "";
        if (hours >= 0) {
            ret = "+" + hours;
        } else {
            ret = "" + hours;
        }
        return ret;
    }

    @SuppressLint("NewApi")
    public static String getDeviceIdentifier(ZSActionType action) {
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return "";
        }
        if (!isInitActivityOnPermission) return "";
        String serial = Build.SERIAL;
        // The result is "<androidId>-<serial>"; the serial part comes from Build.SERIAL and is
        // included as it is returned.
        return getAndroidId(action) + "-" + serial;
    }

    public static String getAndroidId(ZSActionType action) {
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return "";
        }
        if (!isInitActivityOnPermission) return "";
        return Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceIMEI(ZSActionType action) {
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return "";
        }
        String szImei = "";
        // The API 29 cutoff is checked before the activity flag, so on newer releases the result
        // is "" however far initialisation has gone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "";
        if (!isInitActivityOnPermission) return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPhoneStatePermission = mApp.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            szImei = telephonyManager.getDeviceId();
            // An empty device ID falls back to the ANDROID_ID setting.
            if (TextUtils.isEmpty(szImei))
                szImei = Settings.System.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // A thrown exception, for example a SecurityException, is printed and the value read
            // so far (normally "") is returned.
            e.printStackTrace();
        }
        return szImei;
    }

    /**
     * 获取当前手机的IMEI或MEID，双卡则取较小的
     * @param isImei true 获取IMEI，否则获取MEID
     * @return 获取到的IMEI或MEID，获取不到返回""
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImeiOrMeid(boolean isImei, ZSActionType action) {
        // Unlike the other getters, the version cutoff comes before the initialisation check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "";
        String meid = "";
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return meid;
        }
        TelephonyManager tm = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without the READ_PHONE_STATE grant the result is "", as in getDeviceIMEI.
            if (mApp.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return meid;
            // Both SIM slots are read, and getMinOne picks between the two values.
            if (isImei) meid = getMinOne(tm.getImei(0), tm.getImei(1));
            else meid = getMinOne(tm.getMeid(0), tm.getMeid(1));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // >=5.0
            // 先从系统属性读取，双卡时以逗号分隔
            String meidMoto = getSystemPropertyByReflect(isImei?"ril.gsm.imei":"ril.cdma.meid");
            if (!TextUtils.isEmpty(meidMoto)) {
                // Two comma-separated values go through getMinOne; a single value is used as it
                // is; with three or more values only the first is kept.
                String res[] = meidMoto.split(",");
                if (2 == res.length) meid = getMinOne(res[0],res[1]);
                else meid = res[0];
                return meid;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mApp.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return meid;
            String m1 = tm.getDeviceId();
            String m2 = "";
            try {
                Method method = tm.getClass().getMethod("getDeviceId", int.class);
                // The slot argument passed by reflection is 1 for IMEI and 2 for MEID; any
                // reflection failure leaves m2 as "".
                m2 = (String)method.invoke(tm, isImei?1:2);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            if (isImei) {
                // Values shorter than 15 characters are dropped as IMEIs, and MEIDs must be
                // exactly 14 characters; a dropped value becomes "" so getMinOne ignores it.
                if ((null != m1) && (m1.length() < 15)) m1 = "";
                if ((null != m2) && (m2.length() < 15)) m2 = "";
            } else {
                if ((null != m1) && (m1.length() != 14)) m1 = "";
                if ((null != m2) && (m2.length() != 14)) m2 = "";
            }
            meid = getMinOne(m1, m2);
        } else {
            // Before API 21 only the single device ID is read, with the same length rules as
            // above.
            meid = tm.getDeviceId();
            if (isImei) { if (null == meid || meid.length() < 15) meid = "";
            } else if (null == meid || meid.length() != 14) meid = "";
        }
        return meid;
    }

    //通过反射读取系统属性，失败时返回空串
    private static String getSystemPropertyByReflect(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method getMethod = clz.getMethod("get", new Class<?>[]{String.class, String.class});
            // The receiver argument is ignored because the method is invoked on the class; the ""
            // passed with the key is the default used when the property is unset.
            return (String) getMethod.invoke(clz, new Object[]{key, ""});
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Returns "" when both values are empty and the non-empty one when only one is set. When both
     * are set it returns the lexicographically smaller one, for example "35..." over "86...", and
     * m1 on a tie.
     */
    private static String getMinOne(String m1, String m2) {
        boolean b1 = TextUtils.isEmpty(m1);
        boolean b2 = TextUtils.isEmpty(m2);
        if (b1 && b2) return "";
        else if (!b1 && !b2) return (m1.compareTo(m2)>0)?m2:m1;
        else return b1?m2:m1;
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(ZSActionType action) {
        if (mApp == null) {
            ZSLog.error(Tag, action, "DeviceUtil is not inited");
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // This is also true while a connection is still being set up.
        return ni != null && ni.isConnectedOrConnecting();

    }

    public static String getSystemVersion() {
        String version = Build.VERSION.RELEASE;
        return version == null ? "" : version;
    }

    public static String getPhoneModel() {
        String type = Build.MODEL;
        return type == null ? "" : type;
    }

    public static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat as a child process and reads its standard output.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));

            while ((readLine = responseReader.readLine()) != null) {
                // Lines are joined with no separator, and the text is lowercased once reading
                // ends.
                sb.append(readLine);
            }

            responseReader.close();
            // The result is only assigned after the whole output has been read, so an IOException
            // at any point returns "".
            result = sb.toString().toLowerCase();
        } catch (IOException ex) {
        }

        return result;
    }

    public static boolean notHasLightSensorManager(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Only the default light sensor is checked; true means the device reports none.
        if (null == sensor) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAppName(ZSActionType action) {
        if (mApp == null) {
            return "";
        }
        try {
            PackageManager packageManager = mApp.getPackageManager();
            return String.valueOf(packageManager.getApplicationLabel(mApp.getApplicationInfo()));
        } catch (Throwable throwable) {
            ZSLog.error(Tag, action, "getAppName >> e:" + throwable.toString());
        }
        // A failure returns null here, while an uninitialised DeviceUtil returns "".
        return null;
    }


    /**
     * 获取oaid，结果通过回调返回
     * @param listener 回调
     * @param action 行为
     */
    public static void getOaid(IZSOaidListenter listener, ZSActionType action) {
        // The value is delivered to the listener, not returned.
        OaidUtil.getOaid(listener, action);
        return;
    }

    //获取安装后第一次启动app的随机码
    public static String getInstallCode() {
        // Handles calls before initApplication has run, using the same read-or-create-then-save
        // steps.
        if (!TextUtils.isEmpty(installCode)) {
            return installCode;
        } else {
            installCode = ZSCoreUtil.getParam("zs_install_code", UUID.randomUUID().toString());
            ZSCoreUtil.saveParam("zs_install_code", installCode);
            return installCode;
        }
    }
}
