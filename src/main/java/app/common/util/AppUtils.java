package app.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;

import foto.arte.base.app.AppController;
import foto.arte.sweet.snap.beauty.camera.R;

import media.engine.core.drawing.decor.effects.loader.BitmapLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File, bitmap, UI and store helpers shared by the screens.
 */
public class AppUtils {
    /**
     * Gives a tool's tab bar the app's colours: white labels, the accent for the selected tab.
     */
    public static void setupTabLayout(TabLayout tabLayout, Context context) {
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.bg_main2));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.bg_main2));
        tabLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_header));
    }

    /**
     * Tints a slider's bar and thumb with the app's accent.
     */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        int color = ContextCompat.getColor(context, R.color.bg_main2);
        seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** The folder sub + name under the app's files folder, made if it is missing. */
    public static File getStorageFile(Context context, String sub, String name) {
        File file = new File(context.getFilesDir(), sub + name);
        file.mkdirs();
        return file;
    }

    /** A pack folder's name: not empty and not hidden. */
    public static boolean isValidFolderName(String name) {
        return name != null && !name.isEmpty() && !name.startsWith(".");
    }

    /**
     * A downloaded pack is complete when every file of its archive (the .dat beside the folder)
     * stands in the folder at its full size; a folder without an archive counts as complete.
     */
    public static boolean isFolderComplete(File folder) {
        File archive = new File(folder.getAbsolutePath() + ".dat");
        if (!archive.exists()) return true;
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, new File(entry.getName()).getName());
                if (!entry.isDirectory() && (!file.exists() || file.length() != entry.getSize())) return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isImageFile(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    public static void deleteFolder(String path) {
        File folder = new File(path);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) deleteFolder(file.getAbsolutePath());
        }
        folder.delete();
    }

    public static void hideKeyboard(Activity activity) {
        DimensionUtils.hideKeyboard(activity);
    }

    public static int toPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /** Opens the address in a browser or the app that handles it. */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DimensionUtils.showToast(context, url);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            AppController.instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the app's page in the store app, or on the store's web site without one. */
    public static void openStorePage(String packageName, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl("https://play.google.com/store/apps/details?id=" + packageName, activity);
        }
    }

    /** A file:// address of the file (plain), or a content:// one that other apps may read. */
    public static Uri getFileUri(Context context, File file, boolean plain) {
        return plain ? Uri.fromFile(file) : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static boolean isHiddenFile(String name) {
        return name.startsWith(".");
    }

    /** A bitmap under 500 wide, brought to 1000 wide. */
    public static Bitmap upscale(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 1000, Math.max(1, bitmap.getHeight() * 1000 / bitmap.getWidth()), true);
    }

    /** A bitmap over 1500 wide, brought to 1500 wide. */
    public static Bitmap downscale(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, 1500, Math.max(1, bitmap.getHeight() * 1500 / bitmap.getWidth()), true);
    }

    /** The photo turned upright (degrees) in a bitmap the editor may draw on. */
    public static Bitmap prepareEditBitmap(Bitmap bitmap, String path, int degrees) {
        return correctOrientation(bitmap, path, degrees).copy(Bitmap.Config.ARGB_8888, true);
    }

    /** How far a photo file is turned, by its EXIF data, in degrees. */
    public static int getExifRotation(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap correctOrientation(Bitmap bitmap, String path, int degrees) {
        if (degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A blur radius as slider progress. */
    public static int toProgress(float value) {
        return Math.round(value);
    }

    /** Empties the app's cache folder. */
    public static void trimCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) for (File file : files) deleteFolder(file.getAbsolutePath());
    }

    /** A file in the app's cache folder (sub), for a picture the camera writes. */
    public static File getTempFile(String name, Context context, String sub, String unused) {
        File folder = new File(context.getCacheDir(), sub == null ? "" : sub);
        folder.mkdirs();
        return new File(folder, name);
    }

    /** Reads the screen size again from the context (it changes when the screen turns). */
    public static void init(Context context) {
        DimensionUtils2.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        DimensionUtils2.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void refreshState(Context context) {
        init(context);
    }

    /** The largest side of each of count photos that share one picture whose long side is max. */
    public static int calculateMaxSize(Context context, int count, float max) {
        return getMaxDimension(context, (int) (max / Math.sqrt(Math.max(1, count))));
    }

    /** The picture with this id in the device's media store, at most maxSize on its long side, turned upright. */
    public static Bitmap loadBitmap(Context context, long mediaId, int orientation, int maxSize, boolean mutable) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId);
        try (InputStream bounds = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            options.inSampleSize = BitmapLoader.sampleSize(options.outWidth, options.outHeight, maxSize);
            options.inJustDecodeBounds = false;
            options.inMutable = mutable;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                return bitmap == null ? null : correctOrientation(bitmap, null, orientation);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The picture in a file, at most maxSize on its long side. */
    public static Bitmap decodeBitmap(String path, int maxSize, boolean mutable) {
        Bitmap bitmap = BitmapLoader.loadFile(path, maxSize);
        return mutable && bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
    }

    /** The angle in degrees of the line from (cx, cy) to (x, y). */
    public static float angleBetween(float x, float y, float cx, float cy) {
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    /** The largest side a picture may be made at, up to max. */
    public static int getMaxDimension(Context context, int max) {
        return Math.min(max, 4096);
    }
}
