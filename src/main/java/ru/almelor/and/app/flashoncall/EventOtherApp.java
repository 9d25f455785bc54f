/*
 * Holds an event entry with an id and a name, plus two lists of description strings filled through
 * addTrue and addFalse. The getters return the lists themselves, so changes made by callers show
 * up in this object.
 */
package ru.almelor.and.app.flashoncall;

import java.util.ArrayList;

public class EventOtherApp {
    private int id;
    private String name;
    private ArrayList<String> listTrue;
    private ArrayList<String> listFalse;

    public EventOtherApp(int id, String name) {
        this.id = id;
        this.name = name;
        listTrue = new ArrayList<>();
        listFalse = new ArrayList<>();
        listTrue.clear();
        listFalse.clear();
    }

    public void addTrue(String description){
        listTrue.add(description);
    }

    public void addFalse(String description){
        listFalse.add(description);
    }

    public ArrayList<String> getListTrue() {
        return listTrue;
    }

    public ArrayList<String> getListFalse() {
        return listFalse;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
