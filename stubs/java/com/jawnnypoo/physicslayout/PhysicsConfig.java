package com.jawnnypoo.physicslayout;

import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

/**
 * Stand-in for the PhysicsLayout library's PhysicsConfig, written from this app's callers: how a
 * view's body is built.
 */
public class PhysicsConfig {

    /**
     * 1 is a circle of radius pixels; anything else is a box of the view's size.
     */
    public int shapeType;
    public float radius;
    public FixtureDef fixtureDef;
    public BodyDef bodyDef;

    /**
     * A dynamic circle with a default fixture.
     */
    public static PhysicsConfig create() {
        PhysicsConfig config = new PhysicsConfig();
        config.shapeType = 1;
        config.fixtureDef = new FixtureDef();
        config.bodyDef = new BodyDef();
        config.bodyDef.type = BodyType.DYNAMIC;
        return config;
    }
}
