/*
 * Shows a business-partner application form, loads the user's stored application, and submits new
 * or revised applications. onResume starts getBusinessInfoAys, whose result is kept in infoModel
 * and sets the progress indicators, fields and photo according to the record's status. A photo
 * picked through ActivityImageSelect is scaled, shown and encoded to Base64, and the pic flag is
 * set. The submit button is debounced, gathers values from the fields or from the stored record,
 * then either validates a first application or branches on the stored status. It then runs
 * SetBusinessAys, whose result locks the form into the pending-review look.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.ActivityBase;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.live.CircleImageView;
import com.telnozo.view.personal.ActivityImageSelect;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.BusinessUtils;
import com.telnozo.zero.third.menu.model.BusinessInfoModel;
import com.telnozo.zero.third.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One screen that handles both a first application (infoModel.list empty) and changes to an
 * existing one (the first list entry drives every later decision).
 */
public class ActivityBusinessApply extends ActivityBase {

    /**
     * Input fields for the six text values sent to BusinessUtils.SetBusiness, in the same order as
     * its first six arguments.
     */
    private EditText et_businessname, et_contacts, et_phone, et_address, et_applyingwhy, et_detaileinfo;
    private CircleImageView image;
    private LinearLayout ly_jieguo;
    private ImageView ly_image;
    private TextView title, back;
    private TextView shenhe, jieguo, tv_jieguo;
    private Button btn_submit;
    /**
     * Account key taken from UserManager in onCreate; passed as the eighth argument of every
     * submit and as the first argument of the info fetch.
     */
    private String mpno;
    /**
     * Becomes true only after onActivityResult receives a non-null bitmap; it decides whether
     * bigbase64 or "" is sent and whether mHeadImg or the server image URL is displayed.
     */
    private boolean pic = false;

    /**
     * Starts with an empty list so the submit handler treats the user as a first-time applicant
     * until getBusinessInfoAys returns a non-empty result.
     */
    private BusinessInfoModel infoModel = new BusinessInfoModel();

    /**
     * Working copies of the form values, filled by the submit handler just before validation or
     * submission; they start empty, so validation fails on the name first when nothing has been
     * collected.
     */
    private String businessname = "";
    private String contacts = "";
    private String phone = "";
    private String address = "";
    private String applyingwhy = "";
    private String detaileinfo = "";
    private View v1, v2;
    ImageView image2, image3;

    /**
     * Set by the watcher and never reset in this class; the setText calls in the load and submit
     * branches also fire the watcher, so after a stored record is shown the submit handler reads
     * from the fields.
     */
    private boolean isChanged = false;

