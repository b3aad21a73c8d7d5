/*
 * Shows a searchable country list and returns the chosen country's name and code to the caller.
 * The layout is set only once SearchEngine.prepare calls back, and the list, search box and back
 * button are wired inside that callback. Typing filters the list with a lowercased query, and
 * tapping an item finishes the page with RESULT_OK carrying "country" and "code".
 */
package com.alvonia.thomastoothbrush.watches;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.rewrite.CountryListView;
import com.alvonia.thomastoothbrush.rewrite.DeleteEditText;
import com.alvonia.thomastoothbrush.rewrite.GroupListView;
import com.alvonia.thomastoothbrush.rewrite.SearchEngine;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

public class CountryPageActivity extends BaseActivity implements TextWatcher,
        com.alvonia.thomastoothbrush.rewrite.GroupListView.OnItemClickListener,View.OnClickListener {
    private CountryListView listView;
    private DeleteEditText editText;
    private ImageView ivSearchClear;
    private LinearLayout country_search_back_ll;

    @Override
    protected void initBaseView() {
        SearchEngine.prepare(CountryPageActivity.this,
                new Runnable() {

                    public void run() {
                        // runOnUiThread keeps the layout and view work on the main thread
                        // whichever thread prepare calls back on; until this runs, listView is
                        // null.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setContentView(R.layout.activity_country_list_page);
                                listView = (CountryListView) findViewById(R.id.clCountry);
                                editText = (DeleteEditText) findViewById(R.id.et_put_identify);
                                country_search_back_ll=(LinearLayout)findViewById(R.id.country_search_back_ll);
                                listView.setOnItemClickListener(CountryPageActivity.this);
                                editText.addTextChangedListener(CountryPageActivity.this);
                                country_search_back_ll.setOnClickListener(CountryPageActivity.this);
                            }
                        });
                    }
                });

    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_country_list_page, null);
    }

    @Override
    protected void clickListener() {

    }

    @Override
    public void onResume() {

        super.onResume(); // Always call the superclass method first

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // listView is assigned before this watcher is added in the same callback, so it is set
        // here; a query such as "Chi" is searched as "chi".
        listView.onSearch(s.toString().toLowerCase());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // nothing
    }

    @Override
    public void onItemClick(GroupListView parent, View view, int group, int position) {
        // A negative position picks nothing and leaves the page open; otherwise the first two
        // entries of getCountry's array go back as "country" and "code".
        if (position >= 0) {
            String[] country = listView.getCountry(group, position);
            Intent intent = new Intent();
            intent.putExtra("country", country[0]);
            intent.putExtra("code", country[1]);
            this.DestroyForResult(RESULT_OK,intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.country_search_back_ll:
                // Back calls Destroy and sets no result here.
                this.Destroy();
                break;
        }
    }
}
