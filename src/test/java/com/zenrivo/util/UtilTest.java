/*
 * Checks Util's device helpers against Robolectric shadows: operator and device id from
 * TelephonyManager, build facts, network type, MAC address, the restart alarm set before exit,
 * public-method listing, and vibration. setUp grants READ_PHONE_STATE and keeps the telephony
 * shadow, so each test can set SIM and device values before calling Util. The reboot test swaps in
 * a SecurityManager that records the exit status and blocks the exit, then puts the previous one
 * back so the JVM and later tests run on.
 */
package com.zenrivo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.zenrivo.sdk.GameSDK;
import com.zenrivo.unity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    private Context context;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the telephony getters Util calls can answer.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        context = app;
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void operatorFromSimNameOrImsi() {
        // An empty SIM operator name makes Util fall back to the subscriber id's prefix.
        telephony.setSimOperatorName("");
        telephony.setSubscriberId("460011234567890");
        assertEquals("中国联通", Util.GetOperator(context));
        telephony.setSubscriberId("460021234567890");
        assertEquals("中国移动", Util.GetOperator(context));
        telephony.setSubscriberId("460031234567890");
        assertEquals("中国电信", Util.GetOperator(context));
        telephony.setSubscriberId(null);
        // Without a subscriber id the operator is an empty string.
        assertEquals("", Util.GetOperator(context));
        telephony.setSimOperatorName("Carrier");
        // A non-empty SIM operator name wins over the subscriber id.
        assertEquals("Carrier", Util.GetOperator(context));
    }

    @Test
    public void deviceIdFallsBackWhenTheDeviceHasNone() {
        telephony.setDeviceId(null);
        // With no device id Util returns a fixed string of thirteen zeros.
        assertEquals("0000000000000", Util.GetDeviceId(context));
        telephony.setDeviceId("86000000000001");
        assertEquals("86000000000001", Util.GetDeviceId(context));
    }

    @Test
    public void deviceFacts() {
        assertEquals(android.os.Build.VERSION.RELEASE, Util.GetOSVersion());
        assertEquals(android.os.Build.BRAND, Util.GetPhoneBrand());
        assertEquals(android.os.Build.MODEL, Util.GetPhoneType());
        // The resolution is written as width*height.
        assertTrue(Util.GetResolution(context).matches("\\d+\\*\\d+"));
        // The value itself is the failure message. It must read as a number, a space and a byte
        // unit.
        assertTrue(Util.GetMemory(context), Util.GetMemory(context).matches("[\\d.,]+ [KMGT]?B"));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI"); // the shadow leaves the name out
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals("WIFI", Util.GetNetWorkType(context));
        // With no active network the type is an empty string.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("", Util.GetNetWorkType(context));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("02:11:22:33:44:55", Util.GetMacAddress(context));
    }

    @Test
    public void rebootSetsTheRestartAlarmThenExits() {
        // Kept so the finally block can put it back, whatever Reboot does.
        SecurityManager none = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Every permission check is allowed, so installing this manager and the calls that
            // follow do not fail. Only exit is intercepted.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is recorded before throwing, so it can be checked after the call.
                exit[0] = status;
                throw new SecurityException("exit " + status); // the test's JVM stays
            }
        });
        try {
            // Reboot must schedule the alarm before it tries to exit, since the alarm is inspected
            // afterwards.
            Util.Reboot(context, 1000);
        } finally {
            System.setSecurityManager(none);
        }
        // Reboot asked to exit with status 0.
        assertEquals(0, exit[0]);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent restart = shadowOf(alarms).getNextScheduledAlarm().operation;
        // Android 12 and later refuse a PendingIntent without a mutability flag from an app targeting them
        assertTrue(shadowOf(restart).isImmutable());
        // The alarm relaunches this package's launch activity.
        assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
                shadowOf(restart).getSavedIntent().getComponent());
    }

    @Test
    public void methodListsKeepOnlyPlainPublicMethods() {
        assertTrue(Util.GetClassMethodNames(MainActivity.class).contains("CallUnity"));
        // The map gives each method's parameter count as a string: CallUnity takes none,
        // GetParamAndParamSeparator takes one.
        assertEquals("0", Util.GetClassMethodInfos(MainActivity.class).get("CallUnity"));
        assertEquals("1", Util.GetClassMethodInfos(MainActivity.class).get("GetParamAndParamSeparator"));
        // GameSDK's methods, all called statically here, give an empty list.
        assertTrue(Util.GetClassMethodNames(GameSDK.class).isEmpty());
    }

    @Test
    public void shakeVibratesForTheGivenSeconds() {
        // An activity is set first, since Shake is given no context.
        UnityPlayer.currentActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Util.Shake(2);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Two seconds become 2000 ms of vibration.
        assertEquals(2000, shadowOf(vibrator).getMilliseconds());
    }
}
