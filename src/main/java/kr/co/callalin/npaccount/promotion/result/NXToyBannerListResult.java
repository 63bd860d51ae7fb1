/*
 * A response model for banner lists. The default constructor tags it GetBannerList, while the
 * (errorCode, errorText) constructor sets no tag here, leaving whatever NXToyResult's two-argument
 * constructor gives. Both result and its bannerList start empty, not null, so callers can iterate
 * them before any data arrives.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

/**
 * The banners of one banner group, as the server lists them.
 */
public class NXToyBannerListResult extends NXToyResult {
    public NXToyBannerListResult() {
        requestTag = NXToyRequestTag.GetBannerList.getValue();
    }

    public NXToyBannerListResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public static class ResultSet extends NXClassInfo {
        public List<NXToyBanner> bannerList = new ArrayList<>();
    }

    public ResultSet result = new ResultSet();
}
