/*
 * Stand-in for the Android support library's FileProvider, which is not served by any registry here.
 * It only builds the content:// Uri that InstallFragment hands to the package installer; it serves no files.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder()
                .scheme("content")
                .authority(authority)
                .encodedPath(Uri.encode(file.getAbsolutePath(), "/"))
                .build();
    }
}
