/*
 * Feeds a grid with featured stores. Each cell shows the store's main picture and the primary
 * images of its first two goods. getView reuses inflated cells through the ViewHolders tag and
 * loads all three images through BitmapHelper's loader.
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

public class HomeGdOneAdaper extends BaseAdapter{
    private List<HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean> list;
    private Context context;
    /**
     * Overwritten with the item being bound on each getView call; nothing else reads it between
     * calls.
     */
    private HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean mallStoreBoutiquesAndGoodsBean;

    public HomeGdOneAdaper(Context context, List<HomeMallBean.DataBean.MallStoreBoutiquesAndGoodsBean> list){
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
         mallStoreBoutiquesAndGoodsBean = list.get(position);
        ViewHolders viewHolder;
        // Views are looked up only when a cell is first inflated; recycled cells reuse the holder
        // in their tag.
        if(convertView==null){
            viewHolder=new ViewHolders();
            convertView=View.inflate(context,R.layout.item_homelist_oneinfo,null);
            viewHolder.img1=(ImageView)convertView.findViewById(R.id.main_pic);
            viewHolder.img2=(ImageView)convertView.findViewById(R.id.second_pic);
            viewHolder.img3=(ImageView)convertView.findViewById(R.id.third_pic);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolders)convertView.getTag();
        }
        BitmapHelper.getBitmapUtils().display(viewHolder.img1, mallStoreBoutiquesAndGoodsBean.getMainPicUrl());
        // Each store must list at least two goods. With fewer, get(0) or get(1) throws
        // IndexOutOfBoundsException and the bind fails.
        BitmapHelper.getBitmapUtils().display(viewHolder.img2, mallStoreBoutiquesAndGoodsBean.getMallGoods().get(0).getPrimaryImage());
        BitmapHelper.getBitmapUtils().display(viewHolder.img3, mallStoreBoutiquesAndGoodsBean.getMallGoods().get(1).getPrimaryImage());
        return convertView;
    }
    class ViewHolders{
        ImageView img1;
        ImageView img2;
        ImageView img3;
    }

    private void imgOnClick(ImageView img, final String id){
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
