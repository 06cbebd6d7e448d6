/*
 * Drives the home screen: a one-row strip of feature tiles and a five-column grid of hidden apps
 * that ends with an add tile. Feature taps and the add tile both go through onFunctionSelected,
 * which records the choice, requests permissions under code 5000 and dispatches by tile label. A
 * grant that arrives later replays the recorded choice. Adding an app runs from the picker result
 * through the import dialog to installApp, whose worker thread posts back to the handler, as
 * launch, rename and uninstall also do. The handler then dismisses the loading dialog and reloads
 * the grid.
 */
package com.cy.privatespace.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.ChangePwdActivity;
import com.cy.privatespace.CustomerServiceActivity;
import com.cy.privatespace.EncyMusicPackageActivity;
import com.cy.privatespace.EncyPhotoPackageActivity;
import com.cy.privatespace.EncyVideoPackageActivity;
import com.cy.privatespace.HideAppExplainActivity;
import com.cy.privatespace.LocalAppActivity;
import com.cy.privatespace.R;
import com.cy.privatespace.SetPwdActivity;
import com.cy.privatespace.adapter.FunctionAdapter;
import com.cy.privatespace.adapter.HideAppListAdapter;
import com.cy.privatespace.base.BaseFragment;
import com.cy.privatespace.entity.BoxAppBean;
import com.cy.privatespace.entity.BoxInstallBean;
import com.cy.privatespace.entity.Functionbean;
import com.cy.privatespace.entity.LocalAppBean;
import com.cy.privatespace.util.BoxRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.AdUtils;
import unnamed.AppActionDialog;
import unnamed.AppPermissions;
import unnamed.AppPrefs;
import unnamed.ChannelUtil;
import unnamed.ClickUtils;
import unnamed.DialogFlowManager;
import unnamed.FileUtils;
import unnamed.HttpUtils;
import unnamed.ImportAppDialog;
import unnamed.LoadingDialog;
import unnamed.MediaStoreUtils;
import unnamed.PermissionUtils;
import unnamed.RenameDialog;
import unnamed.ReplaceIconDialog;
import unnamed.ToastUtil;
import unnamed.UninstallDialog;
import unnamed.UserInfoPrefs;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    /**
     * Feature tiles in display order. Adapter positions index this list, and its size also sets
     * the column count.
     */
    private List<Functionbean> eventlist = new ArrayList<>();
    /**
     * Hidden apps, with the add tile as the last element. Click handling compares positions
     * against size minus one to recognise that tile.
     */
    private List<BoxAppBean> appslist = new ArrayList<>();
    private RecyclerView rv_functions, rv_mobile;
    private TextView tv_instruction;
    private LinearLayout ll_change_compat;
    private ImageView iv_compat;
    private HideAppListAdapter mHideAppListAdapter;
    private ImportAppDialog mToImportDialog;
    private ReplaceIconDialog confirmDialog;
    private LoadingDialog mLoadingDialog;
    private RenameDialog mRenameDialog;
    private UninstallDialog mUninstallDialog;
    private AppActionDialog mActionDialog;
    /**
     * App picked in the import flow. It is kept so installApp can run both from the import dialog
     * and again from the code-105 result.
     */
    private LocalAppBean selectedApp;

    /**
     * Index of the last chosen feature, or 6 for the add tile. 1001 means nothing has been chosen
     * yet, so the permission callbacks then skip the replay.
     */
    private int selectedFunction = 1001;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void initData(Bundle bundle) {

        refreshAppList();
        mHideAppListAdapter.setListener(new HideAppListAdapter.OnAppActionListener() {
            @Override
            public void onItemLongClick(int position, BoxAppBean appBean) {
                // Long-pressing any tile except the trailing add tile opens the uninstall/rename
                // actions.
                if (position != appslist.size() - 1) {
                    showAppActionDialog(mActivity, appBean);
                }
            }

            @Override
            public void onItemClick(int position, BoxAppBean appBean) {
                // The add tile is routed as function index 6, which lies past every feature index
                // because there are at most six tiles, indexed 0 to 5.
                if (position == appslist.size() - 1) {
                    onFunctionSelected(6);
                    return;
                }
                // In box mode without compatible hiding, the app is started inside the box on a
                // worker thread. Message 104 then dismisses the launching dialog on the handler.
                if (AppPrefs.isBoxMode(mActivity) && !AppPrefs.isCompatibleAppHide(mActivity)) {
                    showLoadingDialog(mActivity, "正在启动...");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BoxRepository.launchApp(appBean.getPkg(), appBean.getUserID());
                            handler.sendEmptyMessage(104);
                        }
                    }).start();
                    return;
                }

                // Otherwise the app is launched through the system, and only if it is installed on
                // the device with a launch entry.
                PackageManager packageManager = mActivity.getPackageManager();
                String packName = appBean.getPkg();
                boolean isExist = AdUtils.isAppInstalled(mActivity, packName);
                if (isExist) {
                    Intent mIntent = packageManager.getLaunchIntentForPackage(packName);
                    if (mIntent != null) startActivity(mIntent);
                } else {
                    Toast.makeText(mActivity, "未安装该应用", Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

        setupRootView(view, false);
        rv_functions = view.findViewById(R.id.rv_functions);
        tv_instruction = view.findViewById(R.id.tv_instruction);
        rv_mobile = view.findViewById(R.id.rv_mobile);
        ll_change_compat = view.findViewById(R.id.ll_change_compat);
        iv_compat = view.findViewById(R.id.iv_compat);
        tv_instruction.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ll_change_compat.setOnClickListener(this);
        tv_instruction.setOnClickListener(this);
        // The icon mirrors the stored compatible-hiding flag, and onClick keeps it in step when
        // the flag is toggled.
        iv_compat.setImageDrawable(mActivity.getResources().getDrawable(AppPrefs.isCompatibleAppHide(mActivity) ? R.drawable.ic_compat_open : R.drawable.ic_compat_close));
        // The compat toggle is shown only in box mode.
        ll_change_compat.setVisibility(!AppPrefs.isBoxMode(mActivity) ? View.GONE : View.VISIBLE);
        initFunctionList();
        initAppGrid();
    }

    /**
     * Pads feature tiles horizontally. Positions 0 and 2 get space on the right only, position 1
     * and the last position get it on the left only, and all others get it on both sides. With six
     * tiles and space s, position 3 gets s on both sides and position 5 gets s on the left and 0
     * on the right. With five tiles, position 4 is the last.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);

            if (pos == 0 || pos == 2) {
                outRect.left = 0;
                outRect.right = space;
            } else if (pos == 1 || pos == eventlist.size() - 1) {
                outRect.left = space;
                outRect.right = 0;
            } else {
                outRect.left = space;
                outRect.right = space;
            }

        }
    }

    /**
     * 隐藏的应用
     */
    private void initAppGrid() {
        // The add tile is seeded before the adapter exists, so the grid shows it even before the
        // first reload.
        appslist.add(new BoxAppBean(0, "", "添加游戏(应用)", getResources().getDrawable(R.drawable.add_box), "",false));

        rv_mobile.setLayoutManager(new GridLayoutManager(mActivity, 5));
        mHideAppListAdapter = new HideAppListAdapter(appslist, mActivity);
        rv_mobile.setAdapter(mHideAppListAdapter);
    }

    private void refreshAppList() {
        // Loads the apps for user 0 and replaces appslist with that list plus a fresh add tile at
        // the end. While the adapter is still null, the fetched list is dropped.
        List<BoxAppBean> list = BoxRepository.INSTANCE.getAppsForUser(mActivity, 0);
        if (mHideAppListAdapter != null) {
            appslist.clear();
            appslist = list;
            // Re-appending keeps the add tile last, which the click and long-click checks rely on.
            appslist.add(new BoxAppBean(0, "", "添加游戏(应用)", getResources().getDrawable(R.drawable.add_box), "",false));

            mHideAppListAdapter.updateData(appslist);

        }
    }

    /**
     * 功能选择
     */
    private void initFunctionList() {
        eventlist.add(new Functionbean(R.drawable.p_pic_ic, "私人图片", true));
        eventlist.add(new Functionbean(R.drawable.p_video_ic, "私密视频", true));
        eventlist.add(new Functionbean(R.drawable.p_music_ic, "隐藏音频", true));
        // The icon-changing tile is omitted on one distribution channel, which shifts the indices
        // of the tiles after it. That is why onFunctionSelected dispatches by name rather than by
        // position.
        if (!ChannelUtil.getChannel(mActivity).equals("xiaomi")) {
            eventlist.add(new Functionbean(R.drawable.rename_ic, "更换图标", false));
        }
        eventlist.add(new Functionbean(R.drawable.pwd_ic, "密码", false));
        eventlist.add(new Functionbean(R.drawable.feekback_ic, "意见反馈", false));

        // One column per tile puts every feature in a single row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, eventlist.size(), RecyclerView.VERTICAL, false);
        rv_functions.setLayoutManager(layoutManager);
        FunctionAdapter functionAdapter = new FunctionAdapter(eventlist, mActivity);
        rv_functions.addItemDecoration(new SpacesItemDecoration(AdUtils.dp2px(mActivity, 4)));
        rv_functions.setAdapter(functionAdapter);
        functionAdapter.setOnItemClickListener(new FunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                onFunctionSelected(index);
            }
        });
    }

    /**
     * Stores the index before asking for permissions, so onPermissionsGranted or onActivityResult
     * can call back in with it after the user responds.
     */
    private void onFunctionSelected(final int index) {
        selectedFunction = index;
        ChannelUtil.requestPermissions(mActivity, 5000, new ChannelUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                ChannelUtil.reportEvent(mActivity, "激活");
                String title;
                // Index 6 is not in eventlist, so it gets its own title instead of a lookup.
                if (index == 6) {
                    title = "添加应用";
                } else {
                    title = eventlist.get(index).getFunctionName();
                }
                switch (title) {
                    case "私人图片": {
                        // Each media tile first passes a fast-click guard and a FileUtils block
                        // check. If either returns true, the tap ends with nothing opened.
                        if (ClickUtils.isFastClick(R.string.space_photo))
                            return;
                        if (FileUtils.isBlocked(mActivity))
                            return;
                        Intent intent = new Intent(mActivity, EncyPhotoPackageActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case "私密视频": {
                        if (ClickUtils.isFastClick(R.string.space_video))
                            return;
                        if (FileUtils.isBlocked(mActivity))
                            return;
                        Intent intent = new Intent(mActivity, EncyVideoPackageActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case "隐藏音频": {
                        if (ClickUtils.isFastClick(R.string.space_music))
                            return;
                        if (FileUtils.isBlocked(mActivity))
                            return;
                        MediaStoreUtils.prepare(getActivity());
                        Intent intent = new Intent(mActivity, EncyMusicPackageActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case "添加应用": {
                        Intent intent = new Intent(mActivity, LocalAppActivity.class);
                        // Started through the hosting activity with request code 101. The matching
                        // branch in onActivityResult expects result code 101 and the chosen
                        // package in the appMessage extra.
                        mActivity.startActivityForResult(intent, 101);
                    }
                    break;

                    case "更换图标": {
                        if (ClickUtils.isFastClick(R.string.func_can_not_replace_icon))
                            return;
                        showConfirmDialog(mActivity);
                    }

                    break;

                    case "密码": {
                        if (ClickUtils.isFastClick(R.string.func_can_not_changepwd))
                            return;
                        Intent intent = new Intent();
                        // Without a stored password, the set-password screen opens with setpwd set
                        // to true; otherwise the change-password screen opens.
                        if (PermissionUtils.hasPassword()) {
                            intent.setClass(mActivity, ChangePwdActivity.class);
                        } else {
                            intent.setClass(mActivity, SetPwdActivity.class);
                            intent.putExtra("setpwd", true);
                        }
                        startActivity(intent);

                    }

                    break;

                    case "意见反馈": {
                        if (ClickUtils.isFastClick(R.string.func_can_not_feedback))
                            return;
                        Intent intent = new Intent(mActivity, CustomerServiceActivity.class);
                        startActivity(intent);
                    }

                    break;
                }
            }
        });
    }


    /**
     * 权限处理
     *
     * @param requestCode
     * @param perms
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Once any function has been chosen (selectedFunction no longer 1001), it is replayed 500 ms
        // after the grant.
        if (requestCode == 5000) {
            UserInfoPrefs.init(mActivity);
            if (selectedFunction != 1001) {
                new Handler().postDelayed(this::retryFunctionDelayed, 500);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 5000) {
            // A denial is only recorded in preferences, and the chosen function is not replayed.
            AppPrefs.setPermissionDenied(mActivity, true);

        }
    }

    /**
     * 有应用放入应用盒子了
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the picked package and offers its first match for import.
        if (requestCode == 101 && resultCode == 101) {
            String packageName = data.getStringExtra("appMessage");
            List<LocalAppBean> list = BoxRepository.INSTANCE.findByPackage(packageName);
            LocalAppBean localAppBean = list.get(0);
            showImportDialog(localAppBean);
        } else if (requestCode == 105 && PermissionUtils.hasPassword()) {
            installApp();
        } else if (requestCode == 5000 && ChannelUtil.hasPermissions(mActivity, AppPermissions.REQUIRED)) {
            UserInfoPrefs.init(mActivity);
            if (selectedFunction != 1001) {
                new Handler().postDelayed(this::retryFunction, 500);
            }

        }
    }

    /**
     * 放入应用了
     */
    private void showImportDialog(LocalAppBean localAppBean) {
        // Only one import dialog is shown at a time. onImportDismiss clears the field, so the next
        // picker result can open a new one.
        if (mToImportDialog != null && mToImportDialog.isShowing()) {
            return;
        }
        selectedApp = localAppBean;
        mToImportDialog = new ImportAppDialog(mActivity, localAppBean);
        mToImportDialog.setListener(new ImportAppDialog.Listener() {
            @Override
            public void onConfirm() {
                installApp();
            }

            @Override
            public void onCancel() {

            }
        });
        mToImportDialog.show();
        mToImportDialog.setOnDismissListener(this::onImportDismiss);

    }

    private void installApp() {
        // With no selected app there is nothing to install, for example when a 105 result comes
        // before any app was picked.
        if (selectedApp == null)
            return;
        DialogFlowManager.getInstance().showDialog(mActivity, 3, new DialogFlowManager.DialogListener() {
            @Override
            public void onConfirm() {
                showLoadingDialog(mActivity, "导入应用中，请稍候");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Installs into user 0, the same user refreshAppList loads. It then posts
                        // 102 with the success flag, so the grid reload and dialog dismissal
                        // happen on the handler.
                        BoxInstallBean boxInstallBean = BoxRepository.INSTANCE.installApp(selectedApp.getPath(), selectedApp.getPkg(), 0);
                        Message message = new Message();
                        message.what = 102;
                        message.obj = boxInstallBean.getSuccess();
                        handler.sendMessage(message);

                        // The report of user code, app name and package is sent after message 102.
                        // A failure here is only printed, so it leaves the install result and the
                        // UI untouched.
                        try {
                            Map<String, RequestBody> params = new HashMap<>();
                            MediaType PLAIN = MediaType.parse("text/plain");
                            params.put("userCode",RequestBody.create(PLAIN,AppPrefs.getUserCode(mActivity)));
                            params.put("appName",RequestBody.create(PLAIN,selectedApp.getName()));
                            params.put("pkgName",RequestBody.create(PLAIN,selectedApp.getPkg()));
                            HttpUtils.postForm(mActivity, "https://api.example/AppSettings.ashx?type=90", params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).start();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and used by worker threads
     * to get back to UI work. Message 102 follows an install, 103 follows a rename or uninstall,
     * and 104 follows an in-box launch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 102) {
                boolean flag = (boolean) msg.obj;
                refreshAppList();

                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
            } else if (msg.what == 103) {
                if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                refreshAppList();
            } else if (msg.what == 104) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }


            }
        }

    };

    /**
     * Re-runs the stored choice; the delayed replays after a permission grant use it.
     */
    private void retryFunction() {
        onFunctionSelected(selectedFunction);
    }

    private void retryFunctionDelayed() {
        onFunctionSelected(selectedFunction);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_change_compat: {
                // Flips the compatible-hiding flag, updates the icon, then redraws the tiles. The
                // toast is built from the old value, so its text names the new state.
                Boolean oldCompat = AppPrefs.isCompatibleAppHide(mActivity);
                AppPrefs.setCompatibleAppHide(mActivity, !oldCompat);
                iv_compat.setImageDrawable(mActivity.getResources().getDrawable(!oldCompat ? R.drawable.ic_compat_open : R.drawable.ic_compat_close));
                mHideAppListAdapter.notifyDataSetChanged();
                Toast.makeText(mActivity, "已" + (oldCompat ? "关闭" : "打开") + "兼容模式", Toast.LENGTH_SHORT
                ).show();

            }
            break;

            case R.id.tv_instruction: {
                //查看隐藏帮助
                Intent intent = new Intent(mActivity, HideAppExplainActivity.class);
                mActivity.startActivity(intent);
            }
            break;
        }
    }

    /**
     * The dismiss callbacks null their dialog fields so that later checks see no dialog.
     * showImportDialog and the handler's loading-dialog checks rely on this.
     */
    private void onImportDismiss(DialogInterface dialogInterface) {
        mToImportDialog = null;
    }

    private void onUninstallDismiss(DialogInterface dialogInterface) {
        mUninstallDialog = null;
    }

    private void onRenameDismiss(DialogInterface dialogInterface) {
        mRenameDialog = null;
    }

    private void onConfirmDismissed(DialogInterface dialogInterface) {
        confirmDialog = null;
    }

    private void onLoadingDismiss(DialogInterface dialogInterface) {
        mLoadingDialog = null;
    }

    private void onActionDismiss(DialogInterface dialogInterface) {
        mActionDialog = null;
    }

    public void showConfirmDialog(Activity activity) {
        confirmDialog = new ReplaceIconDialog(activity);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        confirmDialog.setOnDismissListener(this::onConfirmDismissed);
    }

    public void showRenameDialog(Activity activity, BoxAppBean boxAppBean) {
        mRenameDialog = new RenameDialog(activity);
        mRenameDialog.setCancelable(false);
        mRenameDialog.show();
        mRenameDialog.setOnDismissListener(this::onRenameDismiss);
        mRenameDialog.setOnRenameListener(new RenameDialog.OnRenameListener() {
            @Override
            public void onRename(String name) {
                // 更改map中原有的key name
                AppPrefs.removeName(activity, boxAppBean.getOldName());
                // The stored name map is keyed by the app's original name, so repeated renames
                // overwrite the same entry.
                Map oldMap = AppPrefs.getEditBoxAppNames(activity);
                oldMap.put(boxAppBean.getOldName(), name);
                AppPrefs.setEditBoxAppNames(activity, oldMap);


                // Nothing runs in the background here. Message 103, after one second, dismisses
                // the loading dialog and reloads the grid.
                showLoadingDialog(activity, "正在修改，请稍候");
                handler.sendEmptyMessageDelayed(103, 1000);
            }
        });
    }

    public void showAppActionDialog(Activity activity, BoxAppBean boxAppBean) {
        mActionDialog = new AppActionDialog(activity);
        mActionDialog.show();
        mActionDialog.setOnDismissListener(this::onActionDismiss);
        mActionDialog.setOnActionListener(new AppActionDialog.OnActionListener() {
            @Override
            public void onUninstall() {
                showUninstallDialog(activity, boxAppBean);
            }

            @Override
            public void onRename() {
                showRenameDialog(activity, boxAppBean);
            }
        });
    }

    /**
     * Each call replaces the tracked loading dialog. The user cannot cancel it; the handler's 102,
     * 103 or 104 branch closes it.
     */
    public void showLoadingDialog(Activity activity, String content) {
        mLoadingDialog = new LoadingDialog(activity);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setLoadingText(content);
        mLoadingDialog.show();
        mLoadingDialog.setOnDismissListener(this::onLoadingDismiss);
    }

    public void showUninstallDialog(Activity activity, BoxAppBean boxAppBean) {
        mUninstallDialog = new UninstallDialog(activity);
        mUninstallDialog.setCancelable(false);
        mUninstallDialog.show();
        mUninstallDialog.setOnDismissListener(this::onUninstallDismiss);
        mUninstallDialog.setOnConfirmListener(new UninstallDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                showLoadingDialog(activity, "正在卸载，请稍候");
                // Uninstalls off the main thread, then posts 103 with a one-second delay to close
                // the loading dialog and reload the grid.
                new Thread(() -> {
                    BoxRepository.uninstallApp(boxAppBean.getPkg(), boxAppBean.getUserID());
                    handler.sendEmptyMessageDelayed(103, 1000);
                }).start();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied callbacks above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
