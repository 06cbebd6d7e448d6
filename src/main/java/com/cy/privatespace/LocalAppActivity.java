/*
 * Shows the installed apps from BoxRepository in a five-column grid, lets the user filter them by
 * name, and returns the tapped app's package to the caller. A loading dialog that cannot be
 * cancelled stays up until the repository's list is ready. Either setupListeners finds the list
 * ready at once, or any String event arriving through EventBus, sticky or later, triggers the
 * refresh. Both paths send the msgAppListReady message, so the dialog is dismissed and the adapter
 * updated on the main thread.
 */
package com.cy.privatespace;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.privatespace.adapter.InstallAppListAdapter;
import com.cy.privatespace.entity.LocalAppBean;
import com.cy.privatespace.util.BoxRepository;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPrefs;
import unnamed.LoadingDialog;

public class LocalAppActivity extends RootActivity {
    /**
     * Message code the handler treats as "repository list ready"; the item-click result code is
     * the same value, 0x65, written as a literal.
     */
    public final int msgAppListReady=0x65;
    public LinearLayout emptyView;
    public EditText searchEdit;
    public RecyclerView appList;
    public InstallAppListAdapter adapter;
    public LoadingDialog loadingDialog;
    /**
     * Starts empty so the adapter can be built before the repository is ready; handleMessage later
     * replaces it with the repository's own list.
     */
    public List<LocalAppBean>localApps=new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_local_app;
    }

    /**
     * The dialog is shown before any view is bound. The search hint is one of two strings, chosen
     * by the AppPrefs flag.
     */
    public final void initViews() {
        showLoadingDialog(this);
        appList=findViewById(R.id.app_list);
        searchEdit = findViewById(R.id.edit_query);
        if (!AppPrefs.isReviewed(this)) {
            searchEdit.setHint(getResources().getString(R.string.app_search_hint_intl));
        } else {
            searchEdit.setHint(getResources().getString(R.string.app_search_hint));
        }
        emptyView=findViewById(R.id.local_app_empty);
        appList.setLayoutManager(new GridLayoutManager(this,5));
        adapter=new InstallAppListAdapter(localApps,this);
        appList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersive(false);
        // Registering here can deliver a sticky event at once, before initViews runs; that only
        // queues a message on the main looper, which is handled after onCreate returns, when the
        // adapter exists.
        EventBus.getDefault().register(this);
        initViews();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showLoadingDialog(final Activity activity) {
        loadingDialog=new LoadingDialog(activity);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("正在初始化应用，请稍等...");
        loadingDialog.show();
        // Clearing the field on dismiss lets a second "ready" message skip the dismiss call.
        loadingDialog.setOnDismissListener(this::onLoadingDismissed);
    }

    /**
     * Built in a field initializer on the main thread, so it is bound to the main looper and
     * messages sent from the EventBus background thread are handled on the UI thread. Returning
     * false also lets Handler's default handleMessage run, which does nothing here.
     */
    public Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case msgAppListReady:
                    if (loadingDialog != null) loadingDialog.dismiss();
                    // Rereads the full list from the repository, so a filter already typed into
                    // the search box is not applied to this refresh.
                    localApps=BoxRepository.INSTANCE.getLocalAppList();
                    adapter.updateData(localApps);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public final void setupListeners() {
        // 先刷新一次。
        if (BoxRepository.INSTANCE.getLocalListReady()) {
            handler.sendEmptyMessage(msgAppListReady);
        }
        adapter.setListener(new InstallAppListAdapter.OnAppClickListener() {
            @Override
            public void onItemClick(int position, LocalAppBean bean) {
                // Reuses the launching intent, so the caller's own extras come back along with the
                // chosen package under "appMessage".
                Intent intent=getIntent();
                intent.putExtra("appMessage",bean.getPkg());
                setResult(0x65,intent);
                finish();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                List<LocalAppBean> resultList;
                // Empty text restores the full list. A non-empty query with no matches hides the
                // grid and shows the empty view, but the adapter keeps its previous data while
                // hidden.
                if (TextUtils.isEmpty(name)) {
                    emptyView.setVisibility(View.GONE);
                    appList.setVisibility(View.VISIBLE);
                    resultList = BoxRepository.INSTANCE.getLocalAppList();
                    if (adapter != null) adapter.updateData(resultList);
                } else {
                    resultList = BoxRepository.INSTANCE.findByName(name);
                    if (resultList.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        appList.setVisibility(View.VISIBLE);
                        if (adapter != null) adapter.updateData(resultList);
                    } else {
                        appList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Any String event counts as "list ready" and its content is ignored. Sticky delivery means an
     * event posted before this activity registered still arrives when it registers.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(String msg) {
        handler.sendEmptyMessage(msgAppListReady);
    }

    private void onLoadingDismissed(DialogInterface dialog) {
        loadingDialog=null;
    }
}
