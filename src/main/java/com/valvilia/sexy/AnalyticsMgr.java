/*
 * Passes analytics events from native code to the Analytics provider, dropping them silently while
 * no provider is set.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class AnalyticsMgr extends Component 
{
	private native void NativeInitJNI();

	public Analytics analyticsProvider;

	@Override public void attach(SexyActivity _activity)
	{
		super.attach(_activity);
		NativeInitJNI();
	}
	
	@Keep public void AnalyticsTrack(int event, String category, String action, String label, String value, int version)
	{
		if(analyticsProvider != null)
			analyticsProvider.logEvent(event, category, action, label, value, version);
	}
}
