/*
 * result starts as a new NXPGameMetaInfo under either constructor, so even an error result built
 * with the four-argument form has a non-null result to read.
 */
package kr.co.callalin.npaccount.games.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.games.result.model.NXPGameMetaInfo;

/**
 * The game meta info of one character, as the games server answers it.
 */
public class NXPGameMetaInfoResult extends NXToyResult {
    public NXPGameMetaInfoResult() {
    }

    public NXPGameMetaInfoResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public NXPGameMetaInfo result = new NXPGameMetaInfo();
}
