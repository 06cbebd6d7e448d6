/*
 * Shows a three-column grid of six launcher icon and name choices, and switches the app's launcher
 * entry to the chosen one. The action button closes this dialog and shows a flow dialog through
 * DialogFlowManager. Only that dialog's confirm callback runs applyIcon, which enables the chosen
 * entry, disables the previous one and records the choice in AppPrefs.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.R;
import com.cy.privatespace.adapter.ReplaceAppIconAdapter;
import com.cy.privatespace.entity.ReplaceIconBean;

import java.util.ArrayList;
import java.util.List;

public class ReplaceIconDialog extends BaseDialog {

    /**
     * A choice's position in this list is the number appended to the activity alias name in
     * applyIcon. The order of the adds in initViews must therefore match those components.
     */
    public List<ReplaceIconBean> icons=new ArrayList<>();

//绑定适配器
    public ReplaceAppIconAdapter iconAdapter;
    //当前已经修改的logo
    public int currentIndex;

    public TextView adButton;

    public Context context;

    public RecyclerView iconList;

    public ReplaceIconDialog(Context context) {
        super(context);
        this.context=context;

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_replace_icon;
    }

    @Override
    public void initViews() {
        iconList = findViewById(R.id.icon_list);

        //获取当前已经替换的图标item id
        currentIndex =AppPrefs.getCurrentAppIconItemId(context);
        //设置数据
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_launcher),context.getResources().getString(R.string.app_name),false));
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_replace_icon_2),context.getResources().getString(R.string.replace_alias_name2),false));
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_replace_icon_3),context.getResources().getString(R.string.replace_alias_name3),false));
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_replace_icon_4),context.getResources().getString(R.string.replace_alias_name4),false));
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_replace_icon_5),context.getResources().getString(R.string.replace_alias_name5),false));
        icons.add(new ReplaceIconBean(context.getResources().getDrawable(R.drawable.ic_replace_icon_6),context.getResources().getString(R.string.replace_alias_name6),false));

        // Three columns hold the six entries in two rows.
        iconList.setLayoutManager(new GridLayoutManager(context, 3));
        iconAdapter= new ReplaceAppIconAdapter(context,icons);
        iconList.setAdapter(iconAdapter);

        findViewById(R.id.cancel_button).setOnClickListener(this::onCancelClick);

        adButton = findViewById(R.id.ad_button);
        adButton.setOnClickListener((v)->{
            //隐藏当前dialog 防止dilog重叠
            dismiss();
            // The dialog type 4 and the callback are handed to DialogFlowManager, and the icon is
            // applied only if that dialog confirms. applyIcon still reads this dialog's adapter
            // after the dialog has been dismissed.
            DialogFlowManager.getInstance().showDialog((Activity) context,4,new ReplaceIconCallback(this));
        });
    }

    /**
     * Static entry point that ReplaceIconCallback uses to reach applyIcon.
     */
    public static void applyChange(ReplaceIconDialog dialog){dialog.applyIcon();}

    /**
     * 更换
     */
    public final void applyIcon() {
        //获取当前选中的item
        int clickIndex = iconAdapter.getSelectedPosition();
        // Choosing the icon already in use just closes the dialog, without touching any component
        // or preference.
        if (clickIndex == currentIndex) {
            dismiss();
            return;
        }
        //获取包管理
        PackageManager packageManager = context.getPackageManager();
        // Component names are the fixed prefix plus the item index, so choosing item 2 enables
        // RecycleActivity2.
        String newClassName = "com.cy.privatespace.RecycleActivity"+clickIndex;
        String oldClassName ="com.cy.privatespace.RecycleActivity"+currentIndex;
        ComponentName newComponent = new ComponentName(context, newClassName);
        ComponentName oldComponent = new ComponentName(context, oldClassName);
        //开启新的activity
        packageManager.setComponentEnabledSetting(newComponent,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
        // Until the first replacement, the launcher entry in use is SplashActivity, so that is
        // what gets disabled. After that, the alias for currentIndex is disabled instead. The new
        // entry is enabled first, so one of the two is enabled between the calls, and
        // DONT_KILL_APP keeps the process running.
        boolean replaceAppIcon = AppPrefs.isReplaceAppIcon(context);
        if (!replaceAppIcon){
            ComponentName componentNameSplash = new ComponentName(context, "com.cy.privatespace.SplashActivity");
            packageManager.setComponentEnabledSetting(componentNameSplash, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        else packageManager.setComponentEnabledSetting(oldComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        // Saving the index and the replaced flag makes the next change disable this alias instead
        // of SplashActivity.
        AppPrefs.setCurrentAppIconItemId(context,clickIndex);
        AppPrefs.setReplaceAppIcon(context, true);
        Toast.makeText(context, "即将完成修改", Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    public AnimatorSet getEnterAnimator() {
        // This dialog supplies no enter or exit animator set.
        return null;
    }

    @Override
    public AnimatorSet getExitAnimator() {
        return null;
    }


}
