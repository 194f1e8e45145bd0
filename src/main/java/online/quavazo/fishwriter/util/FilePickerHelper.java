/*
 * Builds system document-picker intents from MIME types or from file suffixes, then turns the
 * activity result into a PickResult holding the picked Uri and a display name read through the
 * content resolver. Callers start the intent, pass the result code and data to handleResult, and
 * check isPicked before using the uri.
 */
package online.quavazo.fishwriter.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public abstract class FilePickerHelper {

    public static Intent buildPickFileIntent(String[] mimeTypes) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) {
            if (mimeTypes.length == 1) {
                intent.setType(mimeTypes[0]);
            } else {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        }
        return intent;
    }

    public static Intent buildPickFileBySuffix(String[] suffixes) {
        // Example: {".TXT", ".epub"} maps to text/plain and application/epub+zip, which are sent
        // as EXTRA_MIME_TYPES.
        String[] mimeTypes = suffixesToMimeTypes(suffixes);
        return buildPickFileIntent(mimeTypes);
    }

    public static PickResult handleResult(Activity activity, int resultCode, Intent data) {
        // A cancelled pick or missing data still returns a PickResult, with both fields null, so
        // callers test isPicked rather than checking for null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String displayName = getFileName(activity, uri);
                return new PickResult(uri, displayName);
            }
        }
        return new PickResult(null, null);
    }

    public static String[] suffixesToMimeTypes(String[] suffixes) {
        // suffixes must not be null; the result keeps the input's order and length.
        String[] result = new String[suffixes.length];
        for (int i = 0; i < suffixes.length; i++) {
            result[i] = suffixToMimeType(suffixes[i]);
        }
        return result;
    }

    public static String suffixToMimeType(String suffix) {
        switch (suffix.toLowerCase()) {
            case ".doc":
                return "application/msword";
            case ".docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case ".txt":
                return "text/plain";
            case ".json":
                return "application/json";
            case ".html":
            case ".htm":
                return "text/html";
            case ".epub":
                return "application/epub+zip";
            case ".zip":
                return "application/zip";
            case ".mm":
                return "application/x-freemind";
            case ".xmind":
                return "application/octet-stream";
            case ".xls":
                return "application/vnd.ms-excel";
            case ".xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case ".csv":
                return "text/csv";
            case ".xml":
                return "application/xml";
            case ".pdf":
                return "application/pdf";
            case ".png":
                return "image/png";
            case ".jpg":
            case ".jpeg":
                return "image/jpeg";
            case ".gif":
                return "image/gif";
            case ".mp3":
                return "audio/mpeg";
            case ".mp4":
                return "video/mp4";
            default:
                return "*/*";
        }
    }

    public static String getFileName(Activity activity, Uri uri) {
        String result = null;
        Cursor cursor = null;
        try {
            // DISPLAY_NAME is read from the first row when that column exists; a failing query is
            // ignored, and the cursor is closed either way.
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    result = cursor.getString(index);
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // When no display name was found, the Uri's last path segment is used instead, and that
        // can itself be null.
        if (result == null) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    public static class PickResult {
        public final Uri uri;
        public final String fileName;

        public PickResult(Uri uri, String fileName) {
            this.uri = uri;
            this.fileName = fileName;
        }

        public boolean isPicked() {
            return uri != null;
        }
    }
}
