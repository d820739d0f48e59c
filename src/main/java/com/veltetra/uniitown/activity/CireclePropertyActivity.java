/*
 * Lets the user pick one of four post formats for a new circle from a grid and passes the choice
 * on to SureCircleActivity. titles, attributeId and images are parallel arrays indexed by grid
 * position. When the next screen returns RESULT_OK, the result is passed back up and this screen
 * closes.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.GridItemAdapter;
import com.veltetra.uniitown.bean.Result;

public class CireclePropertyActivity extends BaseActivity {

    private GridView gridview;
    /**
     * Parallel to attributeId and images; all three must keep the same length and order, since one
     * grid position indexes each of them.
     */
    private String[] titles = new String[]{"文字", "图文", "语音", "视频"};
    /**
     * Attribute id sent for each title; the ids are not consecutive, so the position cannot stand
     * in for the id.
     */
    private int[] attributeId = {0, 1, 2, 6};
    private int[] images = new int[]{R.drawable.selector_iv_text, R.drawable.selector_iv_pic_text, R.drawable.selector_iv_voice, R.drawable.selector_iv_video};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_circle_property);
        gridview = (GridView) findViewById(R.id.gridview);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        LinearLayout title = (LinearLayout) findViewById(R.id.root);
        // The title bar is made fully transparent, with a white back icon and a hidden divider
        // below, so the layout background shows through.
        title.setBackgroundColor(Color.parseColor("#00000000"));
        ((ImageView) findViewById(R.id.iv_left)).setImageResource(R.drawable.img_back_white);
        TextView lefttitle = (TextView) findViewById(R.id.tv_title_left);
        lefttitle.setVisibility(View.VISIBLE);
        lefttitle.setText("创建新圈子");
        findViewById(R.id.line).setVisibility(View.INVISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridItemAdapter adapter = new GridItemAdapter(titles, images, this);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("title", titles[position]);
                intent.putExtra("id", attributeId[position]);
                // The extra key is spelled "imags", and the receiving screen must read that same
                // key.
                intent.putExtra("imags", images[position]);
                intent.setClass(CireclePropertyActivity.this, SureCircleActivity.class);
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, is passed on to the caller and closes this
        // screen, unwinding the creation flow.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * This screen sends no requests, so the network callbacks are left empty.
     */
    @Override
    public void onSuccess(Result result) {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onError() {
    }


}
