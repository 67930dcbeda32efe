package com.valvilia.sexy.stub;

import com.valvilia.sexy.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the analytics service behind AnalyticsMgr, which is an outside service and not
 * part of this project. It keeps each event it is given.
 */
public class AnalyticsStub extends Analytics {

	public final List<List<Object>> events = new ArrayList<List<Object>>();

	@Override public void logEvent(int kind, String category, String name, String value, String reference, int duration) {
		events.add(Arrays.<Object>asList(kind, category, name, value, reference, duration));
	}
}
