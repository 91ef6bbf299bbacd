package misavo.music;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;

import misavo.music.Utils.Box2d.CustomPhysicsFrameLayout;
import misavo.music.Utils.DataCollector;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class TouchTest extends AppCase {

    private long time = SystemClock.uptimeMillis();

    @Test
    public void swipeNearTheCentrePushesBallsAndLiftingBrakesThem() {
        MainActivity main = main();
        CustomPhysicsFrameLayout layout = main.findViewById(R.id.physic_layout);
        until(() -> {
            frames(layout, 5);
            return near(layout) != null;
        });
        Body ball = near(layout);
        Vec2 before = ball.getLinearVelocity().clone();

        touch(layout, MotionEvent.ACTION_DOWN, 100);
        touch(layout, MotionEvent.ACTION_MOVE, 110);
        assertEquals(before, ball.getLinearVelocity());
        touch(layout, MotionEvent.ACTION_MOVE, 300);
        Vec2 pushed = ball.getLinearVelocity().clone();
        assertNotEquals(before, pushed);
        touch(layout, MotionEvent.ACTION_UP, 300);
        assertTrue(ball.getLinearVelocity().length() < pushed.length());
    }

    @Test
    public void sliderPhysicsHoldsWhileStoppedAndATouchRunsItAgain() {
        MainActivity main = playing();
        CustomPhysicsFrameLayout slider = main.findViewById(R.id.slider_physic_layout);
        DataCollector collector = DataCollector.getInstance();
        frames(slider, 1);
        // The app's timers also clear the flag after the balls come in: a try counts when it stayed set
        until(() -> {
            collector.setStopPhysics(true);
            Vec2 held = position(main);
            frames(slider, 3);
            return collector.getStopPhysics() && held.equals(position(main));
        });

        // A touch clears the flag and the world runs again (a try counts when no app timer set it meanwhile)
        until(() -> {
            touch(slider, MotionEvent.ACTION_DOWN, 100);
            boolean cleared = !collector.getStopPhysics();
            Vec2 held = position(main);
            frames(slider, 3);
            touch(slider, MotionEvent.ACTION_UP, 100);
            return cleared && !collector.getStopPhysics() && !held.equals(position(main));
        });
    }

    @Test
    public void swipeOverTheSliderPushesTheBigBallTwiceAsHardAsTheOthers() {
        MainActivity main = playing();
        // The last ball becomes the big one while its stream loads, and all balls lie at the centre
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, -1));
        main.players.get(1).performClick();
        CustomPhysicsFrameLayout slider = main.findViewById(R.id.slider_physic_layout);
        frames(slider, 3);
        Body center = (Body) MainActivity.center.getTag(R.id.physics_layout_body_tag);
        // A try counts when no app timer moved a ball meanwhile
        until(() -> {
            for (Body body = slider.getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {
                if (body.getType() == BodyType.DYNAMIC) body.setTransform(center.getWorldCenter(), 0);
                body.setLinearVelocity(new Vec2());
            }
            touch(slider, MotionEvent.ACTION_DOWN, 100);
            touch(slider, MotionEvent.ACTION_MOVE, 150);
            // A 1000 px/s swipe: impulse 0.6, twice that for the big ball (density 0.2)
            int balls = 0;
            boolean right = true;
            for (Body body = slider.getPhysics().getWorld().getBodyList(); body != null; body = body.getNext()) {
                if (body.getType() != BodyType.DYNAMIC) continue;
                float expected = body.getFixtureList().getDensity() == 0.2f ? 1.2f : 0.6f;
                right &= Math.abs(body.getLinearVelocity().x * body.getMass() - expected) < 0.01f;
                balls++;
            }
            touch(slider, MotionEvent.ACTION_UP, 150);
            return balls == 2 && right;
        });
    }

    private static Vec2 position(MainActivity main) {
        return ((Body) main.players.get(1).getTag(R.id.physics_layout_body_tag)).getPosition().clone();
    }

    /**
     * A ball within 10 world units of the main screen's centre, out of reach of the activity's pull timer
     */
    private static Body near(CustomPhysicsFrameLayout layout) {
        Body center = (Body) MainActivity.center.getTag(R.id.physics_layout_body_tag);
        for (Body body = layout.getPhysics().getWorld().getBodyList(); body != null; body = body.getNext())
            if (center != null && body != center && center.getWorldCenter().sub(body.getWorldCenter()).length() < 10)
                return body;
        return null;
    }

    /**
     * A finger event at (x, 400), 50 ms after the previous one
     */
    private void touch(CustomPhysicsFrameLayout layout, int action, float x) {
        time += 50;
        MotionEvent event = MotionEvent.obtain(time, time, action, x, 400, 0);
        layout.onTouchEvent(event);
        event.recycle();
    }
}
