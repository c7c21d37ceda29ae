package com.altato.squad;

/** Non-player target categories an owner can set a stance for. */
public enum FofCategory {
    MONSTERS,
    TARGET_DUMMIES
}
