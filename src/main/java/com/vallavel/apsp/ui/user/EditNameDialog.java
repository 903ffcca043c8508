/*
 * Lets the user edit their own nickname and post it to the update-nickname endpoint. It mirrors
 * EditContactsNameDialog but sends no user id and rejects a blank name before any request. The
 * confirm click always creates and shows a Dialog_Loading first: for a blank entry it only shows
 * an error there, otherwise upLoad starts the request. The listener hears true after the success
 * message has closed and false on cancel. A failed request leaves this dialog open for another
 * attempt.
 */
package com.vallavel.apsp.ui.user;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.UserCenter;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.api.util.JsonCallback;
import com.vallavel.apsp.callback.OnCompleteListener;
import com.vallavel.apsp.entity.DefaultRequest;
import com.vallavel.apsp.entity.other.ResponseModel;
import com.vallavel.apsp.ui.widget.Dialog_Loading;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

//修改昵称 dialog
public class EditNameDialog extends AppCompatDialog implements View.OnClickListener {
    private String name = "";
    private OnCompleteListener onCompleteListener;
    private EditText content;
    private Context context;
    private Dialog_Loading dialogLoading;

    public EditNameDialog(Context context, String name) {
        super(context, R.style.dialogTheme);
        this.context = context;
        this.name = name;
        init();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * The field is prefilled with the current nickname given to the constructor.
     */
    private void init() {
        setContentView(R.layout.activity_dialog_adsornkn);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改昵称");
        TextView btn_complete = (TextView) findViewById(R.id.btn_complete);
        TextView btn_cancel = (TextView) findViewById(R.id.btn_cancel);
        content = (EditText) findViewById(R.id.content);
        content.setText(name);
        btn_complete.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private void upLoad() {
        this.dialogLoading.onLoading("正在提交");
        onCall();
    }

    /**
     * The request carries only the nickname, taken from the edit box at send time, and the bearer
     * token; the server decides whose name changes.
     */
    private void onCall() {
        ((PostRequest) ((PostRequest) ((PostRequest)
                OkGo.post(ApiUrl.BASE_URL + ApiUrl.UpdateNickName).tag(this))
                .headers("Authorization", UserCenter.getInstance().BearerToken()))
                .params("nickname", this.content.getText().toString()))
                .execute(new JsonCallback<DefaultRequest>() {
                    @Override
                    public void onResponse(DefaultRequest response) {
                        // The success text shows for 1500 ms; the listener and this dialog's
                        // dismissal wait in the OnFinish until the loading dialog has closed.
                        dialogLoading.onComplete("修改成功", 1500, new Dialog_Loading.OnFinish() {
                            @Override
                            public void onFinish() {
                                if (onCompleteListener != null) {
                                    onCompleteListener.onComplete(true);
                                }
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(ResponseModel error) {
                        // The failure message comes from the error model, and without an OnFinish
                        // the edit dialog remains for a retry.
                        dialogLoading.onFail(error.getMessage(), 1500);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // The loading dialog is shown before validation because it also displays the
                // blank-name error.
                dialogLoading = new Dialog_Loading(context);
                dialogLoading.show();
                // Only whitespace is trimmed for this check; a name such as "  Bob " passes and is
                // sent with its spaces, while "   " is rejected.
                if (content.getText().toString().trim().isEmpty()) {
                    dialogLoading.onFail("请填写昵称", 1500);
                } else {
                    upLoad();
                }
                break;
            case R.id.btn_cancel:
                // Cancel reports false before closing.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(false);
                }
                dismiss();
                break;
        }
    }
}
