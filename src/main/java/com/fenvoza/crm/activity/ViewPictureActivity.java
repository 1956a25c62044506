/*
 * Pages through attachment images passed in the "dataList" extra, opening at the "position" extra
 * and keeping a "current/total" counter. With the "IsDelete" extra set, a title-bar action returns
 * the attachment on screen to the caller so it can be removed. The pager adapter builds one
 * ImageView per page on demand and loads its Url through ImageUtils.
 */
package com.fenvoza.crm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvoza.crm.model.AttachmentBean;
import com.fenvoza.eve.R;
import com.fenvoza.eve.activity.BaseActivity;
import com.fenvoza.eve.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图Activity
 *
 */
public class ViewPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
   private ViewPager viewPager;
   private ImageView imageView;
   int deletePosition;
   private List<View> views;
   List<AttachmentBean> dataList;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_viewpicture);
	
	views = new ArrayList<View>();
	
	dataList = (List<AttachmentBean>)getIntent().getSerializableExtra("dataList");
	boolean isDelete = getIntent().getBooleanExtra("IsDelete", false);
	setViewVisibility(R.id.crm_title_right_iv2, View.GONE);
	setValue(R.id.crm_title, "查看图片");
	viewPager = (ViewPager) findViewById(R.id.viewPager);
	viewPager.setAdapter(new MyAdapter(views, dataList));
	// The same "position" extra sets both the starting page and the first counter text;
	// onPageSelected updates the counter after that.
	viewPager.setCurrentItem((getIntent().getIntExtra("position",0)));
	viewPager.setOnPageChangeListener(this);
	// The counter is 1-based: opening at position 2 of 5 images shows "3/" followed by "5".
	setValue(R.id.tv_currentPager, (getIntent().getIntExtra("position",0)+1)+"/");
	setValue(R.id.tv_pagerNum, dataList.size()+"");
	if (isDelete) {
		setViewVisibility(R.id.crm_title_right_tv, View.VISIBLE);
		setValue(R.id.crm_title_right_tv, "删除");
		findViewById(R.id.crm_title_right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data=new Intent();
				data.putExtra("IsDelete", true);
				// Uses the pager's current page, so the returned attachment is the one visible
				// when the action is tapped.
				data.putExtra("Attachment", dataList.get(viewPager.getCurrentItem()));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}else{
		setViewVisibility(R.id.crm_title_right_tv, View.GONE);
	}
}
public class MyAdapter extends PagerAdapter{  
	   
    List<View> views;  
    List<AttachmentBean> dataList;
    
    public MyAdapter(List<View> views, List<AttachmentBean> dataList) {
    	this.views = views;
    	this.dataList = dataList;
    }

    @Override  
    public int getCount() {  
       // The page count comes from dataList alone.
       return dataList.size();  
    }  
   
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
       // instantiateItem returns the ImageView itself as the page key, so an identity check is
       // enough.
       return arg0 == arg1;  
    }  
   
    @Override  
    public void destroyItem(View container, int position, Object object) {     
       ((ViewPager)container).removeView((View) object);  
       
    }  
   
    @Override  
    public Object instantiateItem(View container, int position) {  
       
    	LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
       ImageView imageView = new ImageView(ViewPictureActivity.this);  
       imageView.setLayoutParams(mParams); 
       ImageUtils.getImager(dataList.get(position).Url, imageView, ViewPictureActivity.this);
       ((ViewPager) container).addView(imageView, 0);  
       return imageView;  
    }  
} 
@Override
public void onPageScrollStateChanged(int arg0) {
	
	
}

@Override
public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	
}

@Override
public void onPageSelected(int position) {
	
	// position is 0-based, hence the +1.
	setValue(R.id.tv_currentPager, (position+1)+"/");
	setValue(R.id.tv_pagerNum, dataList.size()+"");
}
}
