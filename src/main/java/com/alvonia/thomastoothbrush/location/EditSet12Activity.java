/*
 * Screen for entering one line of text, set up entirely from Intent extras: the labels for cancel,
 * title and save, the hint, the input type, the starting text and the request code. Cancel closes
 * it with no result. Save trims the text. If anything is left, it is returned under the "input"
 * extra with the received request code. Trimmed-empty input instead shows a prompt dialog and
 * keeps the screen open.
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

public class EditSet12Activity extends BaseActivity implements View.OnClickListener{

    private TextView tex_cancel,tex_name,tex_save;
    private EditText edt_input;//输入文字
    /**
     * These "" defaults are replaced by null when the matching extra is absent, because
     * getStringExtra returns null for missing keys.
     */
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
            // With no "request_code" extra, the result is returned with code 1.
            request_code = getIntent().getIntExtra("request_code", 1);
            cancel = getIntent().getStringExtra("cancel");
            name = getIntent().getStringExtra("name");
            save = getIntent().getStringExtra("save");
            prompt = getIntent().getStringExtra("prompt");
            // The value goes straight to setInputType.
            type = getIntent().getIntExtra("type", InputType.TYPE_CLASS_TEXT);
            content = getIntent().getStringExtra("content");
            Log.i("Thomas/BaseActivity", "接收：" + content);

            tex_cancel.setText(cancel);
            tex_name.setText(name);
            tex_save.setText(save);
            edt_input.setHint(prompt);
            edt_input.setInputType(type);
            edt_input.setText(content);
            // Places the cursor after the prefilled text so typing appends to it.
            edt_input.setSelection(edt_input.getText().length());
        }catch (Exception e){

        }

        //控制软键盘
        methodManager = ((InputMethodManager) getSystemService(  INPUT_METHOD_SERVICE));
        // SHOW_FORCED asks for the keyboard even though the user has not touched the field.
        methodManager.showSoftInput(edt_input, InputMethodManager.SHOW_FORCED);


    }

    @Override
    protected View setConView() {
        return getLayoutInflater().inflate(R.layout.editset12_layout, null);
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
                // trim() makes whitespace-only input count as empty. For example, "  " becomes ""
                // and leads to the dialog, not a result.
                String vlu = edt_input.getText().toString().trim();
                if(!vlu.isEmpty()) {
                    intent = new Intent();
                    intent.putExtra("input", vlu);
                    DestroyForResult(request_code, intent);
                }else {
                    showDialog();
                }
                break;
        }
    }

    public void showDialog() {
        // Uses the same title and cancel strings as elsewhere, with a message specific to this
        // screen.
        ShowDialog(this, getResources().getString(R.string.promt), getResources().getString(R.string.editset_baby_name_prompt), getResources().getString(R.string.cancel));
    }

}
