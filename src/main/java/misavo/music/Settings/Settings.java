/*
 * Runs the settings screen as a fragment. It binds its views, gives each row and icon a click
 * handler, and loads the terms page into a WebView that the terms row later shows. Login state
 * comes from the current Facebook Profile: initViewComponents sets the labels from it, and both
 * the login button and the Facebook button go through login(). login() either logs out and signs
 * back into Firebase anonymously, or opens LoginActivity, and then pops two back-stack entries.
 * The terms row swaps the toolbar title and the back button to show the WebView, and its close
 * button swaps them back.
 */
package misavo.music.Settings;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import misavo.music.Login.LoginActivity;
import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Tutorial.TutorialActivity;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Views.TextViews.MediumTextView;
import misavo.music.Utils.Volley.MisaVoVolley;

public class Settings extends Fragment {

    /**
     * The view fields are package-private because Settings_ViewBinding assigns them directly. They
     * stay null until ButterKnife.bind runs in onCreateView, and unbind sets them back to null.
     */
    @BindView(R.id.settings_section_2_1) TextView tutorial_section;
    @BindView(R.id.settings_login_button_label) TextView login_button_label;
    @BindView(R.id.back_button) ImageView back_button;
    @BindView(R.id.settings_title_1) MediumTextView title_section_1;
    @BindView(R.id.webview) WebView web;
    @BindView(R.id.settings_toolbar_title) BoldTextView toolbar_title;
    @BindView(R.id.settings_login_button_icon) ImageView login_button_icon;
    @BindView(R.id.settings_facebook_button) FrameLayout facebook_button;
    @BindView(R.id.settings_section_3_1) MediumTextView info_version;
    @BindView(R.id.settings_section_3_2) MediumTextView cgu;
    @BindView(R.id.settings_section_3_3) MediumTextView feedbacks;
    @BindView(R.id.facebook_icon) ImageView facebook_icon;
    @BindView(R.id.twitter_icon) ImageView twitter_icon;
    @BindView(R.id.instagram_icon) ImageView instagram_icon;
    @BindView(R.id.youtube_icon) ImageView youtube_icon;

