/*
 * Turns a uri into an existing file path, with getPathFromUri as the entry point. Document uris
 * are handled by authority, content uris through getDataColumn, and file uris by their path.
 * getDataColumn first tries resolveRootUri and falls back to asking the ContentResolver for the
 * DATA column. Any result whose file does not exist becomes null.
 */
package app.util3;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

/**
 * Resolves a file system path from a document, content or file uri.
 */
public class UriFileResolver {
    public static final String logTag;
    static {
        logTag = "v";
    }

    /**
     * Resolves a uri whose path starts with the "root" segment to a canonical file.
     *
     * @param uri used uri
     * @return canonical file instance.
     */
    @NonNull
    public static File resolveRootUri(@NonNull Uri uri) {
        // The encoded path must start with a separator and contain a second one. For example,
        // "/root/sdcard/a.jpg" gives domain "root" and path "sdcard/a.jpg". Without a second
        // separator, indexOf returns -1 and substring throws.
        String encodedPath = uri.getEncodedPath();
        int idx = encodedPath.indexOf(File.separator, 1);
        String domain = Uri.decode(encodedPath.substring(1, idx));
        String path = Uri.decode(encodedPath.substring(idx + 1));

        if ("root".equalsIgnoreCase(domain)) {
            File root = new File("/");
            File file = new File(root, path);
            try {
                // Canonicalizing resolves "." and ".." segments and symbolic links before the path
                // is returned.
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            if (!file.getPath().startsWith(root.getPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file;
        } else {
            throw new IllegalArgumentException(
                String.format("Can't decode paths to '%s', only for 'root' paths.", domain));
        }
    }


    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        String authority = uri.getAuthority();
        Log.i(logTag,"authroity-"+authority);
        Log.i(logTag,"Uri-"+uri);

        String path = uri.getPath();
        Log.i(logTag,"path-"+path);
        Log.i(logTag,"sdPath-"+Environment.getExternalStorageDirectory().getAbsolutePath());
        File oldDirectory = null;
        boolean exists = false;
        try {
            // Any failure here, such as a domain other than root or a malformed path, is caught.
            // The path then stays uri.getPath() and exists stays false, so the query below runs.
            oldDirectory = resolveRootUri(uri);
            path = oldDirectory.getPath();
            exists = oldDirectory.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content query is skipped only when the root path resolved to a file that exists.
        if (path != null && exists){

        }else{
            final String[] projection = {MediaStore.Files.FileColumns.DATA};
            // Only the DATA column is requested. The query may return null or an empty cursor, and
            // then path keeps its earlier value.
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null&&cursor.moveToFirst()) {
                try {
                    // A missing column throws rather than returning -1, and the catch turns that
                    // into a null path.
                    int index = cursor.getColumnIndexOrThrow(projection[0]);
                    if (index != -1) {
                        path = cursor.getString(index);
                    }
                    Log.i(logTag,"getMediaPathFromUri query- " + path);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    path = null;
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }

        // This can be the plain uri path or a resolved path that does not exist; getPathFromUri
        // drops such values with its existence check.
        return path;
    }

    public static String getPathFromUri(Context context, Uri uri){
        String path = null;
        if (DocumentsContract.isDocumentUri(context,uri)){
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like "type:id", for example "image:42". Any other number of parts
            // leaves type and id null.
            String[] split = docId.split(":");
            String type = null;
            String id = null;
            if (split.length == 2) {
                type = split[0];
                id = split[1];
            }
            switch (uri.getAuthority()){
                 case"com.android.externalstorage.documents":
                     if ("primary".equals(type)){
                         // For example, "primary:DCIM/a.jpg" becomes external storage plus
                         // "/DCIM/a.jpg". Volumes other than primary leave path null.
                         path= Environment.getExternalStorageDirectory()+File.separator+id;
                     }
                     break;
                 case"com.android.providers.downloads.documents":
                     if(!"raw".equals(type)) {
                         // Non-raw download ids that are not plain numbers leave path null.
                         try {
                             Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                             path = getDataColumn(context, contentUri, null, null);
                         } catch (NumberFormatException e) {
                             path = null;
                         }
                     } else {
                         // "raw:" document ids carry the file path itself
                         path = id;
                     }
                     break;
                 case "com.android.providers.media.documents":

                     Uri contentUri = null;

                     // Types other than these four leave contentUri null and path null.
                     switch (type) {
                         case "image":
                             contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                             break;
                         case "video":
                             contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                             break;
                         case "audio":
                             contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                             break;
                         case "document":
                             contentUri = MediaStore.Files.getContentUri("external");
                             break;
                     }
                     if (contentUri != null){
                         // Selects the single media row whose _id is the id part of the document
                         // id.
                         path = getDataColumn(context, contentUri, "_id=?", new String[]{ id });
                     }

                     break;
             }

        }else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // Other content uris go straight to getDataColumn with no selection.
            path=getDataColumn(context,uri,null,null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {

            path=uri.getPath();
        }

        // A final existence check, so any path returned named an existing file when it was
        // checked.
        if (path!=null && new File(path).exists()){

        }else{
            path=null;
        }

        return path;
    }



}
