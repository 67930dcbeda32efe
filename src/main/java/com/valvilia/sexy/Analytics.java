/*
 * Component whose logEvent accepts event fields and does nothing with them.
 */
package com.valvilia.sexy;

public class Analytics extends Component {
	
	public void logEvent(int kind, String category, String name, String value, String reference, int duration) {
	}
}
