/*
 * Holds a mask tab's groups; each group holds its columns.
 */
package de.velnerex.crm.module.session.parcelable.mask;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMaskTabParcelable implements Serializable {
    public ArrayList<AppMaskGroupParcelable> groups;
}
