/*
 * Create-mode form: inserts a new design from the entered title and memo, then moves on to
 * DesignTopActivity for the saved design.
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

public class DesignInfoNewActivity extends DesignInfoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relabels the shared save button for the create flow.
		mSaveBtn.setText(R.string.design_info_new_btn_save_next);
	}

	@Override
	void onEditedValue(DesignValue editedValue) {
		// The error message is logged whether or not the insert succeeded.
		DatabaseAccessor.DatabaseOperation dbOpe = DesignDBAccessor.insert(this, editedValue);
		LogUtils.d("insert: " + dbOpe.getErrorMessage());
		if(dbOpe.isIsError()) {
			Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
		} else {
			// On success the form is replaced by DesignTopActivity, which gets the saved value
			// under INTENT_SAVE_VALUE. On failure the form stays open.
			setResult(RESULT_OK);
			Intent intent = new Intent(DesignInfoNewActivity.this, DesignTopActivity.class);
			intent.putExtra(DesignTopActivity.INTENT_SAVE_VALUE, editedValue);
			startActivity(intent);
			finish();
		}
	}
}
