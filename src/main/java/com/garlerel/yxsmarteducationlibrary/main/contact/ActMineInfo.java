/*
 * Shows the signed-in account's profile (avatar, name, mobile, relation, child name) and lets the
 * user replace the avatar. The account is first read from the saved instance state or from the
 * JSON cached in SharePreferencesManagers. A network fetch then refreshes that cache, and the view
 * is redrawn through onEvent and addInfo. A new avatar comes either from the picture picker
 * callback or from the camera, whose photo goes through Crop and onActivityResult into handleCrop.
 * Both routes end in uplodaFile, which uploads the image and chains into updateEmployHead. The
 * isUpload flag and the progress bar are shared across those two requests.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.callback.YxUploadResponse;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.imagelibrary.activity.PicturePreviewActivity;
import com.garlerel.net.RxUtils;
import com.garlerel.picturepicker.base.PictureConfig;
import com.garlerel.picturepicker.base.PicturePickerFinal;
import com.garlerel.picturepicker.entity.PictureInfo;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.UploadResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.PersonScrollView;
import com.garlerel.yxsmarteducationlibrary.view.SelectorHeadDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 我的个人信息界面
 */
public class ActMineInfo extends BaseActYx implements PersonScrollView.OnScrollListener {

    /**
     * 选择本地相片 返回 操作
     */
    public static final int REQ_CODE_LOCALE_BG = 1;

    /**
     * 拍照 返回 操作
     */
    public static final int REQ_CODE_PHOTO_BG = 3;

    private TextView mobileTxt;
    private RelativeLayout mobilePhoneLayout;
    private TextView childTxt, relationTxt;
    private TextView nameTxt;
    private ImageView tvtitleLeft;

    private SelectorHeadDialog headDialog;
    private ImageView headImg;
    ProgressBar progerssBar;
    private PersonScrollView scrollView;

    /**
     * 当前员工信息
     */
    CurrentAccountInfoEntity currentAccountInfoEntity;

    /**
     * 图像上传保存的文件目录
     */
    String imgDir;
    public static final long EMPLOYEE_ID_DEFAULT = -1;
    private static final String TAG = "OtherInformationActivity>>>>>>>>>>";
    RelativeLayout commonTitleView;

