/*
 * Either constructor leaves result holding an empty HashMap, so result.contents is non-null unless
 * reassigned. Looking up an id that is absent returns null from the map. The four-argument form
 * passes the error code, texts and request tag to NXToyResult.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * The game meta info of several users: contents maps each user's id to the meta info of their
 * characters.
 */
public class NXPGameMetaInfoListResult extends NXToyResult {
    public NXPGameMetaInfoListResult() {
    }

    public NXPGameMetaInfoListResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public static class ResultSet extends NXClassInfo {
        public Map<String, List<NXPGameMetaInfo>> contents = new HashMap<>();
    }

    public ResultSet result = new ResultSet();
}
