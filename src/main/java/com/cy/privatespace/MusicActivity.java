/*
 * Lists the songs stored for one package. It loads them from the database into musics and hands
 * them to the adapter through the handler, which also drives the empty view, the edit bar and the
 * selection count. onResume always clears the decoded copies and reloads, so every return from a
 * player or from the add screens refreshes the list. Playing copies a song into the cache and
 * decrypts it there. Restoring or deleting runs a database task over a snapshot of the selection
 * and ends with message 6, which reloads and, through message 1 or 2, leaves edit mode.
 */
package com.cy.privatespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.privatespace.adapter.EncyMusicAdapter;
import com.cy.privatespace.entity.Music;
import com.cy.privatespace.entity.MusicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncDatabaseTask;
import unnamed.DatabaseCallback;
import unnamed.DatabaseManager;
import unnamed.FileCrypto;
import unnamed.FileIntentUtils;
import unnamed.FileUtils;
import unnamed.MusicDao;
import unnamed.MusicManager;
import unnamed.SelectCountUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoPrefs;

/**
 * The hidden songs of one package ("PackageObject", a MusicBean), the music counterpart of
 * VideoActivity: a tap plays a decoded copy, edit mode restores or deletes the chosen songs, and
 * "add" opens the device's music folders. Messages: 1 songs, 2 none, 4 selection, 6 done.
 */
@SuppressLint("HandlerLeak")
public class MusicActivity extends RootActivity {
    public MusicBean packageBean;
    public MusicManager musicManager;
    public List<Music> musics = new ArrayList<>();
    public EncyMusicAdapter adapter;
    public ListView listView;
    public View emptyLayout, normalBar, editBar;
    public ImageView selectAllIcon;
    public TextView selectCountText;
    public ProgressDialog progressDialog;
    public boolean editMode;
    public boolean allSelected;
    /**
     * Lets an empty first load open the folder chooser once. Message 6 clears it, so emptying the
     * list by restore or delete does not open the chooser.
     */
    public boolean firstEnter = true;
    /**
     * Set only after a decoded copy is ready and a player is being started; onResume resets it.
     */
    public boolean playing;

    /** Decoded copies for playing are written here and cleared on every return to the list. */
    public File localMusicDir;

