package com.zhihu.matisse.engine;

/**
 * Image loader of the picker, for views of type T. Its engines (impl.FrescoEngine, impl.EmptyEngine)
 * declare no members, so neither does this.
 */
public interface ImageEngine<T> {
}
