/*
 * Lets the user edit a contact's display name and post it to the contacts-nickname endpoint with
 * that contact's user id. The constructor stores the current name and id, and init fills the edit
 * box. The confirm click creates and shows a Dialog_Loading before upLoad, and both upLoad and the
 * request callbacks rely on it. The listener gets true only after a successful response and its
 * 1500 ms success message, and false on cancel. On error this dialog stays open so the user can
 * edit and confirm again.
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

//修改 联系人 昵称 dialog
public class EditContactsNameDialog extends AppCompatDialog implements View.OnClickListener {
    private String name = "";
    private OnCompleteListener onCompleteListener;
    private EditText content;
    private Context context;
    private Dialog_Loading dialogLoading;
    /**
     * Id of the contact being renamed, sent as the userId parameter; the constructor sets it.
     */
    private long userId = 0;
    public EditContactsNameDialog(Context context, String name, long userId) {
        super(context, R.style.dialogTheme);
        this.context = context;
        this.name = name;
        this.userId = userId;
        init();
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    private void init() {
        // The same layout as EditNameDialog; only the title text differs.
        setContentView(R.layout.activity_dialog_adsornkn);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修改备注名");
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
     * The nickname is read from the edit box when the request is built, so later typing does not
     * change a request already sent. The text is sent as typed, empty or untrimmed. The request is
     * tagged with this dialog and carries the current bearer token as the Authorization header.
     */
    private void onCall() {
        ((PostRequest) ((PostRequest) ((PostRequest)
                OkGo.post(ApiUrl.BASE_URL + ApiUrl.ContactsNickName).tag(this))
                .headers("Authorization", UserCenter.getInstance().BearerToken()))
                .params("userId", this.userId)
                .params("nickname", this.content.getText().toString()))
                .execute(new JsonCallback<DefaultRequest>() {
                    @Override
                    public void onResponse(DefaultRequest response) {
                        // The loading dialog runs this OnFinish after 1500 ms, once it has
                        // dismissed itself, so the caller is told and this dialog closes only
                        // after the success message is seen.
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
                        // No OnFinish is passed here, so after the server message disappears the
                        // edit dialog stays up.
                        dialogLoading.onFail(error.getMessage(), 1500);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // A new loading dialog is made for each confirm and must be assigned before
                // upLoad, which calls onLoading on it.
                dialogLoading = new Dialog_Loading(context);
                dialogLoading.show();
                upLoad();
                break;
            case R.id.btn_cancel:
                // Cancel reports false, so callers can tell it apart from a saved change.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(false);
                }
                dismiss();
                break;
        }
    }
}
