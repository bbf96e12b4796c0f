package com.my.target;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

import util.LinkOpener;

/**
 * The companion's menu: a dialog listing its items. A picked item goes to the listener, or opens
 * its link when there is none.
 */
public class CompanionMenu {
    public final List<Companion.Item> items;
    public Listener listener;
    public AlertDialog dialog;

    public CompanionMenu(List<Companion.Item> items) {
        this.items = items;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Context context) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        dialog = new AlertDialog.Builder(context).setItems(titles, (d, which) -> {
            Companion.Item item = items.get(which);
            if (listener != null) {
                listener.onItemClick(item, context);
            } else {
                LinkOpener.open(item.url, context);
            }
        }).show();
    }

    public interface Listener {
        void onItemClick(Companion.Item item, Context context);
    }
}
