package com.rentevo.nexus2.live;

import android.content.DialogInterface;

final class FinishClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private RentevoLiveActivity activity;

    FinishClickListener(RentevoLiveActivity activity)
    {
            this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.finish();
    }
}
