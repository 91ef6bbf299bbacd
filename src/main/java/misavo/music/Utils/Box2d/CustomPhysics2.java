/*
 * Variant of CustomPhysics whose initWorld builds a CustomWorld2 from the inherited gravityX and
 * gravityY values.
 */
package misavo.music.Utils.Box2d;

import android.util.AttributeSet;
import android.view.ViewGroup;

import org.jbox2d.common.Vec2;

public class CustomPhysics2 extends CustomPhysics {

    public CustomPhysics2(ViewGroup layout, AttributeSet attrs) {
        super(layout, attrs);
    }

    public CustomPhysics2(ViewGroup layout) {
        super(layout);
    }

    protected void initWorld() {
        world = new CustomWorld2(new Vec2(gravityX, gravityY));
    }


}
