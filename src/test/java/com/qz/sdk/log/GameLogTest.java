/*
 * Checks GameLog's filtering by logging at each level and collecting what reached Robolectric's
 * log under the DEBUG tag.
 */
package com.qz.sdk.log;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameLogTest {

	@Test
	public void levelDecidesWhatIsLogged() {
		GameLog.setLogLevel("DEBUG");
		GameLog.d("d at debug");
		GameLog.w("w at debug");
		GameLog.setLogLevel(LogLevel.WARNING);
		GameLog.d("d at warning");
		// An unknown name behaves as WARNING here: d is dropped and w is kept.
		GameLog.setLogLevel("NO_SUCH_LEVEL");
		GameLog.d("d after unknown");
		GameLog.w("w after unknown");
		// At CLOSE neither w nor e gets through.
		GameLog.setLogLevel(LogLevel.CLOSE);
		GameLog.w("w at close");
		GameLog.e("e at close");
		GameLog.setLogLevel(LogLevel.WARNING);
		GameLog.e("e at warning");

		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DEBUG")) {
			logged.add(item.msg);
		}
		assertEquals(Arrays.asList("d at debug", "w at debug", "w after unknown", "e at warning"), logged);
	}
}
