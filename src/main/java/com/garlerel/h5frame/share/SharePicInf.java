/*
 * Declares a single no-argument build callback that returns nothing.
 */
package com.garlerel.h5frame.share;

public interface SharePicInf {

    void build();
}
