package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this project). It keeps the
 * current activity and prints and keeps every message sent to Unity, so that a run or a test can
 * read what Unity received.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "object.method(message)", in the order sent. */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("Unity <- " + line);
    }
}
