package misavo.music.Utils.Box2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

import misavo.music.Utils.DataCollector;

/**
 * World of the slider and profile layouts. It holds still while DataCollector's stop flag is set.
 */
public class CustomWorld2 extends World {

    public CustomWorld2(Vec2 gravity) {
        super(gravity);
    }

    /**
     * Does not step while the stop flag is set; the forces applied meanwhile are dropped, so the
     * bodies do not jump when it clears.
     */
    @Override
    public void step(float dt, int velocityIterations, int positionIterations) {
        if (DataCollector.getInstance().getStopPhysics()) {
            clearForces();
        } else {
            super.step(dt, velocityIterations, positionIterations);
        }
    }
}
