/*
 * Builds and drives the supplementary profile form. The constructor inflates the layout and wires
 * the listeners, and the two radio-group listeners record a gender label and a stage code into
 * fields as the user picks. Finish runs the name, gender, birthday and status checks in that order
 * and stops at the first failure, which shows a toast. If all four pass, the collected fields go
 * to ServiceProvider.supplyUserInfo. The reply is handled on the UI thread, and a result of 1 or 0
 * opens the desktop with a completion flag. Skip, and the host activity's Back or Home keys, open
 * the desktop straight away.
 */
package com.meltavex.android.tv.ui.supplyuserinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.meltavex.android.tv.R;
import com.meltavex.android.tv.commonutils.json.JsonObject;
import com.meltavex.android.tv.commonutils.json.JsonValue;
import com.meltavex.android.tv.net.INetRequest;
import com.meltavex.android.tv.net.INetResponse;
import com.meltavex.android.tv.service.ServiceProvider;
import com.meltavex.android.tv.ui.HorizonalDesktopActivity;
import com.meltavex.android.tv.ui.customwidget.BaseScreenLayout;
import com.meltavex.android.tv.utils.Methods;
import com.meltavex.android.tv.utils.Variables;

public class SupplyUserInfoScreen extends BaseScreenLayout {

    private static final String TAG = "xj";
    private Activity mActivity;
    private EditText mUserInfoNameEdit;
    private RadioGroup mRadioGroup;
    private RadioButton mMaleRadioButton;
    private RadioButton mFemaleRadioButton;
    private RadioButton mWorkRadioButton;
    private RadioButton mStudentRadioButton;
    private RadioButton mCollegeRadioButton;
    private RadioGroup mStatusRadioGroup;
    private EditText mBirdayYear;
    private EditText mBirdayMonth;
    private EditText mBirdayDay;
    private ImageButton finishButton;
    private ImageButton skipButton;
    private InputMethodManager mIMM;
    private LinearLayout mMainLayout;
    /**
     * Set from the trimmed name text by isUserNameAvalible, so the response callback can copy the
     * submitted name to Variables.user_name.
     */
    private String userName = null;
    /**
     * Holds the localized label text of the checked gender button, not a code. It stays null until
     * a gender is checked, which is what isGenderAvalible tests.
     */
    private String gender = null;
    /**
     * Inclusive lower bound for the birth year; the upper bound is the current year.
     */
    private static final int BIRTHDAY_START_YEAR = 1900;
    /**
     * INIT_DATA (-1) means not yet parsed. isBirthDayAvalible overwrites all three before its
     * range checks, so after a failed check they can hold rejected values, but they are sent only
     * when every check passes.
     */
    private int mYear = INIT_DATA;
    private int mMonth = INIT_DATA;
    private int mDay = INIT_DATA;
    private static final int INIT_DATA = -1;
    /** 默认的状态*/
    private int mStage = INIT_DATA;
    /** 初中学生*/
    private static final int MIDDLESCHOOL_MAN = 10;
    /** 大学生学生*/
    private static final int UNIVERSITY_MAN = 20;
    /** 工作者*/
    private static final int WORKING_MAN = 30;

