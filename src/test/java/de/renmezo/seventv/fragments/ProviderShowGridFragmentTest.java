/*
 * Tests ProviderShowGridFragment. Opened from the first Mediathek tile, it lists the own channel's
 * shows under an A-Z title in four columns, and clicking one opens that show's details. Opened
 * directly for a provider id or for all, it loads shows sorted by title. When the backend is down,
 * it shows the load-error dialog and hides its overlay.
 */
package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.AppTestBase;
import de.renmezo.seventv.activities.MainActivity;
import de.renmezo.seventv.model.Model;
import de.renmezo.seventv.model.Provider;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class ProviderShowGridFragmentTest extends AppTestBase {

    /**
     * Joins the model ids of the adapter items with spaces, so one assertion checks both which
     * items are present and their order.
     */
    private static String ids(ObjectAdapter shows) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < shows.size(); i++) {
            ids.append(((Model) shows.get(i)).id).append(' ');
        }
        return ids.toString().trim();
    }

    private ProviderShowGridFragment openGrid(MainActivity activity, String providerId) {
        // Builds the grid for a provider known only by its id, then idles so the transaction runs
        // and fragment() returns the grid.
        activity.showFragment(ProviderShowGridFragment.newInstance(new Provider(providerId, null, null), 240, 135),
                ProviderShowGridFragment.class.getSimpleName(), true);
        idle();
        return fragment(ProviderShowGridFragment.class);
    }

    @Test
    public void mediathekOpensTheChannelsShowsAToZWhoseClicksOpenDetails() {
        launch();
        HomeFragment home = fragment(HomeFragment.class);
        ListRow mediathek = (ListRow) home.getAdapter().get(3);
        await(() -> mediathek.getAdapter().size() > 0);
        home.getOnItemViewClickedListener().onItemClicked(null, mediathek.getAdapter().get(0), null, mediathek);
        idle();
        ProviderShowGridFragment grid = fragment(ProviderShowGridFragment.class);
        await(() -> grid.getAdapter().size() > 0);
        assertEquals("Mediathek A-Z", grid.getTitle());
        assertEquals(4, grid.getGridPresenter().getNumberOfColumns());
        assertEquals("s1 s2 s3", ids(grid.getAdapter()));

        // Item 1 is s2, which the details screen must then show.
        grid.getOnItemViewClickedListener().onItemClicked(null, grid.getAdapter().get(1), null, null);
        idle();
        TvShowDetailsFragment details = fragment(TvShowDetailsFragment.class);
        await(() -> details.getAdapter().size() > 0);
        assertEquals("s2", ((Model) ((DetailsOverviewRow) details.getAdapter().get(0)).getItem()).id);
    }

    @Test
    public void aProvidersShowsAndAllShowsAreSortedByTitle() {
        MainActivity activity = launch();
        ProviderShowGridFragment sat1 = openGrid(activity, "SAT.1");
        await(() -> sat1.getAdapter().size() > 0);
        // Only s8 and s6 belong to this provider, and sorting by title puts s8 first.
        assertEquals("s8 s6", ids(sat1.getAdapter()));

        ProviderShowGridFragment all = openGrid(activity, "all");
        await(() -> all.getAdapter().size() > 0);
        // all merges every provider's shows into one list sorted by title, which is why the ids
        // are not in numeric order.
        assertEquals("s8 s1 s2 s6 s4 s3 s5 s7", ids(all.getAdapter()));
    }

    @Test
    public void failedLoadShowsTheLoadErrorDialog() {
        MainActivity activity = launch();
        // The server is stopped after launch, so only the grid's load fails.
        server.stop();
        openGrid(activity, "ProSieben");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.video_error_media_load_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The overlay view is reached through two private fields, and it is hidden once the failed
        // load ends.
        View overlay = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment(ProviderShowGridFragment.class), "overlay"), "overlayView");
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
