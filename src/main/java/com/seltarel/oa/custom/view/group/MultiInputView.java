/*
 * Labelled multi-line text field built from a layout that reports every edit, as the full current
 * text, to an InputValueListener borrowed from InputLeaveView. Its setters mirror InputLeaveView
 * but use a plain EditText and its standard hint.
 */
package com.seltarel.oa.custom.view.group;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.seltarel.base.widget.RequiredTextView;
import com.seltarel.oa.R;

public class MultiInputView extends LinearLayout {
    private RequiredTextView leftTextView;
    private EditText multiEditText;


    private InputLeaveView.InputValueListener inputViewContent;


    public MultiInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public final void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's children part of this row.
        View view = LayoutInflater.from(context).inflate(R.layout.group_multi_input_view, this, true);
        leftTextView = view.findViewById(R.id.tv_multi_input);
        multiEditText = view.findViewById(R.id.et_multi_input);
        multiEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Nothing is reported until setInputViewContent sets a listener; if reading the
                // text or the listener throws, the listener gets an empty string instead.
                if (inputViewContent != null) {
                    try {
                        inputViewContent.onValueChanged(multiEditText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        inputViewContent.onValueChanged("");
                    }
                }
            }
        });
    }


    /**
     * An empty title leaves the label untouched; a non-empty hint is passed along with the title
     * to setRequiredText, otherwise only the title is set.
     */
    public void setTitleWithHint(String title, String hint) {
        if (this.leftTextView == null || TextUtils.isEmpty(title)) {
            return;
        }
        if (!TextUtils.isEmpty(hint)) {
            this.leftTextView.setRequiredText(title, hint);
        } else {
            this.leftTextView.setText(title);
        }
    }

    public String getEditTextValue() {
        return multiEditText.getText().toString();
    }

    public EditText getMultiEditText() {
        return multiEditText;
    }

    public void setEditTextValue(String value) {
        if (multiEditText != null) {
            // Setting text in code also passes through afterTextChanged, so the listener sees this
            // value.
            multiEditText.setText(value);
        }
    }


    public void setHintText(String edHint) {
        if (multiEditText != null) {
            // An empty hint keeps the existing hint.
            if (!TextUtils.isEmpty(edHint)) {
                multiEditText.setHint(edHint);
            }
        }
    }

    // EditText value listener
    public void setInputViewContent(InputLeaveView.InputValueListener inputViewContent) {
        // Passing null stops further reports.
        this.inputViewContent = inputViewContent;
    }


}
