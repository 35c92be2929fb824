// Stand-in for a hidden framework interface that Fresco 1.5.0's image pipeline is compiled against and
// that newer Android releases (and Robolectric's SDK 35) no longer have: without it Fresco cannot
// start, and YzImgView and YzImg cannot load.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
