/*
 * Data-binding adapters for the login-history screens: they set constraints by orientation, fill a
 * grid with one icon per login type, and choose localized texts and button visibility from flags
 * or an alert type. Every method is static and changes only the view passed in, often branching on
 * that view's id, so one adapter can be bound to several views of a layout and each view takes the
 * part that fits it. Strings are read through NUILocaleManager.localizedContext rather than the
 * view's own context.
 */
package com.callalin.platform.ui.auth.history;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.util.NUILoginUtil;
import com.callalin.platform.ui.util.NUIGraphicUtils;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.List;

public class NXPLoginHistoryUIBindingAdapter {
    /**
     * Only the bottom description and email-info views are changed; any other view gets its own
     * params set back unchanged. In portrait the description spans the parent and the email info
     * sits 30dp below it; in landscape the description has width 0, so it fills the space up to
     * the email info, which is pinned to the parent's top and end. The cast assumes the parent is
     * a ConstraintLayout.
     */
    @BindingAdapter("constraintByOrientation")
    public static void setConstraintByOrientation(View view, int orientation)
    {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        if (view.getId() == R.id.tvBottomDescription) {
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                // The landscape link to the email view must be cleared here, or it would stay
                // after rotating back to portrait.
                lp.endToStart = ConstraintLayout.LayoutParams.UNSET;
                lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                lp.width = 0;
                lp.endToStart = R.id.tvShowAccountEmailInfo;
            }
        } else if (view.getId() == R.id.tvShowAccountEmailInfo) {
            lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                // Clearing topToTop leaves topToBottom as the only vertical anchor, so the view
                // sits below the description instead of at the parent's top.
                lp.topToTop = ConstraintLayout.LayoutParams.UNSET;
                lp.topToBottom = R.id.tvBottomDescription;
                lp.topMargin = NUIGraphicUtils.dipToPixel(view.getContext(), 30.0);
            } else {
                lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToBottom = ConstraintLayout.LayoutParams.UNSET;
                lp.topMargin = 0;
            }
        }

        // Setting the params again makes the layout pick up the changed fields and lay the view
        // out anew.
        view.setLayoutParams(lp);

    }

    /**
     * Each login type becomes a 20dp icon with 2dp margins on every side, centred in its grid
     * cell, in list order.
     */
    @BindingAdapter({"srcMemType" , "orientation", "largeImageMode"})
    public static void srcMemType(GridLayout imageGrid, List<Integer> loginHistoryTypes, int orientation, boolean isLargeImageMode) {

        // On null or an empty list the grid is left as it was, old icons included, since the views
        // are only removed further down.
        if (loginHistoryTypes == null || loginHistoryTypes.isEmpty()) {
            return;
        }

        int currentColumnCount = imageGrid.getColumnCount();
        // Only portrait with large images gives 2 columns by 3 rows; landscape, or portrait
        // without large images, gives 4 columns by 2 rows.
        int columnCount = (orientation == Configuration.ORIENTATION_PORTRAIT && isLargeImageMode) ? 2 : 4;
        int rowCount = (orientation == Configuration.ORIENTATION_PORTRAIT && isLargeImageMode) ? 3 : 2;

        // The icons are rebuilt on every bind. The counts are changed only when the column count
        // changes.
        // Views are removed before the counts are changed so existing children never sit in cells
        // that no longer exist.
        imageGrid.removeAllViews();
        if (currentColumnCount != columnCount) {
            imageGrid.setColumnCount(columnCount);
            imageGrid.setRowCount(rowCount);
        }

        Context applicationContext = imageGrid.getContext().getApplicationContext();
        for(Integer loginType : loginHistoryTypes) {
            ImageView imageView;
            GridLayout.LayoutParams params;

            imageView = new ImageView(imageGrid.getContext());

            params = new GridLayout.LayoutParams();
            params.width = (int) NXDisplayUtil.dpToPx(applicationContext, 20.0F);
            params.height = (int) NXDisplayUtil.dpToPx(applicationContext, 20.0F);
            int margin = (int) NXDisplayUtil.dpToPx(applicationContext, 2.0F);
            params.bottomMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
            params.leftMargin = margin;
            params.setGravity(Gravity.CENTER);
            imageView.setLayoutParams(params);
            // A resource id of 0 or below means no icon for this type; the image is cleared but
            // the view is still added and takes up its cell.
            int resId = NUILoginUtil.loginIconType(loginType);
            if (resId > 0) {
                imageView.setImageResource(resId);
            } else {
                imageView.setImageDrawable(null);
            }

            imageGrid.addView(imageView);
        }

    }

    /**
     * The 3y flag wins over the 2y flag; with neither set, the _1 text is shown. In the footer,
     * the 3y case shows footer text 3 and then footer text 2 on a new line, so the 2y text appears
     * in both footer cases.
     */
    @BindingAdapter({"syncTextHasFooter3y" , "syncTextHasFooter2y", "isHeader"})
    public static void setLoginHistoryListViewDescriptionText(TextView textView, boolean hasFooter2y, boolean hasFooter3y, boolean isHeader) {
        Context context = NUILocaleManager.localizedContext(textView.getContext());

        if (isHeader == true) {
            if (hasFooter3y) {
                textView.setText(context.getString(R.string.npres_login_history_header_description_3));
            } else if (hasFooter2y) {
                textView.setText(context.getString(R.string.npres_login_history_header_description_2));
            } else {
                textView.setText(context.getString(R.string.npres_login_history_header_description_1));
            }
        } else {
            if (hasFooter3y) {
                String s = context.getString(R.string.npres_login_history_footer_description_3) + "\n" + context.getString(R.string.npres_login_history_footer_description_2);
                textView.setText(s);
            } else if (hasFooter2y) {
                textView.setText(context.getString(R.string.npres_login_history_footer_description_2));
            } else {
                textView.setText(context.getString(R.string.npres_login_history_footer_description_1));
            }
        }

    }

    /**
     * A null or empty email is replaced by the localized no-email message.
     */
    @BindingAdapter({"emailText"})
    public static void setEmailText(TextView textView, String emailText) {
        Context context = NUILocaleManager.localizedContext(textView.getContext());

        if (NXStringUtil.isNullOrEmpty(emailText)) {
            textView.setText(context.getString(R.string.npres_login_history_no_email_info));
        } else {
            textView.setText(emailText);
        }
    }

    /**
     * The first switch only sets visibility, the second only labels. For AGREE, TURNON, TURNOFF,
     * DELETE and QUESTION buttons are only ever made visible, so a button not matched keeps the
     * visibility it had. For LIST, forPrimary true shows every button but confirm and hides
     * confirm; false shows only cancel.
     */
    @BindingAdapter({"buttonAttribute", "forPrimary"})
    public static void setButtonAttribute(Button button, NXPLoginHistoryAlertType alertType, boolean forPrimary) {
        // A null alert type leaves the button untouched.
        if (alertType == null) return;

        switch (alertType) {
            case AGREE:
            case TURNON:
            case TURNOFF:
            case DELETE:
                // Every button but back is shown.
                if (button.getId() != R.id.btBack) {
                    button.setVisibility(View.VISIBLE);
                }
                break;
            case QUESTION:
                if (button.getId() == R.id.btConfirm) {
                    button.setVisibility(View.VISIBLE);
                }
                break;
            case LIST:
                if (forPrimary == true) {
                    if (button.getId() != R.id.btConfirm) {
                        button.setVisibility(View.VISIBLE);
                    } else {
                        button.setVisibility(View.GONE);
                    }
                } else {
                    if (button.getId() != R.id.btCancel) {
                        button.setVisibility(View.GONE);
                    } else {
                        button.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }


        Context context = NUILocaleManager.localizedContext(button.getContext());

        // Dialog types label confirm and cancel; LIST labels only cancel, with the close text.
        switch (alertType) {
            case AGREE:
            case TURNON:
            case TURNOFF:
            case DELETE:
            case QUESTION:
                if (button.getId() == R.id.btConfirm) {
                    button.setText(context.getString(R.string.confirm));
                } else if (button.getId() == R.id.btCancel) {
                    button.setText(context.getString(R.string.npres_cancel));
                }
                break;
            case LIST:
                if (button.getId() == R.id.btCancel) {
                    button.setText(context.getString(R.string.nplogin_close_btn));
                }
                break;
            default:
                break;
        }
    }

    /**
     * For each alert type the guide view gets a title and tvDesc a message; views with other ids
     * are left unchanged. LIST and any other type set no text.
     */
    @BindingAdapter({"textAttribute"})
    public static void setTextViewAttribute(TextView textView, NXPLoginHistoryAlertType alertType) {
        if (alertType == null) return;

        Context context = NUILocaleManager.localizedContext(textView.getContext());

        switch (alertType) {
            case AGREE:
                if (textView.getId() == R.id.guide) {
                    textView.setText(context.getString(R.string.npres_login_history_request_page_title));
                } else if (textView.getId() == R.id.tvDesc) {
                    // The two request descriptions are joined on separate lines.
                    String s = context.getString(R.string.npres_login_history_request_page_desc_1) + "\n" + context.getString(R.string.npres_login_history_request_page_desc_2);
                    textView.setText(s);
                    textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                }
                break;
            case TURNON:
                if (textView.getId() == R.id.guide) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_on_popup_title));
                } else if (textView.getId() == R.id.tvDesc) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_on_popup_message));
                }
                break;
            case TURNOFF:
                if (textView.getId() == R.id.guide) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_off_popup_title));
                } else if (textView.getId() == R.id.tvDesc) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_off_popup_message));
                }
                break;
            case DELETE:
                if (textView.getId() == R.id.guide) {
                    textView.setText(context.getString(R.string.npres_login_history_delete_popup_title));
                } else if (textView.getId() == R.id.tvDesc) {
                    textView.setText(context.getString(R.string.npres_login_history_delete_popup_message));
                }
                break;
            case QUESTION:
                if (textView.getId() == R.id.guide) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_hint_title));
                } else if (textView.getId() == R.id.tvDesc) {
                    textView.setText(context.getString(R.string.npres_login_history_exposure_hint_message));
                }
                break;
            default:
                break;
        }
    }
}
