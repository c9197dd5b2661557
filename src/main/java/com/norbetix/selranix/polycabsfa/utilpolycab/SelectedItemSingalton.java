/*
 * Holds one shared list of strings for the whole process, in a single instance created when the
 * class loads. The setter stores the caller's list reference, so later changes by the caller show
 * through the getter, which returns null until something is set.
 */
package com.norbetix.selranix.polycabsfa.utilpolycab;

import java.util.ArrayList;

public class SelectedItemSingalton {
    private static final SelectedItemSingalton ourInstance = new SelectedItemSingalton();

    ArrayList<String>stringArrayList;

    public static SelectedItemSingalton getInstance() {
        return ourInstance;
    }

    private SelectedItemSingalton() {
    }


    public  void setSelectedList(ArrayList<String>listArrayList){

        this.stringArrayList=listArrayList;
    }

    public ArrayList<String>getSelectedArrayList(){

        return stringArrayList;
    }
}
