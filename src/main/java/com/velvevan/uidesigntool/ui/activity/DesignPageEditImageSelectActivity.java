/*
 * Shows the images saved by ImageFileUtils in a grid, returns a tapped image's file name, and lets
 * the user mark images by long press and delete them after a confirmation dialog. Thumbnails load
 * lazily: the first getView call for an item queues decoding on a HandlerThreadManager thread and
 * shows nothing, and once decoding ends mInvalidateRunnable redraws the grid on the UI thread. The
 * adapter keeps two lists over the same ImageFile objects, the full original list and the
 * displayed list that removeSelect shrinks. A separate thread then deletes the flagged files, and
 * onDestroy stops the handler and recycles every loaded bitmap.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.ImageDeleteConfirmDialogFragment;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.util.HandlerThreadManager;

import java.util.ArrayList;

public class DesignPageEditImageSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Extra key for the chosen file name, read back by DesignPageEditImageActivity.
     */
    public static final String RESULT_IMAGE_FILE_NAME = "RESULT_IMAGE_FILE_NAME";

    View mNoneView;

    GridView mGridView;
    View mDeleteContainer;
    View mDeleteBtn;
    View mDeleteCancelBtn;

    ListAdapter mAdapter;

    /**
     * Worker thread for thumbnail decoding; created only when a file list exists.
     */
    HandlerThreadManager mImageHandler;


    /**
     * Run on the UI thread after each thumbnail decodes, so getView is called again and the
     * placeholder is replaced by the bitmap.
     */
    Runnable mInvalidateRunnable = new Runnable() {
        @Override
        public void run() {

            mGridView.invalidateViews();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_page_edit_image_select);

        mNoneView = findViewById(R.id.design_page_edit_image_select_no_image);
        mGridView = (GridView)findViewById(R.id.design_page_edit_image_select_gridview);
        mDeleteContainer = findViewById(R.id.design_page_edit_image_select_delete_container);

        mDeleteBtn = findViewById(R.id.design_page_edit_image_select_btn_delete);
        mDeleteBtn.setOnClickListener(this);

        mDeleteCancelBtn = findViewById(R.id.design_page_edit_image_select_btn_delete_cancel);
        mDeleteCancelBtn.setOnClickListener(this);

        ArrayList<String> fileList = ImageFileUtils.getSaveImageList(this);
        // With a null list, the adapter and handler stay null, which updateDeleteMode and
        // onDestroy check for.
        if(fileList != null) {

            mNoneView.setVisibility(View.GONE);

            mImageHandler = new HandlerThreadManager("DesignPageEditImageSelectActivity");

            ArrayList<ImageFile> list = new ArrayList<>(fileList.size());
            for(String fn : fileList) {

                list.add(new ImageFile(fn));
            }

            // The copy lets the displayed list shrink on delete while the original still holds
            // every item for file deletion and bitmap cleanup.
            mAdapter = new ListAdapter(this, list, new ArrayList<>(list));
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
            mGridView.setOnItemLongClickListener(this);
        }
        else {

            mNoneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if(mImageHandler != null) {

            mImageHandler.stop();
        }

        if(mAdapter != null) {

            mAdapter.destroy();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A tap returns the image at once, even while items are marked for deletion.
        ImageFile item = mAdapter.getItem(position);
        if(item != null) {

            Intent intent = new Intent();
            intent.putExtra(RESULT_IMAGE_FILE_NAME, item.mFileName);

            this.setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {

        ImageFile item = mAdapter.getItem(position);

        // A long press toggles the mark; the delete bar shows while at least one item is marked.
        item.mIsSelected = !item.mIsSelected;

        updateDeleteMode();

        mGridView.invalidateViews();

        return true;
    }


    @Override
    public void onClickDialogFragment(BaseDialogFragment dialogFragment, int requestCode, int result) {
        super.onClickDialogFragment(dialogFragment, requestCode, result);

        DialogCodes code = DialogCodes.getCode(requestCode);

        switch (code) {

            case IMAGE_DELETE_CONFIRM:
                if(result == Dialog.BUTTON_POSITIVE) {

                    // Marked items are flagged and removed from the grid first, so the display
                    // updates before the slower file deletion runs.
                    mAdapter.removeSelect();
                    updateDeleteMode();

                    // ファイルを削除するスレッド
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Walks the original list, because removed items are no longer in the
                            // displayed one; each flag is cleared once its file is deleted.
                            for(ImageFile item : mAdapter.mOriginalList) {

                                if(item.mIsDeleted) {

                                    item.mIsDeleted = false;
                                    ImageFileUtils.delete(getApplicationContext(), item.mFileName);
                                }
                            }
                        }
                    }).start();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        if(view == mDeleteBtn) {

            // The confirmation is shown only when at least one item is marked.
            if(mAdapter.isSelected()) {

                showDialogFragment(ImageDeleteConfirmDialogFragment.newInstance(), DialogCodes.IMAGE_DELETE_CONFIRM.getInt());
            }
        }
        else if(view == mDeleteCancelBtn) {

            // Marks are cleared and the grid is redrawn to hide the tick overlays before the
            // delete bar is hidden.
            mAdapter.cancelSelect();
            mGridView.invalidateViews();
            updateDeleteMode();
        }
    }

    /**
     * Shows the delete bar exactly while some displayed item is marked; does nothing without an
     * adapter.
     */
    void updateDeleteMode() {

        if(mAdapter != null) {

            if(mAdapter.isSelected()) {

                mDeleteContainer.setVisibility(View.VISIBLE);
            }
            else {

                mDeleteContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adapter over ImageFile items that also tracks selection and deletion.
     */
    class ListAdapter extends ArrayAdapter<ImageFile> {

        final LayoutInflater mInflater;
        final ArrayList<ImageFile> mOriginalList;
        final ArrayList<ImageFile> mObjects;

        public ListAdapter(Context context, ArrayList<ImageFile> original, ArrayList<ImageFile> objects) {
            // The resource id -1 is never used, because getView inflates its own item layout.
            super(context, -1, objects);

            mInflater = LayoutInflater.from(context);

            mOriginalList = original;
            mObjects = objects;
        }

        /**
         * Recycles the bitmaps of all items, including those already removed from the grid.
         */
        void destroy() {

            for(ImageFile file : mOriginalList) {

                file.destroy();
            }
        }

        /**
         * Iterating the original list while remove() shrinks the displayed list avoids modifying
         * the list being iterated.
         */
        void removeSelect() {

            for(ImageFile item : mOriginalList) {

                if(item.mIsSelected) {

                    item.mIsDeleted = true;
                    remove(item);
                }
            }
        }

        /**
         * Only displayed items are reset; the deleted check skips items already flagged for
         * deletion.
         */
        void cancelSelect() {

            for(ImageFile item : mObjects) {

                if(!item.mIsDeleted) {

                    item.mIsSelected = false;
                }
            }
        }

        /**
         * True if any displayed item is marked; false on an empty grid.
         */
        boolean isSelected() {

            for(ImageFile item : mObjects) {

                if(item.mIsSelected) {

                    return true;
                }
            }

            return false;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled item views are reused, so every field below is reset for the current item.
            if(convertView == null) {

                convertView = mInflater.inflate(R.layout.widget_design_page_edit_image_select_grid_item, parent, false);
            }

            ImageFile item = getItem(position);

            ImageView iv = (ImageView)convertView.findViewById(R.id.design_page_edit_image_select_grid_image);
            // getImage returns null until decoding ends, which also clears a reused view's
            // previous picture.
            iv.setImageBitmap(item.getImage());

            View selectedView = convertView.findViewById(R.id.design_page_edit_image_select_grid_selected);
            selectedView.setVisibility(item.mIsSelected ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }


    /**
     * One saved image file with its lazily decoded thumbnail and its mark and delete flags.
     */
    class ImageFile {

        final String mFileName;
        Bitmap mImage;
        /**
         * Set before the decode is posted, so each file is queued only once however often getView
         * runs; a failed decode leaves mImage null and is not retried.
         */
        boolean mDidRead = false;
        boolean mIsSelected = false;
        boolean mIsDeleted = false;

        ImageFile(String fileName) {

            mFileName = fileName;
        }

        Bitmap getImage() {

            if(mDidRead) {

                return mImage;
            }
            else {

                mDidRead = true;

                mImageHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mImage = ImageFileUtils.get(DesignPageEditImageSelectActivity.this.getApplicationContext(), mFileName, 2);
                        DesignPageEditImageSelectActivity.this.runOnUiThread(mInvalidateRunnable);
                    }
                });

                return null;
            }
        }

        /**
         * Recycles the thumbnail if one was loaded; safe to call when it was never read.
         */
        void destroy() {

            if(mImage != null) {

                mImage.recycle();
                mImage = null;
            }
        }
    }
}
