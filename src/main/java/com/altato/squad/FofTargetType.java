/*
 * Declares FofTargetType with three constants: PLAYER, TEAM and CATEGORY.
 */
package com.altato.squad;

public enum FofTargetType { PLAYER, TEAM, CATEGORY }
