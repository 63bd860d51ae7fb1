/*
 * Shows a game's age rating, content descriptors and publisher details in a dialog, built from a
 * JSON string carried in the fragment arguments. newInstance stores the theme and the raw JSON in
 * a Bundle. createView parses that JSON with Gson into the result set and picks one main rating
 * image and label from grbRating. It then adds one icon per recognised descriptor in grbField and
 * fills the title and company text. When nothing is parsed, only the title and the close button
 * are set up.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

@Deprecated
public class NPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NPGameInfoDialog";
    /**
     * Argument key under which newInstance stores the raw JSON and createView reads it back.
     */
    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Parsed form of the arguments JSON. It is assigned only in createView, and is left unchanged
     * there when the argument string fails NXStringUtil.isNotNull.
     */
    private NXToyGameInfoResult.ResultSet gameInfo;

    public NPGameInfoDialog() {
        super();
    }

    /**
     * The JSON goes into the arguments Bundle rather than a field, so createView can read it
     * whenever the view is built.
     */
    public static NPGameInfoDialog newInstance(Activity ownerActivity, String gameInfo) {
        NPGameInfoDialog dialog = new NPGameInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(ownerActivity));
        bundle.putString(KEY_GAME_INFO, gameInfo);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final NXPGameInfoView view = (NXPGameInfoView)inflater.inflate(R.layout.nxp_game_info_view, container, false);

        String gameInfoString = getArguments().getString(KEY_GAME_INFO);

        if (NXStringUtil.isNotNull(gameInfoString)) {

            gameInfo = new Gson().fromJson(gameInfoString, NXToyGameInfoResult.ResultSet.class);
        }

        // The title falls back to the fixed "Setting" text when nothing was parsed or the parsed
        // title fails isNotNull.
        if (gameInfo != null && NXStringUtil.isNotNull(gameInfo.title)) {
            view.setTitle(gameInfo.title);
        } else {
            view.setTitle("Setting");
        }

        // Early return: with no parsed data, the rating, company and descriptor parts keep
        // whatever the inflated layout shows, and only the close action is wired.
        if (gameInfo == null) {
            view.setOnCloseButtonClickListener(new NUIClickListener() {
                @Override
                public void onSwallowClick(View v) {
                    NPGameInfoDialog.this.dismiss();
                }
            });
            return view;
        }

        int ratingRes;

        // The label starts as the all-ages text, and only the 12, 15, 18 and 99 branches replace
        // it. So "0" and any unknown code, for example "7", both end with ic_rating_all and this
        // default label.
        String ageRating = "전체이용가";

        if("0".equals(gameInfo.grbRating)) {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_all;
        } else if("12".equals(gameInfo.grbRating)) {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_12;
            ageRating = "12세이용가";
        } else if("15".equals(gameInfo.grbRating)) {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_15;
            ageRating = "15세이용가";
        } else if("18".equals(gameInfo.grbRating)) {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_juveniles;
            ageRating = "청소년이용불가";
        } else if("99".equals(gameInfo.grbRating)) {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_test;
            ageRating = "평가판";
        }
        // 기본값 지정
        else {
            ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_all;
        }

        // The main rating image is added before any descriptor icon.
        view.addGrbFieldRating(ratingRes); //메인 열람등급 이미지 주입.

        // Each matching descriptor string adds one icon, in list order. Unmatched strings add
        // nothing, and a repeated string adds its icon again.
        for(String grbField : gameInfo.grbField) {
            if("선정성".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_sexuality);
            } else if("폭력성".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_violence);
            } else if("약물".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_drug);
            } else if("공포".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_horror);
            } else if("범죄".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_crime);
            } else if("언어의 부적절성".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_language);
            } else if("사행성".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_gambling);
            }
        }

        view.setAgeRating(ageRating);
        view.setServiceTitleText(gameInfo.title);
        view.setCompanyNameText(gameInfo.company);
        view.setCompanyNoText(gameInfo.companyNo);


        // Same dismiss action as the early-return path, so the close button works in both cases.
        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                NPGameInfoDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Dismisses the dialog, the same action as the listener set in createView.
     */
    public void onCloseBtnClick(View v) {
        dismiss();
    }
}
