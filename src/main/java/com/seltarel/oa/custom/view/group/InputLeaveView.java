/*
 * Builds a labelled single-line input row from a layout, reports every text change to an optional
 * InputValueListener, and can switch the field between free text and decimal entry.
 * setEditTextQuery looks up earlier inputs stored for the current user under the label text and
 * attaches them as suggestions through CacheSuggestionAdapter. That adapter's SuggestionFilter
 * narrows the list to entries containing the typed text. Tapping a suggestion writes it back into
 * the field, which fires the same change listener again. The label must hold its title before
 * setEditTextQuery runs, because the label text is the lookup key.
 */
package com.seltarel.oa.custom.view.group;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seltarel.base.widget.CursorEditText;
import com.seltarel.base.widget.RequiredTextView;
import com.seltarel.base.widget.ShadowLayout;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.InputCacheDto;
import com.seltarel.oa.db.GreenDaoManager;

import java.util.ArrayList;
import java.util.List;

import app.util.DecimalInputFilter;
import app.util.KeyboardHider;
import app.util.SharedPrefsUtils;

public class InputLeaveView extends LinearLayout {
    private RequiredTextView textView;
    private CursorEditText editText;
    private TextView lineView;// 下划线

    /**
     * Reused holder of suggestion strings; it is cleared and refilled only when a lookup returns
     * rows, so an empty lookup leaves the previous entries in place.
     */
    private List<String> cacheDtoList;

    private CacheSuggestionAdapter<String> adapter;