    /**
     * Shared MisaVoVolley instance, used to create the app user once the anonymous re-sign-in
     * succeeds.
     */
    private MisaVoVolley request;
    private FirebaseAuth mAuth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are fetched in onCreate, before the view exists, so they are ready before
        // any click handler can run.
        request = MisaVoVolley.getInstance(getActivity());
        mAuth = FirebaseAuth.getInstance();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.settings, container, false);

        // Binding must come before the setOnClickListener calls below, because until then every
        // view field is null.
        ButterKnife.bind(this, view);

        tutorial_section.setOnClickListener(tutorialListener());
        facebook_button.setOnClickListener(facebook_button_listener());
        login_button_label.setOnClickListener(loginListener());
        // The label and the icon run the same action, but each gets its own listener instance.
        login_button_icon.setOnClickListener(loginListener());
        back_button.setOnClickListener(backListener());
        // Each call to openUrl_listener captures its own URL, so these rows differ only in the
        // address they open.
        info_version.setOnClickListener(openUrl_listener("https://play.google.com/store/apps/details?id=app.example.music"));
        cgu.setOnClickListener(cguListener());
        feedbacks.setOnClickListener(openUrl_listener("https://forms.example/to/feedback"));
        facebook_icon.setOnClickListener(openUrl_listener("https://www.facebook.com/examplemusicapp/"));
        instagram_icon.setOnClickListener(openUrl_listener("https://www.instagram.com/examplemusicapp/"));
        twitter_icon.setOnClickListener(openUrl_listener("https://twitter.com/examplemusicapp"));
        youtube_icon.setOnClickListener(openUrl_listener("https://www.youtube.com/channel/CHANNEL_ID"));

        WebSettings webSettings = web.getSettings();
        // JavaScript is turned on before loadUrl so that the page's scripts run. Loading at view
        // creation means the page is usually ready by the time the terms row shows the WebView.
        webSettings.setJavaScriptEnabled(true);
        web.loadUrl("https://musicapp.example/CGU.html");

        // Runs after binding because it writes to the bound text views.
        initViewComponents();

        return view;
    }

    /**
     * Chooses the labels from Facebook login state. The title text set here is also read by
     * facebook_button_listener to decide whether the user is logged in, so both must use the same
     * string resource.
     */
    private void initViewComponents() {

        Profile profile = Profile.getCurrentProfile();
        if (profile != null)
        {
            // User is logged in
            login_button_label.setText(R.string.settings_logout);
            title_section_1.setText(R.string.settings_title_1_logged);
        }
        else
        {
            // User isn't logged in
            login_button_label.setText(R.string.settings_login);
            title_section_1.setText(R.string.settings_title_1);
        }
    }

    /**
     * Toggles login state. A current Facebook Profile means log out; no profile means start the
     * login screen.
     */
    private void login() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null)
        {
            // User is logged in
            LoginManager.getInstance().logOut();
            MainActivity activity = Contexts.getInstance().getMainActivity();
            if (activity != null)
                activity.loadImageProfile();

            mAuth.signOut();

            // The listener is scoped to the activity, so the Tasks API drops it if that activity
            // stops before sign-in completes.
            mAuth.signInAnonymously()
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            Log.e("SETTINGS", "signInAnonymously:onComplete:" + task.isSuccessful());

                            // If sign in fails, display a message to the user.
                            if (!task.isSuccessful()) {
                                Log.w("SETTINGS", "signInAnonymously", task.getException());
                                Toast.makeText(getActivity(), "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // On success the app user is created first, and then the two
                                // back-stack entries are popped.
                                request.createMisaVoUser();

                                returnToMainActivity();
                            }
                        }
                    });
        }
        else
        {
            // User isn't logged in
            Intent intent_login = new Intent(getActivity(), LoginActivity.class);
            // The extra's key is the text of a string resource, and the value true tells
            // LoginActivity it was opened from settings.
            intent_login.putExtra(getString(R.string.from_settings), true);
            startActivity(intent_login);

            // The pops run right after startActivity, without waiting for a login result, so the
            // stack beneath is already unwound when LoginActivity returns.
            returnToMainActivity();
        }
    }

    private void openUrl(String address) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(address));
        startActivity(i);
    }

    /**
     * Each popBackStack call removes the top entry, so two calls remove two entries. The null
     * check covers the case where the fragment is no longer attached, as can happen when the
     * sign-in callback arrives late.
     */
    private void returnToMainActivity() {
        if (getActivity() != null) {
            getActivity().getFragmentManager().popBackStack();
            getActivity().getFragmentManager().popBackStack();
        }
    }

    private View.OnClickListener tutorialListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), TutorialActivity.class));
            }
        };
    }

    private View.OnClickListener loginListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        };
    }

    private View.OnClickListener backListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the activity's back handling rather than popping the
                // fragment directly.
                getActivity().onBackPressed();
            }
        };
    }

    /**
     * The url parameter is final so the anonymous listener can capture it.
     */
    private View.OnClickListener openUrl_listener(final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(url);
            }
        };
    }

    private View.OnClickListener facebook_button_listener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in state is inferred from the title text that initViewComponents set. If
                // the user is logged out, this button does the same as the login button.
                if (title_section_1.getText().equals(getString(R.string.settings_title_1_logged))) {
                    String appLinkUrl = "https://fb.me/APP_LINK_ID";
                    String previewImageUrl = "http://www.musicapp.example/ressources/app/facebook-invit-ban.png";

                    // When the invite dialog cannot be shown, the click does nothing.
                    if (AppInviteDialog.canShow()) {
                        AppInviteContent content = new AppInviteContent.Builder()
                                .setApplinkUrl(appLinkUrl)
                                .setPreviewImageUrl(previewImageUrl)
                                .build();
                        AppInviteDialog.show(getActivity(), content);
                    }
                }
                else {
                    login();
                }
            }
        };
    }

    /**
     * Showing the terms replaces back_button's listener, so that button's action depends on
     * whether the WebView is open.
     */
    private View.OnClickListener cguListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                web.setVisibility(View.VISIBLE);
                toolbar_title.setText(getString(R.string.settings_cgu_title_toolbar));

                back_button.setImageResource(R.drawable.ic_close_white);
                back_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // GONE also removes the WebView from layout, not just from view.
                        web.setVisibility(View.GONE);
                        toolbar_title.setText(getString(R.string.settings_toolbar_title));

                        back_button.setImageResource(R.drawable.ic_arrow_back_white);
                        // A fresh backListener restores the original back behaviour, so a later
                        // terms click can swap it again.
                        back_button.setOnClickListener(backListener());
                    }
                });
            }
        };
    }

}
