/*
 * Kinds of level that a level fragment reports through getLevelType.
 */
package de.velnerex.crm.core.level;

public enum LevelType {
    COCKPIT, ENTITY, ENTITY_BOARD
}
