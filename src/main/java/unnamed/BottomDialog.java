/*
 * A builder picks a layout, type, mode and message, and the dialog shows that layout as a sheet
 * pinned to the screen bottom. BaseDialog.onCreate inflates the layout and calls initViews, which
 * sizes the window, fills in the message, hides the delete row in mode 1 and routes every button
 * to onClick. onClick then decides by type whether to close, to report to the listener or to
 * share. Only ConfirmDialogBuilder sets the video; shareVideo copies it on a background thread and
 * hands the copy to the system chooser on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cy.privatespace.R;
import com.cy.privatespace.entity.Video;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Sheet at the bottom of the screen. ConfirmDialogBuilder types: 1 video menu, 2 share, 3 confirm
 * message, 5 delete confirm (R.id.tv_confirm), 6 picture delete confirm, 9 unregister confirm,
 * mode 10 folder menu. Builder types: 4 folder menu (mode 1 without delete, mode 2 with it),
 * 5 folder delete confirm (R.id.ok), icon 10 music folder menu.
 * Types 3 and 9 close themselves and report only the confirm button. Type 2 closes itself and
 * shares its video. The others report every button to the listener, which closes the sheet.
 */
public class BottomDialog extends BaseDialog implements View.OnClickListener {

    private final int layoutId;
    private final int type;
    private final int mode;
    private final String text;
    private final View.OnClickListener listener;
    /**
     * Not final because ConfirmDialogBuilder.create sets it after the constructor has run. Builder
     * never sets it, so the folder sheets have no video.
     */
    private Video video;

