package com.norbetix.selranix.polycabsfa.utilpolycab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norbetix.xmw.app.AppController;
import com.norbetix.xmw.customcomponents.XMWProgressDialog;
import com.selranix.mypolycab.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the app's screens: progress dialogs, the fragment stack of the dashboard's
 * R.id.menu_detail_container, keyboard hiding, the date strings of the report requests, camera
 * files and bitmap orientation, and the credit-limit dialog.
 */
public final class UtilsSelranix {

    /** Type passed to getOutputMediaFile for a camera picture. */
    public static final int MEDIA_TYPE_IMAGE = 1;

    private UtilsSelranix() {
    }

    //---------- Progress dialogs ----------//

    /**
     * XMWProgressDialog shows itself from its constructor, so the returned dialog is already on
     * screen.
     */
    public static XMWProgressDialog showProgressDialogXMW(Activity activity) {
        return new XMWProgressDialog(activity);
    }

    /**
     * Safe to call twice or with a dialog that was never shown, since success and error listeners
     * may both end up here.
     */
    public static void dismissProgressDialogXMW(XMWProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //---------- Fragment stack of R.id.menu_detail_container ----------//

    /**
     * Replaces the screen in the detail container with fragment, under tag both as the fragment
     * tag and as the back-stack entry name, so Back returns to the previous screen and
     * removeFragments can later drop it by that tag.
     */
    public static void loadNextFragmnet(FragmentActivity activity, Fragment fragment, String tag) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up)
                .replace(R.id.menu_detail_container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Takes the fragment with this tag off the screen. When it was put there by loadNextFragmnet
     * (a back-stack entry of the same name exists), the back stack is popped down to and including
     * that entry, so Back no longer returns to it or to the screens opened after it. A fragment
     * added under another entry name is removed directly.
     */
    public static void removeFragments(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (tag.equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                return;
            }
        }
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Pops every screen above the first back-stack entry (the dashboard), at once, so a drawer
     * click starts from the dashboard.
     */
    public static void clearStack(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStackImmediate(fragmentManager.getBackStackEntryAt(0).getId(), 0);
        }
    }

