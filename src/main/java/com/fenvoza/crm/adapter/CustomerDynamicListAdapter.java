/*
 * Turns a list of customer activity entries into list rows in four layouts (text, photo, voice and
 * sign-in), picked per entry from its status flags. getItemViewType maps each entry's flags to one
 * of four type numbers, and getView inflates or reuses a row for that type, caching its child
 * views in a matching holder stored as the view's tag. Every layout shares the poster's name,
 * time, skill, device and avatar, plus picture and map indicators. Voice rows hand playback to a
 * LabaPlay instance shared by the whole adapter. The "more" area of each row opens a detail or
 * approval screen chosen by the entry's ActivityType.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.crm.activity.DynamicSkillDetailsActivity;
import com.fenvoza.crm.activity.PushToNextApproveActivity;
import com.fenvoza.crm.activity.TransferApproveActivity;
import com.fenvoza.crm.model.CustomerDynamicListBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.face.FaceConversionUtil;
import com.fenvoza.eve.utils.ImageUtils;
import com.fenvoza.eve.utils.LabaPlay;
import com.fenvoza.eve.utils.UrlUtil;

import java.util.List;

@SuppressLint({ "InflateParams", "ShowToast" })
public class CustomerDynamicListAdapter extends BaseAdapter {
	// Host activity, used for inflating layouts, loading avatars, building emoticon text, playing
	// voice and starting activities from the click listeners.
	private BaseActivity context;
	// Backing data, kept as the reference passed in, so later changes to that list show up on the
	// next refresh; null is treated as an empty list by getCount only.
	private List<CustomerDynamicListBean> listBean;
	private PopupWindow popupWindow;
	// Kept as a field rather than a local, so it holds the holder of the sign-in row most recently
	// bound.
	SignViewHolder signHolder;
	// Must equal the number of distinct values getItemViewType can return (0 to 3) for ListView to
	// recycle rows per type.
	private static final int TYPE_COUNT = 4;
	// One player shared by all voice rows, built in the constructor from the host activity.
	private LabaPlay mLabaPlay;
	private static final int TYPE_TEXT = 0;
	private static final int TYPE_PHOTO = 1;
	private static final int TYPE_VOICE = 2;
	private static final int TYPE_SIGN = 3;
	// Set to each newly inflated row before it is returned; recycled rows leave it unchanged.
	private View mRootView;
	// Overwritten at the start of every getView call with the current row's view type.
	private int TYPE;

	public CustomerDynamicListAdapter(BaseActivity context,
			List<CustomerDynamicListBean> bean) {
		this.context = context;
		this.listBean = bean;
		mLabaPlay = new LabaPlay(context);
	}

	// Returns 0 when no list was given, so an adapter built with null shows an empty list.
	public int getCount() {
		return listBean == null ? 0 : listBean.size();
	}

	// Unlike getCount, this reads the list directly; ListView only asks for positions below
	// getCount.
	public Object getItem(int position) {
		return listBean.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	// Later flags override earlier ones: map > voice > picture > word
	@Override
	public int getItemViewType(int position) {
		// Example: HasWord=1 and HasPicture=1 with the others 0 gives 1 (photo); HasVoice=1 and
		// HasMap=1 gives 3. If no flag equals 1, the row is text type 0.
		int type = 0;
		if (listBean.get(position).DynamicStatu.HasWord == 1)
			type = 0;
		if (listBean.get(position).DynamicStatu.HasPicture == 1)
			type = 1;
		if (listBean.get(position).DynamicStatu.HasVoice == 1)
			type = 2;
		if (listBean.get(position).DynamicStatu.HasMap == 1)
			type = 3;
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	// A recycled convertView comes only from a row of the same view type, which is why each branch
	// can cast getTag() to its own holder class without checking.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TextViewHolder textHolder;
		final PhotoViewHolder photoHolder;
		final VoiceViewHolder voiceHolder;
		// Final so the voice click listener below can read the bean's voice list when tapped.
		final CustomerDynamicListBean bean = listBean.get(position);

		TYPE = getItemViewType(position);
		switch (TYPE) {
		case TYPE_TEXT:
			// New rows are inflated and their child views looked up once; the holder saved as the
			// tag spares later bindings the findViewById calls.
			if (convertView == null) {
				textHolder = new TextViewHolder();
				mRootView = LayoutInflater.from(context).inflate(
						R.layout.item_text_customerdynamic, null);
				textHolder.user_photo = (ImageView) mRootView
						.findViewById(R.id.user_photo);
				textHolder.name = (TextView) mRootView.findViewById(R.id.name);
				textHolder.time = (TextView) mRootView.findViewById(R.id.time);
				textHolder.type = (TextView) mRootView.findViewById(R.id.type);
				textHolder.from = (TextView) mRootView.findViewById(R.id.from);
				textHolder.content = (TextView) mRootView
						.findViewById(R.id.content);
				textHolder.ll_more = (RelativeLayout) mRootView
						.findViewById(R.id.ll_more);
				textHolder.iv_picture = (ImageView) mRootView
						.findViewById(R.id.iv_picture);
				textHolder.iv_map = (ImageView) mRootView
						.findViewById(R.id.iv_map);
				mRootView.setTag(textHolder);
				convertView = mRootView;
			} else {
				textHolder = (TextViewHolder) convertView.getTag();
			}
			// ActivityType 1 hides the "more" area; other values show it. OnClickListner also does
			// nothing for 1.
			if (bean.ActivityType == 1) {
				textHolder.ll_more.setVisibility(View.GONE);
			} else {
				textHolder.ll_more.setVisibility(View.VISIBLE);
			}
			textHolder.name.setText(bean.CustomerDynamic.UserName);
			textHolder.type.setText(bean.CustomerDynamic.ProcessSkillName);
			textHolder.time.setText(bean.ShowTime);
			// Prefixes the device name with a fixed label, so a null DeviceName shows as the label
			// followed by "null".
			textHolder.from.setText("来自" + bean.CustomerDynamic.DeviceName);
			// Avatar URL is the base URL plus the attachment path and the poster's picture GUID.
			ImageUtils.getUserImager(UrlUtil.BaseUrl + "api/Attachment/"
					+ bean.CustomerDynamic.UserPicGuid, textHolder.user_photo,
					context);
			// Text rows turn emoticon codes in Words into a SpannableString through the shared
			// FaceConversionUtil; voice rows set Words as plain text instead.
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(context, bean.CustomerDynamic.Words);
			textHolder.content.setText(spannableString);
			// View choice above uses HasPicture == 1, while these indicators test for 2, and they
			// are only ever set to VISIBLE here.
			if (bean.DynamicStatu.HasPicture == 2) {
				textHolder.iv_picture.setVisibility(View.VISIBLE);
			}
			if (bean.DynamicStatu.HasMap == 2) {
				textHolder.iv_map.setVisibility(View.VISIBLE);
			}
			// A new listener is made on each bind so a recycled row opens the entry it now shows.
			textHolder.ll_more.setOnClickListener(new OnClickListner(
					bean.DynamicID, bean.ActivityType));
			break;


		case TYPE_PHOTO:
			if (convertView == null) {
				photoHolder = new PhotoViewHolder();
				mRootView = LayoutInflater.from(context).inflate(
						R.layout.item_photo_customerdynamic, null);
				photoHolder.user_photo = (ImageView) mRootView
						.findViewById(R.id.user_photo);
				photoHolder.name = (TextView) mRootView.findViewById(R.id.name);
				photoHolder.time = (TextView) mRootView.findViewById(R.id.time);
				photoHolder.type = (TextView) mRootView.findViewById(R.id.type);
				photoHolder.from = (TextView) mRootView.findViewById(R.id.from);
				photoHolder.iv_picture = (ImageView) mRootView
						.findViewById(R.id.iv_picture);
				photoHolder.iv_map = (ImageView) mRootView
						.findViewById(R.id.iv_map);
				photoHolder.ll_more = (RelativeLayout) mRootView
						.findViewById(R.id.ll_more);
				mRootView.setTag(photoHolder);
				convertView = mRootView;
			} else {
				photoHolder = (PhotoViewHolder) convertView.getTag();
			}
			if (bean.ActivityType == 1) {
				photoHolder.ll_more.setVisibility(View.GONE);
			} else {
				photoHolder.ll_more.setVisibility(View.VISIBLE);
			}
			photoHolder.name.setText(bean.CustomerDynamic.UserName);
			// Photo rows show ShowTime like text and voice rows; sign-in rows use CreateTimeString
			// instead.
			photoHolder.time.setText(bean.ShowTime);
			photoHolder.from.setText("来自" + bean.CustomerDynamic.DeviceName);
			photoHolder.type.setText(bean.CustomerDynamic.ProcessSkillName);
			ImageUtils.getUserImager(UrlUtil.BaseUrl + "api/Attachment/"
					+ bean.CustomerDynamic.UserPicGuid, photoHolder.user_photo,
					context);

			if (bean.DynamicStatu.HasPicture == 2) {
				photoHolder.iv_picture.setVisibility(View.VISIBLE);
			}
			if (bean.DynamicStatu.HasMap == 2) {
				photoHolder.iv_map.setVisibility(View.VISIBLE);
			}
			photoHolder.ll_more.setOnClickListener(new OnClickListner(
					bean.DynamicID, bean.ActivityType));

			break;
		case TYPE_VOICE:
			if (convertView == null) {
				voiceHolder = new VoiceViewHolder();
				mRootView = LayoutInflater.from(context).inflate(
						R.layout.item_voice_customerdynamic, null);
				voiceHolder.user_photo = (ImageView) mRootView
						.findViewById(R.id.user_photo);
				voiceHolder.voice = (ImageView) mRootView
						.findViewById(R.id.voice);
				voiceHolder.rl_voice = (RelativeLayout) mRootView
						.findViewById(R.id.rl_voice);
				voiceHolder.name = (TextView) mRootView.findViewById(R.id.name);
				voiceHolder.time = (TextView) mRootView.findViewById(R.id.time);
				voiceHolder.type = (TextView) mRootView.findViewById(R.id.type);
				voiceHolder.from = (TextView) mRootView.findViewById(R.id.from);
				voiceHolder.tv_time = (TextView) mRootView
						.findViewById(R.id.tv_time);
				voiceHolder.content = (TextView) mRootView
						.findViewById(R.id.content);
				voiceHolder.iv_picture = (ImageView) mRootView
						.findViewById(R.id.iv_picture);
				voiceHolder.iv_map = (ImageView) mRootView
						.findViewById(R.id.iv_map);
				voiceHolder.ll_more = (RelativeLayout) mRootView
						.findViewById(R.id.ll_more);
				mRootView.setTag(voiceHolder);
				convertView = mRootView;
			} else {
				voiceHolder = (VoiceViewHolder) convertView.getTag();
			}
			if (bean.ActivityType == 1) {
				voiceHolder.ll_more.setVisibility(View.GONE);
			} else {
				voiceHolder.ll_more.setVisibility(View.VISIBLE);
			}
			voiceHolder.name.setText(bean.CustomerDynamic.UserName);
			voiceHolder.time.setText(bean.ShowTime);
			voiceHolder.type.setText(bean.CustomerDynamic.ProcessSkillName);
			voiceHolder.from.setText("来自" + bean.CustomerDynamic.DeviceName);
			voiceHolder.content.setText(bean.CustomerDynamic.Words);
			ImageUtils.getUserImager(UrlUtil.BaseUrl + "api/Attachment/"
					+ bean.CustomerDynamic.UserPicGuid, voiceHolder.user_photo,
					context);
			// Concatenating with "" yields "null" for a null list, so the first test cannot throw
			// even though the null check comes after it. It also skips a list that prints as
			// "[null]", as a standard list holding one null element does.
			if (!TextUtils.equals("[null]", "" + bean.CustomerDynamic.voices)&&bean.CustomerDynamic.voices!=null&&!bean.CustomerDynamic.voices.isEmpty()) {
				// The voice icon appears only when the first clip has a non-empty GUID and a
				// non-zero Duration. Example: Duration 12 shows "12'".
				if (!TextUtils.isEmpty(bean.CustomerDynamic.voices.get(0).VoiceGuid)&&bean.CustomerDynamic.voices.get(0).Duration !=0) {
					voiceHolder.tv_time.setText(bean.CustomerDynamic.voices
							.get(0).Duration + "'");
					voiceHolder.voice.setEnabled(true);
					voiceHolder.voice.setVisibility(View.VISIBLE);
					voiceHolder.tv_time.setVisibility(View.VISIBLE);
					// Reads LabaPlay's static position and isPlaying, so the playing animation
					// resumes when a rebound row matches the clip being played; otherwise the idle
					// sound icon is restored.
					if (LabaPlay.position == 0 && LabaPlay.isPlaying) {
						mLabaPlay.startRecordAnimation();
					} else {
						voiceHolder.voice
								.setImageResource(R.drawable.sound);
					}
					voiceHolder.voice.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Passes 0 as the position, the same value the check above compares
							// against, and looks up the GUID again at tap time.
							mLabaPlay.play((ImageView) arg0,
									bean.CustomerDynamic.voices.get(0).VoiceGuid,
									0);
						}
					});
				} else {
					voiceHolder.voice.setVisibility(View.GONE);
					voiceHolder.tv_time.setVisibility(View.GONE);
				}
			} else {
				voiceHolder.voice.setVisibility(View.GONE);
				voiceHolder.tv_time.setVisibility(View.GONE);
			}
			if (bean.DynamicStatu.HasPicture == 2) {
				voiceHolder.iv_picture.setVisibility(View.VISIBLE);
			}
			if (bean.DynamicStatu.HasMap == 2) {
				voiceHolder.iv_map.setVisibility(View.VISIBLE);
			}
			voiceHolder.ll_more.setOnClickListener(new OnClickListner(
					bean.DynamicID, bean.ActivityType));

			break;
		// Sign-in rows use the map-type layout and keep their holder in the signHolder field
		// instead of a local.
		case TYPE_SIGN:
			if (convertView == null) {
				signHolder = new SignViewHolder();
				mRootView = LayoutInflater.from(context).inflate(
						R.layout.item_skill_customerdynamic, null);
				signHolder.user_photo = (ImageView) mRootView
						.findViewById(R.id.user_photo);
				signHolder.name = (TextView) mRootView.findViewById(R.id.name);
				signHolder.time = (TextView) mRootView.findViewById(R.id.time);
				signHolder.type = (TextView) mRootView.findViewById(R.id.type);
				signHolder.from = (TextView) mRootView.findViewById(R.id.from);
				signHolder.more = (TextView) mRootView.findViewById(R.id.more);
				signHolder.iv_picture = (ImageView) mRootView
						.findViewById(R.id.iv_picture);
				signHolder.iv_map = (ImageView) mRootView
						.findViewById(R.id.iv_map);
				signHolder.ll_more = (RelativeLayout) mRootView
						.findViewById(R.id.ll_more);
				mRootView.setTag(signHolder);
				convertView = mRootView;
			} else {
				signHolder = (SignViewHolder) convertView.getTag();
			}
			if (bean.ActivityType == 1) {
				signHolder.ll_more.setVisibility(View.GONE);
			} else {
				signHolder.ll_more.setVisibility(View.VISIBLE);
			}
			signHolder.name.setText(bean.CustomerDynamic.UserName);
			// Uses the entry's CreateTimeString, unlike the ShowTime used by the other three
			// layouts.
			signHolder.time.setText(bean.CustomerDynamic.CreateTimeString);
			signHolder.type.setText(bean.CustomerDynamic.ProcessSkillName);
			signHolder.from.setText("来自" + bean.CustomerDynamic.DeviceName);

			ImageUtils.getUserImager(UrlUtil.BaseUrl + "api/Attachment/"
					+ bean.CustomerDynamic.UserPicGuid, signHolder.user_photo,
					context);
			if (bean.DynamicStatu.HasPicture == 2) {
				signHolder.iv_picture.setVisibility(View.VISIBLE);
			}
			if (bean.DynamicStatu.HasMap == 2) {
				signHolder.iv_map.setVisibility(View.VISIBLE);
			}
			// The "more" text view gets a listener with an empty body, so tapping it has no
			// effect.
			signHolder.more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// Navigation for this layout goes through ll_more, like the other layouts, not through
			// the "more" text view above.
			signHolder.ll_more.setOnClickListener(new OnClickListner(
					bean.DynamicID, bean.ActivityType));

			break;
		}
		return convertView;
	}

	// Caches the child views of a text row; getView fills only the fields it looks up, and the
	// rest stay null.
	public static class TextViewHolder {
		private TextView content, dynamic, name, time, type, from, call_name,
				call_number, call_time;
		private ImageView user_photo, iv_voice, iv_word, iv_map, iv_picture;
		private LinearLayout ll_image;
		private RelativeLayout ll_more;

	}

	public static class PhotoViewHolder {
		private TextView dynamic, name, time, type, from;

		private ImageView user_photo, iv_voice, iv_word, iv_map, iv_picture;
		private RelativeLayout ll_more;
		private ImageView voice;

	}

	public static class SignViewHolder {
		private TextView content, dynamic, name, time, type, from, more;
		private ImageView user_photo, iv_voice, iv_word, iv_map, iv_picture;
		private RelativeLayout ll_more;
	}

	// Voice holder adds the sound icon, its duration label and the rl_voice container to the
	// common row fields.
	public static class VoiceViewHolder {
		private TextView content, dynamic, name, time, type, from, tv_time;
		private ImageView user_photo, iv_voice, iv_word, iv_map, iv_picture,
				voice;
		private RelativeLayout rl_voice;
		private RelativeLayout ll_more;
	}

	// Captures the entry's ID and ActivityType at bind time so a tap opens the entry shown when
	// the row was bound.
	class OnClickListner implements OnClickListener {
		int DynamicID;
		int ActivityType;

		public OnClickListner(int DynamicID, int ActivityType) {
			this.DynamicID = DynamicID;
			this.ActivityType = ActivityType;
		}

		@Override
		public void onClick(View v) {
			// 2 opens the skill detail screen, 3 the transfer approval screen and 4 the
			// push-to-next approval screen, each with the DynamicID extra; any other value does
			// nothing.
			switch (ActivityType) {
			case 2:
				Intent intent = new Intent(context,
						DynamicSkillDetailsActivity.class);
				intent.putExtra("DynamicID", DynamicID);
				context.startActivity(intent);
				break;
			case 3:
				Intent transferintent = new Intent(context,
						TransferApproveActivity.class);
				transferintent.putExtra("DynamicID", DynamicID);
				// The transfer and push screens also get a "from" extra, with different values
				// ("CustomerDynamicDetails" and "Details").
				transferintent.putExtra("from", "CustomerDynamicDetails");
				context.startActivity(transferintent);
				break;
			case 4:
				Intent pushToNextintent = new Intent(context,
						PushToNextApproveActivity.class);
				pushToNextintent.putExtra("DynamicID", DynamicID);
				pushToNextintent.putExtra("from", "Details");
				context.startActivity(pushToNextintent);
				break;
			default:
				break;
			}
		}
	}

	// Keeps the GUID given to its constructor; its onClick has an empty body, so clicks do
	// nothing.
	class MyOnclickListner implements OnClickListener {
		private String guid;

		public MyOnclickListner(String guid) {
			this.guid = guid;
		}

		@Override
		public void onClick(View v) {

		}

	}
}
