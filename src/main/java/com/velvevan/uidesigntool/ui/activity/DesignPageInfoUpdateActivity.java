/*
 * Edits an existing page passed in INTENT_UPDATE_VALUE: it fills the form with the page's title
 * and use, then writes the edited value through DesignPageDBAccessor.update. On success it
 * finishes with RESULT_OK; on a database error it shows a toast and stays open with the user's
 * edits.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.util.LogUtils;

public class DesignPageInfoUpdateActivity extends DesignPageInfoActivity {

    public static final String INTENT_UPDATE_VALUE = "INTENT_UPDATE_VALUE";

    DesignPageValue mUpdateValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSaveBtn.setText(R.string.design_page_info_update_btn_update);

        // Read after super.onCreate, because the form fields are bound there.
        mUpdateValue = (DesignPageValue)getIntent().getSerializableExtra(INTENT_UPDATE_VALUE);
        mEditTitle.setText(mUpdateValue.getTitle());
        mEditUse.setText(mUpdateValue.getUse());
    }

    @Override
    void onEditedValue(DesignPageValue value) {

        // The built value has no page id or colour, so the edited page's are copied in for the
        // update to target it and keep its colour.
        value.setPageId(mUpdateValue.getPageId());
        value.setBgColor(mUpdateValue.getBgColor());

        DatabaseAccessor.DatabaseOperation dbOpe = DesignPageDBAccessor.update(this, value);
        // The error message is logged on every update, successful or not.
        LogUtils.d("update: " + dbOpe.getErrorMessage());
        // On failure the screen stays open, so the user can retry without retyping.
        if(dbOpe.isIsError()) {

            Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
        }
        else {

            this.setResult(RESULT_OK);
            this.finish();
        }
    }
}
