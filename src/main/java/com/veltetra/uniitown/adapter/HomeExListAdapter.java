/*
 * Builds a two-section home mall list for an ExpandableListView, each section a header image above
 * one child row that holds a grid. The group count and header images come from the GoodInfo
 * drawable array, not from the data lists. getChildView gives group 0 a HomeGdOneAdaper over the
 * store list and every other group a HomeGdTwoAdaper over the goods list. Both lists are held by
 * reference and read only when a child view is bound.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.HomeMallBean;
import com.veltetra.uniitown.view.MyGridVeiw;

import java.util.List;

public class HomeExListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<HomeMallBean.DataBean.MallGoodsBoutiquesBean> mallGoodsBoutiques;
    private List<HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean> mallStoreBoutiquesAndGoods;
    /**
     * Header drawables in display order. The array length is the group count, so an extra entry
     * would add a section, and that section would get the goods grid.
     */
    private int[] GoodInfo={
            R.drawable.good_shop,
            R.drawable.good_discount};

    public HomeExListAdapter(List<HomeMallBean.DataBean.MallGoodsBoutiquesBean> mallGoodsBoutiques,Context context,List<HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean> mallStoreBoutiquesAndGoods){
        this.mallGoodsBoutiques=mallGoodsBoutiques;
        this.context=context;

        this.mallStoreBoutiquesAndGoods=mallStoreBoutiquesAndGoods;
    }

    @Override
    public int getGroupCount() {
        return GoodInfo.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Every section has exactly one child, the grid row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return GoodInfo[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child rows are drawn from the group position alone, so no child object is returned.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The holder is built once per inflated header and kept in the view's tag for reuse.
        if(convertView==null){
            groupHolder=new GroupHolder();
            convertView=View.inflate(context, R.layout.homelist_title,null);
            groupHolder.name=(ImageView)convertView.findViewById(R.id.iv_title);
            convertView.setTag(groupHolder);
        }else{
            groupHolder=(GroupHolder)convertView.getTag();
        }
        groupHolder.name.setImageResource(GoodInfo[groupPosition]);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GhildHolder childHolder;
        if(convertView==null){
            childHolder=new GhildHolder();
            convertView=View.inflate(context,R.layout.fragment_home_gridview,null);
            childHolder.gridView=(MyGridVeiw)convertView.findViewById(R.id.gridview);
            convertView.setTag(childHolder);
        }else{
            childHolder=(GhildHolder)convertView.getTag();
        }
        // A new grid adapter is made on every bind, so the grid shows the lists' current contents:
        // group 0 shows stores with goods, and any other group shows boutique goods.
        if(groupPosition==0){
            HomeGdOneAdaper homeGdOneAdaper=new HomeGdOneAdaper(context,mallStoreBoutiquesAndGoods);
            childHolder.gridView.setAdapter(homeGdOneAdaper);
        }else{
            HomeGdTwoAdaper homeGdTwoAdaper=new HomeGdTwoAdaper(context,mallGoodsBoutiques);
            childHolder.gridView.setAdapter(homeGdTwoAdaper);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as not selectable.
        return false;
    }

    class GroupHolder{
        ImageView name;
    }
    class GhildHolder{
        MyGridVeiw gridView;
    }
}
