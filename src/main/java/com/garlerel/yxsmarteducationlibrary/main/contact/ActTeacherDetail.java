/*
 * Shows a teacher's contact card and lets the user copy or share the phone number or email from a
 * long-press popup, or save the contact into the device address book. A long press on the phone or
 * email row opens a ShareCopyDialog placed with the offset from getRect. Its share choice builds a
 * text block and passes it to share, which opens a chooser for three platforms. A save runs
 * through saveCantactRunnable, which gathers a name, phone and head bitmap and calls insert. Both
 * insert and the runnable report their outcome as what-codes to saveCantactHandler, which toggles
 * the progress bar and shows a toast.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.socialshare.ShareManager;
import com.garlerel.socialshare.SharePlatform;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.util.ContactDataManager;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;
import com.garlerel.yxsmarteducationlibrary.view.DialMobileDilog;
import com.garlerel.yxsmarteducationlibrary.view.ShareCopyDialog;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

/**
 * Title: ActTeacherDetail.java
 * <p/>
 * Description: 老师详情界面
 */

public class ActTeacherDetail extends BaseActYx implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "ActTeacherDetail";

    private ImageView mImgTitleBack,mImgSaveContact,mImgShare,mImgHead;
    private ProgressBar mProgressBar;
    private TextView mTvIdentity, mTvName, mTvMobile, mTvDepartments, mTvPositions, mTvEmail;
    private RelativeLayout mRlMobile, mRlEmail;
    private ContactDataManager manager;

    /**
     * Starts as a fresh bean rather than null, so the save runnable can call getTeacherName on it
     * at any time.
     */
    private TeacherAndParentBean teacher = new TeacherAndParentBean();
    String teacherId;
    private StringBuffer shareText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 跳转到老师详情
     *
     * @param context
     * @param teacherId
     */
    public static void ActionStart(Context context, long teacherId) {
        // The id goes in as a long extra under the key "teacherId", so the receiving side must
        // read it with the long getter and that same key.
        Intent intent = new Intent(context, ActTeacherDetail.class);
        intent.putExtra("teacherId", teacherId);
        context.startActivity(intent);

    }

    private void initView() {
        setContentView(R.layout.act_teacher_detail);
        StatusBarUtil.setTranslucent(this);
        findView();
    }

    private void findView() {
        // 标题返回
        mImgTitleBack = (ImageView) this.findViewById(R.id.title_left_btn);
        mImgTitleBack.setOnClickListener(this);
        mImgSaveContact = (ImageView) this.findViewById(R.id.img_save_contact);
        mImgSaveContact.setOnClickListener(this);
        mImgShare = (ImageView) this.findViewById(R.id.img_share);
        mImgShare.setOnClickListener(this);
        mImgHead = (ImageView) this.findViewById(R.id.head_img);
        mTvIdentity = (TextView) this.findViewById(R.id.identity_txt);
        // 名字
        mTvName = (TextView) this.findViewById(R.id.name_txt);
        // 手机号
        mRlMobile = (RelativeLayout) this.findViewById(R.id.phone_layout);
        mRlMobile.setOnLongClickListener(this);
        mTvMobile = (TextView) this.findViewById(R.id.phone_txt);
        // 部门
        mTvDepartments = (TextView) this.findViewById(R.id.department_txt);
        // 职位
        mTvPositions = (TextView) this.findViewById(R.id.position_txt);
        // 邮箱
        mRlEmail = (RelativeLayout) this.findViewById(R.id.e_layout);
        mRlEmail.setOnLongClickListener(this);
        mTvEmail = (TextView) this.findViewById(R.id.email_txt);
        // 保存联系人进度条
        mProgressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The bar starts hidden; it is shown when a save starts and hidden when a save result reaches the handler.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.phone_layout:
                // The popup's vertical position comes from getRect on the phone text, so the menu
                // sits just above that row.
                final  ShareCopyDialog shareCopyDialog = new ShareCopyDialog(this,getRect(mTvMobile));

                shareCopyDialog.setItemClick(new ShareCopyDialog.OnItemClick() {

                    @Override
                    public void copyClick() {
                        // 复制
                        CommonUtils.copyTxt(ActTeacherDetail.this,mTvMobile.getText().toString());
                        shareCopyDialog.cancel();
                    }

                    @Override
                    public void shareClick() {
                        // 分享
                        StringBuilder builder = new StringBuilder();
                        // For a name "Li" and phone "139..." the shared text has three lines:
                        // "Li的手机", "姓名:Li" and "手机:139...". The name and phone are read from the
                        // TextViews at click time, not from the bean.
                        builder.append(mTvName.getText().toString()).append("的手机")
                        .append("\n姓名:").append(mTvName.getText().toString())
                        .append("\n手机:").append(mTvMobile.getText().toString());
                        share(builder.toString());
                        shareCopyDialog.cancel();
                    }
                });
                shareCopyDialog.show();
                break;
            case R.id.e_layout:
                // 邮箱
                final  ShareCopyDialog shareCopyDialog1 = new ShareCopyDialog(this,getRect(mTvEmail));

                shareCopyDialog1.setItemClick(new ShareCopyDialog.OnItemClick() {

                    @Override
                    public void copyClick() {
                        // 复制
                        CommonUtils.copyTxt(ActTeacherDetail.this,mTvEmail.getText().toString());
                        shareCopyDialog1.cancel();
                    }

                    @Override
                    public void shareClick() {
                        // 分享
                        StringBuilder builder = new StringBuilder();
                        // Same three-line layout as the phone share, with the email label and the
                        // email text in place of the phone.
                        builder.append(mTvName.getText().toString()).append("的邮箱")
                                .append("\n姓名:").append(mTvName.getText().toString())
                                .append("\n邮箱:").append(mTvEmail.getText().toString());
                        share(builder.toString());
                        shareCopyDialog1.cancel();
                    }
                });
                shareCopyDialog1.show();
                break;
        }
        return false;
    }

    private void actionDialPhone(final String phone){

        // The popup offers dialing and texting the given number; each action closes the popup
        // after handing the number to CommonUtils. The phoneNum callback does nothing.
        final DialMobileDilog mobileDilog = new DialMobileDilog(ActTeacherDetail.this,true,phone);
        mobileDilog.setItemClick(new DialMobileDilog.OnItemClick() {
            @Override
            public void phoneNum() {

            }

            @Override
            public void dialPhone() {
                //拨打
                CommonUtils.intentToDial(ActTeacherDetail.this,phone);
                mobileDilog.dismiss();

            }

            @Override
            public void sendMessage() {
                //发短信
                CommonUtils.intentToSendMessage(ActTeacherDetail.this,phone);
                mobileDilog.dismiss();
            }
        });

        mobileDilog.show();

    }

    /**
     * Returns only a y offset for a popup. It takes the top of the view's visible rectangle in
     * window coordinates and subtracts the status bar height, the navigation bar height and the
     * item-size dimension.
     */
    private int getRect(TextView count) {
        Rect outRect = new Rect();
        count.getGlobalVisibleRect(outRect);
        int x = outRect.left;
        // Example: top 800, status bar 60, navigation bar 120 and item size 100 give 800 - 60 -
        // 120 - 100 = 520.
        int y = outRect.top - ScreenUtil.getStatusBar(this) - ScreenUtil.getNavigationBarHeight(this) - (int) getResources().getDimension(R.dimen.other_info_item_size);
        return y;
    }

    private void share(String text) {
        // The chooser offers these three targets in this order, and all of them receive the same
        // plain text.
        SharePlatform[] ps = new SharePlatform[]{SharePlatform.WEIXIN, SharePlatform.EMAIL, SharePlatform.SMS};
        ShareManager.Builder builder = new ShareManager.Builder(this, ps);
        builder.setContent(text);
        // All three callbacks are empty, so a cancel, a result or an error from a platform gives
        // the user no feedback from this screen.
        builder.setShareListener(new ShareManager.ShareListerner() {
            @Override
            public void onCancel(SharePlatform platform) {
            }

            @Override
            public void onResult(SharePlatform platform) {

            }

            @Override
            public void onError(SharePlatform platform) {

            }
        }).share();
    }


    private void initData() {
     }

    private void updateView() {


    }

    /**
     * This Handler is created in a field initializer while the activity is built, so it is tied to
     * that thread's looper. A message sent from another thread is therefore handled on the thread
     * that built the activity.
     */
    Handler saveCantactHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity is finishing, the message is dropped, so no view is touched and no
            // toast is shown for a closing screen.
            if (isFinishing()) {
                return;
            }
            if (msg.what == SAVE_CONTACT_START) {
                mProgressBar.setVisibility(View.VISIBLE);
            } else if (msg.what == SAVE_CONTACT_SUCESS || msg.what == SAVE_CONTACT_REPEAT) {
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.down_success),R.drawable.icon_toast_success);
            } else if(msg.what == SAVE_CONTACT_FAILED || msg.what == SAVE_CONTACT_ERROR){
                mProgressBar.setVisibility(View.GONE);
                ToastUtil.showLong(YxOaApplication.getInstance(), getString(R.string.down_failed),R.drawable.icon_toast_error);
            }
        }
    };
    Runnable saveCantactRunnable = new Runnable() {
        @Override
        public void run() {
            // The name comes from the teacher bean, but the phone comes from the displayed
            // TextView, so the saved number is whatever the screen shows.
            String name = teacher.getTeacherName();
            String phone = mTvMobile.getText().toString();
            // The drawing cache must be on before getDrawingCache can return the rendered head
            // image. It is switched off again after insert, once the bitmap has been used.
            mImgHead.setDrawingCacheEnabled(true);
            Bitmap bitmap = BitmapUtil.getBitmapBy(mImgHead.getDrawingCache());
            boolean flag = insert(name,phone,bitmap);
            mImgHead.setDrawingCacheEnabled(false);
            // Only success is posted here, because every failure path inside insert has already
            // sent its own message.
            if(flag){
                saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_SUCESS);
            }
        }
    };
    /**
     * Distinct what-codes for the save flow; handleMessage compares msg.what against them. FAILED
     * and ERROR lead to the same toast, and so do SUCESS and REPEAT.
     */
    private static final int SAVE_CONTACT_FAILED = 0x1002;
    private static final int SAVE_CONTACT_SUCESS = 0x1001;
    private static final int SAVE_CONTACT_START = 0x1004;
    private static final int SAVE_CONTACT_REPEAT = 0x1003;
    private static final int SAVE_CONTACT_ERROR = 0x1005;

    /**
     * Writes one new address-book contact and returns true only if every insert ran without
     * throwing. Order of checks: an empty phone, then an empty name, then an exact duplicate; each
     * of these sends its own message and returns false before anything is written.
     */
    public boolean insert(String name, String phone, Bitmap img) {
        // TextUtils.isEmpty is true for both null and "". The ERROR message carries a reason
        // string in obj, but handleMessage reads only msg.what.
        if (TextUtils.isEmpty(phone) || phone.length() <= 0) {
            Message message = new Message();
            message.what = SAVE_CONTACT_ERROR;
            message.obj = getString(R.string.phone_is_not_un_save);
            saveCantactHandler.sendMessage(message);
            return false;
        }
        if (TextUtils.isEmpty(name) || name.length() <= 0) {
            Message message = new Message();
            message.what = SAVE_CONTACT_ERROR;
            message.obj = getString(R.string.name_is_not_un_save);
            saveCantactHandler.sendMessage(message);
            return false;
        }
        try {
            // 判断是否已存在
            if (isExitstContact(name, phone)) {
                //设置成已经存在
                saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_REPEAT);
                return false;
            }

            ContentResolver resolver = getContentResolver();

            ContentValues values = new ContentValues();
            // An empty raw contact row is inserted first. Its id links each Data row below (name,
            // phone, photo) to one contact. Any exception from here on is printed, reported to the
            // handler as a failure, and the method returns false.
            Uri uri = resolver.insert(RawContacts.CONTENT_URI, values);
            // parseId reads the new raw contact's numeric id from the end of the returned URI.
            long contractID = ContentUris.parseId(uri);

            if (name != null && name.length() > 0) {
                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, contractID);
                values.put(StructuredName.MIMETYPE,
                        StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.GIVEN_NAME, name);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            if (phone != null && phone.length() > 0) {
                values.clear();
                values.put(Phone.RAW_CONTACT_ID, contractID);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                values.put(Phone.NUMBER, phone);
                // 这里也要填写类型，否则小米手机上无效
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }

            // The photo row is added only if a bitmap was captured. It is encoded as PNG; PNG is
            // lossless, so the quality value of 100 does not change the output.
            if (img != null) {
                Timber.tag(TAG).d("bitmap is save");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                img.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] datas = stream.toByteArray();
                values.clear();
                values.put(StructuredName.RAW_CONTACT_ID, contractID);
                values.put(StructuredName.MIMETYPE,
                        Photo.CONTENT_ITEM_TYPE);
                values.put(Photo.PHOTO, datas);
                resolver.insert(ContactsContract.Data.CONTENT_URI, values);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            saveCantactHandler.sendEmptyMessage(SAVE_CONTACT_FAILED);
        }
        return false;
    }

    private boolean isExitstContact(String name, String phone) {
        String[] contacts = new String[]{Phone.DISPLAY_NAME, Phone.NUMBER,};
        // Asks the phone-number data table for rows whose NUMBER equals phone and whose
        // DISPLAY_NAME equals name, both bound as selection arguments. The query goes through the
        // application's resolver rather than the activity's.
        Cursor cursor = YxOaApplication.getInstance().getContentResolver().query(
                Phone.CONTENT_URI, contacts, Phone.NUMBER + " = ?" + " and " + Phone.DISPLAY_NAME + " = ?",
                new String[]{phone, name},
                null);
        // A null cursor counts as "not found", so the insert goes ahead.
        if (null == cursor) {
            return false;
        }
        int count = cursor.getCount();
        cursor.close();
        if (count > 0) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
    }
}
