/*
 * Lets the user pick one image, either from any app that answers a content request for images or
 * from images the app saved earlier, and returns its saved file name to the caller. Each button
 * starts a sub-activity, and onActivityResult loads the returned image, toggles the placeholder
 * and the select button, and records mBitmap and mImageFileName. On select, an image from the
 * picker has no file name yet, so it is saved through ImageFileUtils.save first. The name is
 * returned under RESULT_IMAGE with RESULT_OK, and the activity finishes even when no name was
 * obtained.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.util.ImageFileUtils;

public class DesignPageEditImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key under which the chosen image's file name is returned to the caller.
     */
    public static final String RESULT_IMAGE = "RESULT_IMAGE";

    /**
     * Request codes that tell the two sub-activity results apart in onActivityResult.
     */
    private static final int REQCODE_SEARCH_GALLERY = 100;
    private static final int REQCODE_SELECT_SAVED = 101;

    View mNoneView;
    View mSearchGallaryButton;
    View mSelectSavedButton;
    ImageView mImage;
    View mImageContainer;
    View mSelectButton;

    /**
     * File name of the shown image: set for a saved image, null for a picker image that has not
     * been written yet, which makes the select button save it.
     */
    String mImageFileName;
    /**
     * Bitmap currently shown, recycled in onDestroy.
     */
    Bitmap mBitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_page_edit_image);

        mNoneView = this.findViewById(R.id.design_page_edit_image_none);
        // The placeholder stays visible until an image loads successfully.
        mNoneView.setVisibility(View.VISIBLE);

        mSearchGallaryButton = this.findViewById(R.id.design_page_edit_image_btn_search_gallary);
        mSearchGallaryButton.setOnClickListener(this);

        mSelectSavedButton = this.findViewById(R.id.design_page_edit_image_btn_select_saved);
        mSelectSavedButton.setOnClickListener(this);

        mImage = (ImageView)this.findViewById(R.id.design_page_edit_image);
        mImageContainer = this.findViewById(R.id.design_page_edit_image_container);

        mSelectButton= this.findViewById(R.id.design_page_edit_image_btn_select);
        // Enabled only after a non-null bitmap has loaded, so the select branch of onClick always
        // has an image to save or return.
        mSelectButton.setEnabled(false);
        mSelectButton.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        // The view's drawable is cleared before recycling so the view never draws a recycled
        // bitmap.
        if(mImage != null) {

            mImage.setImageDrawable(null);
        }

        if(mBitmap != null) {

            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {

        if(v == mSearchGallaryButton) {

            searchGallalyImage();
        }
        else if(v == mSelectSavedButton) {

            selectSavedImage();
        }
        else if(v == mSelectButton) {

            // Saved images already have a name and are not saved twice; a picker image is written
            // only now, on confirmation.
            if(TextUtils.isEmpty(mImageFileName)) {

                mImageFileName = ImageFileUtils.save(this, mBitmap);
            }

            // If saving returned null, no result is set, so the caller gets the Activity default
            // of RESULT_CANCELED.
            if(mImageFileName != null) {

                Intent intent = new Intent();
                intent.putExtra(RESULT_IMAGE, mImageFileName);
                this.setResult(RESULT_OK, intent);
            }

            this.finish();
        }
    }


    void searchGallalyImage() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQCODE_SEARCH_GALLERY);
    }

    void selectSavedImage() {

        Intent intent = new Intent(this, DesignPageEditImageSelectActivity.class);
        startActivityForResult(intent, REQCODE_SELECT_SAVED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == REQCODE_SEARCH_GALLERY) {

            // A cancelled pick leaves the current image and state untouched.
            if(resultCode == RESULT_OK) {

                Uri uri = intent.getData();

                // The image is decoded to fit the container's current width and height.
                Bitmap bm = ImageFileUtils.createImageFromGallery(this, uri, mImageContainer.getWidth(), mImageContainer.getHeight());
                if(bm != null) {

                    mImage.setImageBitmap(bm);
                    mNoneView.setVisibility(View.GONE);
                    mSelectButton.setEnabled(true);
                }
                else {

                    mImage.setImageDrawable(null);
                    mNoneView.setVisibility(View.VISIBLE);
                    mSelectButton.setEnabled(false);
                }

                // A picker image has no file yet, so the name is cleared whether or not it loaded.
                mImageFileName = null;
                mBitmap = bm;
            }
        }
        else if(requestCode == REQCODE_SELECT_SAVED) {

            if(resultCode == RESULT_OK) {

                String fileName = intent.getStringExtra(DesignPageEditImageSelectActivity.RESULT_IMAGE_FILE_NAME);
                Bitmap bm = ImageFileUtils.get(this, fileName, 1);

                if(bm != null) {

                    mImage.setImageBitmap(bm);
                    mNoneView.setVisibility(View.GONE);
                    mSelectButton.setEnabled(true);
                    // Keeping the saved name lets the select button return it without saving
                    // again.
                    mImageFileName = fileName;
                }
                else {

                    mImage.setImageDrawable(null);
                    mNoneView.setVisibility(View.VISIBLE);
                    mSelectButton.setEnabled(false);
                    mImageFileName = null;
                }

                mBitmap = bm;
            }
        }
    }
}
