package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Result of the legacy community requests; only the common result fields are read.
 */
@Deprecated
public class NXToyGetCommunityResult extends NXToyResult {
}
