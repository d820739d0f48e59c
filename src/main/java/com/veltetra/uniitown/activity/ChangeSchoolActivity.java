/*
 * Lets the member pick a new school from a list filtered on the device and post that choice.
 * onCreate requests every school once, and onSuccess stores them in list as SearchSchoolInfo
 * entries. Typing in etname filters those entries into list1 for the ListView, and picking a row
 * fills the field and looks up schoolId by name. The confirm button posts the member id and
 * schoolId; a status-1 reply returns the chosen name to the caller with result code 2. The key
 * listener, text watcher and item click share isItemClick and schoolId to tell a pick apart from
 * typing.
 */
package com.veltetra.uniitown.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltetra.uniitown.R;
import com.veltetra.uniitown.adapter.StringAdapter;
import com.veltetra.uniitown.bean.Result;
import com.veltetra.uniitown.bean.SchoolBean;
import com.veltetra.uniitown.bean.SearchSchoolInfo;
import com.veltetra.uniitown.global.MyApplication;
import com.veltetra.uniitown.utils.InputUtils;
import com.veltetra.uniitown.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改学校
 */
public class ChangeSchoolActivity extends BaseActivity implements View.OnClickListener {

    private static final String SCHOOOL = "school";
    /**
     * Page 1 with a page size of 10000 asks for all schools in one response; no later page is ever
     * requested.
     */
    private int page = 1;
    private int pagecount = 10000;
    /**
     * Full school list, filled once by the "school" reply and searched on every edit; it is empty
     * until that reply arrives, so typing earlier finds nothing.
     */
    private List<SearchSchoolInfo> list = new ArrayList<>();
    private SearchSchoolInfo ss;
    private ListView listview;
    /**
     * Names shown in the ListView; the adapter holds this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<String> list1=new ArrayList<>();
    private StringAdapter adapter;
    private EditText etname;
    private String str;
    private Button btsure;
    /**
     * Set only by picking a row, and cleared by any text change, so confirm needs a pick after the
     * last edit.
     */
    private String schoolId;
    private String school;
    /**
     * When true, the next text change skips filtering and hides the list; it is set on Enter
     * release and around the programmatic setText in the item click.
     */
    private boolean isItemClick;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_school);
        listview = (ListView) findViewById(R.id.lv_school);
        btsure = (Button) findViewById(R.id.bt_sure);
        etname = (EditText) findViewById(R.id.et_name);
        school = getIntent().getStringExtra("school");
        // setText fires the text watcher at once, before the school list has loaded, so no
        // suggestions come from it. A null extra leaves the field empty and hides the list.
        etname.setText(school);
        if(school!=null) {
            etname.setSelection(school.length());
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title_left);
        tv_title.setText("更改学校");
        tv_title.setVisibility(View.VISIBLE);
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        btsure.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        request.post(SCHOOOL, "http://api.campus-app.example/app//portal/api/my/schoolinfo/list", new SchoolBean(page, pagecount));
        etname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter sets the flag; any other key event clears it, so the
                // next typed character filters normally. Returning false lets the EditText still
                // handle the key.
                if(keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction()== KeyEvent.ACTION_UP){
                    isItemClick=true;
                }else{
                    isItemClick=false;
                }
                return false;
            }
        });
        etname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change, typed or programmatic, drops the previous pick.
                schoolId = null;
                if (!isItemClick && s.toString().length() != 0) {
                    listview.setVisibility(View.VISIBLE);
                    list1.clear();
                    for (SearchSchoolInfo ll : list) {
                        // The trimmed input is matched against the name first and then against
                        // spell, so each school is added at most once. For example, " bei "
                        // matches any name or spell containing "bei". The String.contains test is
                        // case-sensitive.
                        if (ll.getName().contains(s.toString().trim())) {
                            list1.add(ll.getName());
                        } else if (ll.getSpell().contains(s.toString().trim())) {
                            list1.add(ll.getName());
                        }
                    }
                    // The adapter is created on the first filtering pass and afterwards only
                    // notified of changes.
                    if (adapter == null) {
                        adapter = new StringAdapter(list1, ChangeSchoolActivity.this);
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The flag is set before setText, so the resulting afterTextChanged
                            // hides the list instead of refiltering. schoolId is looked up after
                            // setText because that callback clears it.
                            listview.setVisibility(View.GONE);
                            isItemClick=true;
                            etname.setText(list1.get(position));
                            // Matching is by exact name; if two schools share a name, the last
                            // match's id wins.
                            for (SearchSchoolInfo ssi : list) {
                                if (etname.getText().toString().equals(ssi.getName())) {
                                    schoolId = ssi.getId();
                                }
                            }
                            isItemClick=false;
                        }
                    });
                } else {
                    listview.setVisibility(View.GONE);
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // A null or empty schoolId means no row was picked since the last edit.
                if (TextUtils.isEmpty(schoolId)) {
                    ToastUtils.showToast("请选择学校");
                } else {
                    // The "schooid" tag routes the reply to the second case in onSuccess.
                    request.post("schooid", "http://api.campus-app.example/app//portal/system/student/update", new ChangeSchoolBean(MyApplication.getInstance().getMemId(), schoolId));
                }
                break;
            case R.id.iv_left:
                InputUtils.hideInput(this,etname);
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(Result result) {
        switch (result.tag) {
            case "school":
                try {
                    // Each row is appended to list; a row missing name, id or spell stops parsing
                    // there, and the rows already added are kept.
                    JSONObject jsonObject = new JSONObject(result.result);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String name = jsonObject1.getString("name");
                        String id = jsonObject1.getString("id");
                        String spell = jsonObject1.getString("spell");
                        ss = new SearchSchoolInfo();
                        ss.setId(id);
                        ss.setSpell(spell);
                        ss.setName(name);
                        list.add(ss);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "schooid":
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("修改成功");
                        Intent intent = new Intent();
                        intent.putExtra("school", etname.getText().toString());
                        // Result code 2 with the "school" extra carries the displayed name back to
                        // the caller.
                        setResult(2, intent);
                        finish();
                    } else {
                        // Any status other than 1 shows this prompt and keeps the screen open.
                        ToastUtils.showToast("请选择学校");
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

    /**
     * Payload for the update request, holding the member id and the chosen schoolId; it is a
     * non-static inner class, so each instance is tied to the activity.
     */
    public class ChangeSchoolBean {



        private String id;
        private String schoolId;

        public ChangeSchoolBean(String id,String schoolId) {
            this.id=id;
            this.schoolId = schoolId;

        }
    }
}
