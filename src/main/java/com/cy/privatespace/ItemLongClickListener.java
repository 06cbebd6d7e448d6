/*
 * Opens a bottom menu dialog of type 1 for a long-pressed video row and wires its buttons to a new
 * ItemMenuListener that carries this listener and the row position. The dialog is kept in a field
 * that the menu actions read through the static getDialog, so they can close it. Each long press
 * builds a new menu dialog and replaces the stored one.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import unnamed.BottomDialog;
import unnamed.ScreenSize;

public class ItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    /**
     * Holds only the latest menu dialog, which is null before the first long press.
     * ItemMenuListener and DecryptFileRunnable reach it through getDialog to dismiss it.
     */
    private BottomDialog dialog;
    final VideoActivity activity;

    @SuppressLint("NewApi")
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        activity.getResources().getString(R.string.restore);
        activity.getResources().getString(R.string.please_select_the_object);
        activity.getResources().getString(R.string.delete);
        activity.getResources().getString(R.string.cancel);

        AlertDialog.Builder builder;
        if (ScreenSize.sdkInt >= 11)
        {
            builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        }
        else
        {
            builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.file_operation));

        }

        BottomDialog.ConfirmDialogBuilder dialogBuilder =
                new BottomDialog.ConfirmDialogBuilder(activity);

        // The menu listener gets this object and the position, so every action can reach the
        // activity, the row and this dialog.
        dialogBuilder.setClickListener(new ItemMenuListener(this, position));
        dialogBuilder.setType(1);
        dialog = dialogBuilder.create();
        dialog.show();
        // Returning true consumes the long press, so the list's item click (playback) does not
        // also fire for the same touch.
        return true;
    }

    public ItemLongClickListener(VideoActivity activity)
    {
        this.activity = activity;
    }

    public static BottomDialog getDialog(ItemLongClickListener listener)
    {
        return listener.dialog;
    }
}
