// Stand-in for AndroidSwipeLayout's Attributes (the library is not served): the item manager's
// open-row mode (Single: opening a row closes the others).
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode { Single, Multiple }
}
