package com.tormetra.publiccode;

/**
 * The reader views' resource ids: the app's own resources under the names the views use. No
 * nested string class: R$string.java in this package is a top-level class of that name.
 */
public final class R {

    public static final class layout {
        public static final int item_fiction_content = com.cy.privatespace.R.layout.item_fiction_content;
    }

    public static final class id {
        public static final int tv_fiction_item_url = com.cy.privatespace.R.id.tv_fiction_item_url;
        public static final int tv_fiction_item_title = com.cy.privatespace.R.id.tv_fiction_item_title;
        public static final int tv_fiction_item_content = com.cy.privatespace.R.id.tv_fiction_item_content;
        public static final int linear_fiction_addbutton = com.cy.privatespace.R.id.linear_fiction_addbutton;
        public static final int fiction_ad_container = com.cy.privatespace.R.id.fiction_ad_container;
    }

    public static final class color {
        public static final int dialog_guide_bg = com.cy.privatespace.R.color.dialog_guide_bg;
    }
}
