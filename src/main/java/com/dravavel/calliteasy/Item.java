/*
 * Holds two fixed ints, text and icon; null arguments throw on unboxing.
 */
package com.dravavel.calliteasy;

public class Item {
    public final int text;
    public final int icon;
    public Item(Integer text, Integer icon) {
        this.text = text;
        this.icon = icon;
    }
}
