/*
 * Shows the certificate image of the GetTopicListBean passed in the arguments, with the download
 * button styled by the SKINSETTING preference. Tapping the image hands the raw certificate value
 * to the imageClick callback set through setimageClick. Download checks the result text, asks for
 * storage permissions, then on a background thread loads the full-size bitmap with Glide and
 * writes it as JPEG under DCIM/Camera, asking the media scanner to index it. getPxbNoticeList
 * pages notices into the adapter created by setPxState; onRefresh and onLoadMore only move
 * currentPage.
 */
package com.sytanix.yunnan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.SpecailExamListAdapter;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.base.EasyRecyclerView;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecailCertificateListFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    ImageView homeTitleIv;
    private View view;

    private EasyRecyclerView pxCourseRv;
    private RecyclerView recyclerView;
    TextView down_certificate;
    private LinearLayout noDataLat;
    public SharedPreferences sharedPreferences;
    /**
     * True selects the red button background, false the dark variant; it is false when the
     * preference key is missing.
     */
    public boolean isSkinDefault;
    /**
     * Must be set through setimageClick before the image is tapped; it receives the raw
     * certificate value, not the resolved URL.
     */
    public imageClick imageClick;
    int state;

    private SpecailExamListAdapter specailExamListAdapter;

    private int currentPage = 1;
    private RefreshLoadLayout refreshLayout;
    /**
     * Read from the "GetTopicListBean" argument; both the image display and download() use it.
     */
    private GetTopicListBean getTopicListBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused when the view is created again.
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_home_certificate_item, container,
                    false);
        }

        return view;
    }


    public interface imageClick {
        void imageClick(String url);
    }

    @Override
    public void initViews() {
        // Preferences file named after the package plus "_preference", opened with
        // MODE_MULTI_PROCESS.
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getTopicListBeans = bundle.getParcelable("GetTopicListBean");
            Log.e("sx", getTopicListBeans.getBmnum());
        }
        homeTitleIv = (ImageView) view.findViewById(R.id.homeTitleIv);
        down_certificate = (TextView) view.findViewById(R.id.down_certificate);
        if (isSkinDefault) {
            down_certificate.setBackgroundResource(R.drawable.special_class_red_bg);
        } else {
            down_certificate.setBackgroundResource(R.drawable.special_class_red_bg_dark);
        }
        // relative certificate paths are resolved against the site root
        if (getTopicListBeans.getCertificate().contains("http")) {
            // Any value containing "http" anywhere is loaded unchanged; otherwise, e.g.
            // "/upload/c.jpg", the site root is prepended. down() applies the same rule.
            Glide.with(this).load(getTopicListBeans.getCertificate()).into(homeTitleIv);
        } else {
            Glide.with(this).load("https://www.training-portal.example" + getTopicListBeans.getCertificate()).into(homeTitleIv);
        }


        homeTitleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("sx", "点击");
                imageClick.imageClick(getTopicListBeans.getCertificate());
            }
        });
        down_certificate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact text "未合格" blocks the download; any other result, including null,
                // goes on to down().
                if ("未合格".equals(getTopicListBeans.getResult())) {
                    ToastUtil.showToast("考核未合格，暂不能下载证书");
                    return;
                } else {
                    down();
                }
            }
        });

    }

    public void setimageClick(imageClick imageClick) {

        this.imageClick = imageClick;
    }

    /**
     * Stores the status and creates the adapter lazily if missing; setPxState is the only place it
     * is created.
     */
    public void setPxState(int status) {
        state = status;
        if (specailExamListAdapter == null) {
            specailExamListAdapter = new SpecailExamListAdapter(getActivity());
        }
        specailExamListAdapter.setStatus(status);
    }

    public void down() {
        XXPermissions.with(getContext())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Glide's submit().get() blocks until the image arrives, so it runs on a
                        // new thread and toasts are posted back with runOnUiThread.
                        new Thread() {
                            @Override
                            public void run() {
                                String url;
                                if (getTopicListBeans.getCertificate().contains("http")) {
                                    url = getTopicListBeans.getCertificate();
                                } else {
                                    url = "https://www.training-portal.example" + getTopicListBeans.getCertificate();
                                }
                                Bitmap bitmap = null;
                                try {
                                    bitmap = Glide.with(getActivity())
                                            .asBitmap()
                                            .load(url)
                                            .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                            .get();
                                    // Copies the full area of the loaded bitmap before saving it.
                                    Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                                    Log.e("sx", bitmap1.toString());
                                    saveImageToGallery(bitmap1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToast("下载失败");
                                            }
                                        });
                                    }
                                }

                            }
                        }.start();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtil.showToast("你已拒绝文件管理权限，无法使用下载功能，如需开启，请前往手机设置界面打开文件管理权限");
                    }
                });
    }

    /**
     * Called from the worker thread. The file is named with the current millisecond time and
     * written at JPEG quality 60. The folder is not created here: if it is missing, the stream
     * throws an IOException that is only logged.
     */
    public void saveImageToGallery(Bitmap bmp) {
        if (bmp == null) {
            Log.e("sx", "bitmap---为空");
            return;
        }

        String savePath;
        File filePic;
        savePath = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        String fileName = System.currentTimeMillis() + ".jpg";
        filePic = new File(savePath, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            boolean bcompress = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(filePic);
            // let the media scanner add the new file to the gallery
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));
            // The success toast depends only on compress returning true.
            if (bcompress) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("下载成功");
                        }
                    });


                Log.e("sx", "图片保存成功 保存在:" + filePic.getPath());
            } else {
                Log.e("sx", "图片保存失败");

            }
        } catch (IOException e) {
            Log.e("sx", "下载图片找不到文件夹");
            e.printStackTrace();
        }
    }

    /**
     * The user name is encrypted with Operator before sending. If that throws, the remaining
     * parameters are also skipped because they share the try block, and the request still goes
     * out.
     */
    public void getPxbNoticeList(final String id, final int page) {
        Map<String, String> heads = new HashMap<>();
        Map<String, String> map = new HashMap<>();
        try {
            map.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            map.put("Page", page + "");
            map.put("PageCount", 10 + "");
            map.put("id", id);
            map.put("type", "Notice");
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(HttpInfo
                        .Builder()
                        .setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetTopicDetail")
                        .addParams(map)
                        .addHeads(heads)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // A missing NoticeList makes getJSONArray throw, and the exception leaves
                        // onSuccess before the adapter is touched.
                        JSONArray result = jsonObject.getJSONArray("NoticeList");
                        List<CourseBean> courseBeans = JsonUitl.stringToList(result.toString(), CourseBean.class);
                        if (courseBeans != null) {
                            // Page 1 clears and refills the adapter and finishes refresh, passing
                            // true when the list is empty. Later pages are appended and finish
                            // load-more, passing true when the list is not empty.
                            if (page == 1) {
                                specailExamListAdapter.addAllAfterClear(courseBeans);
                                refreshLayout.finishRefresh(true, courseBeans.isEmpty());
                            } else {
                                specailExamListAdapter.addAll(courseBeans);
                                refreshLayout.finishLoadMore(true, !courseBeans.isEmpty());
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {

                    }
                });
    }

    @Override
    public void loadDatas() {

    }

    @Override
    public void onLoadMore(RefreshLoadLayout refresh) {
        currentPage++;
    }

    @Override
    public void onRefresh(RefreshLoadLayout refresh) {
        currentPage = 1;
    }

}
