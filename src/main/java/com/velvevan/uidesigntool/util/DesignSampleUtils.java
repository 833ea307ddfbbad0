/*
 * Builds a sample design in the database with three pages, each filled with the shapes of a page
 * template. The design is inserted first so its id can be set as each page's parent, and each page
 * is inserted before its template shapes are created and bulk inserted. Every step returns false
 * on a database error, and the chained && stops at the first page that fails, so later pages are
 * not created.
 */
package com.velvevan.uidesigntool.util;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

public class DesignSampleUtils {

    public static boolean createSample(BaseActivity activity) {
        DesignValue design = new DesignValue();
        design.setTitle("Sample Design");
        design.setMemo("This is sample.");
        DatabaseAccessor.DatabaseOperation dbOpe = DesignDBAccessor.insert(activity, design);
        LogUtils.d("sample design: err=" + dbOpe.getErrorMessage());
        if (dbOpe.isIsError()) {
            return false;
        }

        // Page numbers are used only in the page titles and log messages.
        return (createSamplePage(activity, design, 1, DesignTemplateUtils.Template.TitleBar)
                && createSamplePage(activity, design, 2, DesignTemplateUtils.Template.TitleBarFooter)
                && createSamplePage(activity, design, 3, DesignTemplateUtils.Template.TitleBarList));
    }

    private static boolean createSamplePage(BaseActivity activity, DesignValue design, int pageNum,
            DesignTemplateUtils.Template template) {
        DesignPageValue page = new DesignPageValue();
        page.setParentDesignId(design.getDesignId());
        page.setTitle("Sample Page " + pageNum);
        page.setUse("This is sample page.");
        DatabaseAccessor.DatabaseOperation dbOpe = DesignPageDBAccessor.insert(activity, page);
        LogUtils.d("sample design page" + pageNum + ": err=" + dbOpe.getErrorMessage());
        if (dbOpe.isIsError()) {
            return false;
        }

        // Shapes are created for a page that has already been inserted, so the page passed to the
        // template is the one written to the database.
        ArrayList<ShapeValue> shapes = DesignTemplateUtils.create(template, activity, page);
        dbOpe = DesignPageShapeDBAccessor.bulkInsert(activity, shapes);
        LogUtils.d("sample design page" + pageNum + " shape: err=" + dbOpe.getErrorMessage());
        return !dbOpe.isIsError();
    }
}
