/*
 * Unity's host activity: onCreate publishes itself as the static instance and starts SDK init.
 * Every lifecycle, result, permission and configuration callback runs the base class first, then
 * forwards the same arguments to GameSDK. Other classes reach the activity through GetInstance,
 * which stays null until onCreate has run.
 */
package com.zenrivo.unity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zenrivo.sdk.GameSDK;

/**
 * The game's activity: Unity runs in it, and it starts the SDK bridge and hands the Android
 * lifecycle to it. Results go to Unity's game object through CallUnity.
 */
public class MainActivity extends UnityPlayerActivity {
    /** The Unity game object that receives the SDK's messages. */
    public static final String UNITY_OBJECT = "GameSDK";
    /**
     * Set in onCreate and never cleared, so it keeps pointing at the last activity created.
     */
    private static MainActivity instance;

    public static MainActivity GetInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before InitFNSDK so that SDK code run during init can already reach the activity.
        instance = this;
        GameSDK.InitFNSDK(this);
    }

    public String GetParamAndParamSeparator() {
        // Fixed separator for joining several values into the single string a Unity message
        // carries, for example "a#b".
        return "#";
    }

    public void CallUnity(String method, String msg) {
        // The message goes to the named method on the GameSDK game object, with msg as its only
        // argument.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, msg);
    }

    public boolean GetPlatformIsReleaseVer() {
        // A build counts as release when the debuggable flag is off; a debug build sets the flag,
        // so this returns false there.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public Context GetContext() {
        return this;
    }

    public void Log(String msg) {
        // Logs only in debuggable builds; release builds drop the message.
        if (!GetPlatformIsReleaseVer()) android.util.Log.d("GameSDK", msg);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameSDK.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameSDK.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GameSDK.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        GameSDK.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameSDK.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
