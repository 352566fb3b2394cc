package de.velnerex.crm.module.search.parcelable;

import java.io.Serializable;

/**
 * The number of records of a relation (a dependent entity) of the entry a level shows.
 */
public class CountResultParcelable implements Serializable {
    public String mFragmentTag;
    public String relation;
    public int count;
}
