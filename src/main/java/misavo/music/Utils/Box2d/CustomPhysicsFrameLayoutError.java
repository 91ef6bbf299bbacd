/*
 * Swipe layout variant that runs on CustomPhysicsError and finds its center through getCenter,
 * which by default returns the error center view stored in DataCollector. Touch handling otherwise
 * follows the base layout: lifting brakes every body and recycles the tracker. A move of more than
 * 20 pixels pushes each non-center body lying less than 15 world units from the center body along
 * the swipe. The push grows with finger speed, with no friction-based skip. Without a center view,
 * or when that view's tag holds no body, nothing is pushed.
 */
package misavo.music.Utils.Box2d;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import misavo.music.R;
import misavo.music.Utils.DataCollector;

public class CustomPhysicsFrameLayoutError extends CustomPhysicsFrameLayout {
    public CustomPhysicsFrameLayoutError(Context context) {
        super(context);
    }

    public CustomPhysicsFrameLayoutError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPhysicsFrameLayoutError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPhysicsFrameLayoutError(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initPhysics(AttributeSet attrs) {
        // Sets the physics field that the parent's lifecycle methods depend on.
        physics = new CustomPhysicsError(this, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Vec2 bodyPosition;
        float x;
        float y;
        Vec2 direction;
        Vec2 bulletPoint;
        float velocity_module;
        // Holds the center view from getCenter, re-read for each body.
        FrameLayout centerView;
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

                break;
            }

            // Falls through into ACTION_CANCEL, so the tracker is recycled after every body is
            // braked.
            case MotionEvent.ACTION_UP: {
                Log.e("OnTouchPHYSICS", "UP");

                // Brake every body when the finger is lifted
                for (body = getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {

                    // Each body gets an impulse opposite its velocity and 0.3 times as large; how
                    // much it slows depends on its mass.
                    body.applyLinearImpulse(body.getLinearVelocity().mul(-0.3f), body.getPosition());

                }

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
                // Relies on a preceding ACTION_DOWN having obtained the tracker; it is null again
                // after a lift or cancel.
                mVelocityTracker.addMovement(event);

                // When you want to determine the velocity, call
                // computeCurrentVelocity(). Then call getXVelocity()
                // and getYVelocity() to retrieve the velocity for each pointer ID.
                mVelocityTracker.computeCurrentVelocity(1000);

                // Velocity in pixels per second for the pointer that caused this event, set by the
                // computeCurrentVelocity(1000) call above.
                velocity = new Vec2(
                        VelocityTrackerCompat.getXVelocity(mVelocityTracker, pointerId),
                        VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId)
                );

                velocity_module = velocity.length();


                // Each move shifts end into initial, so direction is only the step since the
                // previous event.
                initial = end;

                end = new Vec2(event.getX(), event.getY());

                direction = end.sub(initial);

                module = direction.length();

                // Normalized to unit length, so the impulse's size comes only from the speed
                // band's multiplier.
                direction.normalize();


                // Example: a step from (50, 50) to (50, 75) has length 25, so bodies are pushed
                // along (0, 1); a step of 20 pixels or less pushes nothing.
                if (module>20) {

                    for (body = getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {

                        // getCenter is called again for each body, so it must stay cheap; a null
                        // view skips the push for that body.
                        centerView = getCenter();
                        if (centerView!=null) {
                            // The center's body is read from the view tag under
                            // physics_layout_body_tag; a view with no body there pushes nothing.
                            Body center = (Body) centerView.getTag(R.id.physics_layout_body_tag);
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


                                    // The finger speed picks the multiplier; for example 9000
                                    // pixels per second falls in the 8000 to 10000 band and gives
                                    // an impulse of 2.3 along the unit direction.
                                    if (velocity_module < 2000) {

                                        body.applyLinearImpulse(direction.mul(0.6f), body.getPosition());

                                    } else if (velocity_module > 2000 && velocity_module < 3000) {

                                        body.applyLinearImpulse(direction.mul(0.8f), body.getPosition());

                                    } else if (velocity_module > 3000 && velocity_module < 4000) {

                                        body.applyLinearImpulse(direction.mul(1.3f), body.getPosition());

                                    } else if (velocity_module > 4000 && velocity_module < 5000) {

                                        body.applyLinearImpulse(direction.mul(1.7f), body.getPosition());

                                    } else if (velocity_module > 5000 && velocity_module < 8000) {

                                        body.applyLinearImpulse(direction.mul(2.1f), body.getPosition());

                                    } else if (velocity_module > 8000 && velocity_module < 10000) {

                                        body.applyLinearImpulse(direction.mul(2.3f), body.getPosition());

                                    } else if (velocity_module > 10000 && velocity_module < 15000) {

                                        body.applyLinearImpulse(direction.mul(2.7f), body.getPosition());

                                    } else if (velocity_module > 15000) {
                                        body.applyLinearImpulse(direction.mul(5f), body.getPosition());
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

    /**
     * The view whose body the swipes push around.
     */
    protected FrameLayout getCenter() {
        // Read from DataCollector on every call, so a new error center takes effect on the next
        // swipe step; overriding this changes which view the swipes work around.
        return DataCollector.getInstance().getErrorCenter();
    }
}
