/*
 * Runnable that slides the welcome frame away. It sets the frame's top margin to -200, applies the
 * params and plays the slide-up animation. The frame stays VISIBLE, and context must be an
 * Activity for the cast. LiveManager posts it 3000 ms after MessageShower.
 */
package com.rentevo.nexus2.live;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.offers.connect.ConnectConfig;

final class MessageHider
    implements Runnable
{

    private LiveManager manager;
    
    MessageHider(LiveManager liveManager)
    {
    	manager = liveManager;
    }

    @Override
    public final void run()
    {
        FrameLayout frame = ((Activity)manager.context).findViewById( ConnectConfig.frameWelcomeBackId);
        frame.setVisibility(android.view.View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)frame.getLayoutParams();
        layoutParams.topMargin = -200;
        frame.setLayoutParams(layoutParams);

        Animation slideUp = AnimationUtils.loadAnimation(manager.context, ConnectConfig.slideUpAnimId);
        frame.startAnimation(slideUp);
    
    }
}
