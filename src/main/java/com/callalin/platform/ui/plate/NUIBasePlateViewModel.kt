package com.callalin.platform.ui.plate

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.operate.plate.NXPBasePlate
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIPlate
import com.callalin.platform.ui.plate.model.NUIRecipe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Base_Plate_Nugu 시나리오를 관리하는 ViewModel입니다.
 *
 * @property repository NXP SDK 데이터를 처리하는 저장소
 */
internal class NUIBasePlateViewModel(
    private val repository: NXPBasePlate
) {
    /**
     * Main.immediate keeps state updates on the main thread. SupervisorJob stops one failed load
     * from cancelling the scope, so later loads still run.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * 외부에서 리스트 수정이 필요한 경우 제공하는 핸들러
     * List<NUIRecipe>에 대한 필터(Filter) 역할을 합니다.
     * 필터 기준은 반드시 List 자체가 아닌, List 요소인 NUIRecipe 객체 단위여야 합니다.
     */
    var recipeFilter: (suspend (NUIRecipe) -> Boolean)? = null

    /**
     * Starts in Loading, so collectors see Loading until the first loadPlate result arrives.
     */
    private val _basePlateUiState = MutableStateFlow<NUIBasePlateUiState>(NUIBasePlateUiState.Loading)
    val basePlateUiState: StateFlow<NUIBasePlateUiState> = _basePlateUiState.asStateFlow()

    /**
     * 그룹 번호를 이용해 대상 Base_Plate_Nugu 시나리오를 가져옵니다.
     *
     * @param group Base_Plate_Nugu Group 번호
     */
    fun loadPlate(group: Int) {
        // Each call starts a new coroutine without cancelling earlier ones, so with overlapping
        // loads the last one to finish sets the state.
        scope.launch {
            // Errors reach the state only through the returned Result's onFailure branch.
            repository.getPlate(group).fold(
                onSuccess = { plate ->
                    // Data -> Domain Mapping
                    var nuiRecipes = plate.recipes.map { recipeData ->
                        NUIRecipe.createWithMeta(
                            type = recipeData.type,
                            title = recipeData.title,
                            meta = recipeData.meta
                        )
                    }

                    // recipeFilter가 설정된 경우 필터링 수행
                    recipeFilter?.let { filterLambda ->
                        nuiRecipes = nuiRecipes.filter { recipe -> filterLambda(recipe) }
                    }

                    // Apply NUIPlate and Success State
                    _basePlateUiState.value = NUIBasePlateUiState.Success(
                        NUIPlate(
                            title = plate.title,
                            recipes = nuiRecipes
                        )
                    )
                },
                onFailure = { e ->
                    _basePlateUiState.value = NUIBasePlateUiState.Error(
                        if (e is NXPError) {
                            // A missing errorText or errorDetail becomes an empty string, so
                            // NUIError never gets null text.
                            NUIError(e.errorCode, e.errorText ?: "", e.errorDetail ?: "")
                        } else {
                            // Errors that are not NXPError use code 0 with the exception message,
                            // or an empty string if there is none.
                            NUIError(0, e.message ?: "")
                        }
                    )
                }
            )
        }
    }

    /**
     * 생성한 CoroutineScope를 해제합니다.
     */
    fun clear() {
        // Cancels only the children, so the scope stays usable and loadPlate still works after
        // clear().
        scope.coroutineContext.cancelChildren()
    }
}
