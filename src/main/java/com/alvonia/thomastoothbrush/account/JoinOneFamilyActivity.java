/*
 * Presents ways to join a family. The back row closes the screen, and the by-number row opens
 * InputFamilyNumActivity.
 */
package com.alvonia.thomastoothbrush.account;

import android.view.View;
import android.widget.LinearLayout;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.Map;

public class JoinOneFamilyActivity extends BaseWorkActivity implements
        View.OnClickListener {
    /**
     * All three rows are looked up in initBaseView and given listeners in clickListener, so the
     * views must be found before the listeners are set.
     */
    private LinearLayout line_back, line_num, line_scan;

    @Override
    public Map<String, Object> threadRun(int what, Object[] obj)
            throws Exception {
        // Returns null for every code, since this screen issues no requests of its own.
        return null;
    }

    @Override
    protected void initBaseView() {
        line_back = (LinearLayout) findViewById(R.id.joinone_back);
        line_num = (LinearLayout) findViewById(R.id.joinone_bynum);
        line_scan = (LinearLayout) findViewById(R.id.joinone_byscan);
    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.activity_joinone_family, null);
    }

    @Override
    protected void clickListener() {
        line_back.setOnClickListener(this);
        line_num.setOnClickListener(this);
        line_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.joinone_back:
                Destroy();
                break;
            case R.id.joinone_bynum:
                MonitorActivity(InputFamilyNumActivity.class);
                break;

            default:
                break;
        }
    }

}
