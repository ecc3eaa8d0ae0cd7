/*
 * Holds one workshop as five strings, set once in the constructor and read through getters. It has
 * no setters, so an instance does not change after it is built.
 */
package com.v.vrjco.ragam18.modals;

import java.io.Serializable;

/**
 * One workshop from workshop.json. Serializable so that it travels in an Intent extra.
 */
public class Workshop implements Serializable {

    private String id;
    private String name;
    private String description;
    /**
     * EventsTest shows this text in the details page's second tab, which is labelled Details for
     * workshops.
     */
    private String details;
    private String contact;

    public Workshop(String id, String name, String description, String details, String contact) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.details = details;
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

    public String getDetails() {
        return details;
    }

    public String getContact() {
        return contact;
    }
}
