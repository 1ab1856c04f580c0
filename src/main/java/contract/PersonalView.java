package contract;

import dialog.DialogProvider;

/** Personal tab (UpdatePresenter): only the loading dialog. */
public interface PersonalView extends DialogProvider {
}
