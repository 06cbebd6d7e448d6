/*
 * Handles the confirm button of the single-video delete dialog. It dismisses the dialog the
 * activity holds as its confirm dialog, then posts message 8 to the activity's handler. The
 * message carries the long-pressed video's stored path under "videoDeletePath", and the handler
 * runs the deletion from there.
 */
package com.cy.privatespace;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

public class ConfirmDeleteListener implements View.OnClickListener
{
    final ItemMenuListener menuListener;

    @Override
    public void onClick(View view)
    {
        VideoActivity.getConfirmDialog(menuListener.longClickListener.activity).dismiss();
        Message msgObj = VideoActivity.getHandler(menuListener.longClickListener.activity).obtainMessage();
        msgObj.what = 8;
        Bundle b = new Bundle();
        // The path is read at confirm time from the activity's videos list at that moment, indexed
        // by the position captured on long press.
        b.putString("videoDeletePath",
                VideoActivity.getVideos(menuListener.longClickListener.activity).get(menuListener.position).filePathNew);
        msgObj.setData(b);
        VideoActivity.getHandler(menuListener.longClickListener.activity).sendMessage(msgObj);
    }

    public ConfirmDeleteListener(ItemMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }
}
