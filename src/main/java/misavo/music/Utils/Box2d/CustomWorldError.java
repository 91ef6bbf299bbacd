package misavo.music.Utils.Box2d;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

/**
 * World of the error screen's layout.
 */
public class CustomWorldError extends World {

    public CustomWorldError(Vec2 gravity) {
        super(gravity);
    }
}
