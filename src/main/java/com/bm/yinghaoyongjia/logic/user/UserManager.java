/*
 * Wraps the account endpoints: sign-in, registration, verification codes, password recovery, phone
 * and password changes, and the user agreement text. Each public method fills a HashMap of form
 * fields from its arguments. It passes that map, the endpoint, BaseData.class and the caller's
 * listener to the one HttpVolleyRequest built in the constructor. Results therefore arrive later
 * through the listener, not as return values. Calls that change account data take the member id
 * from UserInfo.Getinstance(), so that instance must already hold it. The class extends
 * AndroidTestCase so that its one test method can drive login end to end.
 */
package com.bm.yinghaoyongjia.logic.user;

import android.test.AndroidTestCase;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.TextEditorInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.HashMap;

/**
 * 用户相关管理类
 */
public class UserManager  extends AndroidTestCase  {

	/**网络请求对象**/
	HttpVolleyRequest request;

	/**
	 * Builds the single request object that every method below shares, against the application
	 * instance returned by ApplicationEx.getInstance() rather than any screen's context.
	 */
	public UserManager() {
		/**初始化网络请求对象**/
		request = new HttpVolleyRequest<BaseData>(
				ApplicationEx.getInstance(), false);
	}
	
	/**
	 * Sends a real login with a fixed phone and password, then blocks the test thread until one of
	 * the two callbacks calls notify on this same object. It passes only if the server answers
	 * with status 1.
	 */
	public void testAndroidTestCaseSetupProperly() {
		login("13800000000","123456",new NListener<BaseData>(){

			@Override
			public void onResponse(BaseData obj) {
				// Success means the server reported status 1; any other value fails the test.
				assertTrue(1 == obj.status);

				synchronized (UserManager.this) {
					// Wakes the test thread parked in wait() below. notify must be called while
					// holding the same monitor, which is why it sits inside a synchronized block
					// on UserManager.this.
					UserManager.this.notify();
				}
				return ;
			}

			@Override
			public void onErrResponse(VolleyError error) {
				// Any error callback fails the test outright, and the notify below still releases
				// the waiting thread.
				assertTrue(false);
				synchronized (UserManager.this) {
					UserManager.this.notify();
				}
				return ;
			}
			
		});
		
		
		synchronized (this) {
			try {
				// Parks the test thread until a callback notifies. Without this wait the test
				// method would return before the asynchronous response arrived, and no assertion
				// would run.
				this.wait();
			} catch (InterruptedException e) {
				// An interrupt is only printed, after which the test method returns.
				e.printStackTrace();
			}
		}

	} /* end testAndroidTestCaseSetupProperly() */


