/*
 * Shows how worn the current toothbrush head is and lets the user reset that usage or open a
 * purchase page. initBaseView binds the views and requests usage data for the stored toothId. The
 * change button asks for confirmation and then sends the reset request. Both replies arrive as a
 * ToothUseEntity and update the same texts and the shape image, whose colour and width follow the
 * wear rate.
 */
package com.alvonia.thomastoothbrush.gameset;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.constant.CommendRequest;
import com.alvonia.thomastoothbrush.constant.RequestNumber;
import com.alvonia.thomastoothbrush.entitys.ToothUseEntity;
import com.alvonia.thomastoothbrush.filetools.UtilTools;
import com.alvonia.thomastoothbrush.parsing.AnalyticalProcessing;
import com.alvonia.thomastoothbrush.superclass.BaseWorkActivity;

import java.util.HashMap;
import java.util.Map;

public class ToothInfoActivity extends BaseWorkActivity implements View.OnClickListener
{
    private ImageView img_change, img_shape;
    private LinearLayout line_back;
    private TextView tex_long, tex_range, tex_percent, tex_degree, tex_buy;

    /**
     * Both sequences call ToothUsed with only the toothId and differ just in the command code,
     * which lets responseSuccessWork treat both replies alike; other sequences return null.
     */
    @Override
    public Map<String, Object> threadRun(int sequence, Object[] params) throws Exception
    {
        Map<String, Object> map = null;
        if (sequence == RequestNumber.TM_TOOTH_SELECINFO_CODE)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map = AnalyticalProcessing.ToothUsed(map1, CommendRequest.API_URL, CommendRequest.TM_TOOTH_SELECINFO_CODE);
        }
        else if (sequence == RequestNumber.TM_TOOTH_RESETINFO_CODE)
        {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("toothId", (String) params[0]);
            map = AnalyticalProcessing.ToothUsed(map1, CommendRequest.API_URL, CommendRequest.TM_TOOTH_RESETINFO_CODE);
        }
        return map;
    }

    @Override
    protected View setConView()
    {
        return getLayoutInflater().inflate(R.layout.activity_toothinfo, null);
    }

    @Override
    protected void clickListener()
    {
        line_back.setOnClickListener(this);
        img_change.setOnClickListener(this);
        tex_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.toothinfo_back:
                Destroy();
                break;
            case R.id.toothinfo_change:
                // The reset request goes out only from the dialog's confirm listener, using the
                // toothId read at the moment of confirming; cancel sends nothing.
                ShowDialog(getActivity(), getString(R.string.promt), getString(R.string.reset_toothinfo),
                        getString(R.string.confirm), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String tooth = sp_device.getString("toothId", "");
                                sendRequest(RequestNumber.TM_TOOTH_RESETINFO_CODE, tooth);
                            }
                        }, getString(R.string.cancel));
                break;
            case R.id.toothinfo_buy:
                // Hands a web address to whichever app handles ACTION_VIEW for it.
                Uri uri = Uri
                        .parse("https://detail.tmall.com/item.htm?spm=0.0.0.0.a6s0Ma&id=540408468329");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void initBaseView()
    {
        line_back = (LinearLayout) findViewById(R.id.toothinfo_back);

        img_change = (ImageView) findViewById(R.id.toothinfo_change);
        img_shape = (ImageView) findViewById(R.id.toothinfo_shape);
        tex_long = (TextView) findViewById(R.id.toothinfo_uselong);
        tex_percent = (TextView) findViewById(R.id.toothinfo_percent);
        tex_degree = (TextView) findViewById(R.id.toothinfo_damagedegree);
        tex_buy = (TextView) findViewById(R.id.toothinfo_buy);
        tex_range = (TextView) findViewById(R.id.toothinfo_range);
        String toothid = sp_device.getString("toothId", "");
        // Sent even when no toothId is stored, in which case the empty default is passed as the
        // id.
        sendRequest(RequestNumber.TM_TOOTH_SELECINFO_CODE, toothid);
    }

    @Override
    public void responseSuccessWork(Object result, int sequence, Object[] params)
    {
        super.responseSuccessWork(result, sequence, params);
        if (sequence == RequestNumber.TM_TOOTH_SELECINFO_CODE
                || sequence == RequestNumber.TM_TOOTH_RESETINFO_CODE)
        {
            ToothUseEntity rep = (ToothUseEntity) result;
            String time = String.format(getString(R.string.use_long), rep.getUsedDay());
            String damage = String.format(getString(R.string.damage_degree), rep.getWearRate());
            tex_long.setText(time);
            tex_degree.setText(damage);
            tex_range.setText(rep.getRange());
            // 去掉末尾的百分号
            String s_rate = rep.getWearRate().substring(0, rep.getWearRate().length() - 1);
            float rate = Float.valueOf(s_rate);
            // Wear above 80 shows the red shape; 80 itself and anything lower show the blue one.
            if (rate > 80)
            {

                img_shape.setImageResource(R.drawable.tooth_shape_red265);
            }
            else
            {
                img_shape.setImageResource(R.drawable.tooth_shape_blue265);
            }
            ViewGroup.LayoutParams lp=img_shape.getLayoutParams();
            int width = UtilTools.dip2px(getActivity(), 265);
            // Width shrinks with wear: (100 - rate) percent of the full 265 dp, truncated to int.
            // With rate 30 and 265 dp equal to 795 px, the width is 795 * 70 / 100 = 556 px.
            int shape_width=(int) (width * (100 - rate) / 100);
            lp.width=shape_width;
            img_shape.setLayoutParams(lp);
            // The remaining share is printed from a float, so rate 30 shows as "70.0%".
            tex_percent.setText(100 - rate + "%");


        }
    }
}
