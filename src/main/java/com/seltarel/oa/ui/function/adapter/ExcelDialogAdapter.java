/*
 * Shows one editable row per form field, picking one layout per item type: text, multi-line text,
 * date, amount, single and multi dropdown, date-time. convert reads each item to set the title,
 * with "*" when the field is required, the hint and any stored value. It also wires the row's
 * callbacks to the InputEventListener. Every callback looks up the row's adapter position when the
 * event fires, so it follows moves made after binding. With no listener set, edits are dropped,
 * except that the multi-select row also writes its value back into the item and rebinds itself.
 */
package com.seltarel.oa.ui.function.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.MultiSelectOption;
import com.seltarel.oa.custom.view.group.AmountCapitalView;
import com.seltarel.oa.custom.view.group.InputLeaveView;
import com.seltarel.oa.custom.view.group.MultiInputView;
import com.seltarel.oa.custom.view.group.MultiSelectView;
import com.seltarel.oa.custom.view.group.SelectTimeView;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExcelDialogAdapter extends BaseMultiItemQuickAdapter<ApprovalMultipleItem, BaseViewHolder>
{
	/**
	 * Optional receiver for every row event; each forwarding path checks it for null first, so
	 * leaving it unset is allowed.
	 */
	private InputEventListener mListener;

	public void setListener(InputEventListener listener)
	{
		mListener = listener;
	}

	/**
	 * The item type constants used in convert's switch must match the types registered here,
	 * because each type is bound to exactly one layout.
	 */
	public ExcelDialogAdapter(List<ApprovalMultipleItem> list)
	{
		super(list);
		addItemType(ApprovalMultipleItem.SINGLE_INPUT, R.layout.item_approval_single_input);
		addItemType(ApprovalMultipleItem.MULTIPLE_INPUT, R.layout.item_approval_multiple_input);
		addItemType(ApprovalMultipleItem.SINGLE_SELECT_DATE, R.layout.item_approval_single_select_date);
		addItemType(ApprovalMultipleItem.AMOUNT_INPUT, R.layout.item_approval_amount_input);
		addItemType(ApprovalMultipleItem.DROP_DOWN_SELECT, R.layout.item_approval_drop_down_select);
		addItemType(ApprovalMultipleItem.SINGLE_DATE_TIME, R.layout.item_approval_single_date_time);
		addItemType(ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT, R.layout.item_approval_drop_down_select_multi);
	}

	/**
	 * The anonymous listener classes use this accessor, so they read the current mListener when
	 * the event fires rather than when the row was bound; a listener set after binding still
	 * receives events.
	 */
	public static InputEventListener getListener(ExcelDialogAdapter excelDialogAdapter)
	{
		return excelDialogAdapter.mListener;
	}


	/**
	 * Called from the text-row callback; the position can be RecyclerView.NO_POSITION (-1) if the
	 * row is detached by then, and it is forwarded unchanged.
	 */
	private void notifyLeaveInput(BaseViewHolder helper , String inputValue)
	{
		if (mListener != null)
		{
			mListener.onValueChanged(inputValue, helper.getAdapterPosition());
		}
	}

	/**
	 * Same forwarding as notifyLeaveInput, used by the multi-line text row.
	 */
	private void notifyMultipleInput(BaseViewHolder helper , String value)
	{
		if (mListener != null)
		{
			mListener.onValueChanged(value, helper.getAdapterPosition());
		}
	}

	/**
	 * Same forwarding again, used by the amount row.
	 */
	private void notifySingleInput(BaseViewHolder helper , String singleInputValue)
	{
		if (mListener != null)
		{
			mListener.onValueChanged(singleInputValue, helper.getAdapterPosition());
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void convert(BaseViewHolder helper, ApprovalMultipleItem item)
	{
		switch (helper.getItemViewType())
		{
			case ApprovalMultipleItem.SINGLE_INPUT:
				//文本框输入
				InputLeaveView inputLeaveView = helper.getView(R.id.approval_single_input);
				// Only the exact string "1" marks a field as required and adds "*"; any other
				// value, null included, gives an empty suffix.
				if ("1".equals(item.getIsMust()))
				{
					inputLeaveView.setTitleWithHint(item.getFormTitle() ,"*");
				}
				else
				{
					inputLeaveView.setTitleWithHint(item.getFormTitle() ,"");
				}
				inputLeaveView.setHintText(item.getFormPrompt());
				// The parent form type is passed through as the query value; "-1" is used when it
				// is null or empty.
				if (!TextUtils.isEmpty(item.getParentFormType()))
				{
					inputLeaveView.setEditTextQuery(item.getParentFormType());
				}
				else
				{
					inputLeaveView.setEditTextQuery("-1");
				}
				inputLeaveView.setEditTextInputType(item.getInputType());

				// The empty branch overwrites the text explicitly, so a recycled row does not keep
				// the previous item's input.
				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					inputLeaveView.setEditTextValue(item.getFormValue() );
				}
				else
				{
					inputLeaveView.setEditTextValue("");
				}

				// The lambda captures this holder, so the position is looked up when the user
				// types, not at bind time.
				inputLeaveView.setInputViewContent(inputValue ->
						notifyLeaveInput(helper,inputValue));
				break;

			case ApprovalMultipleItem.MULTIPLE_INPUT:
				//文本框输入,支持多行
				MultiInputView inputView = helper.getView(R.id.approval_multiple_input);
				if ("1".equals(item.getIsMust()))
				{
					inputView.setTitleWithHint(item.getFormTitle() ,"*");
				}
				else
				{
					inputView.setTitleWithHint(item.getFormTitle() ,"");
				}
				inputView.setHintText(item.getFormPrompt());

				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					inputView.setEditTextValue(item.getFormValue());
				}
				else
				{
					inputView.setEditTextValue("");
				}

				inputView.setInputViewContent(value ->
						notifyMultipleInput(helper,value));

				break;

			case ApprovalMultipleItem.SINGLE_SELECT_DATE:
				//单选 日期
				SelectTimeView timeViewSingle = helper.getView(R.id.approval_single_select_date);
				View timeView = helper.getView(R.id.approval_group_date);

				// Hidden first, then shown only when both checks pass, so a recycled row never
				// keeps the group visible. For example, parent type "4" with a title equal to the
				// common_start_date string shows it; a type "4" item with any other title stays
				// hidden.
				CommonUtils.hideViews(timeView);

				//type = 4 且标题为开始日期时显示
				if ("4".equals(item.getParentFormType()) && CommonUtils.getStringRes(getContext(),
						R.string.common_start_date).equals(item.getFormTitle()))
				{
					CommonUtils.showViews(timeView);
				}

				if ("1".equals(item.getIsMust()))
				{
					timeViewSingle.setLeftText(item.getFormTitle() , "*");
				}
				else
				{
					timeViewSingle.setLeftText(item.getFormTitle() , "");
				}

				timeViewSingle.setHintText(item.getFormPrompt());
				timeViewSingle.setSelectType(3);

				// The stored value is set only when non-empty; an empty value does not touch the
				// current text.
				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					timeViewSingle.setTextValue(item.getFormValue());
				}

				timeViewSingle.setSelectValueListener(new SelectTimeView.SelectValueListener()
				{
					@Override
					public void onValueSelected(String value)
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onValueChanged( value, helper.getAdapterPosition());
						}
					}

					// Clearing is reported as onSelectClick, not as onValueChanged with an empty
					// value; what clearing means is left to the listener.
					@Override
					public void onClear()
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onSelectClick( helper.getAdapterPosition());
						}
					}
				});

				break;

			case ApprovalMultipleItem.AMOUNT_INPUT:
				//金额输入
				AmountCapitalView amountInput = helper.getView(R.id.approval_amount_input);
				if ("1".equals(item.getIsMust()))
				{
					amountInput.setTitleWithHint(item.getFormTitle() ,"*");
				}
				else
				{
					amountInput.setTitleWithHint(item.getFormTitle() ,"");
				}

				amountInput.setHintText(item.getFormPrompt());
				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					amountInput.setEditTextValue(item.getFormValue());
				}
				else
				{
					amountInput.setEditTextValue("");
				}
				amountInput.setInputValueListener( value ->  notifySingleInput(helper ,value));
				break;
			case ApprovalMultipleItem.DROP_DOWN_SELECT:
				//下拉选择 单个
				SelectTimeView timeViewLeft = helper.getView(R.id.approval_drop_down_select);
				if ("1".equals(item.getIsMust()))
				{
					timeViewLeft.setLeftText(item.getFormTitle() , "*");
				}
				else
				{
					timeViewLeft.setLeftText(item.getFormTitle() , "");
				}
				// String.split drops trailing empty pieces: "A,B," gives [A, B], "," gives an
				// empty array, which skips setTypeSelectData, and "" gives [""].
				String[] arrays = item.getOptions().split(",");
				if (arrays.length > 0)
				{
					timeViewLeft.setTypeSelectData(new ArrayList<>(Arrays.asList(arrays)));
				}
				timeViewLeft.setSelectType(2);

				timeViewLeft.setHintText(item.getFormPrompt());

				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					timeViewLeft.setTextValue(item.getFormValue());
				}

				// Same forwarding as the date row: selections go to onValueChanged and clears go
				// to onSelectClick.
				timeViewLeft.setSelectValueListener(new SelectTimeView.SelectValueListener() {
					@Override
					public void onValueSelected(String value)
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onValueChanged( value, helper.getAdapterPosition());
						}
					}

					@Override
					public void onClear()
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onSelectClick( helper.getAdapterPosition());
						}
					}
				});

				break;

			case ApprovalMultipleItem.SINGLE_DATE_TIME:
				//单选 日期+时间
				SelectTimeView timeViewDate = helper.getView(R.id.approval_single_select_date_time);
				View timeGroupView = helper.getView(R.id.approval_group_time);

				CommonUtils.hideViews(timeGroupView);

				//type = 8 且标题为开始时间时显示
				if ("8".equals(item.getParentFormType()) && CommonUtils.getStringRes(getContext(),
						R.string.common_start_time).equals(item.getFormTitle()))
				{
					CommonUtils.showViews(timeGroupView);
				}

				if ("1".equals(item.getIsMust()))
				{
					timeViewDate.setLeftText(item.getFormTitle() , "*");
				}
				else
				{
					timeViewDate.setLeftText(item.getFormTitle() , "");
				}

				timeViewDate.setHintText(item.getFormPrompt());
				timeViewDate.setSelectType(1);

				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					timeViewDate.setTextValue(item.getFormValue());
				}

				// Date-time selections and clears are forwarded the same way as in the other
				// select rows.
				timeViewDate.setSelectValueListener(new SelectTimeView.SelectValueListener()
				{
					@Override
					public void onValueSelected(String value)
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onValueChanged( value, helper.getAdapterPosition());
						}
					}

					@Override
					public void onClear()
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onSelectClick( helper.getAdapterPosition());
						}
					}
				});
				break;

			case ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT:
				//下拉选择 多个
				MultiSelectView selectViewMulti = helper.getView(R.id.approval_drop_down_select_multi);
				if ("1".equals(item.getIsMust()))
				{
					selectViewMulti.setLabelText(item.getFormTitle() , "*");
				}
				else
				{
					selectViewMulti.setLabelText(item.getFormTitle() , "");
				}
				//设置下拉数据
				String[] typeArrays = item.getOptions().split(",");
				// Every option starts unselected here; the stored selection is applied afterwards
				// through setEachData.
				if (typeArrays.length > 0)
				{
					ArrayList<String> typeDatas = new ArrayList<>(Arrays.asList(typeArrays));
					ArrayList<MultiSelectOption> selectData = new ArrayList<>();
					for (String typeData : typeDatas)
					{
						selectData.add(new MultiSelectOption(typeData,false));
					}
					selectViewMulti.setTypeSelectData(selectData);
				}

				selectViewMulti.setHintText(item.getFormPrompt());

				ArrayList<String> data = new ArrayList<>();
				// The stored value is split the same way as the options: "A,C" passes [A, C] to
				// setEachData, while an empty value passes an empty list, so recycled rows lose
				// old selections.
				if (!TextUtils.isEmpty(item.getFormValue()))
				{
					selectViewMulti.setTextValue(item.getFormValue());

					String[] arr = item.getFormValue().split(",");
					if (arr.length > 0)
					{
						data.addAll(Arrays.asList(arr));
						data = data.size() > 0 ? data : new ArrayList<>();
						selectViewMulti.setEachData(data);
					}
				}
				else
				{
					selectViewMulti.setEachData(data);
				}

				selectViewMulti.setSelectValueListener(new MultiSelectView.SelectValueListener()
				{
					@Override
					public void onValueSelected(String value)
					{
						// A negative position means the holder is no longer attached; the event is
						// dropped before anything is forwarded or written.
						int position = helper.getAdapterPosition();
						if (position < 0)
						{
							return;
						}
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onValueChanged( value, position);
						}
						// Only this row type stores the value in its item and rebinds. The rebind
						// runs convert again, which rebuilds the option list and selection from
						// the stored value.
						getData().get(position).setFormValue(value);
						notifyItemChanged(position);
					}

					@Override
					public void onReset()
					{
						if ( getListener(ExcelDialogAdapter.this) != null)
						{
							getListener(ExcelDialogAdapter.this).onSelectClick( helper.getAdapterPosition());
						}
					}
				});

				break;
		}
	}


	/**
	 * Callbacks from the rows: onSelectClick for clear and reset actions, onValueChanged for new
	 * text or selections, both keyed by adapter position.
	 */
	public interface  InputEventListener
	{
		//控件按钮 点击事件
		void onSelectClick (int position);
		//控件 输入 结果传出
		void onValueChanged (String value , int position);
	}

}
