/*
 * Tests DeviceUtil's static device readers under Robolectric: what they answer before
 * initApplication, what stays empty until initActivity, and how network types, operator codes,
 * IMEI reads and GMT offsets are mapped. setUp clears the static app and install code by
 * reflection and points URLUtil at a StubServer that answers the IP lookup. tearDown closes the
 * server and restores the default time zone, so each test starts from the same state.
 */
package com.solratec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sdkparts.stubs.OaidService;
import com.sdkparts.stubs.StubServer;
import com.solratec.Host;
import com.solratec.zslog.ZSActionType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private static final ZSActionType A = ZSActionType.initActivity;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // DeviceUtil keeps this state in static fields, so without the reset an earlier test's app
        // and install code would carry over.
        ReflectionHelpers.setStaticField(DeviceUtil.class, "mApp", null);
        ReflectionHelpers.setStaticField(DeviceUtil.class, "installCode", null);
        // Also static; mapsNetworksAndOperators sets it to true.
        DeviceUtil.isInitActivityOnPermission = false;
        server = new StubServer().answer("/api/device/ip", "1.2.3.4");
        URLUtil.setServerUrl(server.baseUrl());
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        server.close();
        TimeZone.setDefault(zone);
    }

    @Test
    public void readsTheDeviceOnceInited() {
        // An install code is available even before initApplication, and init keeps that value
        // instead of making a new one.
        String early = DeviceUtil.getInstallCode();
        DeviceUtil.initApplication(app);
        assertEquals(early, DeviceUtil.getInstallCode());
        // With the cached field cleared, init finds the same code again, and the zs_sdk
        // preferences hold it under zs_install_code.
        ReflectionHelpers.setStaticField(DeviceUtil.class, "installCode", null);
        DeviceUtil.initApplication(app);
        assertEquals(early, app.getSharedPreferences("zs_sdk", Context.MODE_PRIVATE).getString("zs_install_code", null));
        assertEquals(early, DeviceUtil.getInstallCode());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"Home\"");
        shadowOf(wifi).setConnectionInfo(info);
        // After initApplication alone these reads stay empty, although the shadows now hold a wifi
        // connection and an Android ID.
        assertEquals("", DeviceUtil.getWifiName());
        assertEquals("", DeviceUtil.getAndroidId(A));
        assertEquals("", DeviceUtil.getDeviceIdentifier(A));

        // Once initActivity has run, the same reads answer: the SSID loses its quotes, and the
        // identifier is the Android ID, a dash and Build.SERIAL.
        DeviceUtil.initActivity(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("Home", DeviceUtil.getWifiName());
        assertEquals("aid", DeviceUtil.getAndroidId(A));
        assertEquals("aid-" + Build.SERIAL, DeviceUtil.getDeviceIdentifier(A));
        // initActivity also fetches the IP from the stub's /api/device/ip path and stores it as
        // zs_ip asynchronously, so the test polls for it.
        Host.until(() -> "1.2.3.4".equals(ZSCoreUtil.getParam("zs_ip", null)));

        // Edits the package info the package manager hands out, so the version reads see code 7
        // and name "1.2".
        PackageInfo pkg = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pkg.versionName = "1.2";
        pkg.setLongVersionCode(7);
        assertEquals(7, DeviceUtil.getAppVersionCode(A));
        assertEquals("1.2", DeviceUtil.getAppVersionName(A));
        assertEquals(String.valueOf(app.getPackageManager().getApplicationLabel(app.getApplicationInfo())),
                DeviceUtil.getAppName(A));
        List<String> oaid = new ArrayList<>();
        OaidService.setOaid("oa1");
        DeviceUtil.getOaid(oaid::add, A);
        // Without an OAID the callback still runs, with an empty string, as the "[oa1, ]" list
        // shows.
        OaidService.setOaid(null);
        DeviceUtil.getOaid(oaid::add, A);
        assertEquals("[oa1, ]", oaid.toString());
    }

    @Test
    public void answersBeforeInit() {
        // Before any init, network type falls back to wifi, numbers to 0, strings to empty and
        // connectivity to false.
        assertEquals(DeviceUtil.NETTYPE_WIFI, DeviceUtil.getNetworkType());
        assertEquals(0, DeviceUtil.getAppVersionCode(A));
        assertEquals("", DeviceUtil.getAppVersionName(A));
        assertEquals("", DeviceUtil.getOperatorName(A));
        assertEquals("", DeviceUtil.getDeviceIdentifier(A));
        assertEquals("", DeviceUtil.getAndroidId(A));
        assertEquals("", DeviceUtil.getDeviceIMEI(A));
        assertEquals("", DeviceUtil.getImeiOrMeid(true, A));
        assertFalse(DeviceUtil.isNetworkConnected(A));
        assertEquals("", DeviceUtil.getAppName(A));
    }

    @Test
    public void mapsNetworksAndOperators() {
        DeviceUtil.initApplication(app);
        DeviceUtil.isInitActivityOnPermission = true;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each pair is a telephony subtype and the NETTYPE constant expected for it; for example,
        // LTE on a mobile connection gives NETTYPE_4G.
        int[][] types = {{TelephonyManager.NETWORK_TYPE_LTE, DeviceUtil.NETTYPE_4G},
                {TelephonyManager.NETWORK_TYPE_UMTS, DeviceUtil.NETTYPE_3G},
                {TelephonyManager.NETWORK_TYPE_GPRS, DeviceUtil.NETTYPE_2G},
                {TelephonyManager.NETWORK_TYPE_NR, DeviceUtil.NETTYPE_5G}};
        for (int[] type : types) {
            // A mobile network that is still CONNECTING already counts as connected.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                    ConnectivityManager.TYPE_MOBILE, type[0], true, NetworkInfo.State.CONNECTING));
            assertEquals(type[1], DeviceUtil.getNetworkType());
            assertTrue(DeviceUtil.isNetworkConnected(A));
        }
        // With no active network, the type falls back to wifi while isNetworkConnected answers
        // false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(DeviceUtil.NETTYPE_WIFI, DeviceUtil.getNetworkType());
        assertFalse(DeviceUtil.isNetworkConnected(A));

        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperatorName("sim name");
        // 46000, 46001 and 46003 map to fixed carrier names; any other code, 46011 or empty here,
        // falls back to the SIM operator name.
        String[][] operators = {{"46000", "中国移动"}, {"46001", "中国联通"}, {"46003", "中国电信"},
                {"46011", "sim name"}, {"", "sim name"}};
        for (String[] operator : operators) {
            shadowOf(tm).setSimOperator(operator[0]);
            assertEquals(operator[1], DeviceUtil.getOperatorName(A));
        }
        // A device ID alone is not enough: both IMEI reads stay empty in this setup.
        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("", DeviceUtil.getDeviceIMEI(A));
        assertEquals("", DeviceUtil.getImeiOrMeid(false, A));
    }

    @Test
    public void imeiOrMeidBeforeApi29NeedsThePhoneGrantAndKeepsA14CharMeid() {
        DeviceUtil.initApplication(app);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Fourteen characters, the MEID length; it comes back whole once the grant is present.
        shadowOf(tm).setDeviceId("A1000012345678");
        shadowOf(tm).setReadPhoneStatePermission(false);
        // SDK_INT is patched by reflection and put back in finally, so the patched level cannot
        // outlive this test.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
            // Without READ_PHONE_STATE the read is empty at level 26 as well as at 23.
            assertEquals("", DeviceUtil.getImeiOrMeid(true, A));
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
            assertEquals("", DeviceUtil.getImeiOrMeid(false, A));
            // At level 23, both the app grant and the telephony shadow's permission flag are set
            // before the ID is returned.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf(tm).setReadPhoneStatePermission(true);
            assertEquals("A1000012345678", DeviceUtil.getImeiOrMeid(false, A));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void writesGmtOffsets() {
        // Offsets come out as a sign and whole hours: "+0" for UTC and "-4" for America/Caracas.
        String[][] zones = {{"UTC", "+0"}, {"America/Caracas", "-4"}};
        for (String[] z : zones) {
            TimeZone.setDefault(TimeZone.getTimeZone(z[0]));
            assertEquals(z[1], DeviceUtil.getGmtTimeZone());
        }
    }
}
