package com.fenvanix.working.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 聊天消息的操作菜单（透明界面上的对话框），由消息列表长按或点发送失败标记时打开，
 * 选中的操作作为结果交回聊天界面的 onActivityResult：
 * 长按菜单返回 ChatActivity.RESULT_CODE_COPY/DELETE/RETRACEMENT，data 带 "position"；
 * 重发确认返回 RESULT_OK，并把位置记在 ChatActivity.resendPos。
 * extras："position"，"labels"（选项文字），"codes"（对应的结果码）；重发时 "resend"=true，"message"。
 */
public class MessageMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int position = getIntent().getIntExtra("position", -1);
        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                finish();
            }
        };

        if (getIntent().getBooleanExtra("resend", false)) {
            new AlertDialog.Builder(this)
                    .setMessage(getIntent().getStringExtra("message"))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChatActivity.resendPos = position;
                            setResult(RESULT_OK);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setOnCancelListener(cancel)
                    .show();
            return;
        }

        String[] labels = getIntent().getStringArrayExtra("labels");
        final int[] codes = getIntent().getIntArrayExtra("codes");
        if (labels == null || codes == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("position", position);
                        setResult(codes[which], data);
                        finish();
                    }
                })
                .setOnCancelListener(cancel)
                .show();
    }
}
