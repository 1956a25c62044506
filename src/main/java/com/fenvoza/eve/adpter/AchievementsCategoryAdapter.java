/*
 * Shows work results grouped by category for review, using the same flat-position walk as the
 * other category adapters, where the first slot of each category is a title row and the rest are
 * WorkResult rows. Item rows are inflated anew on every call, and their controls write straight
 * back into the WorkResult. A score picker sets CheckScore and CheckScoreString, an EditText and a
 * RecordButton's volumeToWord callback fill WorkInstruction, and an uploaded recording becomes
 * SpeechFiles1. After a score pick or an upload, notifyDataSetChanged rebuilds the rows from the
 * model. The labaPlay helper enables or disables each speaker icon and wires it to the shared
 * LabaPlay field.
 */
package com.fenvoza.eve.adpter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.eve.R;
import com.fenvoza.eve.model.ApprovelWorkResultCategory;
import com.fenvoza.eve.model.Volume;
import com.fenvoza.eve.model.WorkResult;
import com.fenvoza.eve.utils.LabaPlay;

import java.util.ArrayList;

/**
 * 适配器
 */
public class AchievementsCategoryAdapter extends BaseAdapter {
	/**
	 * Categories in display order; each contributes getItemCount slots, and the title sits at
	 * index 0.
	 */
	private ArrayList<ApprovelWorkResultCategory> mListData;
	private LayoutInflater mInflater;

	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;
	private LabaPlay mLabaPlay;
	private Context context;

	public AchievementsCategoryAdapter(Context context, ArrayList<ApprovelWorkResultCategory> pData) {
		this.mListData = pData;
		this.mInflater = LayoutInflater.from(context);
		mLabaPlay = new LabaPlay(context);
		this.context = context;
	}

	@Override
	public int getCount() {

		int count = 0;
		if (mListData == null) {
			return count;
		}

		for (ApprovelWorkResultCategory category : mListData) {
			count += category.getItemCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			return null;
		}

		// 使用一个计数器
		int categroyFirstIndex = 0;

		// Example with counts 2 and 4: position 3 leaves the first category (3 ≥ 2), so the offset
		// becomes 2 and the second category returns its item at index 1.
		for (ApprovelWorkResultCategory category : mListData) {

			int size = category.getItemCount();
			// 在当前分类中的索引值
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}

			// 索引移动
			categroyFirstIndex += size;
		}

