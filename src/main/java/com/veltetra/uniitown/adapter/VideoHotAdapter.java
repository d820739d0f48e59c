/*
 * Binds a list of multimedia posts to list rows: each position's author, counts, text, thumbnail
 * and video container are filled, and every reused view is reset so nothing carries over from a
 * recycled row. Most taps are not handled here. They become Messages whose what is one of the int
 * codes below and whose obj is the row position, posted to the Handler given at construction.
 * Chat, avatar and name taps instead start activities directly. ViewHolder caches a row's views in
 * the row's tag, and each time one is built it recomputes the shared max that decides whether the
 * expand control shows.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.UserInfoActivity;
import com.veltetra.uniitown.bean.MultiMediaBean.MultiMediaInnerBean;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.widget.CustomTextureView;

import java.util.List;

public class VideoHotAdapter extends BaseAdapter {

	/**
	 * Message what codes sent to the handler; each click posts exactly one of these, with the row
	 * position boxed as an Integer in obj.
	 */
	public static final int VIDEO = 1;
	public static final int SHARE = 2;
	public static final int EXPAND = 3;
	public static final int PRAISE = 4;
	public static final int UNPRAISE = 5;
	public static final int COMMENT = 6;
	public static final int MORE = 7;

	private Context context;
	private List<MultiMediaInnerBean> list;
	/**
	 * Static, so it is shared by every adapter instance; it is rewritten whenever a ViewHolder is
	 * constructed, which happens in getView before max is read.
	 */
	private static int max;
	private boolean isInit = true;
	private Handler handler;

	/**
	 * The list is held as given; getCount, getItem and getView read it directly, so positions
	 * always index into its current contents.
	 */
	public VideoHotAdapter(Context context, List<MultiMediaInnerBean> list, Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflate only when no recycled view is offered; otherwise the old row is rebound in full
		// below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_video, null);
		}
		final ViewHolder holder = ViewHolder.getHolder(convertView);
		// Each row's views get string tags built from the position, so row 3's progress view
		// becomes "progress3" and can be found by position; they are set on every bind because a
		// recycled view still holds its previous row's tags.
		holder.iv_thumbnai.setTag("thumbnai" + position);
		holder.iv_start.setTag("start" + position);
		holder.fl_container.setTag("videoview" + position);
		holder.progress.setTag("progress" + position);
		holder.tv_content_limit.setTag("limit" + position);
		holder.tv_content_all.setTag("all" + position);
		holder.tv_expand.setTag("expand" + position);
		holder.cb_praise.setTag("praise" + position);
		holder.cb_unpraise.setTag("unpraise" + position);
		holder.tv_comment.setTag("comment" + position);
		MultiMediaInnerBean multiMediaInnerBean = list.get(position);
		if (multiMediaInnerBean.student != null) {
			holder.tv_name.setText(multiMediaInnerBean.student.nickname);
			holder.tv_scholl.setText(multiMediaInnerBean.student.schoolInfo.name);
			String iconUrl = multiMediaInnerBean.student.picUrl;
			if (iconUrl == null) {
				holder.iv_head.setImageResource(R.drawable.iv_default_head);
			} else {
				BitmapHelper.getBitmapUtils().display(holder.iv_head, iconUrl);
			}
		} else {
			// A recycled row must not keep the previous post's author.
			holder.tv_name.setText("");
			holder.tv_scholl.setText("");
			holder.iv_head.setImageResource(R.drawable.iv_default_head);
		}
		holder.tv_time.setText(multiMediaInnerBean.timeStamp);
		holder.tv_look.setText(multiMediaInnerBean.views);
		holder.cb_praise.setText(multiMediaInnerBean.recommendAdd);
		holder.cb_unpraise.setText(multiMediaInnerBean.recommendSub);
		holder.tv_comment.setText(multiMediaInnerBean.commentNum);
		// Checked state is set both ways because a recycled CheckBox keeps its last state; only a
		// value of exactly 1 checks it.
		if (1 == multiMediaInnerBean.favour) {
			holder.cb_praise.setChecked(true);
		} else {
			holder.cb_praise.setChecked(false);
		}
		if (1 == multiMediaInnerBean.oppose) {
			holder.cb_unpraise.setChecked(true);
		} else {
			holder.cb_unpraise.setChecked(false);
		}
		// A fresh CustomTextureView replaces whatever the container held, so a recycled row never
		// keeps the previous row's video surface and views don't pile up.
		CustomTextureView customTextureView = new CustomTextureView(context);
		holder.fl_container.removeAllViews();
		holder.fl_container.addView(customTextureView);
		String content = multiMediaInnerBean.content;
		holder.tv_content_limit.setText(content);
		holder.tv_content_all.setText(content);
		if (content != null) {
			// Counts bytes in the default charset and halves them: a 200-byte content gives 100,
			// which shows the expand control when max is 81 (see the example in ViewHolder); null
			// content hides it.
			int length = content.getBytes().length;
			length = length / 2;
			if (length > max) {
				holder.tv_expand.setVisibility(View.VISIBLE);
			} else {
				holder.tv_expand.setVisibility(View.GONE);
			}
		} else {
			holder.tv_expand.setVisibility(View.GONE);
		}
		// The flag lives on the bean, not the view, so the expanded state survives recycling; this
		// adapter only reads it, and the EXPAND message below lets the handler change it.
		if (multiMediaInnerBean.isExpand) {
			holder.tv_expand.setText("收起");
			holder.tv_content_limit.setVisibility(View.GONE);
			holder.tv_content_all.setVisibility(View.VISIBLE);
		} else {
			holder.tv_expand.setText("全部");
			holder.tv_content_limit.setVisibility(View.VISIBLE);
			holder.tv_content_all.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(multiMediaInnerBean.imgUrl)) {
			BitmapHelper.getBitmapUtils().display(holder.iv_thumbnai, multiMediaInnerBean.imgUrl);
		} else {
			holder.iv_thumbnai.setImageResource(R.drawable.ic_launcher);
		}
		// Play icon, thumbnail and progress go back to the idle look on every bind, so a row
		// recycled during playback starts idle.
		holder.iv_start.setImageResource(R.drawable.iv_start);
		holder.iv_thumbnai.setVisibility(View.VISIBLE);
		holder.progress.setVisibility(View.INVISIBLE);
		// Listeners are replaced on each bind so the captured position is the row's current one,
		// not the one the view was first created for.
		holder.start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=Message.obtain();
				msg.what=VIDEO;
				msg.obj=position;
				handler.sendMessage(msg);
			}
		});
		holder.iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = SHARE;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});

		String memId = list.get(position).memId;
		// Hides the chat icon on the current user's own posts; INVISIBLE rather than GONE keeps
		// the row layout unchanged, and a null memId always shows the icon.
		if (null != memId && memId.equals(MyApplication.getInstance().getMemId())) {
			holder.iv_chat.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_chat.setVisibility(View.VISIBLE);
		}
		holder.iv_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bean is read again at click time through position; if it has no student, the
				// chat screen still opens, just without extras.
				MultiMediaInnerBean.Student student = list.get(position).student;
				Intent intent = new Intent(context, ChatActivity.class);
				if (student != null) {
					String hxUsername = student.hxUsername;
					String nickName = student.nickname;
					String postContent = list.get(position).content;
					String headUrl_friend = student.picUrl;
					String imageUrl = list.get(position).imgUrl;

					intent.putExtra("hxUsername", hxUsername);
					intent.putExtra("nickName", nickName);
					intent.putExtra("postContent", postContent);
					intent.putExtra("headUrl_friend", headUrl_friend);
					intent.putExtra("imageUrl", imageUrl);
				}

				context.startActivity(intent);
			}
		});
		holder.tv_expand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = EXPAND;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.tv_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = COMMENT;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.cb_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = PRAISE;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.cb_unpraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = UNPRAISE;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = MORE;
				msg.obj = position;
				handler.sendMessage(msg);
			}
		});
		holder.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Avatar and name taps both open the same profile screen for the post's memId.
				context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).memId).putExtra("isUserInfo", true));
			}
		});
		holder.tv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, UserInfoActivity.class).putExtra("memId", list.get(position).memId).putExtra("isUserInfo", true));
			}
		});
		return convertView;
	}

	static class ViewHolder {
		public View video_container;
		public View progress;
		public View start;
		public TextView tv_name;
		public ImageView iv_thumbnai;
		public ImageView iv_head;
		public ImageView iv_start;
		public TextView tv_scholl;
		public TextView tv_content_all;
		public TextView tv_content_limit;
		public FrameLayout fl_container;
		public TextView tv_expand;
		public TextView tv_comment;
		public ImageView iv_share;
		public ImageView iv_chat;
		public CheckBox cb_praise;
		public CheckBox cb_unpraise;
		public TextView tv_look;
		public TextView tv_time;
		public View more;

		public static ViewHolder getHolder(View convertView) {
			// The holder is stored in the row's tag, so findViewById runs once per inflated view
			// and later binds reuse it.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;

		}

		private ViewHolder(View convertView) {
			// inflate视图
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			iv_thumbnai = (ImageView) convertView.findViewById(R.id.iv_thumbnai);
			iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
			iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			tv_content_limit = (TextView) convertView.findViewById(R.id.tv_content_limit);
			tv_content_all = (TextView) convertView.findViewById(R.id.tv_content_all);
			fl_container = (FrameLayout) convertView.findViewById(R.id.fl_container);
			start = convertView.findViewById(R.id.start);
			progress = convertView.findViewById(R.id.progress);
			video_container = convertView.findViewById(R.id.video_container);
			tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
			tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
			iv_chat = (ImageView) convertView.findViewById(R.id.iv_chat);
			tv_look = (TextView) convertView.findViewById(R.id.tv_look);
			tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_scholl = (TextView) convertView.findViewById(R.id.tv_scholl);
			cb_praise = (CheckBox) convertView.findViewById(R.id.cb_praise);
			cb_unpraise = (CheckBox) convertView.findViewById(R.id.cb_unpraise);
			more = convertView.findViewById(R.id.iv_more);
			// 三行能容纳的字数
			int measuredWidth = MyApplication.getInstance().getTextWidth();
			float textSize = tv_content_all.getTextSize();
			// Worked example: a 1080 px width and a 40 px text size give 27 per line and a max of
			// 81; the int cast drops any fraction.
			int countPreLine = (int) (measuredWidth / textSize);
			max = countPreLine * 3;
		}
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}
}
