package com.valvilia.burgershop2.premium;

import com.valvilia.sexy.AppConfig;
import com.valvilia.sexy.SexyActivity;

/**
 * Entry activity for this package; all engine setup comes from SexyActivity.
 */
public class BurgerShop2GooglePay extends SexyActivity
{	
	public BurgerShop2GooglePay()
	{
		// Runs at construction, before onCreate and engine start, so launchCount is zeroed for
		// every new instance.
		AppConfig.launchCount = 0;
	}

}
