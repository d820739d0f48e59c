/*
 * Feeds a grid with boutique goods, one image per cell, taken from each entry's goods primary
 * image and loaded through BitmapHelper. Inflated cells are reused through the ViewHolders tag.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.HomeMallBean;
import com.veltetra.uniitown.utils.BitmapHelper;

import java.util.List;

public class HomeGdTwoAdaper extends BaseAdapter {
    private List<HomeMallBean.DataBean.MallGoodsBoutiquesBean> list;
    private Context context;
    /**
     * Set to the entry being bound in getView; the image line reads the list again instead of this
     * field.
     */
    private HomeMallBean.DataBean.MallGoodsBoutiquesBean mallGoodsBoutiquesBean;

    public HomeGdTwoAdaper(Context context, List<HomeMallBean.DataBean.MallGoodsBoutiquesBean> list){
        this.context=context;
        this.list=list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        mallGoodsBoutiquesBean = list.get(position);
        ViewHolders viewHolder;
        // The image view is looked up only on first inflation and then kept in the tag.
        if(convertView==null){
            viewHolder=new ViewHolders();
            convertView=View.inflate(context,R.layout.item_discount,null);
            viewHolder.img1=(ImageView)convertView.findViewById(R.id.iv_goods_img);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolders)convertView.getTag();
        }
        // getMallGoods must be non-null for every entry, or the bind throws NullPointerException.
        BitmapHelper.getBitmapUtils().display(viewHolder.img1, list.get(position).getMallGoods().getPrimaryImage());
        return convertView;
    }
    class ViewHolders{
        ImageView img1;
    }

}
