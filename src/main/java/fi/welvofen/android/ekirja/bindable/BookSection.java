/*
 * Groups bookshelf books under one title, with an id from the title's hash, so equal titles share
 * an id.
 */
package fi.welvofen.android.ekirja.bindable;

import java.util.ArrayList;

public class BookSection {
    public BookSection(String title) {
        this.title = title;
        this.id = title.hashCode();
    }
    
    public String           title;
    public long             id;
    public ArrayList<ServiceBook> books = new ArrayList<>();
}
