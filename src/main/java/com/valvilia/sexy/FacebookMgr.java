/*
 * Routes native social calls to a BillingListener provider. FacebookInit answers at once on the
 * calling thread from the provider's verifyPurchase, while login, logout and post are posted to
 * the UI thread and run there through the matching Now method. Each Now method checks for a
 * provider only when it runs, so calls made with no provider do nothing.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class FacebookMgr extends Component
{
	private native void NativeInitJNI();

	public BillingListener facebookProvider;

	@Override public void attach(SexyActivity _activity)
	{
		super.attach(_activity);
		NativeInitJNI();
	}
	
	/**
	 * Returns false when no provider is set; otherwise the provider's answer is returned
	 * unchanged.
	 */
	@Keep public boolean FacebookInit(String appId, String options, int flags)
	{
		if(facebookProvider != null)
		{
			return facebookProvider.verifyPurchase(appId, options, flags);			
		}	
		return false;
	}
	
	@Keep public void FacebookLogin()
	{	
		runOnUi(new Runnable()
		{
			@Override public void run()
			{
				loginNow();
			}
		});					
	}
	
	public void loginNow()
	{
		if(facebookProvider != null)
			facebookProvider.onConnected();
	}
	
	@Keep public void FacebookLogout()
	{	
		runOnUi(new Runnable()
		{
			@Override public void run()
			{
				logoutNow();
			}
		});		
	}
	
	public void logoutNow()
	{
		if(facebookProvider != null)
			facebookProvider.onDisconnected();
	}
	
	@Keep public void FacebookPost(String name, String caption, String description, String link, String picture)
	{	
		runOnUi(new Runnable()
		{			
			@Override public void run()
			{
				// The anonymous Runnable captures the parameters, which is legal because they are
				// effectively final.
				postNow(name, caption, description, link, picture);
			}
		});		
	}
	
	public void postNow(String name, String caption, String description, String link, String picture)
	{
		if(facebookProvider != null)
		{
			// All five strings are forwarded unchanged and in the same order.
			facebookProvider.onPurchaseResult(name, caption, description, link, picture);
		}	
	}	
	
	public void runOnUi(Runnable r)
	{
		activity.runOnUiThread(r);
	}
}
