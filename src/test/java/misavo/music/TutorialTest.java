/*
 * Drives the tutorial activity under Robolectric and checks its three pager pages, its skip button
 * and how it finishes. The first test walks the pages in order, comparing each title with its
 * string resource and checking which extras each page shows. The second moves to the last page,
 * recreates the activity and checks that the page and its button survive. The third finishes from
 * the first page with skip.
 */
package misavo.music;

import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import misavo.music.Tutorial.TutorialActivity;
import misavo.music.Tutorial.TutorialPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TutorialTest extends AppCase {

    /**
     * Column t of each TEXTS row is the string expected in VIEWS[t], and row i belongs to page i.
     */
    private static final int[] VIEWS = {R.id.tuto_main_title, R.id.tuto_second_title, R.id.tuto_third_title};
    private static final int[][] TEXTS = {
            {R.string.tuto_1_main_title, R.string.tuto_1_second_title, R.string.tuto_1_third_title},
            {R.string.tuto_2_main_title, R.string.tuto_2_second_title, R.string.tuto_2_third_title},
            {R.string.tuto_3_main_title, R.string.tuto_3_second_title, R.string.tuto_3_third_title}};

    @Test
    public void threePagesWithTheirTextsAndTheLastPageButtonFinishes() {
        TutorialActivity tutorial = launch(TutorialActivity.class, null);
        ViewPager pager = tutorial.findViewById(R.id.pager);
        TutorialPageAdapter adapter = (TutorialPageAdapter) pager.getAdapter();
        View skip = tutorial.findViewById(R.id.tuto_close_btn);
        assertEquals(3, adapter.getCount());

        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i);
            frames(tutorial.getWindow().getDecorView(), 40);
            View page = adapter.getItem(i).getView();
            for (int t = 0; t < 3; t++) {
                // The three "#000" format arguments only fill colour slots, and toString() drops
                // the spans, so only the words are compared here.
                String expected = Html.fromHtml(app().getString(TEXTS[i][t], "#000", "#000", "#000"), 0).toString();
                assertEquals(expected, ((TextView) page.findViewById(VIEWS[t])).getText().toString());
            }
            // Only page 1 shows the second-title image and only page 2 shows the finishing button;
            // skip is hidden by alpha 0 on page 2 and fully shown on the others.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, page.findViewById(R.id.tuto_second_title_image).getVisibility());
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, page.findViewById(R.id.tuto_button_container).getVisibility());
            assertEquals(i == 2 ? 0f : 1f, skip.getAlpha(), 0.01f);
            if (i == 0) assertEquals("gender fff06290;emotion fff0a15c;activity ff55bef6;", colours(page));
        }

        // Checked before the click, so the later isFinishing() shows that the last page's button
        // ends the activity.
        assertFalse(tutorial.isFinishing());
        adapter.getItem(2).getView().findViewById(R.id.tuto_button_container).performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void lastPageAfterRotationStillShowsItsButtonThatFinishes() {
        // setup() takes the activity through create, start and resume, and recreate() below
        // rebuilds it as on rotation, so the pager must restore position 2 itself.
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(2);
        frames(controller.get().getWindow().getDecorView(), 40);

        TutorialActivity tutorial = controller.recreate().get();
        ViewPager pager = tutorial.findViewById(R.id.pager);
        frames(tutorial.getWindow().getDecorView(), 40);
        assertEquals(2, pager.getCurrentItem());
        View button = ((TutorialPageAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.tuto_button_container);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void skipFinishesFromTheFirstPage() {
        TutorialActivity tutorial = launch(TutorialActivity.class, null);
        tutorial.findViewById(R.id.tuto_close_btn).performClick();
        assertTrue(tutorial.isFinishing());
    }

    /**
     * The coloured words of the page's second title, with their colours
     */
    private static String colours(View page) {
        Spanned text = (Spanned) ((TextView) page.findViewById(R.id.tuto_second_title)).getText();
        StringBuilder colours = new StringBuilder();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // Integer.toHexString writes an opaque colour as eight hex digits with its ff alpha
            // first, so a span over "gender" adds "gender fff06290;"; entries follow the order
            // getSpans returns.
            colours.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append(' ')
                    .append(Integer.toHexString(span.getForegroundColor())).append(';');
        }
        return colours.toString();
    }
}
