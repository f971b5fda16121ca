// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served): the base of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
