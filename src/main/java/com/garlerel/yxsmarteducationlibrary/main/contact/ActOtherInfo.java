/*
 * Shows one employee's contact details from the local database, and lets the user call, text,
 * email, copy or share each field and save the person into the device address book. onCreate binds
 * the views and listeners first, then initData loads the employee and addInfo fills the text views
 * and builds the shareMessgae summary; onEvent reruns addInfo when the profile-update key arrives.
 * Saving a contact runs saveCantactRunnable through saveCantactHandler, and insert reports its
 * outcome back to that same handler as message codes. Changing the head image goes camera, then
 * crop, then upload, then updateEmployHead, with isUpload and the progress bar shared across those
 * steps.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.YxDbUtils;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.storagecard.StorageUtils;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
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
import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.UploadResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.DialMobileDilog;
import com.garlerel.yxsmarteducationlibrary.view.PersonScrollView;
import com.garlerel.yxsmarteducationlibrary.view.SelectorHeadDialog;
import com.garlerel.yxsmarteducationlibrary.view.ShareCopyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * @ClassName: ActOtherInfo
 * @Description: (其他资料页面)
 */
public class ActOtherInfo extends BaseActYx implements PersonScrollView.OnScrollListener {
    /**
     * File name that takePhoto passes as the camera output and that onActivityResult reads back,
     * so both must build the same path from imgDir plus this name.
     */
    private static final String AVATOR_IMG = "avatorTmep.jpg";
    /**
     * Used by initData when the launching intent carries no employee id; the database lookup and
     * detail request then run with -1.
     */
    public static final long EMPLOYEE_ID_DEFAULT = -1;//缺省employeeId的值
    /**
     * Request code handed to the picture picker by getPictureClick (the literal 1 there equals
     * this value); mOnHanlderResultCallback only acts on results carrying it.
     */
    public static final int REQ_CODE_LOCALE_BG = 1;//从本地相册选择图片
    public static final int REQ_CODE_PHOTO_CROP = 2;//拍照并裁剪
    /**
     * Request code for the camera intent started by takePhoto; onActivityResult matches it to
     * start cropping.
     */
    public static final int REQ_CODE_PHOTO_BG = 3;//拍照
    public static final String ACTION_CROP_IMAGE = "android.intent.action.CROP";
    /**
     * CROP_X and CROP_Y form the 1:1 crop ratio given to the picture picker, matching the square
     * crop used for camera photos in beginCrop.
     */
    private static final int CROP_X = 1;
    private static final int CROP_Y = 1;
    /**
     * Title bar whose background onScroll fades between the title colour and transparent.
     */
    RelativeLayout commonTitleView;

    private static final String TAG = "OtherInformationActivity>>>>>>>>>>";

    private ImageView headImg;
    private TextView nameTxt;
    private TextView empCodeTxt;
    private TextView positionsTxt;
    private RelativeLayout mobilePhoneLayout;
    private TextView mobileTxt;
    private RelativeLayout workPhoneLayout;
    private TextView workPhoneTxt;
    private RelativeLayout emailLayout;
    private TextView emailTxt;
    private RelativeLayout virtualCornetLayout;
    private TextView virtualCornetTxt;
    private View mobileView;
    private View workPhoneView;
    private View virtualView;
    private View emailView;

    private ImageView tvtitleLeft;
    private ImageView imgDownload;//将通讯录保存取到本地
    private ImageView imgShare;
    ProgressBar progerssBar;

    private PersonScrollView scrollView;
    /**
     * True while the title bar is in its coloured state; onScroll only animates when the scroll
     * position crosses the threshold against this flag, so each crossing animates once.
     */
    private boolean open;

    /**
     * Message codes understood by saveCantactHandler; insert and saveCantactRunnable send them to
     * report how saving a contact ended.
     */
    private static final int SAVE_CONTACT_SUCESS = 4097;//保存联系人成功
    private static final int SAVE_CONTACT_FAILED = 4098;//保存联系人失败
    private static final int SAVE_CONTACT_REPEAT = 4099;//保存联系人重复
    private static final int SAVE_CONTACT_START = 4100;//开始保存联系人
    private static final int SAVE_CONTACT_ERROR = 4101;//保存联系人出错，提示消息内容

    /**
     * Dialog whose choices are handled by dialogClick; each handler cancels it after acting.
     */
    private SelectorHeadDialog headDialog;//选择图片的dialog

    /**
     * Current employee shown on screen; addInfo and onEvent replace it, and the share texts and
     * updateEmployHead read it.
     */
    Employee employee;
    ContactDataManager contactDataManager = new ContactDataManager();
    /**
     * 人员Id
     */
    long employeeId;

