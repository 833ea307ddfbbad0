/*
 * Lets the user pick one of four starting layouts for a new design page, then saves the page and
 * its template shapes and opens the edit screen. The page value and the current page list arrive
 * as serializable intent extras in onCreate. Each template view maps to one template in onClick,
 * and startEdit does the database work. On success the new page is appended to the list, and both
 * are passed on under the same extra keys. This screen then finishes.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.util.DesignTemplateUtils;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

public class DesignPageNewTemplateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys read here and reused when starting the edit screen, so both screens use the same
     * names for the page and the page list.
     */
    public static final String INTENT_DESIGN_PAGE_VALUE = "INTENT_DESIGN_PAGE_VALUE";
    public static final String INTENT_DESIGN_PAGE_LIST_VALUE = "INTENT_DESIGN_PAGE_LIST_VALUE";

    /**
     * The page to create, taken from the intent; it is inserted as-is, then appended to mPageList
     * and forwarded to the editor.
     */
    DesignPageValue mValue;
    /**
     * Pages already in the design; the new page is appended only after its rows are stored.
     */
    ArrayList<DesignPageValue> mPageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_page_new_template);

        setToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mValue = (DesignPageValue) getIntent().getSerializableExtra(INTENT_DESIGN_PAGE_VALUE);
        mPageList = (ArrayList<DesignPageValue>) getIntent().getSerializableExtra(INTENT_DESIGN_PAGE_LIST_VALUE);

        View white = findViewById(R.id.design_page_new_template_white);
        white.setOnClickListener(this);

        View titlebar = findViewById(R.id.design_page_new_template_titlebar);
        titlebar.setOnClickListener(this);

        View titlebarList = findViewById(R.id.design_page_new_template_titlebar_list);
        titlebarList.setOnClickListener(this);

        View titlebarFooter = findViewById(R.id.design_page_new_template_titlebar_footer);
        titlebarFooter.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch(item.getItemId()) {

            // Up leaves without creating anything, because no insert happens until a template is
            // tapped.
            case android.R.id.home:
                finish();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through every branch, so only the four template views start an
        // edit.
        int id = v.getId();

        if (id == R.id.design_page_new_template_white) {
            startEdit(DesignTemplateUtils.Template.White);
        }
        else if (id == R.id.design_page_new_template_titlebar) {
            startEdit(DesignTemplateUtils.Template.TitleBar);
        }
        else if (id == R.id.design_page_new_template_titlebar_list) {
            startEdit(DesignTemplateUtils.Template.TitleBarList);
        }
        else if (id == R.id.design_page_new_template_titlebar_footer) {
            startEdit(DesignTemplateUtils.Template.TitleBarFooter);
        }
    }

    /**
     * The page row is inserted before its shapes. If the shape insert fails, the page row is
     * deleted again, the list is left unchanged and this screen stays open.
     */
    void startEdit(DesignTemplateUtils.Template template) {
        DatabaseAccessor.DatabaseOperation dbOpe = DesignPageDBAccessor.insert(this, mValue);
        LogUtils.d("insert: " + dbOpe.getErrorMessage());

        if (dbOpe.isIsError()) {
            Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
        }
        else {
            // Shapes for the chosen template are built against the page just inserted; a null or
            // empty result skips the bulk insert and the page is still kept and opened.
            ArrayList<ShapeValue> shapeList = DesignTemplateUtils.create(template, this, mValue);

            if (shapeList != null && !shapeList.isEmpty()) {
                DatabaseAccessor.DatabaseOperation dbOpeShape = DesignPageShapeDBAccessor.bulkInsert(this, shapeList);
                LogUtils.d("save shape: err=" + dbOpeShape.getErrorMessage());

                if (dbOpeShape.isIsError()) {
                    DesignPageDBAccessor.delete(this, mValue);
                    Toast.makeText(this, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Appended in memory only after the inserts succeed, so the list passed on matches
            // what was stored.
            mPageList.add(mValue);

            Intent intent = new Intent(this, DesignPageEditActivity.class);
            intent.putExtra(INTENT_DESIGN_PAGE_VALUE, mValue);
            intent.putExtra(INTENT_DESIGN_PAGE_LIST_VALUE, mPageList);
            startActivity(intent);
            // Finishing removes this picker, so going back from the editor does not return to it.
            finish();
        }
    }

}