		return null;
	}

	@Override
	public int getItemViewType(int position) {
		if (mListData == null || position < 0 || position > getCount()) {
			// 异常情况处理
			return TYPE_ITEM;
		}
		int categroyFirstIndex = 0;
		for (ApprovelWorkResultCategory category : mListData) {
			int size = category.getItemCount();
			// 在当前分类中的索引值
			int categoryIndex = position - categroyFirstIndex;
			// Titles sit at each category's starting offset, for example positions 0 and 2 for
			// counts 2 and 4.
			if (categoryIndex == 0) {
				return TYPE_CATEGORY_ITEM;
			}
			categroyFirstIndex += size;
		}
		return TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Both type constants must stay below this count.
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Holds the looked-up views of one work-result row for the binding code in getView.
	 */
	public class ViewHolder{
		 TextView tv_title ;
		 TextView tv_content;
		 TextView tv_time;
		 TextView tv_detail ;
		 RecordButton btn_volume1;
		 EditText et_sendmessage;
		 ImageView iv_laba;
		 ImageView iv_laba1;
		 LinearLayout line_top;
		 Button btn_achievement_evaluation;
	}
	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_CATEGORY_ITEM:
			// Title rows are also inflated on every call, so iv_tag is made visible on a fresh
			// layout each time.
			convertView = mInflater.inflate(R.layout.item_category_title, null);
			ImageView iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
			TextView textView = (TextView) convertView.findViewById(R.id.title);

			View line1 = convertView.findViewById(R.id.line1);
			if (0 == position) {
				line1.setVisibility(View.GONE);

			} else {
				line1.setVisibility(View.VISIBLE);
			}

			iv_tag.setVisibility(View.VISIBLE);
			String itemValue = (String) getItem(position);
			textView.setText(itemValue);
			break;
		case TYPE_ITEM:
			// 每次重新创建视图，不复用 convertView
			convertView = mInflater.inflate(R.layout.item_work_approval, null);
			 // Because each row gets a fresh view, the watcher and listeners attached below belong
			 // only to this row's WorkResult and never pile up on a reused view.
			 ViewHolder viewHolder= new ViewHolder();

			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		
			viewHolder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);

			viewHolder.btn_volume1 = (RecordButton) convertView.findViewById(R.id.btn_volume1);
			viewHolder.et_sendmessage = (EditText) convertView.findViewById(R.id.et_sendmessage);
			viewHolder.iv_laba =  (ImageView) convertView.findViewById(R.id.iv_laba);
			viewHolder.iv_laba1 =  (ImageView) convertView.findViewById(R.id.iv_laba1);
			viewHolder.btn_achievement_evaluation = (Button) convertView.findViewById(R.id.btn_achievement_evaluation);
			viewHolder.line_top = (LinearLayout) convertView.findViewById(R.id.line_top);
			convertView.setTag(viewHolder);
			// At position 0 this checks -1, which the range guard reports as TYPE_ITEM.
			if (getItemViewType(position - 1) == TYPE_CATEGORY_ITEM) {
				viewHolder.line_top.setVisibility(View.GONE);
			} else {
				viewHolder.line_top.setVisibility(View.VISIBLE);

			}

			final WorkResult workResult = (WorkResult) getItem(position);
			viewHolder.tv_title.setText(workResult.Name);
			viewHolder.tv_detail.setText(workResult.StateString);
			
			if (TextUtils.isEmpty(workResult.Report)) {
				
				viewHolder.tv_content.setText("无汇报内容");
			}else {
				viewHolder.tv_content.setText(workResult.Report);
			}
			viewHolder.tv_time.setText(workResult.WorkTimeSpan + "小时");
			
			// Kept in a final local so the dialog callback can relabel this row's button.
			final Button btn_evaluation = viewHolder.btn_achievement_evaluation;

			btn_evaluation.setText(workResult.CheckScoreString);
			viewHolder.btn_achievement_evaluation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Picker labels; the index of each label is the which value that the item
					// callback maps to a score.
					final String[] items = new String[] { "超完美", "完美", "优秀", "良好", "及格", "不及格" };
					// Dialog对话框
					new AlertDialog.Builder(context).setTitle("请选择工作评价").setPositiveButton("取消", new DialogInterface.OnClickListener() {

						// The positive button only closes the dialog and leaves workResult
						// unchanged.
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							String CheckScore = null;
							// Maps the picked index to a score string: the fourth label (which ==
							// 3) stores "75" and the last stores "0", while CheckScoreString takes
							// the label itself.
							switch (which) {
							case 0:
								CheckScore = "120";
								break;
							case 1:
								CheckScore = "100";
								break;
							case 2:
								CheckScore = "90";
								break;
							case 3:
								CheckScore = "75";
								break;
							case 4:
								CheckScore = "60";
								break;
							case 5:
								CheckScore = "0";
								break;
							}
							workResult.CheckScore =   CheckScore;
							workResult.CheckScoreString =items[which];
							btn_evaluation.setText(items[which]);
							// The rebuild rebinds every row from the model, so CheckScoreString is
							// updated along with the button text.
							AchievementsCategoryAdapter.this.notifyDataSetChanged();
						}
					}).show();

				}
			});

			final EditText etSendMessage = viewHolder.et_sendmessage;	
    
			// SpeechFiles drives iv_laba and SpeechFiles1 drives iv_laba1, which the upload
			// callback below also refreshes.
			labaPlay(workResult.SpeechFiles, viewHolder.iv_laba);
			labaPlay(workResult.SpeechFiles1, viewHolder.iv_laba1);
			
			// The text is filled before the watcher is attached, so this first fill doesn't echo
			// back into WorkInstruction.
			etSendMessage.setText(workResult.WorkInstruction);
			
			etSendMessage.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Copies each edit into the model, so the instruction survives
					// notifyDataSetChanged, which builds a new EditText from WorkInstruction.
					workResult.WorkInstruction = etSendMessage.getText().toString();
				    
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			final ImageView ivLaba1 = viewHolder.iv_laba1;
			viewHolder.btn_volume1.setRecordListener(new RecordButton.RecordListener() {

				@Override
				public void recordStart() {

				}

				@Override
				public void recordEnd(String filePath) {

				}

				@Override
				public void volumeToWord(String str) {
					String result;
					try {
						// Takes the first entry of the parsed item list; any failure, such as
						// unparsable JSON or an empty list, falls back to the raw string.
						Volume vol = JSON.parseObject(str, Volume.class);
						 result =vol.item.get(0);
					
					 } catch (Exception e) {
						 result =str;
					e.printStackTrace();
				}
					// Setting the text also fires the watcher above, and the assignment after it
					// stores the same result.
					etSendMessage.setText(result);	
					workResult.WorkInstruction = result;
				
				}

				@Override
				public void recordCancel() {

				}

				@Override
				public void recordUploadSuceess(String downloadURL,String DeletURL,String SpeechFilesLength) {
         
					// Storing the URL as SpeechFiles1 keeps the second icon enabled when
					// notifyDataSetChanged rebuilds the row.
					workResult.SpeechFiles1 = downloadURL;
					labaPlay(downloadURL, ivLaba1);
					
					AchievementsCategoryAdapter.this.notifyDataSetChanged();
				}
			});
			break;
		}
		return convertView;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Title rows report disabled, so only work-result rows take clicks.
		return getItemViewType(position) == TYPE_CATEGORY_ITEM ? false : true;
	}
	
	
	/**
	 * With a non-empty path the icon is enabled and wired to play it; with a null or empty path it
	 * is disabled and shows sounddisable.
	 */
	private void  labaPlay(final String SpeechFiles,ImageView iv_laba) {
		

		// Replaces the player field on every call; the click listener below reads the field when
		// clicked, so it uses whichever instance the latest call created.
		mLabaPlay = new LabaPlay(context);
		if (TextUtils.isEmpty(SpeechFiles)) {
			iv_laba.setEnabled(false);
			iv_laba.setImageResource(R.drawable.sounddisable);
		} else {

				iv_laba.setEnabled(true);
				
				// The check compares against 0 because every icon in this adapter passes 0 as its
				// play position.
				if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
					mLabaPlay.startRecordAnimation();
				} else {
					iv_laba.setImageResource(R.drawable.sound);
				}

			iv_laba.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mLabaPlay.play((ImageView) v, SpeechFiles, 0);
				}
			});
		}
		
	}

}