    /**
     * One watcher instance shared by all six fields; only afterTextChanged does anything.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            isChanged = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_business_apply);

        // Read once at creation; every later fetch and submit uses this cached value.
        this.mpno = UserManager.getManager().getUserInfo().mpno;
        initTitle();
        initView();
    }

    private void initView() {
        this.image = (CircleImageView) findViewById(R.id.image);
        this.ly_image = (ImageView) findViewById(R.id.ly_image);
        this.image2 = (ImageView) findViewById(R.id.image2);
        this.image3 = (ImageView) findViewById(R.id.image3);
        this.tv_jieguo = (TextView) findViewById(R.id.tv_jieguo);
        this.et_businessname = (EditText) findViewById(R.id.et_businessname);
        this.et_contacts = (EditText) findViewById(R.id.et_contacts);
        this.et_phone = (EditText) findViewById(R.id.et_phone);
        this.et_address = (EditText) findViewById(R.id.et_address);
        this.et_applyingwhy = (EditText) findViewById(R.id.et_applyingwhy);
        this.et_detaileinfo = (EditText) findViewById(R.id.et_detaileinfo);

        // Registered before any setText call, so filling fields from a stored record also counts
        // as a change.
        this.et_businessname.addTextChangedListener(watcher);
        this.et_contacts.addTextChangedListener(watcher);
        this.et_phone.addTextChangedListener(watcher);
        this.et_address.addTextChangedListener(watcher);
        this.et_applyingwhy.addTextChangedListener(watcher);
        this.et_detaileinfo.addTextChangedListener(watcher);

        this.ly_jieguo = (LinearLayout) findViewById(R.id.ly_jieguo);
        this.shenhe = (TextView) findViewById(R.id.shenhe);
        this.jieguo = (TextView) findViewById(R.id.jieguo);
        this.v1 = findViewById(R.id.v1);
        this.v2 = findViewById(R.id.v2);
        // Opens the image picker; its result arrives in onActivityResult under
        // REQUESTCODE_SELECT_IMAGE.
        ly_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityBusinessApply.this, ActivityImageSelect.class);
                startActivityForResult(intent, REQUESTCODE_SELECT_IMAGE);
            }
        });
        this.btn_submit = (Button) findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 2000 ms of the last accepted click are ignored.
                if (!isFastDoubleClick()) {
                    // edited fields take precedence; otherwise reuse the stored application
                    if (isChanged) {
                        businessname = et_businessname.getText().toString();
                        contacts = et_contacts.getText().toString();
                        phone = et_phone.getText().toString();
                        address = et_address.getText().toString();
                        applyingwhy = et_applyingwhy.getText().toString();
                        detaileinfo = et_detaileinfo.getText().toString();
                    } else {
                        // With no edits and no stored record, the previous working values are
                        // kept.
                        if (!infoModel.list.isEmpty()) {
                            businessname = infoModel.list.get(0).name;
                            contacts = infoModel.list.get(0).nickname;
                            phone = infoModel.list.get(0).phone;
                            address = infoModel.list.get(0).ads;
                            applyingwhy = infoModel.list.get(0).cause;
                            detaileinfo = infoModel.list.get(0).desc;
                        }
                    }
                    // Resets the result label and hides the rejection panel before any branch
                    // changes them again.
                    jieguo.setTextColor(getResources().getColor(R.color.c_news_text_sub_title));
                    ly_jieguo.setVisibility(View.GONE);
                    // An empty list means no application is on record, so the full validation path
                    // runs; otherwise the stored status chooses the behaviour.
                    if (infoModel.list.isEmpty()) {
                        // Checks run in form order and stop at the first empty value, so only one
                        // message is shown per click; the photo is checked last, for example with
                        // every field filled but no image picked, only the photo prompt appears.
                        if (businessname.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "合作商户名称不得为空！", 1000).show();
                        } else if (contacts.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "联系人名称不得为空！", 1000).show();
                        } else if (phone.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "联系人电话不得为空！", 1000).show();
                        } else if (address.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "联系地址不得为空！", 1000).show();
                        } else if (applyingwhy.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "申请原因不得为空！", 1000).show();
                        } else if (detaileinfo.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "详细信息不得为空！", 1000).show();
                        } else if (!pic) {
                            Toast.makeText(getApplicationContext(), "请上传照片！", 1000).show();
                        } else {
                            // The image argument carries the encoded photo and the last argument
                            // is "" because no record id exists yet.
                            new SetBusinessAys() {
                            }.execute(businessname, contacts, phone, address, applyingwhy, detaileinfo, bigbase64, mpno, "");
                        }
                    } else {
                        btn_submit.setVisibility(View.GONE);
                        ly_jieguo.setVisibility(View.GONE);
                        // The pending status only redraws the pending look and refills the fields;
                        // no request is sent from this branch.
                        if (infoModel.list.get(0).status.equals("1")) { //审核中
                            btn_submit.setVisibility(View.GONE);
                            shenhe.setTextColor(getResources().getColor(R.color.red));
                            shenhe.setText("审核中");
                            jieguo.setText("审核结果");
                            jieguo.setTextColor(getResources().getColor(R.color.c_news_text_sub_title));
                            v1.setBackgroundColor(getResources().getColor(R.color.red));
                            v2.setBackground(getResources().getDrawable(R.drawable.bg_business));

                            et_businessname.setText(businessname);
                            et_contacts.setText(contacts);
                            et_phone.setText(phone);
                            et_address.setText(address);
                            et_applyingwhy.setText(applyingwhy);
                            et_detaileinfo.setText(detaileinfo);
                            // A photo picked in this session takes priority over the server image
                            // URL.
                            if (!pic) {
                                ImageLoader.getInstance().displayImage(infoModel.list.get(0).img, image);
                            } else {
                                image.setImageBitmap(mHeadImg);
                            }
                            ly_image.setVisibility(View.GONE);
                        } else if (infoModel.list.get(0).status.equals("2")) { //未通过审核
                            btn_submit.setVisibility(View.VISIBLE);
                            ly_jieguo.setVisibility(View.GONE);
                            shenhe.setTextColor(getResources().getColor(R.color.red));
                            shenhe.setText("审核中");
                            jieguo.setText("审核未通过");
                            jieguo.setTextColor(getResources().getColor(R.color.red));
                            v1.setBackgroundColor(getResources().getColor(R.color.red));
                            v2.setBackgroundColor(getResources().getColor(R.color.red));

                            et_businessname.setText(businessname);
                            et_contacts.setText(contacts);
                            et_phone.setText(phone);
                            et_address.setText(address);
                            et_applyingwhy.setText(applyingwhy);
                            et_detaileinfo.setText(detaileinfo);
                            ly_image.setVisibility(View.VISIBLE);
                            ly_jieguo.setVisibility(View.VISIBLE);
                            // Adds the server's rejection reason after the fixed prefix.
                            tv_jieguo.setText("未通过审核原因：" + infoModel.list.get(0).reject);
                            // Without a new photo, "" is sent in the image argument; in both cases
                            // the stored _id is sent so the existing record is revised rather than
                            // a new one created.
                            if (!pic) {
                                new SetBusinessAys() {
                                }.execute(businessname, contacts, phone, address, applyingwhy, detaileinfo, "", mpno, infoModel.list.get(0)._id);
                            } else {
                                new SetBusinessAys() {
                                }.execute(businessname, contacts, phone, address, applyingwhy, detaileinfo, bigbase64, mpno, infoModel.list.get(0)._id);
                            }
                            // The label is set after execute returns, which only queues the task;
                            // the result is handled later in onPostExecute.
                            btn_submit.setText("信息修改，重新审核");
                        } else if (infoModel.list.get(0).status.equals("0")) { //审核通过   可以更改
                            btn_submit.setVisibility(View.VISIBLE);
                            shenhe.setTextColor(getResources().getColor(R.color.red));
                            shenhe.setText("审核中");
                            jieguo.setText("审核通过");
                            jieguo.setTextColor(getResources().getColor(R.color.red));
                            v1.setBackgroundColor(getResources().getColor(R.color.red));
                            v2.setBackgroundColor(getResources().getColor(R.color.red));

                            et_businessname.setText(businessname);
                            et_contacts.setText(contacts);
                            et_phone.setText(phone);
                            et_address.setText(address);
                            et_applyingwhy.setText(applyingwhy);
                            et_detaileinfo.setText(detaileinfo);
                            ly_image.setVisibility(View.VISIBLE);
                            ly_jieguo.setVisibility(View.GONE);
                            btn_submit.setText("信息修改，重新审核");
                            if (!pic) {
                                new SetBusinessAys() {
                                }.execute(businessname, contacts, phone, address, applyingwhy, detaileinfo, "", mpno, infoModel.list.get(0)._id);
                            } else {
                                new SetBusinessAys() {
                                }.execute(businessname, contacts, phone, address, applyingwhy, detaileinfo, bigbase64, mpno, infoModel.list.get(0)._id);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initTitle() {
        this.title = (TextView) findViewById(R.id.title);
        this.back = (TextView) findViewById(R.id.back);
        title.setText("合作商户申请");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes the divider view under the title bar to the inherited helper from ActivityBase.
        changeSubTitleColor(findViewById(R.id.up_line));
    }

    /**
     * Scaled copy of the picked photo; it stays null until a photo is picked, and SetBusinessAys
     * shows it after any successful submit.
     */
    private Bitmap mHeadImg = null;
    /**
     * Base64 form of mHeadImg; it stays "" until a photo is picked.
     */
    private String bigbase64 = "";
    public static final int REQUESTCODE_SELECT_IMAGE = 8285; //相册

