package com.ss.android.socialbase.appdownloader;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands downloaded files to other apps (the package installer) as content Uris. A file is shared
 * under one of the app's storage roots: content://authority/root-index/relative-path.
 * AppDownloadManager.init reads the provider's authority from the manifest (authority) and builds
 * the install Uris with it.
 */
public class DownloadFileProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported || !info.grantUriPermissions) {
            throw new SecurityException("The download file provider must not be exported and must grant Uri permissions");
        }
    }

    /** The authority the manifest declares for this provider, or null. */
    public static String authority(Context context) {
        try {
            return context.getPackageManager().getProviderInfo(new ComponentName(context, DownloadFileProvider.class), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file);
        File[] roots = roots(context);
        for (int i = 0; i < roots.length; i++) {
            String root = roots[i] == null ? null : canonical(roots[i]);
            if (root != null && path.startsWith(root + File.separator)) {
                return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority)
                        .appendPath(String.valueOf(i)).appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/"))
                        .build();
            }
        }
        throw new IllegalArgumentException("Not under a shared root: " + path);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileOf(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = fileOf(uri).getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
        return TextUtils.isEmpty(type) ? "application/octet-stream" : type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    private File fileOf(Uri uri) {
        try {
            File root = roots(getContext())[Integer.parseInt(uri.getPathSegments().get(0))];
            String relative = uri.getEncodedPath().substring(uri.getPathSegments().get(0).length() + 2);
            File file = new File(root, Uri.decode(relative)).getCanonicalFile();
            if (!file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                throw new SecurityException("Outside its root: " + uri);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            throw new IllegalArgumentException("No shared file: " + uri, e);
        }
    }

    /** The places the download layer saves to (ApkInstallHelper.getDefaultDownloadDir and below). */
    private static File[] roots(Context context) {
        return new File[]{context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null),
                Environment.getExternalStorageDirectory()};
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
