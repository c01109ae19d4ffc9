/*
 * Shows one contact's card, for a teacher or a parent, fetched by user id, and lets the user call,
 * text, copy, share or save that contact into the device address book. onCreate reads the intent
 * extras and starts the fetch through ContactDataManager, then binds the views. The matching
 * updateView overload fills the views, stores the result, sets isTeacher and rebuilds the share
 * text. The save button posts saveCantactRunnable to saveCantactHandler, and the runnable calls
 * insert. Both the runnable and insert report outcomes as message codes, which handleMessage turns
 * into progress-bar changes and toasts.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.yanzhenjie.permission.runtime.Permission;
import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.socialshare.ShareManager;
import com.garlerel.socialshare.SharePlatform;
import com.garlerel.yxsmarteducationlibrary.db.entity.ParentResult;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.DialMobileDilog;
import com.garlerel.yxsmarteducationlibrary.view.ShareCopyDialog;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

public class ContactDetailActivity extends BaseActYx implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag for the Timber calls in share and insert.
     */
    private final static String TAG = ContactDetailActivity.class.getSimpleName();
    /**
     * Created lazily in initData; it runs the teacher or parent detail fetch and delivers the
     * result through the callbacks passed to it.
     */
    private ContactDataManager manager;
    /**
     * 联系人头像
     */
    private ImageView mImgHead;
    private TextView mTvIdentity, mTvName, mTvMobile, mTvPositions, mTvEmail, mRelationclass;
    private TeacherAndParentBean teacher = new TeacherAndParentBean();

    /**
     * Starts as the "isTeacher" intent extra, false when absent, and is then set by whichever
     * updateView overload runs; it decides whether the head click and the save runnable read
     * teacherResult or parentResult.
     */
    private boolean isTeacher;
    private ImageView mImgTitleBack;
    private ImageView mImgSaveContact, mImgShare;
    /**
     * Only one of this and parentResult is filled for a page: the teacher overload of updateView
     * sets this one, and the parent fetch callback sets parentResult.
     */
    private TeacherResult teacherResult;
    private ParentResult parentResult;
    /**
     * Text sent by the share button. Every updateView call clears and rebuilds it, so it is empty
     * until a result arrives, and a later result replaces the earlier text instead of appending to
     * it.
     */
    private StringBuffer shareText;
    /**
     * Message codes for saveCantactHandler. SUCESS comes from the runnable; REPEAT, FAILED and
     * ERROR come from insert; handleMessage also maps START to showing the progress bar.
     */
    private static final int SAVE_CONTACT_SUCESS = 0x1001;
    private static final int SAVE_CONTACT_FAILED = 0x1002;
    private static final int SAVE_CONTACT_REPEAT = 0x1003;
    private static final int SAVE_CONTACT_START = 0x1004;
    private static final int SAVE_CONTACT_ERROR = 0x1005;
    /**
     * Shown by findView while the detail loads, and hidden again at the end of either updateView
     * overload and when a save finishes.
     */
    private ProgressBar mProgressBar;
    private ImageView sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contackdetail);
        // initData runs before initView, so the fetch starts before the views are bound; the
        // callbacks call updateView, which writes to those views, so a result must be delivered
        // only after findView has run.
        initData();
        initView();
    }

    private void initView() {
        StatusBarUtil.setTranslucent(this);
        findView();
    }

    /**
     * Read from the "userid" extra in initData and passed unchanged to the fetch; null when the
     * extra is missing.
     */
    String userid;

    /**
     * 初始化相关的数据对象
     */
    private void initData() {
        userid = getIntent().getStringExtra("userid");
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        if (null == shareText) {
            shareText = new StringBuffer();
        }
        if (null == manager) {
            manager = new ContactDataManager();
        }
        // The intent flag only picks which fetch is made; the updateView overload for the result
        // then resets isTeacher to match the data actually shown.
        if (isTeacher) {
            manager.getTeacherDetailByIdFromNet(userid, new ContactDataManager.TeacherCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void getTeacherSuccess(TeacherResult result) {
                    //如果 界面已经被销毁
                    if (isFinishing()) {
                        return;
                    }
                    updateView(result);
                }

                @Override
                public void onFinish() {

                }
            });

        } else {
            manager.getParentDetailByIdFromNet(userid, new ContactDataManager.ParentCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void getParentSuccess(ParentResult result) {
                    // Stored before updateView so that the head click and the save runnable, which
                    // read parentResult when isTeacher is false, find it.
                    parentResult = result;
                    updateView(parentResult);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }


    /**
     * 更新老师详情页面
     *
     * @param result
     */
    private void updateView(TeacherResult result) {
        // The gender icon view is looked up here on each call, not in findView; gender 1 picks the
        // male icon and any other value the female one.
        sex = (ImageView) findViewById(R.id.sex);

        // Storing the result and forcing isTeacher true keeps the head click and the save runnable
        // reading this teacher's data.
        teacherResult = result;
        isTeacher = true;
        if (null != shareText) {
            shareText.setLength(0);
        }
        // With no profile uuid the default head image is shown. In both branches the head becomes
        // clickable only here, so a head click always finds a stored result.
        if (TextUtils.isEmpty(result.getTeacherProfileUuid())) {
            mImgHead.setImageResource(R.drawable.icon_parent_default);
            mImgHead.setOnClickListener(this);
        } else {
            ImageLoaderUtil.displayHead(mImgHead, RequestConfig.buildHeadImgUrl(result.getTeacherProfileUuid()), -1);
            mImgHead.setOnClickListener(this);
        }
        sex.setVisibility(View.VISIBLE);
        if (result.getGender() == 1) {
            Glide.with(this).load(R.drawable.ic_man).into(sex);
        } else {
            Glide.with(this).load(R.drawable.ic_women).into(sex);
        }
        mTvName.setText(result.getTeacherName());
        String identityStr = "";
        // Identity joins the head-teacher label and the course labels. For example, headerFlag 1
        // with courses Math and Art gives "班主任 兼 Math老师 兼 Art老师", and with no courses gives just
        // "班主任". An exception anywhere in this block leaves identityStr as "".
        try {
            //是否是班主任
            String banzhu = "";
            if (result.getHeaderFlag() > 0) {
                banzhu = "班主任";
            }
            //任课老师
            String shouke = "";
            if (result.getCourseList() != null) {
                for (int i = 0; i < result.getCourseList().size(); i++) {
                    TeacherResult.CourseListBean courseListBean = result.getCourseList().get(i);
                    // The last course gets no trailing " 兼 " separator, so two courses read
                    // "Math老师 兼 Art老师".
                    if (i == result.getCourseList().size() - 1) {
                        shouke += courseListBean.getCourseName() + "老师";
                    } else {
                        shouke += courseListBean.getCourseName() + "老师 " + "兼 ";
                    }
                }
            }
            identityStr = banzhu + (StringUtils.isEmpty(banzhu) || StringUtils.isEmpty(shouke) ? "" : " 兼 ") + shouke;
        } catch (Exception e) {

        }

        //职位
        String positionStr = "";
        // Positions are joined the same way, so A and B give "A 兼 B"; a null list leaves the
        // position text empty.
        if (result.getOrganizationList() != null) {
            for (int j = 0; j < result.getOrganizationList().size(); j++) {
                TeacherResult.OrganizationListBean p = result.getOrganizationList().get(j);
                if (j == result.getOrganizationList().size() - 1) {
                    positionStr += p.getPositionName();
                } else {
                    positionStr += p.getPositionName() + " 兼 ";
                }
            }
        }
        mTvIdentity.setText(identityStr);
        mTvPositions.setText(positionStr);
        String relationClassStr = "";
        // Each related class is its grade name followed directly by its class name, with entries
        // separated by "、"; classes G1/C2 and G2/C3 give "G1C2、G2C3".
        if (result.getRelationClassList() != null) {
            for (int j = 0; j < result.getRelationClassList().size(); j++) {
                relationClassStr += result.getRelationClassList().get(j).getGradeName() + "" + result.getRelationClassList().get(j).getClassName();
                if (j < result.getRelationClassList().size() - 1) {
                    relationClassStr += "、";
                }
            }
        }
        mRelationclass.setText(relationClassStr);
        // The share text starts with a heading and a name line, and gets mobile and email lines
        // only when those values are present.
        shareText.append(result.getTeacherName() + "的信息\n姓名:" + result.getTeacherName());
        if (!TextUtils.isEmpty(result.getMobile())) {
            mTvMobile.setText(result.getMobile());
            mTvMobile.setOnClickListener(this);
            mTvMobile.setOnLongClickListener(this);
            shareText.append("\n手机号:" + result.getMobile());
        } else {
            // With no mobile, the number, its title and its row are all hidden, so nothing is left
            // to dial or copy.
            mTvMobile.setVisibility(View.GONE);
            findViewById(R.id.phone_title).setVisibility(View.GONE);
            findViewById(R.id.phone_layout).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(result.getEmail())) {
            mTvEmail.setText(result.getEmail());
            mTvMobile.setOnClickListener(this);
            mTvMobile.setOnLongClickListener(this);
            shareText.append("\n邮箱:" + result.getEmail());
        } else {
            // With no email, the whole mail block is hidden, including its divider line.
            mTvEmail.setVisibility(View.GONE);
            findViewById(R.id.mail_title).setVisibility(View.GONE);
            findViewById(R.id.mail_line).setVisibility(View.GONE);
            findViewById(R.id.mail_layout).setVisibility(View.GONE);
        }
        // The spinner shown by findView is hidden only after all the data has been written.
        mProgressBar.setVisibility(View.GONE);
    }

    //更新家长详情页面
    private void updateView(ParentResult result) {
        // A parent result always sets isTeacher false here, whatever the intent extra said.
        isTeacher = false;
        if (null != shareText) {
            shareText.setLength(0);
        }
        if (TextUtils.isEmpty(result.getFamilyProfileUuid())) {
            mImgHead.setImageResource(R.drawable.icon_parent_default);
            mImgHead.setOnClickListener(this);
        } else {
            ImageLoaderUtil.displayHead(mImgHead, RequestConfig.buildHeadImgUrl(result.getFamilyProfileUuid()), -1);
            mImgHead.setOnClickListener(this);
        }
        // The title line shows the student's name followed by the parent's relation, while the
        // identity line shows the parent's own name.
        mTvName.setText(result.getStudentName() + " " + result.getRelation());
        mTvIdentity.setText(result.getFamilyName());
        // Parent results carry no positions, so that row is hidden.
        mTvPositions.setVisibility(View.GONE);
        String relationClassStr = "";
        if (result.getRelationClassList() != null) {
            for (int j = 0; j < result.getRelationClassList().size(); j++) {
                relationClassStr += result.getRelationClassList().get(j).getGradeName() + ""
                        + result.getRelationClassList().get(j).getClassName();
                if (j < result.getRelationClassList().size() - 1) {
                    relationClassStr += "、";
                }
            }
        }
        mRelationclass.setText(relationClassStr);
        // For a parent, the share text uses the parent's name, not the student-and-relation title
        // shown in mTvName.
        shareText.append(result.getFamilyName() + "的信息\n姓名:" + result.getFamilyName());
        if (!TextUtils.isEmpty(result.getFamilyMobile())) {
            mTvMobile.setText(result.getFamilyMobile());
            mTvMobile.setOnClickListener(this);
            mTvMobile.setOnLongClickListener(this);
            shareText.append("\n手机号:" + result.getFamilyMobile());
        } else {
            mTvMobile.setVisibility(View.GONE);
            findViewById(R.id.phone_title).setVisibility(View.GONE);
            findViewById(R.id.phone_layout).setVisibility(View.GONE);
        }

        // Parent results carry no email, so the mail block is always hidden.
        mTvEmail.setVisibility(View.GONE);
        findViewById(R.id.mail_title).setVisibility(View.GONE);
        findViewById(R.id.mail_line).setVisibility(View.GONE);
        findViewById(R.id.mail_layout).setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * 初始化所有控件
     */
    private void findView() {
        mImgTitleBack = (ImageView) findViewById(R.id.title_left_btn);
        mImgTitleBack.setOnClickListener(this);

        mImgSaveContact = (ImageView) findViewById(R.id.img_save_contact);
        mImgSaveContact.setOnClickListener(this);

        mImgShare = (ImageView) findViewById(R.id.img_share);
        mImgShare.setOnClickListener(this);
        // The head view gets its click listener later, in updateView, once a result is stored.
        mImgHead = (ImageView) findViewById(R.id.head_img);

        mTvIdentity = (TextView) findViewById(R.id.identity_txt);
        mTvName = (TextView) findViewById(R.id.name);
        mTvMobile = (TextView) findViewById(R.id.phone_txt);
        // The number and email views get click and long-click listeners here, so they respond even
        // before any data arrives.
        mTvMobile.setOnClickListener(this);
        mTvMobile.setOnLongClickListener(this);


        mTvPositions = (TextView) findViewById(R.id.position_txt);
        mTvEmail = (TextView) findViewById(R.id.mail_txt);
        mTvEmail.setOnClickListener(this);
        mTvEmail.setOnLongClickListener(this);

        mRelationclass = (TextView) findViewById(R.id.relationclass);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The spinner stays visible until an updateView overload hides it.
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_btn) {
            finish();

        } else if (i == R.id.img_save_contact) {
            // The save does not run directly: the lambda given to the base class permission check
            // for the contacts group posts saveCantactRunnable to saveCantactHandler.
            checkPermission(() -> saveCantactHandler.post(saveCantactRunnable), Permission.Group.CONTACTS);

        } else if (i == R.id.head_img) {
            // isTeacher matches the stored result here because the head listener is attached only
            // inside updateView, after the result field is set.
            if (isTeacher) {
                CommonUtils.intentToLookPhoto(ContactDetailActivity.this, mImgHead, teacherResult.getTeacherProfileUuid());
            } else {
                CommonUtils.intentToLookPhoto(ContactDetailActivity.this, mImgHead, parentResult.getFamilyProfileUuid());
            }

        } else if (i == R.id.phone_txt) {
            // Dials from the displayed number text, which updateView set from the result.
            actionDialPhone(mTvMobile.getText().toString());

        } else if (i == R.id.mail_txt) {
            // A plain click on the email copies it to the clipboard and shows a confirmation
            // message.
            CommonUtils.copyTxt(ContactDetailActivity.this, mTvEmail.getText().toString(), "已复制邮箱地址");

        } else if (i == R.id.img_share) {

            // Sends whatever the last updateView built, which is empty before any result arrives.
            share(shareText.toString());

        }

    }

    /**
     * Runs on the looper of saveCantactHandler, which is created with the no-argument constructor,
     * so it runs on the thread that built the activity. Only a true result sends
     * SAVE_CONTACT_SUCESS. insert posts its own messages for the other cases.
     */
    Runnable saveCantactRunnable = new Runnable() {
        @Override
        public void run() {
            String name;
            // Nothing is saved until a result of the current kind is stored, so an early tap does
            // nothing and shows no toast.
            if (isTeacher ? teacherResult == null : parentResult == null) {
                return;
            }
            if (isTeacher) {
                name = teacherResult.getTeacherName();
            } else {
                name = parentResult.getFamilyName();
            }

            // The drawing cache holds the head image as it is currently rendered; it is turned on
            // just long enough for BitmapUtil to convert it, then turned off again.
            mImgHead.setDrawingCacheEnabled(true);
            // The number comes from the mTvMobile text, and an empty text makes insert report
            // SAVE_CONTACT_ERROR.
            boolean temp = insert(name, mTvMobile.getText().toString(),
                    BitmapUtil.getBitmapBy(mImgHead.getDrawingCache()));
            mImgHead.setDrawingCacheEnabled(false);
            if (temp) {
                saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_SUCESS);
            }
        }
    };

    Handler saveCantactHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the page starts finishing are dropped, so no view is
            // touched and no toast is shown.
            if (isFinishing()) {
                return;
            }
            if (msg.what == SAVE_CONTACT_START) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (msg.what == SAVE_CONTACT_SUCESS) {
                mProgressBar.setVisibility(View.GONE);

                ToastUtil.showLong(YxOaApplication.getInstance(), "已保存联系人到本地", R.drawable.icon_toast_success);
            } else if (msg.what == SAVE_CONTACT_REPEAT) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), "通讯录已存在该用户", R.drawable.icon_toast_success);
            } else if (msg.what == SAVE_CONTACT_FAILED || msg.what == SAVE_CONTACT_ERROR) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), "保存联系人失败", R.drawable.icon_toast_error);
            }
        }
    };

    @Override
    public boolean onLongClick(View view) {
        int i = view.getId();
        if (i == R.id.phone_txt) {
            // The dialog position comes from getRect, so the dialog appears relative to the
            // long-pressed number.
            final ShareCopyDialog shareCopyDialog = new ShareCopyDialog(this, getRect(mTvMobile));
            shareCopyDialog.setItemClick(new ShareCopyDialog.OnItemClick() {
                @Override
                public void copyClick() {
                    CommonUtils.copyTxt(ContactDetailActivity.this, mTvMobile.getText().toString());
                    shareCopyDialog.cancel();
                }

                @Override
                public void shareClick() {
                    // This text is built from the displayed views, not from shareText, so it
                    // carries only the name and this one number.
                    share(mTvName.getText().toString() + "的手机\n姓名:" + mTvName.getText().toString() + "\n手机:" + mTvMobile.getText().toString());
                    shareCopyDialog.cancel();
                }
            });
            shareCopyDialog.show();

        } else if (i == R.id.mail_txt) {
            final ShareCopyDialog shareCopyDialog = new ShareCopyDialog(this, getRect(mTvEmail));
            shareCopyDialog.setItemClick(new ShareCopyDialog.OnItemClick() {
                @Override
                public void copyClick() {
                    CommonUtils.copyTxt(ContactDetailActivity.this, mTvEmail.getText().toString());
                    shareCopyDialog.cancel();
                }

                @Override
                public void shareClick() {
                    share(mTvName.getText().toString() + "的邮箱\n姓名:" + mTvName.getText().toString() + "\n邮箱:" + mTvEmail.getText().toString());
                    shareCopyDialog.cancel();
                }
            });
            shareCopyDialog.show();
        }
        // Returning true consumes the long press, so the view does not deliver its ordinary
        // click on release.
        return true;
    }

    /**
     * Returns the view's top edge in window coordinates minus the status bar height, the
     * navigation bar height and the item size dimension; a top of 900 px with a 60 px status bar,
     * a 120 px navigation bar and a 150 px dimension gives 570.
     */
    private int getRect(TextView textView) {
        Rect frame = new Rect();
        textView.getGlobalVisibleRect(frame);
        int left = frame.left;
        return frame.top - ScreenUtil.getStatusBar(ContactDetailActivity.this) - ScreenUtil.getNavigationBarHeight(ContactDetailActivity.this) - (int) getResources().getDimension(R.dimen.other_info_item_size);
    }


    /**
     * 弹出拨打电话或发送短信的选择框
     *
     * @param phoneNum 电话号码
     */
    private void actionDialPhone(final String phoneNum) {
        // Only the dial and send-message callbacks act; each hands the number to the matching
        // intent helper and then dismisses the dialog.
        final DialMobileDilog dialmobileDilog = new DialMobileDilog(this, true, phoneNum);
        dialmobileDilog.setItemClick(new DialMobileDilog.OnItemClick() {
            @Override
            public void phoneNum() {
            }

            @Override
            public void dialPhone() {
                CommonUtils.intentToDial(ContactDetailActivity.this, phoneNum);
                dialmobileDilog.dismiss();
            }

            @Override
            public void sendMessage() {
                CommonUtils.intentToSendMessage(ContactDetailActivity.this, phoneNum);
                dialmobileDilog.dismiss();
            }

        });
        dialmobileDilog.show();
    }


    /**
     * 分享文本，未配置微信时不提供微信渠道
     */
    private void share(String sendText) {
        SharePlatform[] shareTag = null;
        // WeChat is offered, and listed first, only when the app info holds a non-empty
        // WEIXIN_APP_ID; otherwise only email and SMS are listed.
        String wxId = YxOaApplication.getInstance().getAppInfoString(this, "WEIXIN_APP_ID");
        if (StringUtils.isEmpty(wxId)) {
            shareTag = new SharePlatform[]{
                    SharePlatform.EMAIL, SharePlatform.SMS
            };
        } else {
            shareTag = new SharePlatform[]{
                    SharePlatform.WEIXIN, SharePlatform.EMAIL, SharePlatform.SMS
            };
        }
        new ShareManager.Builder(this, shareTag)
                .setContent(sendText)
                .setShareListener(new ShareManager.ShareListerner() {
                    @Override
                    public void onCancel(SharePlatform platform) {
                        Timber.tag(TAG).e("onError======" + platform.toString());
                    }

                    @Override
                    public void onError(SharePlatform platform) {
                        Timber.tag(TAG).e("onError======" + platform.toString());
                    }

                    @Override
                    public void onResult(SharePlatform platform) {
                        Timber.tag(TAG).e("onError======" + platform.toString());
                    }
                }).share();
    }

    /**
     * 插入新的联系人
     */
    public boolean insert(String name, String phone, Bitmap bit) {
        // Phone is checked before name, so a save missing both reports only the phone message.
        // Each of these checks sends SAVE_CONTACT_ERROR with a string in obj and returns false
        // before the address book is queried or written.
        if (phone == null || phone.length() <= 0) {
            Message msg = new Message();
            msg.what = SAVE_CONTACT_ERROR;
            msg.obj = getString(R.string.phone_is_not_un_save);
            saveCantactHandler.sendMessage(msg);
            return false;
        }
        if (name == null || name.length() <= 0) {
            Message msg = new Message();
            msg.what = SAVE_CONTACT_ERROR;
            msg.obj = getString(R.string.name_is_not_un_save);
            saveCantactHandler.sendMessage(msg);
            return false;
        }
        try {
            // An existing entry with the same number and display name stops the save with
            // SAVE_CONTACT_REPEAT and a false result.
            if (isExitstContact(name, phone)) {
                saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_REPEAT);
                return false;
            }
            ContentValues values = new ContentValues();
            // 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
            Uri rawContactUri = getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);

            // The row id parsed from the new raw contact URI links the name, phone and photo rows
            // that follow to that contact.
            long rawContactId = ContentUris.parseId(rawContactUri);
            //往data表入姓名数据
            if (name != null && name.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                // The whole name is stored in the given-name column.
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }

            //往data表入电话数据
            if (phone != null && phone.length() > 0) {
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
                // The number is stored with the mobile phone type.
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
            //往data表入头像
            if (bit != null) {
                Timber.tag(TAG).d("bitmap is save");
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is written as PNG, a lossless format, so the quality value of 100
                // does not change the output.
                bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] dataOfPhone = baos.toByteArray();
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, dataOfPhone);
                getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_FAILED);
            return false;
        }
        return true;
    }

    private boolean isExitstContact(String name, String phoneNumber) {
        Cursor pCur = null;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        // Matches rows whose number and display name both equal the arguments exactly as strings,
        // so "123 456" and "123456" count as different numbers.
        pCur = YxOaApplication.getInstance().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection,
                        ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?" + " and "
                                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?",
                        new String[]{phoneNumber, name},
                        null);
        // A null cursor counts as no match, so the save goes ahead.
        if (pCur == null) {
            return false;
        }
        try {
            return pCur.getCount() > 0;
        } finally {
            // Closing in finally releases the cursor even if getCount throws.
            pCur.close();
        }
    }

}
