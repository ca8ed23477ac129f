package com.lorvovel.community.entity.resource;

/**
 * One choice in the view-mode picker: the id the picker's handler switches on, the label, the
 * icon resource and whether it is shown selected.
 */
public class PlayModel {

    int id;

    String name;

    int imageSource;

    boolean select;

    public PlayModel(int id, String name, int imageSource, boolean select) {
        this.id = id;
        this.name = name;
        this.imageSource = imageSource;
        this.select = select;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageSource() {
        return imageSource;
    }

    public boolean isSelect() {
        return select;
    }
}
