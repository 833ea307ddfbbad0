/*
 * Shared base for the page info screens: it shows a title and use form with a save button and
 * reads the parent design from INTENT_PARENT_VALUE. On save, it checks the title, builds a new
 * DesignPageValue holding the parent design id, title and use, and hands it to onEditedValue,
 * which each subclass implements to either start page creation or update an existing page.
 * Subclasses change the form after super.onCreate, once the views are bound.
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
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;

abstract class DesignPageInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_PARENT_VALUE = "INTENT_PARENT_VALUE";

    EditText mEditTitle;
    EditText mEditUse;
    Button mSaveBtn;

    DesignValue mParentValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_page_info);

        setToolbar();
        // The up arrow is handled as android.R.id.home in onOptionsItemSelected, which just
        // finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mEditTitle = (EditText)findViewById(R.id.design_page_info_edit_title);
        mEditUse = (EditText)findViewById(R.id.design_page_info_edit_use);
        mSaveBtn = (Button)findViewById(R.id.design_page_info_btn_save);
        mSaveBtn.setOnClickListener(this);

        // The parent design supplies the design id that every built page value carries.
        mParentValue = (DesignValue)getIntent().getSerializableExtra(INTENT_PARENT_VALUE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        switch(item.getItemId()) {

            case android.R.id.home:
                this.finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.design_page_info_btn_save) {

            String title = mEditTitle.getText().toString();
            // An empty title is rejected with a toast; an empty use is accepted.
            if(TextUtils.isEmpty(title)) {

                Toast.makeText(this, R.string.toast_alert_title_edit, Toast.LENGTH_SHORT).show();
            }
            else {

                String use = mEditUse.getText().toString();

                // Only the parent id, title and use are set here; subclasses add what else they
                // need.
                DesignPageValue pageValue = new DesignPageValue();
                pageValue.setParentDesignId(mParentValue.getDesignId());
                pageValue.setTitle(title);
                pageValue.setUse(use);

                onEditedValue(pageValue);
            }
        }
    }

    /**
     * Receives the validated value; the subclass decides what to do with it and whether to finish.
     */
    abstract void onEditedValue(DesignPageValue value);
}
