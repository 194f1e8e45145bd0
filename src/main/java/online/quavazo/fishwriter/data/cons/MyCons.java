/*
 * Builds absolute directory paths under one shared folder at the root of the device's external
 * storage, one subfolder per kind of file the app exports, caches, backs up or unpacks. Each path
 * is computed once, when the class is first loaded, so it reflects the storage root at that
 * moment.
 */
package online.quavazo.fishwriter.data.cons;

import android.os.Environment;

import java.io.File;

/**
 * Holds only static constants, and being abstract it cannot be instantiated directly.
 */
public abstract class MyCons {
    /**
     * Paths end without a separator, so callers must add File.separator before a file name;
     * nothing here creates the directory.
     */
    public static final String EXPORT_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "picture";

    public static final String BOOK_COVER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "cover";

    /**
     * The only path nested two levels deep, with image inside cache.
     */
    public static final String CACHE_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "cache" + File.separator + "image";

    public static final String READ_BG_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "readBg";

    public static final String EXPORT_TXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "txt";

    public static final String EXPORT_CSV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "csv";

    public static final String EXPORT_WORD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "docx";

    public static final String EXPORT_BOOK_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "book";

    public static final String EXPORT_PDF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "pdf";

    public static final String LOCAL_BACKUP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "backups";

    public static final String TEMP_UNZIP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "锦鲤写作" + File.separator + "unzip";

}
