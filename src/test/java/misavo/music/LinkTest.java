/*
 * Checks which shared links open the playlist screen and which reach the backend. Only the
 * two-segment link resolves to PlaylistActivity. Launching the activity directly with a
 * one-segment link or a non-numeric id must send nothing.
 */
package misavo.music;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class LinkTest extends AppCase {

    @Test
    public void linkWithTwoSegmentsFetchesThatPlaylist() {
        Intent one = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.music-backend.example/22"));
        Intent two = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.music-backend.example/playlist/22"));
        assertEquals(PlaylistActivity.class.getName(),
                app().getPackageManager().resolveActivity(two, 0).activityInfo.name);

        assertNull(app().getPackageManager().resolveActivity(one, 0));
        launch(PlaylistActivity.class, one);
        launch(PlaylistActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.music-backend.example/playlist/abc")));
        launch(PlaylistActivity.class, two);
        until(() -> server.requests.contains("/bo/api/getplaylistsoundcloud/22"));
        // Exactly one request: the two earlier launches fetched nothing.
        assertEquals(1, server.requests.size());
    }
}
