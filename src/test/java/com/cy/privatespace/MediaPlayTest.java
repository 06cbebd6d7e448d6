package com.cy.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FileIntentUtils;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayTest {

    @Test
    public void outsidePlayerGetsTheFileThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A device song played from the add screen, and a hidden song's decoded copy.
        for (File song : new File[]{new File(Environment.getExternalStorageDirectory(), "Music/a.mp3"),
                new File(app.getCacheDir(), "LocalMusic/a.mp3")}) {
            song.getParentFile().mkdirs();
            song.createNewFile();
            Intent view = FileIntentUtils.buildFileIntent(app, new Intent(Intent.ACTION_VIEW), "audio/*", song, false);
            // A content URI instead of a file URI, so the receiving app reads through the provider
            // under the granted permission.
            assertEquals("content", view.getData().getScheme());
            assertEquals("audio/*", view.getType());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
