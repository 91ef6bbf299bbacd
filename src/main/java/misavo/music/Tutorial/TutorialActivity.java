/*
 * Shows a three-page swipeable tutorial and closes it when the user skips or finishes it. onCreate
 * builds the page fragments and hands them to a TutorialPageAdapter on the pager. It then links
 * the tab strip to the pager and wires the close button, and that button and every page's finish
 * button get a listener that calls finish(). The activity is also the pager's page transformer,
 * fading each page's first child and rotating its second as the page slides, while a page-change
 * listener hides the close button and tabs on the last page.
 */
package misavo.music.Tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import misavo.music.R;
import misavo.music.Utils.Contexts;

public class TutorialActivity extends FragmentActivity implements ViewPager.PageTransformer{

    //Elements UI
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.tuto_close_btn) ImageView skipButton;
    @BindView(R.id.tab) SmartTabLayout tabLayout;
    //Pages
    private List<Fragment> fragments;
    /**
     * Set in onCreate and holds the same list object as fragments.
     */
    TutorialPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew, not restored: their image and finish listener live only in
        // their fields, which a restored page lacks.
        super.onCreate(null);

        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);

        // Must run before the adapter is created, because setFragments reads the list built here.
        createTutorial();

        adapter =  new TutorialPageAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageChanged());
        // The true flag draws pages in reverse order. transformPage below runs for each attached
        // page on every scroll step.
        pager.setPageTransformer(true, this);
        // Called after setAdapter, so the tab strip finds the pager's adapter with its three
        // pages.
        tabLayout.setViewPager(pager);
        skipButton.setOnClickListener(finishTutorial());
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Registers this activity as the current one in the shared Contexts singleton.
        Contexts.getInstance().setCurrentActivity(this);
    }

    /**
     * Skip the tutorial
     */
    private View.OnClickListener finishTutorial() {
        // A new listener is made on each call, and every one of them finishes this activity.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /**
     * Change of page, if user in the last page, then dont show buttons
     */
    private ViewPager.OnPageChangeListener pageChanged() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Nothing to do
            }
            @Override
            public void onPageSelected(int position) {
                // Index 2 is the third and last page built by createTutorial, so adding or
                // removing pages means changing this number. On that page the close button and
                // tabs fade to alpha 0 over 500 ms, because the page shows its own finish button.
                // On any other page they fade back to full alpha.
                if(position==2){
                    skipButton.animate()
                            .alpha(0)
                            .setDuration(500)
                            .start();
                    tabLayout.animate()
                            .alpha(0)
                            .setDuration(500)
                            .start();
                }else{
                    skipButton.animate()
                            .alpha(1)
                            .setDuration(500)
                            .start();
                    tabLayout.animate()
                            .alpha(1)
                            .setDuration(500)
                            .start();
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                //Nothing to do
            }
        };
    }

    /**
     * Create the tutorial pages
     */
    private void createTutorial() {
        fragments = new ArrayList<>();
        // Each page gets its image and a finish listener. BaseFragment picks its texts from the
        // image id, so the image alone decides which page content is shown.
        fragments.add(new TutorialPageAdapter.BaseFragment(R.drawable.img_tuto_1,finishTutorial()));
        fragments.add(new TutorialPageAdapter.BaseFragment( R.drawable.img_tuto_2,finishTutorial()));
        fragments.add(new TutorialPageAdapter.BaseFragment( R.drawable.img_tuto_3,finishTutorial()));
    }


    @Override
    public void transformPage(View page, float position) {
        // The cast and child indexes require the page root to be a RelativeLayout with at least
        // two children. Rotation pivots on the page's horizontal centre and on the second child's
        // vertical centre, placed as if that child sat directly below the first.
        RelativeLayout view = (RelativeLayout) page;
        int pageWidth = page.getWidth();
        view.getChildAt(1).setPivotX( pageWidth / 2 );
        view.getChildAt(1).setPivotY( view.getChildAt(0).getHeight() + view.getChildAt(1).getHeight() / 2 );

        // Pages beyond ±1 are left as last set. Position -0.5 gives alpha 0.5 and rotation -20
        // degrees. Position 0.25 gives alpha 0.75 and rotation 10 degrees. The centred page at 0
        // is fully opaque and unrotated.
        if (position >= -1 && position <= 0) { // [-1,0]
            view.getChildAt(0).setAlpha(1 + position);
            view.getChildAt(1).setRotation( this.transform(position, -40, 0) );
        } else if (position > 0 && position <= 1) { // (0,1]
            view.getChildAt(0).setAlpha(1 - position);
            view.getChildAt(1).setRotation( this.transform2(position, 0, 40) );
        }
    }

    /**
     * Maps a page position in [-1,0] to a value between start and end
     */
    private float transform(float factor, float start, float end) {
        // Factor -0.25 gives diff 0.75, so start -40 and end 0 yield -40 + 0.75 * 40 = -10.
        float diff = factor + 1; // [-1,0] => [0,1]
        return start + diff * (end - start);
    }

    /**
     * Maps a page position in (0,1] to a value between start and end
     */
    private float transform2(float factor, float start, float end) {
        // Factor 0.5 with start 0 and end 40 gives 20.
        return start + factor * (end - start);
    }
}
