/*
 * Names eight shapes in the same order as ShapeImageView's codes 0 to 7.
 */
package com.jalmevan.shortcut.creator.dp;

public enum ShapeType {
    Square,
    CIRCLE,
    TRIANGLE,
    STAR,
    Hexagon,
    Messaging,
    Diamond,
    Heart,
}
