/*
 * Builds a CardView on the Robolectric application. It checks that its default radius comes from
 * the cardview dimension and that ids in the library R classes equal the ids the runtime resolves
 * by name in the app package.
 */
package androidx.cardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardViewResourcesTest {

    @Test
    public void shippedRClassesHoldTheResourceApkIds() {
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // CardView reads its style, attributes, colours and dimensions through androidx.cardview.R
        CardView card = new CardView(context);
        // A positive radius ensures the dimension was found, so the next equality cannot pass as
        // zero equals zero.
        assertTrue(card.getRadius() > 0);
        assertEquals(res.getDimension(R.dimen.cardview_default_radius), card.getRadius(), 0f);
        assertEquals(res.getIdentifier("cardViewStyle", "attr", context.getPackageName()), R.attr.cardViewStyle);
        // The same id check, applied to an R class from the lifecycle library.
        assertEquals(res.getIdentifier("view_tree_view_model_store_owner", "id", context.getPackageName()),
                androidx.lifecycle.viewmodel.savedstate.R.id.view_tree_view_model_store_owner);
    }
}
