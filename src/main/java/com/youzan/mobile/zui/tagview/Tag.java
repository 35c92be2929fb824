/*
 * Serializable tag record holding an id, a display title and a checked flag.
 */
package com.youzan.mobile.zui.tagview;

import java.io.Serializable;

public class Tag implements Serializable{
    private static final long serialVersionUID = 2684657309332033242L;

    public long tagId;

    public String title;

    public boolean checked;
}
