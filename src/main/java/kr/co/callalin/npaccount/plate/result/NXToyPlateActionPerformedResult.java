/*
 * onMeta in the base plate fills result with the raw meta string and tags it PlateButtonClick.
 */
package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A plate button's meta, handed to the plate listener.
 */
public class NXToyPlateActionPerformedResult extends NXToyResult {
    public String result;
}
