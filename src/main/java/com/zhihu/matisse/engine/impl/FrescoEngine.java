/*
 * Declares an ImageEngine bound to YzImgView targets that adds no members of its own.
 */
package com.zhihu.matisse.engine.impl;

import com.youzan.yzimg.YzImgView;
import com.zhihu.matisse.engine.ImageEngine;

public class FrescoEngine implements ImageEngine<YzImgView> {
}