    //---------- Keyboard ----------//

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        hideSoftInput(activity, view);
    }

    public static void hideKeypadFromFragment(Activity activity, Fragment fragment) {
        View view = fragment.getView() != null ? fragment.getView() : activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        hideSoftInput(activity, view);
    }

    private static void hideSoftInput(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //---------- Date strings ----------//

    /** Today as "dd/MM/yyyy". */
    public static String getCurrentDate() {
        return formatDate(Calendar.getInstance(), "dd/MM/yyyy");
    }

    /** The current month as two digits, "01" to "12". */
    public static String getCurrentMonth() {
        return formatDate(Calendar.getInstance(), "MM");
    }

    /** The current year as four digits. */
    public static String getYear() {
        return formatDate(Calendar.getInstance(), "yyyy");
    }

    /** Yesterday as "dd/MM/yyyy". */
    public static String getPreviousDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return formatDate(calendar, "dd/MM/yyyy");
    }

    /** The first day of the previous month as "dd/MM/yyyy", e.g. "01/12/2023" in January 2024. */
    public static String getPreviousMonthFirstDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -1);
        return formatDate(calendar, "dd/MM/yyyy");
    }

    /**
     * Today's day of month in the previous month as "dd/MM/yyyy". A day the previous month lacks
     * becomes its last day, e.g. 31 March gives 29/02 or 28/02.
     */
    public static String getPreviousMonthCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        return formatDate(calendar, "dd/MM/yyyy");
    }

    /**
     * The running financial year (April to March) as "yyyy-yyyy", e.g. "2023-2024" in February
     * 2024 and "2024-2025" in April 2024.
     */
    public static String getFinancialYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.MONTH) < Calendar.APRIL) {
            return (year - 1) + "-" + year;
        }
        return year + "-" + (year + 1);
    }

    /** A chat time stamp (epoch milliseconds) as shown in the chat rows. */
    public static String getFormattedDate(long timeInMillis) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(timeInMillis));
    }

    private static String formatDate(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(calendar.getTime());
    }

    //---------- Notifications ----------//

    /** Chat pushes are posted with the thread id as notification id. */
    public static void removePushNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    //---------- Images and camera files ----------//

    /**
     * A new, not yet existing file for a camera picture in the app's folder
     * (AppController.extStorageAppBasePath), named IMG_yyyyMMdd_HHmmss.jpg. Null for any type other
     * than MEDIA_TYPE_IMAGE or when the folder is not available.
     */
    public static File getOutputMediaFile(int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File mediaStorageDir = AppController.extStorageAppBasePath;
        if (mediaStorageDir == null) {
            return null;
        }
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * The Uri given to the camera as MediaStore.EXTRA_OUTPUT, or with a shared PDF. It is a
     * content Uri of the FileProvider with authority "<package>.fileprovider" when the manifest
     * declares one and its paths hold the file, else a file Uri. Null when file is null.
     */
    public static Uri getOutputMediaFileUri(Context context, File file) {
        if (file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }

    /** The bitmap turned clockwise by degrees; the original is left as it is. */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Turns or mirrors the bitmap decoded from imagePath so it stands as the EXIF orientation tag
     * of that file says. A file without the tag gives the bitmap unchanged.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String imagePath) throws IOException {
        ExifInterface exifInterface = new ExifInterface(imagePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(bitmap, 90f);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(bitmap, 180f);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(bitmap, 270f);
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(bitmap, true);
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(bitmap, false);
            default:
                return bitmap;
        }
    }

    private static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Sizes imageView to the full screen width and the height that keeps the bitmap's aspect
     * ratio.
     */
    public static void setImageMaintainAspectRatio(Context context, Bitmap bitmap, ImageView imageView) {
        if (bitmap == null || bitmap.getWidth() == 0 || imageView == null) {
            return;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) ((long) width * bitmap.getHeight() / bitmap.getWidth());
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    //---------- Text ----------//

    /**
     * Gives the search boxes (light background) a thin cursor in the "back" text colour instead of
     * the theme's cursor.
     */
    public static void setEditTextCursor(EditText editText) {
        int color = ContextCompat.getColor(editText.getContext(), R.color.back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize((int) (2 * editText.getResources().getDisplayMetrics().density), 0);
            editText.setTextCursorDrawable(cursor);
        } else {
            // Before API 29 the cursor drawable can only be set through the hidden field. 0 makes
            // the cursor follow the text colour.
            try {
                Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
                field.setAccessible(true);
                field.set(editText, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** "RAMESH kumar" gives "Ramesh Kumar". Null gives "". */
    public static String toCamelCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /**
     * The numbers of an order error message in the order they appear, as written (thousands
     * commas removed). A credit-limit rejection holds four: total limit, utilised, balance
     * available and order value. Null gives an empty list.
     */
    public static ArrayList<String> findNumbersInMessage(String message) {
        ArrayList<String> numbers = new ArrayList<>();
        if (message == null) {
            return numbers;
        }
        Matcher matcher = Pattern.compile("\\d+(?:,\\d+)*(?:\\.\\d+)?").matcher(message);
        while (matcher.find()) {
            numbers.add(matcher.group().replace(",", ""));
        }
        return numbers;
    }

    /**
     * Shows the four numbers found by findNumbersInMessage (total limit, utilised, balance
     * available, order value) as the credit-limit rejection message.
     */
    public static void showCreditLimitMessage(Context context, List numbers) {
        String message = "Your account is not having enough credit limit so order is not getting accepted."
                + "\n\nTotal Credit Limit: Rs " + numbers.get(0)
                + "\nUtilized: Rs " + numbers.get(1)
                + "\nBalance Available Limit: Rs " + numbers.get(2)
                + "\nOrder Value: Rs " + numbers.get(3);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //---------- Order form helpers ----------//

    /**
     * Whether quantities of this vertical (the name after the account number in
     * BUSINESS_VERTICAL, e.g. "Fans" of "4811-Fans") go in packs and get the pack-size text and
     * rounding. Cables and PP & Flexibles are ordered by length in metres, so they have none.
     */
    public static boolean isPackSizeFeatureEnableForVertical(String verticalName) {
        if (verticalName == null || verticalName.trim().length() == 0) {
            return false;
        }
        String name = verticalName.trim();
        return !name.equalsIgnoreCase("Cables") && !name.equalsIgnoreCase("PP & Flexibles");
    }

    /**
     * Keys of a search-filter dropdown before its list is loaded: only the prompt, e.g. "Select
     * Core". The list itself comes from the network later.
     */
    public static String[] getArrayKeyReset(String fieldKey, String prompt) {
        return new String[]{prompt};
    }

    /** Values matching getArrayKeyReset: the prompt only. */
    public static String[] getArrayValuesReset(String fieldKey, String prompt) {
        return new String[]{prompt};
    }
}