    /**
     * Created on the main thread, so messages sent from the database callback and the task are
     * handled there, where views may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                case 2:
                    adapter.setData(musics);
                    emptyLayout.setVisibility(msg.what == 2 ? View.VISIBLE : View.GONE);
                    // Every reload leaves edit mode and clears the selection, so selected
                    // positions never point into an old list.
                    exitEditMode();
                    dismissDialogSafely(MusicActivity.this, progressDialog);
                    if (msg.what == 2 && firstEnter) {
                        firstEnter = false;
                        openMusicPackages();
                    }
                    // MusicAddActivity asks for the "added" tip once its songs are hidden here.
                    if (msg.what == 1 && getIntent().getBooleanExtra("show_dialog_intent_sign", false)) {
                        getIntent().removeExtra("show_dialog_intent_sign");
                        ToastUtil.showTipsDialog(MusicActivity.this);
                    }
                    break;
                case 4:
                    int count = adapter.getSelectMusics().size();
                    // The icon is on only when every row is chosen and at least one row exists: 3
                    // of 3 gives true, while 2 of 3 or 0 of 0 gives false.
                    allSelected = count > 0 && count == musics.size();
                    selectAllIcon.setImageResource(allSelected ? R.drawable.ic_select_all_on : R.drawable.ic_select_all_off);
                    SelectCountUtils.showSelectCount(MusicActivity.this, count, selectCountText);
                    break;
                case 6:
                    dismissDialogSafely(MusicActivity.this, progressDialog);
                    firstEnter = false;
                    // The reload ends in message 1 or 2, which refreshes the rows and leaves edit
                    // mode.
                    loadMusics();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBar(false);
        // May be null; then the title falls back to the music title and package id 0 is used for
        // loading and adding.
        packageBean = (MusicBean) getIntent().getSerializableExtra("PackageObject");
        musicManager = new MusicManager(this);
        localMusicDir = new File(getCacheDir(), "LocalMusic");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        setTitleText(packageBean != null ? packageBean.getFolderName() : getString(R.string.music_title));
        setBackClickListener(v -> {
            if (editMode) {
                exitEditMode();
            } else {
                finish();
            }
        });
        listView = findViewById(R.id.music_list);
        emptyLayout = findViewById(R.id.music_empty);
        normalBar = findViewById(R.id.music_normal_bar);
        editBar = findViewById(R.id.music_edit_bar);
        selectAllIcon = findViewById(R.id.music_select_all);
        selectCountText = findViewById(R.id.music_select_count);
        adapter = new EncyMusicAdapter(this, musics, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // In edit mode a tap flips the check mark of the row's holder, kept in the view's tag,
            // instead of playing.
            if (editMode) {
                ((EncyMusicAdapter.MusicViewHolder) view.getTag()).checkBox.toggle();
            } else {
                play(musics.get(position));
            }
        });
        findViewById(R.id.music_add).setOnClickListener(v -> openMusicPackages());
        findViewById(R.id.music_edit).setOnClickListener(v -> enterEditMode());
        findViewById(R.id.music_cancel).setOnClickListener(v -> exitEditMode());
        selectAllIcon.setOnClickListener(v -> {
            // Uses the flag that message 4 last computed, so a full selection is cleared and
            // anything less selects all.
            if (allSelected) {
                adapter.setAllUnselect();
            } else {
                adapter.setAllSetlect(musics);
            }
            adapter.notifyDataSetChanged();
        });
        findViewById(R.id.music_restore).setOnClickListener(v -> runOnSelection(true));
        findViewById(R.id.music_delete).setOnClickListener(v -> runOnSelection(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning here ends any playback this screen started, and the decoded copies in the
        // cache are removed before the list is read again.
        playing = false;
        FileUtils.deleteDir(localMusicDir);
        loadMusics();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause caused by starting playback calls clearNeedRelogin; other pauses leave the
        // prefs alone.
        if (playing) {
            UserInfoPrefs.clearNeedRelogin(this);
        }
    }

    public void loadMusics() {
        DatabaseManager.getInstance().query(new DatabaseCallback() {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                // Assigns a new list rather than filling the old one, which is why the handler
                // passes it to the adapter with setData.
                musics = new MusicDao(db).queryByPackageId(packageBean != null ? packageBean.getId() : 0);
                handler.sendEmptyMessage(musics.isEmpty() ? 2 : 1);
            }
        }, false);
    }

    public void openMusicPackages() {
        Intent intent = new Intent(this, MusicPackageActivity.class);
        // Tells the chooser which package the picked songs join; 0 when no package was given.
        intent.putExtra("packageId", packageBean != null ? packageBean.getId() : 0);
        startActivity(intent);
    }

    /** Plays a decoded copy of the hidden song, outside when an app takes it, else in the app. */
    public void play(Music music) {
        // onResume may have removed the cache folder, so it is made again before each copy.
        localMusicDir.mkdirs();
        File copy = new File(localMusicDir, music.fileNameFrom);
        // The encrypted file is copied under its original name and decrypted in place. If either
        // step fails nothing plays and playing stays false.
        if (!FileUtils.copyFile(music.filePathNew, localMusicDir.getPath(), music.fileNameFrom)
                || !FileCrypto.decrypt(copy.getPath())) {
            return;
        }
        playing = true;
        try {
            startActivity(FileIntentUtils.buildFileIntent(this, new Intent(Intent.ACTION_VIEW), "audio/*", copy, false));
        } catch (Exception e) {
            VideoFullScreenActivity.start(this, copy.getPath(), music.fileNameFrom);
        }
    }

    public void runOnSelection(final boolean restore) {
        // Copies the selection so the loop works on a fixed list even if the adapter's selection
        // changes while the task runs. An empty selection shows no dialog and does nothing.
        final List<Music> selected = new ArrayList<>(adapter.getSelectMusics());
        if (selected.isEmpty()) {
            return;
        }
        progressDialog.setMessage(getString(restore ? R.string.wait_restoring : R.string.wait_delete));
        progressDialog.show();
        new AsyncDatabaseTask(true) {
            @Override
            public void onDatabase(SQLiteDatabase db) {
                MusicDao dao = new MusicDao(db);
                for (Music music : selected) {
                    if (restore) {
                        // Each song is restored or deleted on its own with the one dao; the screen
                        // is told only once, after the whole list.
                        musicManager.restoreMusic(music, dao);
                    } else {
                        musicManager.deleteMusic(music.filePathNew, dao);
                    }
                }
                handler.sendEmptyMessage(6);
            }
        }.start();
    }

    public void enterEditMode() {
        editMode = true;
        normalBar.setVisibility(View.GONE);
        editBar.setVisibility(View.VISIBLE);
        setTitleText(getString(R.string.select_items));
        adapter.setEdit(true);
        adapter.clearSelect();
        adapter.notifyDataSetChanged();
        // Posts message 4 so the count and the select-all icon start from the cleared selection.
        handler.sendEmptyMessage(4);
    }

    public void exitEditMode() {
        editMode = false;
        normalBar.setVisibility(View.VISIBLE);
        editBar.setVisibility(View.GONE);
        // Restores the title that enterEditMode replaced.
        setTitleText(packageBean != null ? packageBean.getFolderName() : getString(R.string.music_title));
        adapter.setEdit(false);
        adapter.clearSelect();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key, like the title bar's back button, first leaves edit mode and
        // finishes only from normal mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            exitEditMode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
