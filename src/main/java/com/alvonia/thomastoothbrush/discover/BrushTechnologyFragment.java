/*
 * Fragment that shows the discover_fragment layout and opens the MainActivity screen when its
 * to_ar_actitvty image is tapped. setConView supplies the layout and initBaseView looks up the
 * image. clickListener then attaches this fragment as the image's click handler, so it relies on
 * initBaseView having run first; otherwise to_ar_actitvty is still null.
 */
package com.alvonia.thomastoothbrush.discover;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.helloar.MainActivity;
import com.alvonia.thomastoothbrush.superclass.BaseWorkFragment;

import java.util.Map;

public class BrushTechnologyFragment extends BaseWorkFragment implements View.OnClickListener{


    private RelativeLayout discover_again_load;
    private TextView discover_again_tx;
    private WebView webView;
    private boolean isSucess=true;
    private ImageView to_ar_actitvty;
    private String myUrl="";
    @Override
    public Map<String, Object> threadRun(int what, Object[] params) throws Exception {
        return null;
    }

    @Override
    protected void initBaseView() {

        to_ar_actitvty = (ImageView) findViewById(R.id.to_ar_actitvty);
    }

    @Override
    protected int setConView() {
        return R.layout.discover_fragment;
    }

    @Override
    protected void clickListener() {

        to_ar_actitvty.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            // Only this id is handled; clicks from any other view fall through the switch and do
            // nothing.
            case R.id.to_ar_actitvty:

                Intent intent=new Intent(getActivity(), MainActivity.class);
                // Any code that reads this extra must use the key "from" and compare against this
                // exact string.
                intent.putExtra("from","BrushTechnologyFragment");
                getActivity().startActivity(intent);

                break;
        }
    }




}
