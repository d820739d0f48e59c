package com.veltetra.uniitown.factory;

import com.veltetra.uniitown.fragment.BaseFragment2;
import com.veltetra.uniitown.fragment.RecorderFragment;
import com.veltetra.uniitown.fragment.TextCircleFragment;
import com.veltetra.uniitown.fragment.VideoFragment;
import com.veltetra.uniitown.fragment.VoteCircleFragment;

public class CircleCategoryFactory {
	public static BaseFragment2 getFragment(String attributeId){
		BaseFragment2 fragment=null;
		switch (attributeId) {
		case "0":
			fragment=new TextCircleFragment();
			break;
		case "1":
			fragment=new TextCircleFragment();
			break;
		case "2":
			fragment=new RecorderFragment();
			break;
		case "6"://视频
			fragment=new VideoFragment();
			break;
		case "7"://投票
			fragment=new VoteCircleFragment();
			break;
		case "8":
			fragment=new TextCircleFragment();
			break;
		case "3":

			break;
		case "4":

			break;
		case "51":
			break;
		case "52":
			break;
		case "53":
			break;
		}
		return fragment;
	}
}
