package de.velnerex.crm.module.session.parcelable.mask;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A column of a mask group; verticalPos -1 means it has no place in the stacked phone layout.
 */
public class AppMaskColumnParcelable implements Serializable {
    public String title;
    public double width;
    public int verticalPos = -1;
    public ArrayList<AppMaskFieldParcelable> fields;
}
