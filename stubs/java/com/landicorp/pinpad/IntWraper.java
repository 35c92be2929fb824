/*
 * Stand-in for the Landi PIN pad's int holder (a vendor SDK; not served): the PIN pad writes the value
 * that it is asked for (its work mode) into it.
 */
package com.landicorp.pinpad;

public class IntWraper {
    public int value;
}
