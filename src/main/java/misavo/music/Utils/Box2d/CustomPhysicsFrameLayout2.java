/*
 * Swipe layout variant that runs on CustomPhysics2 and can stop the simulation after a quiet
 * spell. Each touch-down cancels any pending stop and clears the stop-physics flag in
 * DataCollector. Each lift schedules a Timer that sets the flag 10 seconds later. Moves push
 * bodies as in the parent layout, with three differences: no friction-based skip, double force for
 * bodies whose first fixture has a density of 0.2, and no band for speeds above 15000 pixels per
 * second.
 */
package misavo.music.Utils.Box2d;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.Timer;
import java.util.TimerTask;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import misavo.music.MainActivity;
import misavo.music.R;
import misavo.music.Utils.DataCollector;

public class CustomPhysicsFrameLayout2 extends CustomPhysicsFrameLayout {

    public CustomPhysicsFrameLayout2(Context context) {
        super(context);
    }

    public CustomPhysicsFrameLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPhysicsFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPhysicsFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initPhysics(AttributeSet attrs) {
        // Sets the physics field that the parent's lifecycle methods depend on.
        physics = new CustomPhysics2(this, attrs);
    }

    /**
     * Holds the Timer scheduled by the latest lift; the next touch-down cancels it, so any touch
     * within 10 seconds keeps the simulation running.
     */
    private Timer timer;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Vec2 bodyPosition;
        float x;
        float y;
        Vec2 direction;
        Vec2 bulletPoint;
        float velocity_module;
        Body center;
        Vec2 velocity;
        Vec2 gravityDirection;
        Body body;
        float module;

        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("OnTouchPHYSICS", "DOWN");
                x = event.getX();
                y = event.getY();

                initial = new Vec2(x, y);
                end = initial;

                if (mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                } else {
                    // Reset the velocity tracker back to its initial state.
                    mVelocityTracker.clear();
                }
                // Add a user's movement to the tracker.
                mVelocityTracker.addMovement(event);


                // Cancelling here stops an earlier lift's stop task from firing while a new
                // gesture is under way.
                if (timer != null) {
                    timer.cancel();
                }

                // Clearing the flag on every touch-down lets the simulation run again after it has
                // been stopped.
                DataCollector.getInstance().setStopPhysics(false);


                break;
            }

            // Like the parent, this case falls through into ACTION_CANCEL, so the tracker is
            // recycled after braking and scheduling.
            case MotionEvent.ACTION_UP: {
                Log.e("OnTouchPHYSICS", "UP");

                // Brake every body when the finger is lifted
                for (body = getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {

                    body.applyLinearImpulse(body.getLinearVelocity().mul(-0.3f), body.getPosition());

                }


                // Stop the simulation if no new touch arrives in time
                timer = new Timer();
                // The task runs on the Timer's own background thread, not the UI thread, 10000
                // milliseconds after the lift.
                timer.schedule(
                        new TimerTask() {

                            @Override
                            public void run() {
                                Log.e("OnTouchPHYSICS", "StopPhysics");
                                DataCollector.getInstance().setStopPhysics(true);
                                // Cancels the Timer, so its thread ends with this task.
                                timer.cancel();
                            }
                        },
                        10000 // 10 secs
                );
            }


            case MotionEvent.ACTION_CANCEL: {
                // Return a VelocityTracker object back to be re-used by others.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }


            case MotionEvent.ACTION_MOVE: {
                // Moves without a tracker, such as those after a lift or cancel, are ignored.
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(event);

                    // When you want to determine the velocity, call
                    // computeCurrentVelocity(). Then call getXVelocity()
                    // and getYVelocity() to retrieve the velocity for each pointer ID.
                    mVelocityTracker.computeCurrentVelocity(1000);

                    velocity = new Vec2(
                            VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId),
                            VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId)
                    );

                    velocity_module = velocity.length();


                    // Shifting end into initial makes each step measure only the movement since
                    // the previous event; steps of 20 pixels or less push nothing.
                    initial = end;

                    end = new Vec2(event.getX(), event.getY());

                    direction = end.sub(initial);

                    module = direction.length();

                    // Normalized to unit length, so only the band multiplier and the selected
                    // factor set the impulse's size.
                    direction.normalize();


                    if (module>20) {

                        for (body = getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {

                            // The center body is read from MainActivity.center's tag for every
                            // body; without a body in that tag, no body is pushed.
                            center = (Body) MainActivity.center.getTag(R.id.physics_layout_body_tag);


                            // Unlike the parent, every non-center body in range is pushed; there
                            // is no check on friction.
                            if (center != null && body != center) {

                                bulletPoint = center.getWorldCenter();

                                bodyPosition = body.getWorldCenter();

                                gravityDirection = bulletPoint.sub(bodyPosition);
                                // Distance between the two world centers in world units; only
                                // bodies less than 15 apart from the center are pushed.
                                float modulo = gravityDirection.length();

                                // Only bodies near the center are pushed by the swipe
                                if (modulo < 15) {

                                    // An impulse of 0.1 times the body's velocity, in the opposite
                                    // direction, damps its motion before the push.
                                    body.applyLinearImpulse(body.getLinearVelocity().mul(-0.1f), body.getPosition());

                                    // Bodies whose first fixture has a density of exactly 0.2
                                    // count as selected.
                                    boolean selected = (body.getFixtureList().getDensity() == 0.2f);

                                    // The swipe's direction, for this body alone
                                    Vec2 push = direction;
                                    // Example: at 2500 pixels per second an ordinary body gets an
                                    // impulse of 0.8 along the unit direction, while a selected
                                    // body gets 1.6.
                                    if (selected) {
                                        push = direction.mul(2);
                                    }


                                    // Speeds of 15000 pixels per second and above match no band
                                    // here, so such bodies get only the damping impulse.
                                    if (velocity_module < 2000) {

                                        body.applyLinearImpulse(push.mul(0.6f), body.getPosition());

                                    } else if (velocity_module > 2000 && velocity_module < 3000) {

                                        body.applyLinearImpulse(push.mul(0.8f), body.getPosition());

                                    } else if (velocity_module > 3000 && velocity_module < 4000) {

                                        body.applyLinearImpulse(push.mul(1.3f), body.getPosition());

                                    } else if (velocity_module > 4000 && velocity_module < 5000) {

                                        body.applyLinearImpulse(push.mul(1.7f), body.getPosition());

                                    } else if (velocity_module > 5000 && velocity_module < 8000) {

                                        body.applyLinearImpulse(push.mul(2.1f), body.getPosition());

                                    } else if (velocity_module > 8000 && velocity_module < 10000) {

                                        body.applyLinearImpulse(push.mul(2.3f), body.getPosition());

                                    } else if (velocity_module > 10000 && velocity_module < 15000) {

                                        body.applyLinearImpulse(push.mul(2.7f), body.getPosition());

                                    }

                                }

                            }

                        }


                    }
                }

                break;

            }



        }

        // Returning false leaves the event unconsumed by this layout.
        return false;
    }



}
