/*
 * Lets a list adapter hand the clicked item back to whoever owns it.
 */
package com.lanrovo.cmp.adapter;

/**
 * Callback for a click on one item of a list.
 */
public interface ItemSelectListener<T> {
    void onItemSelected(T item);
}
