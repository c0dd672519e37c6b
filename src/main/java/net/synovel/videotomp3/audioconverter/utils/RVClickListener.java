/*
 * Callback for a tap on one RecyclerView row.
 */
package net.synovel.videotomp3.audioconverter.utils;

/**
 * Row tap of a RecyclerView adapter; position indexes the adapter's full list.
 */
public interface RVClickListener {
    void onItemClick(int position);
}
