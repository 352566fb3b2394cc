package de.velnerex.crm.module.search.parcelable;

import de.velnerex.crm.module.resolver.LinkedLookupWorkSpaceResolverParcelable;

import java.io.Serializable;

/**
 * What a level's mask shows: the entity, the level's tag and the entry in its context.
 */
public class WorkSpaceTableModelParcelable implements Serializable {
    public String entity;
    public String fragmentTag;
    public LinkedLookupWorkSpaceResolverParcelable mContextWorkSpaceResolver = new LinkedLookupWorkSpaceResolverParcelable();
}
