/*
 * Session component holding a last value and a counter; clear resets both, while submit and the
 * load calls accept messages and report nothing handled.
 */
package com.valvilia.sexy;

public class ServiceClient extends Component {
	
	public String lastValue;
	public int count;
	
	public void clear() {
		lastValue = "";
		count = 0;
	}
	
	public int getCount() {
		return count;
	}
	
	public void submit(String message) {
		
	}
	
	public boolean tryLoad(String message) {
		return false;
	}

	public boolean submitFlagged(String message, boolean flagged) {
		return false;
	}
}
