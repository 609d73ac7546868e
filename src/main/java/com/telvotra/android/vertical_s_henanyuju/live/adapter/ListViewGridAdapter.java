package com.telvotra.android.vertical_s_henanyuju.live.adapter;

import android.content.Context;

import unnamed.BaseListAdapter;

/**
 * List adapter that shows its items two to a row: row n holds items 2n and 2n + 1.
 */
public abstract class ListViewGridAdapter<T> extends BaseListAdapter<T> {

    public ListViewGridAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        // Rounds up so an odd last item gets its own row: 5 items make 3 rows.
        return (size + 1) / 2;
    }
}
