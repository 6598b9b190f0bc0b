// Stand-in for Fabric's Kit: a part that Fabric.with is given.
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
