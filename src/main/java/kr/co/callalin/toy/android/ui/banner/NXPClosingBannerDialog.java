/*
 * Shows a single closing banner whose data comes as JSON in the dialog arguments, with an image,
 * an optional custom button and an exit button. Each action, and the back press, is passed to the
 * banner manager's clickClosingBanner as a code: 0 for the image, 1 for the custom button, 2 for
 * exit and 3 for back. The banner is parsed with Gson when the view is built, and an empty banner
 * stands in when there is no JSON.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.banner.view.NUIClosingBannerView;

public class NXPClosingBannerDialog extends NPDialogBase {
    public static final String TAG = "NXPClosingBannerDialog";
    public static final String KEY_ENDING_BANNER_DATA = "endingBannerData";

    private NUIClosingBannerView closingBannerView;
    private NXToyBanner endingBanner;
    private Bitmap closingBannerBitmap;

    /**
     * The banner JSON travels in the arguments Bundle, so createView can read it again whenever
     * the view is rebuilt.
     */
    public static NXPClosingBannerDialog newInstance(Activity activity, String endingBannerJson) {
        NXPClosingBannerDialog f = new NXPClosingBannerDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_THEME, getToyDefaultTheme(activity));
        args.putString(KEY_ENDING_BANNER_DATA, endingBannerJson);
        f.setArguments(args);

        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        int closingBannerViewId = R.layout.nxp_closing_banner_view;
        closingBannerView = (NUIClosingBannerView) inflater.inflate(closingBannerViewId, container, false);
        // setEndingBannerData always leaves endingBanner non-null. When the JSON is missing, an
        // empty banner is used and the default image is shown.
        String endingBannerJson = getArguments().getString(KEY_ENDING_BANNER_DATA);
        setEndingBannerData(endingBannerJson);

        closingBannerView.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // Clicks on the image are handled only when an image URL is present. With the default
        // image a click does nothing.
        if (NXStringUtil.isNotNull(endingBanner.imgURL)){
            loadImage(endingBanner.imgURL);

            closingBannerView.setOnClosingBannerClickListener(new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    handleClosingBannerEvent(0);
                }
            });
        } else {
            closingBannerView.setDefaultClosingBannerImage();
        }

        // The custom button is added only when there is button text and the banner has a landing
        // action.
        if (NXStringUtil.isNotNull(endingBanner.buttonText) && endingBanner.landType != NXToyBanner.NXToyBannerLandType.NONE.getValue()){
            closingBannerView.setCustomButton(endingBanner.buttonText, new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    handleClosingBannerEvent(1);
                }
            });
        }

        // The exit button is always shown, with localized text, and reports code 2.
        closingBannerView.setExitButton(NUILocaleManager.localizedContext(applicationContext).getString(com.callalin.platform.ui.R.string.quit_game), new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                handleClosingBannerEvent(2);
            }
        });

        return closingBannerView;
    }

    /**
     * Gives the URL to the view's onLoadingComplete to display.
     */
    private void loadImage(String imgUrl){
        closingBannerView.onLoadingComplete(imgUrl);
    }

    private void handleClosingBannerEvent(int eventCode) {
        Activity activity = getActivity();
        // Skips the manager call once the dialog is detached and has no activity.
        if(activity == null) return;

        NXBannerManager.getInstance().clickClosingBanner(activity, this, endingBanner, eventCode);
    }

    @Override
    public void onBackPressed() {
        // Code 3 is reported before the base back handling runs.
        handleClosingBannerEvent(3);
        super.onBackPressed();
    }

    private void setEndingBannerData(String endingBannerJson) {
        ToyLog.d("Set Endding Banner Data. endingBannerJson:" + endingBannerJson);

        // A missing or empty string is not parsed, so endingBanner keeps its earlier value, which
        // may be null.
        if (NXStringUtil.isNotNull(endingBannerJson)) {
            Gson gson = new Gson();
            endingBanner = gson.fromJson(endingBannerJson, NXToyBanner.class);
        }

        // The fallback keeps createView from failing when it reads fields such as imgURL.
        if (endingBanner == null) {
            endingBanner = new NXToyBanner();
        }
    }
}
