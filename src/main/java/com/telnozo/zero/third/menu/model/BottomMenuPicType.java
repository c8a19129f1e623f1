/*
 * Five int codes numbered 0 to 4, in order from FIRST to FIFTH.
 */
package com.telnozo.zero.third.menu.model;

public interface BottomMenuPicType {
    int FIRST = 0; //默认图

    int SECOND = 1;
    int THIRD = 2;

    int FOURTH = 3;

    int FIFTH = 4;
}
