/*
 * Runs a search dialog in which two lists share one area. A category list, headed by nine shortcut
 * rows, shows while the query box is empty after trimming; a paging result list shows while the
 * box holds text. Pressing Enter posts a Bus_SearchResultBean on the default EventBus, and pages
 * of results are handed in through setAdapterForListview_searchResult. search sets the isSearch
 * and isFirst flags, which that method reads to decide whether to replace or append and whether
 * the list may load more. Reaching the end of the result list calls search again with the MORE
 * type.
 */
package com.veltetra.uniitown.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.activity.CircleCategoryContentActivity;
import com.veltetra.uniitown.activity.CircleSearchListActivity;
import com.veltetra.uniitown.activity.CreateCircleActivity;
import com.veltetra.uniitown.adapter.CircleSearchListAdapter;
import com.veltetra.uniitown.adapter.SearchViewTopAdapter;
import com.veltetra.uniitown.bean.Bus_SearchResultBean;
import com.veltetra.uniitown.bean.SearchContentDetailBean;
import com.veltetra.uniitown.bean.SearchContentListBean;
import com.veltetra.uniitown.utils.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import com.veltetra.uniitown.widget.DialogView_Top;
import com.veltetra.uniitown.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索的窗口
 */
public class SearchViewTop implements View.OnClickListener {
    private DialogView_Top dialog_search;
    private Context context;
    private LoadMoreListView listview_result;
    private ListView listView;
    private TextView tv_description;
    private View emptyView;
    private EditText et_search;
    /**
     * Page size sent with every request. The result handler parses it back as an int, and its
     * value 10 matches the fixed threshold used at the end of that handler.
     */
    private String numPerPage = "10";//默认每页请求的数据的数量
    /**
     * Stays true from a RESULT search until a non-empty page arrives. That page then replaces the
     * old results instead of being appended, and the flag is cleared.
     */
    private boolean isSearch; //是否搜索（刷新）

    private List<SearchContentDetailBean.CircleChannelCategoryEntity> list_search_list = new ArrayList<>();
    /**
     * Backs the result adapter and is indexed by click position, so it must stay in step with what
     * the adapter shows.
     */
    private List<SearchContentListBean.DataEntity> list_search_result = new ArrayList<>();

    private SearchViewTopAdapter searchViewTopAdapter;
    private CircleSearchListAdapter circleSearchListAdapter;
    private boolean isLoading; //是否正在加载（加载更多）
    private int pageNum = 1;
    /**
     * search sets this to true for a RESULT search and false for MORE. The next page delivered
     * clears it, so only that delivery can show the empty view.
     */
    private boolean isFirst = true;//是否搜索结果的第一页（第一次搜索）

    public SearchViewTop(DialogView_Top dialogView_top, Context context) {
        this.context = context;
        dialog_search = dialogView_top;
        initTitle(dialogView_top);
        initView();
        initListView();
        initListView_result();
        // initSearch comes last because its text watcher toggles listView and listview_result,
        // which the two calls before it create.
        initSearch();
    }

    private void initView() {
        emptyView = dialog_search.findViewById(R.id.ll_empty);
        dialog_search.findViewById(R.id.tv_create).setOnClickListener(this);
        dialog_search.findViewById(R.id.line).setVisibility(View.GONE);
        tv_description = (TextView) dialog_search.findViewById(R.id.tv_description);
    }

    public LoadMoreListView getListview_result() {
        return listview_result;
    }

