/*
 * Saves and restores the visible state of chosen views in a Dialog, looked up by id.
 * backupViewDataFromDialog reads visibility, enabled state, TextView text and CompoundButton
 * checked state into ViewData snapshots. restoreViewDataToDialog looks each id up again in the
 * rebuilt dialog and writes those values back. The ids are the only link between the two calls, so
 * the rebuilt layout must use the same ids.
 */
package com.callalin.platform.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of a dialog's views across a rebuild of its content (e.g. on rotation): the
 * views named by id are read before and written back after.
 */
public class NUIUIBackupUtil {

    /**
     * Immutable snapshot of one view; text and checked are null when the view was not a TextView
     * or a CompoundButton.
     */
    public static class ViewData {
        final int id;
        final int visibility;
        final boolean enabled;
        final CharSequence text;
        /**
         * Boxed so that null can mean the view had no checked state, which is different from
         * false.
         */
        final Boolean checked;

        ViewData(int id, int visibility, boolean enabled, CharSequence text, Boolean checked) {
            this.id = id;
            this.visibility = visibility;
            this.enabled = enabled;
            this.text = text;
            this.checked = checked;
        }
    }

    /**
     * Ids with no view in the dialog are skipped.
     */
    public static List<ViewData> backupViewDataFromDialog(Dialog dialog, List<Integer> viewIdList) {
        List<ViewData> viewDataList = new ArrayList<>();
        if (dialog == null || viewIdList == null) {
            return viewDataList;
        }
        for (Integer id : viewIdList) {
            View view = dialog.findViewById(id);
            if (view == null) {
                continue;
            }
            CharSequence text = (view instanceof TextView) ? ((TextView) view).getText() : null;
            // A CompoundButton is also a TextView, so a check box has both its text and its
            // checked state recorded.
            Boolean checked = (view instanceof CompoundButton) ? ((CompoundButton) view).isChecked() : null;
            viewDataList.add(new ViewData(id, view.getVisibility(), view.isEnabled(), text, checked));
        }
        return viewDataList;
    }

    public static void restoreViewDataToDialog(Dialog dialog, List<ViewData> viewDataList) {
        if (dialog == null || viewDataList == null) {
            return;
        }
        for (ViewData viewData : viewDataList) {
            View view = dialog.findViewById(viewData.id);
            // Views missing from the rebuilt dialog are skipped, so a snapshot taken from a
            // different layout restores only the ids both layouts share.
            if (view == null) {
                continue;
            }
            view.setVisibility(viewData.visibility);
            view.setEnabled(viewData.enabled);
            // Checked state is tested first because every CompoundButton is also a TextView. For
            // such a view only the checked state is written back, and its recorded text is left as
            // the new layout has it.
            if (viewData.checked != null && view instanceof CompoundButton) {
                ((CompoundButton) view).setChecked(viewData.checked);
            } else if (viewData.text != null && view instanceof TextView) {
                ((TextView) view).setText(viewData.text);
            }
        }
    }
}
