// Plain stand-in for the maker's unserved com.youzan.showad ad library: the kind of animation an ad
// would be shown with. No ad is ever shown here.
package com.youzan.showad.model;

public class AnimatorType {
    public void setType(int type) {
    }
}
