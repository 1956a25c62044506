/*
 * Lists map points of interest as tappable rows with a hidden checkbox. Tapping a row shows and
 * checks that place's checkbox and hides and unchecks every other one. It then copies the place's
 * name, address and coordinates into the public `result`. Each place is matched through its uid,
 * which is stored as the tag of both the row and its checkbox.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.fenvoza.crm.model.SignResultBean;
import com.fenvoza.eve.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewHolder","InflateParams","ShowToast"})
public class SelectSignAdapter extends BaseAdapter {
	private Context context;
	public List<PoiInfo> poiInfos;
	// Grows by one entry for every inflated row, and is never cleared. The click handler walks it
	// to switch selection across all rows.
	private List<CheckBox> checkBoxs;
	
	// Null until a row is tapped; each tap replaces it with a new bean.
	public SignResultBean result;
	
	public SelectSignAdapter(Context context,List<PoiInfo> poiInfos){
		this.context=context;
		this.poiInfos=poiInfos;
		this.checkBoxs=new ArrayList<CheckBox>();
	}

	@Override
	public int getCount() {
		return poiInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return poiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		PoiInfo poiInfo=poiInfos.get(position);
		// A null entry yields a null row view.
		if(poiInfo==null)
			return view;
		
		// A recycled view is kept only if it already shows this same place. Otherwise a new row is
		// inflated, so views are never rebound to a different place.
		if (convertView!=null
				&&convertView.getTag().equals(poiInfo.uid))
			view = convertView;
		else{
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_signactivity_poiinfo, null);
			TextView txtName=(TextView)view.findViewById(R.id.txtName);
			TextView txtAddress=(TextView)view.findViewById(R.id.txtAddress);
			CheckBox ckbSelect=(CheckBox)view.findViewById(R.id.ckbSelect);
			checkBoxs.add(ckbSelect);
			txtName.setText(poiInfo.name);
			txtAddress.setText(poiInfo.address);
			ckbSelect.setTag(poiInfo.uid);
			view.setTag(poiInfo.uid);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox select=(CheckBox)v.findViewById(R.id.ckbSelect);
					
					PoiInfo poiInfo=null;
					for( PoiInfo po:poiInfos){
						// Finds the place whose uid equals the tapped row's checkbox tag.
						if(select.getTag().toString().equals(po.uid)){
							poiInfo=po;
							break;
						}
					}
					if(poiInfo==null){
						Toast.makeText(context, "请选择地点", Toast.LENGTH_SHORT).show();
						return;
					}
					
					for(CheckBox checkBox:checkBoxs){
						// If a place was inflated more than once, each of its checkboxes matches,
						// and `result` is rebuilt each time with the same values.
						if(checkBox.getTag().equals(poiInfo.uid)){
							checkBox.setVisibility(View.VISIBLE);
							checkBox.setChecked(true);
							
							result=new SignResultBean();
							result.address=poiInfo.address;
							result.name=poiInfo.name;
							result.latitude=poiInfo.location.latitude;
							result.longitude=poiInfo.location.longitude;
						}else{
							checkBox.setVisibility(View.GONE);
							checkBox.setChecked(false);
						}
					}
				}
			});
		}
		return view;
	}

}
