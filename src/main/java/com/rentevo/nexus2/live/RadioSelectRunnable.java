/*
 * Runnable that marks one tab of the main radio group as selected. It first clears the selected
 * state of all four buttons, then sets it on the button for tabIndex 1 to 4. It uses setSelected,
 * which changes only the view's selected state and not the group's checked button, so
 * LoginTypeListener is not triggered. Example: tabIndex 3 with selectValue false selects button C
 * and calls tabListener.onTabSelected(3).
 */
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

	RadioSelectRunnable(RentevoLiveActivity activity, int tabIndex, boolean selectValue)
	{
        this.activity = activity;
		this.tabIndex = tabIndex;
		this.selectValue = selectValue;
	}

	@Override
	public final void run()
	{
		// The activity's layout must contain the main radio group; a missing button is skipped by
		// the null checks below.
		RadioGroup radioGroup = activity.findViewById(ConnectConfig.radioGroupMainId);
		
		RadioButton view;
	    view = radioGroup.findViewById(ConnectConfig.buttonAId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = radioGroup.findViewById(ConnectConfig.buttonBId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = radioGroup.findViewById(ConnectConfig.buttonCId);
	    if(view != null)
	    	 view.setSelected(false);
	    view = radioGroup.findViewById(ConnectConfig.buttonDId);
	    if(view != null)
	    	 view.setSelected(false);
	    
	    // The tab listener is only told when selectValue is false
	    switch (tabIndex)
	    {
		    case 1:
		        view = radioGroup.findViewById(ConnectConfig.buttonAId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(1);
		        break;
	
		    case 2:
		        view = radioGroup.findViewById(ConnectConfig.buttonBId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(2);
		        break;
	
		    case 3:
		        view = radioGroup.findViewById(ConnectConfig.buttonCId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(3);
		        break;
	
		    case 4:
		        view = radioGroup.findViewById(ConnectConfig.buttonDId);
		        if(view != null)
		        	 view.setSelected(true);
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(4);
		        break;
		        
		    // Tab 5 has no button here, so only the listener is told; any index outside 1 to 5
		    // just leaves all four buttons unselected.
		    case 5: 
		        if(!selectValue && activity.tabListener != null)
		            activity.tabListener.onTabSelected(5);
	    }

	}
}
