/*
 * Game activity built on SexyActivity: it keeps the inherited engine start-up and only supplies,
 * in onExtraInit, the providers the shared static managers call into.
 */
package com.valvilia.burgershop2.premium;

import com.valvilia.sexy.AppConfig;
import com.valvilia.sexy.SexyActivity;
import com.valvilia.sexy.stub.AdNetworkStub;
import com.valvilia.sexy.stub.AnalyticsStub;
import com.valvilia.sexy.stub.FacebookStub;
import com.valvilia.sexy.stub.GameServicesStub;

public class BurgerShop2GooglePay extends SexyActivity
{	
	public BurgerShop2GooglePay()
	{
		AppConfig.launchCount = 0;
	}

	/**
	 * Hands the providers to the managers; they stand in for the outside services (stubs/java).
	 */
	@Override protected void onExtraInit()
	{
		AdNetworkStub ads = new AdNetworkStub();
		ads.listener = adMgr;
		// First and only entry, so AdSetParam("SetAdImpl", 0) selects it; until then adMgr has no
		// active provider.
		adMgr.adProviders.add(ads);
		analyticsMgr.analyticsProvider = new AnalyticsStub();
		facebookMgr.facebookProvider = new FacebookStub();
		gameServMgr.gameServiceProvider = new GameServicesStub();
	}
}
