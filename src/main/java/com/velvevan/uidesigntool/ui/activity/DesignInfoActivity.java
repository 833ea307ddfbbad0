/*
 * Shared form for entering a design's title and memo, used by a create subclass and an update
 * subclass. onCreate loads the layout and wires the save button. A save click rejects an empty
 * title with a toast; otherwise it packs the title and memo into a new DesignValue and passes it
 * to onEditedValue, where the subclass persists it.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignValue;

abstract class DesignInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These views are assigned in onCreate, so subclasses can use them only after calling
	 * super.onCreate.
	 */
	EditText mEditTitle;
	EditText mEditMemo;
	Button mSaveBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_design_info);
		setToolbar();
		// Relies on setToolbar having installed a support action bar; otherwise
		// getSupportActionBar returns null here.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		mEditTitle = (EditText) findViewById(R.id.design_info_edit_title);
		mEditMemo = (EditText) findViewById(R.id.design_info_edit_memo);
		
		mSaveBtn = (Button) findViewById(R.id.design_info_btn_save);
		mSaveBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()) {
		// The up arrow simply closes the form without saving.
		case android.R.id.home: finish(); break;
		default: ret = super.onOptionsItemSelected(item); break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.design_info_btn_save) {
			String title = mEditTitle.getText().toString();
			// An empty title stops the save before any value is built, so onEditedValue never sees
			// a blank title. A memo may be empty.
			if(TextUtils.isEmpty(title)) {
				Toast.makeText(this, R.string.toast_alert_title_edit, Toast.LENGTH_SHORT).show();
				return;
			}
			String memo = mEditMemo.getText().toString();
			
			// Only the title and memo are set; subclasses fill in any id or page order they need.
			DesignValue editedValue = new DesignValue();
			editedValue.setTitle(title);
			editedValue.setMemo(memo);
			
			onEditedValue(editedValue);
		}
	}
	
	
	abstract void onEditedValue(DesignValue editedValue);
}
