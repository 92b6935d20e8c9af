/*
 * Builds paths under the external storage root from the user name and the order record id, which
 * are used verbatim as folder names. The add methods create missing folders but never the file, so
 * callers write to the returned path themselves. The query method only reads the folder.
 */
package com.galravo.sdk.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The files of each user's order records on external storage:
 * axrs2/order/&lt;user&gt;/&lt;orderRecordId&gt;/pdf holds the record's PDFs, and
 * axrs2/order/&lt;user&gt;/&lt;orderRecordId&gt;/pic/&lt;videoIndex&gt; the pictures and texts saved
 * during that video.
 */
public class AiOrderFileManager {

    private static final String ORDER_DIR = "axrs2/order";

    /**
     * One shared, stateless instance; every call just rebuilds paths.
     */
    private static final AiOrderFileManager INSTANCE = new AiOrderFileManager();

    public static AiOrderFileManager getInstance() {
        return INSTANCE;
    }

    private File getOrderDir(String userName, String orderRecordId) {
        return new File(new File(new File(Environment.getExternalStorageDirectory(), ORDER_DIR), userName), orderRecordId);
    }

    private static File inDir(File dir, String fileName) {
        // Creates every missing parent; it does nothing when the folder already exists.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /**
     * Names of the files already in the record's PDF folder; empty when there are none.
     */
    public List<String> queryFileNameListInPdfOrderDir(String userName, String orderRecordId) {
        // list returns null when the folder is missing or can't be read, and that becomes an empty
        // list.
        String[] names = new File(getOrderDir(userName, orderRecordId), "pdf").list();
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers may add to or
        // remove from the result.
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    /**
     * The file of that name in the record's PDF folder, which is made if missing; the file itself
     * may not exist yet.
     */
    public File addFileInPdfOrderDir(String userName, String orderRecordId, String fileName) {
        return inDir(new File(getOrderDir(userName, orderRecordId), "pdf"), fileName);
    }

    /**
     * The file of that name in the picture folder of the record's video, which is made if missing;
     * the file itself may not exist yet.
     */
    public File addPicFileInAiPicDir(String userName, String orderRecordId, long videoIndex, String fileName) {
        // videoIndex becomes a decimal folder name: index 3 gives pic/3 under the record folder.
        return inDir(new File(new File(getOrderDir(userName, orderRecordId), "pic"), String.valueOf(videoIndex)), fileName);
    }
}