    public InputLeaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with attachToRoot true adds the layout's children to this LinearLayout, so the
        // lookups below search inside this row.
        View view = LayoutInflater.from(context).inflate(R.layout.group_input_leave_view, this, true);
        textView = view.findViewById(R.id.tv_company);
        editText = view.findViewById(R.id.ed_input_content);
        lineView = view.findViewById(R.id.input_leave_line);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setEnabled(true);
        cacheDtoList = new ArrayList<>();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputViewContent != null) {
                    try {
                        // The whole current text is sent, not the changed range; if reading it or
                        // the listener throws, the listener is called again with an empty string.
                        inputViewContent.onValueChanged(editText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        inputViewContent.onValueChanged("");
                    }
                }
            }
        });
        if (editText != null) {
            // Returning true marks every editor action as handled, so the keyboard's action key
            // does not run its default action.
            editText.setOnEditorActionListener((v, actionId, event) -> true);
        }
    }

    public CursorEditText getEditText() {
        return editText;
    }

    public String getEditTextValue() {
        return editText.getText().toString();
    }

    public void setTitleWithHint(String title, String hint) {
        // A missing label or an empty title changes nothing.
        if (this.textView == null || TextUtils.isEmpty(title)) {
            return;
        }
        if (!TextUtils.isEmpty(hint)) {
            this.textView.setRequiredText(title, hint);
        } else {
            this.textView.setText(title);
        }
    }

    public void setEditTextInputType(int inputType) {
        if (editText != null) {
            // The field is first reset to plain, enabled text, so each call starts from the same
            // state before the branch picks the final type.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setEnabled(true);
            // Codes 1 and 99 select numeric entry with a decimal point, passed through a
            // DecimalInputFilter set to three places; any other code, for example 0, falls to
            // plain text.
            if (inputType == 1 || inputType == 99) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setEnabled(true);
                DecimalInputFilter currencyFilter = new DecimalInputFilter();
                currencyFilter.setDecimalPlaces(3);
                InputFilter[] filters = {currencyFilter};
                editText.setFilters(filters);
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setEnabled(true);
                // A filter that returns source accepts each edit unchanged; installing it replaces
                // any decimal filter left from an earlier numeric call.
                InputFilter[] filters = {(InputFilter) (source, start, end, dest, dstart, dend) -> source,};
                editText.setFilters(filters);
            }
        }
    }

    public void setEditTextQuery(String filedType) {
        // Lookup is skipped when the label equals either of the two fixed strings, or when
        // filedType is "9".
        if (!"时长（小时）".equals(textView.getText().toString()) && !"时长（天数）".equals(textView.getText().toString())) {
            if ("9".equals(filedType)) {
                return;
            }
            // Cached entries are fetched by the user id kept in shared preferences together with
            // the current label text.
            List<InputCacheDto> dtoList = GreenDaoManager.getInstance(getContext()).getInputCaches(SharedPrefsUtils.Companion.getInt2("userId"),
                    textView.getText().toString());
            // With no rows, the earlier list and adapter stay attached unchanged.
            if (dtoList.size() > 0) {
                if (cacheDtoList.size() > 0) {
                    cacheDtoList.clear();
                }
                for (InputCacheDto dto : dtoList) {
                    cacheDtoList.add(dto.getInputContent());
                }
                if (cacheDtoList.size() > 0) {
                    // A fresh adapter is built on each successful lookup, and its constructor
                    // copies the list, so later changes to cacheDtoList don't reach it.
                    adapter = new CacheSuggestionAdapter<>(getContext(), cacheDtoList, editText);
                    if (cacheDtoList.size() > 0) {
                        editText.setAdapter(adapter);
                        // The drop-down is dismissed right after attaching so the suggestions are
                        // not left showing as soon as they are set.
                        editText.dismissDropDown();
                    }
                }
            }
        }
    }


    public void setEditTextValue(String value) {
        if (editText != null) {
            // Setting text in code also runs afterTextChanged, so a registered listener receives
            // this value.
            editText.setText(value);
        }
    }


    public void setHintText(String edHint) {
        if (editText != null) {
            if (!TextUtils.isEmpty(edHint)) {
                // An empty hint is ignored and the previous hint stays.
                editText.setCustomHint(edHint);
            }
        }
    }


    /**
     * Optional receiver of text changes; while it is null, changes are not reported.
     */
    private InputValueListener inputViewContent;

    // EditText value listener
    public void setInputViewContent(InputValueListener inputViewContent) {
        this.inputViewContent = inputViewContent;
    }

    public interface InputValueListener {
        void onValueChanged(String value);
    }

    /**
     * Takes a View visibility constant, such as View.GONE, for the underline.
     */
    public void setLineVisibility(int visibility) {
        if (lineView != null) {
            lineView.setVisibility(visibility);
        }

    }

    /**
     * 缓存提示自定义Adapter数据
     */
    public static class CacheSuggestionAdapter<T> extends BaseAdapter implements Filterable {

        /**
         * Holds the row's text and shadow views in the row's tag so recycled rows skip
         * findViewById.
         */
        public static class ViewHolder {
            public TextView textView;
            public ShadowLayout shadowLayout;
        }


        /**
         * Rows currently shown; SuggestionFilter replaces this with each result, so getCount,
         * getItem and getView all read the narrowed list.
         */
        private List<T> data; //数据
        /**
         * Snapshot of the full list taken on the first filtering pass and searched by every later
         * pass, so narrowing data does not lose entries for the next search.
         */
        private List<T> filteredData;
        /**
         * Guards creation of that snapshot, since Filter runs performFiltering on a worker thread.
         */
        private final Object lock = new Object();
        private SuggestionFilter filter;
        public LayoutInflater layoutInflater; //布局填充器
        private Context context;
        private CursorEditText editText;

        public CacheSuggestionAdapter(Context context, List<T> data, CursorEditText editText) {
            this.layoutInflater = LayoutInflater.from(context);
            this.filter = new SuggestionFilter();
            // The list is copied, so the caller can clear and refill its own list without changing
            // this adapter.
            this.data = new ArrayList<T>(data);
            this.context = context;
            this.editText = editText;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they change as filtering reorders or drops rows.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.support_simple_spinner_dropdown, null);
                holder.textView = convertView.findViewById(R.id.text1);
                holder.shadowLayout = convertView.findViewById(R.id.shad_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Items are cast to CharSequence, so T has to be a text type such as String.
            holder.textView.setText((CharSequence) data.get(position));

            // First row shows only the top shadow, last row only the bottom, middle rows neither.
            // With three items: position 0 top, 1 none, 2 bottom; a single item takes the first
            // branch and shows only the top.
            if (position == 0) {
                holder.shadowLayout.setShadowHiddenTop(false);
                holder.shadowLayout.setShadowHiddenBottom(true);
            } else if (position == data.size() - 1) {
                holder.shadowLayout.setShadowHiddenTop(true);
                holder.shadowLayout.setShadowHiddenBottom(false);
            } else {
                holder.shadowLayout.setShadowHiddenTop(true);
                holder.shadowLayout.setShadowHiddenBottom(true);
            }
            // The listener is attached on every bind and reads data at click time, so it follows
            // the list as currently filtered.
            holder.shadowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writing the text fires the field's change listener; the cursor then moves to
                    // the end, the keyboard hides and the drop-down closes.
                    editText.setText((CharSequence) data.get(position));
                    editText.setSelection(((CharSequence) data.get(position)).length());
                    KeyboardHider.hideKeyboard(context, editText);
                    editText.dismissDropDown();

                }
            });
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        public class SuggestionFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence prefix) {
                // Keeps entries whose text contains the typed text anywhere, not only at the
                // start: typing "ab" keeps "cab" and "abc" but not "ba". A null prefix yields an
                // empty result.
                FilterResults results = new FilterResults();
                if (filteredData == null) {
                    synchronized (lock) {
                        filteredData = new ArrayList<>(data);
                    }
                }

                final int count = filteredData.size();
                final ArrayList<T> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final Object value = filteredData.get(i);
                    final String valueText = value.toString();
                    if (valueText != null && prefix != null && valueText.contains(prefix)) {
                        newValues.add((T) value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
                return results;
            }

            //重写publishResults方法
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and swaps in the matches; a non-empty result redraws the
                // list, an empty one marks the data invalid.
                data = (List<T>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
