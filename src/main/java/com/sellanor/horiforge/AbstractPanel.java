/*
 * Gives CButton.isInside a panel's screen origin, so button offsets stay relative.
 */
package com.sellanor.horiforge;

public abstract class AbstractPanel {
    public abstract float getX();
    public abstract float getY();
}
