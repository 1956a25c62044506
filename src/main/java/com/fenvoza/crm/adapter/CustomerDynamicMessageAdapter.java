/*
 * Builds list rows for a customer's contacts in one of three modes, chosen by the type string
 * given at construction. "mail" shows an avatar with the contact's name and email. "call" shows
 * the mobile and landline numbers, each with a dial button. Any other value uses the contact
 * layout with a message button on the mobile number only. A button that acts opens SkillActivity
 * with the number or email, the contact name, a mode title and the customer ID, then finishes the
 * current activity. The call and message buttons first require checkPhoneNet to pass.
 */
package com.fenvoza.crm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoza.crm.activity.SkillActivity;
import com.fenvoza.crm.model.CustomerDynamicMessageBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.ImageUtils;
import com.fenvoza.eve.utils.MyToast;

import java.util.List;

/** 客户动态View显示适配器的方法*/
@SuppressLint({ "InflateParams", "ShowToast" })
public class CustomerDynamicMessageAdapter extends BaseAdapter{
	private static BaseActivity context;
	
	private List<CustomerDynamicMessageBean> list;
	
	// Customer the rows belong to; it is passed unchanged as the CustomerID extra of every launch
	// intent.
	private int CustomerID;
	
	// Picks the row layout and button behaviour in getView. It is compared with TextUtils.equals,
	// so a null type matches neither "mail" nor "call" and falls into message mode.
	private String type;

