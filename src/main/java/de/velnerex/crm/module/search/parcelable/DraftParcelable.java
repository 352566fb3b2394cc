package de.velnerex.crm.module.search.parcelable;

/**
 * A locally stored entry of an entity; a locked draft is the one being edited.
 */
public class DraftParcelable extends AttributeContainerParcelable {
    public String id;
    public String entity;
    public boolean isLocked;
}
