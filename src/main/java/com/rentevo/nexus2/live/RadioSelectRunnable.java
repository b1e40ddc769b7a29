package com.rentevo.nexus2.live;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.offers.connect.ConnectConfig;

final class RadioSelectRunnable
    implements Runnable
{

	private final int tabIndex;
	private final boolean selectValue;
	private RentevoLiveActivity activity;

	RadioSelectRunnable(RentevoLiveActivity gamevilliveactivity, int i, boolean flag)
	{
        activity = gamevilliveactivity;
		tabIndex = i;
		selectValue = flag;
	}

	@Override
	public final void run()
	{
		RadioGroup radiogroup = (RadioGroup) activity.findViewById(ConnectConfig.radioGroupMainId);
		
		RadioButton view;
	    view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonAId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonBId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonCId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonDId);
	    if(view != null)
	    	 view.setSelected(false);
	    
	    // The tab listener is only told when selectValue is false
	    switch (tabIndex)
	    {
		    case 1:
		        view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonAId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(1);
		        break;
	
		    case 2:
		        view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonBId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(2);
		        break;
	
		    case 3:
		        view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonCId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(3);
		        break;
	
		    case 4:
		        view = (RadioButton) radiogroup.findViewById(ConnectConfig.buttonDId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(4);
		        break;
		        
		    case 5: 
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(5);
	    }

	}
}
