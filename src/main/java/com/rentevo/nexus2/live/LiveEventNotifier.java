/*
 * Shows a long toast near the top of the screen naming the live event code it is given. The toast
 * uses the activity passed to the second constructor. If the no-argument constructor was used,
 * activity stays null until it is set.
 */
package com.rentevo.nexus2.live;

import android.view.Gravity;
import android.widget.Toast;

import com.rentevo.asuracross.global.Tiger3Activity;

public class LiveEventNotifier {

    
    public Tiger3Activity activity;	

    public LiveEventNotifier()
    {
    }
    
    public LiveEventNotifier( Tiger3Activity tiger3Activity)
    {
       this();
       this.activity = tiger3Activity;
        
    }

    public void showEventToast(int code) 
    {
    	String message = " ";
    	
        // Codes other than the five listed keep the single-space message, so a blank toast still
        // appears.
        switch (code) 
        {
			case 1 : message = "LIVE_EVENT_LOGIN_SUCCESS"; break;
			case 0 : message = "LIVE_EVENT_LOGIN_START"; break;
			case -1 : message = "LIVE_EVENT_LOGIN_FAIL"; break;
			case -2 : message = "LIVE_EVENT_LOGIN_CANCEL"; break;
			case 32:  message = "LIVE_PHONEBOOK_PROCESS_END"; break;
		}

		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		// Centred horizontally at the top, moved 150 pixels down from the edge.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
		toast.show();
    }
}
