/*
 * Watches each added text field and, after every edit, enables the submit view only while all
 * fields hold non-blank text; bind runs the check once so the view starts in the right state.
 */
package app.util;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Enables a form's submit view only while every added field holds text.
 */
public class FormValidator implements TextWatcher {
    private final List<TextView> fields = new ArrayList<>();
    private View submit;

    /**
     * The activity is not used; the validator keeps only its fields and the submit view.
     */
    public static FormValidator create(Activity activity) {
        return new FormValidator();
    }

    public FormValidator addField(TextView field) {
        fields.add(field);
        field.addTextChangedListener(this);
        return this;
    }

    public FormValidator setSubmit(View submit) {
        this.submit = submit;
        return this;
    }

    public FormValidator enableOn(View submit) {
        return setSubmit(submit);
    }

    public void bind() {
        validate();
    }

    /**
     * Whitespace-only text counts as empty because of trim; with no fields added filled stays true
     * and the view is enabled, and before a submit view is set nothing changes.
     */
    public void validate() {
        boolean filled = true;
        for (TextView field : fields) {
            filled &= field.getText().toString().trim().length() > 0;
        }
        if (submit != null) {
            submit.setEnabled(filled);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }
}
