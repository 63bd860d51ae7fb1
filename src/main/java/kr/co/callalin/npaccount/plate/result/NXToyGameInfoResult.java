/*
 * A deprecated response model: NXToyResult plus a ResultSet of title, rating, rating fields,
 * company and company number. Both result and grbField start empty rather than null.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's rating and publisher details, shown by NPGameInfoDialog.
 */
@Deprecated
public class NXToyGameInfoResult extends NXToyResult {

    public static class ResultSet extends NXClassInfo {
        public String title;
        public String grbRating;
        public List<String> grbField = new ArrayList<>();
        public String company;
        public String companyNo;
    }

    public ResultSet result = new ResultSet();
}
