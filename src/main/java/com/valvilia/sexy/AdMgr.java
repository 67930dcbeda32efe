/*
 * Connects native ad calls to one selectable Task provider. Providers are registered in
 * adProviders and native code picks one by index through AdSetParam, then loads, polls and shows
 * it. The provider's task callbacks come back to this listener and are passed on to native code.
 */
package com.valvilia.sexy;

import java.util.ArrayList;

import proguard.annotation.Keep;

public class AdMgr extends TaskListener
{
	public static String debugFilter = "";
	
	public static String adId = "";	
	public static String defaultAdTag = "";
	
	public Task adProvider;
	public ArrayList<Task> adProviders = new ArrayList<Task>();
	
	private native void NativeInitJNI();
	private static native void NativeAdNotifyLoaded(String id);
	private static native void NativeAdNotifyFinished();	
	
	@Override public void attach(SexyActivity _activity)
	{
		super.attach(_activity);
		NativeInitJNI();
	}
	
	@Keep public void AdSetDebugFilter(String filter)
	{
		debugFilter = filter;
	}
	
	/**
	 * "SetAdImpl" picks a provider by list index: with one provider, value 0 selects it, while 1
	 * or -1 returns false and keeps the earlier choice. Any other name goes to the selected
	 * provider's handleEvent, and returns false while none is selected.
	 */
	@Keep public boolean AdSetParam(String paramName, int value)
	{
		if(paramName.equals("SetAdImpl"))
		{
			if(value >= 0 && value < adProviders.size())
			{
				adProvider = adProviders.get(value);
				return true;
			}
		}
		else if(adProvider != null)
			return adProvider.handleEvent(paramName, value);

		return false;
	}
	
	@Keep public void AdLoad(boolean reload)
	{
		if(adProvider != null)
		{
			adProvider.start(reload);
		}			
	}
	
	@Keep public boolean AdReady()
	{
		if(adProvider != null)
			return adProvider.hasFinished();
		return false;
	}
	
	@Keep public boolean AdShow()
	{
		if(adProvider != null)
		{
			return adProvider.restart();
		}				
		return false;
	}
	
	@Override public void onFailed(Task task, int result, String message) {}	
	
	@Override public void onFinished(Task task)
	{
		AdMgr.NativeAdNotifyLoaded(adId);
	}
	
	/**
	 * Queued to run on the GL thread, whereas onFinished calls native code directly on the
	 * provider's thread.
	 */
	@Override public void onStarted(Task task)
	{
		activity.glView.queueEvent(new Runnable()
		{
			@Override public void run()
			{
				AdMgr.NativeAdNotifyFinished();
			}
		});		
	}	
}
