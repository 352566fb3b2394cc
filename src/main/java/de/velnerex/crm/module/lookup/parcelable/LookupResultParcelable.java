package de.velnerex.crm.module.lookup.parcelable;

import de.velnerex.crm.module.entity.field.vo.AttributeValueLookupParcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The records a lookup found, each as its id and lookup value.
 */
public class LookupResultParcelable implements Serializable {

    public static class Item implements Serializable {
        public String id;
        public AttributeValueLookupParcelable lookupValue;
    }

    public ArrayList<Item> items = new ArrayList<>();
}
