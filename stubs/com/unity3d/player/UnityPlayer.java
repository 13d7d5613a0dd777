// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage is how Java tells the game
// something; with no engine here, each call is logged under the tag "UnityPlayer".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
