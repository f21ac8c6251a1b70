/*
 * A plain mutable record of a y value, an alpha value and an active flag.
 */
package com.solnolio.afterglow.gameplay;

final class Slot {

    float
            y;
    float
            alpha;
    boolean
            active;

}
