/*
 * Lets the user enter the courier and tracking number for a return, attach photos and submit them.
 * The return id comes from the launching intent's "data" extra and is sent as returnId. On create,
 * courier companies are loaded from the server into mExpressAdapter and the first one is
 * preselected. The company field's tag holds the chosen company bean, and its id is what gets
 * submitted. photosList holds picked image paths plus a trailing ADD_TAG cell; that cell is
 * removed before the picker or preview opens and restored in onActivityResult. On submit,
 * SaveToFile compresses the photos off the main thread, subMit posts the form, and DelPhoto clears
 * the upload temp directory and then opens the after-sales center.
 */
package com.android.kangqi.youping.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;

import com.android.kangqi.youping.BaseActivity;
import com.android.kangqi.youping.R;
import com.android.kangqi.youping.adapter.ExpressAdapter;
import com.android.kangqi.youping.adapter.GridImageAdapter;
import com.android.kangqi.youping.contant.IpAddress;
import com.android.kangqi.youping.contant.ShareCookie;
import com.android.kangqi.youping.model.ExpressEntity;
import com.android.kangqi.youping.ui.SecondTitleView;
import com.android.kangqi.youping.util.SDUtil;
import com.android.kangqi.youping.util.ToastUtil;
import com.android.support.httpclient.HttpCallBack;
import com.android.support.httpclient.HttpClientAsync;
import com.android.support.httpclient.HttpParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;

import m.framework.imageseletor.ImagePreviewActivity;
import m.framework.imageseletor.ImageSelectorActivity;

/**
 * 物流信息
 */
