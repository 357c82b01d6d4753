/*
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): UnitySendMessage only
 * logs each message under the tag "Unity", so that a run can see what the game would get.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage(" + gameObject + ", " + methodName + ", " + message + ")");
    }
}
