package dialog;

import android.os.Bundle;

/**
 * What each screen supplies to its base: its layout, then the steps run after it is set.
 */
public interface DialogContent {
    int getLayout();

    void prepare();

    void setupView(Bundle savedInstanceState);
}