    /**
     * Set while a head upload or the following employee update is running; uplodaFile returns at
     * once while it is true, so a second crop result cannot start a parallel upload.
     */
    private boolean isUpload = false;
    /**
     * Directory for camera photos, filled by getPhotoDir; it stays null when the storage path
     * cannot be resolved.
     */
    String imgDir;
    /**
     * Content URI given to the camera as its output target in takePhoto.
     */
    Uri photoUri;


    /**
     * Views and listeners are bound in initView before initData runs, because initData and addInfo
     * write into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherinfo_layout);

        initView();
        initData();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScroll(int scrollY) {
        // Example: with the dimension at 200 px, scrolling to 250 while the title is transparent
        // fades it in and sets open; further scrolling to 260 does nothing, and returning to 150
        // fades it out again.
        int scrollheight = (int) getResources().getDimension(R.dimen.other_scroll_height);
        if (scrollY > scrollheight && !open) {

            // Fill-after keeps the faded-in state once the animation ends; the fade-out branch
            // does not set it, and there the transparent background colour gives the final look.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
            animation.setDuration(500);
            animation.setFillAfter(true);
            commonTitleView.clearAnimation();
            commonTitleView.startAnimation(animation);
            // The colour is set at once alongside the animation, so the final background does not
            // depend on the animation finishing.
            commonTitleView.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.common_title_view_color));
            open = true;
        } else if (scrollY <= scrollheight && open) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
            animation.setDuration(500);
            commonTitleView.clearAnimation();
            commonTitleView.startAnimation(animation);
            commonTitleView.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.color_00000000));

            open = false;
        }
    }


    @Override
    public void onEvent(MyEventBusUtil.MyEvent myEvent) {
        super.onEvent(myEvent);
        Bundle bundle = myEvent.getBundle();
        //更新个人资料信息
        if ("frag_mine_my_info_update".equals(bundle.getString("key_event"))) {
            // The employee is reloaded from the local database by the stored id rather than taken
            // from the event, so the screen shows whatever the update wrote there.
            employee = contactDataManager.getEmployeeByEmployeeIdFromDb(employeeId);
            addInfo(employee);
        }
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        initTitle();
        // Each row layout is paired with the text view that click and longClick later read the
        // number or address from.
        headImg = (ImageView) findViewById(R.id.head_img);
        nameTxt = (TextView) findViewById(R.id.name_txt);
        empCodeTxt = (TextView) findViewById(R.id.emp_code_txt);
        positionsTxt = (TextView) findViewById(R.id.positions_txt);
        mobilePhoneLayout = (RelativeLayout) findViewById(R.id.phne_layout);
        mobileTxt = (TextView) findViewById(R.id.phone_right_txt);

        workPhoneLayout = (RelativeLayout) findViewById(R.id.work_phone_layout);
        workPhoneTxt = (TextView) findViewById(R.id.work_phone_right_txt);

        emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
        emailTxt = (TextView) findViewById(R.id.email_right_txt);

        virtualCornetLayout = (RelativeLayout) findViewById(R.id.virtual_cornet_layout);
        virtualCornetTxt = (TextView) findViewById(R.id.virtual_cornet_right_txt);


        mobileView = findViewById(R.id.phne_line);
        workPhoneView = findViewById(R.id.work_phone_line);
        virtualView = findViewById(R.id.virtual_cornet_line);
        emailView = findViewById(R.id.email_line);

        // The progress bar starts hidden and is shown only during contact saving and head upload.
        progerssBar = (ProgressBar) findViewById(R.id.progressBar);
        progerssBar.setVisibility(View.GONE);
        scrollView = (PersonScrollView) findViewById(R.id.scrollview);
        // The same click and longClick listeners serve all four rows and tell them apart by view
        // id; addInfo later removes them from rows whose value is empty.
        mobilePhoneLayout.setOnClickListener(click);        //拨打电话
        workPhoneLayout.setOnClickListener(click);
        emailLayout.setOnClickListener(click);
        virtualCornetLayout.setOnClickListener(click);
        mobilePhoneLayout.setOnLongClickListener(longClick);        //长按复制或分享
        workPhoneLayout.setOnLongClickListener(longClick);
        emailLayout.setOnLongClickListener(longClick);
        virtualCornetLayout.setOnLongClickListener(longClick);

        // The head image shares the click listener, but that listener has no branch for its id, so
        // tapping it does nothing.
        headImg.setOnClickListener(click);
        scrollView.setOnScrollListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The id arrives as an intent extra; without it EMPLOYEE_ID_DEFAULT is used and the lookup
        // may return null, in which case nothing is filled in.
        employeeId = getIntent().getLongExtra(AppConfig.PARAM_ACT_OTHERINFO_EMPLOYEE_ID, EMPLOYEE_ID_DEFAULT);
        employee = contactDataManager.getEmployeeByEmployeeIdFromDb(employeeId);
        if (employee != null) {

            // Gender value 2 picks the female placeholder and any other value the generic one;
            // addInfo may replace it with the real photo straight after.
            if (employee.getGender() == 2) {
                headImg.setImageResource(R.drawable.ic_head_female_round);
            } else {
                headImg.setImageResource(R.drawable.icon_head_default_round);
            }

            addInfo(employee);
        }
        // Requests the employee detail from the server on an IO thread with callbacks on the main
        // thread; the Disposable goes to addDisposable, and none of the callbacks change the
        // screen, which keeps what the database lookup gave.
        RequestHttp.inquireEmployeeDetail(String.valueOf(employeeId)).compose(RxUtils.io2main()).subscribe(new Observer<YxResponse<List<Object>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(YxResponse<List<Object>> listYxResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * @Description: 初始化TITLE
     */
    private void initTitle() {
        commonTitleView = (RelativeLayout) findViewById(R.id.rl_title_layout);
        tvtitleLeft = (ImageView) findViewById(R.id.title_left_btn);
        imgDownload = (ImageView) findViewById(R.id.img_save_contact);
        imgShare = (ImageView) findViewById(R.id.img_share);
        tvtitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Saving to the address book is handed to checkPermission with the contacts permission
        // group, and the runnable is posted to saveCantactHandler rather than run inline.
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermission(() -> saveCantactHandler.post(saveCantactRunnable), Permission.Group.CONTACTS);
            }
        });

        // Shares the full summary that addInfo last built, so it reflects the most recent employee
        // shown.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(shareMessgae);
            }
        });

    }


    /**
     * Fills the views from the given employee and rebuilds shareMessgae from scratch; a null
     * argument leaves screen and state unchanged.
     */
    private void addInfo(Employee employeeInfo) {
        if (employeeInfo == null) {
            return;
        }
        // The argument becomes the current employee, so the share texts and later head updates use
        // it.
        employee = employeeInfo;
        //根据 Id 加载头像
        if (!TextUtils.isEmpty(employeeInfo.getPhotoId())) {
            // A photo id takes priority and is turned into a URL by RequestConfig; only without
            // one does the gender placeholder apply.
            ImageLoaderUtil.displayHead(headImg, RequestConfig.buildHeadImgUrl(employeeInfo.getPhotoId()), 360);
        } else {
            if (employeeInfo.getGender() == 2) {
                headImg.setImageResource(R.drawable.ic_head_female_round);
            } else {
                headImg.setImageResource(R.drawable.icon_head_default_round);
            }
        }
        // Example: name A and mobile 1 with the other fields empty gives a header line naming A, a
        // name line and one mobile line; each non-empty field adds one labelled line, the last
        // without a trailing newline.
        shareMessgae = "";
        shareMessgae += employeeInfo.getName() + "的信息\n姓名:" + employeeInfo.getName() + "\n";
        if (!StringUtils.isEmpty(employeeInfo.getMobile())) {
            mobileTxt.setText(employeeInfo.getMobile());
            shareMessgae += "手机号:" + employeeInfo.getMobile() + "\n";
        } else {
            // Rows with an empty value lose both listeners; nothing in addInfo adds them back, so
            // a later call with a filled value shows the text but the row stays inert.
            mobilePhoneLayout.setOnClickListener(null);
            mobilePhoneLayout.setOnLongClickListener(null);
        }
        if (!StringUtils.isEmpty(employeeInfo.getTelephone())) {
            shareMessgae += "工作电话:" + employeeInfo.getTelephone() + "\n";
        }
        if (!StringUtils.isEmpty(employeeInfo.getEmail())) {
            emailTxt.setText(employeeInfo.getEmail());
            shareMessgae += "邮箱:" + employeeInfo.getEmail() + "\n";
        } else {

            emailLayout.setOnClickListener(null);
            emailLayout.setOnLongClickListener(null);
        }
        // The virtual short number row shows getWorkPhone, while the work phone row below shows
        // getTelephone.
        if (!StringUtils.isEmpty(employeeInfo.getWorkPhone())) {
            virtualCornetTxt.setText(employeeInfo.getWorkPhone());
            shareMessgae += "虚拟短号:" + employeeInfo.getWorkPhone();
        } else {
            virtualCornetLayout.setOnClickListener(null);
            virtualCornetLayout.setOnLongClickListener(null);
        }


        nameTxt.setText(employeeInfo.getName());
        if (StringUtils.isEmpty(employeeInfo.getEmpCode())) {
            empCodeTxt.setText("");
        } else {
            empCodeTxt.setText(employeeInfo.getEmpCode());
        }
        // The work phone row is filled here, after the name and code, but from the same
        // getTelephone value already added to the share text above.
        if (!StringUtils.isEmpty(employeeInfo.getTelephone())) {
            workPhoneTxt.setText(employeeInfo.getTelephone());
        } else {
            workPhoneLayout.setOnClickListener(null);
            workPhoneLayout.setOnLongClickListener(null);
        }


        positionsTxt.setText(employeeInfo.getPositionNames());
    }

    /**
     * Summary text built by addInfo and shared from the title share button.
     */
    String shareMessgae = "";

    private void share(String shareMessage) {

        // All three targets are offered only when the app info has a WEIXIN_APP_ID; without it the
        // WeChat entry is dropped and only email and SMS remain.
        SHARE_MEDIA[] displaylist = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};
        String id = YxOaApplication.getInstance().getAppInfoString(this, "WEIXIN_APP_ID");
        if (StringUtils.isEmpty(id)) {
            displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS};
        }
        UMImage image = new UMImage(this, "");
        // ShareAction opens the platform chooser with the given text; the listener callbacks take
        // no action, so share results are not reported back.
        new ShareAction(this).
                setDisplayList(displaylist)
                .withExtra(null)
                .withText(shareMessage)
                .withMedia(image)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .open();
    }

    /**
     * Returns a vertical offset for placing a ShareCopyDialog near the given text view.
     */
    private int getRect(TextView view) {
        Rect outRect = new Rect();
        view.getGlobalVisibleRect(outRect);
        int top = outRect.left;
        // Example: a visible top of 800 px, a 60 px status bar, a 100 px navigation bar and a 120
        // px item size give 800 - 60 - 100 - 120 = 520.
        top = outRect.top - ScreenUtil.getStatusBar(this) - ScreenUtil.getNavigationBarHeight(this) - (int) getResources().getDimension(R.dimen.other_info_item_size);
        // The raw values behind the offset are printed to standard output on each long press.
        System.out.println("top:" + top);
        System.out.println("top:" + outRect.top);
        System.out.println("top3:" + (outRect.top - ScreenUtil.getStatusBar(this)));
        System.out.println("top1:" + ScreenUtil.getStatusBar(this));
        System.out.println("top2:" + ScreenUtil.getTitleBarHeight(this));
        System.out.println("top7:" + ScreenUtil.getNavigationBarHeight(this));
        return top;
    }

    /**
     * 拷贝
     *
     * @param txt
     */
    public void copyTxt(String txt) {
        //得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里
        cmb.setPrimaryClip(ClipData.newPlainText("copy", txt));
    }

    /**
     * 打电话
     *
     * @param phoneMum
     */
    private void actionDialPhone(String phoneMum) {
        // Builds a DialMobileDilog with true as its second argument; actionDialWorkPhone is the
        // same but passes false.
        DialMobileDilog mobileDilog = new DialMobileDilog(this, true, phoneMum);
        DialMobileDilog.OnItemClick onItemClick = new DialMobileDilog.OnItemClick() {
            @Override
            public void phoneNum() {

            }

            @Override
            public void dialPhone() {
                // Each action starts its intent and then dismisses the dialog, so the dialog does
                // not stay over the next screen.
                intentToDial(phoneMum);
                mobileDilog.dismiss();
            }

            @Override
            public void sendMessage() {
                intentToSendMessage(phoneMum);
                mobileDilog.dismiss();
            }
        };
        mobileDilog.setItemClick(onItemClick);
        mobileDilog.show();
    }

    private void actionDialWorkPhone(String phoneMum) {
        // Used for both the work phone and the virtual short number rows.
        DialMobileDilog mobileDilog = new DialMobileDilog(this, false, phoneMum);
        DialMobileDilog.OnItemClick onItemClick = new DialMobileDilog.OnItemClick() {
            @Override
            public void phoneNum() {

            }

            @Override
            public void dialPhone() {
                intentToDial(phoneMum);
                mobileDilog.dismiss();
            }

            @Override
            public void sendMessage() {
                intentToSendMessage(phoneMum);
                mobileDilog.dismiss();
            }
        };
        mobileDilog.setItemClick(onItemClick);
        mobileDilog.show();
    }

    /**
     * 打电话
     *
     * @param phoneMum
     */
    private void intentToDial(String phoneMum) {
        // Delegates to CommonUtils, so how the call is started is decided there.
        CommonUtils.intentToDial(this, phoneMum);
    }

    /**
     * 发送邮件
     *
     * @param mail
     */
    private void intentToEmail(String mail) {
        // The address goes into a mailto URI, and the chooser lets the user pick a mail app,
        // titled by the email_app string.
        Uri uri = Uri.parse("mailto:" + mail);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.email_app)));
    }

    /**
     * 发送短信
     *
     * @param phoneMum
     */
    private void intentToSendMessage(String phoneMum) {
        // An empty or null number shows a toast instead of starting the SMS screen.
        if (phoneMum != null && phoneMum.length() > 0) {
            Uri smsToUri = Uri.parse("smsto:" + phoneMum);
            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
            startActivity(intent);
        } else {
            ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.phone_is_not_un_send));
        }
    }

    /**
     * 查看头像
     */
    private void intentToLookPhoto() {
        // The preview size is the shorter screen side, so the square image fits in either
        // orientation.
        int width = 0;
        if (ScreenUtil.screenWidth > ScreenUtil.screenHeight) {
            width = ScreenUtil.screenHeight;
        } else {
            width = ScreenUtil.screenWidth;
        }
        // The preview receives a one-element list holding the employee photo id.
        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(employee.getPhotoId());
        Timber.tag(TAG).d("employee.getPhotoId():" + employee.getPhotoId());
        PicturePreviewActivity.IntentBuilder builder = PicturePreviewActivity.IntentBuilder.newInstance(this, urlList);
        builder.setImageSize(width, width);
        builder.setImageDefault(R.drawable.icon_head_default);
        // The head view drawing cache supplies a bitmap of what is on screen now, used as the
        // preview default in place of the drawable set just before.
        headImg.setDrawingCacheEnabled(true);
        Bitmap defaultBitmap = headImg.getDrawingCache();
        headImg.setDrawingCacheEnabled(true);
        builder.setImageDefault(defaultBitmap);
        builder.start();
    }

    /**
     * 保存通讯录到本地
     *
     * @param name
     * @param phoneMum
     * @return
     */
    public boolean insert(String name, String phoneMum, Bitmap bitmap) {
        // Requires a non-empty phone first and then a non-empty name; each missing value sends
        // SAVE_CONTACT_ERROR with its own message text and returns false.
        if (phoneMum != null && phoneMum.length() > 0) {
            if (name != null && name.length() > 0) {
                try {
                    // A contact whose phone row already matches both number and display name
                    // counts as a duplicate; the handler is told SAVE_CONTACT_REPEAT and nothing
                    // is written.
                    if (isExitstContact(name, phoneMum)) {
                        saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_REPEAT);
                        return false;
                    }

                    // The raw contact row must exist first, because each data row below needs its
                    // rawContactId.
                    ContentValues values = new ContentValues();
                    //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
                    Uri rawContactUri = this.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                    // parseId reads the trailing id of the returned URI; a null URI throws here
                    // and ends in the catch branch.
                    long rawContactId = ContentUris.parseId(rawContactUri);
                    values.clear();
                    // Each data row is built from cleared values, so no column from the previous
                    // row carries over into the next insert.
                    if (name != null && name.length() > 0) {
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        //内容类型
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                        //联系人名字
                        values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                        //向联系人URI添加联系人名字
                        this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                    values.clear();
                    // The phone is stored with the mobile type whichever row it came from, since
                    // the runnable always passes the mobile text.
                    if (phoneMum != null && phoneMum.length() > 0) {
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                        //联系人的电话号码
                        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneMum);
                        //电话类型
                        values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        //向联系人电话号码URI添加电话号码
                        this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                    // The values are cleared so the photo row holds only its own fields.
                    values.clear();
                    // The photo row is written only when a bitmap was given.
                    if (bitmap != null) {
                        Timber.tag(TAG).d("bitmap is save");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG ignores the quality value, so 100 has no effect on size; the bytes
                        // are stored as the contact photo.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] b = baos.toByteArray();
                        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                        values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, b);

                        //添加头像图片
                        this.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                    }
                    // Success is only returned here; the caller, not this method, sends
                    // SAVE_CONTACT_SUCESS.
                    return true;
                } catch (Exception ex) {
                    // Any exception during the inserts, including after a raw contact was already
                    // created, is logged and reported as SAVE_CONTACT_FAILED.
                    Timber.tag(TAG).e(ex);
                    saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_FAILED);
                    return false;
                }
            }
            // Reached when the phone is present but the name is empty.
            Message message = new Message();
            message.what = SAVE_CONTACT_ERROR;
            message.obj = getString(R.string.name_is_not_un_save);
            saveCantactHandler.sendMessage(message);
            return false;
        }
        // Reached when the phone is null or empty, whatever the name.
        Message message = new Message();
        message.what = SAVE_CONTACT_ERROR;
        message.obj = getString(R.string.phone_is_not_un_save);
        saveCantactHandler.sendMessage(message);
        return false;
    }

    /**
     * Returns true when the phone table already holds a row with exactly this number and display
     * name.
     */
    private boolean isExitstContact(String name, String phoneNum) {

        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        ContentResolver cr = YxOaApplication.getInstance().getContentResolver();

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // Both values are bound as arguments, and matching is by equality, so a number stored with
        // other formatting does not count as a match.
        Cursor phone = cr.query(uri, projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? and " + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
                new String[]{phoneNum, name}, null);

        // A null cursor is treated as no match, so saving goes on.
        if (phone == null) {
            return false;
        } else {
            // The cursor is closed before returning, on both the match and no-match paths.
            int count = phone.getCount();
            phone.close();
            if (count > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Created with the no-argument Handler constructor during activity construction, so it uses
     * the main-thread looper, and its messages run on the UI thread after insert has returned.
     */
    Handler saveCantactHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after the activity began finishing are dropped, so no toast or
            // view change is made on a closing screen.
            if (isFinishing()) {
                return;
            }
            // Every outcome branch hides the progress bar; SAVE_CONTACT_ERROR shows the text
            // carried in msg.obj.
            if (msg.what == SAVE_CONTACT_START) {
                progerssBar.setVisibility(View.VISIBLE);
            } else if (msg.what == SAVE_CONTACT_SUCESS) {
                progerssBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.down_success), R.drawable.icon_toast_success);
            } else if (msg.what == SAVE_CONTACT_FAILED) {
                progerssBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.down_failed), R.drawable.icon_toast_error);
            } else if (msg.what == SAVE_CONTACT_REPEAT) {
                progerssBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.contact_is_exist), R.drawable.icon_toast_error);
            } else if (msg.what == SAVE_CONTACT_ERROR) {
                progerssBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), String.valueOf(msg.obj), R.drawable.icon_toast_error);
            }
        }

    };
    /**
     * Posted to saveCantactHandler, so the whole save runs on the main thread.
     */
    Runnable saveCantactRunnable = new Runnable() {
        @Override
        public void run() {

            boolean istrue = false;
            // The name comes from the employee object, but the phone comes from the mobile text
            // view, so the saved number is what the screen shows.
            String name = employee.getName();
            headImg.setDrawingCacheEnabled(true);
            // The drawing cache is turned on only for this call, giving BitmapUtil the head as it
            // is currently drawn.
            istrue = insert(name, mobileTxt.getText().toString(), BitmapUtil.getBitmapBy(headImg.getDrawingCache()));
            headImg.setDrawingCacheEnabled(false);
            // Only success is reported here; every failure path inside insert has already queued
            // its own message.
            if (istrue) {
                saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_SUCESS);

            }

        }
    };

    /**
     * @ClassName: OnItemClick
     * @Description: (选择dialog点击的监听)
     */
    SelectorHeadDialog.OnItemClick dialogClick = new SelectorHeadDialog.OnItemClick() {
        // Takes a photo with the system camera; the result returns to onActivityResult under
        // REQ_CODE_PHOTO_BG.
        @Override
        public void takePhotoClick() {
            //调用系统相机拍摄图片
            takePhoto();
            headDialog.cancel();
        }

        @Override
        public void getPictureClick() {
            // Edit type 1 with the 1:1 crop ratio; the picked path comes back through
            // mOnHanlderResultCallback.
            PictureConfig config = new PictureConfig.Builder()
                    .setPictureEditType(1)
                    .setCropX(CROP_X)
                    .setCropY(CROP_Y)
                    .build();
            // The request code 1 here is the value mOnHanlderResultCallback checks against
            // REQ_CODE_LOCALE_BG.
            PicturePickerFinal.startSingle(ActOtherInfo.this, config, 1, mOnHanlderResultCallback);
            headDialog.cancel();
        }

        @Override
        public void lookPhotoClick() {
            intentToLookPhoto();
            headDialog.cancel();
        }

    };

    /**
     * @ClassName: click
     * @Description: (点击监听器，点击头像不做处理)
     */

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows are told apart by view id; an id with no branch, such as the head image, does
            // nothing.
            int id = v.getId();
            if (id == R.id.work_phone_layout) {
                actionDialWorkPhone(workPhoneTxt.getText().toString());
            } else if (id == R.id.phne_layout) {
                actionDialPhone(mobileTxt.getText().toString());
            } else if (id == R.id.virtual_cornet_layout) {
                // The virtual short number row opens the same dialog as the work phone row, with
                // its own text.
                actionDialWorkPhone(virtualCornetTxt.getText().toString());
            } else if (id == R.id.email_layout) {
                intentToEmail(emailTxt.getText().toString());
            }
        }

    };
    /**
     * Long press opens a copy-or-share dialog placed using getRect of the pressed row's text view.
     */
    View.OnLongClickListener longClick = new View.OnLongClickListener() {
        /**
         * 长按点击需要显示弹框
         *
         * @param v
         * @return
         */
        @Override
        public boolean onLongClick(View v) {
            //判断是哪个控件
            int id = v.getId();
            if (id == R.id.work_phone_layout) {
                // Each branch builds its own dialog and listener, and both actions cancel the
                // dialog once done.
                ShareCopyDialog shareCopyDialog = new ShareCopyDialog(ActOtherInfo.this, getRect(workPhoneTxt));

                ShareCopyDialog.OnItemClick onItemClick = new ShareCopyDialog.OnItemClick() {
                    @Override
                    public void copyClick() {
                        copyTxt(workPhoneTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }

                    @Override
                    public void shareClick() {
                        share(employee.getName() + "的工作电话\n姓名:" + employee.getName() + "\n工作电话:" + workPhoneTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }
                };
                shareCopyDialog.setItemClick(onItemClick);
                shareCopyDialog.show();
            } else if (id == R.id.phne_layout) {
                ShareCopyDialog shareCopyDialog = new ShareCopyDialog(ActOtherInfo.this, getRect(mobileTxt));
                ShareCopyDialog.OnItemClick onItemClick = new ShareCopyDialog.OnItemClick() {
                    @Override
                    public void copyClick() {
                        copyTxt(mobileTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }

                    @Override
                    public void shareClick() {
                        // The window position is only printed; it does not affect what is shared.
                        int[] position = new int[2];
                        mobileTxt.getLocationInWindow(position);
                        System.out.println("getLocationInWindow:" + position[0] + "," + position[1]);
                        share(employee.getName() + "的手机号\n姓名:" + employee.getName() + "\n手机号:" + mobileTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }
                };
                shareCopyDialog.setItemClick(onItemClick);
                shareCopyDialog.show();
            } else if (id == R.id.virtual_cornet_layout) {
                ShareCopyDialog shareCopyDialog = new ShareCopyDialog(ActOtherInfo.this, getRect(virtualCornetTxt));


                ShareCopyDialog.OnItemClick onItemClick = new ShareCopyDialog.OnItemClick() {
                    @Override
                    public void copyClick() {
                        copyTxt(virtualCornetTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }

                    @Override
                    public void shareClick() {
                        share(employee.getName() + "的虚拟短号\n姓名:" + employee.getName() + "\n虚拟短号:" + virtualCornetTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }
                };
                shareCopyDialog.setItemClick(onItemClick);
                shareCopyDialog.show();
            } else if (id == R.id.email_layout) {
                ShareCopyDialog shareCopyDialog = new ShareCopyDialog(ActOtherInfo.this, getRect(emailTxt));


                ShareCopyDialog.OnItemClick onItemClick = new ShareCopyDialog.OnItemClick() {
                    @Override
                    public void copyClick() {
                        copyTxt(emailTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }

                    @Override
                    public void shareClick() {
                        share(employee.getName() + "的邮箱\n姓名:" + employee.getName() + "\n邮箱:" + emailTxt.getText().toString());
                        shareCopyDialog.cancel();
                    }
                };
                shareCopyDialog.setItemClick(onItemClick);
                shareCopyDialog.show();
            }
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

    /**
     * 拍照
     */
    public void takePhoto() {
        // The directory is resolved and created before the file URI is built, so the camera has a
        // place to write.
        getPhotoDir();
        // The URI comes from CommonUtils for the camera app; onActivityResult later rebuilds a
        // plain file URI for the same file.
        photoUri = CommonUtils.getUriFromFile(getApplicationContext(), new File(imgDir + AVATOR_IMG));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQ_CODE_PHOTO_BG);
    }

    /**
     * Sets imgDir and creates the directory if it is missing; when the storage path is null or
     * empty, imgDir stays that way and nothing is created.
     */
    private void getPhotoDir() {
        imgDir = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (imgDir != null && imgDir.length() > 0) {
            File file = new File(imgDir);
            if (!file.exists()) {
                StorageUtils.makeDirBy(getApplicationContext(), imgDir);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Both branches run only for RESULT_OK; cancelled camera or crop results fall straight through
     * to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_PHOTO_BG) {
                // imgDir is rebuilt here rather than read from the value takePhoto set, giving the
                // same path takePhoto wrote to even if the field is empty in this instance.
                getPhotoDir();
                readPhoto(Uri.fromFile(new File(imgDir + AVATOR_IMG)));
            }
            // Crop results arrive under Crop.REQUEST_CROP after beginCrop starts the crop screen.
            if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uploads the cropped file and, on success, hands its server id to updateEmployHead; isUpload
     * holds from the upload through that update.
     */
    private void uplodaFile(final String path) {
        if (isUpload) {
            return;
        }
        // A missing file shows an error toast and returns before the busy state is set.
        final File file = new File(path);
        if (!file.exists()) {
            ToastUtil.showLong(getApplicationContext(), getString(R.string.upload_head_error));
            return;
        }
        progerssBar.setVisibility(View.VISIBLE);
        isUpload = true;

        // The upload response is mapped to the first item of its data list; an empty list throws
        // inside map and reaches onFail.
        RequestHttp.uploadFile(file).map(new Function<YxUploadResponse<List<UploadResult>>, UploadResult>() {
            @Override
            public UploadResult apply(YxUploadResponse<List<UploadResult>> listYxUploadResponse) throws Exception {
                return listYxUploadResponse.getData().get(0);
            }
        }).compose(RxUtils.io2main()).subscribe(new RequestCallback<UploadResult>(this) {

            private boolean headUpdating = false;

            // When the head update has taken over, completion leaves the progress bar and isUpload
            // for updateEmployHead to clear.
            @Override
            public void onCompletes() {
                if (headUpdating) {
                    return;
                }
                progerssBar.setVisibility(View.GONE);
                isUpload = false;
            }

            @Override
            public void onSuccess(UploadResult uploadResult) {
                // onSuccess runs before onCompletes, so the head update request starts while this
                // one is still finishing. The busy state is then left to the head update.
                headUpdating = true;
                updateEmployHead(path, uploadResult.fileUuid);
            }

            // A failed upload clears the busy state itself, since no head update was started.
            @Override
            public void onFail(Throwable e) {
                progerssBar.setVisibility(View.GONE);
                isUpload = false;
            }
        });

    }

    /**
     * Sends the new photo id to the server, then on a response stores it locally, renames the
     * cropped file and refreshes the head image.
     */
    private void updateEmployHead(String path, String photoId) {
        progerssBar.setVisibility(View.VISIBLE);
        // Reasserted here because it is also called from the upload success path; onError and
        // onComplete both clear it.
        isUpload = true;
        RequestHttp.updateEmployee(photoId).compose(RxUtils.io2main()).subscribe(new Observer<YxResponse<List<Object>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(YxResponse<List<Object>> listYxResponse) {
                // The photo id is written into the employee and the database before the file is
                // renamed.
                employee.setPhotoId(photoId);

                //更新数据库
                YxDbUtils.getYxEducationDbHelper().insertOrUpdate(employee);
                //将临时文件改名为头像文件名并更新头像显示
                File oldNameFile = new File(path);
                // Example: path /a/image/_crop_image with id X gives /a/image/X; without any slash
                // pos is -1 and the new path is just X.
                int pos = path.lastIndexOf("/");
                String newPath = path.substring(0, pos + 1) + photoId;
                // The rename result is not checked; when it fails, the next line decodes a path
                // that holds no file.
                oldNameFile.renameTo(new File(newPath));
                // The local file is shown at once, then displayHead loads the server image by the
                // new id into the same view.
                headImg.setImageBitmap(BitmapUtil.getHeadImageByPath(newPath, 0.5f));
                ImageLoaderUtil.displayHead(headImg, RequestConfig.buildHeadImgUrl(employee.getPhotoId()), 360);

                // Publishes the same key that onEvent listens for, so pages that handle it reload
                // the employee from the database.
                contactDataManager.notifyUpdate("frag_mine_my_info_update");

            }

            @Override
            public void onError(Throwable e) {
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
     * A null URI ends the flow here; otherwise it goes straight to cropping.
     */
    private void readPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        if (uri != null) {
            startPhotoCrop(uri);
        }
    }

    private void startPhotoCrop(Uri imagePath) {
        beginCrop(imagePath);
    }

    /**
     * Creates the image directory when needed and crops the source into a fixed square output file
     * in it.
     */
    private void beginCrop(Uri source) {
        String path = StorageUtils.getConfigDirPath(YxOaApplication.getInstance(), "image/");
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (!file.exists()) {
                StorageUtils.makeDirBy(getApplicationContext(), path);
            }
        }
        // Every crop writes to the same _crop_image file, so each new crop replaces the previous
        // one.
        Uri destination = Uri.fromFile(new File(path, "_crop_image"));
        // Crop starts its own activity, and the result returns to onActivityResult with
        // Crop.REQUEST_CROP.
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Reads the crop output URI and uploads the file at its path; a missing URI or path ends the
     * flow without a message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri ValueUri = Crop.getOutput(result);
            String path = null;
            if (ValueUri != null) {
                path = ValueUri.getPath();
            }
            Timber.tag(TAG).d("path:" + path);
            if (path != null) {
                uplodaFile(path);
            }

        }
    }


    /**
     * PhotoPickerFinal 选择图片或拍照回调
     */
    private PicturePickerFinal.OnHanlderResultCallback mOnHanlderResultCallback = new PicturePickerFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PictureInfo> resultList) {
            // Only results for REQ_CODE_LOCALE_BG are handled; an empty or null list returns
            // without doing anything.
            if (reqeustCode == REQ_CODE_LOCALE_BG) {
                if (resultList == null || resultList.size() <= 0) {
                    return;
                }
                // Only the first picked picture is used, matching the single-pick start in
                // getPictureClick.
                String imgPath = resultList.get(0).getPicturePath();
                if (imgPath != null) {
                    uplodaFile(imgPath);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };


}
