package de.velnerex.crm.core.command;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs command chains: each command's call runs off the UI thread, its result or error is handled on
 * the UI thread, and the next command starts only after a handled result.
 */
public class CommandLogicController {

    private static final CommandLogicController INSTANCE = new CommandLogicController();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static CommandLogicController getINSTANCE() {
        return INSTANCE;
    }

    public void createCommandChain(RetainedFragment retainedFragment, AbstractCommand... commands) {
        createCommandChain(retainedFragment, Arrays.asList(commands));
    }

    public void createCommandChain(final RetainedFragment retainedFragment, final List<AbstractCommand> commands) {
        if (commands.isEmpty()) {
            return;
        }
        final AbstractCommand command = commands.get(0);
        command.mRetainedFragment = retainedFragment;
        command.mContext = retainedFragment.getActivity();
        command.beforeCommandCall();
        mExecutor.execute(() -> {
            boolean success = command.runCommandCall();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!success) {
                    command.handleErrorInUI();
                } else if (command.handleResultInUI()) {
                    createCommandChain(retainedFragment, commands.subList(1, commands.size()));
                }
            });
        });
    }
}
