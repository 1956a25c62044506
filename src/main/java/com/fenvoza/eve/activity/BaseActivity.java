/*
 * Base class for the app's screens. It locks portrait orientation, creates an HttpHelper, and
 * offers helpers that find a view by id to set its title, text, hint, tag, colour, visibility or
 * check state. The left and cancel buttons and the hardware back key share one rule: if the
 * "pages" extra is absent, the screen just finishes; otherwise it first calls
 * MainActivity.instance.ChangeMain(page). It also provides date and time picker dialogs, int
 * parsing with a 0 fallback, comma joining of strings and URL building through UrlUtil. Subclasses
 * that override onClick must call super to keep this back behaviour.
 */
package com.fenvoza.eve.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.DateUtils;
import com.fenvoza.eve.utils.HttpHelper;
import com.fenvoza.eve.utils.MyToast;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 所有界面都要继承该Activity 邮箱必须设置竖屏 设置头部的按钮拦事件 提供公用方法
 * 
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	boolean isFirstTime = true;
	/**
	 * Callback for showDateDialog. It receives the clicked view's id and the formatted date
	 * string.
	 */
	public interface DatePickerFinish {
		void hadSelectDate(int tag, String value);
	}
	
	/**
	 * Assigned in onCreate, so it is null until a subclass has called super.onCreate.
	 */
	public HttpHelper httpHelper;
	/**
	 * 禁用或启动一个控件
	 * 
	 * @param tag
	 * @param enabled
	 */
	public void setViewEnbled(int tag, boolean enabled) {
		View view = findViewById(tag);
		// The id must exist in the current layout. Unlike setViewVisibility and setColor, this
		// method has no null check.
		view.setEnabled(enabled);
	}

	/**
	 * 显示左边按钮
	 * 
	 * @param text
	 */
	public void setLeftButtonText(String text) {
		ImageButton b = ((ImageButton) findViewById(R.id.btn_left));
		b.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮的文字
	 * 
	 * @param text
	 */
	public void setRightButtonText(String text) {
		Button b = ((Button) findViewById(R.id.btn_right));
		b.setText(text);
		b.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右边按钮的图片
	 * 
	 * @param resourceid
	 */
	public void setRightButtonImage(int resourceid) {
		ImageButton b = ((ImageButton) findViewById(R.id.imgbtn_right));
		b.setImageResource(resourceid);
		b.setVisibility(View.VISIBLE);
	}
	
	public void CloseRightButton(){
		((Button)findViewById(R.id.btn_right)).setVisibility(View.GONE);
	}
	
	/**
	 * 设置标题的名称
	 * 
	 * @param text
	 */
	public void setCenterTitle(String text) {
		((TextView) findViewById(R.id.tv_title)).setText(text);
	}

	/**
	 * 设置一个控件的可见度
	 * 
	 * @param viewTag
	 * @param visibility
	 */
	public void setViewVisibility(int viewTag, int visibility) {
		View view = findViewById(viewTag);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * 获取一个控件内的值
	 * 
	 * @param tag
	 * @return
	 */
	public String getValue(int tag) {
		View view = findViewById(tag);
		// EditText and Button both extend TextView, so this first branch handles them too. A
		// missing id or any other view type falls through to "".
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof EditText) {
			return ((EditText) view).getText().toString();
		}
		if (view instanceof Button) {
			return ((Button) view).getText().toString();
		}
		return "";
	}
	/**
	 * 获取CheckBox内的值
	 * 
	 * @param tag
	 * @return
	 */
	public boolean getCheckValue(int tag) {
		View view = findViewById(tag);
		if(view instanceof CheckBox){
			return ((CheckBox) view).isChecked();
		}
		return false;

	}
	
	public void setCheckValue(int tag,boolean bool){
		View view = findViewById(tag);
		if(view instanceof CheckBox){
			((CheckBox) view).setChecked(bool);
		}
	}
	
	public void setColor(int tag, int color){
		View view = findViewById(tag);
		if(view != null){
			view.setBackgroundColor(color);
		}
	}
	
	/**
	 * 设置控件内的值
	 * 
	 * @param tag
	 * @param value
	 */
	public void setValue(int tag, Object value) {
		// String.valueOf turns null into "null", which the replace then removes. The replace also
		// removes "null" inside real text, so "nullable" becomes "able".
		String valueString = String.valueOf(value).replace("null", "");
		
		View view = findViewById(tag);
		// As in getValue, the TextView branch also catches EditText and Button.
		if (view instanceof TextView) {
			((TextView) view).setText(valueString);
		} else if (view instanceof EditText) {
			((EditText) view).setText(valueString);
		} else if (view instanceof Button) {
			((Button) view).setText(valueString);
		}
	}
	
	/**
	 * 设置TAG值
	 * @param tag
	 * @param value
	 */
	public void setTag(int tag, Object value){
		View view = findViewById(tag);
		view.setTag(value);
	}

	/**
	 * 设置控件的提示文字
	 * 
	 * @param tag
	 * @param value
	 */
	public void setHint(int tag, Object value) {
		String valueString = String.valueOf(value).replace("null", "");
		
		View view = findViewById(tag);
		if (view instanceof TextView) {
			((TextView) view).setHint(valueString);
		} else if (view instanceof EditText) {
			((EditText) view).setHint(valueString);
		} else if (view instanceof Button) {
			((Button) view).setHint(valueString);
		}
	}

	/**
	 * 固定竖屏并创建网络请求帮助类
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Applied once here, so every subclass is held in portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		httpHelper = new HttpHelper(this);
	}
	
	
	
	/**
	 * 公用的提示
	 * 
	 * @param text
	 */
	public void showToast(String text) {
		MyToast.showToast(this, text);
	}

	/**
	 * 调试用的提示
	 * 
	 * @param msg
	 *            提示内容
	 */
	public void showDebugInfo(String msg) {
		 MyToast.showToast(this, msg);
	}


	/**
	 * 提供一些公用的点击事件 左上角返回键被按键监听
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel || v.getId() == R.id.btn_left) {
			// -1 means the caller sent no "pages" extra.
			int page = getIntent().getIntExtra("pages", -1);
			if (page == -1) {
				finish();
			} else {
				// Requires MainActivity.instance to be set whenever a "pages" extra is given.
				MainActivity.instance.ChangeMain(page);
				finish();
			}
		}
	}

	/**
	 * 选择日期对话框
	 * 
	 * @param clickId
	 * @param datePickerFinish
	 */
	public void showDateDialog(final int clickId, final DatePickerFinish datePickerFinish) {		
		Calendar calendar = Calendar.getInstance();
		// Starts the dialog on the date already shown in the view. If the text is empty or
		// DateUtils cannot parse it, the dialog starts on today.
		String dateString = getValue(clickId);
		if(!TextUtils.isEmpty(dateString)){
			Date date = DateUtils.getDate(dateString);
			if(date != null){
				calendar.setTime(date);
			}
		}
		
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is zero-based and both parts are zero-padded. monthOfYear 2
				// becomes "03", and day 5 becomes "05", giving year-03-05.
				String month = (monthOfYear + 1) + "";
				if(monthOfYear + 1 < 10)
					month = "0"+month;
				String day = (dayOfMonth) + "";
				if(dayOfMonth < 10)
					day = "0"+day;
				String selectDateString = year+"-"+month+"-"+day;
				// The view is updated before the callback runs, so the callback already sees the
				// new text.
				setValue(clickId, selectDateString);	
				if(datePickerFinish != null){
					datePickerFinish.hadSelectDate(clickId, selectDateString);

				}
			}
		}, year, monthOfYear, dayOfMonth);
		datePickerDialog.show();		
	}

	/**
	 * 选择时间对话框
	 * 
	 * @param listener
	 */
	public void showTimeDialog(TimePickerDialog.OnTimeSetListener listener) {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Uses the 24-hour view and always starts at the current time, not a value read from any
		// view.
		TimePickerDialog dialog = new TimePickerDialog(this, listener, hour, minute, true);
		dialog.show();
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric input, so a failed parse cannot be told apart from
	 * "0".
	 */
	public int changeToInt(String string){
		int i = 0;
		try {
			i = Integer.parseInt(string);
		} catch (Exception e) {
		}
		return i;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int page = getIntent().getIntExtra("pages", -1);
			if (page == -1) {
				finish();
			} else {
				MainActivity.instance.ChangeMain(page);
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	/**
	 * Joins with commas and adds none after the last item. ["a","b","c"] builds "a,", then "a,b,",
	 * then "a,b,c". One item gives "a", and an empty list gives "".
	 */
	public static String ListToString(ArrayList<String> strings) {  
        String str = "";  
        for(int i = 0;i < strings.size();i++) {  
           if (i == strings.size() - 1){

        	   str += strings.get(i);
           }else{  
        	   if (i == 0) {
               str = strings.get(i)+",";
               continue;
        	   }
        	   str += strings.get(i)+",";  
        	   
           }
       }
      return str;  
    } 
	
	/**
	 * Returns the first child of android.R.id.content, which is the root of the layout passed to
	 * setContentView.
	 */
	public static View getContentView(Activity mAty){
		ViewGroup contentGroup = (ViewGroup) mAty.getWindow().getDecorView();
		FrameLayout flContent = (FrameLayout) contentGroup.findViewById(android.R.id.content);
		View view = flContent.getChildAt(0);
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	/**
	 * Subclasses pass a relative API path such as "api/AttitudeTagSet", and UrlUtil builds the
	 * full request URL using this context.
	 */
	public String getUrl(String url){
		return UrlUtil.getUrl(url,this);
	}
	
}
