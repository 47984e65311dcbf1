/*
 * Runs the similar-photo scan as an AsyncTask. doInBackground first walks external storage through
 * collect, turning each jpg, jpeg or png into a SimilarPhoto with read and differenceHash. group
 * then clusters the photos and marks the best one in each cluster. Groups are published one at a
 * time so onProgressUpdate hands them to the controller on the main thread. WorkerState.message is
 * shared progress text: each path as it is read, or the error text if collection fails.
 */
package app.worker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.scan2.TaskController;
import photos.SimilarPhotoGroup;
import photos.SimilarPhoto;

/**
 * Finds similar pictures on external storage. Each picture gets a 64-bit difference hash of its
 * 9x8 grey thumbnail; pictures whose hashes differ in at most MAX_DISTANCE bits form a group.
 * Each group of two or more goes to controller.onGroupFound, and controller.onScanFinished marks
 * the end.
 */
public class ScanWorker extends AsyncTask<Void, SimilarPhotoGroup, Boolean> {
    /**
     * Limit in differing bits out of 64, so up to about one comparison in six may disagree.
     */
    public static final int MAX_DISTANCE = 10;
    /**
     * The root is depth 0, so files are read in folders up to eight levels below it; a folder at
     * depth 9 is not listed.
     */
    private static final int MAX_DEPTH = 8;
    private final TaskController controller;
    /**
     * Checked in collect, between publishes and in both main-thread callbacks, so setting it also
     * keeps queued results from reaching the controller.
     */
    public volatile boolean cancelled;

    public ScanWorker(TaskController controller) {
        this.controller = controller;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        List<SimilarPhoto> photos = new ArrayList<>();
        try {
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                collect(root, 0, photos);
            }
        } catch (RuntimeException e) {
            WorkerState.message = String.valueOf(e.getMessage());
            return false;
        }
        // Grouping starts only after the whole walk, so no group is delivered until every picture
        // has been read.
        for (SimilarPhotoGroup group : group(photos)) {
            if (cancelled) {
                break;
            }
            publishProgress(group);
        }
        return true;
    }

    private void collect(File dir, int depth, List<SimilarPhoto> out) {
        File[] files = dir.listFiles();
        // A folder that cannot be listed gives null and is skipped.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (file.isDirectory()) {
                collect(file, depth + 1, out);
            } else if (isPicture(file.getName())) {
                WorkerState.message = file.getAbsolutePath();
                SimilarPhoto photo = read(file);
                if (photo != null) {
                    out.add(photo);
                }
            }
        }
    }

    private static boolean isPicture(String name) {
        String lower = name.toLowerCase(Locale.US);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    private static SimilarPhoto read(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        // The bounds pass reads only the header; a file that cannot be decoded leaves a
        // non-positive size and is skipped.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size brings the shorter side toward 64 pixels: a 4000x3000 picture asks for
        // 3000/64 = 46, and anything under 128 on its short side gets 1.
        options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / 64);
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return null;
        }
        // Nine columns give eight left-to-right comparisons per row, and eight rows give the 64
        // bits of the hash.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = differenceHash(small);
        // Width and height come from the bounds pass, so they are the original size, not the
        // sampled bitmap's.
        return new SimilarPhoto(file.getAbsolutePath(), file.length(), bounds.outWidth, bounds.outHeight, hash);
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Bit set where a pixel is brighter than its right neighbour, row by row.
     */
    static long differenceHash(Bitmap small) {
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Shifting before each test leaves the first comparison in the highest bit after
                // all 64 steps.
                hash <<= 1;
                if (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y))) {
                    hash |= 1;
                }
            }
        }
        return hash;
    }

    private static int grey(int color) {
        // Weighted brightness from 0 to 255; pure red gives 255 * 299 / 1000 = 76.
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    public static boolean isSimilar(SimilarPhoto a, SimilarPhoto b) {
        // XOR sets one bit per comparison that disagrees, so hashes differing in 10 bits match and
        // 11 do not.
        return Long.bitCount(a.getHash() ^ b.getHash()) <= MAX_DISTANCE;
    }

    /**
     * Each picture joins the first group whose first picture it resembles. In a group the picture
     * with the most pixels (then the largest file) is best; all others start selected.
     */
    public static List<SimilarPhotoGroup> group(List<SimilarPhoto> photos) {
        List<SimilarPhotoGroup> groups = new ArrayList<>();
        for (SimilarPhoto photo : photos) {
            SimilarPhotoGroup home = null;
            for (SimilarPhotoGroup group : groups) {
                // Only the group's first picture is compared, so membership depends on input
                // order, and two members may differ by up to 20 bits.
                if (isSimilar(group.getPhotos().get(0), photo)) {
                    home = group;
                    break;
                }
            }
            if (home == null) {
                home = new SimilarPhotoGroup();
                groups.add(home);
            }
            home.getPhotos().add(photo);
        }
        List<SimilarPhotoGroup> similar = new ArrayList<>();
        for (SimilarPhotoGroup group : groups) {
            if (group.getPhotos().size() < 2) {
                continue;
            }
            SimilarPhoto best = null;
            for (SimilarPhoto photo : group.getPhotos()) {
                // Ties in pixel count go to the larger file; a full tie keeps the earlier picture.
                if (best == null || pixels(photo) > pixels(best)
                        || (pixels(photo) == pixels(best) && photo.getSize() > best.getSize())) {
                    best = photo;
                }
            }
            for (SimilarPhoto photo : group.getPhotos()) {
                photo.setBest(photo == best);
                photo.setSelected(photo != best);
            }
            similar.add(group);
        }
        return similar;
    }

    private static long pixels(SimilarPhoto photo) {
        // The long cast keeps width times height from overflowing int on very large images.
        return (long) photo.getWidth() * photo.getHeight();
    }

    @Override
    protected void onProgressUpdate(SimilarPhotoGroup... values) {
        if (controller != null && !cancelled) {
            controller.onGroupFound(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Once cancelled, onScanFinished is not sent, just as queued groups are dropped in
        // onProgressUpdate.
        if (controller != null && !cancelled) {
            controller.onScanFinished();
        }
    }
}
