/*
 * A dialog that lists security questions to choose from. It builds a fixed list of ten questions
 * and removes any question already saved under the preferences keys problem1, problem2 or
 * problem3. It shows the remaining questions through ListViewSimpleAdapter. The tapped question's
 * text is passed to the ProblemSelectListener, and then the dialog dismisses itself.
 */
package com.cy.privatespace.encrypted;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.cy.privatespace.R;

import java.util.ArrayList;
import java.util.List;
import unnamed.PrefsUtils;


/**
 * 显示找回密码的问题列表
 */
public class WayBackListDialog extends DialogFragment {


    private ImageView wayback_list_dialog_close_btn;
    private ListView problem_list;

    /**
     * Must be set through setListener before a row is tapped, because onItemClick calls it without
     * a null check.
     */
    private ProblemSelectListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 对话框的基础样式设置
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
    }

    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_wayback_list_dialog, container);

        // 初始化组件
        wayback_list_dialog_close_btn = view.findViewById(R.id.wayback_dialog_close_btn);
        wayback_list_dialog_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        problem_list = view.findViewById(R.id.problem_list_view);
        // Declared final so the click listener can read it; the listener maps the tapped row
        // position back to its question text in this list.
        final List<String> list = new ArrayList<String>();
        list.add("您母亲的姓名是？");
        list.add("您父亲的姓名是？");
        list.add("您目前的姓名是？");
        list.add("您的出生地是？");
        list.add("您最熟悉的童年好友名字是？");
        list.add("您初中班主任的名字是？");
        list.add("您小学班主任的名字是？");
        list.add("您的小学校名是？");
        list.add("您父亲的生日是？");
        list.add("您母亲的生日是？");
        //首先看一下第一组选择的内容是什么
        String string1 = PrefsUtils.getString(getActivity(), "problem1", "");
        if (null != string1 && !string1.equals("") && !string1.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (string1 == list.get(i) || string1.equals(list.get(i))) {
                    list.remove(i);
                }
            }
        }
        //再看一下第二组选择的内容是什么
        String string2 = PrefsUtils.getString(getActivity(), "problem2", "");
        if (null != string2 && !string2.equals("") && !string2.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (string2 == list.get(i) || string2.equals(list.get(i))) {
                    list.remove(i);
                }
            }
        }
        //再看一下第三组选择的内容是什么
        String string3 = PrefsUtils.getString(getActivity(), "problem3", "");
        if (null != string3 && !string3.equals("") && !string3.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (string3 == list.get(i) || string3.equals(list.get(i))) {
                    list.remove(i);
                }
            }
        }
        // 设置适配器使用自己的布局和数据源数据
        ListViewSimpleAdapter listAdapter = new ListViewSimpleAdapter(getActivity(), list);
        problem_list.setAdapter(listAdapter);

        // 选中问题后回调并关闭
        problem_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String probText = list.get(position).toString().trim();
                // The listener receives the question text rather than the position, because
                // positions shift after the removals.
                listener.onProblemSelected(probText);
                dismiss();
            }
        });
        return view;
    }

    public void setListener(ProblemSelectListener listener) {
        this.listener = listener;
    }

    public interface ProblemSelectListener {
        void onProblemSelected(String problem);
    }
}
