/*
 * Declares an ImageEngine for plain ImageView targets that adds no members of its own.
 */
package com.zhihu.matisse.engine.impl;

import android.widget.ImageView;

import com.zhihu.matisse.engine.ImageEngine;

public class EmptyEngine implements ImageEngine<ImageView> {
}
