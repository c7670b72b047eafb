/*
 * One public, mutable int set in the constructor; subscribers read tabPosition directly.
 */
package com.galrodor.app.models;

/**
 * EventBus event: the bottom navigation tab to move to.
 */
public class TabMovePosition {

    public int tabPosition;

    public TabMovePosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }
}
