package misavo.music.Error;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Splash.SplashActivity;
import misavo.music.Utils.Box2d.CustomPhysicsFrameLayoutError;
import misavo.music.Utils.DataCollector;
import misavo.music.Utils.FunctionsAux;
import misavo.music.Utils.Views.BorderBall;

/**
 * Error screen: balls drop into a physics layout around a refresh button, and the set flag picks
 * which load the refresh retries.
 */
public class Error extends Fragment {

    @BindView(R.id.big_container)
    RelativeLayout content;
    @BindView(R.id.error_physic_layout)
    CustomPhysicsFrameLayoutError physic_layout;
    @BindView(R.id.button_container)
    FrameLayout refresh;

    private int balls_included;

    private boolean left = true;

    private Random rand;

    private boolean toProfile = false;
    private boolean toResultScreen = false;
    private boolean fromSplash = false;

    /**
     * Only one flag is acted on, checked in the order result screen, profile, splash.
     */
    public void setToProfileTrue(){this.toProfile = true;}
    public void setToResultScreenTrue(){this.toResultScreen = true;}
    public void setFromSplashTrue(){ this.fromSplash = true;}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root_view = inflater.inflate(R.layout.error_layout, container, false);

        ButterKnife.bind(this, root_view);

        //Give touch to the custom physic layout
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                physic_layout.onTouchEvent(event);
                // Returning false leaves the event unconsumed, so content's own touch handling
                // still runs after the physics layout sees it.
                return false;
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If connection is enabled
                if(isConnectionEnabled()){
                    // Pops this fragment before reloading. The casts below throw if the host is
                    // not the matching activity, so each flag suits only one host.
                    getActivity().getFragmentManager().popBackStack();

                    //The error was caught in more screen or in result screen
                    if(toResultScreen) {
                        ((MainActivity) getActivity()).callForPlaylists();
                    }
                    //The error was caught in profile screen
                    else if(toProfile){
                        ((MainActivity) getActivity()).callForFavouritesPlaylists();
                    }
                    //The error was caught in splash screen
                    else if(fromSplash){
                        ((SplashActivity) getActivity()).callForKeywords();
                    }
                }
            }
        });

        //initialize aux variables
        balls_included = 0;
        left = true;
        // The fixed seed 120 makes ball sizes and positions repeat identically every time the
        // screen is created.
        rand = new Random(120);

        //Create balls circles
        final Timer t = new Timer();
        // Fires every 10 ms from the start, adding one ball per tick on the UI thread, so 50 balls
        // take about half a second.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer thread and can fire after the fragment detaches.
                // getActivity() is then null and the Timer is cancelled.
                if(getActivity()!= null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // True only on the first tick after 50 balls, or once the fragment
                            // has detached.
                            boolean finish = createBalls();
                            if(finish){
                                //Stops the timer and its thread
                                t.cancel();
                            }
                        }
                    });
                } else {
                    t.cancel();
                }
            }
        }, 0, 10);

        //Set the view center to collect the data
        DataCollector.getInstance().setErrorCenter(refresh);

        return root_view;
    }

    /**
     * Returns a new fragment with all flags false. Callers set a flag afterwards.
     */
    public static Error getInstance(Activity activity) {
        return new Error();
    }

    private boolean createBalls(){
        boolean finish = false;

        //Get the center from the first child
        Vec2 pos_center = new Vec2(physic_layout.getChildAt(0).getX(),physic_layout.getChildAt(0).getY());

        //We have to add more balls
        if(balls_included < 50 && getActivity() != null) {

            //Initialize Border_Ball
            BorderBall border_ball = new BorderBall(getActivity().getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Set elevation from code
                border_ball.setElevation(4);
            }

            //Initialize layout params for the view
            int size;
            // One chance in three of a 100dp ball, otherwise 80dp.
            if ((rand.nextInt(3)) == 0){
                size = FunctionsAux.DpToPx(getActivity(), 100);
            }
            else{
                size = FunctionsAux.DpToPx(getActivity(), 80);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            border_ball.setLayoutParams(lp);

            //The position in range [-dist/2, dist/2]
            int dist_aux = FunctionsAux.DpToPx(getActivity(), 300);

            //Balls out of screen to left
            if(left){
                // An x of -100dp puts a ball of at most 100dp wholly past the left edge.
                border_ball.setX(-FunctionsAux.DpToPx(getActivity(), 100));
                border_ball.setY(pos_center.y+ (rand.nextFloat() * dist_aux - dist_aux / 2));

                left = false;
            }

            //Balls out of screen to right
            else{
                // Right-side balls start at an x equal to the layout's minimum width.
                border_ball.setX(physic_layout.getMinimumWidth());
                border_ball.setY(pos_center.y+ (rand.nextFloat() * dist_aux - dist_aux / 2));

                left = true;
            }

            //Put null to keyword so we wont need to separate the balls if they have keywords or not
            border_ball.setKeyword(null);

            //Add the new ball to the layout
            physic_layout.addView(border_ball);

            balls_included++;
        }
        //We don't have to add more balls
        else{
            finish = true;
        }

        return finish;
    }

    private boolean isConnectionEnabled(){

        // Defaults to false, so a detached fragment reports no connection.
        boolean isConnected = false;

        if(getActivity()!= null){
            ConnectivityManager cm =
                    (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            //It there is no connection is activeNetwork will be null
            if(activeNetwork != null) {
                // A connecting network counts as connected, so refresh can proceed before the
                // network carries data.
                isConnected = activeNetwork.isConnectedOrConnecting();
            }
        }

        return isConnected;
    }
}
