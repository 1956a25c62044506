/*
 * Shows a list of TargetWeightModel entries, each with a name, start and end time strings, and an
 * editable integer weight. The user can type a weight or step it with the minus and plus images. A
 * text watcher on each row writes the parsed number back into the model now bound to that row, so
 * the list passed in is changed in place. When IsOperation is false, the field is disabled and
 * both buttons do nothing.
 */
package com.fenvoza.eve.adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.model.TargetWeightModel;

import java.util.ArrayList;

public class TargetWeightSetAdapter extends BaseAdapter {
	private ArrayList<TargetWeightModel> TargetApprovalList = new ArrayList<TargetWeightModel>();
	private Context mContext;
	/**
	 * Decides whether weights can be changed. It is fixed for the adapter's lifetime.
	 */
	private boolean IsOperation;

	public TargetWeightSetAdapter(Context context,
			ArrayList<TargetWeightModel> dataList,boolean IsOperation) {
		this.mContext = context;
		this.TargetApprovalList = dataList;
		this.IsOperation = IsOperation;
	}

	@Override
	public int getCount() {
		return TargetApprovalList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.items_target_weight_set, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_starttime = (TextView) convertView
					.findViewById(R.id.tv_starttime);
			viewHolder.tv_endtime = (TextView) convertView
					.findViewById(R.id.tv_endtime);
			viewHolder.tv_Targetvolume = (TextView) convertView
					.findViewById(R.id.tv_Targetvolume);
			viewHolder.editText1 = (EditText) convertView
					.findViewById(R.id.editText1);
			viewHolder.iv_lose = (ImageView) convertView
					.findViewById(R.id.iv_lose);
			viewHolder.iv_add = (ImageView) convertView
					.findViewById(R.id.iv_add);
			// The watcher is attached once per inflated row and reads holder.target when it fires.
			// Because of that, it always updates whichever model the recycled row currently shows.
			final ViewHolder holder = viewHolder;
			viewHolder.editText1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Skips text changes made before the row has been bound to a model.
					if (holder.target == null) {
						return;
					}
					try {
						// Every text change that parses as an integer is stored immediately, so
						// typing "25" sets WeightValue to 2 and then to 25.
						holder.target.WeightValue = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						// Text that is not an integer leaves the weight as it is.
					}
				}
			});
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TargetWeightModel target = TargetApprovalList.get(position);

		// The holder must point at the new model before setText below. Otherwise, the watcher
		// fired by setText would write this row's weight into the model the row showed before.
		viewHolder.target = target;
		viewHolder.tv_title.setText(target.Name);
		viewHolder.tv_starttime.setText(target.StartTimeString);
		viewHolder.tv_endtime.setText(target.EndTimeString);
		// This fires the watcher, which parses the same number back into the current model and
		// leaves it unchanged.
		viewHolder.editText1.setText(new StringBuilder(String.valueOf(target.WeightValue)).toString());
		
		// Only the text field is disabled here. The buttons check IsOperation themselves when they
		// are tapped.
		if(IsOperation){
			viewHolder.editText1.setEnabled(true);
		}else{
			viewHolder.editText1.setEnabled(false);
		}
		
			final EditText et=viewHolder.editText1;
			viewHolder.iv_lose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(IsOperation){
						try{
							// Steps the weight by one through the text field, so the watcher
							// updates the model. For example, "5" becomes "4" and WeightValue
							// becomes 4. There is no lower or upper limit. Text that is not an
							// integer is caught, and nothing changes.
							int i= Integer.parseInt(et.getText().toString())-1;
							et.setText(new StringBuilder(String.valueOf(i)).toString());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}
			});
			
			viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(IsOperation){
						try{
							int i= Integer.parseInt(et.getText().toString())+1;
							et.setText(new StringBuilder(String.valueOf(i)).toString());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					
				}
			});
		

		
		return convertView;
	}

	 static class ViewHolder {
		TextView tv_title, tv_Targetvolume, tv_endtime, tv_starttime;
		EditText editText1;
		ImageView iv_lose,iv_add;
		TargetWeightModel target;
		
	}

}
