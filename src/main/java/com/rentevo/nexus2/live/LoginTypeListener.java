/*
 * Radio-group listener that maps the four login buttons A to D onto tabs 1 to 4 of the activity.
 * It clears the group's check before switching tabs, so tapping the same button again fires once
 * more. clearCheck itself calls this listener again with -1. That id matches none of the branches,
 * so the nested call does nothing.
 */
package com.rentevo.nexus2.live;

import android.widget.RadioGroup;

import com.offers.connect.ConnectConfig;

final class LoginTypeListener
    implements RadioGroup.OnCheckedChangeListener
{

    private final RadioGroup radioGroup;
    private RentevoLiveActivity activity;

    LoginTypeListener(RentevoLiveActivity activity, RadioGroup radioGroup)
    {
        this.activity = activity;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if(checkedId == ConnectConfig.buttonAId)
        {
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(1);

        } else
        if(checkedId == ConnectConfig.buttonBId)
        {
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(2);

        } else
        if(checkedId == ConnectConfig.buttonCId)
        {
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(3);

        } else
        if(checkedId == ConnectConfig.buttonDId)
        {
            if(radioGroup != null)
            {
                radioGroup.clearCheck();
            }
            activity.selectTab(4);
        }
    }
}
