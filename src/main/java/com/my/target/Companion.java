package com.my.target;

import java.util.List;

import ad.media.ImageData;

/**
 * An ad's companion: an icon with a link, or with a menu of items each with its own link.
 */
public class Companion {
    public ImageData icon;
    public String url;
    public List<Item> items;

    public static class Item {
        public final String title;
        public final String url;

        public Item(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }
}