    /**
     * The layout is inflated without a parent and handed to the base class through setContent.
     * initWidget has to follow, because it looks up its views inside mMainLayout.
     */
    public SupplyUserInfoScreen(Activity activity) {
        super(activity, false);
        mActivity = activity;
        mIMM = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mMainLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.x_user_supplyinfo, null);
        setContent(mMainLayout);
        initWidget();
    }

    private void initWidget() {
        mUserInfoNameEdit = (EditText) mMainLayout
                .findViewById(R.id.x_supply_user_info_name);
        mRadioGroup = (RadioGroup) mMainLayout.findViewById(R.id.sexRadioGroup);
        mMaleRadioButton = (RadioButton) mMainLayout
                .findViewById(R.id.maleRadioButton);
        mFemaleRadioButton = (RadioButton) mMainLayout
                .findViewById(R.id.femaleRadioButton);
        mStatusRadioGroup = (RadioGroup) mMainLayout
                .findViewById(R.id.statusRadioGroup);
        mCollegeRadioButton = (RadioButton) mMainLayout
                .findViewById(R.id.statuscollegeRadioButton);
        mWorkRadioButton = (RadioButton) mMainLayout
                .findViewById(R.id.statusWorkRadioButton);
        mStudentRadioButton = (RadioButton) mMainLayout
                .findViewById(R.id.statusstudentRadioButton);
        mBirdayYear = (EditText) mMainLayout
                .findViewById(R.id.x_supply_birthday_year);
        mBirdayMonth = (EditText) mMainLayout
                .findViewById(R.id.x_supply_birthday_month);
        mBirdayDay = (EditText) mMainLayout
                .findViewById(R.id.x_supply_birthday_day);
        finishButton = (ImageButton) mMainLayout
                .findViewById(R.id.register_complete);
        skipButton = (ImageButton) mMainLayout.findViewById(R.id.register_skip);
        // This must run before the setters below, because the listener fields stay null until
        // initAllListener assigns them.
        initAllListener();
        finishButton.setOnClickListener(clickListener);
        skipButton.setOnClickListener(clickListener);
        mRadioGroup.setOnCheckedChangeListener(genderClickListener);
        mStatusRadioGroup.setOnCheckedChangeListener(statusClickListener);
    }

    private OnClickListener clickListener;
    private OnCheckedChangeListener genderClickListener;
    private OnCheckedChangeListener statusClickListener;

    private void initAllListener() {
        clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.register_complete) {
                    submitUserInfo();
                } else if (v.getId() == R.id.register_skip) {
                    skipCompleteUserInfo();
                }
            }
        };

        genderClickListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mMaleRadioButton.getId()) {
                    gender = getScreenMainLayout().getResources()
                            .getText(R.string.supply_user_sex_maleInfo).toString();

                } else if (checkedId == mFemaleRadioButton.getId()) {
                    gender = getScreenMainLayout().getResources()
                            .getText(R.string.supply_user_sex_femaleInfo).toString();
                }
            }
        };
        statusClickListener = new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stage codes are college 20, middle school 10 and work 30, and they are sent to
                // the server unchanged. If no status button is checked, mStage keeps -1 and
                // isStatusAvalible rejects the form.
                if (checkedId == mCollegeRadioButton.getId()) {
                    mStage = UNIVERSITY_MAN;
                } else if (checkedId == mStudentRadioButton.getId()) {
                    mStage = MIDDLESCHOOL_MAN;
                } else if (checkedId == mWorkRadioButton.getId()) {
                    mStage = WORKING_MAN;
                }
            }
        };
    }

    /**
     * 分析名字是否过长
     */
    private boolean isLongUserName(String userName) {
        // Computes a weighted length: each char from 0x391 through 0xFFE5, a range that covers CJK
        // ideographs and full-width forms, counts 2, and any other char counts 1. A total of 12 or
        // more is too long. Six Chinese characters give 12 and are rejected, while five give 10
        // and pass; eleven ASCII letters pass and twelve are rejected. Surrogate halves also fall
        // in the range, so a character outside the BMP counts 4. Null or empty input returns
        // false.
        int charSum = 0;
        if (userName != null && userName.length() > 0) {
            char[] u_char = userName.toCharArray();
            for (int i = 0; i < u_char.length; ++i) {
                Log.d(TAG, u_char[i] + "");
                if (u_char[i] >= 0x391 && u_char[i] <= 0xFFE5) {
                    charSum += 2;
                } else {
                    charSum++;
                }
            }
            if (charSum >= 12) {
                return true;
            }
        }
        return false;
    }

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        // && short-circuits, so only the first failing check shows its toast and moves focus, and
        // the later checks do not run.
        if (isUserNameAvalible() && isGenderAvalible() && isBirthDayAvalible()
                && isStatusAvalible()) {
            sendResponse();
        }

    }

    /**
     * 判断用户是否选择状态
     */
    private boolean isStatusAvalible() {
        boolean result = false;
        if (mStage == INIT_DATA) {
            Methods
                    .showToast(getScreenMainLayout().getResources().getText(R.string.supply_errormsg_nostatus), false);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 判断用户输入的生日
     */
    private boolean isBirthDayAvalible() {
        boolean result = false;
        // timeNow supplies the current year as the upper bound, and it is later moved to compute
        // the length of the entered month.
        Time timeNow = new Time();
        timeNow.setToNow();
        String year = mBirdayYear.getText().toString().trim();
        String month = mBirdayMonth.getText().toString().trim();
        String day = mBirdayDay.getText().toString().trim();
        // Year, month and day are tested for emptiness in that order. The first empty one gets the
        // toast, the focus and the soft keyboard.
        if (year != null && year.length() != 0) {
            if (month != null && month.length() != 0) {
                if (day != null && day.length() != 0) {
                    mYear = Integer.valueOf(year);
                    mMonth = Integer.valueOf(month);
                    mDay = Integer.valueOf(day);
                    // Years from 1900 through the current year are accepted, so 1899 or next year
                    // fails with the year-month error toast.
                    if (mYear >= BIRTHDAY_START_YEAR && mYear <= timeNow.year) {
                        // the entered month is 1-based, Time months are 0-based
                        if (mMonth <= timeNow.getActualMaximum(Time.MONTH) + 1
                                && mMonth >= 1) {
                            // Moving timeNow to the first of the entered month makes the next
                            // getActualMaximum return that month's length, leap years included.
                            // For 2000 and month 2 it returns 29, so day 29 passes and day 30 is
                            // rejected; for 1900 and month 2 it returns 28.
                            timeNow.set(1, mMonth-1, mYear);
                            if (mDay <= timeNow
                                    .getActualMaximum(Time.MONTH_DAY)
                                    && mDay >= 1) {
                                result = true;
                            } else {
                                Methods.showToast(
                                        getScreenMainLayout().getResources()
                                                .getText(R.string.supply_errormsg_yearmontherr), false);
                            }
                        } else {
                            Methods.showToast(getScreenMainLayout().getResources()
                                            .getText(
                                                    R.string.supply_errormsg_yearmontherr), false);
                        }
                    } else {
                        Methods.showToast(getScreenMainLayout().getResources()
                                        .getText(R.string.supply_errormsg_yearmontherr), false);
                    }
                } else {
                    Methods.showToast(getScreenMainLayout().getResources()
                                    .getText(R.string.supply_errormsg_noyearmonth), false);
                    mBirdayDay.requestFocus();
                    // The keyboard is toggled and then shown on the focused field, and the same
                    // pair is used for every field that needs correcting.
                    mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    mIMM.showSoftInput(mBirdayDay, 0);
                }
            } else {
                Methods.showToast(getScreenMainLayout().getResources()
                                .getText(R.string.supply_errormsg_noyearmonth), false);
                mBirdayMonth.requestFocus();
                mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mIMM.showSoftInput(mBirdayMonth, 0);
            }

        } else {
            Methods.showToast(getScreenMainLayout().getResources().getText(R.string.supply_errormsg_noyearmonth), false);
            mBirdayYear.requestFocus();
            mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mIMM.showSoftInput(mBirdayYear, 0);
        }
        return result;
    }

    /**
     * 判断性别是否选择
     */
    private boolean isGenderAvalible() {
        boolean result = false;
        if (gender == null) {
            Methods.showToast(getScreenMainLayout().getResources().getText(R.string.supply_errormsg_gendererr), false);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 判断用户名是否为空或过长再决定是否提交
     */
    private boolean isUserNameAvalible() {
        boolean result = false;
        // Trimming makes a whitespace-only name count as empty.
        userName = mUserInfoNameEdit.getText().toString().trim();
        // The length is computed before the emptiness check but is acted on only for a non-empty
        // name. isLongUserName returns false for empty text in any case.
        boolean isLong = isLongUserName(userName);
        if (userName != null && userName.length() != 0) {
            if (isLong) {
                Methods.showToast(getScreenMainLayout().getResources().getText(R.string.supply_errormsg_toolongname), false);
                mUserInfoNameEdit.requestFocus();
                mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mIMM.showSoftInput(mUserInfoNameEdit, 0);
            } else {
                result = true;
            }
        } else {
            Methods.showToast(getScreenMainLayout().getResources().getText(R.string.supply_errormsg_noname), false);
            mUserInfoNameEdit.requestFocus();
            mIMM.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            mIMM.showSoftInput(mUserInfoNameEdit, 0);
        }
        return result;
    }

    private void sendResponse() {
        // A null or non-object reply is ignored entirely, so the form stays as it is and no
        // message is shown.
        INetResponse response = new INetResponse() {
            public void response(final INetRequest req, final JsonValue obj) {
                if (obj != null && obj instanceof JsonObject) {
                    final JsonObject jObj = (JsonObject) obj;
                    // Toasts and navigation are run through runOnUiThread, since Android views and
                    // activity navigation must be used from the UI thread.
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (Methods.noError(req, jObj)) {
                                Log.d(TAG, "supplyInfo:" + jObj.toString());
                                // result decides the outcome: 1 opens the desktop as a completed
                                // registration, 0 shows a notice and opens it as incomplete, and
                                // any other value leaves the user on the form.
                                int result = (int) jObj.getNum("result");
                                // The name is stored globally on every error-free reply, before
                                // result is checked.
                                Variables.user_name = userName;
                                //1:注册成功 0:注册未完成
                                if (result == 1) {
                                    redirectToDesktop(true);
                                }else if (result == 0){
                                    Methods.showToast(getScreenMainLayout()
                                            .getResources().getText(R.string.supply_errormsg_commityet), false);
                                    redirectToDesktop(false);
                                }

                            } else {
                                // On an error reply, the server's error_msg text is shown as it
                                // is.
                                String errorMsg = jObj.getString("error_msg");
                                Methods.showToast(errorMsg, true);
                            }
                        }
                    });
                }
            }
        };
        // The values sent are the ones just validated: the trimmed name, the gender label, the
        // 1-based month, and the stage code.
        ServiceProvider.supplyUserInfo(response, userName, gender, mYear,
                mMonth, mDay, mStage, false);
    }

    protected void finalize() throws Throwable {
        Log.d(TAG, "SupplyUserInfoScreen finalize");
        super.finalize();
    }

    /**
     * Always passes true, the same flag that a server result of 1 produces, so this extra does not
     * tell the desktop that the form was skipped.
     */
    public void skipCompleteUserInfo() {
        redirectToDesktop(true);
    }

    private void redirectToDesktop(boolean isNewRegister) {
        // The desktop reads the boolean under SUPPLY_INFO_DATA. Finishing afterwards keeps this
        // form off the back stack.
        Intent intent = new Intent(mActivity, HorizonalDesktopActivity.class);
        intent.putExtra(SupplyUserInfoActivity.SUPPLY_INFO_DATA, isNewRegister);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
