/*
 * Dialog-style screen for typing a name. It reads a title, an initial text, a new-or-rename flag
 * and an item id from the intent. On confirm it checks the typed name and returns it, with the
 * flag and id, as RESULT_OK; cancel finishes with no result set.
 */
package com.cy.privatespace;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.KeyboardUtil;
import unnamed.ToastUtil;
import unnamed.ScreenSize;

public class PackageNameDialogActivity extends BaseNeedReLoginActivity implements View.OnClickListener{

	public String title;
	public String originalContent;
	public TextView titleView;
	public Button cancelButton;
	public EditText nameEdit;
	public Button confirmButton;
	public boolean isNew;
	public int changeNameId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// On API 11 and up, touches outside the window no longer close it, so only the buttons end
		// the dialog.
		if(ScreenSize.sdkInt>=11){
			setFinishOnTouchOutside(false);
		}
		
		title=getIntent().getStringExtra("title");
		originalContent=getIntent().getStringExtra("content");
		// newBo defaults to true and changeNameId to 0. Both are passed back unchanged so the
		// caller can tell which item the name is for.
		isNew=getIntent().getBooleanExtra("newBo", true);
		changeNameId=getIntent().getIntExtra("changeNameId", 0);
		
		setContentView(R.layout.dialog_name_edit);
		
		titleView=findViewById(R.id.name_dialog_title);
		titleView.setText(title);
		cancelButton=findViewById(R.id.name_dialog_cancel);
		confirmButton=findViewById(R.id.name_dialog_confirm);
		nameEdit=findViewById(R.id.name_dialog_edit);
		nameEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20)
		});
		// Prefills the old name and puts the cursor after it.
		if(originalContent!=null){
			nameEdit.setText(originalContent);
			nameEdit.setSelection(originalContent.length());
		}
		
		KeyboardUtil.showKeyboard(this, nameEdit);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.name_dialog_cancel:
			finish();
			break;
		case R.id.name_dialog_confirm:
			// Checks run in order: empty, longer than 20, unchanged. With no original content
			// equals returns false, so any non-empty name is accepted.
			String content=nameEdit.getText().toString();
			if(content.equals("")){
				ToastUtil.show(this, R.string.change_name_blank);
			}else if(content.length()>20){
				ToastUtil.show(this, R.string.change_name_too_long);
			}else if(content.equals(originalContent)){
				ToastUtil.show(this, R.string.change_name_same);
			}else{
				Intent intent=new Intent();
				intent.putExtra("content", content);
				intent.putExtra("newBo", isNew);
				intent.putExtra("changeNameId", changeNameId);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
