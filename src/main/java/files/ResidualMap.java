package files;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Folders on shared storage that may be left behind by removed apps, and deletion of junk files.
 */
public final class ResidualMap {
    /**
     * Folders of the top two levels of shared storage (outside Android/), keyed by their path
     * below the storage root in lower case ("tencent", "tencent/micromsg").
     */
    public static HashMap<String, String> getResidualPaths() {
        HashMap<String, String> map = new HashMap<>();
        File root = Environment.getExternalStorageDirectory();
        File[] top = root == null ? null : root.listFiles();
        if (top == null) {
            return map;
        }
        for (File dir : top) {
            if (!dir.isDirectory() || dir.getName().equalsIgnoreCase("android")) {
                continue;
            }
            String key = dir.getName().toLowerCase(Locale.ROOT);
            map.put(key, dir.getAbsolutePath());
            File[] children = dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory()) {
                    map.put(key + "/" + child.getName().toLowerCase(Locale.ROOT), child.getAbsolutePath());
                }
            }
        }
        return map;
    }

    /**
     * Deletes a file, or a folder with everything under it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes an image and its entry in the media store.
     */
    public static void deleteMediaFile(String path, Context context) {
        if (context != null) {
            try {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?", new String[]{path});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deleteFile(new File(path));
    }
}
