/*
 * Supplies a fixed list of tutorial pages to a ViewPager and defines the page fragment those pages
 * use. The adapter only serves fragments from the list given to setFragments, which must be set
 * before the pager asks for pages. FragmentPagerAdapter then keeps each page's fragment in the
 * fragment manager. Each BaseFragment is built with a background image id and a finish listener.
 * When its view is created, it binds its views, shows the image and fills its titles according to
 * which of the three tutorial images it holds.
 */
package misavo.music.Tutorial;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import misavo.music.R;
import misavo.music.Utils.Views.TextViews.BoldTextView;

public class TutorialPageAdapter extends FragmentPagerAdapter{

    /**
     * All pages on the adapter
     */
    List<Fragment> fragments = new ArrayList<>();

    public TutorialPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // Stores the given list itself, not a copy, so later changes to that list show up here.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance rather than a new one. FragmentPagerAdapter calls this
        // only when the fragment manager has no fragment for that position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @SuppressLint("ValidFragment")
    public static class BaseFragment extends Fragment {
        //All Elements of the view
        @BindView(R.id.tuto_image) ImageView image;
        @BindView(R.id.tuto_button_container) RelativeLayout buttonFinish;
        @BindView(R.id.tuto_main_title) BoldTextView mainTitle;
        @BindView(R.id.tuto_second_title) BoldTextView secondTitle;
        @BindView(R.id.tuto_second_title_image) ImageView secondTitleImage;
        @BindView(R.id.tuto_third_title) BoldTextView thirdTitle;

        private View.OnClickListener finishListener;
        private int imageID;

        /**
         * Used when the system recreates the fragment. imageID stays 0 and finishListener stays
         * null, so onCreateView matches no page branch.
         */
        public BaseFragment() {
        }

        public BaseFragment(int imageID,  View.OnClickListener finish) {
            this.finishListener = finish;
            this.imageID = imageID;
        }

        @SuppressLint("InflateParams")
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            // Inflated without a parent. The pager attaches the returned view itself.
            View view = inflater.inflate(R.layout.basefragment, null);
            ButterKnife.bind(this,view);
            //Background image
            image.setImageResource(imageID);
            //Configurate Views
            buttonFinish.setVisibility(View.GONE);
            buttonFinish.setOnClickListener(finishListener);
            // The page content is chosen by comparing the image id with the three tutorial
            // drawables.
            if(imageID==R.drawable.img_tuto_1){
                //Main Title
                mainTitle.setText(R.string.tuto_1_main_title);
                //Second Title
                String gender_color= "#F06290";
                String activity_color= "#55BEF6";
                String emotion_color= "#F0A15C";
                // The string resource takes the three colour strings as format arguments in the
                // order gender, emotion, activity. The formatted text is then parsed as HTML.
                String second = getResources().getString(R.string.tuto_1_second_title, gender_color,emotion_color,activity_color);
                secondTitle.setText(this.getTextHtml(second));
                secondTitleImage.setVisibility(View.GONE);
                //Third Title
                String third = getResources().getString(R.string.tuto_1_third_title, gender_color);
                thirdTitle.setText(this.getTextHtml(third));
            }else if(imageID==R.drawable.img_tuto_2){
                //Main Title
                mainTitle.setText(R.string.tuto_2_main_title);
                //Second Title
                String gender_color= "#F06290";
                String second = getResources().getString(R.string.tuto_2_second_title, gender_color);
                secondTitle.setText(this.getTextHtml(second));
                // Only the second page shows the image next to its second title.
                secondTitleImage.setVisibility(View.VISIBLE);
                //Third Title
                thirdTitle.setText(R.string.tuto_2_third_title);
            }else if(imageID==R.drawable.img_tuto_3){
                //Main Title
                mainTitle.setText(R.string.tuto_3_main_title);
                //Finish button
                buttonFinish.setVisibility(View.VISIBLE);
                //Second Title
                secondTitleImage.setVisibility(View.GONE);
                secondTitle.setText(R.string.tuto_3_second_title);
                //Third Title
                thirdTitle.setText(R.string.tuto_3_third_title);
            }
            return  view;
        }

        /**
         * Manage legacy of html text
         */
        private Spanned getTextHtml(String text) {
            Spanned result;
            // From API 24 the flags overload is used. FROM_HTML_MODE_LEGACY keeps the older
            // behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml( text, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(text);
            }
            return result;
        }

    }
}