public class ActLogisticsInfomation extends BaseActivity implements OnItemClickListener, OnClickListener {
    /**
     * Placeholder entry for the grid's add cell; onItemClick recognises it through its "default"
     * substring.
     */
    private final String ADD_TAG = "camera_default";
    @ViewInject(R.id.id_number)
    EditText number;
    @ViewInject(R.id.id_company)
    EditText company;
    @ViewInject(R.id.id_marks)
    EditText mark;
    @ViewInject(R.id.id_photos)
    GridView gridview;
    @ViewInject(R.id.button_tag)
    ImageButton mTagButton;
    @ViewInject(R.id.button_scanner)
    ImageButton mTagScanner;
    GridImageAdapter adapter;
    /**
     * Picked image paths followed by at most one ADD_TAG; onActivityResult replaces the whole list
     * with the picker's result.
     */
    ArrayList<String> photosList = new ArrayList<String>();
    private ListPopupWindow mPopupWindow;
    ExpressAdapter mExpressAdapter;
    /**
     * Stays null when the intent has no "data" extra, and is then sent as a null returnId.
     */
    private String mOrdersId;
    /**
     * Maximum number of images the picker may select, and the list size at which no add cell is
     * appended any more.
     */
    private final int mDesireCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        ViewUtils.inject(this);
        final Intent it = getIntent();
        if (it != null && it.hasExtra("data")) {
            mOrdersId = it.getStringExtra("data");
        }
        mTagButton.setOnClickListener(this);
        mTagScanner.setOnClickListener(this);
        SecondTitleView st_title = (SecondTitleView) findViewById(R.id.st_title);
        st_title.setTitle("填写物流信息");
        st_title.setBackListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        st_title.setMore("保存", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dosubmitAction();
            }
        });
        // The grid starts with only the add cell, so the user can open the picker from it.
        photosList.add(ADD_TAG);
        adapter = new GridImageAdapter(ActLogisticsInfomation.this, photosList);
        gridview.setAdapter(adapter);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setOnItemClickListener(this);
        mExpressAdapter = new ExpressAdapter(ActLogisticsInfomation.this);
        // Asynchronous, so the company field stays empty until the response arrives;
        // dosubmitAction rejects a submit while no company bean is set as the tag.
        getCompanyData();
    }

    /**
     * 加载物流公司信息
     */
    private void getCompanyData() {
        HttpClientAsync client = HttpClientAsync.getInstance();
        // No request parameters; the response is parsed as ExpressEntity. Failures are ignored,
        // which leaves the popup list empty.
        client.post(IpAddress.getUrl("/expressInfoList.htm"), null, new HttpCallBack() {

            @Override
            public void onHttpStarted() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onHttpSuccess(Object t) {
                ExpressEntity entity = (ExpressEntity) t;
                if (entity != null) {
                    ArrayList<ExpressEntity.ExpressBean> list = entity.getData();
                    if (list != null && list.size() > 0) {
                        mExpressAdapter.resetData(list);
                        // The tag is set together with the text because submission reads the
                        // company id from the tag, not from the typed text.
                        company.setTag(list.get(0));
                        company.setText(list.get(0).getCompanyName());
                    }
                }
            }

            @Override
            public void onHttpFailure(Exception e, String err) {
            }
        }, ExpressEntity.class);
    }

    private void subMit(HttpParams param) {
        HttpClientAsync client = HttpClientAsync.getInstance();
        // The success payload is not inspected; any success counts as submitted.
        client.post(IpAddress.getUrl("/expressInfoSubmit.htm"), param, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
                showWaitingDialog();
            }

            @Override
            public void onHttpSuccess(Object t) {
                // Clears the compressed upload copies on a background thread; DelPhoto dismisses
                // the waiting dialog when it finishes.
                DelPhoto del = new DelPhoto();
                del.execute();
            }

            @Override
            public void onHttpFailure(Exception e, String err) {
                // Only the failure path dismisses the dialog here, because on success DelPhoto
                // dismisses it.
                dismissWaitingDialog();
                ToastUtil.showError(err);
            }
        });
    }

    /**
     * Checks the company text, then the tracking number, then the tag, stopping at the first
     * failure with a toast; remarks may be empty.
     */
    private void dosubmitAction() {
        String comp = company.getText().toString().trim();
        String num = number.getText().toString().trim();
        String marks = mark.getText().toString().trim();
        if (TextUtils.isEmpty(comp)) {
            ToastUtil.showMessage("请选择快递公司");
        } else if (TextUtils.isEmpty(num)) {
            ToastUtil.showMessage("请填写物流单号");
        } else {
            // The tag is set only by the company load or the popup. Text the user types by hand
            // without a tag is rejected, and edited text still submits the tagged company's id.
            ExpressEntity.ExpressBean bean = (ExpressEntity.ExpressBean) company.getTag();
            if (bean == null) {
                ToastUtil.showMessage("请选择快递公司");
                return;
            }
            HttpParams param = new HttpParams();
            param.put("token", ShareCookie.getToken());
            param.put("returnId", mOrdersId);
            param.put("expressCompanyId", bean.getExpressId());
            param.put("logistics_number", num);
            param.put("info", marks);
            // With grid entries the photos are compressed first. SaveToFile shows the waiting
            // dialog in onPreExecute, so only the direct path shows it here.
            if (adapter.getCount() > 0) { // 有图片
                SaveToFile save = new SaveToFile(param);
                save.execute();
            } else {
                showWaitingDialog();
                subMit(param);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // A tap on the last cell, when it is the add cell, opens the picker; any other tap opens
        // the preview. Example: with [a.jpg, ADD_TAG], position 1 opens the picker and position 0
        // previews a.jpg.
        if (photosList.get(arg2).contains("default") && arg2 == photosList.size() - 1
                && photosList.size() - 1 != 9) {
            if (photosList != null) {
                // The placeholder is removed so that only real paths go out as the preselected
                // result; onActivityResult adds it back.
                photosList.remove(ADD_TAG);
            }
            Intent intent = new Intent(this, ImageSelectorActivity.class);
            intent.putExtra("max_select_count", mDesireCount);
            intent.putExtra("select_result", photosList);
            // Picker and preview share request code 1023, and both return their list under
            // "select_result".
            startActivityForResult(intent, 1023);
        } else {
            if (photosList != null) {
                photosList.remove(ADD_TAG);
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("max_select_count", mDesireCount);
            intent.putExtra("current_position", arg2);
            intent.putExtra("select_result", photosList);
            startActivityForResult(intent, 1023);
        }
    }

    /**
     * 选择快递公司
     *
     * @param width
     * @param height
     */
    private void createPopupFolderList(int width, int height) {
        mPopupWindow = new ListPopupWindow(this, null);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        mPopupWindow.setAdapter(mExpressAdapter);
        // The popup is half the screen width, anchored below the company button, with its height
        // wrapped to the content.
        mPopupWindow.setWidth(width / 2);
        mPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
        mPopupWindow.setAnchorView(mTagButton);
        mPopupWindow.setModal(true);
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the adapter, so the current choice is kept.
                if (position < mExpressAdapter.getCount()) {
                    ExpressEntity.ExpressBean bean = mExpressAdapter.getItem(position);
                    company.setText(bean.getCompanyName());
                    company.setTag(bean);
                }
                // Dismissal is delayed by 100 ms after a selection rather than done at once.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mPopupWindow.dismiss();
                    }
                }, 100);
            }
        });
    }

    /**
     * 选择快递公司
     */
    private void showExpressPopWindow() {
        // The popup is built once and reused; each button press toggles it between shown and
        // dismissed.
        if (mPopupWindow == null) {
            createPopupFolderList(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
        }
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            mPopupWindow.show();
        }
    }

    /**
     * 返回物流单号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result: the code is read only on RESULT_OK, and any other result, or an empty
        // code, shows the failure toast.
        if (requestCode == 1024) {
            String code = null;
            if (resultCode == RESULT_OK) {
                code = data.getStringExtra("data");
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showMessage("扫描失败");
            } else {
                number.setText(code);
            }
            // Adds the add cell back only when there is room and it is missing. Example: with four
            // photos no add cell is shown.
            if (photosList.size() < mDesireCount && !photosList.contains(ADD_TAG)) {
                photosList.add(ADD_TAG);
            }
            adapter.resetData(photosList);
        } else if (requestCode == 1023 && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            // Takes the picker's list in place of the old one. Example: three paths returned gives
            // [p1, p2, p3, ADD_TAG], and four gives no add cell.
            photosList = list;
            if (photosList == null || photosList.size() < mDesireCount) {
                photosList.add(ADD_TAG);
            }
            adapter.resetData(list);
        } else if (requestCode == 1023) {
            // Cancelled: restore the placeholder that the tap removed.
            if (photosList.size() < mDesireCount && !photosList.contains(ADD_TAG)) {
                // The same room check as the scanner branch, so cancelling with four photos still
                // shows no add cell.
                photosList.add(ADD_TAG);
            }
            adapter.resetData(photosList);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTagButton) {
            showExpressPopWindow();
        } else if (v == mTagScanner) {
            Intent it = new Intent(this, ActZXing.class);
            // The scanner screen is opened with "data" set to true, and its result arrives under
            // request code 1024.
            it.putExtra("data", true);
            startActivityForResult(it, 1024);
        }
    }

    /**
     * Runs after a successful submit: deletes the upload temp directory, then shows the success
     * toast, closes the dialog and moves to the after-sales center.
     */
    class DelPhoto extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String upFileDirectory = SDUtil.getUploadTempDirectory();
            SDUtil.deleteFile(new File(upFileDirectory));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ToastUtil.showMessage("提交成功");
            dismissWaitingDialog();
            showActivity(ActAfterDetailCenter.class, true);
        }

    }

    /**
     * Compresses the grid's images into the upload temp directory and adds each copy to the
     * request, then hands the params to subMit on the main thread.
     */
    class SaveToFile extends AsyncTask<Void, Void, HttpParams> {
        HttpParams params;

        public SaveToFile(HttpParams param) {
            params = param;
        }

        @Override
        protected void onPreExecute() {
            showWaitingDialog();
            super.onPreExecute();
        }

        @Override
        protected HttpParams doInBackground(Void... arg0) {
            ArrayList<String> datas = adapter.getDataList();
            // Drops the add-cell entry from the adapter's list so it is not uploaded as a file.
            datas.remove(GridImageAdapter.CAMERA_DEFAULT);
            // 压缩图片到上传临时目录并加入请求参数
            if (datas != null) {
                String upFileDirectory = SDUtil.getUploadTempDirectory();
                for (int i = 0; i < datas.size(); i++) {
                    String path = datas.get(i);
                    // The temp path is the index folder plus the last path segment: "/sdcard/DCIM/a.jpg"
                    // at index 0 becomes the upload directory plus "0/a.jpg", so two sources with the
                    // same file name stay apart and keep their name.
                    String temp[] = path.split(File.separator);
                    String newPath = upFileDirectory + i + File.separator + temp[temp.length - 1];
                    // SDUtil.comp writes the compressed copy to newPath; the copy, not the
                    // original, is attached.
                    SDUtil.comp(path, newPath, 300);
                    // Keys are 1-based, so the image at index 0 is sent as file1 and the one at
                    // index 3 as file4.
                    String key = "file" + (i + 1);
                    params.put(key, new File(newPath));
                }
            }
            return params;
        }

        @Override
        protected void onPostExecute(HttpParams result) {
            super.onPostExecute(result);
            // Runs on the main thread, where subMit starts the upload.
            subMit(result);
        }

    }
}
