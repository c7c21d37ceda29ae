package com.altato.client;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

/** Camera and matrices captured during the world render, for projecting world points to the screen. */
public class WorldRenderContext {
    public final Camera camera;
    public final Matrix4f modelViewMatrix;
    public final Matrix4f projectionMatrix;

    public WorldRenderContext(Camera camera, Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        this.camera = camera;
        this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix;
    }

    /** The context of the last world render, for the GUI pass that follows it; null before the first. */
    private static WorldRenderContext last;

    /** Keeps copies of the frame's matrices, since the pose stack changes after the level stage. */
    public static void capture(Camera camera, Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        last = new WorldRenderContext(camera, new Matrix4f(modelViewMatrix), new Matrix4f(projectionMatrix));
    }

    public static WorldRenderContext last() {
        return last;
    }
}
