/*
 * Runnable that makes the shared LiveManager's live button visible when it runs, for posting to a
 * Handler.
 */
package com.rentevo.nexus2.live;

public final class ButtonShower
    implements Runnable
{

    private LiveManager manager;

   
   public ButtonShower(LiveManager liveManager)
   {
	   this.manager = liveManager;
    }

    @Override
    public final void run()
    {
        manager.liveButton.setVisibility(android.view.View.VISIBLE);
    }
}
