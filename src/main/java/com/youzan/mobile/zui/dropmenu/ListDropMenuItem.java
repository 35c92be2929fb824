/*
 * Plain data for one menu row: its title text and the callback run when the row is clicked.
 */
package com.youzan.mobile.zui.dropmenu;

public class ListDropMenuItem {

    public String title;
    public DropMenuItemClickListener clickListener;


    public ListDropMenuItem(String title, DropMenuItemClickListener clickListener) {
        this.title = title;
        this.clickListener = clickListener;
    }
}
