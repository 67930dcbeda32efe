/*
 * State machine for a unit of work that reports to its TaskListener. start runs onStart unless a
 * non-forced start finds the task finished; finish and fail clear started and call the listener
 * only if the task was started; restart rearms a finished task and returns shouldRestart. listener
 * must be set before a started task finishes or fails.
 */
package com.valvilia.sexy;

public class Task extends Component {
	
	public TaskListener listener;
	
	public boolean deferred = false;

	public boolean canceled = false;
	public boolean repeatable = true;
	
	public boolean started = false;
	private boolean finishing = false;
	public boolean finished = false;
	
	public String status = "";
	
	public boolean start(boolean force) {
		boolean wasStarted = false;
		try {
			deferred = false;
			if (force)
			{
				finished = false;
			}
			if (!started)
			{
				started = true;
				
				// Without force a finished task is marked deferred instead of running onStart;
				// with force, finished was just cleared.
				if (!force && (hasFinished()))
				{
					deferred = true;
				}
				else
				{
					onStart(force);
				}
			}
		
			// E.g. a non-forced start of a finished task sets started, then finish reports
			// onFinished and start returns false.
			if (hasFinished()) // Finish right away if already finished
			{
				finish();
			}
			else
			{
				wasStarted = started;
			}
		}
        catch (Exception e) {
            // Exceptions from onStart or finish become fail with result 0.
            fail(0, e.getMessage());
        }
		return wasStarted;
	}

	public void onStart(boolean restarted) {
	
	}
	
	public boolean hasFinished() {
	   try {
		   return isFinished();
	   }
	   catch (Exception e)	{
		   AppLog.logException(e);
	   }
	   return false;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public boolean handleEvent(String paramName, int value) {
		return false;
	}
	
	public boolean restart() {
		boolean canRestart = false;
		try {
			if (hasFinished())
			{
				// Flags are cleared even when shouldRestart returns false.
				started = false;
				finished = false;
				canRestart = shouldRestart();
			}
		}
        catch (Exception e) {
            fail(0, e.getMessage());
        }
		return canRestart;
	}
	
	public boolean shouldRestart() {
		return false;
	}
	
	public void reset() {
		finished = false;
		if (finishing)
		{
			finishing = false;
			listener.onStarted(this);
		}
	}
	
	public void fail(int result, String message) {
		boolean wasStarted = started;
		boolean wasFinishing = finishing;

		// Both flags are cleared before the listener runs, so it sees the task as not started.
		started = false;
		finished = false;
		if (wasStarted)
			listener.onFailed(this, result, message);
		if (wasFinishing)
			reset();
	}	
	
	public void finish() {
		boolean wasStarted = started;
		
		started = false;
		finished = true;
		
		if (wasStarted)
			listener.onFinished(this);
	}
}
