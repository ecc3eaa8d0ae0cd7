/*
 * Holds one event or game as five strings, set once in the constructor and read through getters.
 * It has no setters, so an instance does not change after it is built.
 */
package com.v.vrjco.ragam18.modals;

import java.io.Serializable;

/**
 * One event or game from data.json. Serializable so that it travels in an Intent extra.
 */
public class Event implements Serializable {

    /**
     * An id such as MUS02. EventsTest shows KAL02 turning into the rules-image id kal02.
     */
    private String id;
    private String name;
    private String description;
    /**
     * Can hold HTML; EventsTest shows <b>First</b> displayed as First.
     */
    private String prize;
    private String contact;

    public Event(String id, String name, String description, String prize, String contact) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.prize = prize;
        this.contact = contact;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrize() {
        return prize;
    }

    public String getContact() {
        return contact;
    }
}
