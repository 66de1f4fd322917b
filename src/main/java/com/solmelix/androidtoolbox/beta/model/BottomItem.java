/*
 * Holds one bottom bar entry: a fixed identifier, a changeable label, two image values and a
 * selected flag. Identifiers lists the string keys an entry's identifier can be compared with.
 */
package com.solmelix.androidtoolbox.beta.model;

public class BottomItem {

    private String itemIdentifier;

    private String text;

    private int img;

    private int selectedImg;

    private boolean selected;

    public BottomItem(String itemIdentifier, String text, int img, int selectedImg, boolean selected) {
        this.itemIdentifier = itemIdentifier;
        this.text = text;
        this.img = img;
        this.selectedImg = selectedImg;
        this.selected = selected;
    }

    public int getImg() {
        return img;
    }

    public String getItemIdentifier() {
        return itemIdentifier;
    }

    public int getSelectedImg() {
        return selectedImg;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only the selection flag and the text can change after construction. The identifier and both
     * images are fixed.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * String keys for entry identifiers. Compare with equals, since they are plain strings.
     */
    public static class Identifiers {
        public static final String PDI = "pdi";
        public static final String PRODUCTS = "products";
        public static final String DAMAGE = "damage";
        public static final String INVOICE = "invoice";
        public static final String TICKET = "ticket";
        public static final String SCAN = "scan";
        public static final String PRICE = "price";
        public static final String LOGOUT = "logout";
        public static final String EVENTS = "events";
    }
}
