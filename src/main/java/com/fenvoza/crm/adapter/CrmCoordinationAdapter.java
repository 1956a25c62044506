/*
 * Binds a list of ProcessSkillCoordination records to ListView rows. Each row has a people-picker
 * button, an editable description and a voice recorder with playback. Edits go straight back into
 * the shared bean: typed text updates Word, and a finished upload sets the voice GUID and
 * duration. Picking people takes two calls. A row click stores clickPosition and starts
 * ChoiceManyPeopleActivity with request code 1. The hosting activity must then pass the result
 * Intent to setCoordination, which updates the stored row.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.mp3encodedemo.RecordButton;
import com.fenvoza.crm.activity.ChoiceManyPeopleActivity;
import com.fenvoza.crm.activity.CrmCoordinationActivity;
import com.fenvoza.crm.model.ProcessSkillCoordination;
import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "ViewHolder" })
public class CrmCoordinationAdapter extends BaseAdapter{
	private CrmCoordinationActivity context;
	private LayoutInflater mInflater;
	private ListView listView;
	public ArrayList<ProcessSkillCoordination> listBean;
	// Row whose people button was clicked last; setCoordination writes the picker result to this
	// index.
	private int clickPosition;
	// Row whose description was touched last; getView gives that row's editor focus. As an int
	// field it starts at 0, so row 0 takes focus until another row is touched.
	private int positionIndex;

	
	public CrmCoordinationAdapter(CrmCoordinationActivity context,
			List<ProcessSkillCoordination> listBean, ListView listView) {
		this.context = context;
		// The caller must pass an ArrayList; any other List type throws ClassCastException here.
		this.listBean = (ArrayList<ProcessSkillCoordination>) listBean;
		this.mInflater = LayoutInflater.from(context);
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and layout are built on every call and convertView is not reused, so all
		// listeners below bind to this fresh row.
		final ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.item_crmcoordination, null);

		holder.tv_coordination = (TextView) convertView
				.findViewById(R.id.tv_coordination);
		holder.btncoordinationoUserID = (Button) convertView
				.findViewById(R.id.btncoordinationoUserID);
		holder.etDescription = (EditText) convertView
				.findViewById(R.id.etDescription);
		holder.iv_laba = (ImageView) convertView.findViewById(R.id.iv_laba);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.btn_volume = (RecordButton) convertView.findViewById(R.id.btn_volume);

		convertView.setTag(holder);
		final ProcessSkillCoordination bean = listBean.get(position);

		holder.tv_coordination.setText("协同信息");
		if (!TextUtils.isEmpty(bean.UserNames))
			holder.btncoordinationoUserID.setText(bean.UserNames);
		else {
			holder.btncoordinationoUserID.setText("");
			holder.btncoordinationoUserID.setHint("请选择");
		}
		if (!TextUtils.isEmpty(bean.Word))
			holder.etDescription.setText(bean.Word);
		// A voice counts as present only with a non-null GUID and a positive duration. For
		// example, a duration of 12 shows 12'' and the active speaker icon.
		if (bean.Voice.VoiceGuid != null && bean.Voice.Duration > 0) {
			holder.tv_time.setText(bean.Voice.Duration + "''");
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.iv_laba.setImageResource(R.drawable.sound);
		} else {
			holder.tv_time.setVisibility(View.GONE);
			holder.iv_laba.setImageResource(R.drawable.sounddisable);
		}

		holder.etDescription.clearFocus();
		holder.etDescription.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
	                positionIndex=position;
				}
				// Returning false leaves the touch unconsumed, so the EditText still handles it
				// normally.
				return false;
			}
		});

		// Gives focus back to the last touched row when rows are rebuilt, with the cursor at the
		// end of its text.
		if(positionIndex==position){
			holder.etDescription.requestFocus();
			holder.etDescription.setSelection(holder.etDescription.getText().length());
		}
		else
			holder.etDescription.clearFocus();

	    holder.etDescription.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Copies every edit into the bean at once, so the list data stays current without
				// a separate save step.
				bean.Word=holder.etDescription.getText().toString();
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// 添加监听
		holder.btn_volume.setRecordListener(new RecordButton.RecordListener() {
			@Override
			public void volumeToWord(String word) {

			}
			
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void recordUploadSuceess(String fileUrl, String deleteUrl,
					String time) {
				bean.Voice.VoiceGuid = fileUrl;
				// time must be a decimal integer string; anything else makes parseInt throw
				// NumberFormatException.
				bean.Voice.Duration = Integer.parseInt(time);
				holder.tv_time.setText(time + "''");
				holder.tv_time.setVisibility(View.VISIBLE);
				holder.iv_laba.setImageResource(R.drawable.sound);
			}
			
			@Override
			public void recordStart() {
				// When recording starts, hides the soft keyboard, but only if the window's soft
				// input mode equals the visible state.
				if(context.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
					context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//软键盘默认不弹出
			}
			
			@Override
			public void recordEnd(String filePath) {
	
			}
			
			@Override
			public void recordCancel() {

			}
		});
		
		holder.btn_volume.setListView(listView);
		
		final LabaPlay mLabaPlay = new LabaPlay(context);
		
		holder.iv_laba.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (listBean.get(position).Voice.VoiceGuid != null && listBean.get(position).Voice.Duration > 0
						) {
					// LabaPlay keeps position and isPlaying as static state shared by every row's
					// player. Index 0 is what each row passes to play.
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
		    		} else {
		    			holder.iv_laba.setImageResource(R.drawable.sound);
		    		}
					mLabaPlay
							.play((ImageView) view, listBean.get(position).Voice.VoiceGuid, 0);
				}
			}
		});
		
		holder.btncoordinationoUserID.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Saved before the picker starts so setCoordination knows which row the result
				// belongs to.
				clickPosition=position;
				Intent getIntent = new Intent(context,
						ChoiceManyPeopleActivity.class);
				getIntent.putExtra("title", "选择协同人");
				getIntent.putExtra("CheckedID", bean.UserIDs);
				context.startActivityForResult(getIntent, 1);
			}
		});
		return convertView;
	}

    public void addControle(ProcessSkillCoordination bean){
    	listBean.add(bean);
    	notifyDataSetChanged();
    	MyToast.showshortToast(context, "添加成功！");
    }
	
	// If no people button was clicked first, clickPosition keeps its default of 0 and row 0 is
	// updated.
	public void setCoordination(Intent data) {

		listBean.get(clickPosition).UserIDs = data.getStringExtra("CheckedID");
		listBean.get(clickPosition).UserNames = data
				.getStringExtra("CheckedName");
		notifyDataSetChanged();
	}

	// Holds the row's views; setTag attaches it, but getView never reads it back.
	public final class ViewHolder {
		public TextView tv_coordination;
		public Button btncoordinationoUserID;
		public EditText etDescription;
		public ImageView iv_laba;
		public TextView tv_time;
		public RecordButton btn_volume;
	}
}
