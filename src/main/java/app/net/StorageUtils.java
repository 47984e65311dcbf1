/*
 * Measures device storage and turns byte counts into display text: a used-to-total ratio, a
 * four-part used/total string array, or a styled used/total summary. Each measuring method picks a
 * path by SDK level. Below M it sums total and usable space over the volumes from the hidden
 * getVolumeList. From M on it walks the hidden getVolumes, reads each volume's type field and, for
 * private volumes, takes a size from StorageStatsManager (O and up) or getPrimaryStorageSize
 * (N_MR1). All four formatting helpers run the same divide-down loop over sizeUnits, so number and
 * unit strings match when given the same size and divider. On a caught failure the methods return
 * 0, an array of four nulls or an empty builder.
 */
package app.net;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.pririvo.R;
import com.pririvo.app.utils.CustomTypefaceSpan;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 存储空间管理的类。
 */
public class StorageUtils {

    /**
     * Unit string resources ordered from bytes upward; every formatting loop stops at the last
     * index, so sizes past the largest unit show as large counts of that unit instead of indexing
     * past the array.
     */
    private static int sizeUnits[] = {R.string.sizeUnit_B, R.string.sizeUnit_kb, R.string.sizeUnit_Mb, R.string.sizeUnit_Gb, R.string.sizeUnit_Tb};

    /**
     *  size = 20880,
     *  divider = 1024
     *  结果：20.4（不带单位）
     */
    public static String formatSize(float size, float divider) {
        // The loop divides only while size is strictly greater than divider, so exactly 1024 with
        // divider 1024 stays "1024.0" in bytes; index tracks the unit, but only the number is
        // returned.
        int index = 0;
        while (size > divider && index < sizeUnits.length - 1){
            size /= divider;
            index++;
        }
        return String.format(Locale.getDefault(), "%.1f", size);
    }

    public static String formatSizeInt(float size, float divider, Context context) {
        int index = 0;
        while (size > divider && index < sizeUnits.length - 1){
            size /= divider;
            index++;
        }
        // Same loop as formatSize, but rounded to a whole number: 64,000,000,000 divided by 1024
        // three times is about 59.6, which gives "60".
        return String.format(Locale.getDefault(), "%.0f", size);
    }