    /**
     * Used after a successful avatar update to send the same key that onEvent listens for, so
     * views showing the account reload it.
     */
    ContactDataManager contactDataManager = new ContactDataManager();
    // 图片路径
    Uri photoUri;
    // 头像文件名称
    private static final String AVATOR_IMG = "avatorTmep.jpg";
    // 头像裁剪框比例
    private static final int CROP_X = 1;
    /**
     * Together with CROP_X, gives the 1:1 crop ratio handed to the picture picker's config.
     */
    private static final int CROP_Y = 1;
    /**
     * True while the title bar is in its opaque blue state, so onScroll animates only when the
     * scroll offset crosses the threshold, not on every scroll event.
     */
    private boolean open;
    /**
     * Blocks a second upload while an upload or the account update that follows it is running;
     * uplodaFile and updateEmployHead set it, and their failure or completion handlers clear it.
     */
    private boolean isUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_info_layout);
        // Makes the status bar translucent so the layout draws behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // initView must run first because initData writes into headImg and the text views it looks
        // up.
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("actotherinfo: onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.out.println("actotherinfo: onStop");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("actotherinfo: onSaveInstanceState");
        // Saves the account and the camera target directory so initData can restore them if the
        // activity is recreated while the camera app is in front; photoUriString is imgDir joined
        // with the avatar file name.
        outState.putSerializable("employee", currentAccountInfoEntity);
        outState.putString("photoUriString", imgDir + AVATOR_IMG);
        outState.putString("imgDir", imgDir);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("actotherinfo: onRestoreInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("actotherinfo: ondestroy");
    }

    /**
     * 标题栏显示或隐藏
     * @param oldy  Y轴上移动的间距
     */
    @Override
    public void onScroll(int oldy) {
        // The threshold is a dimension resource, so it comes back in pixels.
        int top = (int) getResources().getDimension(R.dimen.other_scroll_height);

        // Fades in only on crossing the threshold; e.g. with top = 200, scrolling to 250 while
        // closed fades in and sets open, and a later 300 does nothing until the offset drops to
        // 200 or below.
        if (oldy > top && open == false) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            // 设置动画持续时间
            animation.setDuration(500);
            // Keeps the alpha_in end state after the animation finishes; the fade-out branch does
            // not set this.
            animation.setFillAfter(true);
            commonTitleView.clearAnimation();
            commonTitleView.startAnimation(animation);
            commonTitleView.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.blue_5480db));
            open = true;

        } else if (oldy <= top && open) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            // 设置动画持续时间
            animation.setDuration(500);
            commonTitleView.clearAnimation();
            commonTitleView.startAnimation(animation);
            commonTitleView.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.color_00000000));

            open = false;

        }
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        Bundle bundle = event.getBundle();
        // Reloads the account from the preference JSON only for the update key; addInfo then
        // ignores a null or rejected entity.
        if ("frag_mine_my_info_update".equals(bundle.getString("key_event"))) {
            CurrentAccountInfoEntity entity = JsonUtil.getObject(SharePreferencesManagers.INSTANCE.getCurrentAccountInfo(), CurrentAccountInfoEntity.class);
            addInfo(entity);
        }
    }

    private void initView() {
        initTitle();
        headImg = (ImageView) findViewById(R.id.head_img);

        childTxt = (TextView) findViewById(R.id.child_txt);
        relationTxt = (TextView) findViewById(R.id.relation_txt);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        mobilePhoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        mobileTxt = (TextView) findViewById(R.id.phone_txt);
        progerssBar = (ProgressBar) findViewById(R.id.progressBar);
        // Hidden until an upload or account update starts.
        progerssBar.setVisibility(View.GONE);
        scrollView = (PersonScrollView) findViewById(R.id.scrollview);
        headImg.setOnClickListener(click);
        scrollView.setOnScrollListener(this);

    }

    private void initData(Bundle savedInstanceState) {
        System.out.println("actotherinfo: onCreate initData");
        // A saved state means the activity was recreated, so the entity and camera paths come from
        // the bundle; otherwise the cached preference JSON is used.
        if (savedInstanceState != null) {
            System.out.println("actotherinfo: onCreate initData bundle ie exsit");

            currentAccountInfoEntity = (CurrentAccountInfoEntity) savedInstanceState.getSerializable("employee");
            String uriSring = savedInstanceState.getString("photoUriString");
            if (!StringUtils.isEmpty(uriSring)) {
                photoUri = Uri.fromFile(new File(uriSring));
            }

            imgDir = savedInstanceState.getString("imgDir");
        } else {
            currentAccountInfoEntity = JsonUtil.getObject(SharePreferencesManagers.INSTANCE.getCurrentAccountInfo(), CurrentAccountInfoEntity.class);
        }

        if (currentAccountInfoEntity != null) {
            // Shows the placeholder first, then a locally cached file named by picUuid in the
            // config image directory if it decodes; addInfo may then replace it with the network
            // image.
            headImg.setImageResource(R.drawable.icon_parent_default);
            if (CommonUtils.isOnlyInfo(currentAccountInfoEntity)) {
                Bitmap bitmap = BitmapUtil.getImageByPath(StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/") + currentAccountInfoEntity.picUuid);
                if (bitmap != null) {
                    headImg.setImageBitmap(bitmap);
                }
            }
            addInfo(currentAccountInfoEntity);
        }


        // Always asks the server for the current account, even when a cached one is shown. Only
        // the first list element is stored as JSON, and errors are ignored, so the cached view
        // stays as it is.
        RequestHttp.inquireCurrentAccountInfo()
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<CurrentAccountInfoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<CurrentAccountInfoEntity> value) {

                        // An empty list leaves the cached account untouched.
                        if (value.size() > 0) {
                            SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(value.get(0)));
                            CommonUtils.updataMyInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The storage permission group must be granted before the avatar dialog is shown; the
            // dialog is created once and reused on later clicks.
            if (v.getId() == R.id.head_img) {
                // 选择用户头像部分
                checkPermission(() -> {
                    // 创建弹出窗
                    if (headDialog == null) {
                        headDialog = new SelectorHeadDialog(ActMineInfo.this);
                        headDialog.setItemClick(dialogClick);
                    }
                    headDialog.show();
                }, Permission.Group.STORAGE);

            }
        }
    };

    View.OnLongClickListener longClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            v.getId();
            return false;
        }
    };

    /**
     * 头像选择对话框点击事件
     */
    SelectorHeadDialog.OnItemClick dialogClick = new SelectorHeadDialog.OnItemClick() {

        @Override
        public void lookPhotoClick() {
            intentToLookPhoto();
            // The preview is started before the dialog is cancelled.
            headDialog.cancel();
        }

        @Override
        public void takePhotoClick() {
            // The camera permission is requested, and the dialog is cancelled right away whatever
            // the grant result.
            checkPermission(() -> {

                takePhoto();

            }, Permission.Group.CAMERA);
            headDialog.cancel();
        }

        @Override
        public void getPictureClick() {
            // Picker route: edit type 1 with a 1:1 crop, started with request code 1, which the
            // result callback checks.
            PictureConfig pictureConfig = new PictureConfig.Builder()
                    .setPictureEditType(1)
                    .setCropX(CROP_X)
                    .setCropY(CROP_Y)
                    .build();
            PicturePickerFinal.startSingle(ActMineInfo.this,
                    pictureConfig,
                    1, mOnHanlderResultCallback);
            headDialog.cancel();
        }
    };

    /**
     * 图片选择的回调
     **/
    private PicturePickerFinal.OnHanlderResultCallback mOnHanlderResultCallback = new PicturePickerFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PictureInfo> resultList) {
            // Ignores results for other request codes; only the first picked picture is uploaded,
            // and only if its path is non-null.
            if (reqeustCode != 1) {
                return;
            }
            if (null != resultList && resultList.size() > 0) {
                PictureInfo pictureInfo = resultList.get(0);
                String path = pictureInfo.getPicturePath();
                if (null != path) {
                    uplodaFile(path);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Returns early for null or for entities that CommonUtils.isOnlyInfo rejects, keeping the
     * current entity. Each text field is overwritten only when its new value is non-empty, so old
     * text stays otherwise.
     */
    private void addInfo(CurrentAccountInfoEntity employee) {
        if (employee == null) {
            return;
        }
        if (!CommonUtils.isOnlyInfo(employee)) {
            return;
        }
        this.currentAccountInfoEntity = employee;
        // 加载用户头像
        if (!TextUtils.isEmpty(employee.picUuid)) {
            // A non-empty picUuid is turned into a head-image URL by RequestConfig; an empty one
            // falls back to the placeholder.
            ImageLoaderUtil.displayHead(headImg, RequestConfig.buildHeadImgUrl(employee.picUuid), -1);
        } else {
            headImg.setImageResource(R.drawable.icon_parent_default);
        }
        //添加信息
        if (!StringUtils.isEmpty(employee.mobile)) {
            mobileTxt.setText(employee.mobile);
        }
        if (!StringUtils.isEmpty(employee.accountName)) {
            nameTxt.setText(employee.accountName);
        }
        if (!StringUtils.isEmpty(employee.studentRelation)) {
            relationTxt.setText(employee.studentRelation);
        }
        if (!StringUtils.isEmpty(employee.studentName)) {
            childTxt.setText(employee.studentName);
        }
    }


    /**
     * 查看大头像
     */
    private void intentToLookPhoto() {
        // Does nothing until an account is loaded.
        if (currentAccountInfoEntity == null) {
            return;
        }
        // The preview is square, sized to the shorter screen side; e.g. 1080 by 1920 gives 1080 by
        // 1080.
        int imagewidth = ScreenUtil.screenWidth > ScreenUtil.screenHeight ? ScreenUtil.screenHeight : ScreenUtil.screenWidth;
        ArrayList<String> imgs = new ArrayList<String>();
        // The list holds the raw picUuid, not a URL.
        imgs.add(currentAccountInfoEntity.picUuid);
        Timber.tag(TAG).d("employee.getPhotoId():" + currentAccountInfoEntity.picUuid);
        PicturePreviewActivity.IntentBuilder intentBuilder = PicturePreviewActivity.IntentBuilder.newInstance(this, imgs);
        intentBuilder.setImageSize(imagewidth, imagewidth);
        intentBuilder.setImageDefault(R.drawable.icon_parent_default);
        // The avatar's current drawing-cache bitmap is handed to the preview as a default image,
        // after the drawable resource default.
        headImg.setDrawingCacheEnabled(true);
        Bitmap b = headImg.getDrawingCache();
        headImg.setDrawingCacheEnabled(true);
        intentBuilder.setImageDefault(b);
        intentBuilder.start();
    }

    private void initTitle() {
        commonTitleView = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tvtitleLeft = (ImageView) findViewById(R.id.title_left_btn);
        tvtitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

    }

    /**
     * 拍照获取头像
     */
    public void takePhoto() {
        // Ensures the config image directory exists, then points the camera at a fixed file there.
        // The image is read back from that same path when the REQ_CODE_PHOTO_BG result arrives.
        getPhotoDir();
        photoUri = CommonUtils.getUriFromFile(getApplicationContext(), new File(imgDir + AVATOR_IMG));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQ_CODE_PHOTO_BG);

    }

    /**
     * 获取图片存取路径
     */
    private void getPhotoDir() {
        // Resolves the config image directory into imgDir and creates it if it is missing; a null
        // or empty result skips creation.
        imgDir = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (imgDir != null && imgDir.length() > 0 && !new File(imgDir).exists()) {
            StorageUtils.makeDirBy(getApplicationContext(), imgDir);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled camera or crop, are not processed here and only
        // reach super.
        if (resultCode == Activity.RESULT_OK) {
            // 拍摄照片返回处理
            if (requestCode == REQ_CODE_PHOTO_BG) {
                // Recomputes imgDir because the field may be null after the activity was
                // recreated, then sends the captured file into the crop step.
                getPhotoDir();
                readPhoto(Uri.fromFile(new File(imgDir + AVATOR_IMG)));
            }

            // The crop library reports its result under its own request code; handleCrop then
            // uploads the cropped file.
            if (requestCode == Crop.REQUEST_CROP) { // 头像裁剪
                handleCrop(resultCode, data);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uplodaFile(String path) {
        // Drops the request while another upload or account update is running.
        if (isUpload) {
            return;
        }
        File file = new File(path);
        // A missing file shows the upload error toast and never sets isUpload.
        if (!file.exists()) {
            ToastUtil.showLong(getApplicationContext(), getString(R.string.upload_head_error));
            return;
        }
        progerssBar.setVisibility(View.VISIBLE);
        isUpload = true;
        RequestHttp.uploadFile(file)
                .map(new Function<YxUploadResponse<List<UploadResult>>, UploadResult>() {
                    @Override
                    public UploadResult apply(YxUploadResponse<List<UploadResult>> response) throws Exception {
                        List<UploadResult> uploadResults = response.getData();
                        return uploadResults.get(0);
                    }
                })
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<UploadResult>(this) {
                    // Set once onSuccess hands off to updateEmployHead, so that if onCompletes
                    // runs afterwards it leaves the progress bar and isUpload to the second
                    // request.
                    private boolean updating = false;

                    @Override
                    public void onCompletes() {
                        if (updating) {
                            return;
                        }
                        progerssBar.setVisibility(View.GONE);
                        isUpload = false;
                    }

                    @Override
                    public void onSuccess(UploadResult result) {
                        System.out.println(result);
                        updating = true;
                        updateEmployHead(path, result.fileUuid);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The upload failed, so the progress bar is hidden and isUpload is
                        // cleared; no account update is made.
                        e.printStackTrace();
                        progerssBar.setVisibility(View.GONE);
                        isUpload = false;
                    }

                });

    }

    /**
     * Binds the uploaded file id to the account. It sets isUpload again so that a new upload stays
     * blocked until this request ends.
     */
    private void updateEmployHead(String path, String fileId) {
        progerssBar.setVisibility(View.VISIBLE);
        isUpload = true;

        RequestHttp.updateEmployee(fileId)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<Object>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> value) {
                        // Updates the in-memory entity first, then re-caches it as JSON so the
                        // next reads from preferences see the new picUuid.
                        currentAccountInfoEntity.picUuid = fileId;
                        SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(currentAccountInfoEntity));
                        File f = new File(path);
                        // Renames the local image to the file id in the same directory, e.g.
                        // "/x/image/_crop_image" with id "abc" becomes "/x/image/abc". For crop
                        // output this is the config image directory, where initData looks for
                        // picUuid.
                        String newFileName = path.substring(0, path.lastIndexOf("/") + 1) + fileId;
                        f.renameTo(new File(newFileName));
                        // Shows the renamed local file at scale 0.15, then starts loading the
                        // server copy into the same view.
                        headImg.setImageBitmap(BitmapUtil.getHeadImageByPath(newFileName, 0.15f));
                        ImageLoaderUtil.displayHead(headImg, RequestConfig.buildHeadImgUrl(currentAccountInfoEntity.picUuid), -1);
                        // Broadcasts the update key that onEvent handles.
                        contactDataManager.notifyUpdate("frag_mine_my_info_update");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error or completion the progress bar is hidden and isUpload is
                        // cleared, so a new upload can start.
                        progerssBar.setVisibility(View.GONE);
                        isUpload = false;
                    }

                    @Override
                    public void onComplete() {
                        progerssBar.setVisibility(View.GONE);
                        isUpload = false;
                    }
                });
    }

    /**
     * 读取用户头像
     *
     * @param imageUri 文件URI
     */
    private void readPhoto(Uri imageUri) {
        // A null URI stops here; otherwise the image goes on to cropping.
        if (imageUri == null) {
            return;
        }
        if (imageUri != null) {
            startPhotoCrop(imageUri); // 开始裁剪
        }
    }

    /**
     * 开始处理裁剪
     *
     * @param imageUri 待裁剪图片的地址
     */
    private void startPhotoCrop(Uri imageUri) {
        beginCrop(imageUri);
    }

    /**
     * The crop output always goes to the same "_crop_image" file in the config image directory, so
     * each crop overwrites the last one. asSquare enforces a 1:1 crop.
     */
    private void beginCrop(Uri source) {
        // 裁剪返回图片地址
        String path = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (path != null && path.length() > 0 && !new File(path).exists()) {
            StorageUtils.makeDirBy(getApplicationContext(), path);
        }
        Uri destination = Uri.fromFile(new File(path, "_crop_image"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * 处理裁剪
     */
    private void handleCrop(int resultCode, Intent result) {
        // Reads the cropped file path from the crop result and uploads it; a missing output URI or
        // path means no upload.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = Crop.getOutput(result);
            String path = null;
            if (uri != null) {
                path = uri.getPath();
            }
            Timber.tag(TAG).d("path:" + path);
            if (path != null) {
                uplodaFile(path);
            }
        }
    }

}
