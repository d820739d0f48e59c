/*
 * Shows a popup window listing an icon and a label for each entry of the given list. A tap reports
 * the row to the registered listener and closes the popup. The constructor inflates the layout,
 * attaches an adapter that builds each row from its MenuItemBean, sizes the window to its content,
 * and sets it focusable on a white background. setMenuItemClickListener is expected before the
 * first tap, since the item handler calls the listener directly.
 */
package com.veltetra.uniitown.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltetra.uniitown.R;

import java.util.List;

public class PopupRightMenu extends PopupWindow {
    Context context;
    /**
     * The list is held by reference and read by the adapter for both the row count and each row's
     * content.
     */
    List<MenuItemBean> mOptionList;
    private ListView mListview;
    private MenuItemClickListener listener;

    public PopupRightMenu(Context context, List<MenuItemBean> mOptionList) {
        this.context = context;
        this.mOptionList = mOptionList;

        initPopup();
    }

    private void initPopup() {
        View view = View.inflate(context, R.layout.popup_menu, null);
        mListview = (ListView) view.findViewById(R.id.lv_list);
        mListview.setAdapter(new MenuAdapter());
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the tapped row view, its position and an id that getItemId
                // makes 0. The popup then closes itself.
                listener.onItemClick(view,position,id);
                dismiss();
            }
        });

        //设置显示的 View
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable, with a background drawable set, lets the popup receive back presses and
        // outside touches, which dismiss it.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.white));
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOptionList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is built from the bean at the same position, so list order is menu order.
            MenuItemBean menuItemBean = mOptionList.get(position);
            View view = View.inflate(context, R.layout.item_popupmenu, null);

            ImageView img = (ImageView) view.findViewById(R.id.iv_option);
            img.setImageResource(menuItemBean.imgId);
            TextView title = (TextView) view.findViewById(R.id.tv_option);
            title.setText(menuItemBean.optionName);
            return view;
        }
    }

    /**
     * Holds one menu row: a drawable resource id for the icon and the text shown beside it.
     */
    public static class MenuItemBean {
        public int imgId;
        public String optionName;

        public MenuItemBean(int imgId, String optionName) {
            this.imgId = imgId;
            this.optionName = optionName;
        }
    }

    /**
     * Implemented by the caller to learn which row was chosen; it is called once per tap, before
     * the popup is dismissed.
     */
    public interface MenuItemClickListener{
        void onItemClick(View view, int position, long id);
    }
}
