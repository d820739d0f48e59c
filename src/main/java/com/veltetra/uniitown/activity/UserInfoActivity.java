/*
 * Profile screen that hosts MineFragment and titles itself by whose profile it shows. The memId
 * field inherited from BaseActivity is compared with the "memId" intent extra: a match selects the
 * own-profile title, and anything else selects the other-person title. All intent extras become
 * the fragment's arguments, and the back arrow finishes the activity.
 */
package com.veltetra.uniitown.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.fragment.MineFragment;

/**
 * 个人资料
 *
 */

public class UserInfoActivity extends BaseActivity{
    private String title;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        String friendId = getIntent().getStringExtra("memId");
        // A missing extra makes this comparison false, so the screen falls to the other-person
        // title.
        if (memId.equals(friendId)){
        	title="我的有粒糖";
        }else {
        	title="ta的有粒糖";
		}
        // This runs after the title is chosen, since it writes that field into the title bar.
        initTitle();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        MineFragment userCircleFragment = new MineFragment();
        userCircleFragment.setArguments(getIntent().getExtras());
        // replace removes any fragment already in fl_container before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container,userCircleFragment).commit();
    }

    private void initTitle(){
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_title_left.setText(title);
        tv_title_left.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onSuccess(Result result) {
		
	}

	@Override
	public void onFailed() {
		
	}

	@Override
	public void onError() {
		
	}
}
