/*
 * Adds a level to a container on the UI thread; it does no background work. The adapter then shows
 * the new level as the last page.
 */
package de.velnerex.crm.core.level.command;

import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.core.level.AbstractLevelFragment;
import de.velnerex.crm.core.level.LevelContainerFragment;

/**
 * Adds a level to a container and shows it.
 */
public class OpenEntityLevelCommand extends AbstractCommand {

    private final AbstractLevelFragment mLevel;
    private final LevelContainerFragment mContainer;

    public OpenEntityLevelCommand(AbstractLevelFragment level, LevelContainerFragment container) {
        mLevel = level;
        mContainer = container;
    }

    @Override
    protected boolean handleResultInUI() {
        // The container's view must already exist, because its adapter is created in onCreateView.
        mContainer.mLevelPagerAdapter.addItem(mLevel, mContainer);
        return true;
    }
}