    public static String formatSizeUnit(float size, float divider, Context context) {
        int index = 0;
        while (size > divider && index < sizeUnits.length - 1){
            size /= divider;
            index++;
        }
        // Returns only the unit for the index the loop reached; 20880 with divider 1024 stops at
        // index 1, the kb resource. Pair it with formatSize on the same arguments to get a
        // matching number and unit.
        return String.format(Locale.getDefault(), "%s", context.getString(sizeUnits[index]));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static long getTotalBytes2(Context context, String fsUuid) {
        // -1 is left in place when one of the listed errors is caught, which keeps it distinct
        // from any real size.
        long ret = -1;
        try {
            // A null fsUuid selects the default internal volume. A string that is not a UUID makes
            // UUID.fromString throw IllegalArgumentException, which is not in the catch list and
            // reaches the caller.
            UUID id = fsUuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(fsUuid);
            StorageStatsManager statsManager = context.getSystemService(StorageStatsManager.class);
            // Total bytes the system reports for that volume; IOException, caught below, is thrown
            // when no such volume is found.
            ret = statsManager.getTotalBytes(id);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String formatSizeWithUnit(float size, float divider, Context context) {
        int index = 0;
        while (size > divider && index < sizeUnits.length - 1){
            size /= divider;
            index++;
        }
        // Pads with one space on each side and prints two decimals: 500,000,000,000 with divider
        // 1000 divides three times to " 500.00 " plus the Gb resource. formatSummary depends on
        // the trailing space when it ends its span at length - 1.
        return String.format(Locale.getDefault(), " %.2f %s ", size, context.getString(sizeUnits[index]));
    }

    public static float getStorageUsageRatio(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int androidVersion = Build.VERSION.SDK_INT;
        long totalSize;
        long freeSize;
        if (androidVersion < Build.VERSION_CODES.M) {
            try {
                // Looked up by reflection because the method is not public API; if it is missing,
                // the NoSuchMethodException catch runs and the method falls through to 0.
                Method method_getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumeList = (StorageVolume[]) method_getVolumeList.invoke(storageManager);
                freeSize = totalSize = 0;
                if (volumeList != null) {
                    StorageVolume storageVolume;
                    Method method_getPathFile = null;
                    for (int i = 0, len = volumeList.length; i < len; i++) {
                        storageVolume = volumeList[i];
                        if (method_getPathFile == null) {
                            // The getPathFile method is resolved once, on the first volume's
                            // class, and reused for the other volumes.
                            method_getPathFile = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = (File) method_getPathFile.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        // Usable space is summed here, not free space, so space reserved for the
                        // system counts as used in this branch.
                        freeSize += file.getUsableSpace();
                    }
                }

                // Example: 64 GB total with 20 GB usable gives 44 / 64 = 0.6875. If there are no
                // volumes, totalSize stays 0 and the float division yields NaN instead of
                // throwing.
                float ratio = (totalSize - freeSize) * 1.0f / totalSize;
                return ratio;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                // The list's elements are reached only through reflection, by field and method
                // name, so the unchecked cast is never relied on for a concrete type.
                List<Object> volumes = (List<Object>) getVolumes.invoke(storageManager);

                // 此分支中 freeSize 累计的是已用空间
                freeSize = totalSize = 0;
                for (Object volume : volumes) {
                    // getField needs a public field named type; if it is missing,
                    // NoSuchFieldException is thrown and handled by the general catch below.
                    Field getType = volume.getClass().getField("type");
                    int type = getType.getInt(volume);
                    // type 1: 内部私有卷，type 0: 公共卷
                    if (type == 1) {
                        long size = 0;
                        // The private-volume size comes from StorageStatsManager on O and later
                        // and from getPrimaryStorageSize on N_MR1; on M and N it stays 0 until the
                        // filesystem fallback below.
                        if (androidVersion >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            String fsUuid = (String) getFsUuid.invoke(volume);
                            size = getTotalBytes2(context, fsUuid);
                        } else if (androidVersion >= Build.VERSION_CODES.N_MR1) {
                            Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            size = (long) getPrimaryStorageSize.invoke(storageManager);
                        }
                        // Volumes that are not mounted and readable are skipped and add nothing to
                        // either total.
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            // Falls back to the mount point's filesystem size when no
                            // system-reported size was obtained.
                            if (size == 0) {
                                size = file.getTotalSpace();
                            }
                            file.getTotalSpace();
                            // Used space is the reported size minus the filesystem's free space,
                            // so any capacity outside the filesystem counts as used: 128 GB
                            // reported with a 110 GB filesystem that has 50 GB free adds 78 GB.
                            freeSize += size - file.getFreeSpace();
                            totalSize += size;
                        }
                    } else if (type == 0) {
                        // For public volumes, both figures come from the mounted filesystem's own
                        // total and free space.
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            freeSize += file.getTotalSpace() - file.getFreeSpace();
                            totalSize += file.getTotalSpace();
                        }
                    }
                }

                Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
                SpannableStringBuilder spb = new SpannableStringBuilder(context.getString(R.string.storage_tip) + " "
                        + formatSizeWithUnit(freeSize, 1000, context)
                        + "/" + formatSizeWithUnit(totalSize, 1000, context));

                String ratio = (totalSize - freeSize) / totalSize + "";
                spb.setSpan(new CustomTypefaceSpan("", tfFont), context.getString(R.string.storage_tip).length() + 1, spb.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // Used over total as a float, for example 78 GB of 128 GB gives about 0.61; a zero
                // total gives NaN.
                return (totalSize - freeSize) * 1.0f / totalSize;
            } catch (SecurityException e) {
                // Logs the missing usage-stats permission, then falls through to return 0.
                Log.e("storage", "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure is printed, the StatFs probe runs, and the method then returns
                // 0.
                probeStatFs();
            }
        }
        // 0 also stands for a caught failure, so the value alone doesn't separate an error from an
        // empty disk.
        return 0.0f;
    }

    /**
     * Returns used number, used unit, "/" plus the rounded total, and total unit, with divider
     * 1024: 20880 used bytes and 64,000,000,000 total give "20.4", the kb unit, "/60" and the Gb
     * unit.
     */
    public static String[] getStorageUsageTexts(Context context) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int androidVersion = Build.VERSION.SDK_INT;
        long totalSize;
        long freeSize;
        // Same two-branch volume walk as getStorageUsageRatio; only the final formatting differs.
        if (androidVersion < Build.VERSION_CODES.M) {
            try {
                Method method_getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumeList = (StorageVolume[]) method_getVolumeList.invoke(storageManager);
                freeSize = totalSize = 0;
                if (volumeList != null) {
                    StorageVolume storageVolume;
                    Method method_getPathFile = null;
                    for (int i = 0, len = volumeList.length; i < len; i++) {
                        storageVolume = volumeList[i];
                        if (method_getPathFile == null) {
                            method_getPathFile = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = (File) method_getPathFile.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        freeSize += file.getUsableSpace();
                    }
                }

                // In this branch, used is total minus usable space.
                long usedSize = totalSize - freeSize;
                return new String[] {formatSize(usedSize, 1024),
                        formatSizeUnit(usedSize, 1024, context),
                        "/" + formatSizeInt(totalSize, 1024, context),
                        formatSizeUnit(totalSize, 1024, context)};
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> volumes = (List<Object>) getVolumes.invoke(storageManager);

                // 此分支中 freeSize 累计的是已用空间
                freeSize = totalSize = 0;
                for (Object volume : volumes) {
                    Field getType = volume.getClass().getField("type");
                    int type = getType.getInt(volume);
                    // type 1: 内部私有卷，type 0: 公共卷
                    if (type == 1) {
                        long size = 0;
                        if (androidVersion >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            String fsUuid = (String) getFsUuid.invoke(volume);
                            size = getTotalBytes2(context, fsUuid);
                        } else if (androidVersion >= Build.VERSION_CODES.N_MR1) {
                            Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            size = (long) getPrimaryStorageSize.invoke(storageManager);
                        }
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            if (size == 0) {
                                size = file.getTotalSpace();
                            }
                            file.getTotalSpace();
                            freeSize += size - file.getFreeSpace();
                            totalSize += size;
                        }
                    } else if (type == 0) {
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            freeSize += file.getTotalSpace() - file.getFreeSpace();
                            totalSize += file.getTotalSpace();
                        }
                    }
                }

                // freeSize already holds used space here, so it is formatted directly as the used
                // figure. This method divides by 1024 while the summary methods divide by 1000, so
                // the same bytes show different numbers in the two displays.
                return new String[] {formatSize(freeSize, 1024),
                        formatSizeUnit(freeSize, 1024, context),
                        "/" + formatSizeInt(totalSize, 1024, context),
                        formatSizeUnit(totalSize, 1024, context)};
            } catch (SecurityException e) {
                Log.e("storage", "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                probeStatFs();
            }
        }
        // After a caught failure all four entries are null, so callers must check them before
        // displaying.
        return new String[4];
    }

    /**
     * Builds a StatFs on the external storage path and reads block counts into locals; nothing is
     * returned or stored. StatFs throws IllegalArgumentException for a path it cannot stat, and
     * because this runs inside catch blocks, such a throw leaves the calling method.
     */
    public static void probeStatFs() {
        //// 用StatFs
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockCount = statFs.getBlockCount();
        long blockSize = statFs.getBlockSize();//// 磁盘总容量大小 = blockCount * blockSize

        ////// 空闲容量大小 :: 返回可用块的数量.
        long availableBlocks = statFs.getAvailableBlocks();//// 或 getFreeBlocks()，不过两者有区别
        long freeBlocks = statFs.getFreeBlocks();
    }

    /**
     * Long form: the storage tip text followed by used/total.
     */
    public static SpannableStringBuilder getStorageSummary(Context context){
        return buildStorageSummary(context, false);
    }

    /**
     * "used/total" in the bold font, after the storage tip unless onlyShortString.
     */
    private static SpannableStringBuilder formatSummary(Context context, long usedSize, long totalSize, boolean onlyShortString) {
        // The bold font is loaded from assets on every call. A missing asset makes createFromAsset
        // throw; from M on, buildStorageSummary's general catch turns that into an empty result,
        // and below M it propagates.
        Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
        SpannableStringBuilder spb;
        if(onlyShortString){
            spb = new SpannableStringBuilder(formatSizeWithUnit(usedSize, 1000, context)
                    + "/" + formatSizeWithUnit(totalSize, 1000, context));
            // The span ends at length - 1, so the trailing space from formatSizeWithUnit stays
            // unstyled; with SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the span's end also takes
            // the bold font.
            spb.setSpan(new CustomTypefaceSpan("", tfFont), 0, spb.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else {
            spb = new SpannableStringBuilder(context.getString(R.string.storage_tip) + " "
                    + formatSizeWithUnit(usedSize, 1000, context)
                    + "/" + formatSizeWithUnit(totalSize, 1000, context));
            // The span starts after the tip and its separating space: a 7-character tip puts the
            // start at 8, which is the leading space of the used figure.
            spb.setSpan(new CustomTypefaceSpan("", tfFont), context.getString(R.string.storage_tip).length() + 1, spb.length() - 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spb;
    }

    /**
     * Measures storage the same way as getStorageUsageTexts but formats with divider 1000 into a
     * styled summary; onlyShortString drops the leading tip.
     */
    public static SpannableStringBuilder buildStorageSummary(Context context, boolean onlyShortString) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int androidVersion = Build.VERSION.SDK_INT;
        long totalSize;
        long freeSize;
        if (androidVersion < Build.VERSION_CODES.M) {
            try {
                Method method_getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumeList = (StorageVolume[]) method_getVolumeList.invoke(storageManager);
                freeSize = totalSize = 0;
                if (volumeList != null) {
                    StorageVolume storageVolume;
                    Method method_getPathFile = null;
                    for (int i = 0, len = volumeList.length; i < len; i++) {
                        storageVolume = volumeList[i];
                        if (method_getPathFile == null) {
                            method_getPathFile = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        }
                        File file = (File) method_getPathFile.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        freeSize += file.getUsableSpace();
                    }
                }
                // Below M, used is total minus usable space.
                return formatSummary(context, totalSize - freeSize, totalSize, onlyShortString);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                List<Object> volumes = (List<Object>) getVolumes.invoke(storageManager);

                // 此分支中 freeSize 累计的是已用空间
                freeSize = totalSize = 0;
                for (Object volume : volumes) {
                    Field getType = volume.getClass().getField("type");
                    int type = getType.getInt(volume);
                    // type 1: 内部私有卷，type 0: 公共卷
                    if (type == 1) {
                        long size = 0;
                        if (androidVersion >= Build.VERSION_CODES.O) {
                            Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            String fsUuid = (String) getFsUuid.invoke(volume);
                            size = getTotalBytes2(context, fsUuid);
                        } else if (androidVersion >= Build.VERSION_CODES.N_MR1) {
                            Method getPrimaryStorageSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            size = (long) getPrimaryStorageSize.invoke(storageManager);
                        }
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            if (size == 0) {
                                size = file.getTotalSpace();
                            }
                            file.getTotalSpace();
                            freeSize += size - file.getFreeSpace();
                            totalSize += size;
                        }
                    } else if (type == 0) {
                        if ((boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            freeSize += file.getTotalSpace() - file.getFreeSpace();
                            totalSize += file.getTotalSpace();
                        }
                    }
                }


                // In this branch, freeSize already holds used bytes.
                return formatSummary(context, freeSize, totalSize, onlyShortString);
            } catch (SecurityException e) {
                Log.e("storage", "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                probeStatFs();
            }
        }
        // An empty builder is returned after any caught failure in either branch.
        return new SpannableStringBuilder("");
    }
}
