/*
 * Shows the activitypager layout and, during onCreate, places a new SwitchFragment into its
 * fragment_switch_ll container through the framework FragmentManager.
 */
package com.fenvoza.eve.pager;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.fenvoza.eve.R;

public class MyPagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitypager);
		switchFragment();
	}
	
	private void switchFragment(){
        Fragment newFragment=new SwitchFragment();//创建新的Fragment
        FragmentManager fg = getFragmentManager();//获取Fragment管理器
         
        FragmentTransaction ft = fg.beginTransaction();//执行事务
         
        ft.replace(R.id.fragment_switch_ll, newFragment);
        // commitAllowingStateLoss lets the commit run even after the activity's state has been
        // saved, at the cost that the change may be lost on restore.
        ft.commitAllowingStateLoss();//提交事务
    }
}
