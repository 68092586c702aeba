package com.jalleno.happyCrash.core.util;

/**
 * The stage's layers, declared in drawing order: each one draws above those before it.
 */
public enum GLayer {
    bottom, map, sprite, effect, ui, additive, top
}
