package com.valvilia.sexy;

public abstract class BillingListener extends Component {

	// ===== Connection and Purchase events: =====
	
	public void onConnected() {
		
	}
	
	public void onDisconnected() {
		
	}

    /**
     * Does nothing by default; subclasses override it to get the result of a purchase.
     */
    public void onPurchaseResult(final String orderId, final String purchaseToken,
                                 final String signature,
        						 final String payload, final String errorText) {
    	// override to get results
    }
    
    /**
     * By default every purchase fails verification until a subclass overrides this.
     */
    public boolean verifyPurchase(final String jsonData, final String signature,
    		final int errorCode) {
    	// override to verify purchased data matches signature
    	return false;
    }	    	
}
