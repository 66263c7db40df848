/*
 * Direction SlideAnimation uses to choose the scroll formula for the container.
 */
package com.cyrotor.pullmenu;

public enum Direction {
    Up,
    Down
}
