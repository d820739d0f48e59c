/*
 * Walks the user through three region levels in one list: province, then city, then area. Each
 * level is fetched from the server and shown through ChooseAdrAdapter. The request tag marks which
 * level a response holds: "city" brings provinces, "privnce" brings cities and "area" brings
 * areas. onSuccess copies the tag into addressflag, and the item listener reads it to decide
 * between the next request and finishing. The chosen names and ids build up in fields across
 * responses. The choice goes back with result code 1 and the extras adr, provinceId, cityId and
 * areaId.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.ChooseAdrAdapter;
import com.veltetra.uniitown.bean.CityBean;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.utils.ToastUtils;
import com.google.gson.Gson;

import java.util.List;

public class NextAddActivity extends BaseActivity {

    private ListView lv_listview;
    private CityBean cityBean;
    private ChooseAdrAdapter adapter;
    private List<CityBean.DataBean> data;
    private String province;
    /**
     * Holds the tag of the latest response. The item listener reads it when clicked, not when it
     * is attached.
     */
    private String addressflag;
    private String city;
    private String area;
    private int provinceId;
    private int cityId;
    private int areaId;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_address);
        inittitle();
        initdata();
    }

    private void inittitle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("选择地区");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        lv_listview = (ListView) findViewById(R.id.lv_adr_listview);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
        // The first request has no body and returns provinces, tagged "city".
        request.post("city", "http://api.appserver.example/appserver//portal/api/my/region/findprov", null);
    }


    @Override
    public void onSuccess(Result result) {

        Gson gson = new Gson();
        // A tag outside these three cases leaves addressflag as it was.
        switch (result.tag){
            case "city":
                addressflag = "city";
                break;
            case "privnce":
                addressflag = "privnce";
                break;
            case "area":
                addressflag = "area";
                break;
        }

        cityBean = gson.fromJson(result.result, CityBean.class);
        // Status 1 means success; any other status only shows a failure toast.
        if (cityBean.getStatus() == 1) {
            data = cityBean.getData();
            // An empty area list means the chosen city has no areas: the city is the last level.
            if (data != null && data.size() > 0) {
                adapter = new ChooseAdrAdapter(data, this);
                lv_listview.setAdapter(adapter);
            } else if (addressflag.equals("area")) {
                Intent adrintent = new Intent();
                // Only province and city are joined, with a space between them, since this level
                // has no area name.
                adrintent.putExtra("adr", province + " " + city);
                adrintent.putExtra("provinceId", provinceId);
                adrintent.putExtra("cityId", cityId);
                adrintent.putExtra("areaId", cityId);
                setResult(1, adrintent);
                finish();
                return;
            }

            // A new listener is attached on each successful response. It reads the data and
            // addressflag fields, so it always acts on the latest list.
            lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (addressflag.equals("city") ){
                        if (data != null && data.size() > 0){
                            // The parent id picks the region whose children come back next. The
                            // city and area levels use the same endpoint and differ only in tag.
                            requestBean.parentId = data.get(position).getId();
                            provinceId= data.get(position).getId();
                            String name = data.get(position).getName();
                            request.post("privnce", "http://api.appserver.example/appserver//portal/api/my/region/findcity", requestBean);
                            province = name;
                        }
                    }else if (addressflag.equals("privnce")){
                        if (data != null && data.size() > 0){
                            requestBean.parentId = data.get(position).getId();
                            cityId = data.get(position).getId();
                            String name = data.get(position).getName();
                            request.post("area", "http://api.appserver.example/appserver//portal/api/my/region/findcity", requestBean);
                            city = name;
                        }
                    }else if (addressflag.equals("area")){
                        if (data != null && data.size() > 0){
                            String name = data.get(position).getName();
                            areaId = data.get(position).getId();
                            area = name;
                            Intent adrintent = new Intent();
                            // The three names are joined with single spaces, so province P, city C
                            // and area A give "P C A".
                            adrintent.putExtra("adr", province +" "+city + " "+area );
                            adrintent.putExtra("provinceId", provinceId);
                            adrintent.putExtra("cityId", cityId);
                            adrintent.putExtra("areaId", areaId);
                            setResult(1,adrintent);
                            finish();
                        }

                    }
                }
            });
        } else {
            ToastUtils.showToast("请求失败");

        }
    }

    @Override
    public void onFailed() {
        ToastUtils.showToast("网络连接失败");
    }

    @Override
    public void onError() {

    }
}
