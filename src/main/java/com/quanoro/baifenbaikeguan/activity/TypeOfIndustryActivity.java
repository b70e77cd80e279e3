/*
 * Collects an industry keyword and returns it to the caller in the "type" extra with result code
 * 2. A click on the search label rejects an empty keyword; otherwise it records the keyword as a
 * SearchType in the in-memory list and finishes. The back arrow returns whatever keyword was last
 * read, while the system back key always returns the fixed value 金融. Every path writes the extra
 * into the intent from getIntent and passes that intent to setResult.
 */
package com.quanoro.baifenbaikeguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanoro.baifenbaikeguan.R;
import com.quanoro.baifenbaikeguan.adapter.IndustryAdapter;
import com.quanoro.baifenbaikeguan.bean.SearchType;
import com.quanoro.baifenbaikeguan.util.ListDataSave;
import com.quanoro.baifenbaikeguan.util.MyListView;
import com.quanoro.baifenbaikeguan.util.StatusbarUtils;

import java.util.ArrayList;
import java.util.List;

public class TypeOfIndustryActivity extends AppCompatActivity implements View.OnClickListener{
    public ImageView mGoBack;
    public EditText mSearchEt;
    public TextView mSearchNumTv;
    public String mIndustry;
    public MyListView myListView;
    public IndustryAdapter mAdapter;
    public List<SearchType> arrayList;
    public List<SearchType> mSearchTypelist;
    public ListDataSave dataSave;
    public List mSearchTypelist2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarUtils.enableTranslucentStatusbar(this);
        setContentView(R.layout.activity_type_of_industry);
        dataSave = new ListDataSave(getApplicationContext(), "baiyu");
        mSearchTypelist = new ArrayList<>();
        myListView = (MyListView) findViewById(R.id.myListViewId);
        if (mSearchTypelist.size() > 0) {
            mAdapter = new IndustryAdapter(getApplicationContext(), arrayList);
            myListView.setAdapter(mAdapter);
        }
        initView();
    }
    private void initView() {
        mGoBack= (ImageView) findViewById(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mSearchEt= (EditText) findViewById(R.id.search_EtId);

        mSearchNumTv= (TextView) findViewById(R.id.industy_number_TvId);
        mSearchNumTv.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.go_back:
                Intent mIntent = getIntent();
                // mIndustry stays null until the search label is clicked, so using the back arrow
                // first returns a null type extra.
                mIntent.putExtra("type", mIndustry);
                setResult(2, mIntent);
                finish();
                break;
            case R.id.industy_number_TvId:
                mIndustry=mSearchEt.getText().toString().trim();
                // The check runs after trim, so a keyword made only of spaces is rejected with the
                // toast.
                if(mIndustry.equals("")){
                    Toast.makeText(getApplicationContext(),"关键字不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    SearchType mBean=new SearchType();
                    mBean.setTypeName(mIndustry);
                    mBean.setTypeTime(1);
                    // The list lives only in this activity instance and is dropped when the screen
                    // finishes.
                    mSearchTypelist.add(mBean);
                    // Reusing getIntent() as the result intent means any extras the caller sent
                    // come back along with type.
                    Intent mIntent2 = getIntent();
                    mIntent2.putExtra("type", mIndustry);
                    setResult(2, mIntent2);
                    finish();
                }

                break;
        }
    }
    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the screen, so it reaches the
        // caller.
        Intent mIntent = getIntent();
        mIntent.putExtra("type", "金融");
        setResult(2, mIntent);
        super.onBackPressed();
        finish();
    }
}
