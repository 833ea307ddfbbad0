/*
 * Backs up a design, its pages, their shapes and the image bytes those shapes use into one
 * serialized file in a backup folder on external storage, and rebuilds a design from such a file.
 * save gathers rows from the database and writes a BackupValue; getFileList finds saved files by
 * name; read deserializes a chosen file and compares its density and display size with the current
 * device; restore inserts the contents as a new design with fresh ids. Shapes that spanned the
 * full display are marked in save so that adjustShape can stretch them to the new display during
 * restore.
 */
package com.velvevan.uidesigntool.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.BackupValue;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.uidesigntool.value.ImageByteValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;
import com.velvevan.util.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DesignBackupUtils {

    /**
     * Outcome of save; the type stays FAILURE unless a step sets it, and the file is set only on
     * SUCCESS.
     */
    public static class SaveResult {
        SaveResultType mType = SaveResultType.FAILURE;
        File mSaveFile;

        public SaveResultType getType() {
            return mType;
        }

        public File getFile() {
            return mSaveFile;
        }
    }

    /**
     * Outcome of read; the value and both comparison flags are filled only when the type is
     * SUCCESS.
     */
    public static class ReadResult {
        ReadResultType mType = ReadResultType.FAILURE;
        BackupValue mValue;
        boolean mEqualDensity = false;
        boolean mEqualSize = false;

        public ReadResultType getType() {
            return mType;
        }

        public boolean isEqualDensity() {
            return mEqualDensity;
        }

        public boolean isEqualSize() {
            return mEqualSize;
        }

        public BackupValue getValue() {
            return mValue;
        }
    }

    public enum SaveResultType {
        /**
         * EMPTY means there was nothing to write: no context or design, a design without an id, or
         * a design without pages.
         */
        FAILURE, SUCCESS, EMPTY,
    }

    public enum ReadResultType {
        FAILURE, FAILURE_FILENAME, SUCCESS,
    }

    public static boolean isExternalArea() {
        return ResourceUtils.isAvailableExternalStorageDirectory();
    }

    /**
     * Returns null rather than an empty list when the folder is unavailable or holds no file named
     * like a backup.
     */
    public static ArrayList<File> getFileList() {
        ArrayList<File> list = null;

        File dir = getSaveDirectory();
        if (dir != null && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (checkFileName(file)) {
                        if (list == null) {
                            list = new ArrayList<File>();
                        }

                        list.add(file);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Reads the design's pages and shapes from the database, gathers the image files they
     * reference and writes them with the display size and density as one object; any exception
     * leaves the result as FAILURE.
     */
    public static SaveResult save(Context context, int dispW, int dispH, DesignValue design) {
        SaveResult ret = new SaveResult();

        ObjectOutputStream objOut = null;

        try {
            if (context == null || design == null) {
                ret.mType = SaveResultType.EMPTY;
                return ret;
            }

            int designId = design.getDesignId();
            if (designId == DesignValue.NONE_ID) {
                ret.mType = SaveResultType.EMPTY;
                return ret;
            }

            ArrayList<DesignPageValue> pages = DesignPageDBAccessor.selectByDesignId(context, designId);
            if (pages == null || pages.isEmpty()) {
                ret.mType = SaveResultType.EMPTY;
                return ret;
            }

            // Pages are put in the order given by the design's page index list, and shapes are
            // gathered page by page in that order.
            ArrayList<DesignPageValue> pageList = DesignValueUtils.sortDesignPageValues(design.getPageIndexs(), pages);

            ArrayList<ShapeValue> shapeList = new ArrayList<ShapeValue>();
            for (DesignPageValue value : pageList) {
                ArrayList<ShapeValue> shapes = DesignPageShapeDBAccessor.selectByPageId(context, value.getPageId());
                if (shapes != null && !shapes.isEmpty()) {
                    shapeList.addAll(shapes);
                }
            }

            ArrayList<String> imgFileNameList = new ArrayList<>();
            ArrayList<ImageByteValue> imageList = null;
            if (shapeList != null && !shapeList.isEmpty()) {
                for (ShapeValue shape : shapeList) {
                    // Image shapes keep their file name in the text field; each name is collected
                    // once even when several shapes share it.
                    if (shape.getShapeType() == ShapeType.Image) {
                        if (!TextUtils.isEmpty(shape.getText())) {
                            String fileName = shape.getText();
                            if (!imgFileNameList.contains(fileName)) {
                                imgFileNameList.add(fileName);
                            }
                        }
                    }

                    // Integer.MAX_VALUE marks a shape spanning the full display width/height
                    if (shape.getLeft() <= 0 && shape.getRight() >= dispW) {
                        // These shape values are only used to build the backup, so the marker
                        // replaces the right or bottom value in the saved copy.
                        shape.setRight(Integer.MAX_VALUE);
                    }

                    if (shape.getTop() <= 0 && shape.getBottom() >= dispH) {
                        shape.setBottom(Integer.MAX_VALUE);
                    }
                }
            }

            // imageList stays null when no shape references an image, and files that yield no
            // bytes are left out.
            if (!imgFileNameList.isEmpty()) {
                imageList = new ArrayList<>(imgFileNameList.size());
                for (String fileName : imgFileNameList) {
                    Log.d("test", "   img file: " + fileName);
                    byte[] byteImg = ImageFileUtils.getByteArray(context, fileName);
                    if (byteImg != null && byteImg.length > 0) {
                        ImageByteValue imgByteValue = new ImageByteValue();
                        imgByteValue.setFileName(fileName);
                        imgByteValue.setValue(byteImg);

                        imageList.add(imgByteValue);
                    }
                }
            }

            BackupValue backup = new BackupValue();
            backup.setDesign(design);
            backup.setPageList(pageList);
            backup.setShapeList(shapeList);
            backup.setImageList(imageList);
            // Density and display size go with the backup so that read can tell whether the file
            // came from a matching screen.
            backup.setDensity(context.getResources().getDisplayMetrics().density);
            backup.setMaxWidth(dispW);
            backup.setMaxHeight(dispH);

            File saveFile = new File(getSaveDirectory(), createNewFileName());
            // Clears any existing file of the same name, such as one saved within the same second,
            // since names only have one-second resolution.
            ResourceUtils.deleteFile(saveFile);

            FileOutputStream fileOut = new FileOutputStream(saveFile);
            objOut = new ObjectOutputStream(fileOut);

            objOut.writeObject(backup);

            ret.mType = SaveResultType.SUCCESS;
            ret.mSaveFile = saveFile;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ResourceUtils.closeOutputStream(objOut);
        }

        return ret;
    }

    /**
     * Deserializes a backup file and compares it with the current screen; any failure, including a
     * class rejected by the filter below, leaves the result as FAILURE with no value.
     */
    public static ReadResult read(Context context, int dispW, int dispH, File target) {
        ReadResult ret = new ReadResult();

        FileInputStream fileIn = null;
        ObjectInputStream objIn = null;
        try {
            fileIn = new FileInputStream(target);
            // Each class named in the stream is checked by isBackupClassName before it is loaded,
            // so the stream can only build the listed types.
            objIn = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isBackupClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
                    }
                    return super.resolveClass(desc);
                }
            };

            BackupValue readValue = (BackupValue) objIn.readObject();
            if (readValue != null) {
                float density = context.getResources().getDisplayMetrics().density;
                // Density is compared exactly; for example 2.0 and 2.625 differ, and so does any
                // float not stored with the same value.
                ret.mEqualDensity = (readValue.getDensity() == density);
                ret.mEqualSize = (dispW == readValue.getMaxWidth() && dispH == readValue.getMaxHeight());

                ret.mValue = readValue;

                ret.mType = ReadResultType.SUCCESS;
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ResourceUtils.closeInputStream(objIn);
            ResourceUtils.closeInputStream(fileIn);
        }

        return ret;
    }

    /**
     * Inserts the backup as a new design, order matters: the design first to get its new id, then
     * pages to build the old-to-new page id map, then shapes that point at those pages, and image
     * files last, written only once all inserts have succeeded. Returns false on the first failed
     * insert or any exception.
     */
    public static boolean restore(Context context, int dispW, int dispH, BackupValue bkValue) {
        try {
            SparseIntArray matchPageIdMap = new SparseIntArray();
            HashMap<String, String> matchImgNameMap = new HashMap<>();
            DatabaseAccessor.DatabaseOperation dbOpe;

            int iconW = context.getResources().getDimensionPixelSize(R.dimen.shape_icon_size);

            // Each image with a name is given a new name from the current time and a counter, for
            // example the stamp followed by "_0.png" and "_1.png", and the old-to-new mapping is
            // kept for the image shapes below.
            if (bkValue.getImageList() != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(ImageFileUtils.FILE_FORMAT);
                String baseName = sdf.format(new Date());
                int index = 0;
                for (ImageByteValue img : bkValue.getImageList()) {
                    String preName = img.getFileName();
                    if (!TextUtils.isEmpty(preName)) {
                        String newName = baseName + "_" + index + ".png";
                        matchImgNameMap.put(preName, newName);

                        img.setFileName(newName);
                        index++;
                    }
                }
            }

            DesignValue bkDesign = bkValue.getDesign();
            // Clearing the id makes the insert create a new row; the new id is then read back from
            // the same value.
            bkDesign.clearDesignId();

            dbOpe = DesignDBAccessor.insert(context, bkDesign);
            LogUtils.d("bkfile save design: err=" + dbOpe.getErrorMessage());
            if (dbOpe.isIsError()) {
                return false;
            }

            int newDesignId = bkDesign.getDesignId();

            ArrayList<DesignPageValue> bkPageList = bkValue.getPageList();
            for (DesignPageValue bkPage : bkPageList) {
                bkPage.setParentDesignId(newDesignId);

                int prePageId = bkPage.getPageId();
                bkPage.clearPageId();

                dbOpe = DesignPageDBAccessor.insert(context, bkPage);
                if (dbOpe.isIsError()) {
                    return false;
                }

                int newPageId = bkPage.getPageId();
                // Page ids are remapped so that shapes and MOVE_PAGE actions can point at the
                // newly inserted pages.
                matchPageIdMap.put(prePageId, newPageId);
            }

            ArrayList<ShapeValue> bkShapeList = bkValue.getShapeList();
            if (bkShapeList != null && !bkShapeList.isEmpty()) {
                for (ShapeValue bkShape : bkShapeList) {
                    bkShape.setParentDesignId(newDesignId);

                    int prePageId = bkShape.getParentPageId();
                    // SparseIntArray returns 0 for an old page id that is not in the map.
                    int newPageId = matchPageIdMap.get(prePageId);

                    bkShape.setParentPageId(newPageId);
                    bkShape.clearShapeId();

                    // A MOVE_PAGE action holds the target page id as text; a value that does not
                    // parse as a number is left unchanged, while an id missing from the map
                    // becomes "0".
                    if (bkShape.getActionType() == ActionType.MOVE_PAGE) {
                        try {
                            int preMovePageId = Integer.valueOf(bkShape.getAction());
                            int newMovePageId = matchPageIdMap.get(preMovePageId);
                            bkShape.setAction(String.valueOf(newMovePageId));
                        } catch (Exception e) {
                        }
                    }

                    if (bkShape.getShapeType() == ShapeType.Image) {
                        if (!TextUtils.isEmpty(bkShape.getText())) {
                            String preImgName = bkShape.getText();
                            String newImgName = matchImgNameMap.get(preImgName);
                            bkShape.setText(newImgName);
                        }
                    }

                    // Fits the shape to the current display before it is stored.
                    adjustShape(bkShape, dispW, dispH, iconW);
                }

                dbOpe = DesignPageShapeDBAccessor.bulkInsert(context, bkShapeList);
                if (dbOpe.isIsError()) {
                    return false;
                }

            }

            if (bkValue.getImageList() != null) {
                for (ImageByteValue img : bkValue.getImageList()) {
                    if (!TextUtils.isEmpty(img.getFileName()) && img.getValue() != null) {
                        ImageFileUtils.save(context, img.getValue(), img.getFileName());
                    }
                }
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Recomputes the right and bottom edges from the stored width and height and pushes a shape
     * back inside the display when it would overflow; icons are sized from the icon dimension
     * instead. For example, with dispW 1080, left 900 and width 300 the right edge 1200 passes the
     * display edge, so right becomes 1080 and left 780.
     */
    private static void adjustShape(ShapeValue shape, int dispW, int dispH, int iconW) {
        int w = shape.getWidth();
        int h = shape.getHeight();
        int left = shape.getLeft();
        int top = shape.getTop();
        int right = shape.getRight();
        int bottom = shape.getBottom();

        // With iconW 96 and left 1000 the right edge 1096 is clamped to 1080 and left becomes 984,
        // keeping the icon square and fully visible.
        if (shape.getShapeType() == ShapeType.Icon) {
            shape.setRight(left + iconW);
            if (shape.getRight() >= dispW) {
                shape.setRight(dispW);
                shape.setLeft(dispW - iconW);
            }

            shape.setBottom(top + iconW);
            if (shape.getBottom() >= dispH) {
                shape.setBottom(dispH);
                shape.setTop(dispH - iconW);
            }

        } else {
            // The full-span marker set in save stretches the shape across the whole width of the
            // new display, whatever its old size was.
            if (right == Integer.MAX_VALUE) {
                shape.setLeft(0);
                shape.setRight(dispW);

            } else {
                shape.setRight(left + w);
                if (shape.getRight() >= dispW) {
                    shape.setRight(dispW);
                    shape.setLeft(dispW - w);
                }
            }

            if (bottom == Integer.MAX_VALUE) {
                shape.setTop(0);
                shape.setBottom(dispH);

            } else {
                shape.setBottom(top + h);
                if (shape.getBottom() >= dispH) {
                    shape.setBottom(dispH);
                    shape.setTop(dispH - h);
                }
            }
        }
    }

    /**
     * A backup file is recognised only by its prefix and extension, for example "udt_" followed by
     * the time stamp and ".bk".
     */
    private static boolean checkFileName(File file) {
        boolean ret = false;

        if (file != null) {
            String fileName = file.getName();
            if (!TextUtils.isEmpty(fileName)) {
                if (fileName.startsWith(FILE_HEAD)
                        && fileName.endsWith(FILE_EXTENTION)) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    /**
     * Allows classes under com.velvevan. and java.util., classes directly in java.lang., and
     * arrays of these or of primitives; anything else is rejected.
     */
    private static boolean isBackupClassName(String name) {
        if (name == null) {
            return false;
        }
        String className = name;
        boolean isArray = false;
        // Array class names start with one "[" per dimension. After stripping them, a single
        // letter such as "I" from "[I" is a primitive array and is accepted. "[Lcom.velvevan.X;" is
        // unwrapped to "com.velvevan.X" and checked like any other name.
        while (className.startsWith("[")) {
            className = className.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (className.length() == 1) {
                return true;
            }
            if (className.startsWith("L") && className.endsWith(";")) {
                className = className.substring(1, className.length() - 1);
            } else {
                return false;
            }
        }
        if (className.startsWith("java.lang.")) {
            // Only classes directly in java.lang. pass; for example "java.lang.String" is accepted
            // but "java.lang.reflect.Proxy" is not, because another dot follows the prefix.
            return className.indexOf('.', "java.lang.".length()) < 0;
        }
        return className.startsWith("com.velvevan.") || className.startsWith("java.util.");
    }

    private static String createNewFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat(FILE_FORMAT);

        String ret = FILE_HEAD + sdf.format(new Date()) + FILE_EXTENTION;
        return ret;
    }

    /**
     * Returns null when external storage is not available; otherwise creates the backup folder if
     * it does not exist yet.
     */
    private static File getSaveDirectory() {
        File externalArea = ResourceUtils.getExternalStorageDirectory();
        if (externalArea == null) {
            return null;
        }

        File backupDirFile = new File(externalArea, "uidesign_bk");
        if (!backupDirFile.exists()) {
            backupDirFile.mkdirs();
        }

        return backupDirFile;
    }

    private static final String FILE_HEAD = "udt_";
    private static final String FILE_FORMAT = "yyyyMMddHHmmss";
    private static final String FILE_EXTENTION = ".bk";
}
