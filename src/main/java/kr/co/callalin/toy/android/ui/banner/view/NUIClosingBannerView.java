/*
 * Shows a closing banner with a background image, a default image, and exit, custom and close
 * buttons. initView looks up these views and attaches one shared listener, which dispatches each
 * click by view id to whichever caller listener was set for it. onLoadingComplete fetches the
 * background image from a URL through Glide.
 */
package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUIRelativeLayout;

public class NUIClosingBannerView extends NUIRelativeLayout {
    private Button exitButton;
    private Button customButton;
    private Button closeButton;
    private ImageView backgroundImageView;
    private ImageView defaultImageView;
    private View.OnClickListener exitButtonClickListener;
    private View.OnClickListener customButtonClickListener;
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener closingBannerClickListener;

    public NUIClosingBannerView(Context context) {
        super(context);
    }

    public NUIClosingBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUIClosingBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        backgroundImageView = (ImageView)findViewById(R.id.closingBannerImageView);
        if(null != backgroundImageView) {
            // The background image, exit, custom and close views all share this one listener;
            // listeners are read at click time, so they can be set after initView.
            backgroundImageView.setOnClickListener(onSwallowClickSListener);
        }

        defaultImageView = (ImageView)findViewById(R.id.defaultImageView);

        exitButton = (Button) findViewById(R.id.closingBannerExitButton);
        if(null != exitButton) {
            exitButton.setOnClickListener(onSwallowClickSListener);
        }

        customButton = (Button) findViewById(R.id.closingBannerCustomButton);
        if(null != customButton) {
            customButton.setOnClickListener(onSwallowClickSListener);
        }

        closeButton = (Button) findViewById(com.callalin.platform.ui.R.id.closeBtn);
        if(null != closeButton) {
            closeButton.setOnClickListener(onSwallowClickSListener);
        }
    }

    /**
     * Loads the image at url into the background view through Glide using this view's context, and
     * does nothing if that view is missing.
     */
    public void onLoadingComplete(String url) {
        if(null != backgroundImageView) {
            Glide
                    .with(getContext()).
                    load(url).
                    into(backgroundImageView);
        }
    }

    /**
     * Sets the label and stores the exit listener only when the button exists; unlike
     * setCustomButton, it does not change visibility.
     */
    public void setExitButton(String text, View.OnClickListener closingBannerClickListener) {
        if(null != exitButton) {
            exitButton.setText(text);
            this.exitButtonClickListener = closingBannerClickListener;
        }
    }

    /**
     * Makes the custom button visible before setting its label and storing its listener.
     */
    public void setCustomButton(String text, View.OnClickListener closingBannerClickListener) {
        if(null != customButton) {
            customButton.setVisibility(VISIBLE);
            customButton.setText(text);
            this.customButtonClickListener = closingBannerClickListener;
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
        this.closeButtonClickListener = clickListener;
    }

    public void setOnClosingBannerClickListener(View.OnClickListener clickListener) {
        this.closingBannerClickListener = clickListener;
    }

    /**
     * Only reveals the default image; the background image is left as it is.
     */
    public void setDefaultClosingBannerImage() {
        if(null != defaultImageView) {
            defaultImageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Each branch does nothing when its listener is null, and clicks from any other view id are
     * ignored.
     */
    private final NUIClickListener onSwallowClickSListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if(id == R.id.closingBannerExitButton) {
                if(null != exitButtonClickListener){
                    exitButtonClickListener.onClick(v);
                }
            }
            else if(id == R.id.closingBannerCustomButton) {
                if(null != customButtonClickListener){
                    customButtonClickListener.onClick(v);
                }
            }
            else if(id == R.id.closingBannerImageView) {
                if(null != closingBannerClickListener){
                    closingBannerClickListener.onClick(v);
                }
            }
            else if(id == com.callalin.platform.ui.R.id.closeBtn) {
                if(null != closeButtonClickListener){
                    closeButtonClickListener.onClick(v);
                }
            }
        }
    };
}
