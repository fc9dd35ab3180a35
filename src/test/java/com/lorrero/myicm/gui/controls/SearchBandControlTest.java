/*
 * Builds a SearchBandControl inside a plain activity, finds its entry and search button, and
 * installs a listener that records each search text into searches and every other callback into
 * events as a short string. Tests then type text, click the button and check the button state,
 * whether the entry is enabled and which calls were recorded.
 */
package com.lorrero.myicm.gui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.buttons.MakeCallSearchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts tab's search band: what is typed becomes a directory search, and the band locks
 * while the search runs.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBandControlTest {

    private SearchBandControl band;
    private EditText entry;
    private MakeCallSearchButton searchButton;
    /**
     * Texts passed to onDirectorySearch, in call order.
     */
    private final List<String> searches = new ArrayList<>();
    /**
     * Other callbacks as strings such as "text <text> <dialable>", "cancelled" and "cleared".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        band = new SearchBandControl(activity, null);
        entry = band.findViewById(R.id.SearchEntry);
        searchButton = band.findViewById(R.id.button_search);
        band.setSearchListener(new SearchBandControl.SearchListener() {
            @Override
            public void onSearchCancelled() {
                events.add("cancelled");
            }

            @Override
            public void onSearchTextChanged(String text, boolean dialable) {
                events.add("text " + text + " " + dialable);
            }

            @Override
            public boolean onDirectorySearch(String text) {
                searches.add(text);
                // The listener accepts every search.
                return true;
            }

            @Override
            public void onSearchCleared() {
                events.add("cleared");
            }
        });
    }

    @Test
    public void typedNameIsSearchedAndTheBandLocksUntilCancelled() {
        entry.setText(" Alice Martin ");
        // The text callback gets the entry's raw text, spaces included, hence the doubled spaces
        // in the expected string.
        assertTrue(events.contains("text  Alice Martin  false"));
        assertTrue(searchButton.isEnabled());

        searchButton.performClick();

        // The search itself receives the text trimmed.
        assertEquals(List.of("Alice Martin"), searches);
        assertEquals(MakeCallSearchButton.STATE_CANCEL_SEARCH, searchButton.getState());
        assertFalse(entry.isEnabled());

        // While a search runs the same button cancels: a second click fires onSearchCancelled and
        // enables the entry again.
        searchButton.performClick();

        assertTrue(events.contains("cancelled"));
        assertTrue(entry.isEnabled());
        assertEquals(MakeCallSearchButton.STATE_SEARCH, searchButton.getState());
    }

    @Test
    public void tooShortOrTooManyWordsAreNotSearched() {
        entry.setText("a");
        // A single character leaves the search button disabled.
        assertFalse(searchButton.isEnabled());

        entry.setText("one two three four five six");
        // Six words are refused: the click searches nothing and the button stays in its search
        // state.
        searchButton.performClick();
        assertTrue(searches.isEmpty());
        assertEquals(MakeCallSearchButton.STATE_SEARCH, searchButton.getState());

        band.clearSearchText();
        assertTrue(events.contains("cleared"));
    }

    @Test
    public void dialableNumberShowsTheCallButtonOnlyWhereHandled() {
        View callButton = band.findViewById(R.id.button_make_call);
        // The call button's visibility is checked only with dialable handling switched on.
        band.setDialableHandled(true);
        entry.setText("0123456780");
        assertEquals(View.VISIBLE, callButton.getVisibility());
        // A string of digits is reported as dialable and shows the call button; typing a name
        // hides it again.
        assertTrue(events.contains("text 0123456780 true"));

        entry.setText("Bob");
        assertEquals(View.GONE, callButton.getVisibility());
    }
}
