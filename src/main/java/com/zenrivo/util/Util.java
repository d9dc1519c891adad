/*
 * Static helpers for an Android game host: restarting the app, listing the public methods of a
 * class by reflection, reading device details as strings, and vibrating through UnityPlayer's
 * current activity. The cached Vibrator is the only shared state. Most methods catch failures and
 * fall back to an empty or zero value, but some return whatever the system service hands back.
 */
package com.zenrivo.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Util
{
    /**
     * Restarts the app by setting an RTC alarm that fires the launch intent millSecond ms from
     * now, then ends the process. For example, 500 relaunches about half a second after the exit.
     */
    public static void Reboot(Context context, int millSecond)
    {
        try
        {
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            int mPendingIntentId = 0;
            // Uses request id 0 with FLAG_ONE_SHOT, so the pending intent can fire only once.
            PendingIntent mPendingIntent = PendingIntent.getActivity(context.getApplicationContext(), mPendingIntentId, mStartActivity, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager)context.getSystemService(context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis()+millSecond, mPendingIntent);
            System.exit(0);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A method counts only when its modifier string is exactly "public", so "public static" or
     * "public final" methods are left out. Inherited methods are never listed.
     */
    public static List<String>  GetClassMethodNames(Class c)
    {
        List<String> retList = new ArrayList<String>();
        try
        {
            Method[] method = c.getDeclaredMethods(); //获取c类声明的所有方法
            for (Method methodElement : method)       //遍历所有方法
            {
                String methodName = methodElement.getName(); //方法名字
                String modelName = Modifier.toString(methodElement.getModifiers());
                if (modelName.equals("public"))
                {
                    retList.add(methodName);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return retList;

    }

    public static HashMap<String, String> GetClassMethodInfos(Class c)
    {
        HashMap<String, String> ret = new HashMap<String, String>();
        try
        {
            Method[] method = c.getDeclaredMethods(); //获取c类声明的所有方法
            for (Method methodElement : method)       //遍历所有方法
            {
                String methodName = methodElement.getName(); //方法名字
                String modelName = Modifier.toString(methodElement.getModifiers());
                if (modelName.equals("public"))
                {
                    Type getReturnType = methodElement.getGenericReturnType();
                    // Maps each method to "0" when it returns void and "1" otherwise, using the
                    // same exact-"public" filter.
                    String v = getReturnType.toString().equals("void") ? "0" : "1";
                    ret.put(methodName, v);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    public static String GetDeviceId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String DEVICE_ID = tm.getDeviceId();
        // A null id is replaced by a fixed all-zero string, so callers always get a non-null
        // value.
        if(DEVICE_ID == null){
            DEVICE_ID = "0000000000000";
        }

        return DEVICE_ID;
    }

    public static String GetOSVersion()
    {
        /**
         * 操作系统的版本信息
         */
        return android.os.Build.VERSION.RELEASE == null? "": android.os.Build.VERSION.RELEASE;
    }

    public static String GetPhoneBrand()
    {
        /**
         *品牌手机名称，例如：HTC、samsumg
         */
        return  android.os.Build.BRAND == null? "": android.os.Build.BRAND;
    }

    public static String GetPhoneType()
    {
        /**
         *手机型号，例如：Nexus
         */
        return android.os.Build.MODEL == null?"": android.os.Build.MODEL;

    }

    public static String GetOperator(Context context)
    {
        String ret = "";
        try
        {
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = tel.getSimOperatorName(); //运营商名称
            // Falls back to the IMSI prefix only when no operator name is available. An unmatched
            // prefix leaves ret as it was, which may be null if getSimOperatorName returned null.
            if (ret == null || "".equals(ret)){
                String IMSI = tel.getSubscriberId();
                if (IMSI == null)
                {
                    ret = "";
                }
                else if (IMSI.startsWith("46000"))
                {
                    ret = "中国移动";
                }else if (IMSI.startsWith("46002"))
                {
                    ret = "中国移动";
                }else if (IMSI.startsWith("46001"))
                {
                    ret = "中国联通";
                }else if (IMSI.startsWith("46003"))
                {
                    ret = "中国电信";
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    public static String GetNetWorkType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(context.CONNECTIVITY_SERVICE); //网络连接管理器
        NetworkInfo info = cm.getActiveNetworkInfo();//获取有效的网络信息。
        String ret = "";
        if (info != null)
        {
            // Returns the type name of the active network, or "" when no network is active.
            ret = info.getTypeName();
        }
        return ret;
    }

    public static String GetMacAddress(Context context)
    {
        WifiManager wifiManager = (WifiManager)context.getSystemService(context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    public static String GetResolution(Context context)
    {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
       int width = mWindowManager.getDefaultDisplay().getWidth();
       int height = mWindowManager.getDefaultDisplay().getHeight();
        // Built as "width*height", for example "1080*1920".
        return width +"*" + height;
    }

    public static String GetMemory(Context context)
    {
        String path = "/proc/meminfo";
        long initial_memory = 0;
        try
        {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // Reads only the first line of /proc/meminfo and takes its second whitespace-separated
            // token as kB. For example, "MemTotal: 2048000 kB" gives 2048000 * 1024 bytes before
            // formatting.
            String line = bufferedReader.readLine();// meminfo
            String[] arrayOfString = line.split("\\s+");
            initial_memory = Integer.valueOf(arrayOfString[1]).longValue() * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte

            bufferedReader.close();

        }catch (IOException e)
        {
        }

        // When the file read fails, initial_memory stays 0 and the formatted size of 0 is
        // returned.
        return  Formatter.formatFileSize(context, initial_memory);
    }

    /**
     * The Vibrator is looked up once from UnityPlayer.currentActivity on the first Shake call and
     * reused after that.
     */
    public static Vibrator _vibrator;
    public static void Shake(int seconds)
    {
        if (_vibrator == null)
        {
            _vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Converts seconds to milliseconds, so Shake(2) vibrates for 2000 ms.
        _vibrator.vibrate(1000 * seconds);
    }

}
