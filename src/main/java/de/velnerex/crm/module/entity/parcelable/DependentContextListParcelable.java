package de.velnerex.crm.module.entity.parcelable;

/**
 * A level shown beside a record list: its title, its class and the tag of the level that opened it.
 */
public class DependentContextListParcelable {
    public String contextTitle;
    public String contextFragmentName;
    public String contextCallerFragmentTag;
}
