// Stand-in for the breadcrumb library (com.belnoria.breadcrumb): only the members this app calls, written from its callers.
package com.belnoria.breadcrumb;

/**
 * One step of a breadcrumb trail: an id the app reads back and the name shown.
 */
public class Folder {

    private final String mId;
    private final String mName;

    public Folder(String id, String name) {
        mId = id;
        mName = name;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
