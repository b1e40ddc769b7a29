/*
 * Dialog button listener that finishes the activity it was given, whichever button was pressed.
 */
package com.rentevo.nexus2.live;

import android.content.DialogInterface;

final class FinishClickListener
    implements DialogInterface.OnClickListener
{

    private RentevoLiveActivity activity;

    FinishClickListener(RentevoLiveActivity activity)
    {
            this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
