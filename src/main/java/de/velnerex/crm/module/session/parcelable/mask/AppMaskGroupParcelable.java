/*
 * Holds a mask group's columns, each with its own fields and width.
 */
package de.velnerex.crm.module.session.parcelable.mask;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMaskGroupParcelable implements Serializable {
    public ArrayList<AppMaskColumnParcelable> columns;
}
