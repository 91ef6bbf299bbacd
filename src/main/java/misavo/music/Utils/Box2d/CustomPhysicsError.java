/*
 * Variant of CustomPhysics whose initWorld builds a CustomWorldError from the inherited gravity
 * components.
 */
package misavo.music.Utils.Box2d;

import android.util.AttributeSet;
import android.view.ViewGroup;

import org.jbox2d.common.Vec2;

public class CustomPhysicsError extends CustomPhysics {

    public CustomPhysicsError(ViewGroup layout, AttributeSet attrs) {
        super(layout, attrs);
    }

    @Override
    protected void initWorld() {
        world = new CustomWorldError(new Vec2(gravityX, gravityY));
    }

}
