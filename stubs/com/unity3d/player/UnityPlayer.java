// Stand-in for Unity's UnityPlayer: Unity's engine can't be had here. It only logs each message
// that the SDK sends to the game, under the tag "Unity", so a run shows it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		Log.i("Unity", gameObject + "." + methodName + ": " + message);
	}
}