	public CustomerDynamicMessageAdapter(Activity context, List<CustomerDynamicMessageBean> list,int customerID,String type){
		// The caller must pass a BaseActivity or this cast throws ClassCastException; the click
		// listeners later call finish on it.
		this.context = (BaseActivity) context;
		this.list = list;
		CustomerID = customerID;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CustomerDynamicMessageBean bean = list.get(position);
		// Only a null convertView builds a row here. A recycled view is sent back through getView
		// as null, so every row is built fresh and the holder stored with setTag is never read
		// back.
		if (convertView == null){
			ViewHolder holder = new ViewHolder();
			// Every type except "mail", including null, uses the contact layout; the call and
			// message behaviour is split below.
			if(!TextUtils.equals("mail", type)){
					convertView = LayoutInflater.from(context).inflate(R.layout.list_item_customerdynamic_message, null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.job = (TextView) convertView.findViewById(R.id.job);
					holder.phone = (TextView) convertView.findViewById(R.id.phone);
					holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
					holder.tel = (TextView) convertView.findViewById(R.id.tel);
					holder.tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
					holder.iv_phone = (ImageView) convertView.findViewById(R.id.iv_phone);
					holder.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);
					holder.rl_tel = (RelativeLayout) convertView.findViewById(R.id.rl_tel);
					if(bean != null){
						// In call mode the mobile and the landline number each get a dial button.
						// An empty number hides its button and leaves that number's text as the
						// layout defines it.
						if(TextUtils.equals("call", type)){
							holder.name.setText(bean.Name);
							holder.job.setText(bean.Title);
							if(!TextUtils.isEmpty(bean.Phone)){
								holder.tv_phone.setText(bean.Phone);
								holder.iv_phone.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Dialing needs both a ready SIM and an active network;
										// otherwise only a short toast is shown and nothing is
										// launched.
										if(checkPhoneNet(context)){
											Intent intent = new Intent(context,SkillActivity.class);
											intent.putExtra("number", bean.Phone);
											intent.putExtra("name", bean.Name);
											intent.putExtra("title", "拨打电话");
											intent.putExtra("CustomerID", CustomerID);
											context.startActivity(intent);
											// Finishing right after startActivity removes this
											// screen from the back stack, so leaving SkillActivity
											// returns to the screen before this one.
											context.finish();
										}else{
											MyToast.showshortToast(context, "没sim卡");
										}
									}
								});
							}else{
								holder.iv_phone.setVisibility(View.GONE);
							}
							if(!TextUtils.isEmpty(bean.Tel)){
								holder.tv_tel.setText(bean.Tel);
								holder.iv_tel.setOnClickListener(new View.OnClickListener() {
										
									@Override
									public void onClick(View v) {
										if(checkPhoneNet(context)){
											Intent intent = new Intent(context,SkillActivity.class);
											intent.putExtra("number", bean.Tel);
											intent.putExtra("name", bean.Name);
											intent.putExtra("title", "拨打电话");
											intent.putExtra("CustomerID", CustomerID);
											context.startActivity(intent);
											context.finish();
										}else{
											MyToast.showshortToast(context, "没sim卡");
										}
									}
								});
							}else{
								holder.iv_tel.setVisibility(View.GONE);
							}
						}else{
							// Message mode swaps the mobile button's image for the mail drawable
							// and launches with the message title. The landline is shown as text
							// only, and its button is hidden whether or not a number exists.
							holder.name.setText(bean.Name);
							holder.job.setText(bean.Title);
							if(!TextUtils.isEmpty(bean.Phone)){
								holder.tv_phone.setText(bean.Phone);
								holder.iv_phone.setImageResource(R.drawable.crmmail);
								holder.iv_phone.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(checkPhoneNet(context)){
											Intent intent = new Intent(context,SkillActivity.class);
											intent.putExtra("number", bean.Phone);
											intent.putExtra("name", bean.Name);
											intent.putExtra("title", "发送短信");
											intent.putExtra("CustomerID", CustomerID);
											context.startActivity(intent);
											context.finish();
										}else{
											MyToast.showshortToast(context, "没sim卡");
										}
									}
								});
							}else{
								holder.iv_phone.setVisibility(View.GONE);
							}
							if(!TextUtils.isEmpty(bean.Tel)){
								holder.tv_tel.setText(bean.Tel);
								holder.iv_tel.setVisibility(View.GONE);
							}else{
								holder.iv_tel.setVisibility(View.GONE);
							}
						}
					}
			}else{
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mail, null);
				holder.user_photo = (ImageView) convertView.findViewById(R.id.user_photo);
				holder.tv_mail = (TextView) convertView.findViewById(R.id.tv_mail);
				holder.iv_mail = (ImageView) convertView.findViewById(R.id.iv_mail);
				
				if(bean != null){
					holder.tv_mail.setText(bean.Name + "(" + bean.Email + ")");
					ImageUtils.getIndividual(bean.FilePath,holder.user_photo,context);
					holder.iv_mail.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The email is checked only at click time, so a row without an email
							// still shows its button but only toasts when pressed.
							if(TextUtils.isEmpty(bean.Email)){
								Toast.makeText(context, "邮件号码为空", Toast.LENGTH_SHORT).show();
							}else{
								Intent intent = new Intent(context,SkillActivity.class);
								intent.putExtra("number", bean.Email);
								intent.putExtra("name", bean.Name);
								intent.putExtra("title", "发送邮件");
								intent.putExtra("CustomerID", CustomerID);
								context.startActivity(intent);
								context.finish();
							}
						}
					});
				}
			}
			convertView.setTag(holder);
		}else{
			// The rebuilt row is returned directly, so the setTag and return below run only for
			// the fresh view.
			return getView(position, null, parent);
		}
		return convertView;
	}
	
	// Returns true only when the SIM state is SIM_STATE_READY and the active network exists and
	// reports itself available. A missing or locked SIM, or no active network, gives false.
	public static boolean checkPhoneNet(BaseActivity context){
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager.getSimState()==TelephonyManager.SIM_STATE_READY) {
				ConnectivityManager cManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				// getActiveNetworkInfo can return null when no default network is active, so null
				// is checked before isAvailable.
				if(info!=null&&info.isAvailable()){
					return true;
				}else {
					return false;
				}
			}else {
				return false;
			}
	}
	
	// Holds the views of one row. The fields of both layouts live here, but only those of the
	// layout actually inflated are filled.
	class ViewHolder{
		private ImageView user_photo;
		private TextView tv_mail;
		private TextView name;
		private TextView job;
		private TextView phone;
		private TextView tv_phone;
		private TextView tel;
		private TextView tv_tel;
		private ImageView iv_phone;
		private ImageView iv_tel;
		private RelativeLayout rl_tel;
		private ImageView iv_mail;
	}
}
