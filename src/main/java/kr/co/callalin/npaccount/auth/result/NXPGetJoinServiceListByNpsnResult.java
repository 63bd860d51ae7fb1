/*
 * Result for the GetJoinServiceListByNpsn request tag, whose payload keeps service info in two
 * lists, one for mobile and one for PC. Every constructor funnels into the three-argument one, so
 * the tag is always set. The defaults are code 0 and empty texts.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPUserServiceInfo;

@ExcludeFromDocs
public class NXPGetJoinServiceListByNpsnResult extends NXToyResult {

    public class ResultSet extends NXClassInfo {
        /**
         * Neither list is initialized, so both start null rather than empty. Code reading either
         * list has to handle null when that side was never filled.
         */
        public List<NXPUserServiceInfo> mobileList;   // 모바일 사용자의 서비스 리스트

        public List<NXPUserServiceInfo> pcList;   // PC 사용자의 서비스 리스트

        ResultSet() {
        }
    }

    public ResultSet result = new ResultSet();

    public NXPGetJoinServiceListByNpsnResult() {
        this(0, "");
    }

    public NXPGetJoinServiceListByNpsnResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXPGetJoinServiceListByNpsnResult(int errorCode, String errorText, String errorTextDetail) {
        super(errorCode, errorText, errorTextDetail, NXToyRequestTag.GetJoinServiceListByNpsn.getValue());
    }
}
