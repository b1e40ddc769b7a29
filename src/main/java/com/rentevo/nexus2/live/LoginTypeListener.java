package com.rentevo.nexus2.live;

import android.view.View;
import android.widget.RadioGroup;

import com.offers.connect.ConnectConfig;

final class LoginTypeListener
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    private final RadioGroup radioGroup;
    private RentevoLiveActivity activity;

    LoginTypeListener(RentevoLiveActivity gamevilliveactivity, RadioGroup radiogroup)
    {
        activity = gamevilliveactivity;
        radioGroup = radiogroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        if(i == ConnectConfig.buttonAId)
        {
            View view = radioGroup.findViewById(ConnectConfig.buttonAId);
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(1);

        } else
        if(i == ConnectConfig.buttonBId)
        {
            View view1 = radioGroup.findViewById(ConnectConfig.buttonBId);
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(2);

        } else
        if(i == ConnectConfig.buttonCId)
        {
            View view2 = radioGroup.findViewById(ConnectConfig.buttonCId);
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(3);

        } else
        if(i == ConnectConfig.buttonDId)
        {
            View view3 = radioGroup.findViewById(ConnectConfig.buttonDId);
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(4);
        }
    }
}