    /**
     * 搜索结果的listview
     */
    private void initListView_result() {
        listview_result = (LoadMoreListView) dialog_search.findViewById(R.id.listview_result);
        listview_result.setHeaderDividersEnabled(false);
        listview_result.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listview_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list_search_result directly. The clicked entry's id and type
                // are passed to CircleCategoryContentActivity as extras.
                SearchContentListBean.DataEntity dataEntity = list_search_result.get(position);
                Intent intent = new Intent(context, CircleCategoryContentActivity.class);
                intent.putExtra("id", dataEntity.id);
                intent.putExtra("type", dataEntity.type);
                context.startActivity(intent);
            }
        });


        listview_result.setOnLoadMoreListener(new LoadMoreListView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Skips the request while isLoading is true; setAdapterForListview sets it back to
                // false.
                if (!isLoading) {
                    search(Bus_SearchResultBean.SearchType.MORE);
                }
            }
        });

    }

    private void initSearch() {
        et_search = (EditText) dialog_search.findViewById(R.id.et_search);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter searches, so one press sends one request rather than
                // two. Returning false lets the EditText handle the key as well.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
                    //发送广播获取搜索结果第一页内容
                    search(Bus_SearchResultBean.SearchType.RESULT);
                }

                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A query of only spaces counts as empty and brings back the category list. Any
                // other text shows the result list, even before a search has run.
                String text = et_search.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    listView.setVisibility(View.VISIBLE);
                    listview_result.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.INVISIBLE);
                    listview_result.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 开始搜索
     */
    private void search(Bus_SearchResultBean.SearchType searchType) {
        // These flags are set before the query is checked. Even an empty query, which only shows a
        // toast and posts nothing, leaves listView hidden; a new search (not a load-more) marks the
        // next result list as a fresh first page.
        isSearch = searchType == Bus_SearchResultBean.SearchType.RESULT;
        isFirst = isSearch;
        listView.setVisibility(View.INVISIBLE);
        listView.setSelection(0);
        Bus_SearchResultBean searchResultBean = new Bus_SearchResultBean();
        String str = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            ToastUtils.showToast("搜索内容不能为空");
        } else {
            searchResultBean.searchType = searchType;
            searchResultBean.numPerPage = numPerPage;
            searchResultBean.content = str;
            // The posted bean carries the search type, the page size and the trimmed query;
            // nothing here waits for a reply.
            EventBus.getDefault().post(searchResultBean);
        }

    }

    /**
     * 搜索分类的listview
     */
    private void initListView() {
        listView = (ListView) dialog_search.findViewById(R.id.listview);
        View headView = View.inflate(context, R.layout.listview_head_search, null);
        initHeadView(headView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header with the nine shortcut rows is attached here, during construction, before
        // setAdapterForListview can give the list an adapter.
        listView.addHeaderView(headView);
    }

    /**
     * Refills the category list from list, dropping earlier contents. The adapter is created and
     * set on the first call only; later calls refill the same list_search_list it was given and
     * notify it.
     */
    public void setAdapterForListview(List<SearchContentDetailBean.CircleChannelCategoryEntity> list) {
        list_search_list.clear();
        if (!list_search_list.contains(list)) {
            list_search_list.addAll(list);
        }
        if (searchViewTopAdapter == null) {
            searchViewTopAdapter = new SearchViewTopAdapter(context, list_search_list);
            listView.setAdapter(searchViewTopAdapter);
        } else {
            searchViewTopAdapter.notifyDataSetChanged();
        }
        isLoading = false; //加载结束
    }

    /**
     * 搜索结果的adapter
     */
    public void setAdapterForListview_searchResult(List<SearchContentListBean.DataEntity> list) {
        if (list != null && list.size() > 0) {
            emptyView.setVisibility(View.INVISIBLE);
            if (isSearch) { //下拉刷新
                list_search_result.clear();
                circleSearchListAdapter = null;
                isSearch = false;
            }

            if (!list_search_result.contains(list)) {
                list_search_result.addAll(list);
            } else {
                ToastUtils.showToast("没有更多的结果了");
            }

            if (circleSearchListAdapter == null) {
                circleSearchListAdapter = new CircleSearchListAdapter(context, list_search_result, false);
                listview_result.setAdapter(circleSearchListAdapter);

            } else {
                circleSearchListAdapter.notifyDataSetChanged();
            }
            if (isFirst) { //刷新第一页数据
                isFirst = false;
                // On the first page, the total held so far equals this page's size, since the list
                // was just cleared.
                if (list_search_result.size() < Integer.valueOf(numPerPage)) {
                    listview_result.setLoading(false);
                }
            }
        } else {

            // An empty first page hides the result list, shows the empty view and suggests
            // creating a circle named after the trimmed query. An empty later page just stops
            // loading and shows a toast.
            if (isFirst) { //刷新第一页数据发现数据为空
                isFirst = false;
                listview_result.setLoading(false);
                listview_result.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                tv_description.setText("何不自己创建“" + et_search.getText().toString().trim() + "”圈子");
            } else {
                listview_result.setLoading(false);
                ToastUtils.showToast("没有更多的数据了");
            }
        }

        // Runs after either branch and has the last word on loading: fewer than 10 entries in this
        // page switch it off, and 10 or more switch it on. A null list skips this block, keeping
        // whatever state was set above.
        if (list != null) {
            if (list.size() < 10) { //请求的数据不足10条，没有更多的数据
                listview_result.setLoading(false);
            } else {
                listview_result.setLoading(true);
            }
        }
    }

    /**
     * Styles the shared title bar: a transparent root, a white back icon that closes the dialog,
     * and a white title.
     */
    private void initTitle(DialogView_Top dialogView_top) {
        dialogView_top.findViewById(R.id.root).setBackgroundColor(Color.TRANSPARENT);

        //left
        ImageView iv_left = (ImageView) dialogView_top.findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        iv_left.setImageResource(R.drawable.iv_back_white);

        TextView tv_title = (TextView) dialogView_top.findViewById(R.id.tv_title_left);
        tv_title.setText("搜索与发现");
        tv_title.setTextColor(Color.WHITE);
        tv_title.setVisibility(View.VISIBLE);

    }

    /**
     * All nine shortcut rows go to onClick, where each has its own type code.
     */
    private void initHeadView(View headView) {
        headView.findViewById(R.id.ll1).setOnClickListener(this);
        headView.findViewById(R.id.ll2).setOnClickListener(this);
        headView.findViewById(R.id.ll3).setOnClickListener(this);
        headView.findViewById(R.id.ll4).setOnClickListener(this);
        headView.findViewById(R.id.ll5).setOnClickListener(this);
        headView.findViewById(R.id.ll6).setOnClickListener(this);
        headView.findViewById(R.id.ll7).setOnClickListener(this);
        headView.findViewById(R.id.ll8).setOnClickListener(this);
        headView.findViewById(R.id.ll9).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut starts CircleSearchListActivity with its own type string and isType set to
        // true. The activity is started before the keyboard is closed and the dialog is dismissed.
        switch (v.getId()) {
            case R.id.iv_left:
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll1:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "0").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll2:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "1").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll3:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "2").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll4:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "6").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll5:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "51").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll6:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "8").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll7:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "4").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll8:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "3").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            case R.id.ll9:
                context.startActivity(new Intent(context, CircleSearchListActivity.class).putExtra("type", "7").putExtra("isType", true));
                closeInput();
                dialog_search.dismiss();
                break;
            // Unlike the shortcuts, creating a circle dismisses first and starts
            // CreateCircleActivity 400 ms later, on the calling thread's Looper.
            case R.id.tv_create:
                closeInput();
                dialog_search.dismiss();

                // 延迟启动
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(context, CreateCircleActivity.class));
                    }
                },400);

                break;
        }

    }

    /**
     * Returns the dialog to its starting state: category list visible at the top, results cleared,
     * result list and empty view hidden. Clearing the text last fires the watcher, which again
     * shows listView and hides the result list.
     */
    public void init() {
        listView.setVisibility(View.VISIBLE);
        listView.setSelection(0);
        list_search_result.clear();
        listview_result.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        et_search.setText("");

    }

    /**
     * 关闭输入法
     */
    private void closeInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Passes loading straight to the result list; setAdapterForListview_searchResult sets the same
     * switch after each page.
     */
    public void setLoading(boolean loading) {
        listview_result.setLoading(loading);

    }
}
