/*
 * Shows the entry screen for creating a circle, with a transparent title bar and a button that
 * starts CireclePropertyActivity for a result. When that chain reports RESULT_OK, this screen
 * closes too, so a finished creation takes the user back past every step.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.bean.Result;

/**
 * 创建新圈子
 */
public class CreateCircleActivity extends BaseActivity {
    private Button create_circle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitry_create_new_circle);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        LinearLayout title = (LinearLayout) findViewById(R.id.root);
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
        create_circle = (Button) findViewById(R.id.create_circle);
        create_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CreateCircleActivity.this, CireclePropertyActivity.class);
                // Request code 10 is never checked in onActivityResult; only the result code
                // decides whether this screen closes.
                startActivityForResult(intent, 10);
            }
        });
    }

    /**
     * Only calls through to the base class and adds nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
    /**
     * No requests are sent from here, so the network callbacks do nothing.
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
