/*
 * Logs a member in with a mobile number and password, and can remember the credentials in the
 * "userinfo" preferences. init pre-fills the form from those saved values. A successful login
 * stores the member in UserInfo, saves credentials, binds the JPush alias to the member id and
 * returns RESULT_OK. It then sends a cart-total broadcast. Other taps toggle the remember box or
 * open the forgot-password or register pages.
 */
package com.bm.yinghaoyongjia.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.ShoupCartData;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.project.ShouppingCartManager;
import com.bm.yinghaoyongjia.logic.user.UserManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.SharedPreferencesUtil;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员登录页面
 */
public class LoginActivity extends BaseActivity implements OnClickListener {
    /**
     * Always 1 here, so the cart total counts only the first page of cart items.
     */
    private int pageno=1;
    NavigationBar titleBar;
	/**
	 * The preference keys used are UserName, PassWord, Rember and Logined. remLocalLoginPwd writes
	 * them and init reads them back.
	 */
	SharedPreferencesUtil userInfoSpu = new SharedPreferencesUtil(ApplicationEx.getInstance(), "userinfo");

    Button btnRegister;
    private EditText edtUserName;
    private EditText edtPwd;
    private Button btnLogin;
    private CheckBox cbRemPwd;
    private TextView tvForgetPwd;
    private SharedPreferences spShouppingCartCount;

