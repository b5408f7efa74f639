package de.renmezo.seventv.fragments;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

import de.renmezo.seventv.AppTestBase;

import org.junit.Test;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void homeRowsAreFilledFromTheBackend() {
        launch();
        HomeFragment home = fragment(HomeFragment.class);
        ObjectAdapter rows = home.getAdapter();
        await(() -> ((ListRow) rows.get(0)).getAdapter().size() > 0);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            shown.append(row.getHeaderItem().getName()).append('=').append(row.getAdapter().size()).append(' ');
        }
        assertEquals("Highlights=4 Popular shows=4 Popular videos=10 Mediathek=4 Info=4 Missed on TV=4 ", shown.toString());
    }
}
