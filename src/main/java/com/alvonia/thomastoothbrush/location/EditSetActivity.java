/*
 * Screen for entering one line of text, configured by Intent extras for labels, hint, input type,
 * starting text and request code. Cancel closes it with no result. Save always returns the raw
 * text, untrimmed and possibly empty, under the "input" extra with the received request code. It
 * does the same setup as the other edit screen but has no empty-input check.
 */
package com.alvonia.thomastoothbrush.location;

import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvonia.thomastoothbrush.R;
import com.alvonia.thomastoothbrush.superclass.BaseActivity;

public class EditSetActivity extends BaseActivity implements View.OnClickListener{

    private TextView tex_cancel,tex_name,tex_save;
    private EditText edt_input;//输入文字
    private String cancel="",name="",save = "",prompt = "";
    private String content = "";
    private int type = InputType.TYPE_CLASS_TEXT;//默认输入文本
    private int request_code;
    InputMethodManager methodManager;
    @Override
    protected void initBaseView() {
        tex_cancel = (TextView)findViewById(R.id.editset_cancel_tv);
        tex_name = (TextView)findViewById(R.id.editset_name_tv);
        tex_save = (TextView)findViewById(R.id.editset_save_tv);
        edt_input = (EditText)findViewById(R.id.editset_input_edt);

        try {
            // Defaults to request code 1 when the caller passes none.
            request_code = getIntent().getIntExtra("request_code", 1);
            cancel = getIntent().getStringExtra("cancel");
            name = getIntent().getStringExtra("name");
            save = getIntent().getStringExtra("save");
            // Missing string extras come back as null and overwrite the "" defaults.
            prompt = getIntent().getStringExtra("prompt");
            // Passed unchanged to setInputType.
            type = getIntent().getIntExtra("type", InputType.TYPE_CLASS_TEXT);
            content = getIntent().getStringExtra("content");
            Log.i("Thomas/BaseActivity", "接收：" + content);

            tex_cancel.setText(cancel);
            tex_name.setText(name);
            tex_save.setText(save);
            edt_input.setHint(prompt);
            edt_input.setInputType(type);
            edt_input.setText(content);
            // Moves the cursor to the end of the prefilled text.
            edt_input.setSelection(edt_input.getText().length());
        }catch (Exception e){

        }

        //控制软键盘
        methodManager = ((InputMethodManager) getSystemService(  INPUT_METHOD_SERVICE));
        // Forces the soft keyboard up as the screen opens.
        methodManager.showSoftInput(edt_input, InputMethodManager.SHOW_FORCED);


    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.editset_layout, null);
    }

    @Override
    protected void clickListener() {
        tex_cancel.setOnClickListener(this);
        tex_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.editset_cancel_tv:
                Destroy();
                break;
            case R.id.editset_save_tv:
                // The text is sent exactly as typed, so "" or "  " is returned as is.
                String vlu = edt_input.getText().toString();
                intent = new Intent();
                intent.putExtra("input",vlu);
                DestroyForResult(request_code,intent);
                break;
        }
    }


}
