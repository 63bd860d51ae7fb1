/*
 * Holds typed references to the views of the nui_alert_dialog_permission_confirm layout: a
 * LinearLayout root, three message TextViews and agree and disagree buttons. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up each child by id and
 * builds an instance only when all five are found; otherwise it throws a NullPointerException
 * naming the first id it could not find. The fields are final and set once in the private
 * constructor, so an instance stays tied to the one view tree it was bound from.
 */
package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.platform.ui.R;

public final class NuiAlertDialogPermissionConfirmBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button permissionAgreeButton;

    @NonNull
    public final TextView permissionConfirmMessage;

    @NonNull
    public final TextView permissionConfirmMessageBottom;

    @NonNull
    public final TextView permissionConfirmMessageTop;

    @NonNull
    public final Button permissionDisagreeButton;

    private NuiAlertDialogPermissionConfirmBinding(@NonNull LinearLayout rootView,
            @NonNull Button permissionAgreeButton, @NonNull TextView permissionConfirmMessage,
            @NonNull TextView permissionConfirmMessageBottom,
            @NonNull TextView permissionConfirmMessageTop,
            @NonNull Button permissionDisagreeButton) {
        this.rootView = rootView;
        this.permissionAgreeButton = permissionAgreeButton;
        this.permissionConfirmMessage = permissionConfirmMessage;
        this.permissionConfirmMessageBottom = permissionConfirmMessageBottom;
        this.permissionConfirmMessageTop = permissionConfirmMessageTop;
        this.permissionDisagreeButton = permissionDisagreeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NuiAlertDialogPermissionConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and nothing attached, the layout_ params on the layout's root element are
        // not applied, and the caller must place the returned root itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NuiAlertDialogPermissionConfirmBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that inflate returns the layout's own root rather than
        // parent; parent only supplies layout params. Attaching is done separately below, so
        // attachToParent true needs a non-null parent, or addView is called on null.
        View root = inflater.inflate(R.layout.nui_alert_dialog_permission_confirm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NuiAlertDialogPermissionConfirmBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so breaking out at the first null leaves id
        // holding the missing view's id. The lookups run in field order, starting with the agree
        // button.
        missingId: {
            id = R.id.permissionAgreeButton;
            Button permissionAgreeButton = ViewBindings.findChildViewById(rootView, id);
            if (permissionAgreeButton == null) {
                break missingId;
            }

            id = R.id.permissionConfirmMessage;
            TextView permissionConfirmMessage = ViewBindings.findChildViewById(rootView, id);
            if (permissionConfirmMessage == null) {
                break missingId;
            }

            id = R.id.permissionConfirmMessageBottom;
            TextView permissionConfirmMessageBottom = ViewBindings.findChildViewById(rootView, id);
            if (permissionConfirmMessageBottom == null) {
                break missingId;
            }

            id = R.id.permissionConfirmMessageTop;
            TextView permissionConfirmMessageTop = ViewBindings.findChildViewById(rootView, id);
            if (permissionConfirmMessageTop == null) {
                break missingId;
            }

            id = R.id.permissionDisagreeButton;
            Button permissionDisagreeButton = ViewBindings.findChildViewById(rootView, id);
            if (permissionDisagreeButton == null) {
                break missingId;
            }

            // This cast requires the layout's root to be a LinearLayout; binding any other root
            // type throws ClassCastException after all five children were found.
            return new NuiAlertDialogPermissionConfirmBinding((LinearLayout) rootView,
                    permissionAgreeButton, permissionConfirmMessage,
                    permissionConfirmMessageBottom, permissionConfirmMessageTop,
                    permissionDisagreeButton);
        }
        // Example: if permissionConfirmMessage is absent, the agree button was already found, id
        // still holds R.id.permissionConfirmMessage, and the message ends with that resource's
        // full package:id/ name from getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
