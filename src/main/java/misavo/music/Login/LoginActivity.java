/*
 * Shows a login screen where Facebook sign-in feeds into Firebase authentication, while fifty
 * balls are dropped into a physics layout as decoration. onCreate binds the views and creates the
 * Facebook callback manager before registering it on the login button, so Facebook results
 * arriving through onActivityResult reach onSuccess, onCancel or onError. A successful token is
 * either linked to the current Firebase user or used to sign in. Sign-in, close and cancel all end
 * in nextActivity, which either opens MainActivity or refreshes the running one's profile image,
 * then finishes.
 */
package misavo.music.Login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayoutLogin;
import misavo.music.Utils.Contexts;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Views.BorderBall;
import misavo.music.Utils.Views.TextViews.BoldTextView;
import misavo.music.Utils.Volley.MisaVoVolley;

public class LoginActivity extends AppCompatActivity implements FacebookCallback<LoginResult>{

    private FirebaseAuth mAuth;
    private MisaVoVolley request;
    @BindView(R.id.facebook_login_button)
    LoginButton loginButton;
    @BindView(R.id.facebook_image_button) FrameLayout imageLogin;
    @BindView(R.id.close_button) ImageView close_button;
    @BindView(R.id.login_description) BoldTextView description;
    @BindView(R.id.login_reload_background) View reload_background;
    @BindView(R.id.login_reload) ImageView reload_icon;
    @BindView(R.id.login_status_bar) View status_bar;
    private CallbackManager callbackManager;
    /**
     * Read from the launching intent; nextActivity uses it to choose between starting MainActivity
     * and refreshing the one already running.
     */
    private boolean from_settings = false;

