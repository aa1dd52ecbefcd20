/*
 * Four animation kinds: square or spiral, each either still or moving.
 */
package com.solrato.myfile;

public enum SRKanim {
    DROSTE_SQUARE,
    DROSTE_SPIRAL,
    DROSTE_SQUARE_MOVING,
    DROSTE_SPIRAL_MOVING;
}
