/*
 * Runs the actions of the long-press menu for one list position. The menu dialog is closed first,
 * then the tapped button's id picks the action. Restore shows the activity's wait dialog and
 * starts a RestoreVideoTask. Share opens a type 2 bottom dialog holding the video, and sign
 * decrypts the stored file on a background thread. Delete opens a confirm dialog whose
 * ConfirmDeleteListener posts the delete message. Every action looks the video up by position in
 * the activity's current videos list.
 */
package com.cy.privatespace;

import android.view.View;

import com.cy.privatespace.entity.Video;

import unnamed.BottomDialog;
import unnamed.Logger;

public class ItemMenuListener implements View.OnClickListener
{
    final ItemLongClickListener longClickListener;
    final int position;

    @Override
    public void onClick(View view)
    {
        // Dismissing before the switch means each branch starts with the menu closed, including
        // ids that match no case.
        ItemLongClickListener.getDialog(longClickListener).dismiss();

        switch (view.getId())
        {
            case R.id.lay_dialog_restore:
                Logger.d(VideoActivity.getTag(), "还原：" + VideoActivity.getVideos(longClickListener.activity).get(position).toString());
                VideoActivity.getProgressDialog(longClickListener.activity).setMessage(longClickListener.activity.getResources().getString(R.string.wait_restoring));
                VideoActivity.getProgressDialog(longClickListener.activity).show();
                // RestoreVideoTask is an inner class of VideoActivity, so it is built on the
                // activity instance. Its message 6 later closes the wait dialog shown above and
                // reloads the list.
                longClickListener.activity.new RestoreVideoTask(VideoActivity.getVideos(longClickListener.activity).get(position)).start();
                break;
            case R.id.lay_dialog_share:
                Video video = VideoActivity.getVideos(longClickListener.activity).get(position);
                BottomDialog.ConfirmDialogBuilder shareDialogBuilder =
                        new BottomDialog.ConfirmDialogBuilder(longClickListener.activity);

                // Type 2 is the share layout, and the dialog is given the video itself rather than
                // its position.
                shareDialogBuilder.setType(2);
                shareDialogBuilder.setVideo(video);
                BottomDialog dialog = shareDialogBuilder.create();
                dialog.show();
                break;
            case R.id.lay_dialog_sign:
                // Decodes the stored file in place on a background thread.
                new Thread(new DecryptFileRunnable(this)).start();
                break;
            case R.id.lay_dialog_delete:
                // 确定删除？弹出BottomDialog
                showDeleteDialog();
                break;
            case R.id.lay_dialog_cancel:
                // The menu was already dismissed at the top, so cancel has nothing else to do.
                ItemLongClickListener.getDialog(longClickListener).dismiss();
                break;
        }
    }

    /**
     * Stores the new dialog in the activity's confirmDialog before showing it, because
     * ConfirmDeleteListener dismisses whatever dialog that field holds.
     */
    public final void showDeleteDialog()
    {
        BottomDialog.ConfirmDialogBuilder dialogBuilder =
                new BottomDialog.ConfirmDialogBuilder(longClickListener.activity);
        dialogBuilder.setType(3);
        dialogBuilder.setMessage("确认删除视频吗？");
        // Confirm goes to ConfirmDeleteListener, which reuses this listener's position to find the
        // path to delete.
        dialogBuilder.setClickListener(new ConfirmDeleteListener(this));
        VideoActivity.setConfirmDialog(longClickListener.activity, dialogBuilder.create());
        VideoActivity.getConfirmDialog(longClickListener.activity).show();
    }

    public ItemMenuListener(ItemLongClickListener longClickListener, int position)
    {
        this.longClickListener = longClickListener;
        this.position = position;
    }
}
