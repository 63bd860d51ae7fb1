/*
 * Models the base plate screen as exactly one of three cases, so a when over it needs no else
 * branch.
 */
package com.callalin.platform.ui.plate

import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate

/**
 * State of the base plate screen: loading, a loaded plate, or the error that stopped it.
 */
internal sealed class NUIBasePlateUiState {
    object Loading : NUIBasePlateUiState()

    data class Success(val plate: NUIPlate) : NUIBasePlateUiState()

    data class Error(val error: NUIError) : NUIBasePlateUiState()
}
