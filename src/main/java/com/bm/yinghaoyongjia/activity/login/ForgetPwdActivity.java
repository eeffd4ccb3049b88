/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password typed
 * twice. The get-code button checks the phone and asks the server for a code. On success it starts
 * a 60-second countdown that blocks the button until the countdown finishes. Submitting checks all
 * fields locally, then chains two requests: checkCode first, and findPwd only when that check
 * returns status 1. One progress dialog spans both requests. A success dialog closes the page.
 */
package com.bm.yinghaoyongjia.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CommonDialogEx;
import com.bm.yinghaoyongjia.views.NavigationBar;

/**
 * 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity implements OnClickListener {

    private NavigationBar titleBar;
    EditText edtPhone;
    EditText edtCode;
    EditText edtPwd;
    EditText edtPwdAgein;
    Button btnGetCode;
    Button btnRegiste;
     
    UserManager userManager=new UserManager();
    /**
     * Countdown created once in init and started only after the server accepts a code request. It
     * is shared across repeated requests, and onDestroy cancels it.
     */
    private TimeCount time;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_forget_passwork);

        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        titleBar = (NavigationBar) findViewById(R.id.title_bar);
        titleBar.setTitle("找回密码");
        titleBar.hideBackButton();
        titleBar.showRightTv();

        edtPhone = (EditText) findViewById(R.id.et_fpa_phone);
        edtCode = (EditText) findViewById(R.id.et_fpa_code);
        edtPwd = (EditText) findViewById(R.id.et_fpa_pwd);
        edtPwdAgein = (EditText) findViewById(R.id.et_fpa_pwd_agein);

        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        btnRegiste = (Button) findViewById(R.id.btn_submit);

    }

    @Override
    public void init() {
    	// 60000 ms in total with a tick every 1000 ms, so the button label counts down about once
    	// per second from roughly 60 before re-enabling.
    	time =new TimeCount(60000, 1000);
    }

    @Override
    public void addListeners() {
        // The back button is hidden, so the right-hand text in the title bar is the on-screen way
        // to close the page.
        titleBar.setTvListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btnGetCode.setOnClickListener(this);
        btnRegiste.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // All four inputs are trimmed, so input made only of spaces fails the emptiness
                // checks and surrounding spaces never reach the server.
                final String szPhone= edtPhone.getText().toString().trim();
                final String szCode=edtCode.getText().toString().trim();
                final String szPwd=edtPwd.getText().toString().trim();
                String szPwdAgein=edtPwdAgein.getText().toString().trim();


                // The checks run in a fixed order and return at the first failure, so one tap
                // shows at most one toast.
                if (TextUtils.isEmpty(szPhone)) {
                    showToast("手机号码不能为空!");
                    return;
                }
                if (!CommentUtils.isMobileNO(szPhone)) {
                    showToast("手机号码格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(szCode)) {
                    showToast("验证码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(szPwd)) {
                    showToast("密码不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(szPwdAgein)) {
                    showToast("确认密码不能为空!");
                    return;
                }
                // The two passwords are compared after trimming, so "abc" and "abc " count as
                // equal.
                if(!szPwd.equals(szPwdAgein)){
                	showToast("两次密码输入不一致！");
                	return;
                }
 
                // The dialog opened here covers both chained requests, and every response and
                // error branch below stops it.
                mDialogHelper.startProgressDialog();
                mDialogHelper.setDialogMessage("正在发送，请稍候...");
                  // 效验验证码
                userManager.checkCode(szPhone, szCode, new NListener<BaseData>() {
					
					@Override
					public void onResponse(BaseData data) {
						 if (1 == data.status) {
							 // findPwd runs only inside a status-1 checkCode response and sends
							 // the phone and new password, not the code.
							 userManager.findPwd(szPhone, szPwd, new NListener<BaseData>() {
								 @Override
									public void onResponse(BaseData data) {
										mDialogHelper.stopProgressDialog();
										if (1 == data.status) {
										    // The page stays open until the user presses the
										    // dialog's positive button, whose listener calls
										    // finish.
										    CommonDialogEx dialog = new CommonDialogEx(ForgetPwdActivity.this, "提示", "恭喜您密码重置成功", 1);
										    dialog.show();
										    dialog.setPositiveListener(new OnClickListener() {
												public void onClick(View v) {
													finish();
												}
											});
										} else {
											// A non-empty server message is shown as is; otherwise
											// a generic server-error toast appears.
											if (!TextUtils.isEmpty(data.msg)) {
												showToast(data.msg);
											} else {
												showToast("服务器返回错误！");
											}
										}

									}

									@Override
									public void onErrResponse(VolleyError error) {
										// Network errors only close the dialog and show no toast;
										// the same holds for the checkCode error below.
										mDialogHelper.stopProgressDialog();

									}
								});
						 }else{
							 mDialogHelper.stopProgressDialog();
							 if (!TextUtils.isEmpty(data.msg)) {
									showToast(data.msg);
								} else {
									showToast("服务器返回错误！");
								}
						 }

					}
					
					@Override
					public void onErrResponse(VolleyError error) {
						mDialogHelper.stopProgressDialog();
						
					}
				});

                break;
            case R.id.btn_get_code:
            	
            	  // The get-code path validates only the phone number, with the same two checks as
            	  // submit.
            	  String szPhone1= edtPhone.getText().toString().trim();
                  if (TextUtils.isEmpty(szPhone1)) {
                      showToast("手机号码不能为空!");
                      return;
                  }

                  if (!CommentUtils.isMobileNO(szPhone1)) {
                      showToast("手机号码格式不正确!");
                      return;
                  }
                  mDialogHelper.startProgressDialog();
                  mDialogHelper.setDialogMessage("正在发送，请稍候...");
                  userManager.obtainCodeForFindPwd(szPhone1, new NListener<BaseData>() {

          			@Override
          			public void onResponse(BaseData data) {
          				mDialogHelper.stopProgressDialog();
          				if (1 == data.status) {
          					// The countdown starts only on status 1, so a failed request leaves
          					// the button clickable for a retry.
          					time.start();
          				}else{
          					if (!TextUtils.isEmpty(data.msg)) {
          						showToast(data.msg);
          					} else {
          						showToast("服务器返回错误！");
          					}
          				}

          			}

          			@Override
          			public void onErrResponse(VolleyError error) {
          				mDialogHelper.stopProgressDialog();

          			}
          		});
            	
                break;
            default:
                break;
        }

    }

	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish calls writing to the button after the page is
        // destroyed.
        time.cancel();// 离开页面时停止倒计时
    }

    /*   定义一个倒计时的内部类   */  
    class TimeCount extends CountDownTimer {  
        public TimeCount(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔  
        }  
        @Override  
        public void onFinish() {//计时完毕时触发  
        	// When the countdown ends, the button gets a retry label and becomes clickable again.
        	btnGetCode.setText("重新验证");  
        	btnGetCode.setClickable(true);  
        }  
        @Override  
        public void onTick(long millisUntilFinished){//计时过程显示  
        	// The button is disabled on each tick instead of when the countdown starts, so it
        	// becomes unclickable only at the first tick after time.start().
        	btnGetCode.setClickable(false);  
        	// Integer division drops the fraction, for example 45999 ms left gives 45999 / 1000 =
        	// 45, shown as "45秒".
        	btnGetCode.setText(millisUntilFinished /1000+"秒");  
        }  
    }  

}
