/*
 * Static helpers for routine Android work: starting activities, opening this app's system settings
 * page, reading colors, strings and drawables, formatting resource strings as plain text or HTML,
 * setting and recycling view backgrounds, decoding raw bitmaps, opening the dialer and setting
 * elevation. Every resource lookup without a Resources argument goes through
 * AMTApplication.getInstance(), so the application object must exist before any of them is called.
 * Version checks pick the newer, theme-aware or non-deprecated platform call where the device
 * supports it.
 */
package com.brareria.ppy.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.crash.CrashHandler;

import java.io.IOException;
import java.io.InputStream;

public class AppUtils {
    /**
     * The new activity is started before the current one finishes, so the caller is torn down only
     * after the launch has been requested.
     */
    public static void launchActivity(Activity activity, Class<?> target, boolean finish) {
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI takes the form package:<this app's package name>, which makes the settings
        // screen show this app's own details page.
        Uri uri = Uri.fromParts("package", AMTApplication.getInstance()
                .getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 6.0之后去color资源转换到color
     */
    public static int getColor(int colorId) {
        // When SystemUtils.isAtLeastMarshmallow() is true, the overload that resolves theme
        // attributes against the application theme is used; otherwise the single-argument form is
        // used.
        if (SystemUtils.isAtLeastMarshmallow()) {
            return AMTApplication.getInstance().getResources().getColor(colorId,
                    AMTApplication.getInstance().getTheme());
        } else {
            return AMTApplication.getInstance().getResources().getColor(colorId);
        }
    }

    /**
     * 从string资源中去String
     */
    public static String getString(int stringId) {
        return AMTApplication.getInstance().getResources().getString(stringId);
    }

    @SuppressWarnings("deprecation")
    public static Spanned getHtmlString(int stringId, Object... format) {
        Resources resources = AMTApplication.getInstance().getResources();
        // Only API levels above M (24 and up) take the flags overload, which ends headings, lists,
        // list items, paragraphs, divs and blockquotes with line breaks; older devices use the
        // one-argument parse.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // The resource text is a format pattern filled with the arguments before the HTML is
            // parsed, e.g. "<b>%1$d</b> left" with 5 becomes a bold "5" followed by " left".
            return Html.fromHtml(String.format(resources.getString(stringId), format),
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV |
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE);
        } else {
            return Html.fromHtml(String.format(resources.getString(stringId), format));
        }
    }

    /**
     * Same String.format filling as getHtmlString but returns plain text; a pattern whose
     * placeholders do not match the arguments makes String.format throw.
     */
    public static String formatString(int stringId, Object... format) {
        Resources resources = AMTApplication.getInstance().getResources();
        return String.format(resources.getString(stringId), format);
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(View v, Drawable drawable) {
        // setBackground exists from API 16 (JELLY_BEAN); older devices need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static void setViewBackgroundRes(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static Drawable getDrawableCompat(Resources res, int id) {
        // From LOLLIPOP on, theme attributes in the drawable resolve against the application
        // theme, not the passed Resources' own theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return res.getDrawable(id, AMTApplication.getInstance().getTheme());
        } else {
            return res.getDrawable(id);
        }
    }

    public static Bitmap decodeBitmapFromRaw(Resources res, int id) {
        Bitmap bitmap;
        InputStream is = res.openRawResource(id);
        // BitmapFactory.decodeStream returns null when the stream holds no decodable image, so
        // callers may get null back.
        bitmap = BitmapFactory.decodeStream(is);
        // The stream is closed only after decoding finishes; a close failure is printed and the
        // decoded bitmap is still returned.
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void recycleBackground(View view) {
        // The view's background must be a BitmapDrawable, or the cast throws.
        BitmapDrawable bd = (BitmapDrawable) view.getBackground();
        // The background is detached and its callback cleared before the bitmap is recycled, so
        // the view never draws a recycled bitmap.
        view.setBackgroundResource(0);
        bd.setCallback(null);
        bd.getBitmap().recycle();
    }

    public static void dialPhone(Activity context, String phoneNumber) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in and leaves the call for the
            // user to place.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            // Any failure to start the dialer shows a toast and is passed to CrashHandler with
            // false as its third argument.
            ToastUtils.showToast(R.string.call_mobile_fail);
            CrashHandler.getInstance().handleException(t, "AdminFragment->Intent.ACTION_DIAL", false);
        }
    }

    public static void setElevationCompat(View view, int elevation, int translate) {
        // Elevation is given in dp and converted, while translate is handed on as an
        // already-converted value.
        ViewCompat.setElevation(view, SystemUtils.dpToPx(elevation));
        ViewCompat.setTranslationZ(view, translate);
    }
}
