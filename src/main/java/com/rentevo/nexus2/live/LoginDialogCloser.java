/*
 * Runnable that dismisses the manager's login dialog if one is open and then drops the reference,
 * so the next opener builds a new one.
 */
package com.rentevo.nexus2.live;

final class LoginDialogCloser
implements Runnable
{
	private LiveManager manager;
	
	LoginDialogCloser(LiveManager liveManager)
	{
		this.manager = liveManager;
	}
	
    @Override
    public final void run()
    {
        if (manager.loginDialog != null)
        	manager.loginDialog.dismiss();
        manager.loginDialog = null;
    }
}
