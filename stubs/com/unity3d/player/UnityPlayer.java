// Stand-in for Unity's player (the host engine): the Activity it runs in, and the messages the plug-in sends to Unity, logged under tag Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logged; Unity calls that GameObject's method.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
