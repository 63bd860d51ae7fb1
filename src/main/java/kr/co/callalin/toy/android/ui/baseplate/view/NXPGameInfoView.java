/*
 * Holds a panel that shows a game's title, a close button, a grid of rating images and text rows
 * for age rating, service title, company name and company number. initView looks up those child
 * views once and hides any back button. The public setters then write into the cached views, and
 * each does nothing if its view was not found, so they only take effect after initView has run
 * against a layout containing those ids. addGrbFieldRating appends one image cell per call, so
 * repeated calls add up.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.platform.ui.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPGameInfoView extends NXPLinearLayout {

    private TextView titleTextView;

    private ImageButton closeButton;

    private GridLayout grbInfoGridLayout;
    private TextView ageRatingTextView;
    private TextView serviceTitleTextView;
    private TextView companyNameTextView;
    private TextView companyNoTextView;

    public NXPGameInfoView(Context context) {
        super(context);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPGameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.title);
        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);

        // The back button is optional in the layout. INVISIBLE hides it but keeps its space, so
        // the other header views do not move.
        View backButton = this.findViewById(R.id.backBtn);
        if( backButton != null ){
            backButton.setVisibility(INVISIBLE);
        }


        // These ids come from a different R class than the title and close button. Any id missing
        // from the inflated layout leaves its field null, and the matching setter then does
        // nothing.
        grbInfoGridLayout = (GridLayout) findViewById(com.callalin.npaccount.R.id.gameGrbInfo);
        ageRatingTextView = (TextView) findViewById(com.callalin.npaccount.R.id.ageRating);
        serviceTitleTextView = (TextView) findViewById(com.callalin.npaccount.R.id.serviceTitle);
        companyNameTextView = (TextView) findViewById(com.callalin.npaccount.R.id.companyName);
        companyNoTextView = (TextView) findViewById(com.callalin.npaccount.R.id.companyNo);
    }

    /**
     * Has no effect if it is called before initView or if the layout has no close button. A later
     * call replaces the earlier listener.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(clickListener);
        }
    }

    public void setTitle(String title) {
        // Looks the title view up again instead of relying on the field, so this works even if
        // initView has not run yet, and it refreshes the cached field.
        titleTextView = this.findViewById(R.id.title);
        if( titleTextView != null ){
            titleTextView.setText(title);
        }
    }

    /**
     * Each call inflates a new cell with no parent and appends it to the grid. Nothing removes
     * earlier cells, so two calls with the same resource id show the image twice. Does nothing
     * when the grid was not found.
     */
    public void addGrbFieldRating(int grbImageResId) {
        if (grbInfoGridLayout != null) {
            final LinearLayout grbLayout = (LinearLayout) View.inflate(getContext(), com.callalin.npaccount.R.layout.nxp_game_info_grb_image_light, null);
            ImageView imageView = (ImageView) grbLayout.findViewById(com.callalin.npaccount.R.id.imgGrbRating);
            imageView.setImageResource(grbImageResId);

            grbInfoGridLayout.addView(grbLayout);
        }
    }

    public void setAgeRating(String text) {
        if (ageRatingTextView != null) {
            ageRatingTextView.setText(text);
        }
    }

    public void setServiceTitleText(String text) {
        if (serviceTitleTextView != null) {
            serviceTitleTextView.setText(text);
        }
    }

    public void setCompanyNameText(String text) {
        if (companyNameTextView != null) {
            companyNameTextView.setText(text);
        }
    }

    public void setCompanyNoText(String text) {
        if (companyNoTextView != null) {
            companyNoTextView.setText(text);
        }
    }
}
