/*
 * Hosts a CustomPhysics object and lets swipes across the layout push its bodies around a center
 * body. Size, layout and draw callbacks are forwarded to the physics object, which the constructor
 * creates through initPhysics so subclasses can supply another physics type. Touch handling keeps
 * the last two finger points and a velocity tracker. A move of more than 20 pixels pushes each
 * body lying less than 15 world units from the center body along the swipe, with more force for
 * faster swipes. Lifting the finger brakes every body. LayoutParams carry each child's physics
 * config parsed from its XML attributes.
 */
package misavo.music.Utils.Box2d;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.FrameLayout;

import com.jawnnypoo.physicslayout.PhysicsConfig;
import com.jawnnypoo.physicslayout.PhysicsLayoutParams;
import com.jawnnypoo.physicslayout.PhysicsLayoutParamsProcessor;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;

import misavo.music.MainActivity;
import misavo.music.R;

public class CustomPhysicsFrameLayout extends FrameLayout {
    /**
     * Assigned once by initPhysics during construction; the size, layout, draw and touch methods
     * all dereference it, so an override of initPhysics must set it.
     */
    protected CustomPhysics physics;

    /**
     * Obtained on ACTION_DOWN and recycled on lift or cancel, so it is null between gestures.
     */
    protected VelocityTracker mVelocityTracker = null;

    public CustomPhysicsFrameLayout(Context context) {
        super(context);
        init(null);
    }

    public CustomPhysicsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomPhysicsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomPhysicsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw run and hand each
        // frame's canvas to the physics object.
        setWillNotDraw(false);
        initPhysics(attrs);
    }

    /**
     * Runs from the superclass constructor, so an override must not rely on fields that the
     * subclass initializes itself.
     */
    protected void initPhysics(AttributeSet attrs) {
        physics = new CustomPhysics(this, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        physics.onSizeChanged(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        physics.onLayout(changed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        physics.onDraw(canvas);
    }

    /**
     * The two most recent touch points in view pixels; each move shifts end into initial, so their
     * difference is the step since the last event.
     */
    protected Vec2 initial;
    protected Vec2 end;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every intercepted event also goes through onTouchEvent; because that returns false, the
        // layout only watches and children keep receiving the gesture.
        return onTouchEvent(ev);
    }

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

        // The masked action drops the pointer index bits; the pointer id picks which finger's
        // velocity is read on moves.
        final int action = event.getActionMasked();
        final int pointerIndex = event.getActionIndex();
        final int pointerId = event.getPointerId(pointerIndex);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("OnTouchPHYSICS", "DOWN");
                x = event.getX();
                y = event.getY();

                // Setting end to the same point makes the first move measure its step from the
                // touch-down point.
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

            // This case has no break and falls through into ACTION_CANCEL, so the tracker is
            // recycled after the bodies are braked.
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


                    // Example: a previous point of (100, 100) and a new one of (130, 140) give a
                    // step of (30, 40) with length 50, which passes the 20-pixel test and
                    // normalizes to (0.6, 0.8). Steps of 20 pixels or less still advance the
                    // points but push nothing, so a slow drag never moves bodies.
                    initial = end;

                    end = new Vec2(event.getX(), event.getY());

                    direction = end.sub(initial);

                    module = direction.length();

                    // Normalized to unit length, so the impulse's size comes only from the speed
                    // band's multiplier.
                    direction.normalize();


                    if (module>20) {

                        for (body = getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {

                            // The center body is read from the tag of MainActivity.center for
                            // every body; when that tag holds no body, no body is pushed.
                            center = (Body) MainActivity.center.getTag(R.id.physics_layout_body_tag);


                            // Bodies whose first fixture has a friction of exactly 0.4 are never
                            // pushed by swipes.
                            boolean merge_object = (body.getFixtureList().getFriction() == 0.4f);

                            if (center != null && body != center && !merge_object) {

                                bulletPoint = center.getWorldCenter();

                                bodyPosition = body.getWorldCenter();

                                // Distance between the two world centers, in world units rather
                                // than pixels.
                                gravityDirection = bulletPoint.sub(bodyPosition);
                                float modulo = gravityDirection.length();

                                // Only bodies near the center are pushed by the swipe
                                if (modulo < 15) {

                                    // Before the push, each body gets an impulse of 0.1 times its
                                    // velocity in the opposite direction, so the push does not
                                    // simply add to its current motion.
                                    body.applyLinearImpulse(body.getLinearVelocity().mul(-0.1f), body.getPosition());


                                    // The finger speed picks the multiplier; for example 3500
                                    // pixels per second falls in the third band and gives an
                                    // impulse of 1.3 along the unit direction.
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

                                    } else if (velocity_module > 15000){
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

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returns this class's LayoutParams, so each child's XML attributes are also parsed into a
        // physics config.
        return new LayoutParams(getContext(), attrs);
    }

    public CustomPhysics getPhysics() {
        return physics;
    }



    /**
     * Just a basic LayoutParams
     */
    protected static class LayoutParams extends FrameLayout.LayoutParams implements PhysicsLayoutParams {

        /**
         * Parsed once from the child's XML attributes when the params are built, and returned
         * unchanged by getConfig.
         */
        PhysicsConfig config;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            config = PhysicsLayoutParamsProcessor.process(c, attrs);
        }

        @Override
        public PhysicsConfig getConfig() {
            return config;
        }
    }
}
