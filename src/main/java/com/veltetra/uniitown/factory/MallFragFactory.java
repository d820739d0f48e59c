package com.veltetra.uniitown.factory;

import android.arch.lifecycle.Lifecycle;

import com.veltetra.uniitown.fragment.BaseFragment;
import com.veltetra.uniitown.fragment.MallCartFragment;
import com.veltetra.uniitown.fragment.MallDiscoverFragment;
import com.veltetra.uniitown.fragment.MallDuobaoFragment;
import com.veltetra.uniitown.fragment.MallHomeFragment;
import com.veltetra.uniitown.fragment.ShopMineFragment;

import java.util.HashMap;

public class MallFragFactory {
	private static HashMap<Integer,BaseFragment> mFragCache;
	
	public static BaseFragment getFrag(int position){
		if(mFragCache==null)
			mFragCache=new HashMap<Integer, BaseFragment>();
		BaseFragment frag=mFragCache.get(position);
		if (frag==null||frag.isAdded()||frag.getLifecycle().getCurrentState()==Lifecycle.State.DESTROYED) {
			switch (position) {
			case 0:
				frag=new MallHomeFragment();
				break;
			case 1:
				frag=new MallDiscoverFragment();
				break;
			case 2:
				frag=new MallDuobaoFragment();
				break;
			case 3:
				frag=new MallCartFragment();
				break;
			case 4:
				frag=new ShopMineFragment();
				break;
			}
			mFragCache.put(position, frag);
		}
		return frag;
	}
}
