/*
 * Update-mode form: it prefills the fields from the design passed in the launch intent, writes the
 * edits back to that design's row, and returns the edited value to the caller. The activity closes
 * after the attempt whether the update succeeds or fails.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.util.LogUtils;

public class DesignInfoUpdateActivity extends DesignInfoActivity {

	/**
	 * This key is used both to receive the original design and to return the edited one in the
	 * result intent.
	 */
	public static final String INTENT_UPDATE_VALUE = "INTENT_UPDATE_VALUE";
	
	/**
	 * The design being edited. Its id and page order are carried over into the saved value.
	 */
	DesignValue mUpdateValue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSaveBtn.setText(R.string.design_info_update_btn_save_update);
		
		// The launching intent must carry a DesignValue under INTENT_UPDATE_VALUE; the fields are
		// filled from it immediately.
		mUpdateValue = (DesignValue) getIntent().getSerializableExtra(INTENT_UPDATE_VALUE);
		mEditTitle.setText(mUpdateValue.getTitle());
		mEditMemo.setText(mUpdateValue.getMemo());
	}

	@Override
	void onEditedValue(DesignValue editedValue) {
		// Copying the original id makes the update target the existing row; the page order is kept.
		editedValue.setDesignId(mUpdateValue.getDesignId());
		editedValue.setPageIndexs(mUpdateValue.getPageIndexs());
		DatabaseAccessor.DatabaseOperation dbOpe = DesignDBAccessor.update(this, editedValue);
		LogUtils.d("design update: " + dbOpe.getErrorMessage());
		// Only a successful update sets RESULT_OK with the edited value. After a failure the
		// caller gets no result data, only the toast.
		if(!dbOpe.isIsError()) {
			Intent resultIntent = new Intent();
			resultIntent.putExtra(INTENT_UPDATE_VALUE, editedValue);
			setResult(RESULT_OK, resultIntent);
		} else {
			Toast.makeText(this, R.string.toast_error_update, Toast.LENGTH_SHORT).show();
		}
		// Closes in both cases, unlike the create form, which stays open after a failed insert.
		finish();
	}
}
