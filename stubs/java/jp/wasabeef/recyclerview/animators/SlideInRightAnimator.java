// Plain stand-in for recyclerview-animators' SlideInRightAnimator (2.x is not served): the support
// library's default item animations, with their durations settable as usual.
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Items here get DefaultItemAnimator's fades, where the library's SlideInRightAnimator slides
 * added items in from the right.
 */
public class SlideInRightAnimator extends DefaultItemAnimator {
}
