/*
 * Callbacks for Task transitions; each does nothing by default.
 */
package com.valvilia.sexy;

public class TaskListener extends Component {
	
	public void onStarted(Task task) {
		
	}
	
	public void onFailed(Task task, int result, String message) {
		
	}
	
	public void onFinished(Task task) {
		
	}
}
