/*
 * Runnable that shows the welcome banner. It makes the frame visible and brings it to the front,
 * with its top margin at 0. It fills the text view with the welcome string resource formatted with
 * name, then plays the slide-down animation. context must be an Activity, and the welcome resource
 * needs a format specifier for name to appear.
 */
package com.rentevo.nexus2.live;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.offers.connect.ConnectConfig;

final class MessageShower
    implements Runnable
{

    private final String name;
    private LiveManager manager;      
    
    
    MessageShower( LiveManager liveManager, String name)
    {
    	this.manager = liveManager;
        this.name = name;
    }
    

    @Override
    public final void run()
    {
            
        FrameLayout frame = ((Activity)manager.context).findViewById( ConnectConfig.frameWelcomeBackId);
        frame.setVisibility(android.view.View.VISIBLE);
        frame.bringToFront();
        
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frame.getLayoutParams();
        // The margin is changed on the frame's existing params object in place.
        params.topMargin = 0;
        
        String welcome = String.format(((Activity)manager.context).getString(ConnectConfig.welcomeId), name);
        
        ( (TextView)((Activity)manager.context).findViewById(ConnectConfig.welcomeTextId) ).setText(welcome);
            
        Animation slideDown = AnimationUtils.loadAnimation(manager.context, ConnectConfig.slideDownAnimId);
        frame.startAnimation(slideDown);
    
    }
}