    private List<ShoupCartData> scdata;
    /**
     * Running cart total. It starts at 0 and getShouppingCardCount only adds to it.
     */
    int count;
    UserManager userManager=new UserManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_login);

        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        titleBar = (NavigationBar) findViewById(R.id.title_bar);
        titleBar.setTitle("登录");
        titleBar.hideBackButton();
        titleBar.showRightTv();

        edtUserName = (EditText) findViewById(R.id.et_login_phonum_content);
        edtPwd = (EditText) findViewById(R.id.et_login_passwor_content);
        btnLogin = (Button) findViewById(R.id.btn_login);
        cbRemPwd = (CheckBox) findViewById(R.id.cb_rem_passw);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_passw);
        btnRegister = (Button) findViewById(R.id.btn_user_register);
		spShouppingCartCount=getSharedPreferences("SHPCOUNT", MODE_PRIVATE);

    }

    @Override
    public void init() {
        String UserName=userInfoSpu.getStringByKey("UserName");
        String PassWord=userInfoSpu.getStringByKey("PassWord");
        String Rember=userInfoSpu.getStringByKey("Rember");

        if (!TextUtils.isEmpty(UserName)) {
            edtUserName.setText(UserName);
        }

        // Rember is logged before the equals check, so the same value decides whether the box is
        // ticked.
        Log.e("Rember", Rember);

        // Any saved Rember value other than "0" ticks the box. The password is filled only when
        // both the user name and the password were saved.
        if (!Rember.equals("0")) {
            cbRemPwd.setChecked(true);
            if (!TextUtils.isEmpty(UserName) && !TextUtils.isEmpty(PassWord)) {
                edtPwd.setText(PassWord);
            }
        }
    }

    @Override
    public void addListeners() {
        titleBar.setTvListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.ll_rem_passw).setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	Intent intent;
        switch (v.getId()) {
            // The whole row toggles the checkbox, so tapping its label flips it too.
            case R.id.ll_rem_passw:

                if (cbRemPwd.isChecked()) {
                    cbRemPwd.setChecked(false);
                } else {
                    cbRemPwd.setChecked(true);
                }
                break;
            case R.id.btn_login:
                String szUserName = edtUserName.getText().toString().trim();
                String szPwd = edtPwd.getText().toString().trim();
                // Both fields are checked for emptiness first. The user name must then pass the
                // mobile-number check, because it is a phone number.
                if (TextUtils.isEmpty(szUserName) || TextUtils.isEmpty(szPwd)) {
                    showToast("用户名或密码不能为空！");
                    return;
                }
                if (!CommentUtils.isMobileNO(szUserName)) {
                	showToast("手机号码格式不正确！");
                	return;
                }
                
                mDialogHelper.startProgressDialog();
                mDialogHelper.setDialogMessage("正在登录，请稍候...");
                // The response goes to the shared listener field below instead of an inline
                // callback.
                userManager.login(szUserName, szPwd, listener);
                break;
            case R.id.tv_forget_passw:
            	intent=new Intent(this, ForgetPwdActivity.class);
            	startActivity(intent);
                break;
            case R.id.btn_user_register://注册
                 intent=new Intent(this, RegisterActivity.class);
                startActivity(intent);

                break;
        }

    }

    private NListener<BaseData> listener = new NListener<BaseData>() {
        @Override
        public void onResponse(BaseData response) {
            mDialogHelper.stopProgressDialog();

            if (1 == response.status) {

            	// A status-1 response without a member shows an error toast and leaves the page
            	// open with no result set.
            	if (response.data.member!=null) {
            		UserInfo.Setinstance(response.data.member);
            		// Credentials are saved before finish, using the text still in the input
            		// fields.
            		remLocalLoginPwd();
            		// The push alias is set to the member id, so pushes can be aimed at this
            		// account on this device.
            		JPushInterface.setAlias(LoginActivity.this, response.data.member.id, null);
            		// RESULT_OK tells the starting activity that login succeeded.
            		setResult(RESULT_OK);
            		finish();
				}else{
					showToast("服务器返回错误！");
				}
            	// Runs on every status-1 response, even when member was null. It does nothing if
            	// UserInfo has no current member.
            	getShouppingCardCount();
            } else {
                if(!TextUtils.isEmpty(response.msg)){
                	 showToast(response.msg);
                }else
                	showToast("服务器返回错误！");
            }

        }

        private void remLocalLoginPwd() {
        	userInfoSpu.saveString("UserName", edtUserName.getText().toString().trim());
        	userInfoSpu.saveString("Logined", "1");

        	// When the box is unticked, only Rember is set to "0". Any earlier PassWord value
        	// stays stored, but init will not fill it in.
        	if (cbRemPwd.isChecked()) {
        		userInfoSpu.saveString("PassWord", edtPwd.getText().toString().trim());
        		userInfoSpu.saveString("Rember", "1");
			}else{
				userInfoSpu.saveString("Rember", "0");
			}
		}

		@Override
        public void onErrResponse(VolleyError error) {
            mDialogHelper.stopProgressDialog();
        }
    };

    private void getShouppingCardCount(){
		   if (UserInfo.Getinstance()!=null) {
		    	// A fresh list per call, so items from earlier responses are not summed again.
		    	scdata=new ArrayList<ShoupCartData>();

				ShouppingCartManager sm= new ShouppingCartManager();
				String memberid= UserInfo.Getinstance().id;
    		sm.shouppingCartRequest(pageno, memberid,new NListener<BaseData>() {
		            @Override
					public void onResponse(BaseData data) {
					if (data.status==1) {						
						if(data.data.productList!=null&& data.data.productList.size()>0){
							scdata.addAll(data.data.productList);
							for (int i = 0; i < scdata.size(); i++) {
								 // Each item's count string is parsed and added. For example,
								 // items with counts "2" and "3" raise count from 0 to 5.
								 count=count+Integer.parseInt(scdata.get(i).count);
							}
							
							Intent sendintent=new Intent();
							sendintent.setAction("com.bm.yhyj");
							sendintent.putExtra("BUYNUM", count+"");
						 	// An ordered broadcast with action "com.bm.yhyj" and the total as a
						 	// string under BUYNUM lets receivers update the cart badge. It is sent
						 	// only when the list is non-empty.
						 	LoginActivity.this.sendOrderedBroadcast(sendintent, null);
						} 
					}
					
				}
		        		@Override
		    			public void onErrResponse(VolleyError error) {
		    			}
		        	});
    	}
    }
 

}
