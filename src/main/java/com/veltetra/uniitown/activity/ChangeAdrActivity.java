/*
 * Shows the member's saved addresses in a list and lets the user add, edit, delete or mark one as
 * default. Every network reply arrives in onSuccess and is routed by tag. A get_adr reply rebuilds
 * the adapter from the parsed list, while delete and default replies change the shared data list
 * once the server confirms. The row adapter reads data directly and records the tapped row in
 * defaultPosition or DeletePosition before posting, so the reply can find the entry to change.
 * onResume reloads the list, so returning from the add or edit screens shows fresh data.
 */
package com.veltetra.uniitown.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.DeleteAdrBean;
import com.veltetra.uniitown.bean.FindMallAdrBean;
import com.veltetra.uniitown.bean.GetAdrListBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.ToastUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAdrActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Backing list for the adapter and the item clicks; it is replaced whole on each get_adr
     * reply.
     */
    private List<FindMallAdrBean.DataBean> data;
    /**
     * Scratch holder for the row that getView is binding; it is only meaningful during that call.
     */
    private FindMallAdrBean.DataBean dataBean;
    private ListView lv_adr;
    private MyAdrAdapter adapter;
    private FindMallAdrBean findMallAdrBean;
    /**
     * Shared across rows; getView reassigns it to the holder of whichever row it is binding.
     */
    ViewHolder viewHolder;
    /**
     * Index of the row whose default checkbox was tapped; it is read when the default reply
     * arrives.
     */
    private int defaultPosition;
    /**
     * Index of the row whose delete was confirmed; it is read when the delete reply arrives.
     */
    private int DeletePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_adr);
        inittitle();
        // onResume follows onCreate and calls initdata again, so a first start sends two get_adr
        // requests.
        initdata();
    }

    private void inittitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("我的地址");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_right2 = (ImageView) findViewById(R.id.iv_plus);
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setOnClickListener(this);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
        lv_adr = (ListView) findViewById(R.id.lv_adr);
    }

    private void initdata() {
        // Asks for all addresses of the member id held by the application object; the reply comes
        // back tagged get_adr.
        request.post("get_adr", "http://api.campus-shop.example/app//portal/api/mall/malladdress/findmalladdresss", new GetAdrListBean(new GetAdrListBean.MallAddressBean(MyApplication.getInstance().getMemId())));
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag){
                case "get_adr":
                    Gson gson = new Gson();
                    // Parses the raw reply text into FindMallAdrBean; only status 1 is treated as
                    // a usable list.
                    findMallAdrBean = gson.fromJson(result.result, FindMallAdrBean.class);
                    if (findMallAdrBean.getStatus()==1) {
                        data=findMallAdrBean.getData();
                        // A null list clears the adapter so that rows from an earlier load are not
                        // left on screen.
                        if (data != null) {
                            adapter = new MyAdrAdapter();
                            lv_adr.setAdapter(adapter);
                        } else {
                            lv_adr.setAdapter(null);
                        }
                        // Reattached on every successful load; it reads data when the click
                        // happens, so it always uses the newest list.
                        lv_adr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                // Hands the tapped address to the detail screen as a Serializable
                                // extra under the key dataBean.
                                intent.putExtra("dataBean",((Serializable) data.get(position)));
                                intent.setClass(ChangeAdrActivity.this,AdrInfoActivity.class);
                                startActivity(intent);
                            }
                        });
                }else {
                        ToastUtils.showToast("请求失败");
                    }
                break;
            case  "delete":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("删除成功");
                        // Drops the row locally for immediate feedback, then reloads the whole
                        // list so the server's state wins.
                        data.remove(DeletePosition);
                        adapter.notifyDataSetChanged();
                        request.post("get_adr", "http://api.campus-shop.example/app//portal/api/mall/malladdress/findmalladdresss", new GetAdrListBean(new GetAdrListBean.MallAddressBean(MyApplication.getInstance().getMemId())));

                    }else ToastUtils.showToast("删除失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "default":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // Keeps a single default: all flags are cleared first, then the row at
                        // defaultPosition is set. For example, with row 0 default and row 2
                        // tapped, the flags go from 1,0,0 to 0,0,1.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setIsDefault(0);
                        }
                        data.get(defaultPosition).setIsDefault(1);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast("设置默认地址成功");
                    }else {
                        ToastUtils.showToast("设置默认失败");
                        // On refusal the list is reloaded so the checkboxes, which toggle locally
                        // when tapped, return to the server's state.
                        request.post("get_adr", "http://api.campus-shop.example/app//portal/api/mall/malladdress/findmalladdresss", new GetAdrListBean(new GetAdrListBean.MallAddressBean(MyApplication.getInstance().getMemId())));//重新获取所有地址
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_plus:
                Intent intent = new Intent();
                intent.setClass(this, AddDzActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Runs on every return to this screen, including after AddDzActivity or AdrInfoActivity
     * finish, so edits made there show up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    /**
     * Builds rows straight from the outer data list; getCount relies on data being non-null, which
     * holds because this adapter is only set when the list is present.
     */
    public class MyAdrAdapter extends BaseAdapter {

        private AlertDialog dialog;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates and caches the child views only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView==null){
                convertView = LayoutInflater.from(ChangeAdrActivity.this).inflate(R.layout.myadritem, null);
                viewHolder=new ViewHolder();
                viewHolder.name= (TextView) convertView.findViewById(R.id.tv_adr_name);
                viewHolder.adr= (TextView) convertView.findViewById(R.id.tv_adrress);
                viewHolder.tv_default= (TextView) convertView.findViewById(R.id.tv_default);
                viewHolder.tv_edit= (TextView) convertView.findViewById(R.id.tv_edit);
                viewHolder.tv_delete= (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.cb_check= (CheckBox) convertView.findViewById(R.id.cb_check);
                convertView.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) convertView.getTag();
            }
            dataBean = data.get(position);//将需要显示的数据拿出来
            // Listeners are reattached on every bind so that a recycled view acts on its current
            // position, not on the one it was first built for.
            viewHolder.cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    defaultPosition = position;//记录当前点击的是第几个
                    // Sends isDefault 1 for this row's address; the reply, tagged default, then
                    // updates the flags.
                    request.post("default","http://api.campus-shop.example/app//portal/api/mall/malladdress/updatemalladdress",new UpdateBean(data.get(position).getId(),MyApplication.getInstance().getMemId(),1));
                }
            });
            viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("dataBean",(Serializable)data.get(position));
                    intent.setClass(ChangeAdrActivity.this,AdrInfoActivity.class);
                    startActivity(intent);
                }
            });
            viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       // The position is stored only when the user confirms, so cancelling leaves
                       // DeletePosition and the list untouched.
                       dialog= new AlertDialog.Builder(ChangeAdrActivity.this)
                                .setMessage("确认要删除地址吗")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DeletePosition=position;
                                        DeleteAdrBean deleteAdrBean = new DeleteAdrBean();
                                        // The delete body takes an array of ids; here it always
                                        // holds just this row's id.
                                        String [] ids={data.get(position).getId()};
                                        deleteAdrBean.ids=ids;
                                        request.post("delete","http://api.campus-shop.example/app//portal/api/mall/malladdress/deletemalladdresss",deleteAdrBean);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();

                }
            });
                // Checked state and label are set on every bind because a recycled row may still
                // carry the previous row's checked state.
                if (dataBean.getIsDefault()==1){
                    viewHolder.cb_check.setChecked(true);
                    viewHolder.cb_check.setText("默认地址");
                }else {
                    viewHolder.cb_check.setChecked(false);
                    viewHolder.cb_check.setText("设为默认地址");
                }
            viewHolder.name.setText(dataBean.getName()+","+dataBean.getPhone());
            viewHolder.adr.setText(dataBean.getFullAddress());
            return convertView;
        }
    }
    /**
     * Caches a row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder{
        public TextView name;
        public TextView adr;
        public TextView tv_default;
        public TextView tv_edit;
        public TextView tv_delete;
        public CheckBox cb_check;
    }
    /**
     * Request body for marking an address default, made of address id, member id and isDefault
     * flag, which is passed to request.post as the body object.
     */
    class UpdateBean{
        private String id;
        private String memberId;

        public UpdateBean(String id, String memberId, int isDefault) {
            this.id = id;
            this.memberId = memberId;
            this.isDefault = isDefault;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMemberId() {
            return memberId;
        }

        public void setMemberId(String memberId) {
            this.memberId = memberId;
        }

        private int isDefault;

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
