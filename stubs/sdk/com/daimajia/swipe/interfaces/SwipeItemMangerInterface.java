// Stand-in for AndroidSwipeLayout's SwipeItemMangerInterface (the library is not served): marks
// an adapter whose rows a SwipeItemMangerImpl manages. It declares no methods.
package com.daimajia.swipe.interfaces;

public interface SwipeItemMangerInterface {
}