	/**用户登录**/
	public void login(final String szPhone, final String szPwd, final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;
        itm.msg = "";
        itm.data = new MapData();
        itm.data.member = new UserInfo();
        itm.data.member.phone = szPhone;
        itm.data.member.password = szPwd;
        itm.data.member.id = "0";

        //登录接口网络连接
        String url = "https://api.shop-service.example:8090/yhyj/member/login.htm";
		// Only phone and password go to the server, under exactly those keys.
		HashMap<String, String > params = new HashMap<String, String>();
		params.put("phone", szPhone);
		params.put("password", szPwd);
        // The call returns at once; the outcome reaches the caller only through listener, with
        // BaseData.class as the response type.
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);

	}

	/**用户注册**/
	public void regist(String szPhone, String szPwd, final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //注册接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/register.htm";
        // Same two keys as login; only the endpoint differs.
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("phone", szPhone);
        params.put("password", szPwd);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
	}

	public void obtainCodeForRegist(String szPhone, NListener<BaseData> listener){
		// Chooses the code type "regist". obtainCodeForFindPwd passes "fp" instead, and obtainCode
		// copies that string unchanged into the type field. For example, obtainCodeForFindPwd("x",
		// l) posts phone=x and type=fp.
		obtainCode(szPhone, "regist", listener);
	}

	/**获取验证码**/
	private void obtainCode(String szPhone, String szType, final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //获取验证码接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/obtainVCode.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("phone", szPhone);
        params.put("type", szType);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
	}

	/**验证码验证**/
	public void checkCode(String szPhone, String szCode,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //验证码验证接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/checkVCode.htm";
        // The code is sent under the key vCode, next to the phone it was issued for.
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("phone", szPhone);
        params.put("vCode", szCode);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
	}

	public void obtainCodeForFindPwd(String szPhone,NListener<BaseData> listener){
		obtainCode(szPhone, "fp", listener);
	}

	/**找回密码**/
	public void findPwd(String szPhone, String szPwd,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //找回密码接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/findPassword.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        // Here the password key carries the new password chosen by the user.
        params.put("phone", szPhone);
        params.put("password", szPwd);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
	}

	/*********************above for login and regist*******************************/


	/**edit phone**/
	public void edditPhone(String oldPhone, String newPhone,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //更改用户手机接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/updatePhone.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        // The arguments come old number first, then new. On the wire, though, the new number is
        // sent as phone and the old one as oldPhone.
        params.put("phone", newPhone);
        params.put("oldPhone", oldPhone);
        // The id comes from the shared UserInfo instance; if it was never set, HashMap simply
        // stores null for this key.
        params.put("id", UserInfo.Getinstance().id);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);

	}


	/**edit password**/
	public void editPwd(String oldPwd, String szNewPwd,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //更改用户密码接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/member/updatePassword.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        // Here password carries the old password and newPassword the new one, unlike findPwd,
        // where password holds the new value.
        params.put("password", oldPwd);
        params.put("newPassword", szNewPwd);
        params.put("id", UserInfo.Getinstance().id);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
	}


	/**
	 * Fetches the agreement by asking the instruction endpoint for the fixed title 用户协议. getQA in
	 * UserMessageManager posts to the same endpoint with a title chosen by the caller.
	 */
	public void getAgreement(final NListener<BaseData> listener){
		//本地测试数据
		BaseData itm = new BaseData();
		itm.status = 1;
		String customHtml = "<html><body><font color=''" +
				"style=font-size:13px>" +
				"　1、拇指优选订单什么时候发货啊？大概多长时间可以收到货" +
				"</font></br>" +
				"<font color='#222222' style=font-size:12px>" +
				"　ipsum is kjh hd bddd,cconqd cas ni shie ni." +
				"Prodnqid nds nuss yrudb qwqdh edr.king of the loshi." +
				"nana ndwd dss dds ws mi aaaa." +
				"</font>" +
				"</br>" +
				"</br>" +
				"<font color=''" +
				"style=font-size:13px>" +
				"　1、拇指优选订单什么时候发货啊？大概多长时间可以收到货" +
				"</font></br>" +
				"<font color='#222222' style=font-size:12px>" +
				"　ipsum is kjh hd bddd,cconqd cas ni shie ni." +
				"Prodnqid nds nuss yrudb qwqdh edr.king of the loshi." +
				"nana ndwd dss dds ws mi aaaa." +
				"</font>" +
				"</br>" +
				"</br>" +
				"<font color=''" +
				"style=font-size:13px>" +
				"　1、拇指优选订单什么时候发货啊？大概多长时间可以收到货" +
				"</font></br>" +
				"<font color='#222222' style=font-size:12px>" +
				"　ipsum is kjh hd bddd,cconqd cas ni shie ni." +
				"Prodnqid nds nuss yrudb qwqdh edr.king of the loshi." +
				"nana ndwd dss dds ws mi aaaa." +
				"</font>" +
				"</br>" +
				"</br>" +
				"<font color=''" +
				"style=font-size:13px>" +
				"　1、拇指优选订单什么时候发货啊？大概多长时间可以收到货" +
				"</font></br>" +
				"<font color='#222222' style=font-size:12px>" +
				"：　ipsum is kjh hd bddd,cconqd cas ni shie ni." +
				"Prodnqid nds nuss yrudb qwqdh edr.king of the loshi." +
				"nana ndwd dss dds ws mi aaaa." +
				"</font>" +
				"</br>" +
				"</br>" +
				"</body></html>";
		itm.data = new MapData();
		itm.data.appInstructionByTitle = new TextEditorInfo();
		itm.data.appInstructionByTitle.content = customHtml;

        //获取用户协议接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/getAppInstructionByTitle.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("title", "用户协议");
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);

	}
}
