/*
 * Static helpers that set sizes, constraint ratios, images and text on community views; each takes
 * the view as its first argument. Size and ratio helpers change the view's existing layout params
 * and set them back, so the view is laid out again. The thread row calls the date and headline
 * helpers to fill its text.
 */
package com.callalin.platform.ui.community;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.community.models.NUICommunityThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Binding adapters of the community layouts.
 */
public class NUICommunityBindingAdapter {
    /**
     * DateFormat.parse reads from the start of the text and may stop after the seconds, so text
     * with a trailing fraction or zone still parses; the display pattern keeps only year, month
     * and day.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DISPLAY_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * getLayoutParams is null until the view has params from a parent or from inflation, and then
     * this throws.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        // Setting the params back, not only changing the field, makes the view request a new
        // layout.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Fractional sizes are truncated, so 120.9f becomes 120 px.
     */
    public static void setWidth(View view, float width) {
        setWidth(view, (int) width);
    }

    /**
     * Height has only a float form, truncated the same way as the width.
     */
    public static void setHeight(View view, float height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The view must carry ConstraintLayout params or the cast throws.
     */
    public static void setConstraintDimensionRatio(View view, String dimensionRatio) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        layoutParams.dimensionRatio = dimensionRatio;
        view.setLayoutParams(layoutParams);
    }

    /**
     * A placeholder (given for an empty banner) is shown instead of loading; a failed load shows
     * the error drawable.
     */
    public static void setImageUrl(ImageView imageView, String imageUrl, Drawable placeholder, Drawable errorDrawable) {
        // Both cases return before Glide runs, so a null placeholder with a null URL clears the
        // image.
        if (placeholder != null || NXStringUtil.isNull(imageUrl)) {
            imageView.setImageDrawable(placeholder);
            return;
        }
        // Glide ties the request to the view, so a later load into the same view replaces this
        // one.
        Glide.with(imageView).load(imageUrl).error(errorDrawable).into(imageView);
    }

    /**
     * The server's date is shown as its day; text that does not parse is shown as it came.
     */
    public static void setDateText(TextView textView, String date) {
        // The text is cleared, not left as it was, so a reused view shows no earlier date.
        if (NXStringUtil.isNull(date)) {
            textView.setText("");
            return;
        }
        try {
            // A new formatter is built on each call, so no formatter state is shared; Locale.US
            // keeps parsing and digits independent of the device language.
            Date parsed = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
            textView.setText(new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(parsed));
        } catch (ParseException e) {
            textView.setText(date);
        }
    }

    /**
     * The headline, when the thread has one, goes before the title in brackets.
     */
    public static void setThreadWithHeadline(TextView textView, NUICommunityThread thread) {
        if (thread == null) {
            textView.setText("");
            return;
        }
        // A missing title becomes empty so the bracketed form never shows the word null.
        String title = thread.getTitle() == null ? "" : thread.getTitle();
        if (NXStringUtil.isNullOrEmpty(thread.getHeadlineName())) {
            textView.setText(title);
        } else {
            // For example, headline Notice and title Update give "[Notice] Update".
            textView.setText("[" + thread.getHeadlineName() + "] " + title);
        }
    }
}
