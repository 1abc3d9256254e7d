/* Stand-in for the Unity engine's UnityPlayer: logs, under the tag "Unity", what the game receives. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Unity's UnitySendMessage calls the named method on the named GameObject with the
        // message. This stub delivers it nowhere and only logs the three values.
        Log.i("Unity", gameObject + " " + methodName + " " + message);
    }
}
