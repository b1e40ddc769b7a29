/*
 * Runnable that makes the shared LiveManager's live button invisible when it runs, for posting to
 * a Handler.
 */
package com.rentevo.nexus2.live;

public final class ButtonHider
    implements Runnable
{

    private LiveManager  manager;

    
    public ButtonHider(LiveManager liveManager)
    {
        manager = liveManager;
    }


    @Override
    public final void run()
    {
    	manager.liveButton.setVisibility(android.view.View.INVISIBLE);

    }
}
