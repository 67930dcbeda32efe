package com.valvilia.sexy;

import proguard.annotation.Keep;

public class PlatformBridge extends Component {

	protected ServiceClient session;
	public String suffix;
	
	public String title = "";
	public String body = "";
	public String positiveLabel = "";
	public String negativeLabel = "";
	public String neutralLabel = "";
	public String cancelLabel = "";
	
	private void initialize() {
		a();
	}	
	
	@Override
	public void attach(SexyActivity activity) {
		super.attach(activity);
		initialize();
	}
	
	@Keep
	public void close() {
		closeSession();
	}
	
	public void closeSession() {		
		if (session != null) // Clear existing session reference...
			session.clear();
	}
	
	@Keep
	public int queryValue() {
		return getSessionValue();
	}
	
	public int getSessionValue() {
		return session != null ? session.getCount() : 0;
	}
	
	@Keep
	public void sendMessage(String message) {
		forwardMessage(message);
	}
	
	public void forwardMessage(String message) {
		if (session != null)
			session.submit(message);
	}
	
	@Keep
	public void showDialog(String title, String body, String negativeText, String cancelText, String positiveText, String neutralText)
	{
		setDialogText(title, body, negativeText, cancelText, positiveText, neutralText);
	}
	
	public void setDialogText(String title, String body, String negativeText, String cancelText, String positiveText, String neutralText)
	{
		this.title = title;
		this.body = body;
		negativeLabel = negativeText;
		neutralLabel = neutralText;
		positiveLabel = positiveText;
		cancelLabel = cancelText;
	}
	
	public void showSimpleAlert(String message) {
		postShowAlert(message, "", "", "");
	}	
		
	public void postShowAlert(final String title, final String body, final String positiveText, final String negativeText) {
		// The alert is posted to the GL thread, because the native alert call expects to run
		// there.
		activity.glView.queueEvent(new Runnable() {
			public void run() {
				showAlert(title, body, positiveText, negativeText);
			}
		});		
	}
		
	public static void showAlert(String title, String body, String positiveText, String negativeText)
	{
		j(title, body, positiveText, negativeText);
	}
	
	private native void a();
	public static native void j(String title, String body, String positive, String negative);

	// =========================================================
 	// = Native Forwarding
    // =========================================================
	
	@Keep
	public void postMessage(String body) {
		dispatchMessage(body);
	}	
	
	// Lets the session load the message, else shows it as an alert
	public void dispatchMessage(final String body) {		
		// A non-null suffix, even an empty one, sends messages to the alert path instead of the
		// session.
		if (session != null && suffix == null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// A message the session cannot load is shown as an alert instead.
					if (!session.tryLoad(body))
						showSimpleAlert(body);
				}
			});
		}
		else
		{
			showSimpleAlert(body);
		}
	}
	
	@Keep
	boolean dispatch(final String body, final boolean imageLoading) {
		return dispatchOrShow(body, imageLoading);
	}

	// Returns whether it is currently able to dispatch this message...
	boolean dispatchOrShow(final String body, final boolean imageLoading)
	{
		if (session != null && suffix == null)
		{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					session.submitFlagged(body, imageLoading);
				}
			});
			// Returning true means the message was queued on the UI thread; it does not mean it
			// was handled.
			return true;
		}
		else
		{
			// The dialog message starts with the stored cancel label.
			String alertMessage = cancelLabel;
			
			// Append the suffix when present
			if (suffix != null && suffix.length() > 0)
			{
				// For example, the cancel label "Info" with suffix "x" gives the message "Info (x)".
				alertMessage += " (" + suffix + ")";
			}
			
			// The body is the dialog's title and the stored title its button.
			activity.showSimpleDialog(body, alertMessage, title, null);
			
			return false;
		}
	}
}