    /**
     * Package-private, so outside code makes sheets only through the two builders; text and
     * listener may be null.
     */
    BottomDialog(Context context, int layoutId, int type, int mode, String text, View.OnClickListener listener) {
        super(context, R.style.BaseDialogStyle);
        this.layoutId = layoutId;
        this.type = type;
        this.mode = mode;
        this.text = text;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void initViews() {
        Window window = getWindow();
        // Full screen width and the content's height, so the sheet spans the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);

        // The text goes to the message line, or to the hide row of the folder menus.
        for (int id : new int[]{R.id.tv_message, R.id.tv_hide_package, R.id.dialog_text3}) {
            TextView textView = findViewById(id);
            // A layout that lacks one of these ids gets null, and that id is skipped. With null
            // text, each line keeps the layout's own text.
            if (textView != null && text != null) {
                textView.setText(text);
            }
        }
        View delete = findViewById(R.id.delete);
        // Only mode 1 hides the row; the builders' default mode 0 keeps it.
        if (delete != null && mode == 1) {
            delete.setVisibility(View.GONE);
        }
        // Each layout passed in needs an R.id.ll_buttons group. Only its direct children get this
        // listener, so a button nested deeper inside it reports nothing.
        ViewGroup buttons = findViewById(R.id.ll_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            buttons.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The share sheet ignores the listener: any button closes it, and only tv_share starts the
        // share.
        if (type == 2) {
            dismiss();
            if (v.getId() == R.id.tv_share) {
                shareVideo();
            }
        } else if (type == 3 || type == 9) {
            dismiss();
            if (v.getId() == R.id.tv_confirm && listener != null) {
                listener.onClick(v);
            }
        } else if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    /**
     * Hidden videos are stored coded, so a readable copy is made off the UI thread in LocalVideo,
     * the folder of the player's copies, and then offered to other apps through the FileProvider.
     */
    private void shareVideo() {
        final Context context = getContext();
        File source = new File(video.filePathNew);
        // The copy takes the video's original name, or the stored file's name when there is none.
        // A second share under the same name overwrites the earlier copy, because FileOutputStream
        // truncates the file.
        final File copy = new File(new File(context.getCacheDir(), "LocalVideo"),
                video.fileNameFrom != null ? video.fileNameFrom : source.getName());
        // Posting to the main looper makes the toast and startActivity run on the UI thread rather
        // than on the copy thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // mkdirs creates LocalVideo on the first share and just returns false once the folder
            // exists.
            copy.getParentFile().mkdirs();
            boolean copied;
            try (FileChannel in = new FileInputStream(source).getChannel();
                 FileChannel out = new FileOutputStream(copy).getChannel()) {
                in.transferTo(0, in.size(), out);
                // Only the copy's path goes to FileCrypto.decrypt, and its boolean result decides
                // whether the share goes ahead.
                copied = FileCrypto.decrypt(copy.getPath());
            } catch (Exception e) {
                // Any exception while opening, copying or decrypting ends in the failure toast
                // instead of the chooser.
                copied = false;
            }
            // copied is assigned in several places, so it is not effectively final; the lambda
            // needs this final copy of it.
            final boolean ready = copied;
            handler.post(() -> {
                if (!ready) {
                    Toast.makeText(context, R.string.dialog_share_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The authority, the package name plus ".fileprovider", has to match the provider
                // in the manifest. The provider's paths must also include the LocalVideo cache
                // folder, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", copy);
                Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                        .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(send, context.getString(R.string.dialog_share)));
            });
        }).start();
    }

    static int confirmLayout(int type, int mode) {
        // Mode 10 wins over type. For example, type 1 with mode 10 gets the folder menu layout,
        // not the video menu.
        if (mode == 10) {
            return R.layout.dialog_bottom_package_menu;
        }
        switch (type) {
            case 1:
                return R.layout.dialog_bottom_video_menu;
            case 2:
                return R.layout.dialog_bottom_share;
            case 6:
                return R.layout.dialog_bottom_delete_pictures;
            // Types 3, 5 and 9, and any unknown type, share the confirm layout.
            default:
                return R.layout.dialog_bottom_confirm;
        }
    }

    static String confirmText(Context context, int type) {
        // Only types 5 and 9 have a built-in message. The others return null, which lets create
        // fall back to the video's name.
        switch (type) {
            case 5:
                return context.getString(R.string.dialog_delete_selected);
            case 9:
                return context.getString(R.string.dialog_unregister_message);
            default:
                return null;
        }
    }

    /**
     * Builds the sheets of the media screens and the account page. setType and setStyle name the
     * same setting, so do setText and setMessage, the four listener setters, and create and build.
     */
    public static class ConfirmDialogBuilder {
        private final Context context;
        /**
         * Fields start at 0 and null. A builder with no type set makes a type 0 sheet, which gets
         * the confirm layout and the listener branch of onClick.
         */
        private int type;
        private int mode;
        private String text;
        private View.OnClickListener listener;
        private Video video;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ConfirmDialogBuilder setStyle(int type) {
            return setType(type);
        }

        public ConfirmDialogBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String text) {
            this.text = text;
            return this;
        }

        public ConfirmDialogBuilder setText(String text) {
            return setMessage(text);
        }

        public ConfirmDialogBuilder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialogBuilder setClickListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public ConfirmDialogBuilder setConfirmListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public ConfirmDialogBuilder setOnConfirmListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public ConfirmDialogBuilder setVideo(Video video) {
            this.video = video;
            return this;
        }

        public BottomDialog create() {
            // Precedence runs: explicit text, then the type's built-in message, then the video's
            // original name. Example: type 5 with a video and no text shows the delete-selected
            // string, while type 1 with a video shows the video's file name.
            String message = text != null ? text : confirmText(context, type);
            if (video != null && message == null) {
                message = video.fileNameFrom;
            }
            BottomDialog dialog = new BottomDialog(context, confirmLayout(type, mode), type, mode, message, listener);
            // Set after construction because the constructor takes no video; shareVideo reads it
            // later.
            dialog.video = video;
            return dialog;
        }

        public BottomDialog build() {
            return create();
        }
    }

    /**
     * Builds the folder sheets of the photo folder list and the music folder picker. setType and
     * setIcon name the same setting.
     */
    public static class Builder {
        private final Context context;
        private int type;
        private int mode;
        private String text;
        private View.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIcon(int type) {
            return setType(type);
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMessage(String text) {
            this.text = text;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            return setPositiveListener(listener);
        }

        public BottomDialog create() {
            int layout;
            String message = text;
            // Types 4 and 10 keep the given message. Any other type gets the folder-delete layout,
            // and its fixed message replaces setMessage's text, so type 5 with setMessage still
            // shows the fixed text.
            if (type == 4) {
                layout = R.layout.dialog_bottom_folder_menu;
            } else if (type == 10) {
                layout = R.layout.dialog_bottom_music_menu;
            } else {
                layout = R.layout.dialog_bottom_folder_delete;
                message = context.getString(R.string.dialog_delete_folder);
            }
            // Mode passes through, so mode 1 hides the folder menu's delete row. None of the types
            // 4, 5 or 10 is 2, 3 or 9, so onClick hands every button to the listener.
            return new BottomDialog(context, layout, type, mode, message, listener);
        }

        public BottomDialog build() {
            return create();
        }
    }
}