    //Physic
    @BindView(R.id.login_physic_layout) CustomPhysicsFrameLayoutLogin physic_layout;
    @BindView(R.id.button_container) FrameLayout center;
    /**
     * Count of balls added so far; createBalls stops adding at 50.
     */
    private int balls_included;
    private Random rand;
    /**
     * Side the next ball enters from; it flips after each ball, so 50 balls split 25 left and 25
     * right.
     */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Both the intent and its extras may be absent; the flag then keeps its false default.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(getString(R.string.from_settings))) {
                from_settings = getIntent().getExtras().getBoolean(getString(R.string.from_settings));
            }
        }

        // Must run before initViewComponents, which registers the login button on the callback
        // manager created here.
        initAuxComponents();

        // All three views forward their click to the Facebook login button, so each acts as a
        // login trigger.
        reload_background.setOnClickListener(clickImage());
        reload_icon.setOnClickListener(clickImage());
        imageLogin.setOnClickListener(clickImage());

        // View components
        initViewComponents();

        // From KitKat on, the window is laid out without limits so content draws under the status
        // bar and the status_bar view stays; on older versions that view is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            status_bar.setVisibility(View.GONE);
        }
    }


    //////////////////// INIT ////////////////////

    private void initAuxComponents(){

        Fabric.with(this, new Crashlytics());
        mAuth = FirebaseAuth.getInstance();
        request = MisaVoVolley.getInstance(this);

        // Facebook activity results reach this class's FacebookCallback methods only through this
        // manager, fed in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    private void initViewComponents(){
        initBalls();

        // Asks Facebook for the public profile and email read permissions.
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));

        loginButton.registerCallback(callbackManager, this);

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity();
            }
        });

        // Hands the button container to the shared DataCollector singleton.
        DataCollector.getInstance().setLoginCenter(this.center);
    }


    //////////////////// INITIALIZE BALLS ////////////////////

    private void initBalls(){
        this.balls_included = 0;
        this.left = true;
        this.rand = new Random();

        // Fires every 10 ms on a timer thread and hops to the UI thread to add one ball per tick;
        // 50 balls take about half a second, and the 51st tick returns true.
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean finish = createBalls();

                        if(finish){
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel, so no further ticks run.
                            cancel();
                        }
                    }
                });
            }
        }, 0, 10);
    }

    private boolean createBalls(){
        boolean finished = false;

        // Uses the physics layout's first child as the vertical reference, so that layout needs at
        // least one child before the first tick.
        Vec2 pos_center = new Vec2( this.physic_layout.getChildAt(0).getX(),this.physic_layout.getChildAt(0).getY());

        if(balls_included < 50) {

            BorderBall ball = new BorderBall(getApplicationContext());

            //Colocamos la elevación en LOLLIPOP
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ball.setElevation(4);
            }
            int dppixel;
            // Picks one of three diameters, 100, 80 or 60 dp, each with a one in three chance.
            int random = this.rand.nextInt(3);

            if (random == 0) {
                dppixel = FunctionsAux.DpToPx(this, 100);
            } else if (random == 1) {
                dppixel = FunctionsAux.DpToPx(this, 80);
            } else {
                dppixel = FunctionsAux.DpToPx(this, 60);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dppixel, dppixel);
            ball.setLayoutParams(params);
            // dppixel is reused as a 300 dp spread: nextFloat in [0,1) times 300 dp minus 150 dp
            // puts the ball from 150 dp above to just under 150 dp below the reference; 0.25 gives
            // -75 dp.
            dppixel = FunctionsAux.DpToPx(this,300);

            if (this.left) {
                // Left balls start 100 dp past the left edge; right balls start at the layout's
                // minimum width.
                ball.setX(-FunctionsAux.DpToPx(this, 100));
                ball.setY(pos_center.y + ((rand.nextFloat() * dppixel)-(dppixel/2)));
                this.left = false;
            } else {
                ball.setX(physic_layout.getMinimumWidth());
                ball.setY(pos_center.y + ((rand.nextFloat() * dppixel)-(dppixel/2)));
                this.left = true;
            }

            ball.setKeyword(null);

            this.physic_layout.addView(ball);

            balls_included++;
        } else {
            finished = true;
        }
        return finished;
    }

    //////////////////// CLICKS ////////////////////

    private View.OnClickListener clickImage(){
        // A new listener on each call; it clicks the Facebook login button so its flow starts.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginButton.performClick();
            }
        };
    }

    //////////////////// ACTIVITY_CHANGES ////////////////////

    private void nextActivity(){
        // From settings, the existing MainActivity is kept and only its profile image reloads;
        // otherwise a new MainActivity starts. The login screen finishes in both cases.
        if(!this.from_settings){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        else {
            MainActivity main = Contexts.getInstance().getMainActivity();
            if(main != null){
                main.loadImageProfile();
            }
        }
        this.finish();
    }

    //////////////////// FACEBOOK ////////////////////

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Facebook login succeeded; its access token continues into Firebase.
        handleFacebookAccessToken(loginResult.getAccessToken());
    }

    private void handleFacebookAccessToken(AccessToken token) {
        Log.e("LOGIN", "handleFacebookAccessToken:" + token);

        // Firebase
        final AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // With a user already signed in, the Facebook credential is linked to that account;
        // otherwise it signs in directly.
        if (this.mAuth.getCurrentUser() != null) {
            this.mAuth.getCurrentUser().linkWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            Log.e("LOGIN", "linkWithCredential:onComplete:" + task.isSuccessful());

                            // If the credential already belongs to another account, sign in with it instead
                            if (!task.isSuccessful()) {
                                Log.e("LOGIN", "signInWithCredential", task.getException());
                                if(task.getException() instanceof FirebaseAuthException) {
                                    if(((FirebaseAuthException) task.getException()).getErrorCode().equals("ERROR_CREDENTIAL_ALREADY_IN_USE")){
                                        // Signing out first drops the current user, so the
                                        // credential then signs in as the account that already
                                        // owns it.
                                        mAuth.signOut();
                                        signInFirebaseWithCredential(credential);
                                    }
                                    else {
                                        // Any other link failure moves on without a second sign-in
                                        // attempt.
                                        nextActivity();
                                    }
                                } else {
                                    nextActivity();
                                }
                            }
                            else {
                                // Linking worked, so the current user now also carries the
                                // Facebook login.
                                nextActivity();
                            }
                        }
                    });
        } else {
            this.signInFirebaseWithCredential(credential);
        }
    }

    private void signInFirebaseWithCredential(AuthCredential credential) {
        // LOGIN IN FIREBASE
        this.mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        Log.e("LOGIN", "signInWithCredentials:onComplete:" + task.isSuccessful());

                        // Failure is only logged; createMisaVoUser and nextActivity run whether or
                        // not sign-in succeeded.
                        if (!task.isSuccessful()) {
                            Log.w("LOGIN", "signInWithCredentials", task.getException());
                        }
                        request.createMisaVoUser();
                        nextActivity();
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCancel() {
        // Cancelling the Facebook dialog leaves the screen just as closing it does.
        nextActivity();
    }

    @Override
    public void onError(FacebookException exception) {
        exception.printStackTrace();
        // Only these two network messages change the screen, showing an error text and hiding the
        // image button; other errors are printed and the screen stays as it was.
        if("net::ERR_NAME_NOT_RESOLVED".equals(exception.getMessage()) || "net::ERR_TIMED_OUT".equals(exception.getMessage())){
            this.description.setText(R.string.login_description_error);
            this.imageLogin.setVisibility(View.GONE);
        }
    }

    //////////////////// TOUCH ////////////////////

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e("OnTouchEventActivity", event.toString());
        // Touches the activity receives go to the physics layout before default handling.
        this.physic_layout.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the Facebook SDK never calls onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    }
