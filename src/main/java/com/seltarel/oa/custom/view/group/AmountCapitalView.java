/*
 * Inflates its layout into itself and limits the input to two decimal places with
 * DecimalInputFilter. After each edit it rebuilds the line of capitals from the text and hides
 * that line when it has nothing to show. The listener gets the raw text, including the empty
 * string when the field is cleared. setEditTextValue goes through the same watcher, so setting a
 * value in code also updates the capitals and calls the listener.
 */
package com.seltarel.oa.custom.view.group;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seltarel.base.widget.RequiredTextView;
import com.seltarel.oa.R;

import app.util.CommonUtils;
import app.util.DecimalInputFilter;

/**
 * Labelled amount input: under the figure it shows the amount in Chinese capitals, and it reports
 * every edit through the same InputValueListener type as InputLeaveView.
 */
public class AmountCapitalView extends LinearLayout {
    private RequiredTextView titleView;
    private EditText amountEditText;
    private TextView capitalTextView;
    private InputLeaveView.InputValueListener inputValueListener;

    public AmountCapitalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the inflated views become children of this LinearLayout,
        // so the findViewById calls below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.group_amount_capital_view, this, true);
        titleView = view.findViewById(R.id.tv_amount_title);
        amountEditText = view.findViewById(R.id.et_amount_input);
        capitalTextView = view.findViewById(R.id.tv_amount_capital);
        DecimalInputFilter filter = new DecimalInputFilter();
        filter.setDecimalPlaces(2);
        amountEditText.setFilters(new InputFilter[]{filter});
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String amount = editable.toString();
                // Empty text is not converted at all. If toChineseAmount returns an empty string,
                // the capitals line is hidden in the same way.
                String capital = TextUtils.isEmpty(amount) ? "" : CommonUtils.toChineseAmount(amount);
                capitalTextView.setText(capital);
                capitalTextView.setVisibility(TextUtils.isEmpty(capital) ? View.GONE : View.VISIBLE);
                if (inputValueListener != null) {
                    // This call is made on every change, whether typed by the user or set through
                    // setEditTextValue.
                    inputValueListener.onValueChanged(amount);
                }
            }
        });
    }

    public void setTitleWithHint(String title, String hint) {
        // An empty title leaves the current title in place. A non-empty hint turns the title into
        // a required label through setRequiredText.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (!TextUtils.isEmpty(hint)) {
            titleView.setRequiredText(title, hint);
        } else {
            titleView.setText(title);
        }
    }

    /**
     * An empty hint keeps the existing hint instead of clearing it.
     */
    public void setHintText(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            amountEditText.setHint(hint);
        }
    }

    public void setEditTextValue(String value) {
        amountEditText.setText(value);
    }

    public void setInputValueListener(InputLeaveView.InputValueListener listener) {
        this.inputValueListener = listener;
    }
}
