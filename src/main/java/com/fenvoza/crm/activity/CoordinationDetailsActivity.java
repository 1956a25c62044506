/*
 * Shows one coordination record read-only. onCreate requests it by the "approvalID" extra with
 * code 567. finished parses the reply into a CoordinationInformation and passes it to setData.
 * setData fills in the user names and description, and wires the voice icon only when the record
 * has a voice GUID and a positive duration.
 */
package com.fenvoza.crm.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.fenvoza.crm.model.CoordinationInformation;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.HttpUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.OnRequstFinishInterface;
import com.fenvoza.eve.utils.UrlUtil;

import net.tsz.afinal.http.AjaxParams;

/**
 * 协同意见明细
 * 
 */
public class CoordinationDetailsActivity extends BaseActivity implements
		OnRequstFinishInterface {
	private ImageView iv_laba;
	/**
	 * Created only in setData when a voice is present; the click listener that uses it is attached
	 * in the same branch.
	 */
	private LabaPlay mLabaPlay;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.item_crmcoordination);
		setValue(R.id.crm_title, "协同信息");
		setViewVisibility(R.id.titile, View.VISIBLE);
		setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
		setViewVisibility(R.id.lv_volume, View.GONE);
		iv_laba = (ImageView) findViewById(R.id.iv_laba);
		getCoordinationDetails();
	}

	private void getCoordinationDetails() {
		AjaxParams params = new AjaxParams();
		params.put("ID",
				getIntent().getIntExtra("approvalID", 0) + "");
		HttpUtils.getData(567, this, UrlUtil.getUrl("api/CustomerActivity/Coopetate", this), 
				params, this, true);
	}

	private void setData(final CoordinationInformation  bean) {
		setValue(R.id.btncoordinationoUserID, bean.UserNames);
		// Disabling the field keeps the description read-only.
		findViewById(R.id.etDescription).setEnabled(false);
		setValue(R.id.etDescription, bean.Information);

		if (!TextUtils.isEmpty(bean.CoordinationVoices.VoiceGuid)
				&& bean.CoordinationVoices.Duration > 0) {
			// The duration is shown with a trailing apostrophe, so 12 displays as "12'".
			setValue(R.id.tv_time, bean.CoordinationVoices.Duration+ "'");
			iv_laba.setImageResource(R.drawable.sound);
			mLabaPlay = new LabaPlay(this);
			iv_laba.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// LabaPlay.position and LabaPlay.isPlaying are read as static members. If item
					// 0 is already playing, the animation restarts; otherwise the icon resets to
					// the still sound image. Either way play is then called for item 0.
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						iv_laba.setImageResource(R.drawable.sound);
					}
					mLabaPlay.play(
							(ImageView) arg0,
							bean.CoordinationVoices.VoiceGuid,
							0);
				}
			});
		}
	}

	@Override
	public void failure() {

	}

	@Override
	public void finished(int requestCode, String result) {
		if (!TextUtils.isEmpty(result)) {
			// A reply that parses to null leaves the screen unfilled and the voice icon inactive.
			CoordinationInformation bean = JSONObject.parseObject(result,
					CoordinationInformation.class);
			if (bean != null) {
				setData(bean);
			}
		}
	}

}
