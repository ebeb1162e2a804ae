/*
 * Returns true only for the exact names cc_another_world and cc_home_world, and a null name
 * throws.
 */
package com.prirelin.chronomaps.map;

public final class WorldCheck {

    public static boolean isCcWorld(String fileName) {

        return fileName.equals("cc_another_world") || fileName.equals("cc_home_world");
    }
}
