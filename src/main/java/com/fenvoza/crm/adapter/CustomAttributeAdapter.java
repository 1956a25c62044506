/*
 * Flattens a list of categories, each holding sub-categories of attributes, into one scrolling
 * list: a header row per category, a header row per named sub-category, and one input or read-only
 * row per attribute. getCount and getView walk the same nested order, so a flat row position
 * always maps back to one header or attribute. Each attribute row is built from its Type plus the
 * ShowType and IsRequired read from its ValidateRule JSON, and pickers, dialogs and switches write
 * the chosen value back into the attribute's Value. Validate walks the same data to check required
 * and format rules before asking the listener about each category. Deleting a category and the
 * icon shown on read-only rows are left to the listener.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.fenvoza.crm.model.CustomAttribute;
import com.fenvoza.crm.model.CustomCategoryAttribute;
import com.fenvoza.crm.model.SubCustomCategoryAttribute;
import com.fenvoza.crm.view.UISwitchButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.DateTimePickDialogUtil;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.TextWatchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Touch listeners are set on inputs without a click action, and rows are inflated with a null
 * parent, which is why each builder sets AbsListView layout params by hand.
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class CustomAttributeAdapter extends BaseAdapter {
	public BaseActivity contextActivity;
	// The adapter reads this list and, through addControl, appends to it, so the caller's list and
	// the adapter share the same entries.
	public List<CustomCategoryAttribute> customCategoryAttributes;
	public OnCustomAdapterListener customAdapterListener;
	public ListView listView;
	// Flat position of the text box last released by a touch; each rebuild gives focus back to the
	// row at this position. It starts at 0 and is only set by the touch listener in addTextBox.
	private int positionIndex;
	// Categories whose index is at or below this value hide their delete button; the default -1
	// hides none, since every index is at least 0.
	public int keepCategoryIndex = -1;

	public CustomAttributeAdapter(BaseActivity context, int listViewID,
			List<CustomCategoryAttribute> customCategoryAttributes) {
		contextActivity = context;
		this.customCategoryAttributes = customCategoryAttributes;
		// Looking the list up and attaching the adapter here means constructing the adapter is
		// enough to show the data.
		listView = (ListView) context.findViewById(listViewID);
		listView.setAdapter(this);
	}
	public CustomAttributeAdapter(BaseActivity context, int listViewID,
			List<CustomCategoryAttribute> customCategoryAttributes,int keepCategoryIndex) {
		this(context, listViewID, customCategoryAttributes);
		this.keepCategoryIndex=keepCategoryIndex;
	}
	// Counts every row getView can produce. For example, two categories, the first with a
	// sub-category named "A" holding 3 attributes plus an unnamed one holding 2, and the second
	// with one unnamed sub-category holding 1, give 2 headers + 1 sub header + 6 attributes = 9.
	@Override
	public int getCount() {
		int count = customCategoryAttributes.size();
		for (CustomCategoryAttribute customCategoryAttribute : customCategoryAttributes) {
			for (SubCustomCategoryAttribute subCustomCategoryAttribute : customCategoryAttribute.subCategoryAttributes) {
				if (!TextUtils.isEmpty(subCustomCategoryAttribute.SubCategory))
					count++;
				count += subCustomCategoryAttribute.customerAttributes.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return customCategoryAttributes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// A new row is built on every call and convertView is ignored, so edits live in the
	// attributes, not in the views. With the 9-row example from getCount, position 0 is the first
	// header, 1 is sub-category "A", 2–4 are its attributes, 5–6 the unnamed attributes, 7 the
	// second header and 8 its attribute.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		int index = 0;
		LayoutInflater inflater = LayoutInflater.from(contextActivity);
		// index counts the rows passed so far in the same order getCount adds them; the labelled
		// break leaves all three loops once the row at position is built.
		breakall: for (final CustomCategoryAttribute customCategoryAttribute : customCategoryAttributes) {
			// indexOf returns the first equal element, so duplicate entries share the earlier
			// index for both the delete button and keepCategoryIndex.
			final int categoryIndex = customCategoryAttributes.indexOf(customCategoryAttribute);
			if (index == position) {
				v = addCategory(customCategoryAttribute.Category, categoryIndex <= keepCategoryIndex, categoryIndex,inflater);
				break breakall;
			} else
				index++;
			for (SubCustomCategoryAttribute subCustomCategoryAttribute : customCategoryAttribute.subCategoryAttributes) {
				//如果子分类不为空
				if (!TextUtils.isEmpty(subCustomCategoryAttribute.SubCategory)) {
					if (index == position) {
						v = addSubCategory(subCustomCategoryAttribute.SubCategory,inflater);
						break breakall;
					} else
						index++;
				}
				for (CustomAttribute customAttribute : subCustomCategoryAttribute.customerAttributes) {
					if (index == position) {
						// last is true for the final attribute of its sub-category, which hides
						// that row's divider line.
						v = generateControlByCustomerAttribute(customAttribute,subCustomCategoryAttribute.customerAttributes.indexOf(customAttribute)+1==subCustomCategoryAttribute.customerAttributes.size(),inflater,position);
						break breakall;
					} else
						index++;
				}
			}
		}
		// v stays null only when position lies past every row the walk reaches.
		return v;
	}

	public void addControl(CustomCategoryAttribute customCategoryAttribute) {
		customCategoryAttributes.add(customCategoryAttribute);
		notifyDataSetChanged();
		contextActivity.showToast("添加成功！");
	}

	// Deep copies the category by serialising it to JSON and parsing it back, then blanks both
	// Value and the option list Values of every attribute, so the copy can be filled in as a new
	// empty entry. A null result from the round trip is replaced by a fresh empty category.
	public CustomCategoryAttribute getTemplateCustomerBean(CustomCategoryAttribute customCategoryAttribute) {
		CustomCategoryAttribute newCustomCategoryAttribute=JSON.parseObject(JSON.toJSONString(customCategoryAttribute), CustomCategoryAttribute.class);
		if (newCustomCategoryAttribute==null)
			newCustomCategoryAttribute=new CustomCategoryAttribute();
		else{
			for (SubCustomCategoryAttribute subCustomCategoryAttribute : newCustomCategoryAttribute.subCategoryAttributes) {
				for (CustomAttribute customAttribute : subCustomCategoryAttribute.customerAttributes) {
					customAttribute.Values = "";
					customAttribute.Value = "";
				}
			}
		}
		return newCustomCategoryAttribute;
	}

	// Removes nothing itself: it hands the category and its index to the listener, so without a
	// listener the delete button does nothing.
	private void removerControl(int removeCustomCategoryIndex) {
		CustomCategoryAttribute removeCustomCategoryAttribute = customCategoryAttributes.get(removeCustomCategoryIndex);
		if (removeCustomCategoryAttribute != null) {
			if (customAdapterListener != null)
				customAdapterListener.OnDeleteClick(removeCustomCategoryAttribute,removeCustomCategoryIndex);
		}
	}

	// Stops at the first failing attribute and shows its message in a toast. IsRequired is re-read
	// from ValidateRule for every attribute because only rows that have been built set it;
	// ShowType is not re-read, so the format checks use the value stored when the row was last
	// built.
	public boolean Validate() {
		for (CustomCategoryAttribute customCategoryAttribute : customCategoryAttributes) {
			for (SubCustomCategoryAttribute subCustomCategoryAttribute : customCategoryAttribute.subCategoryAttributes) {
				for (CustomAttribute customAttribute : subCustomCategoryAttribute.customerAttributes) {
					try {
						JSONObject jo = new JSONObject(customAttribute.ValidateRule);
						// A ValidateRule that fails to parse leaves IsRequired as it was; a rule
						// without the key yields 0, meaning not required.
						customAttribute.IsRequired= jo.optInt("IsRequired") == 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Read-only attributes are never validated.
					if (!customAttribute.IsTextModel) {
						if (customAttribute.IsRequired && TextUtils.isEmpty(customAttribute.Value)) {
							contextActivity.showToast(customAttribute.Name + "不能为空！");
							return false;
						}
						// Format rules apply only to non-empty text attributes: ShowType 3 phone,
						// 4 digits, 6 email, 7 mobile; other show types pass unchecked.
						if (customAttribute.Type == 1 && !TextUtils.isEmpty(customAttribute.Value)) {
							if (customAttribute.ShowType == 3) {
								if (!isTelValid(customAttribute.Value)) {
									contextActivity.showToast(customAttribute.Name + "格式不正确");
									return false;
								}
							} else if (customAttribute.ShowType == 4) {
								if (!isNumberValid(customAttribute.Value)) {
									contextActivity.showToast(customAttribute.Name + "格式不正确");
									return false;
								}
							} else if (customAttribute.ShowType == 6) {
								if (!isEmailValid(customAttribute.Value)) {
									contextActivity.showToast(customAttribute.Name + "格式不正确");
									return false;
								}
							} else if (customAttribute.ShowType == 7) {
								if (!isMobileValid(customAttribute.Value)) {
									contextActivity.showToast(customAttribute.Name + "格式不正确");
									return false;
								}
							}
						}
					}
				}
			}
			// The listener's category check runs only after all of that category's attributes
			// pass, and a false result stops the whole validation.
			if (customAdapterListener != null) {
				boolean result = customAdapterListener.OnCategoryValidate(customCategoryAttribute,customCategoryAttributes.indexOf(customCategoryAttribute));
				if (!result)
					return false;
			}
		}
		return true;
	}

	// Builds a category header whose delete button sends index to removerControl; keep hides the
	// button for categories that may not be removed.
	private View addCategory(String categoryName,final boolean keep,final int index,LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_crm_group_item, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		TextView textView = (TextView) view.findViewById(R.id.tvName);
		textView.setText(categoryName);
		TextView deleteView = (TextView) view.findViewById(R.id.tvDelete);
		deleteView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removerControl(index);
			}
		});
		if (keep)
			deleteView.setVisibility(View.GONE);
		return view;
	}
	// Reuses the category header layout with the delete button always hidden, and indents the name
	// by 20 pixels of left padding to set it under its category.
	private View addSubCategory(String categoryName,LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_crm_group_item, null);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		TextView deleteView = (TextView) view.findViewById(R.id.tvDelete);
		deleteView.setVisibility(View.GONE);
		TextView textView = (TextView) view.findViewById(R.id.tvName);
		textView.setPadding(20, 0, 0, 0);
		textView.setText(categoryName);
		return view;
	}

	// Reads ShowType with getInt, which throws when the key is missing, so that attribute keeps
	// its previous ShowType; IsRequired uses optInt, so a missing key means not required.
	private View generateControlByCustomerAttribute(CustomAttribute customAttribute, boolean last,LayoutInflater inflater,int position) {
		View v = null;
		try {
			JSONObject jo = new JSONObject(customAttribute.ValidateRule);
			customAttribute.ShowType = jo.getInt("ShowType");
			customAttribute.IsRequired = jo.optInt("IsRequired") == 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Type picks the editor: 1 text box, 2 selector, 3 date or time, anything else a
		// placeholder layout; IsTextModel attributes always get the read-only row.
		if (!customAttribute.IsTextModel) {
			switch (customAttribute.Type) {
			case 1:
				v = addTextBox(customAttribute, inflater,last,position);
				break;
			case 2:
				v = addSelector(customAttribute, inflater,last);
				break;
			case 3:
				v = addDateTime(customAttribute, inflater,last,position);
				break;
			default:
				v = inflater.inflate(R.layout.list_item_contacts_other, null);
				break;
			}
		} else
			v = addText(customAttribute, inflater,last);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(param);
		// The tag lets code that holds only the row view get back its attribute.
		v.setTag(customAttribute);
		return v;
	}

	// 不可编辑
	private View addText(CustomAttribute customAttribute, LayoutInflater inflater,boolean last) {
		View view = inflater.inflate(R.layout.list_item_linedetailswithicon, null);
		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		TextView txtValue = (TextView) view.findViewById(R.id.txtValue);
		ImageView imageView = (ImageView) view.findViewById(R.id.ivIcon);
		TextView unitView= (TextView) view.findViewById(R.id.tvUnit);
		RelativeLayout rlIcon=(RelativeLayout) view.findViewById(R.id.rlIcon);
		txtName.setText(customAttribute.Name);
		// 开关类型的值显示为是否
		if (customAttribute.ShowType == 3 && customAttribute.Type == 2)
			txtValue.setText(customAttribute.Value.equals("1") ? "是" : "否");
		// A unit is appended straight after the value, e.g. Value "12" and Unit "kg" show "12kg".
		if (!TextUtils.isEmpty(customAttribute.Unit))
			txtValue.setText(customAttribute.Value + customAttribute.Unit);
		else
			txtValue.setText(customAttribute.Value);

		// The listener may fill the icon; a true result makes it visible.
		if (customAdapterListener != null) {
			boolean flag = customAdapterListener.OnTextIconShow(imageView,customAttribute);
			if (flag)
				view.findViewById(R.id.ivIcon).setVisibility(View.VISIBLE);
		}
		// Hides the right-hand container only when both unit and icon are hidden and the attribute
		// is flagged IsRight.
		if (unitView.getVisibility()==View.GONE&&imageView.getVisibility()==View.GONE&&customAttribute.IsRight)
			rlIcon.setVisibility(View.GONE);
		if (last){
			View line = view.findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		return view;
	}

	// 文本单行,多行,整数,数字
	private View addTextBox(CustomAttribute customAttribute, LayoutInflater inflater,boolean last,final int position) {
		View view = inflater.inflate(R.layout.list_item_contacts_txt, null);
		if (customAttribute.IsRequired)
			view.findViewById(R.id.isRequired).setVisibility(View.VISIBLE);


		final EditText txtEdit = ((EditText) view.findViewById(R.id.edit));
		txtEdit.setText(customAttribute.Value);

		//设置可供选择的值
		RelativeLayout rlSelect = (RelativeLayout) view.findViewById(R.id.rlSelect);
		UUID uuid = UUID.randomUUID();
		// Values is a semicolon-separated option list; the picker appears only with at least two
		// options, e.g. "A;B" shows it but "A" alone does not.
		if (!TextUtils.isEmpty(customAttribute.Values)) {
			final String[] array = customAttribute.Values.split(";");
			if (array.length > 1) {
				rlSelect.setVisibility(View.VISIBLE);
				rlSelect.setTag(uuid);
				rlSelect.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// indexOf gives -1 when the current Value is not among the options, so the
						// dialog opens with nothing checked.
						int checkedItem = -1;
						if (array != null)
							checkedItem = Arrays.asList(array).indexOf(customAttribute.Value);
						new AlertDialog.Builder(contextActivity).setTitle("选择" + customAttribute.Name)
								.setSingleChoiceItems(array, checkedItem, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Choosing an option overwrites whatever was typed, and
										// notifyDataSetChanged rebuilds every row from the
										// attributes.
										customAttribute.Value = array[which];
										txtEdit.setText(customAttribute.Value);
										notifyDataSetChanged();
										dialog.dismiss();
									}
								}).show();
					}
				});
			}

		}

		if (!TextUtils.isEmpty(customAttribute.Unit)) {
			TextView unitView = (TextView) view.findViewById(R.id.tvUnit);
			unitView.setVisibility(View.VISIBLE);
			unitView.setText(customAttribute.Unit);
		}

		if (TextUtils.isEmpty(customAttribute.Description))
			txtEdit.setHint("请填写" + customAttribute.Name);
		else
			txtEdit.setHint(customAttribute.Description);

		TextView txtName = (TextView) view.findViewById(R.id.txtName);
		txtName.setText(customAttribute.Name);

		// Input style follows ShowType and matches Validate's checks: 3 and 7 accept digits up to
		// 15 characters, 4 accepts digits of any length, 6 is an email field, 1 plain text is
		// capped at 25 characters, and 2 allows several lines.
		switch (customAttribute.ShowType) {
		case 1:
			txtEdit.setInputType(InputType.TYPE_CLASS_TEXT);
			txtEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(25) });
			txtEdit.setSingleLine(false);
			break;
		case 2:
			txtEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			txtEdit.setSingleLine(false);
			break;
		case 3:
			txtEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			txtEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			txtEdit.setSingleLine(true);
			break;
		case 4:
			txtEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			txtEdit.setSingleLine(true);
			break;
		case 5:
			txtEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
			txtEdit.setSingleLine(true);
			break;
		case 6:
			txtEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			txtEdit.setSingleLine(true);
			break;
		case 7:
			txtEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			txtEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			txtEdit.setSingleLine(true);
			break;
		}
		TextWatchUtils.setTextWatch(txtEdit, customAttribute, "Value");
		//记录当前触摸的输入框所在位置
		txtEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP)
					positionIndex =position ;
				return false;
			}
		});
		// Because a rebuild creates a new EditText, focus is dropped and requested again only on
		// the row last touched, which keeps the keyboard on the same field after
		// notifyDataSetChanged.
		txtEdit.clearFocus();
		if (positionIndex != -1) {
			if (positionIndex == position) {
				txtEdit.requestFocus();
			}
		}
		//将光标定位到最后
		txtEdit.setSelection(txtEdit.getText().length());
		if (last){
			View line = view.findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		return view;
	}

	// 选择 radio single multi switch
	private View addSelector(final CustomAttribute customAttribute, LayoutInflater inflater,boolean last) {
		View view = inflater.inflate(R.layout.list_item_contacts_radiobutton, null);
		RelativeLayout rlItem = (RelativeLayout) view.findViewById(R.id.item);
		TextView nameView = (TextView) view.findViewById(R.id.name);
		nameView.setText(customAttribute.Name);

		final TextView valueView = (TextView) view.findViewById(R.id.value);
		if (TextUtils.isEmpty(customAttribute.Value))
			valueView.setText(TextUtils.isEmpty(customAttribute.Description) ? "请选择"+customAttribute.Name : customAttribute.Description);
		else
			valueView.setText(customAttribute.Value);
		if (customAttribute.IsRequired)
			view.findViewById(R.id.isRequired).setVisibility(View.VISIBLE);

		// selectItems is null when no options are given; the multi-choice case then shows a toast
		// instead of a dialog.
		final String[] selectItems;
		if (TextUtils.isEmpty(customAttribute.Values))
			selectItems = null;
		else
			selectItems = customAttribute.Values.split(";");
		switch (customAttribute.ShowType) {
		case 1:
			// 复选框
			rlItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectItems != null) {
						// Ticks follow the current Value split on ";": with options "A;B;C" and
						// Value "A;C" the dialog opens with A and C checked.
						final boolean[] checkItems = new boolean[selectItems.length];
						List<String> checkedItems = new ArrayList<String>();
						if (!TextUtils.isEmpty(customAttribute.Value))
							checkedItems.addAll(Arrays.asList(customAttribute.Value.split(";")));
						for (int i = 0; i < selectItems.length; i++) {
							checkItems[i] = checkedItems.contains(selectItems[i]);
						}
						AlertDialog alertDialog = new AlertDialog.Builder(contextActivity).setCancelable(false)
								.setTitle("选择" + customAttribute.Name)
								.setMultiChoiceItems(selectItems,
										checkItems, new OnMultiChoiceClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which, boolean isChecked) {
												// Ticks change only this array; Value is rewritten
												// only on confirm, so cancelling or tapping outside
												// keeps the old selection.
												checkItems[which] = isChecked;
											}
										})
								.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialoginterface, int i) {
										// Joins the checked options in option order, so ticking C
										// then A still stores "A;C".
										List<String> newCheckItems = new ArrayList<String>();
										for (int j = 0; j < checkItems.length; j++) {
											if (checkItems[j])
												newCheckItems.add(selectItems[j]);
										}
										customAttribute.Value = TextUtils.join(";", newCheckItems);
										valueView.setText(customAttribute.Value);
										notifyDataSetChanged();
										dialoginterface.dismiss();
									}
								})
								.setNegativeButton("取消",null).create();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					} else
						contextActivity.showToast("没有提供选择项，请联系管理员！");
				}
			});

			break;
		case 2:
			// 单选
			rlItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog opens with the current Value preselected, or with nothing when
					// indexOf finds no match.
					int checkedItem = -1;
					if (selectItems != null)
						checkedItem = Arrays.asList(selectItems).indexOf(customAttribute.Value);
					new AlertDialog.Builder(contextActivity).setTitle("选择" + customAttribute.Name)
							.setSingleChoiceItems(selectItems, checkedItem, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									customAttribute.Value = selectItems[which];
									valueView.setText(customAttribute.Value);
									notifyDataSetChanged();
									dialog.dismiss();
								}
							}).show();
				}
			});
			break;
		case 3:
			// 开关:隐藏右边箭头和值，显示开关按钮
			view.findViewById(R.id.img_right).setVisibility(View.GONE);
			valueView.setVisibility(View.GONE);
			UISwitchButton uiSwitchButton = (UISwitchButton) view.findViewById(R.id.btnSwitch);
			uiSwitchButton.setVisibility(View.VISIBLE);
			// The switch is on only when Value is exactly "是"; toggling stores "是" or "否" without
			// rebuilding the list.
			uiSwitchButton.setChecked(customAttribute.Value.equals("是"));
			uiSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton view, boolean isOpen) {
					customAttribute.Value = isOpen ? "是" : "否";
				}
			});
			break;
		}
		if (last){
			View line = view.findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		return view;
	}

	private View addDateTime(final CustomAttribute customAttribute, LayoutInflater inflater,boolean last,final int position) {
		// Each row has its own calendar, set from the stored value when it parses and otherwise
		// left at the current time, so pickers open on that moment.
		final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
		View view = inflater.inflate(R.layout.list_item_contacts_date, null);
		final TextView tvDate = (TextView) view.findViewById(R.id.date);
		RelativeLayout rlDay = (RelativeLayout) view.findViewById(R.id.day);
		TextView txtName = (TextView) view.findViewById(R.id.name);
		txtName.setText(customAttribute.Name);
		if (customAttribute.IsRequired)
			view.findViewById(R.id.isRequired).setVisibility(View.VISIBLE);
		// The stored value is parsed and formatted back with the same pattern as its ShowType: 1
		// time, 2 date, 3 date and time.
		if (!TextUtils.isEmpty(customAttribute.Value)) {
			Date date = null;
			switch (customAttribute.ShowType) {
			case 1:
				date = DateUtils.getDate(customAttribute.Value, "HH:mm");
				tvDate.setText(DateUtils.getDateTimeString(date, "HH:mm"));
				break;
			case 2:
				date = DateUtils.getDate(customAttribute.Value, "yyyy-MM-dd");
				tvDate.setText(DateUtils.getDateTimeString(date, "yyyy-MM-dd"));
				break;
			case 3:
				date = DateUtils.getDate(customAttribute.Value, "yyyy-MM-dd HH:mm");
				tvDate.setText(DateUtils.getDateTimeString(date, "yyyy-MM-dd HH:mm"));
				break;
			}
			// When parsing yields null, the calendar keeps the current time.
			if (date != null)
				calendar.setTime(date);
		} else
			tvDate.setText(TextUtils.isEmpty(customAttribute.Description) ? "请选择"+customAttribute.Name : customAttribute.Description);

		switch (customAttribute.ShowType) {
		case 1:
			rlDay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					new TimePickerDialog(contextActivity, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							// Only hour and minute change, so the calendar's date fields stay as
							// they were; the picker uses the 24-hour clock.
							calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
							calendar.set(Calendar.MINUTE, minute);
							customAttribute.Value = DateUtils.getDateTimeString(calendar, "HH:mm");
							tvDate.setText(customAttribute.Value);
						}
					}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
				}
			});
			break;
		case 2:
			rlDay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					new DatePickerDialog(contextActivity, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Calendar.MONTH and the picker's month are both zero-based (March is
							// 2), so the value passes through unchanged.
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
							customAttribute.Value = DateUtils.getDateTimeString(calendar, "yyyy-MM-dd");
							tvDate.setText(customAttribute.Value);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			break;
		case 3:
			rlDay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The helper starts from the stored string and, on finish, hands back the
					// chosen date and the tvDate passed to showDialog; cancelling leaves Value
					// unchanged.
					DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(contextActivity, customAttribute.Value, "yyyy-MM-dd HH:mm", new DateTimePickDialogUtil.OnSetDateFinishInterface() {
						@Override
						public void finish(Date date, TextView tvShower) {
							customAttribute.Value = DateUtils.getDateTimeString(date, "yyyy-MM-dd HH:mm");
							tvShower.setText(customAttribute.Value);
						}
						@Override
						public void cancel(Date date, TextView tvShower) {
						}
					});
					dateTimePickDialogUtil.showDialog(tvDate);
				}
			});
			break;
		}
		if (last){
			View line = view.findViewById(R.id.line);
			line.setVisibility(View.GONE);
		}
		return view;
	}

	// Accepts any string made only of digits and hyphens, e.g. "010-1234" passes and "+86 10"
	// fails; empty or null returns false before matching.
	public static boolean isTelValid(String mobiles) {
		if (TextUtils.isEmpty(mobiles))
			return false;
		CharSequence inputStr = mobiles;
		String expression = "^(\\d|-)*$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	// Accepts digits only, e.g. "0042" passes and "4.2" fails; empty or null returns false.
	public static boolean isNumberValid(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		CharSequence inputStr = number;
		String expression = "^(\\d)*$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	// Accepts exactly eleven digits starting with 1; ten digits or a leading 0 fails.
	public static boolean isMobileValid(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		Pattern pattern = Pattern.compile("^(1)\\d{10}$");
		Matcher matcher = pattern.matcher(number);
		return matcher.matches();
	}

	public static boolean isEmailValid(String email) {
		String expression = "^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	// Lets the owning screen show icons on read-only rows, add a check per category during
	// Validate, and carry out category deletion.
	public interface OnCustomAdapterListener {
		boolean OnTextIconShow(ImageView icon, CustomAttribute customAttribute);
		boolean OnCategoryValidate(CustomCategoryAttribute customCategoryAttribute,int categoryIndex);
		void OnDeleteClick(CustomCategoryAttribute customCategoryAttribute, int index);
	}
}
