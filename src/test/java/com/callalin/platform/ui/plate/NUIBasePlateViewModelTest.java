/*
 * Checks that NUIBasePlateViewModel fetches a group's plate from the server and turns its entries
 * into recipes in server order. It also checks that a recipe filter set before loading drops the
 * entries it rejects. Each test first registers the plate with PlateRoutes and then calls
 * loadPlate. It then polls the view model's UI state until the state leaves Loading and reads the
 * Success payload.
 */
package com.callalin.platform.ui.plate;

import android.os.Looper;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.core_ktx.operate.plate.NXPSdkApiBasePlate;
import com.callalin.platform.ui.plate.model.NUIRecipe;
import com.callalin.stubserver.PlateRoutes;
import com.callalin.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The base plate's load: the group's plate fetched from the server and mapped to recipes. */
@RunWith(RobolectricTestRunner.class)
public class NUIBasePlateViewModelTest {

    /**
     * Installed fresh for each test on the shared StubServer and bound to the core that
     * CoreKtxTestSupport starts, so plates registered here are answered by that core.
     */
    private PlateRoutes plates;

    @Before
    public void setUp() {
        plates = PlateRoutes.install(StubServer.get(), CoreKtxTestSupport.start().core);
    }

    /** The group's plate on the server: a notice and a link home. */
    private void plate(int group) throws Exception {
        // Always two recipes in a fixed order, "Notice" then "Home", so tests can assert by index.
        // The title is "Menu " plus the group, so group 7 gives "Menu 7".
        plates.plate(group, "Menu " + group, new JSONArray()
                .put(PlateRoutes.recipe("notice", "Notice", new JSONObject()))
                .put(PlateRoutes.recipe("url", "Home", new JSONObject().put("url", "https://home.example"))));
    }

    private static Object loaded(NUIBasePlateViewModel viewModel) throws InterruptedException {
        // Gives up after 10 seconds and returns whatever state is current. If that is still
        // Loading, the caller's cast to Success throws instead of the test hanging.
        long end = System.currentTimeMillis() + 10_000;
        while (viewModel.getBasePlateUiState().getValue() instanceof NUIBasePlateUiState.Loading
                && System.currentTimeMillis() < end) {
            // Idling the main looper runs the posted state updates; without it the value would
            // never leave Loading under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return viewModel.getBasePlateUiState().getValue();
    }

    @Test
    public void groupsPlateIsLoadedAsRecipes() throws Exception {
        NUIBasePlateViewModel viewModel = new NUIBasePlateViewModel(NXPSdkApiBasePlate.INSTANCE);
        // The plate must be registered before loadPlate so the request finds it on the server.
        plate(7);
        viewModel.loadPlate(7);

        // The cast fails with ClassCastException if loading ended in any state other than Success.
        NUIBasePlateUiState.Success state = (NUIBasePlateUiState.Success) loaded(viewModel);
        List<NUIRecipe> recipes = state.getPlate().getRecipes();
        assertEquals("Menu 7", state.getPlate().getTitle());
        assertEquals(2, recipes.size());
        assertEquals("Notice", recipes.get(0).getTitle());
        assertEquals("Home", recipes.get(1).getTitle());
    }

    @Test
    public void recipeFilterDropsTheRecipesItRefuses() throws Exception {
        NUIBasePlateViewModel viewModel = new NUIBasePlateViewModel(NXPSdkApiBasePlate.INSTANCE);
        // The filter keeps a recipe when it returns true, so rejecting "Notice" leaves only
        // "Home". The continuation argument is unused because the lambda answers directly.
        viewModel.setRecipeFilter((recipe, continuation) -> !recipe.getTitle().equals("Notice"));
        plate(3);
        viewModel.loadPlate(3);

        List<NUIRecipe> recipes = ((NUIBasePlateUiState.Success) loaded(viewModel)).getPlate().getRecipes();
        assertEquals(1, recipes.size());
        assertEquals("Home", recipes.get(0).getTitle());
    }
}
