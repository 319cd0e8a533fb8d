package com.pingan.shakepay.widget;

/**
 * Posted runnable that scrolls the menu horizontally by a fixed distance and then calls the menu's
 * markClosed.
 */
final class HorizontalMenuScroller implements Runnable {
    private final int scrollDistance;
    private PAHorizontalMenu menu;

    HorizontalMenuScroller(PAHorizontalMenu menu, int scrollDistance) {
        this.menu = menu;
        this.scrollDistance = scrollDistance;
    }

    @Override
    public final void run() {
        menu.scrollBy(scrollDistance, 0);
        PAHorizontalMenu.markClosed(menu);
    }
}
