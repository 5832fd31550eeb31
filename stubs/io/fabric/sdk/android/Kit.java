package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's kit type (no registry serves the SDK): a plug-in handed to
 * Fabric.Builder.kits. It reports nothing anywhere.
 */
public abstract class Kit {
}
