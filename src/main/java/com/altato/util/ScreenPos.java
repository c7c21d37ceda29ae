package com.altato.util;

/** A projected screen position; depth is the clip-space w before the perspective divide. */
public record ScreenPos(float screenX, float screenY, float depth) {}
