package com.valvilia.sexy.stub;

import com.valvilia.sexy.AppLog;
import com.valvilia.sexy.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad network behind AdMgr, which is an outside service and not part of this
 * project. An ad loads at once when the task starts; showing it writes it to the log.
 */
public class AdNetworkStub extends Task {

	public final Map<String, Integer> params = new HashMap<String, Integer>();
	public int loaded = 0;

	@Override public void onStart(boolean restarted) {
		// The ad is there as soon as it is asked for; start() then finishes the task
		loaded++;
		finished = true;
	}

	@Override public boolean handleEvent(String paramName, int value) {
		params.put(paramName, value);
		return true;
	}

	@Override public boolean shouldRestart() {
		AppLog.info("Ad " + loaded + " shown with " + params);
		return true;
	}
}
