/*
 * Runnable that builds a LoginDialog on the manager's context, stores it in the manager and shows
 * it.
 */
package com.rentevo.nexus2.live;

final class LoginDialogOpener
implements Runnable
{
	private LiveManager manager;
	
	LoginDialogOpener(LiveManager liveManager)
	{
		this.manager = liveManager;
	}
	
    @Override
    public final void run()
    {
    	manager.loginDialog = new LoginDialog(manager.context);
    	manager.loginDialog.show();
    }
}
