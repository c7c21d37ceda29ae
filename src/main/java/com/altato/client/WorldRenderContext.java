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
}
