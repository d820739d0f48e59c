/*
 * Lists transaction records for either the wallet or the sugar-coin account, depending on which
 * list was passed non-null. The wallet list wins whenever it is present. Each row shows the
 * reason, the creation time as yyyy-MM-dd HH:mm:ss, and the signed amount, where positive amounts
 * get a leading + and one color and zero or negative amounts get another. The ViewHolder builds
 * itself on demand from the row's tag through getHolder, so getView uses the same path for new and
 * recycled rows.
 */
package com.veltetra.uniitown.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.MyPurseSearchBean;
import com.veltetra.uniitown.bean.MySugarCoinSearchBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的钱包/我的糖币记录详情页
 */

public class MyRecordsInfoAdapter extends BaseAdapter{

    /**
     * Wallet records; when this list is non-null, it alone drives the count, the items and the row
     * content.
     */
    private List<MyPurseSearchBean.DataBean.SysStudentAccountDetailsBean> list;
    /**
     * Sugar-coin records, read only when the wallet list is null; with both lists null, getCount
     * throws NullPointerException.
     */
    private List<MySugarCoinSearchBean.DataBean.SysStudentDealDetailsBean> sugarlist;
    private Context context;
    /**
     * This formatter is shared by the primitive-long overload, while the Long overload further
     * down builds its own.
     */
    SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public MyRecordsInfoAdapter(List<MyPurseSearchBean.DataBean.SysStudentAccountDetailsBean> list, List<MySugarCoinSearchBean.DataBean.SysStudentDealDetailsBean> sugarlist, Context context) {
        this.list = list;
        this.sugarlist=sugarlist;
        this.context=context;

    }

//    显示时间的方法（将时间转成str类型）
    public String getDateToString(long time) {
        // The time is taken as epoch milliseconds and formatted in the device's default time zone.
        Date d = new Date(time);
        return sf.format(d);
    }

    @Override
    public int getCount() {
        // The wallet list is checked first, so a non-null wallet list hides the sugar list even
        // when the sugar list is also non-null.
        return list != null ? list.size():sugarlist.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position):sugarlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null) {
                convertView = View.inflate(context, R.layout.item_myrecords_info, null);
            }
            // getHolder creates and tags a holder for a freshly inflated row, and returns the
            // stored one for a recycled row.
            ViewHolder viewHolder = ViewHolder.getHolder(convertView);

            if(list!=null){
//                钱包记录的详细数据
                viewHolder.tv_reason.setText(list.get(position).getChangeReason());
                viewHolder.tv_createtime.setText(getDateToString(list.get(position).getCreateTime()));
                int changeAmount=list.get(position).getChangeAmount();
                // For example, 5 becomes "+5" in the first color, while 0 and -3 become "0" and
                // "-3" in the second color, because the minus sign already comes from the number
                // itself.
                if(changeAmount>0){
                    viewHolder.tv_changesum.setText("+"+changeAmount);
                    viewHolder.tv_changesum.setTextColor(Color.parseColor("#FFFF0202"));
                }else {
                    viewHolder.tv_changesum.setText(changeAmount+"");
                    viewHolder.tv_changesum.setTextColor(Color.parseColor("#FF4E4E4E"));
                }

            }else {
//                糖币记录的详细数据
                viewHolder.tv_reason.setText(sugarlist.get(position).getReason());
                viewHolder.tv_createtime.setText(getDateToString(sugarlist.get(position).getCreateTime()));
                int tb = sugarlist.get(position).getTb();
                // The sugar-coin amount follows the same sign rule as the wallet amount: a value
                // of 10 shows "+10", and -10 shows "-10".
                if(tb>0){
                    viewHolder.tv_changesum.setText("+"+tb);
                    viewHolder.tv_changesum.setTextColor(Color.parseColor("#FFFF0202"));
                }else {
                    viewHolder.tv_changesum.setText(tb+"");
                    viewHolder.tv_changesum.setTextColor(Color.parseColor("#FF4E4E4E"));
                }

            }


        return convertView;
    }

    //    将毫秒钟转换成时间格式
    public  String  getDateToString(Long time) {
        // Java calls this overload for a Long argument and the one above for a primitive long, and
        // a null Long throws NullPointerException when it is unboxed.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }


    public static class ViewHolder{
        public TextView tv_reason;
        public TextView tv_createtime;
        public TextView tv_changesum;

        /**
         * The constructor is private, so holders come only from getHolder, which ties each holder
         * to its row through the tag.
         */
        private ViewHolder(View itemview){
            tv_reason = (TextView) itemview.findViewById(R.id.reason_myrecords);
            tv_createtime=(TextView) itemview.findViewById(R.id.createtime_myrecords);
            tv_changesum=(TextView) itemview.findViewById(R.id.changesum_myrecords);

        }

        public static ViewHolder getHolder(View convertview){
            // The row's tag must be either null or a ViewHolder, or this cast throws
            // ClassCastException.
            ViewHolder viewHolder = (ViewHolder) convertview.getTag();
            if (viewHolder==null) {
                viewHolder = new ViewHolder(convertview);
                convertview.setTag(viewHolder);
            }
            return viewHolder;

        }

    }
}
