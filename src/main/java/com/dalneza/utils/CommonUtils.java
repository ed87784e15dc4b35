/*
 * Helpers for sharing an image file through a chooser, closing the activity when external storage
 * is not mounted, prompting for a store rating, and locating the pictures output folder. The
 * rating prompt is reached either from launchedApp, which counts launches and timestamps them in
 * the private "rating" preferences, or from shouldShowRateDialog by chance; both lead to
 * showRateDialog. Dialogs are built on the calling thread and shown through runOnUiThread.
 */
package com.dalneza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.example.photosuit.R;

import java.io.File;
import java.util.Random;

public class CommonUtils {

    /**
     * Each text set holds a message with one %s for the app name, then the positive, negative and
     * neutral button labels; an empty negative label means no negative button.
     */
    private static String[] rate0 = new String[]{"If you like %s, Please take a moment to rate it.Thanks for your support", "Rate", "Send Feedback", "Close"};
    private static String[] rate1 = new String[]{"If you like %s, Please take a moment to rate it. We would greatly appreciate it", "Yes", "", "Ask me later"};
    private static String[] rate2 = new String[]{"How is your experiece on using %s app", "I Like", "Not much", "Ask me later"};
    private static String[] rate3 = new String[]{"If you like %s, Please take a moment to rate it.Thanks for your support", "Rate", "", "Close"};

    /**
     * A null path does nothing; request code 200 lets the activity's onActivityResult recognise
     * the share's return.
     */
    public static void onSharePicture(Activity activity, String filePath) {
        if (filePath == null) return;

        Log.e("path", filePath);


        Intent shareIntent = getSharePictureIntent(activity, filePath);

        if (shareIntent != null)
            activity.startActivityForResult(shareIntent, 200);
    }

    /**
     * Before Android N a file URI is used directly; from N on, FileProvider builds a content URI
     * whose authority must match a provider declared for the app, and a path outside its
     * configured roots throws. Any exception yields null, which the caller treats as nothing to
     * share.
     */
    private static Intent getSharePictureIntent(Context mContext, String filePath) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(filePath));
            } else {
                uri = FileProvider.getUriForFile(mContext, "com.art.studio.man.wedding.photo.suit.fileprovider", new File(filePath));
            }

            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey!! Download this " + mContext.getString(R.string.app_name) + " & Take picture with stylish look, Download it from Play Store https://play.google.com/store/apps/details?id=com.art.studio.man.wedding.photo.suit");
            // Grants the receiving app read access to the content URI; without it the target could
            // not open the image.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return Intent.createChooser(shareIntent, "Share using..");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once when storage is mounted; otherwise shows a non-cancelable dialog whose only
     * button finishes the activity.
     */
    public static void checkStorageState(final Activity activity) {
        if (isStorageAvailable()) return;
        final AlertDialog.Builder alBuilder = new AlertDialog.Builder(activity);
        alBuilder.setMessage("No storage available!!");
        alBuilder.setCancelable(false);
        alBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alBuilder.create().show();
            }
        });
    }

    /**
     * Example: the first launch stores count 1 with an elapsed time of 0, so no prompt; launch 2
     * prompts because 2 % 5 is 2; launch 3 prompts only if 43200 seconds, which is 12 hours, have
     * passed since launch 2.
     */
    public static void launchedApp(final Activity activity) {
        if (activity == null) return;

        SharedPreferences prefs = activity.getSharedPreferences("rating", Context.MODE_PRIVATE);
        int lauchCount = prefs.getInt("lauchCount", 0);

        // Defaults to the current time, so the first launch measures a gap of zero; the stored
        // time is read before being overwritten, so the gap is measured since the previous launch.
        long time = prefs.getLong("time", System.currentTimeMillis() / 1000);

        SharedPreferences.Editor editor = prefs.edit();

        editor.putLong("time", System.currentTimeMillis() / 1000);

        editor.putInt("lauchCount", ++lauchCount);
        editor.commit();

        if (lauchCount % 5 != 2 && lauchCount % 5 != 4 && System.currentTimeMillis() / 1000 - time < 12 * 60 * 60)
            return;

        showRateDialog(activity);
    }

    public static void shouldShowRateDialog(final Activity activity) {
        if (activity == null) return;

        // nextInt(6) yields 0 to 5, so the prompt appears on about one call in six.
        if (new Random().nextInt(6) != 3)
            return;

        showRateDialog(activity);
    }

    private static void showRateDialog(final Activity activity) {
        final String appName = activity.getString(R.string.app_name);

        // Index 0 keeps rate0; 1 to 3 pick the matching set.
        int index = new Random().nextInt(4);

        String[] rate = rate0;
        if (index == 1)
            rate = rate1;
        else if (index == 2)
            rate = rate2;
        else if (index == 3)
            rate = rate3;

        String message = String.format(rate[0], appName);

        final AlertDialog.Builder alBuilder = new AlertDialog.Builder(activity);
        alBuilder.setTitle("Rate " + appName);
        alBuilder.setMessage(message);
        alBuilder.setCancelable(true);
        alBuilder.setPositiveButton(rate[1], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market scheme opens the store app; if no activity handles it,
                    // startActivity throws and the web store page is opened instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(i);
                } catch (Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    activity.startActivity(i);
                }
            }
        });
        // rate1 and rate3 have empty negative labels, so they show no feedback button.
        if (rate[2].length() > 0) {
            alBuilder.setNegativeButton(rate[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.putExtra(Intent.EXTRA_EMAIL, "");
                        // The message/rfc822 type narrows the chooser to mail apps; any failure to
                        // start one is ignored.
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Suggestion for " + appName);
                        activity.startActivity(i);
                    } catch (Exception e) {

                    }
                }
            });
        }
        // A null listener means the neutral button only dismisses the dialog.
        alBuilder.setNeutralButton(rate[3], null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alBuilder.create().show();
            }
        });
    }

    /**
     * Returns the app's folder under the public Pictures directory from KitKat on, or under the
     * storage root before it, creating it when absent; null means it could not be created.
     */
    public static File getOutputMediaDir(Context mContext) {
        File mediaStorageDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), mContext.getResources().getString(R.string.folder_name));
        else
            mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + mContext.getResources().getString(R.string.folder_name));

        // Create the storage mediaStorageDir if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("getOutputMediaFile", "failed to create directory");
                return null;
            }
        }
        return mediaStorageDir;
    }

    /**
     * Any exception while reading the state is reported as storage not available.
     */
    private static boolean isStorageAvailable() {
        try {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {

        }
        return false;
    }
}
