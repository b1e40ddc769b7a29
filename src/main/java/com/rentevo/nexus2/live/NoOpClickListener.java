/*
 * Dialog button listener that ignores both the click and the activity it is given.
 */
package com.rentevo.nexus2.live;

import android.content.DialogInterface;

 final class NoOpClickListener
        implements DialogInterface.OnClickListener
{
    NoOpClickListener(RentevoLiveActivity activity)
    {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