    /**
     * Android calls this before onResume when returning from the picker, so the refetch in
     * onResume already sees pic as true and keeps the new photo visible.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUESTCODE_SELECT_IMAGE == requestCode && resultCode == RESULT_OK) {
            // The picker returns the bitmap as a parcelable extra under the key "data"; other
            // result codes or request codes fall through to the superclass untouched.
            final Bitmap bmp = data.getParcelableExtra("data");

            if (null != bmp) {
                // The bitmap is reduced with a 200 by 200 target before it is displayed and
                // encoded, which keeps the Base64 payload bounded.
                mHeadImg= BitmapUtils.bmpFromFile(bmp, 200, 200);

                image.setImageBitmap(mHeadImg);
                bigbase64 = BitmapUtils.imgToBase64(null,mHeadImg,null);
                Log.i("BitmapBase64", bigbase64);
                pic = true;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refetches the stored application every time the screen becomes visible, including after
     * returning from the picker.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The second argument is passed as "" to BusinessUtils.getBusinessInfo.
        new getBusinessInfoAys().execute(mpno, "");
    }

    /**
     * Runs the submit request off the main thread; the nine strings must arrive in the order name,
     * contact, phone, address, reason, details, image Base64, mpno, record id.
     */
    class SetBusinessAys extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return BusinessUtils.SetBusiness(strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6], strings[7], strings[8]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only the reply "1" counts as success; any other reply just shows the failure message
            // and leaves the form editable.
            if (s.equals("1")) {
                v1.setBackgroundColor(getResources().getColor(R.color.red));
                v2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_business));
                shenhe.setTextColor(getResources().getColor(R.color.red));
                shenhe.setText("审核中");
                jieguo.setText("审核结果");
                jieguo.setTextColor(getResources().getColor(R.color.c_news_text_sub_title));
                image2.setImageResource(R.drawable.ic_hezuoshanghu_two_pre);
                image3.setImageResource(R.drawable.ic_hezuoshanghu_three);

                // On success the button is hidden and every field is made non-focusable, so the
                // form stays read-only until a later fetch reports a status that shows the button
                // again.
                btn_submit.setVisibility(View.GONE);
                et_businessname.setFocusable(false);
                et_contacts.setFocusable(false);
                et_phone.setFocusable(false);
                et_address.setFocusable(false);
                et_applyingwhy.setFocusable(false);
                et_detaileinfo.setFocusable(false);
                ly_image.setFocusable(false);

                ly_jieguo.setVisibility(View.GONE);
                ly_image.setVisibility(View.GONE);
                // Shows mHeadImg even when no new photo was picked in this session.
                image.setImageBitmap(mHeadImg);
                Toast.makeText(ActivityBusinessApply.this, "资料提交成功，进入审核状态！", 1000).show();
            } else {
                Toast.makeText(ActivityBusinessApply.this, "提交失败！", 1000).show();
            }
        }
    }

    /**
     * Fetches the stored application for mpno in the background and draws the matching status on
     * the main thread.
     */
    class getBusinessInfoAys extends AsyncTask<String, String, BusinessInfoModel> {
        @Override
        protected BusinessInfoModel doInBackground(String... strings) {
            return BusinessUtils.getBusinessInfo(strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(BusinessInfoModel s) {
            super.onPostExecute(s);

            // An empty result leaves infoModel and the screen as they were, so a first-time user
            // keeps the blank form.
            if (!s.list.isEmpty()) {
                // Replaces the shared model, which the submit handler then reads for the record
                // id, status and fallback values.
                infoModel = s;

                // Only the first entry is consulted; a status other than "0", "1" or "2" changes
                // nothing on screen.
                if (infoModel.list.get(0).status.equals("1")) { //审核中
                    btn_submit.setVisibility(View.GONE);
                    shenhe.setTextColor(getResources().getColor(R.color.red));
                    shenhe.setText("审核中");
                    jieguo.setText("审核结果");
                    jieguo.setTextColor(getResources().getColor(R.color.c_news_text_sub_title));
                    v1.setBackgroundColor(getResources().getColor(R.color.red));
                    v2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_business));
                    image2.setImageResource(R.drawable.ic_hezuoshanghu_two_pre);
                    image3.setImageResource(R.drawable.ic_hezuoshanghu_three);

                    // These setText calls fire the shared watcher and so set isChanged to true.
                    et_businessname.setText(infoModel.list.get(0).name);
                    et_contacts.setText(infoModel.list.get(0).nickname);
                    et_phone.setText(infoModel.list.get(0).phone);
                    et_address.setText(infoModel.list.get(0).ads);
                    et_applyingwhy.setText(infoModel.list.get(0).cause);
                    et_detaileinfo.setText(infoModel.list.get(0).desc);
                    if (!pic) {
                        ImageLoader.getInstance().displayImage(infoModel.list.get(0).img, image);
                    } else {
                        image.setImageBitmap(mHeadImg);
                    }
                    ly_image.setVisibility(View.GONE);
                } else if (infoModel.list.get(0).status.equals("2")) { //未通过审核
                    btn_submit.setVisibility(View.VISIBLE);
                    shenhe.setTextColor(getResources().getColor(R.color.red));
                    shenhe.setText("审核中");
                    jieguo.setText("审核未通过");
                    jieguo.setTextColor(getResources().getColor(R.color.red));
                    v1.setBackgroundColor(getResources().getColor(R.color.red));
                    v2.setBackgroundColor(getResources().getColor(R.color.red));
                    image2.setImageResource(R.drawable.ic_hezuoshanghu_two_pre);
                    // Rejected and approved records show a different third-step icon than the
                    // pending state, and both keep the photo picker visible so a new image can be
                    // sent.
                    image3.setImageResource(R.drawable.ic_shanghuxinxi_three_pre);

                    et_businessname.setText(infoModel.list.get(0).name);
                    et_contacts.setText(infoModel.list.get(0).nickname);
                    et_phone.setText(infoModel.list.get(0).phone);
                    et_address.setText(infoModel.list.get(0).ads);
                    et_applyingwhy.setText(infoModel.list.get(0).cause);
                    et_detaileinfo.setText(infoModel.list.get(0).desc);
                    if (!pic) {
                        ImageLoader.getInstance().displayImage(infoModel.list.get(0).img, image);
                    } else {
                        image.setImageBitmap(mHeadImg);
                    }
                    ly_image.setVisibility(View.VISIBLE);
                    ly_jieguo.setVisibility(View.VISIBLE);
                    tv_jieguo.setText("未通过审核原因：" + infoModel.list.get(0).reject);
                    btn_submit.setText("信息修改，重新审核");
                } else if (infoModel.list.get(0).status.equals("0")) { //审核通过   可以更改
                    btn_submit.setVisibility(View.VISIBLE);
                    shenhe.setTextColor(getResources().getColor(R.color.red));
                    shenhe.setText("审核中");
                    jieguo.setText("审核通过");
                    jieguo.setTextColor(getResources().getColor(R.color.red));
                    v1.setBackgroundColor(getResources().getColor(R.color.red));
                    v2.setBackgroundColor(getResources().getColor(R.color.red));
                    image2.setImageResource(R.drawable.ic_hezuoshanghu_two_pre);
                    image3.setImageResource(R.drawable.ic_shanghuxinxi_three_pre);

                    et_businessname.setText(infoModel.list.get(0).name);
                    et_contacts.setText(infoModel.list.get(0).nickname);
                    et_phone.setText(infoModel.list.get(0).phone);
                    et_address.setText(infoModel.list.get(0).ads);
                    et_applyingwhy.setText(infoModel.list.get(0).cause);
                    et_detaileinfo.setText(infoModel.list.get(0).desc);
                    if (!pic) {
                        ImageLoader.getInstance().displayImage(infoModel.list.get(0).img, image);
                    } else {
                        image.setImageBitmap(mHeadImg);
                    }
                    ly_image.setVisibility(View.VISIBLE);
                    ly_jieguo.setVisibility(View.GONE);
                    btn_submit.setText("信息修改，重新审核");
                }
            }

        }
    }

    /**
     * Static, so the 2000 ms window is shared by every instance of this activity in the process.
     */
    private static long lastClickTime;

    /**
     * 是否快速点击的方法
     */
    public static boolean isFastDoubleClick() {
        // Example: click at 10000 ms passes and stores 10000; a click at 11500 gives 1500 < 2000
        // and is rejected without updating the stamp; a click at 12100 gives 2100 and passes.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 2000) {
            return true;
        }
        // Only accepted clicks update the stamp, so steady tapping is still accepted once every
        // 2000 ms.
        lastClickTime = time;
        return false;
    }
}
