/*
 * Shows the students bound to the current family account and lets the user pick one or change a
 * student's avatar. Picking a row runs a chain: selectFamilyStudent tells the server, inquireMine
 * fetches account info, and afterInquireMineSuccess stores account and student details in shared
 * preferences and the local database before opening the main screen. A list passed in the intent
 * sets mActivityType to 0 ("choose child", where back logs out); with no list it uses the cached
 * students, refreshes them from the server and sets mActivityType to 1 (back just finishes). An
 * avatar comes from the camera plus Crop, or from the picker's own crop; it is compressed with
 * Luban, uploaded, and its returned uuid is saved as the student photo, with isUpload and
 * mFamilyStudentEntity shared across these asynchronous steps.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soundcloud.android.crop.Crop;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.base.ActManager;
import com.garlerel.baseframe.base.BaseAct;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.H5Activity;
import com.garlerel.h5frame.student.StudentContextManager;
import com.garlerel.imagelibrary.activity.PicturePreviewActivity;
import com.garlerel.mvp.view.BindChildActivity;
import com.garlerel.net.RxUtils;
import com.garlerel.picturepicker.base.PictureConfig;
import com.garlerel.picturepicker.base.PicturePickerFinal;
import com.garlerel.picturepicker.entity.PictureInfo;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.UploadResult;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.DividerLineDecoration;
import com.garlerel.yxsmarteducationlibrary.view.SelectorHeadDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import top.zibin.luban.Luban;

public class ActSelectChild extends BaseActYx{
    /**
     * 入参为 List<FamilyStudentEntity> 传入key
     */
    public static final String CHILD_LIST_ACCOUNT_ENTITY_LIST = "childListAccountEntityList";
    public static final int REQ_CODE_LOCALE_BG = 1;
    /**
     * Request code for the camera capture; onActivityResult matches it and sends the saved file on
     * to cropping.
     */
    public static final int REQ_CODE_PHOTO_BG = 3;
    /**
     * Name of the file the camera writes into imgDir; takePhoto and onActivityResult each build
     * imgDir + this name, so both must resolve the same directory.
     */
    private static final String AVATOR_IMG = "avatorTmep.jpg";
    /**
     * CROP_X and CROP_Y give the 1:1 aspect ratio passed to the picture picker's crop step.
     */
    private static final int CROP_X = 1;
    private static final int CROP_Y = 1;
    /**
     * Raw list that holds the intent list or the cached students, and later the server result;
     * afterInquireMineSuccess serializes it to JSON into the database.
     */
    private ArrayList mFamilyStudentEntityList;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    SelectChildAdapter mSelectChildAdapter;
    /**
     * The student whose avatar is being viewed or replaced; set in onHeadClick and read later by
     * intentToLookPhoto and, after the upload finishes, by updateEmployHead.
     */
    private FamilyStudentEntity mFamilyStudentEntity;
    /**
     * True while the upload or the photo-update request is running; onHeadClick and uplodaFile
     * return early while it is set.
     */
    private boolean isUpload = false;

    private SelectorHeadDialog headDialog;
    String imgDir;
    /**
     * Uri given to the camera as EXTRA_OUTPUT; the result handler rebuilds a file Uri for the same
     * path and does not read this field.
     */
    Uri photoUri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_child);
        // Null when the activity is opened through startActivity(Context), which adds no extra;
        // that case switches to the self-loading mode below.
        mFamilyStudentEntityList = getIntent().getParcelableArrayListExtra(CHILD_LIST_ACCOUNT_ENTITY_LIST);

        // The progress bar stays visible in the self-loading mode until inquireFamilyStudent hides
        // it.
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_select_school);

        // Picks the mode here; mActivityType must be set before initView, because initTitle
        // unboxes it.
        if (mFamilyStudentEntityList != null) {
            System.out.println("dddddd:size" + mFamilyStudentEntityList.size());
            mProgressBar.setVisibility(View.GONE);
            mActivityType = 0;
        } else {
            // Shows the cached students at once while inquireFamilyStudent fetches the current
            // list from the server.
            mFamilyStudentEntityList = (ArrayList) StudentContextManager.getAllStudents();
            inquireFamilyStudent();
            mActivityType = 1;
        }

        // Draws a thin divider between rows, its thickness taken from the space_0_5 dimension and
        // its colour from the scheme divider.
        DividerLineDecoration decoration = new DividerLineDecoration(1);
        decoration.setSize((int) getResources().getDimension(R.dimen.space_0_5));
        decoration.setColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.scheme_divider));
        mRecyclerView.addItemDecoration(decoration);
        initView(mRecyclerView);
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        super.onEvent(event);
        // An add-student success event re-runs the server query, so a newly bound child shows up
        // in the list.
        if (event.getBundle().getString("key_event").equals("event_add_student_success")) {
            inquireFamilyStudent();
        }
    }

    /**
     * Starts with no list extra, so the activity opens in the self-loading mode (mActivityType 1).
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActSelectChild.class);
        context.startActivity(intent);
    }

    /**
     * 0 means the list came in the intent; 1 means the activity loads it itself. The title text
     * and the back behaviour both depend on it.
     */
    Integer mActivityType;

    /**
     * 初始化页面
     *
     * @param view
     */
    private void initView(RecyclerView view) {
        initTitle();
        mSelectChildAdapter = new SelectChildAdapter(this, mFamilyStudentEntityList, true, new SelectChildAdapter.OnClickListener() {
            @Override
            public void onClick(FamilyStudentEntity familyStudentEntity) {
                selectFamilyStudent(familyStudentEntity);
            }

            @Override
            public void onAddChild() {
                // Opens the bind-child screen; the list is refreshed only when onEvent receives
                // the add-student success event.
                Intent intent = new Intent(ActSelectChild.this,BindChildActivity.class);
                intent.putExtra("comefrom",2);
                startActivity(intent);
            }

            @Override
            public void onHeadClick(FamilyStudentEntity entity) {
                // Ignores head taps during an upload, so mFamilyStudentEntity cannot switch
                // students partway through the upload chain.
                if(isUpload)return;
                mFamilyStudentEntity = entity;
                // The dialog opens only after storage permission is granted; it is created once
                // and then reused.
                checkPermission(()->{
                    if(headDialog == null){
                        headDialog = new SelectorHeadDialog(ActSelectChild.this);
                        headDialog.setItemClick(dialogClick);
                    }
                    headDialog.show();
                },Permission.Group.STORAGE );
            }
        });
        view.setAdapter(mSelectChildAdapter);
        view.setLayoutManager(new LinearLayoutManager(this));
    }

    private SelectorHeadDialog.OnItemClick dialogClick = new SelectorHeadDialog.OnItemClick() {
        @Override
        public void lookPhotoClick() {
            // Previews the student's current photo and then closes the dialog.
            intentToLookPhoto();
            headDialog.cancel();
        }

        @Override
        public void takePhotoClick() {
            // Needs camera permission before capturing; the dialog is cancelled at once, without
            // waiting for the permission result.
            checkPermission(() -> takePhoto(), Permission.Group.CAMERA);
            headDialog.cancel();
        }

        @Override
        public void getPictureClick() {
            // The picker crops at 1:1 itself and returns through mOnHanlderResultCallback, so this
            // path never uses the Crop library or onActivityResult.
            PictureConfig config = new PictureConfig.Builder()
                    .setPictureEditType(1)
                    .setCropX(CROP_X)
                    .setCropY(CROP_Y)
                    .build();
            PicturePickerFinal.startSingle(ActSelectChild.this,config,1,mOnHanlderResultCallback);
            headDialog.cancel();
        }
    };

    private PicturePickerFinal.OnHanlderResultCallback mOnHanlderResultCallback = new PicturePickerFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int resultType, List<PictureInfo> folders) {
            // Only resultType 1 is handled, and only the first picture returned is compressed and
            // uploaded; any other type, an empty list or a null path is ignored.
            if (resultType == 1) {
                if (folders != null && folders.size() > 0) {
                    PictureInfo pictureInfo = folders.get(0);
                    String picturePath = pictureInfo.getPicturePath();
                    if (picturePath != null) luban(picturePath);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    /**
     * Resolves the image directory first, so the camera's output file lands at imgDir +
     * AVATOR_IMG, where onActivityResult later looks for it.
     */
    public void takePhoto() {
        getPhotoDir();
        photoUri = CommonUtils.getUriFromFile(getApplicationContext(), new File(imgDir + AVATOR_IMG));
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent1, REQ_CODE_PHOTO_BG);
    }

    private void getPhotoDir() {

        // Gets the app's image directory and creates it if it is missing; an empty or null path is
        // left as it is.
        imgDir = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (imgDir != null && imgDir.length() > 0) {
            if (!new File(imgDir).exists()) {
                StorageUtils.makeDirBy(getApplicationContext(), imgDir);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful camera result recomputes imgDir instead of relying on the field, then crops
        // the captured file.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQ_CODE_PHOTO_BG) {
            getPhotoDir();
            // Passes a plain file Uri for the captured image as the crop source.
            readPhoto(Uri.fromFile(new File(imgDir + AVATOR_IMG)));
        }
        // Every crop result reaches handleCrop whatever its result code; handleCrop acts only on
        // RESULT_OK.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleCrop(int resultCode, Intent result) {
        // Compresses and uploads the cropped file only when the crop succeeded and its output Uri
        // has a path.
        if (resultCode == Activity.RESULT_OK) {
            Uri output = Crop.getOutput(result);
            String headFilePath=null;
            if (output != null) {
                headFilePath = output.getPath();
            }
            if (headFilePath != null) {
                luban(headFilePath);
            }
        }
    }

    private void readPhoto(Uri uri) {
        // A null Uri is dropped; any other Uri goes straight to cropping.
        if (uri == null) {
            return;
        }
        if (uri != null) {
            startPhotoCrop(uri);

        }
    }

    // 剪切 图片

    private void startPhotoCrop(Uri uri) {
        beginCrop(uri);
    }

    /**
     * Crops to a square into a fixed file, _crop_image.png in the image directory, which each crop
     * overwrites; the result comes back to onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        String filePath = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (filePath != null && filePath.length() > 0) {
            if (!new File(filePath).exists()) {
                StorageUtils.makeDirBy(getApplicationContext(), filePath);
            }
        }
        String fileName = "_crop_image" + ".png";
        Uri destination = Uri.fromFile(new File(filePath, fileName));

        Crop.of(source, destination).asSquare().start(this);
    }


    private void intentToLookPhoto() {
        int screenWidth;
        // Uses the shorter screen side for both preview dimensions; on 1080 by 1920 the preview is
        // 1080 by 1080.
        if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
            screenWidth = ScreenUtil.screenHeight;
        } else {
            screenWidth = ScreenUtil.screenWidth;
        }
        ArrayList<String> list = new ArrayList<>();
        // The preview list holds just the current photo uuid, with the parent default icon as
        // fallback.
        list.add(mFamilyStudentEntity.studentPhotoUuid);
        PicturePreviewActivity.IntentBuilder builder = PicturePreviewActivity.IntentBuilder.newInstance(this, list);
        builder.setImageSize(screenWidth, screenWidth);
        builder.setImageDefault(R.drawable.icon_parent_default);
        builder.start();
    }

    /**
     * Compresses the image on the io scheduler; Luban's get() blocks there, and only the first
     * output path is used. The path goes to uplodaFile on the main thread, and any failure in
     * compression shows the upload-failed toast.
     */
    public void luban(String path) {
        Observable.just(path)
                .observeOn(Schedulers.io())
                .map(s -> {
                    // 同步阻塞，获取单个
                    return Luban.with(ActSelectChild.this)
                            .load(s)
                            .get().get(0).getPath();
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registers the subscription through addDisposable.
                        addDisposable(disposable);
                    }

                    @Override
                    public void onNext(String path) {
                        uplodaFile(path);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.showLong(ActSelectChild.this, "上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 上传 图片
     *
     */
    private void uplodaFile(String filePath) {
        // Stops a second upload while one is still in flight.
        if (this.isUpload) {
            return;
        }
        File file = new File(filePath);
        // A missing compressed file shows the upload-error string and starts no request.
        if (!file.exists()){
            ToastUtil.showLong(getApplicationContext(),getString(R.string.upload_head_error));
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        // Marks the upload as running before the request; onCompletes or onFail clear the flag and
        // hide the progress bar.
        isUpload = true;
        RequestHttp.uploadFile(file)
                .map(response -> response.getData().get(0))
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<UploadResult>(this) {
                               @Override
                               public void onCompletes() {
                                   mProgressBar.setVisibility(View.GONE);
                                   isUpload = false;
                               }

                               @Override
                               public void onSuccess(UploadResult uploadResult) {
                                   System.out.println(uploadResult);
                                   // Moves on to the photo update, which sets isUpload to true
                                   // again until that request ends.
                                   updateEmployHead(filePath, uploadResult.fileUuid);
                               }

                               @Override
                               public void onFail(Throwable error) {
                                   error.printStackTrace();
                                   ToastUtil.showLong(ActSelectChild.this, "上传失败");
                                   mProgressBar.setVisibility(View.GONE);
                                   isUpload = false;
                               }
                           }
                );
    }

    /**
     * 更新学生头像
     *
     */
    private void updateEmployHead(String filePath, String fileId) {
        // Without a selected student the server photo is not updated, even though the file has
        // been uploaded.
        if (mFamilyStudentEntity == null) {
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        isUpload = true;
        RequestHttp.updateStudentPhoto(mFamilyStudentEntity.tenantId, mFamilyStudentEntity.studentId, fileId)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<Object>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> listYxResponse) {
                        // Updates the local model and renames the compressed file to the uuid in
                        // the same directory: "/a/image/x.jpg" with fileId "u1" becomes
                        // "/a/image/u1". With no slash in the path, index is -1 and the new path
                        // is just the fileId.
                        mFamilyStudentEntity.studentPhotoUuid = fileId;
                        File file = new File(filePath);
                        int index = filePath.lastIndexOf("/");
                        String newPath = filePath.substring(0, index + 1) + fileId;
                        file.renameTo(new File(newPath));
                        // Redraws the list so the row shows the new photo.
                        mSelectChildAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure clears the busy state, just as onComplete does, so the avatar
                        // can be changed again.
                        mProgressBar.setVisibility(View.GONE);
                        isUpload = false;
                        ToastUtil.showLong(ActSelectChild.this, "上传失败");
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.setVisibility(View.GONE);
                        isUpload = false;
                    }
                });
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        CommonTitleView commonTitleView = (CommonTitleView) findViewById(R.id.common_title_view);
        // The title reads "choose child" when the list was passed in, and "my child" otherwise.
        if (mActivityType.intValue() == 0) {
            commonTitleView.setTiteText(R.string.choose_child);
        } else {
            commonTitleView.setTiteText(R.string.my_child);
        }
        commonTitleView.setLfetRight(true, false);
        commonTitleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                // In the passed-in mode the left button logs out instead of returning; onKeyDown
                // does the same for the back key.
                if (mActivityType.intValue() == 0) {
                    CommonUtils.logoutSet();
                } else {
                    finish();
                }
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }



    /**
     * 查询当前账号绑定的学员列表
     */
    private void inquireFamilyStudent() {
        RequestHttp.inquireFamilyStudentListAccount(200, 1)
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<FamilyStudentEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<FamilyStudentEntity> familyStudentEntityList) {
                        // An empty server list keeps the old list and leaves the progress bar
                        // visible; a non-empty one replaces both the adapter's data and the field.
                        if (familyStudentEntityList.size() > 0) {
                            mProgressBar.setVisibility(View.GONE);
                            mSelectChildAdapter.updateData(familyStudentEntityList);
                            mFamilyStudentEntityList = (ArrayList) familyStudentEntityList;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure only hides the progress bar, so any cached list stays on
                        // screen.
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }
                });
    }


    /**
     * 选择当前学生
     *
     * @param familyStudentEntity 家庭学生实体
     */
    private void selectFamilyStudent(FamilyStudentEntity familyStudentEntity) {
        // The progress bar stays up through the whole selection chain; it is hidden by a failure
        // here or by inquireMine finishing.
        mProgressBar.setVisibility(View.VISIBLE);
        RequestHttp.selectFamilyStudent(familyStudentEntity.familyStudentId.toString())
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<Object>>(this) {
                    @Override
                    public void onSuccess(List<Object> o) {

                        // Goes on to fetch account info only after the server has accepted the
                        // selection.
                        inquireMine(familyStudentEntity);

                    }

                    @Override
                    public void onCompletes() {
                        // DO NOTHING
                    }

                    @Override
                    public void onFail(Throwable error) {
                        mProgressBar.setVisibility(View.GONE);
                        ToastUtil.showLong(ActSelectChild.this, error.getMessage());
                    }
                });
    }

    /**
     * 当前账号信息
     *
     * @param familyStudentEntity 家庭学生实体
     */
    private void inquireMine(FamilyStudentEntity familyStudentEntity) {
        RequestHttp.inquireCurrentAccountInfo()
                .map(response -> response.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<CurrentAccountInfoEntity>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(List<CurrentAccountInfoEntity> currentAccountInfoEntityList) {
                        // Navigates only when account info came back; an empty list leaves the
                        // user on this screen, and onComplete hides the progress bar.
                        if (currentAccountInfoEntityList.size() > 0) {
                            afterInquireMineSuccess(familyStudentEntity, currentAccountInfoEntityList.get(0));
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastUtil.showLong(ActSelectChild.this, t.getMessage());
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 选择学员成功后页面成功
     *
     * @param familyStudentEntity    家庭学生实体
     * @param currentAccountInfoEntity 当前账号信息实体
     */
    public void afterInquireMineSuccess(FamilyStudentEntity familyStudentEntity, CurrentAccountInfoEntity currentAccountInfoEntity) {
        // Resets the stored plugin update time and the dynamics counters for the newly chosen
        // student; tenant, account and class ids are written only when account info exists.
        SharePreferencesManagers.INSTANCE.setAppPluginUpdateTime(0L);
        if (currentAccountInfoEntity!= null) {
            SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(currentAccountInfoEntity));
            SharePreferencesManagers.INSTANCE.setTenantId(currentAccountInfoEntity.tenantId);
            SharePreferencesManagers.INSTANCE.setAccountId(currentAccountInfoEntity.accountId);
            SharePreferencesManagers.INSTANCE.setClassId(familyStudentEntity.classId);
        }
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsCount("0");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto("");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(false);
        SharePreferencesManagers.INSTANCE.setSchoolName(familyStudentEntity.schoolName);
        SharePreferencesManagers.INSTANCE.setStudentId(familyStudentEntity.studentId);
        SharePreferencesManagers.INSTANCE.setStudentName(familyStudentEntity.getStudentName());
        // Joins grade and class with no separator, with null parts as empty: grade "3" and class
        // "2" give "32", and a null grade gives "2".
        SharePreferencesManagers.INSTANCE.setClassName(Objects.toString(familyStudentEntity.getStudentGrade(), "") + Objects.toString(familyStudentEntity.getStudentClass(), ""));
        // Initializes the database before the company record is written below.
        CommonUtils.initDb();
        if (mFamilyStudentEntityList != null) {
            // Saves the whole student list as JSON, keyed by the selected student's id, inserting
            // the record or updating an existing one.
            Company company = new Company(familyStudentEntity.studentId.longValue(), JsonUtil.toJSON(mFamilyStudentEntityList));
            YxDbUtils.getYxEducationDbHelper().insertOrUpdate(company);
        }
        intentToMain();
    }

    public void intentToMain() {
        // Closes any H5Activity instances still open before going to the main screen.
        for (BaseAct act : ActManager.getInstance().getBaseActivties()) {
            if (act instanceof H5Activity) {
                act.finish();
            }
        }
        CommonUtils.goToMain(this, getIntent());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the title's left button and returns true, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActivityType.intValue() == 0) {
                CommonUtils.logoutSet();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
