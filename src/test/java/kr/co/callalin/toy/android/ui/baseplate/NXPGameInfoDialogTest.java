/*
 * Tests the game information dialog by showing it with a title and a JSON recipe and reading the
 * built view. Texts are read from their views, and each icon in the rating grid by the drawable
 * resource it was loaded from. The first test also closes the dialog; the second gives no title
 * and unknown codes.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core_ktx.CoreKtxTestSupport;
import com.callalin.platform.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The plate's game information: rating, descriptor icons and publisher, from the recipe's JSON. */
@RunWith(RobolectricTestRunner.class)
public class NXPGameInfoDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        CoreKtxTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Shows the dialog under its TAG. executePendingTransactions commits the fragment transaction
     * at once instead of later, and the idle runs posted work, so findFragmentByTag finds the
     * fragment with its view built.
     */
    private View show(String title, String json) {
        NXPGameInfoDialog.newInstance(activity, title, json).showDialog(activity, NXPGameInfoDialog.TAG);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return ((NXPGameInfoDialog) activity.getFragmentManager().findFragmentByTag(NXPGameInfoDialog.TAG)).getView();
    }

    /**
     * Returns the resource id that the drawable in the index-th grid cell was loaded from, read
     * through Robolectric's shadow. Cell 0 holds the age rating, and the descriptors follow in the
     * JSON's order.
     */
    private static int icon(View view, int index) {
        ViewGroup grid = view.findViewById(com.callalin.npaccount.R.id.gameGrbInfo);
        ImageView image = ((ViewGroup) grid.getChildAt(index)).findViewById(com.callalin.npaccount.R.id.imgGrbRating);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheRatingItsDescriptorsAndThePublisherAndCloses() {
        View view = show("Game information", "{\"game_title\":\"Quest\",\"game_rating_type\":\"RATING_15\","
                + "\"game_rating_fields\":[\"VIOLENCE\",\"FEAR\"],\"company_name\":\"Maker\",\"company_no\":\"2024-1\"}");

        assertEquals("Game information", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("15세이용가", ((TextView) view.findViewById(com.callalin.npaccount.R.id.ageRating)).getText().toString());
        assertEquals("Quest", ((TextView) view.findViewById(com.callalin.npaccount.R.id.serviceTitle)).getText().toString());
        assertEquals("Maker", ((TextView) view.findViewById(com.callalin.npaccount.R.id.companyName)).getText().toString());
        assertEquals("2024-1", ((TextView) view.findViewById(com.callalin.npaccount.R.id.companyNo)).getText().toString());
        assertEquals(R.drawable.ic_rating_15, icon(view, 0));
        assertEquals(R.drawable.ic_rating_violence, icon(view, 1));
        // FEAR maps to the horror icon, not to an icon named after it.
        assertEquals(R.drawable.ic_rating_horror, icon(view, 2));

        view.findViewById(R.id.closeBtn).performClick();
        // Commits the removal started by the close click, so the lookup below sees it.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(activity.getFragmentManager().findFragmentByTag(NXPGameInfoDialog.TAG));
    }

    @Test
    public void withoutATitleTheGameTitleShowsAndUnknownCodesFallBackToAllAges() {
        View view = show(null, "{\"game_title\":\"Quest\",\"game_rating_type\":\"RATING_99\",\"game_rating_fields\":[\"NOISE\"]}");

        assertEquals("Quest", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The unknown RATING_99 falls back to the all-ages label and icon.
        assertEquals("전체이용가", ((TextView) view.findViewById(com.callalin.npaccount.R.id.ageRating)).getText().toString());
        ViewGroup grid = view.findViewById(com.callalin.npaccount.R.id.gameGrbInfo);
        // NOISE adds no cell, so only the rating's cell remains.
        assertEquals(1, grid.getChildCount());
        assertEquals(R.drawable.ic_rating_all, icon(view, 0));
    }
}
