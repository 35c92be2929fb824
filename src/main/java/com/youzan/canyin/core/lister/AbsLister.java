/*
 * Base for paged list loaders, holding the data loader, the item class and the page size, which
 * defaults to 10.
 */
package com.youzan.canyin.core.lister;

public abstract class AbsLister<T> {

    protected int pageSize = 10;

    protected Class<T> itemClass;

    protected AbsDataLoader<T> loader;

    /**
     * Throws when loader is null; because the parameter uses the raw type, any AbsDataLoader is
     * accepted without a type check.
     */
    public AbsLister(AbsDataLoader loader, Class<T> c) throws Exception {
        this.loader = loader;
        if (this.loader == null) {
            throw new Exception("data loader cannot be null");
        }
        itemClass = c;
    }

    public AbsLister(AbsDataLoader<T> loader, Class<T> c, int pagesize) throws Exception {
        this(loader, c);
        this.pageSize = pagesize;
    }

    /**
     * Get current page size
     *
     * @return int The size of page
     */
    public int getPageSize() {
        return pageSize;
    }

}
