/*
 * Tests the main screen's keyword balls: the tutorial on first run, the physics layout drawing
 * balls toward the centre view, choosing up to three keywords, filtering by search text and by
 * colour type, and the GO button that fetches playlists into the right drawer. shownLabels reads
 * the selection from the four toolbar labels. shownBalls reports a ball as shown only while it is
 * a child of physic_layout, which is how the tests tell that a ball has been filtered out.
 * Expected name lists follow the order of the keyword list that DataCollector holds.
 */
package misavo.music;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import misavo.music.Tutorial.TutorialActivity;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.Models.Keyword;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Views.Loader.Loader;
import misavo.music.Utils.Views.PlayerBall;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppCase {

    @Test
    public void firstRunOpensTutorialOnceAndKeywordBallsGatherAroundProfile() {
        splash();
        MainActivity main = launch(MainActivity.class, null);
        // The first launch after the splash starts the tutorial; a second launch starts nothing,
        // so the tutorial is shown once.
        Intent tutorial = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        MainActivity again = launch(MainActivity.class, null);
        assertNull(shadowOf(again).getNextStartedActivity());

        List<Keyword> keywords = DataCollector.getInstance().getKeywords();
        until(() -> main.balls_included.size() == keywords.size());
        // One child per keyword plus the centre view at index 0.
        assertEquals(keywords.size() + 1, main.physic_layout.getChildCount());
        for (int i = 0; i < keywords.size(); i++) {
            BorderBall ball = main.balls_included.get(i);
            assertEquals(keywords.get(i).getName(), ball.getText().toString());
            // Each ball takes its keyword's name and colour, in list order.
            assertEquals(keywords.get(i).getIntColor(), ball.getCurrentTextColor());
        }
        View centre = main.physic_layout.getChildAt(0);
        BorderBall ball = main.balls_included.get(0);
        // Two frames first let the layout settle before the baseline is taken.
        frames(main.physic_layout, 2);
        float before = distance(ball, centre);
        frames(main.physic_layout, 120);
        // The ball must end at least 10% closer after 120 frames, for example from 200 px to below
        // 180.
        assertTrue(distance(ball, centre) < before * 0.9f);
    }

    @Test
    public void tappingBallsSelectsUpToThreeKeywordsAndTappingAgainDeselects() {
        MainActivity main = main();
        for (int i = 0; i < 4; i++) {
            // The fourth tap is beyond the limit of three, so it adds no label.
            main.balls_included.get(i).performClick();
        }

        assertEquals(Arrays.asList("Happy", "Sad", "Calm"), shownLabels(main));
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_title).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_btn).getVisibility());
        // With three picked, a selected ball stays clickable so it can be released, while an
        // unpicked one is locked.
        assertTrue(main.balls_included.get(0).isClickable());
        assertFalse(main.balls_included.get(3).isClickable());

        // Releasing one reopens every ball and keeps the remaining labels in their order.
        main.balls_included.get(1).performClick();
        assertEquals(Arrays.asList("Happy", "Calm"), shownLabels(main));
        for (BorderBall ball : main.balls_included) {
            assertTrue(ball.isClickable());
        }
        // The fourth ball, never selected, shows its keyword's own colour once the balls are
        // unlocked.
        assertEquals(main.balls_included.get(3).getKeyword().getIntColor(), main.balls_included.get(3).getCurrentTextColor());

        main.balls_included.get(0).performClick();
        main.balls_included.get(2).performClick();
        assertEquals(Arrays.asList(), shownLabels(main));
        // With nothing picked, the toolbar title returns and GO is hidden again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.go_btn).getVisibility());
    }

    @Test
    public void searchFieldHidesBallsLackingTheTextAndClearRestoresThem() {
        MainActivity main = main();
        // The menu item is passed straight to onOptionsItemSelected; this opens the search bar and
        // hides the item.
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.search));
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_search_container).getVisibility());
        assertFalse(main.toolbar.getMenu().findItem(R.id.search).isVisible());

        ((TextView) main.findViewById(R.id.search_text)).setText("RA");
        assertEquals(Arrays.asList("Travel", "Rain"), shownBalls(main));

        main.findViewById(R.id.search_clear).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_search_container).getVisibility());
        assertTrue(main.toolbar.getMenu().findItem(R.id.search).isVisible());
        // Clearing closes the bar, brings the menu item back and restores all 12 balls.
        assertEquals(12, shownBalls(main).size());
    }

    @Test
    public void colourButtonsKeepOnlyBallsOfTheChosenTypes() {
        MainActivity main = main();
        // Each colour button toggles its type in or out of the filter: pink alone keeps the four
        // pink keywords, adding yellow keeps both groups, and removing pink leaves yellow.
        main.findViewById(R.id.search_by_pink).performClick();
        assertEquals(Arrays.asList("Happy", "Sad", "Calm", "Love"), shownBalls(main));

        main.findViewById(R.id.search_by_yellow).performClick();
        assertEquals(Arrays.asList("Happy", "Sad", "Calm", "Love", "Morning", "Night", "Rain", "Summer"), shownBalls(main));

        main.findViewById(R.id.search_by_pink).performClick();
        assertEquals(Arrays.asList("Morning", "Night", "Rain", "Summer"), shownBalls(main));

        main.findViewById(R.id.search_by_yellow).performClick();
        // Removing the last colour shows all 12 again, so an empty colour filter means no
        // filtering.
        assertEquals(12, shownBalls(main).size());
    }

    @Test
    public void selectedBallsSurviveSearchAndColourFilterTogether() {
        MainActivity main = main();
        main.balls_included.get(0).performClick();
        main.onOptionsItemSelected(main.toolbar.getMenu().findItem(R.id.search));
        TextView text = main.findViewById(R.id.search_text);

        text.setText("zz");
        // A selected ball stays on screen even when the search text matches nothing.
        assertEquals(Arrays.asList("Happy"), shownBalls(main));

        text.setText("r");
        main.findViewById(R.id.search_by_blue).performClick();
        // Search and colour combine: of the blue balls, those containing "r" (Sport, Work, Party,
        // Travel) stay, plus the selected Happy.
        assertEquals(Arrays.asList("Happy", "Sport", "Work", "Party", "Travel"), shownBalls(main));

        main.findViewById(R.id.search_by_yellow).performClick();
        main.findViewById(R.id.search_by_blue).performClick();
        // Yellow on and blue off keeps the yellow balls containing "r" (Morning, Rain, Summer),
        // with the pink Happy still shown because it is selected.
        assertEquals(Arrays.asList("Happy", "Morning", "Rain", "Summer"), shownBalls(main));
    }

    @Test
    public void goLoadsPlaylistsOfPickedKeywordsIntoTheDrawerAndPlaysTheFirst() {
        MainActivity main = main();
        main.balls_included.get(0).performClick();
        main.balls_included.get(10).performClick();
        main.findViewById(R.id.go_btn).performClick();

        Dialog loader = ShadowDialog.getLatestDialog();
        // The Loader dialog is showing during the request and is dismissed when it ends, so
        // waiting for it to close waits for the response.
        assertTrue(loader instanceof Loader && loader.isShowing());
        until(() -> !loader.isShowing());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The request path carries the two picked keywords and ends with the user's uid; the
        // request list is printed if the assertion fails.
        assertTrue(server.requests.toString(), server.requests.contains("/bo/api/rssearch/1/11/0/0/" + uid));

        ViewGroup drawer = main.findViewById(R.id.slider_physic_layout);
        List<Integer> ids = new ArrayList<>();
        // Children from index 1 are read as PlayerBalls; the child at index 0 is left out.
        for (int i = 1; i < drawer.getChildCount(); i++) {
            ids.add(((PlayerBall) drawer.getChildAt(i)).getPlayList().getId());
        }
        assertEquals(Arrays.asList(21, 22, 24, 25), ids);
        frames(main.getWindow().getDecorView(), 40); // the drawer slides in as the screen refreshes
        assertTrue(main.drawer_layout.isDrawerOpen(main.right_slider));
        // The first playlist in the drawer becomes current and its ball is marked selected.
        assertEquals(21, DataCollector.getInstance().getCurrentPlaylist().getId());
        assertTrue(((PlayerBall) drawer.getChildAt(1)).isSelected());
    }

    private static float distance(View a, View b) {
        // Distance between the centres of the two views, each found by adding half the width and
        // height to its position.
        return (float) Math.hypot(a.getX() + a.getWidth() / 2f - b.getX() - b.getWidth() / 2f,
                a.getY() + a.getHeight() / 2f - b.getY() - b.getHeight() / 2f);
    }

    /**
     * Names of the keyword labels shown in the toolbar
     */
    private static List<String> shownLabels(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Four label slots are read in order; hidden ones are left out, so the list is the shown
        // selection.
        for (int id : new int[]{R.id.label_1, R.id.label_2, R.id.label_3, R.id.label_4}) {
            TextView label = main.findViewById(id);
            if (label.getVisibility() == View.VISIBLE) names.add(label.getText().toString());
        }
        return names;
    }

    /**
     * Names of the balls in the physics layout, in keyword order
     */
    private static List<String> shownBalls(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (BorderBall ball : main.balls_included) {
            // Only the parent is checked, not visibility.
            if (ball.getParent() == main.physic_layout) names.add(ball.getText().toString());
        }
        return names;
    }
}
