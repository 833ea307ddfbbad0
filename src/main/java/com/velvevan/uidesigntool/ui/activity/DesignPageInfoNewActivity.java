/*
 * Handles the creation step: it forwards the entered page value and the caller's page list to
 * DesignPageNewTemplateActivity and finishes this screen.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignPageValue;

import java.util.ArrayList;

public class DesignPageInfoNewActivity extends DesignPageInfoActivity {

    public static final String INTENT_DESIGN_PAGE_LIST_VALUE = "INTENT_DESIGN_PAGE_LIST_VALUE";

    ArrayList<DesignPageValue> mPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty list replaces a missing extra, so the template screen always receives a list.
        mPageList = (ArrayList<DesignPageValue>)getIntent().getSerializableExtra(INTENT_DESIGN_PAGE_LIST_VALUE);
        if(mPageList == null) {

            mPageList = new ArrayList<>();
        }

        // Set here because mSaveBtn is bound in super.onCreate.
        mSaveBtn.setText(R.string.design_page_info_new_btn_create);
    }

    @Override
    void onEditedValue(DesignPageValue value) {

        // RESULT_OK is set before the handoff, so the caller sees success even though this screen
        // only forwards the value.
        this.setResult(RESULT_OK);

        Intent intent = new Intent(this, DesignPageNewTemplateActivity.class);
        intent.putExtra(DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_VALUE, value);
        intent.putExtra(INTENT_DESIGN_PAGE_LIST_VALUE, mPageList);
        startActivity(intent);

        this.finish();
    }
}
