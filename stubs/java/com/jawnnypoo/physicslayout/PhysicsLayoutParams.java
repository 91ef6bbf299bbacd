package com.jawnnypoo.physicslayout;

/**
 * Stand-in for the PhysicsLayout library's PhysicsLayoutParams, written from this app's callers:
 * layout params that carry a child's PhysicsConfig.
 */
public interface PhysicsLayoutParams {

    PhysicsConfig getConfig();
}
