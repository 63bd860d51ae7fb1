/*
 * Shows a game's age rating, content descriptors and publisher details, reading a JSON object with
 * snake_case keys into a private GameInfo and matching English rating codes. newInstance puts the
 * theme, an optional title and the raw JSON into the arguments. createView parses the JSON with
 * NXJsonUtil and chooses the dialog title. It then maps ratingType to one main image and age
 * label, appends an icon per recognised code in ratingFields, and fills the service title and
 * company fields before wiring the close button.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.android.ui.baseplate.view.NXPGameInfoView;

public class NXPGameInfoDialog extends NPDialogBase {
    public static final String TAG = "NXPGameInfoDialog";
    public static final String KEY_TITLE = "title";
    public static final String KEY_GAME_INFO = "gameInfo";

    /**
     * Replaced by a fresh parse each time createView runs.
     */
    private GameInfo gameInfo;

    /**
     * The SerializedName annotations bind JSON keys to fields; for example
     * "game_rating_type":"RATING_15" fills ratingType with RATING_15.
     */
    private class GameInfo extends NXClassInfo {
        @SerializedName("game_title")
        public String title;

        @SerializedName("game_rating_type")
        public String ratingType;

        @SerializedName("game_rating_fields")
        public List<String> ratingFields;

        @SerializedName("company_name")
        public String company;

        @SerializedName("company_no")
        public String companyNo;
    }

    public NXPGameInfoDialog() {
        super();
    }

    /**
     * The title may be null or empty, in which case createView shows the game's own title instead.
     */
    public static NXPGameInfoDialog newInstance(Activity ownerActivity, String title, String gameInfo) {
        NXPGameInfoDialog dialog = new NXPGameInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_THEME, getToyDefaultTheme(ownerActivity));
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_GAME_INFO, gameInfo);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        final NXPGameInfoView view = (NXPGameInfoView)inflater.inflate(R.layout.nxp_game_info_view, container, false);

        gameInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_GAME_INFO), GameInfo.class);

        String title = getArguments().getString(KEY_TITLE);
        // An explicit title argument wins; otherwise the dialog title is game_title from the JSON.
        if (NXStringUtil.isNotNull(title)) {
            view.setTitle(title);
        } else {
            view.setTitle(gameInfo.title);
        }

        int ratingRes;

        String ageRating = "전체이용가";

        // A null rating type becomes an empty string because a switch on a null String throws
        // NullPointerException; the empty string then takes the default branch.
        String ratingType = gameInfo.ratingType == null ? "" : gameInfo.ratingType;

        // Example: "RATING_YOUTH_UNAVAILABLE" gives ic_rating_juveniles with its own label.
        // "RATING_ALL", an empty string and any unknown code all keep the all-ages label and
        // ic_rating_all.
        switch (ratingType) {
            case "RATING_ALL":
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_all;
                break;
            case "RATING_12":
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_12;
                ageRating = "12세이용가";
                break;
            case "RATING_15":
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_15;
                ageRating = "15세이용가";
                break;
            case "RATING_YOUTH_UNAVAILABLE":
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_juveniles;
                ageRating = "청소년이용불가";
                break;
            case "RATING_TEST":
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_test;
                ageRating = "평가판";
                break;
            default:
                ratingRes = com.callalin.platform.ui.R.drawable.ic_rating_all;
                break;
        }


        // The main rating image is added before any descriptor icon.
        view.addGrbFieldRating(ratingRes); //메인 열람등급 이미지 주입.


        // A missing ratingFields list is treated as empty, so the loop adds no icons.
        List<String> ratingFields = gameInfo.ratingFields == null ? new ArrayList<>() : gameInfo.ratingFields;

        // Each recognised code adds one icon, in list order; FEAR maps to the horror icon and
        // INAPPROPRIATE_LANGUAGE to the language icon. Unknown codes are skipped, and a repeated
        // code adds its icon again.
        for(String grbField : ratingFields) {
            if("SEXUALITY".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_sexuality);
            } else if("VIOLENCE".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_violence);
            } else if("DRUG".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_drug);
            } else if("FEAR".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_horror);
            } else if("CRIME".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_crime);
            } else if("INAPPROPRIATE_LANGUAGE".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_language);
            } else if("GAMBLING".equals(grbField)) {
                view.addGrbFieldRating(com.callalin.platform.ui.R.drawable.ic_rating_gambling);
            }
        }

        // The text fields take the parsed values as they are, with no fallback text.
        view.setAgeRating(ageRating);
        view.setServiceTitleText(gameInfo.title);
        view.setCompanyNameText(gameInfo.company);
        view.setCompanyNoText(gameInfo.companyNo);


        view.setOnCloseButtonClickListener(new NUIClickListener() {
            @Override
            public void onSwallowClick(View v) {
                NXPGameInfoDialog.this.dismiss();
            }
        });

        return view;
    }

    /**
     * Dismisses the dialog, the same action as the close-button listener.
     */
    public void onCloseBtnClick(View v) {
        dismiss();
    }
}
