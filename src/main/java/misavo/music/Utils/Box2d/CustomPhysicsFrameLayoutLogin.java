/*
 * Login-screen physics layout that keeps CustomPhysicsFrameLayoutError's behaviour and replaces
 * only the center view. All four constructors pass straight to the parent, so it can be inflated
 * from XML like the parent.
 */
package misavo.music.Utils.Box2d;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import misavo.music.Utils.DataCollector;

/**
 * Physics layout of the login screen. Swipes push bodies near the body of DataCollector's login
 * center view.
 */
public class CustomPhysicsFrameLayoutLogin extends CustomPhysicsFrameLayoutError {
    public CustomPhysicsFrameLayoutLogin(Context context) {
        super(context);
    }

    public CustomPhysicsFrameLayoutLogin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPhysicsFrameLayoutLogin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPhysicsFrameLayoutLogin(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected FrameLayout getCenter() {
        return DataCollector.getInstance().getLoginCenter();
    }
}
