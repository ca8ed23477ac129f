package com.lorvovel.community.entity;

/**
 * One entry of the player's option menus: an id, the string resource of its name, whether it is
 * the selected one and the display/projection mode it switches to.
 */
public class Option {

    private int id;

    private int name;

    private boolean select;

    private int model;

    public Option(int id, int name, boolean select, int model) {
        this.id = id;
        this.name = name;
        this.select = select;
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public int getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getModel() {
        return model;
    }
}
