/*
 * Shows the credentials form and runs the login as a command chain on the retained fragment:
 * login, then app settings, entity metadata, masks and icons, and last a command that opens
 * CursorMainActivity and finishes the login activity. login disables the button; setViewState
 * re-enables it, called at start and whenever DefaultObservable posts LOGIN_UPDATED. A stored
 * AutoLogin preference starts the login by itself on a fresh start.
 */
package de.velnerex.crm.module.session;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.fragment.app.Fragment;

import de.velnerex.crm.R;
import de.velnerex.crm.core.command.AbstractCommand;
import de.velnerex.crm.core.command.CommandLogicController;
import de.velnerex.crm.core.command.RetainedFragment;
import de.velnerex.crm.core.level.CursorMainActivity;
import de.velnerex.crm.module.entity.field.DefaultObservable;
import de.velnerex.crm.module.session.command.LoadAppSettingsCommand;
import de.velnerex.crm.module.session.command.LoadEntitiesIconsCommand;
import de.velnerex.crm.module.session.command.LoadEntityMetaDataCommand;
import de.velnerex.crm.module.session.command.LoadMasksCommand;
import de.velnerex.crm.module.session.command.LoginCommand;
import de.velnerex.crm.util.ConnectionSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * The credentials view. Login runs the login chain and opens the main screen; with AutoLogin
 * stored it starts by itself.
 */
public class LoginFragment extends Fragment implements Observer {

    /**
     * DEMO_VERSION hides the auto-login switch; CREDENTIALS shows it.
     */
    public enum ViewState {
        CREDENTIALS, DEMO_VERSION
    }

    private View mLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        mLoginButton = view.findViewById(R.id.button_login);
        mLoginButton.setOnClickListener(v -> login());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DefaultObservable.getInstance().addObserver(this);
        setViewState(ConnectionSettings.isDemoMode(requireContext()) ? ViewState.DEMO_VERSION : ViewState.CREDENTIALS);
        // Defaults to false when the preference was never stored.
        boolean autoLogin = PreferenceManager.getDefaultSharedPreferences(requireContext()).getBoolean("AutoLogin", false);
        ((Checkable) getView().findViewById(R.id.switch_autologin)).setChecked(autoLogin);
        // Only on a fresh start, so recreating the fragment, e.g. on rotation, does not log in a
        // second time.
        if (savedInstanceState == null && autoLogin) {
            login();
        }
    }

    @Override
    public void onDestroy() {
        DefaultObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /** Makes the credentials usable again; the demo version has no auto-login. */
    public void setViewState(ViewState viewState) {
        // login disabled the button; this re-enables it whatever the state.
        mLoginButton.setEnabled(true);
        getView().findViewById(R.id.switch_autologin).setVisibility(viewState == ViewState.DEMO_VERSION ? View.GONE : View.VISIBLE);
    }

    private void login() {
        // Disabled while the chain runs so repeated taps do not start parallel logins.
        mLoginButton.setEnabled(false);
        // RETAINED_FRAGMENT_MAIN must already be in the parent fragment manager; LoginCommand gets
        // this fragment's tag.
        CommandLogicController.getINSTANCE().createCommandChain(
                (RetainedFragment) getParentFragmentManager().findFragmentByTag("RETAINED_FRAGMENT_MAIN"),
                new LoginCommand(getTag()), new LoadAppSettingsCommand(), new LoadEntityMetaDataCommand(),
                new LoadMasksCommand(), new LoadEntitiesIconsCommand(), new AbstractCommand() {
                    @Override
                    protected boolean handleResultInUI() {
                        startActivity(new Intent(getActivity(), CursorMainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from the
                        // main screen does not return here.
                        requireActivity().finish();
                        return true;
                    }
                });
    }

    @Override
    public void update(Observable observable, Object event) {
        // LOGIN_UPDATED is compared by identity; the view must exist because setViewState reads
        // views from it.
        if (event == LoginStatus.LOGIN_UPDATED && getView() != null) {
            setViewState(ConnectionSettings.isDemoMode(requireContext()) ? ViewState.DEMO_VERSION : ViewState.CREDENTIALS);
        }
    }
}
