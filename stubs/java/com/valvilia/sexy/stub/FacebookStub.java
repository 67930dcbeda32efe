package com.valvilia.sexy.stub;

import com.valvilia.sexy.BillingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Facebook behind FacebookMgr, which is an outside service and not part of this
 * project. It keeps the connection state and each post; verifyPurchase keeps BillingListener's
 * refusal, so FacebookInit answers false.
 */
public class FacebookStub extends BillingListener {

	public boolean connected = false;
	public final List<List<String>> posts = new ArrayList<List<String>>();

	@Override public void onConnected() {
		connected = true;
	}

	@Override public void onDisconnected() {
		connected = false;
	}

	@Override public void onPurchaseResult(final String orderId, final String purchaseToken,
			final String signature, final String payload, final String errorText) {
		posts.add(Arrays.asList(orderId, purchaseToken, signature, payload, errorText));
	}
}
