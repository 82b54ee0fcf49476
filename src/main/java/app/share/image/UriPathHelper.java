/*
 * Turns a content or file Uri into a filesystem path where it can. getPath picks a branch from the
 * Uri scheme and, for document Uris, from the provider authority. The downloads and media branches
 * hand a rebuilt Uri to getDataColumn, which reads the _data column through the ContentResolver.
 * Every branch that cannot resolve the Uri returns null rather than throwing.
 */
package app.share.image;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathHelper {
    public UriPathHelper() {
    }

    /**
     * Returns the _data value of the first row the query matches, or null when the query yields no
     * cursor or no rows. The finally block closes the cursor on both the early return and the null
     * path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;

        try {
            String[] projection = new String[]{"_data"};
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, (String)null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return null;
    }

    /**
     * Only plain file Uris and document Uris from the external storage, downloads or media
     * providers yield a path. Content Uris that are not documents fall through to null.
     */
    public static String getPath(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                String storageType;
                if (isExternalStorageDocument(uri)) {
                    // A document id such as primary:DCIM/a.jpg splits into the volume before the
                    // colon and the relative path after it. The relative path is appended to the
                    // external storage directory; any other volume gives null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    storageType = split[0];
                    if ("primary".equalsIgnoreCase(storageType)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else {
                    if (isDownloadsDocument(uri)) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        Uri downloadsUri = Uri.parse("content://downloads/public_downloads");
                        // A downloads document id that is not a plain number cannot be
                        // resolved here and yields null.
                        Uri contentUri;
                        try {
                            contentUri = ContentUris.withAppendedId(downloadsUri, Long.valueOf(documentId));
                        } catch (NumberFormatException e) {
                            return null;
                        }
                        return getDataColumn(context, contentUri, (String)null, (String[])null);
                    }

                    if (isMediaDocument(uri)) {
                        String documentId = DocumentsContract.getDocumentId(uri);
                        // A media id such as image:42 names the collection before the colon and
                        // the row id after it. The lookup then queries the matching MediaStore
                        // collection with _id=? bound to 42; any other type gives null.
                        String[] idParts = documentId.split(":");
                        String type = idParts[0];
                        Uri contentUri = null;
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }

                        if (contentUri == null) {
                            return null;
                        }

                        String[] selectionArgs = new String[]{idParts[1]};
                        return getDataColumn(context, contentUri, "_id=?", selectionArgs);
                    }
                }
            }
        } else {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }

            "content".equals(uri.getScheme());
        }

        return null;
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
