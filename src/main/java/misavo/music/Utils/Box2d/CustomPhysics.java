package misavo.music.Utils.Box2d;

import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jawnnypoo.physicslayout.PhysicsConfig;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

import java.util.Map;
import java.util.WeakHashMap;

import misavo.music.R;

/**
 * Runs a jbox2d world for the children of a layout. Each child gets a body, kept in its
 * R.id.physics_layout_body_tag tag; each draw pulls the bodies towards child 0, the center, steps
 * the world and moves the views to their bodies.
 */
public class CustomPhysics {

    /**
     * Configs given by setPhysicsConfig. Weak keys, so views that are gone are dropped.
     */
    private static final Map<View, PhysicsConfig> configs = new WeakHashMap<>();

    /**
     * Pull towards the center per world unit of distance: a body 10 units away is pulled at 10
     * units per second squared.
     */
    private static final float PULL = 1f;

    private final ViewGroup layout;
    protected World world;
    protected float gravityX;
    protected float gravityY;

    /**
     * Pixels per world unit: 20 dp, so a 360 dp wide screen spans 18 units.
     */
    private final float pixelsPerMeter;

    public CustomPhysics(ViewGroup layout, AttributeSet attrs) {
        this.layout = layout;
        pixelsPerMeter = 20 * layout.getResources().getDisplayMetrics().density;
        initWorld();
    }

    public CustomPhysics(ViewGroup layout) {
        this(layout, null);
    }

    /**
     * Builds the world with the gravityX and gravityY vector (0, 0: the balls float).
     */
    protected void initWorld() {
        world = new World(new Vec2(gravityX, gravityY));
    }

    public World getWorld() {
        return world;
    }

    /**
     * Gives the view its body config. A body it already has is dropped and rebuilt where the view
     * is on the next layout or draw.
     */
    public static void setPhysicsConfig(View view, PhysicsConfig config) {
        configs.put(view, config);
        Body body = (Body) view.getTag(R.id.physics_layout_body_tag);
        if (body != null) {
            body.getWorld().destroyBody(body);
            view.setTag(R.id.physics_layout_body_tag, null);
        }
    }

    /**
     * No walls: the balls come in from off screen.
     */
    public void onSizeChanged(int width, int height) {
    }

    /**
     * Gives new children their bodies once they have their size.
     */
    public void onLayout(boolean changed) {
        updateBodies();
    }

    /**
     * Pulls every awake body towards the center body, steps the world and moves each child to its
     * body. The touch handlers and MainActivity's timer change velocities without invalidating, so
     * the layout keeps drawing.
     */
    public void onDraw(Canvas canvas) {
        updateBodies();

        View first = layout.getChildAt(0);
        Body center = first == null ? null : (Body) first.getTag(R.id.physics_layout_body_tag);
        for (Body body = world.getBodyList(); body != null; body = body.getNext()) {
            if (center != null && body != center && body.isAwake()) {
                Vec2 pull = center.getWorldCenter().sub(body.getWorldCenter());
                body.applyForceToCenter(pull.mulLocal(PULL * body.getMass()));
            }
        }

        world.step(1f / 60f, 8, 3);

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            Body body = (Body) view.getTag(R.id.physics_layout_body_tag);
            if (body != null) {
                view.setX(body.getPosition().x * pixelsPerMeter - view.getWidth() / 2f);
                view.setY(body.getPosition().y * pixelsPerMeter - view.getHeight() / 2f);
            }
        }
        layout.invalidate();
    }

    /**
     * Destroys the bodies of views that left the layout and builds one for each child without.
     */
    private void updateBodies() {
        Body body = world.getBodyList();
        while (body != null) {
            Body next = body.getNext();
            View view = (View) body.getUserData();
            if (view.getParent() != layout) {
                world.destroyBody(body);
                view.setTag(R.id.physics_layout_body_tag, null);
            }
            body = next;
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            if (view.getTag(R.id.physics_layout_body_tag) == null) {
                createBody(view);
            }
        }
    }

    /**
     * Builds the view's body at the view's center, from its config. A view without one, like each
     * layout's center, gets a static circle of half its width.
     */
    private void createBody(View view) {
        PhysicsConfig config = configs.get(view);
        if (config == null) {
            config = PhysicsConfig.create();
            config.bodyDef.type = BodyType.STATIC;
            config.radius = view.getWidth() / 2f;
        }

        if (config.shapeType == 1) {
            CircleShape circle = new CircleShape();
            circle.setRadius(config.radius / pixelsPerMeter);
            config.fixtureDef.shape = circle;
        } else {
            PolygonShape box = new PolygonShape();
            box.setAsBox(view.getWidth() / 2f / pixelsPerMeter, view.getHeight() / 2f / pixelsPerMeter);
            config.fixtureDef.shape = box;
        }

        config.bodyDef.position.set((view.getX() + view.getWidth() / 2f) / pixelsPerMeter,
                (view.getY() + view.getHeight() / 2f) / pixelsPerMeter);
        config.bodyDef.userData = view;

        Body body = world.createBody(config.bodyDef);
        body.createFixture(config.fixtureDef);
        view.setTag(R.id.physics_layout_body_tag, body);
    }
}
