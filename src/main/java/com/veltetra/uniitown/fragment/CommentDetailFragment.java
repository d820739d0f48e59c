/*
 * Shows one post as a list header followed by its paged comments, and sends praise, oppose, delete
 * and report actions for them. initNetAndData posts the page request to the url taken from the
 * arguments, and every reply reaches onSuccess, which routes it by its tag string to a parser that
 * updates list, the header checkboxes or the adapter. Comment rows call back through handler
 * messages whose obj is the row index; it is kept in position and read again when the praise or
 * delete reply arrives. pageNum, isLoading and isRefreshing tie the load-more and pull-to-refresh
 * paths together, and the parent's ptrFrame is released after each reply.
 */
package com.veltetra.uniitown.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.CommentAdapter;
import com.veltetra.uniitown.bean.CommentBean;
import com.veltetra.uniitown.bean.PraiseBean;
import com.veltetra.uniitown.bean.RequestBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.AttributeUtils;
import com.veltetra.uniitown.utils.BitmapHelper;
import com.veltetra.uniitown.utils.Json_U;
import com.veltetra.uniitown.utils.MoreUtils;
import com.veltetra.uniitown.utils.ShareDialogUtils;
import com.veltetra.uniitown.utils.ToastUtils;
import com.veltetra.uniitown.utils.eui.ChatActivity;
import com.veltetra.uniitown.view.DialogCenter;
import com.veltetra.uniitown.widget.LoadMoreListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDetailFragment extends BaseFragment {
	private LoadMoreListView listView;
	/**
	 * Backing list shared with commentAdapter; indexes here are the row numbers carried by handler
	 * messages and used as position.
	 */
	private List<CommentBean.CirclePostCommentsEntity> list = new ArrayList<>();
	/**
	 * True until the first page reply has been handled; only then may a short first page hide
	 * load-more without a toast.
	 */
	private boolean isFirst = true;
	/**
	 * Blocks a second load-more while a page request is in flight; cleared by every reply path,
	 * success or failure.
	 */
	private boolean isLoading = false;
	/**
	 * One-based page number sent with the list request; raised before a load-more and lowered
	 * again when that request fails.
	 */
	private int pageNum = 1;
	/**
	 * Kept as a string for the request bean and parsed with Integer.valueOf wherever it is
	 * compared with list sizes.
	 */
	private String numPerPage = "10";
	private String id;
	private PtrClassicFrameLayout ptrFrame;
	private CommentAdapter commentAdapter;
	private boolean isRefreshing;
	/**
	 * Tag strings passed to request.post and returned in Result.tag, so onSuccess can tell which
	 * request a reply belongs to.
	 */
	private final static String COMMENT_FRAGMENT_LIST = "comment_fragment_list";
	private final static String COMMENTDETAILFRAGMENT_PRAISE_HEAD = "commentdetailfragment_praise_head";
	private final static String COMMENTDETAILFRAGMENT_UNPRAISE_HEAD = "commentdetailfragment_unpraise_head";
	private final static String COMMENTDETAILFRAGMENT_PRAISE = "commentdetailfragment_praise";
	private final static String DELETE_COMMENT = "delete_comment";
	/**
	 * Checkbox of the comment row last praised; parsePraise writes the server's count and checked
	 * state back to it.
	 */
	private CheckBox cb_praise;
	private CheckBox cb_praise_head;
	private String url;
	private CheckBox cb_unpraise_head;
	/**
	 * Remembers whether the post text is expanded, because each refresh builds a new post entity
	 * whose own isExpand would start false.
	 */
	private boolean headIsExpand;
	private View headView_second;
	/**
	 * Row index from the last handler message; the delete and praise replies act on whatever index
	 * it holds when they arrive.
	 */
	private int position;
	private MoreUtils moreUtils;
	private DialogCenter dialogCenter;

	/**
	 * Receives messages sent by CommentAdapter. msg.obj must be an Integer row index, because it
	 * is unboxed before the switch for every message type.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			position = ((Integer) msg.obj).intValue();
			switch (msg.what) {
				case CommentAdapter.PRAISE:// 点赞
					initPraise();
					break;
				case CommentAdapter.DELETE:// 删除
					initDelete();
					break;
				case CommentAdapter.EXPAND:// 展开、收起
					// For EXPAND the same row index is used as the tag suffix to find that row's
					// text views.
					int expandTag = (int) msg.obj;
					initExpand(expandTag);
					break;
				case CommentAdapter.REPORT:// 举报
					initReport();
					break;
			}

		}
	};
	private void initReport() {
		ToastUtils.showToast("举报成功");
	}
	private void initDelete() {
		// Builds a fresh confirm dialog each time, so dialogCenter always refers to the latest one
		// shown.
		View deleteView = View.inflate(context, R.layout.view_comment_delete, null);
		dialogCenter = new DialogCenter(context);
		dialogCenter.setContentView(deleteView); // 设置子view
		dialogCenter.setOnTouchOutsideCancle(true); // 触摸外部是否取消
		dialogCenter.show();
		initDeleteView(deleteView);
	}

	private void initDeleteView(View deleteView) {
		deleteView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除评论
				requestbean.id = list.get(position).id;
				request.post(DELETE_COMMENT, "http://api.campus.example/app//portal/api/circle/postcomment/delete", requestbean);
				dialogCenter.dismiss();// 隐藏dialog
			}
		});
		deleteView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogCenter.dismiss();// 隐藏dialog
			}
		});
	}
	/**
	 * 点赞
	 */
	private void initPraise() {
		CommentBean.CirclePostCommentsEntity circlePostCommentsEntity = list.get(position);
		// The adapter tags each row's praise checkbox as "praise" plus its index, which lets the
		// row view be found without a click listener here.
		cb_praise = (CheckBox) listView.findViewWithTag("praise" + position);
		boolean praise = cb_praise.isChecked();
		// The click has already toggled the box: checked means a new praise to send, unchecked is
		// reverted at once so a praise cannot be withdrawn from the UI.
		if (praise) {
			requestbean.memId = MyApplication.getInstance().getMemId();
			requestbean.commentId = circlePostCommentsEntity.id;
			request.post(COMMENTDETAILFRAGMENT_PRAISE, "http://api.campus.example/app//portal/api/circle/postcomment/recommend", requestbean);
		} else {
			cb_praise.setChecked(true);
		}
	}

	/**
	 * 展开,收起
	 * @param expandTag
	 */
	private void initExpand(int expandTag) {
		// Views are looked up by tag with the row index as suffix, for example "limit3", "all3"
		// and "expand3" for row 3.
		TextView tv_limit = (TextView) listView.findViewWithTag("limit" + expandTag);// 限制行数的文本
		TextView tv_all = (TextView) listView.findViewWithTag("all" + expandTag);// 全部内容的文本
		TextView tv_expand = (TextView) listView.findViewWithTag("expand" + expandTag);// 全部，收起按钮
		CommentBean.CirclePostCommentsEntity circlePostCommentsEntity = list.get(expandTag);
		// The flag is stored on the entity so the adapter can show the same state when the row is
		// rebound after scrolling.
		circlePostCommentsEntity.isExpand = !circlePostCommentsEntity.isExpand;
		if (circlePostCommentsEntity.isExpand) {
			tv_expand.setText("收起");
			tv_limit.setVisibility(View.GONE);
			tv_all.setVisibility(View.VISIBLE);
		} else {
			tv_expand.setText("全部");
			tv_limit.setVisibility(View.VISIBLE);
			tv_all.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Arguments must carry the post id and the list url before initNetAndData runs; without
		// them both stay null.
		Bundle arguments = getArguments();
		if (arguments != null) {
			id = arguments.getString("id");
			url = arguments.getString("url");
		}
		// The parent fragment must be a BaseFragment2, since its pull-to-refresh frame is released
		// after every reply here.
		BaseFragment2 baseFragment2 = (BaseFragment2) getParentFragment();
		ptrFrame = baseFragment2.getPtrFrame();
	}

	@Override
	protected View getFragmentView() {
		fragmentView = View.inflate(context, R.layout.fragment_comment, null);
		moreUtils = new MoreUtils(context);
		return fragmentView;
	}

	@Override
	protected void initView() {
		listView = (LoadMoreListView) fragmentView.findViewById(R.id.listview);;

		// The empty header comes first and the post header second, so the post is shown under
		// whatever the first layout reserves.
		View headView = View.inflate(context, R.layout.tab_holder, null);// 空布局的头部
		headView_second = View.inflate(context, R.layout.listview_head_comment, null);// 第二个头部
		listView.addHeaderView(headView);
		listView.addHeaderView(headView_second);

		listView.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
			@Override
			public void onLoadMore() {// 上拉加载更多
				// Raises the page only when no request is pending; onFailed or onError lowers it
				// again if the request does not succeed.
				if (!isLoading) {
					isLoading = true;
					pageNum++;
					initNetAndData();
				}
			}
		});
	}

	/**
	 * Fills the post header from the latest reply and rebinds every header listener;
	 * setOnClickListener replaces the old listeners, so they always act on the newest entity.
	 */
	private void initSecondHeadView(final CommentBean.CirclePostInfoEntity circlePostInfoEntity) {
		if (circlePostInfoEntity != null) {
			circlePostInfoEntity.isExpand = headIsExpand;// 保持刷新前的展开状态

			ImageView iv_head = (ImageView) headView_second.findViewById(R.id.iv_head);
			TextView tv_name = (TextView) headView_second.findViewById(R.id.tv_name);// 昵称
			TextView tv_school = (TextView) headView_second.findViewById(R.id.tv_scholl);// 学校名称
			TextView tv_time = (TextView) headView_second.findViewById(R.id.tv_time);// 时间
			ImageView iv_more = (ImageView) headView_second.findViewById(R.id.iv_more);//右边更多按钮
			final TextView tv_content_limit = (TextView) headView_second.findViewById(R.id.tv_content_limit);// 内容文本
			final TextView tv_content_all = (TextView) headView_second.findViewById(R.id.tv_content_all);// 内容文本
			final TextView tv_expand = (TextView) headView_second.findViewById(R.id.tv_expand);// 全部、收缩
			TextView tv_look = (TextView) headView_second.findViewById(R.id.tv_look);// 浏览量
			cb_praise_head = (CheckBox) headView_second.findViewById(R.id.cb_praise);// 点赞
			cb_unpraise_head = (CheckBox) headView_second.findViewById(R.id.cb_unpraise);// 踩
			TextView tv_comment = (TextView) headView_second.findViewById(R.id.tv_comment);// 评论
			ImageView iv_chat = (ImageView) headView_second.findViewById(R.id.iv_chat);// 聊天
			ImageView iv_share = (ImageView) headView_second.findViewById(R.id.iv_share);// 分享

			// 头像
			if (circlePostInfoEntity.student != null) {
				String iconUrl = circlePostInfoEntity.student.picUrl;
				if (iconUrl != null) {
					BitmapHelper.getBitmapUtils().display(iv_head, iconUrl);
				} else {
					// 默认头像
					iv_head.setImageResource(R.drawable.iv_default_head);
				}

				tv_name.setText(circlePostInfoEntity.student.nickname);
				// Assumes schoolInfo is present whenever student is.
				tv_school.setText(circlePostInfoEntity.student.schoolInfo.name);
			}

			final String content = circlePostInfoEntity.content;
			tv_content_limit.setText(content);
			tv_content_all.setText(content);
			tv_time.setText(circlePostInfoEntity.timeStamp);
			tv_look.setText(circlePostInfoEntity.views);
			cb_praise_head.setText(circlePostInfoEntity.recommendAdd);
			cb_unpraise_head.setText(circlePostInfoEntity.recommendSub);
			// Any nonzero favour or oppose value from the server is shown as checked.
			if (circlePostInfoEntity.favour == 0) {
				cb_praise_head.setChecked(false);
			} else {
				cb_praise_head.setChecked(true);
			}
			if (circlePostInfoEntity.oppose == 0) {
				cb_unpraise_head.setChecked(false);
			} else {
				cb_unpraise_head.setChecked(true);
			}
			tv_comment.setText(circlePostInfoEntity.commentNum);
			int measuredWidth = MyApplication.getInstance().getTextWidth();// 文本显示的宽度
			float textSize = tv_content_all.getTextSize();
			// Estimates characters per line from the text width and font size, then allows three
			// lines. Example: width 900 px and text size 45 px give 20 per line and max 60.
			int countPreLine = (int) (measuredWidth / textSize);
			int max = countPreLine * 3;
			if (content != null) {
				// Byte length halved approximates the character count; with 150 bytes the estimate
				// is 75, above a max of 60, so the expand button is shown.
				int length = (content.getBytes()).length;
				length = length / 2;
				if (length > max) {
					tv_expand.setVisibility(View.VISIBLE);
				} else {
					tv_expand.setVisibility(View.GONE);
				}
			} else {
				tv_expand.setVisibility(View.GONE);
			}


			if (circlePostInfoEntity.isExpand) {
				tv_expand.setText("收起");
				tv_content_limit.setVisibility(View.GONE);
				tv_content_all.setVisibility(View.VISIBLE);
			} else {
				tv_expand.setText("全部");
				tv_content_limit.setVisibility(View.VISIBLE);
				tv_content_all.setVisibility(View.GONE);
			}
			tv_expand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the entity flag and copies it to headIsExpand so the next refresh
					// keeps the same state.
					circlePostInfoEntity.isExpand = circlePostInfoEntity.isExpand ? false : true;
					headIsExpand = circlePostInfoEntity.isExpand;
					if (headIsExpand) {
						tv_expand.setText("收起");
						tv_content_limit.setVisibility(View.GONE);
						tv_content_all.setVisibility(View.VISIBLE);
					} else {
						tv_expand.setText("全部");
						tv_content_limit.setVisibility(View.VISIBLE);
						tv_content_all.setVisibility(View.GONE);
					}
				}
			});
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shielding or deleting the post from this menu finishes the hosting activity,
					// since the post shown here no longer applies.
					moreUtils.show(circlePostInfoEntity.memId, circlePostInfoEntity.chalId, circlePostInfoEntity.id);
					moreUtils.setOnSheildCompleteListener(new MoreUtils.OnSheildComplete() {
						@Override
						public void sheildComplete(String postId) {
							context.finish();
						}
					});
					moreUtils.setOnDeleteCompleteListener(new MoreUtils.OnDeleteComplete() {
						@Override
						public void deleteComplete(String postId) {
							context.finish();
						}
					});
				}
			});

			iv_chat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommentBean.StudentEntity student = circlePostInfoEntity.student;
					// Without a student the chat screen still starts, only with no extras.
					Intent intent = new Intent(context, ChatActivity.class);
					if (student != null) {
						String hxUsername = student.hxUsername;// 环信用户名
						String nickName = student.nickname;// 昵称
						String postContent = circlePostInfoEntity.content;// 内容
						String headUrl_friend = student.picUrl;// 头像
						String imageUrl = circlePostInfoEntity.imgUrl;// 图片
						intent.putExtra("hxUsername", hxUsername);
						intent.putExtra("nickName", nickName);
						intent.putExtra("postContent", postContent);
						intent.putExtra("headUrl_friend", headUrl_friend);
						intent.putExtra("imageUrl", imageUrl);
					}
					context.startActivity(intent);
				}
			});

			iv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String imgUrl = circlePostInfoEntity.imgUrl;// 图片url
					String content = circlePostInfoEntity.content;// 文本信息
					String type = circlePostInfoEntity.type;
					// The share title is derived from the post type through AttributeUtils; image,
					// text and link come from the entity unchanged.
					String title_share = AttributeUtils.getName(type);// 分享标题
					String shareUrl = circlePostInfoEntity.shareUrl;
					ShareDialogUtils.init(context, imgUrl, title_share, content, shareUrl);
					ShareDialogUtils.show();
				}
			});

			cb_praise_head.setOnClickListener(new View.OnClickListener() {// 点赞
				@Override
				public void onClick(View v) {
					boolean praise = cb_praise_head.isChecked();
					// Same rule as the comment praise: checking sends a request, unchecking is
					// undone and nothing is sent.
					if (praise) {
						// RequestBean.CirclePostInfoEntity is an inner class, so an enclosing
						// RequestBean instance is needed to create it.
						RequestBean.CirclePostInfoEntity circlePostInfoEntity_head = (new RequestBean()).new CirclePostInfoEntity();
						circlePostInfoEntity_head.memId = MyApplication.getInstance().getMemId();
						circlePostInfoEntity_head.id = circlePostInfoEntity.id;
						requestbean.circlePostInfo = circlePostInfoEntity_head;
						request.post(COMMENTDETAILFRAGMENT_PRAISE_HEAD, "http://api.campus.example/app//portal/api/circle/channelpostinfo/recommend", requestbean);
					} else {
						cb_praise_head.setChecked(true);
					}
				}
			});

			cb_unpraise_head.setOnClickListener(new View.OnClickListener() {//踩
				@Override
				public void onClick(View v) {
					// Oppose follows the praise pattern but uses its own tag and endpoint, so its
					// reply goes to parseUnPraise_head.
					boolean praise = cb_unpraise_head.isChecked();
					if (praise) {
						RequestBean.CirclePostInfoEntity circlePostInfoEntity_head = (new RequestBean()).new CirclePostInfoEntity();
						circlePostInfoEntity_head.memId = MyApplication.getInstance().getMemId();
						circlePostInfoEntity_head.id = circlePostInfoEntity.id;
						requestbean.circlePostInfo = circlePostInfoEntity_head;
						request.post(COMMENTDETAILFRAGMENT_UNPRAISE_HEAD, "http://api.campus.example/app//portal/api/circle/channelpostinfo/noreconmmend", requestbean);
					} else {
						cb_unpraise_head.setChecked(true);
					}
				}
			});
		}
	}

	@Override
	protected void initNetAndData() {

		// The same request fields serve both the first load and each further page; only pageNum
		// changes between them.
		requestbean.memId = MyApplication.getInstance().getMemId();
		requestbean.postId = this.id;
		requestbean.pageNum = pageNum;
		requestbean.numPerPage = numPerPage;

		request.post(COMMENT_FRAGMENT_LIST, url, requestbean);
	}

	@Override
	protected void onSuccess(Result result) {
		// Tags that no case here matches are ignored.
		switch (result.tag) {
			case COMMENT_FRAGMENT_LIST:
				handleCommentList(result.result);
				break;
			case COMMENTDETAILFRAGMENT_PRAISE_HEAD:
				parsePraise_head(result.result);
				break;
			case COMMENTDETAILFRAGMENT_UNPRAISE_HEAD:
				parseUnPraise_head(result.result);
				break;
			case COMMENTDETAILFRAGMENT_PRAISE:
				parsePraise(result.result);
				break;
			case DELETE_COMMENT:
				parseDeleteCommentResult(result.result);
				break;
		}
	}
	private void parseDeleteCommentResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt("status");
			// Only status 1 removes the row; a JSON error is printed and shows no toast, leaving
			// the list as it was.
			if (status == 1) {
				ToastUtils.showToast("删除成功");
				list.remove(position);
				commentAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reply to a comment praise: success marks the row praised with flag 1 and shows the new
	 * count, failure sets flag 0 and unchecks the box that was optimistically checked.
	 */
	private void parsePraise(String result) {
		PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
		if (praiseBean != null) {
			String msg = praiseBean.msg;
			if (praiseBean.status == 1) {
				if (praiseBean.data != null) {
					String supNum = praiseBean.data.supNum;
					list.get(position).flag = 1;
					list.get(position).supNum = supNum;
					cb_praise.setText(supNum);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showCusToast_color(msg, R.color .tang_reduce);
				}
			} else {
				list.get(position).flag = 0;
				cb_praise.setChecked(false);
				if (praiseBean.data != null) {
					String supNum = praiseBean.data.supNum;
					list.get(position).supNum = supNum;
					cb_praise.setText(supNum);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(msg);
				}
			}
		}
	}

	/**
	 * Reply to opposing the post: success shows the server's oppose count, failure unchecks the
	 * box and still shows any count returned.
	 */
	private void parseUnPraise_head(String result) {

		PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
		if (praiseBean != null) {
			String msg = praiseBean.msg;
			if (praiseBean.status == 1) {
				if (praiseBean.data != null) {
					String recommendSub = praiseBean.data.recommendSub;
					cb_unpraise_head.setText(recommendSub);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showCusToast_color(msg, R.color .tang_reduce);
				}
			} else {
				cb_unpraise_head.setChecked(false);
				if (praiseBean.data != null) {
					String recommendSub = praiseBean.data.recommendSub;
					cb_unpraise_head.setText(recommendSub);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(msg);
				}
			}
		}
	}

	/**
	 * Reply to praising the post, handled like the oppose reply but with recommendAdd and
	 * cb_praise_head.
	 */
	private void parsePraise_head(String result) {
		PraiseBean praiseBean = Json_U.fromJson(result, PraiseBean.class);
		if (praiseBean != null) {
			String msg = praiseBean.msg;
			if (praiseBean.status == 1) {
				if (praiseBean.data != null) {
					String recommendAdd = praiseBean.data.recommendAdd;
					cb_praise_head.setText(recommendAdd);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showCusToast_color(msg, R.color .tang_reduce);
				}
			} else {
				cb_praise_head.setChecked(false);
				if (praiseBean.data != null) {
					String recommendAdd = praiseBean.data.recommendAdd;
					cb_praise_head.setText(recommendAdd);
				}
				/** 如果有提示消息，则显示 */
				if (!TextUtils.isEmpty(msg)) {
					ToastUtils.showToast(msg);
				}
			}
		}
	}

	private void handleCommentList(String json) {

		// Handles both first load and later pages; the post header is refreshed from every page
		// reply.
		CommentBean commentBean = Json_U.fromJson(json, CommentBean.class);

		if (commentBean.status == 1) {
			CommentBean.DataEntity data = commentBean.data;
			if (data != null) {

				CommentBean.CirclePostInfoEntity circlePostInfo = data.circlePostInfo;// 第二个头部数据
				initSecondHeadView(circlePostInfo);
				List<CommentBean.CirclePostCommentsEntity> circlePostComments = data.circlePostComments;
				if (circlePostComments != null && circlePostComments.size() > 0) {
					if (!list.contains(circlePostComments)) {
						// The old rows are cleared only when a refresh brings at least one
						// comment; an empty refresh reply leaves them in place.
						if (isRefreshing) {
							isRefreshing = false;
							list.clear();
						}
						list.addAll(circlePostComments);
					}
					if (isFirst) {
						isFirst = false;
						// A first page shorter than numPerPage means no further page exists.
						if (list.size() < Integer.valueOf(numPerPage)) {// 小于10条，隐藏加载
							listView.setLoading(false);
						}
					}
				} else {
					if (isFirst) {
						isFirst = false;
						listView.setLoading(false);// 隐藏加载更多
					} else {
						listView.setLoading(false);// 隐藏加载更多
						ToastUtils.showToast("没有更多的评论了");
					}
				}
			} else {
				ToastUtils.showNetError();
			}
		}
		// The adapter is created on the first reply and given handler, which is how row actions
		// reach this fragment.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(context, list, handler);
			listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}
		ptrFrame.refreshComplete();
		isLoading = false;
		// Overrides the earlier setLoading calls. Example: on page 2 with 20 rows, 20 >= 2 * 10
		// keeps load-more on; with 15 rows it turns off.
		listView.setLoading(list.size() >= pageNum * Integer.valueOf(numPerPage));// 已取的页都满时还有下一页
	}

	@Override
	protected void onFailed() {
		// Undoes the page increase from load-more so the same page is asked for again next time;
		// page 1 is never lowered.
		if (pageNum > 1) {
			pageNum--;
		}
		isLoading = false;
		ToastUtils.showToast("网络异常");
		ptrFrame.refreshComplete();
	}

	@Override
	protected void onError() {
		if (pageNum > 1) {
			pageNum--;
		}
		isLoading = false;
		ToastUtils.showToast("网络异常");
		ptrFrame.refreshComplete();
	}

	@Override
	public void onRefreshing() {
		// Runs after a 50 ms delay through handler, then scrolls to the top and reloads page 1
		// with isRefreshing set so the reply replaces the list.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				isRefreshing = true;
				pageNum = 1;
				initNetAndData();
			}
		}, 50);
	}


	@Override
	public View getScrollableView() {
		// Exposes the comment list as this fragment's scrollable view.
		return listView;
	}
	
	@Override
	public void onDestroy () {
		//清除本地handler缓存的消息和runnable
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
