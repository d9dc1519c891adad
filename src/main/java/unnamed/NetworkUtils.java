/*
 * Maps the active network, as ConnectivityManager reports it, to one small int code. It checks the
 * connection first, then the transport type, and for mobile networks it groups the radio subtype
 * by generation.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type codes: 0 not connected, 1 WIFI, 2 2G, 3 3G, 4 4G, 5 5G, 10 wired, -1 unknown.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission; without it a
            // SecurityException is thrown and caught below.
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network and a network that is still connecting both count as not
            // connected.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_ETHERNET:
                    return 10;
                case ConnectivityManager.TYPE_MOBILE:
                    // Only mobile networks look at the subtype: for example, an LTE subtype gives
                    // 4 and HSPAP gives 3.
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        // IWLAN, mobile service carried over Wi-Fi, is grouped with LTE.
                        case TelephonyManager.NETWORK_TYPE_IWLAN:
                            return 4;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return 5;
                        // A subtype not listed, such as NETWORK_TYPE_UNKNOWN, gives -1 rather than
                        // a guessed generation.
                        default:
                            return -1;
                    }
                // Other transports, for example Bluetooth or VPN, also give -1.
                default:
                    return -1;
            }
        } catch (SecurityException e) {
            // A missing permission also gives -1, so callers cannot tell it apart from an unknown
            // network.
            return -1;
        }
    }
}
