package com.elteno.base.share;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUtil {

    /**
     * Uri under which another app may read the file: a file:// Uri before API 24, a content:// Uri
     * from this package's FileProvider (authority "<package>.fileprovider") from API 24 on. The
     * content type does not change the Uri.
     */
    public static Uri getFileUri(Context context, @ShareContentType String shareContentType, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        // getUriForFile throws IllegalArgumentException for a file outside the paths configured
        // for this provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
