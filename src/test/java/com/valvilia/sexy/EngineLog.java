package com.valvilia.sexy;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What reached the engine, as the native stand-in writes it to the log.
 */
class EngineLog {

	static List<String> lines() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SexyAndroid"))
			lines.add(item.msg);
		return lines;
	}

	/**
	 * Waits for a call queued on the GL thread; returns the first line starting with prefix.
	 */
	static String await(String prefix) {
		// Polls every 10 ms for up to 5 seconds; an interrupt only cuts one sleep short.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			for (String line : lines())
				if (line.startsWith(prefix))
					return line;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		fail("The engine never got " + prefix + " but " + lines());
		// Never reached, since fail throws.
		return null;
	}
}
