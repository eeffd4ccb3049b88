/*
 * Serializable city entry with an id, a name, a first field and a full name.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;

public class City implements Serializable {
    private static final long serialVersionUID = -7884283842711412592L;
    public String id;
    public String name;
    public String first;
    public String full;

    /**
     * Leaves full null; the no-argument constructor leaves every field null.
     */
    public City(String id, String name, String first) {
        this.id = id;
        this.name = name;
        this.first = first;
    }

    public City() {
        super();
    }
}
