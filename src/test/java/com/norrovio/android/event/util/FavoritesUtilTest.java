/*
 * Checks that favourites are kept both in the favourites table and in a file, so the table can be
 * filled again from the file after its rows are deleted. The test syncs the sample event, adds two
 * favourites of event 101, and checks that the stored rows carry the title and hall label from the
 * synced data. It then deletes the rows, re-adds whatever getPersistedFavorites returns, and
 * checks that deleting a favourite removes it from both the table and the file.
 */
package com.norrovio.android.event.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norrovio.android.event.BackendRule;
import com.norrovio.android.event.SyncRunner;
import com.norrovio.android.event.eventprovider.EventProvider;
import com.norrovio.android.event.model.Favorite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesUtilTest {
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void favouritesOutliveTheirTableThroughTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SyncRunner.syncSampleEvent();
        FavoritesUtil favorites = new FavoritesUtil(context);
        // Only event 101, item 3201 and the third value are given here, yet the assertion below
        // expects the title and hall label of the synced item.
        favorites.addFavorite(new Favorite(101, 3201, 1001));
        favorites.addFavorite(new Favorite(101, 3601, 1003, "2030-06-12 10:00"));

        assertTrue(favorites.isItemFavorite(3201));
        Favorite acme = favorites.getFavoritesByEventId(101).get(0);
        assertEquals("Acme Tools GmbH Hall 1", acme.getTitle() + " " + acme.getHallLabel());

        // The table is lost (as on a language change) and is filled again from the file, as
        // MainActivity.checkForPersistedFavorites does.
        context.getContentResolver().delete(EventProvider.FAVORITES_URI, "event_id = ?", new String[]{"101"});
        // The row is gone from the table, but the file is untouched, which the loop below relies
        // on.
        assertFalse(favorites.isItemFavorite(3201));
        // Re-adding each persisted favourite writes the table rows again; both favourites come
        // back.
        for (Favorite favorite : favorites.getPersistedFavorites(101)) {
            favorites.addFavorite(favorite);
        }
        assertEquals(2, favorites.getFavoritesByEventId(101).size());
        // The persisted copy also keeps the hall label, not only the ids.
        assertEquals("Hall 1", favorites.getPersistedFavorites(101).get(0).getHallLabel());

        // A fresh Favorite with the same event, item and third value is enough to delete the
        // stored one.
        favorites.deleteFavorite(new Favorite(101, 3201, 1001));
        assertFalse(favorites.isItemFavorite(3201));
        // After the delete, 3601 is first in the file, so the delete reached the file as well as
        // the table.
        assertEquals(3601, favorites.getPersistedFavorites(101).get(0).getItemId());
    }
}
