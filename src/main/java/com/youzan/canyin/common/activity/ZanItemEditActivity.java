package com.youzan.canyin.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.ToastUtil;

/**
 * Edits one text value. The caller gets it back with RESULT_OK, the value's key under "value_key"
 * and the text under "result_value"; subclasses override {@link #finishWithResult} to save it
 * first.
 */
public class ZanItemEditActivity extends BackableActivity {

    private EditText editText;
    private String valueKey;
    private int maxLength;
    private String maxLengthTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_item_edit);
        Intent intent = getIntent();
        setToolbarTitle(intent.getStringExtra("value_title"));
        valueKey = intent.getStringExtra("value_key");
        maxLength = intent.getIntExtra("max_length", 0);
        maxLengthTip = intent.getStringExtra("max_length_tip");

        editText = (EditText) findViewById(R.id.common_item_edit_text);
        String value = intent.getStringExtra("default_value");
        if (value != null) {
            editText.setText(value);
            editText.setSelection(value.length());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            String value = editText.getText().toString().trim();
            if (maxLength > 0 && value.length() > maxLength) {
                ToastUtil.showToastText(this, maxLengthTip != null ? maxLengthTip : getString(R.string.common_item_edit_too_long, maxLength));
            } else {
                finishWithResult(valueKey, value);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void finishWithResult(String key, String value) {
        Intent data = new Intent();
        data.putExtra("value_key", key);
        data.putExtra("result_value", value);
        setResult(RESULT_OK, data);
        finish();
    }

    public static class Builder {
        private final Context context;
        private final Intent intent = new Intent();
        private Class<? extends ZanItemEditActivity> targetActivity = ZanItemEditActivity.class;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setValueTitle(String title) {
            intent.putExtra("value_title", title);
            return this;
        }

        public Builder setDefaultValue(String value) {
            intent.putExtra("default_value", value);
            return this;
        }

        public Builder setValueKey(String key) {
            intent.putExtra("value_key", key);
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            intent.putExtra("max_length", maxLength);
            return this;
        }

        public Builder maxLengthTip(String tip) {
            intent.putExtra("max_length_tip", tip);
            return this;
        }

        public Builder setTargetActivity(Class<? extends ZanItemEditActivity> targetActivity) {
            this.targetActivity = targetActivity;
            return this;
        }

        public void startForResult(int requestCode) {
            intent.setClass(context, targetActivity);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }
}
