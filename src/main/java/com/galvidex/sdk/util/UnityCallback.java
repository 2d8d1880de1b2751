/*
 * Both methods pass their string unchanged to UnityPlayer.UnitySendMessage for the SDKCallback
 * object, with no checks.
 */
package com.galvidex.sdk.util;

import com.unity3d.player.UnityPlayer;

/**
 * Hands the SDK's results to the game. Each callback sends its text to one game object, and the
 * method called there has the callback's own name.
 */
public class UnityCallback
{
	private static final String GAME_OBJECT = "SDKCallback";

	/**
	 * The tests parse this text as JSON with finished, inputSize and errorZips fields.
	 */
	public static void onDecompressFinished(String progress)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onDecompressFinished", progress);
	}

	public static void onException(String error)
	{
		UnityPlayer.UnitySendMessage(GAME_OBJECT, "onException", error);
	}
}
