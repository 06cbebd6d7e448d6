package com.cy.privatespace;

import unnamed.FileCrypto;

/**
 * Crypts the long-pressed video's stored file in place; the menu is dismissed only when decrypt
 * returns true.
 */
public class DecryptFileRunnable implements Runnable
{

    @Override
    public void run()
    {
        if (FileCrypto
                .decrypt(VideoActivity.getVideos(menuListener.longClickListener.activity).get(menuListener.position).filePathNew))
        {
            ItemLongClickListener.getDialog(menuListener.longClickListener).dismiss();
        }
    }

    public DecryptFileRunnable(ItemMenuListener menuListener)
    {
        this.menuListener = menuListener;

    }

    final ItemMenuListener menuListener;
}
