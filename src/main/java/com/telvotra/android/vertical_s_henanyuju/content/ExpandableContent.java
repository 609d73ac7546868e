/*
 * Tree node for expandable lists, holding a name, an id, an expanded flag and child nodes; nodes
 * compare equal by id.
 */
package com.telvotra.android.vertical_s_henanyuju.content;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;

public class ExpandableContent extends BaseResponse {

    public String name;
    public String id;
    public boolean expanded;
    /**
     * Starts as an empty list, but hasSubContent still checks for null because this public field
     * can be reassigned.
     */
    public List<ExpandableContent> subContent = new ArrayList<ExpandableContent> ();

    public ExpandableContent () {}

    public ExpandableContent (String id) {
        this.id = id;
    }

    public ExpandableContent (String name, String id) {
        this.name = name;
        this.id = id;
    }

    public boolean hasSubContent() {
        return subContent != null && !subContent.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (id == null) return false;
        if (((ExpandableContent) o).id == null) return false;

        return id.equals(((ExpandableContent) o).id);
    }

    @Override
    public String toString() {
        // Returns name, which is null for a node built with only an id.
        return name;
    }
}
