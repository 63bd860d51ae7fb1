/*
 * Reads and drives the running app's screens for the calls file. Every public method takes the
 * host activity and first picks the top screen with top, which is the last shown dialog still
 * showing, or else the activity's window. sees lists that screen's visible views through collect.
 * press and type reach their view through locate, which tries an id name before find matches text,
 * hint or content description. Nothing is kept between calls; each method answers a short text
 * that the host prints.
 */
package com.callalin.mod.host;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player at the screen, for the calls file of the start ({@link EngineHost}):
 * {@code Player.sees activity} gives what the top screen (a dialog, or else the host activity)
 * shows: its texts, a web view's page or image, {@code (image)} for a picture;
 * {@code Player.press activity TEXT} presses the view there that shows TEXT or has TEXT as its id
 * name; {@code Player.type activity FIELD TEXT} types TEXT into the field there whose id name or
 * hint is FIELD; {@code Player.waits activity} lets its web page finish loading;
 * {@code Player.back activity} presses the device's back key on it;
 * {@code Player.power activity} presses the power key; {@code Player.notifications activity}
 * gives the notifications the device shows.
 */
public final class Player {
    /**
     * Never instantiated: every member is static and called by class name.
     */
    private Player() {
    }

    /** Which screen is on top (a dialog or the activity) and what it shows. */
    public static String sees(Activity activity) {
        Dialog dialog = top();
        // A showing dialog's decor view replaces the activity's entirely, so views beneath it are
        // neither listed nor found.
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        collect(root, shown);
        // The answer looks like "dialog [Sign in, Cancel]", or starts with the activity's simple
        // name when no dialog shows.
        return (dialog != null ? "dialog" : activity.getClass().getSimpleName()) + " " + shown;
    }

    /** Presses the view of the top screen that shows this text (or has this content description or id name). */
    public static String press(Activity activity, String text) {
        View found = locate(activity, text);
        // A text inside a pressable row presses the row.
        View pressed = found;
        // Climbs to the nearest clickable ancestor; if none is clickable, the outermost View
        // reached gets the click.
        while (!pressed.isClickable() && pressed.getParent() instanceof View) {
            pressed = (View) pressed.getParent();
        }
        // The player's time passes between presses (a screen drops a press too soon after the last).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pressed.performClick();
        // Answers with the class of the view that took the click, for example a row's layout
        // rather than its label.
        return pressed.getClass().getSimpleName();
    }

    /** Types the text into the field of the top screen with this id name (or showing this hint). */
    public static String type(Activity activity, String field, String text) {
        View found = locate(activity, field);
        // A field that holds its edit text beside other views (a clear button, a message) takes the text there.
        TextView typed = found instanceof TextView ? (TextView) found : editText(found);
        // setText replaces the whole content; it does not append.
        typed.setText(text);
        return typed.getClass().getSimpleName();
    }

    /**
     * Searches depth-first: the view itself, then each child's subtree in order, answering null
     * when none is found.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View locate(Activity activity, String text) {
        Dialog dialog = top();
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        // getIdentifier answers 0 when the app's package has no id of that name, and then only the
        // text search runs.
        int id = activity.getResources().getIdentifier(text, "id", activity.getPackageName());
        // The id lookup covers the whole top screen, hidden views included, while find skips
        // hidden subtrees.
        View found = id != 0 ? root.findViewById(id) : null;
        if (found == null) {
            found = find(root, text);
        }
        if (found == null) {
            throw new IllegalStateException("nothing shows " + text);
        }
        return found;
    }

    /**
     * The web page of the top screen finishes loading: the host's web view loads none, so its client
     * hears the page start and finish, as on a device.
     */
    public static String waits(Activity activity) {
        Dialog dialog = top();
        List<WebView> webs = new ArrayList<>();
        webViews(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), webs);
        for (WebView web : webs) {
            // Uses the last URL the view was asked to load, or null if none.
            String url = shadowOf(web).getLastLoadedUrl();
            shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
        }
        // Answers a count such as "1 page(s)", or "0 page(s)" when the top screen has no web view.
        return webs.size() + " page(s)";
    }

    private static void webViews(View view, List<WebView> webs) {
        if (view instanceof WebView) {
            webs.add((WebView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), webs);
        }
    }

    /** The device's back key on the top screen. */
    public static String back(Activity activity) {
        Dialog dialog = top();
        if (dialog != null) {
            // Goes to the dialog only, never to the activity beneath it.
            dialog.onBackPressed();
            return "dialog";
        }
        activity.onBackPressed();
        return activity.getClass().getSimpleName();
    }

    /** The device's power key: the screen goes off (the game to the background), or on again. */
    public static String power(Activity activity) {
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Each call flips the state, starting from whatever the shadow currently reports.
        shadowOf(power).setIsInteractive(!power.isInteractive());
        return power.isInteractive() ? "screen on" : "screen off";
    }

    /** The notifications the device shows, each as its title and text (a group's summary as its group). */
    public static List<String> notifications(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (StatusBarNotification n : ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification shownOne = n.getNotification();
            // A group summary shows as (group g). Any other notification shows as title: text,
            // with null in place of a missing title or text.
            shown.add((shownOne.flags & Notification.FLAG_GROUP_SUMMARY) != 0 ? "(group " + shownOne.getGroup() + ")"
                    : shownOne.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + shownOne.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return shown;
    }

    private static Dialog top() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the end of the shown list, so the newest dialog still showing wins and
        // dismissed ones are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static void collect(View view, List<String> shown) {
        // An invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
            Matcher image = Pattern.compile("src=\"([^\"]*)\"").matcher(data != null ? data.data : "");
            // A loaded URL wins over page data, and only the first src="..." in that data is read.
            shown.add(web.getLastLoadedUrl() != null ? "web " + web.getLastLoadedUrl()
                    : image.find() ? "web image " + image.group(1) : "web (empty)");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shown.add("(image)");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                shown.add(text.toString());
            }
        }
        // Children are read after the view itself, so a web view's children appear after its own
        // entry.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shown);
            }
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches exactly and case-sensitively on the whole text, hint or content description; the
        // first match in depth-first order wins.
        if ((view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(((TextView) view).getHint()))))
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
