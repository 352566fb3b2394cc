package de.velnerex.crm.core.level;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.core.command.CommandLogicController;
import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.command.SaveListStateParcelableCacheAccessor;

import java.util.List;

/**
 * A level: a page of a LevelContainerFragment, shown with its icon and name in the container's tabs.
 */
public abstract class AbstractLevelFragment extends Fragment {

    public static class RetainedVO {
        public RetainedFragment mRetainedFragment;
        public CursorMainFragment mCursorMainFragment;
        public LevelContainerFragment mLevelContainerFragment;
    }

    public abstract Drawable getLevelIcon(Context context);

    public abstract LevelType getLevelType();

    public abstract String getDisplayName(Context context);

    private static RetainedFragment getRetainedFragment(Fragment fragment) {
        return (RetainedFragment) fragment.requireActivity().getSupportFragmentManager().findFragmentByTag("RETAINED_FRAGMENT_MAIN");
    }

    /** The retained fragment, the main fragment and the container this level lives in. */
    public RetainedVO getRetainedVO() {
        RetainedVO retainedVO = new RetainedVO();
        retainedVO.mRetainedFragment = getRetainedFragment(this);
        retainedVO.mCursorMainFragment = (CursorMainFragment) retainedVO.mRetainedFragment.getTargetFragment();
        Fragment parent = getParentFragment();
        while (parent != null && !(parent instanceof LevelContainerFragment)) {
            parent = parent.getParentFragment();
        }
        retainedVO.mLevelContainerFragment = (LevelContainerFragment) parent;
        return retainedVO;
    }

    public void executeCommand(AbstractCommand command) {
        CommandLogicController.getINSTANCE().createCommandChain(getRetainedVO().mRetainedFragment, command);
    }

    /** Removes this level from its container. */
    protected void closeLevel() {
        getRetainedVO().mLevelContainerFragment.mLevelPagerAdapter.removeItem(this);
    }

    /** Keeps a list in the retained cache under the key, for a level opened later. */
    public static void persistLocalContent(Fragment fragment, String key, List<?> content) {
        new SaveListStateParcelableCacheAccessor<List<?>>(getRetainedFragment(fragment)).getCache().put(key, content);
    }
}
