/*
 * Lets the user create or edit a delivery address. init reads oprType from the launching intent.
 * When oprType is 1, init also reads itmId and fills the form from uaManager.detail, including
 * selectedAreaId. Tapping the area text builds a CityPickerDialog once and fills it with city data
 * from CityCreator. Each pick updates tvAddress and selectedAreaId. Submit validates the fields in
 * a fixed order, then calls update (with itmId) or add. Both calls report to the shared listneer,
 * which returns RESULT_OK and finishes on status 1.
 */
package com.bm.yinghaoyongjia.activity.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.TCity;
import com.bm.yinghaoyongjia.logic.user.CityCreator;
import com.bm.yinghaoyongjia.logic.user.UserAddressManager;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.CityPickerDialog;
import com.bm.yinghaoyongjia.views.NavigationBarApp;

import java.util.List;

public class UserAddressDetailActivity extends BaseActivity implements
		View.OnClickListener {
	NavigationBarApp titleBar;
	EditText etName; // 收货人姓名
	EditText etPhone; // 手机号码
	EditText etIdNum; // 身份证号码
	TextView tvAddress; // 所在地区
	EditText etAddress; // 详细地址

	private CityPickerDialog cityPicker;
	/**
	 * Zero means no area is chosen yet, and submit refuses while it stays zero. Either the picker
	 * callback or the loaded detail sets it.
	 */
	private int selectedAreaId = 0;

	Button btnSave;

	/**
	 * init overwrites this default. Only 1 selects the edit path; any other value, including 0
	 * from a missing extra, loads nothing and submits through add.
	 */
	int oprType = 2; // 1：编辑；2：新增
	String itmId; // 编辑地址时才会有地址id
	UserAddressManager uaManager = new UserAddressManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_address_detail);

		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
		titleBar.setTitle("地址详情");

		etName = (EditText) findViewById(R.id.et_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etIdNum = (EditText) findViewById(R.id.et_id);
		etAddress = (EditText) findViewById(R.id.et_address);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		btnSave = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		this.oprType = intent.getExtras().getInt("oprType");

		if (1 == oprType) { // 编辑，获取地址详情
			this.itmId = intent.getExtras().getString("itmId");

			mDialogHelper.startProgressDialog();
			mDialogHelper.setDialogMessage("正在加载，请稍候...");

			uaManager.detail(this.itmId, new NListener<BaseData>() {

				@Override
				public void onResponse(BaseData data) {
					mDialogHelper.stopProgressDialog();

					// A status of 1 with no address payload is still reported as a server error,
					// and the form stays unfilled.
					if (1 == data.status) { // 请求数据成功
						if ((null == data.data)
								|| (null == data.data.receiveAddressById)) { // 若返回为空，则是服务器错误
							showToast("服务器返回错误！");
						} else { // 返回的数据良好
							etName.setText(data.data.receiveAddressById.receiveName);
							etPhone.setText(data.data.receiveAddressById.receivePhone);
							etIdNum.setText(data.data.receiveAddressById.idCard);
							etAddress.setText(data.data.receiveAddressById.receiveAddress);
							tvAddress.setText(data.data.receiveAddressById.areaName);
							// Keeping the stored area id lets an edit be saved without reopening
							// the picker, since the zero check then passes.
							selectedAreaId = data.data.receiveAddressById.areaId;
						}
					} else {
						if (!TextUtils.isEmpty(data.msg)) {
							showToast(data.msg);
						} else {
							showToast("服务器返回错误！");
						}
					}
				}

				@Override
				public void onErrResponse(VolleyError error) {
					// A network failure only closes the progress dialog. No message is shown, and
					// the form stays as it was.
					mDialogHelper.stopProgressDialog();
				}
			});
		}
	}

	@Override
	public void addListeners() {
		tvAddress.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			// The picker and its listener are created once and reused, so city data is requested
			// only on the first tap.
			if(cityPicker == null) {
				cityPicker = new CityPickerDialog(this);
				cityPicker.setonAddressSelectedListener(new CityPickerDialog.onAddressSelectedListener() {
					@Override
					public void onAddressSelected(int areaId, String address) {
						tvAddress.setText(address);
						selectedAreaId = areaId;
					}
				});

				CityCreator.getCityMaps(this, new CityCreator.OnCityLoadedListener() {
					@Override
					public void onCityLoaded(final List<TCity> cities) {
						// The data is handed to the picker through mHandler instead of inside the
						// loader's callback, so the dialog is updated on the thread that handler
						// serves.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								cityPicker.setData(cities);
								cityPicker.onLoadingCompleted();
							}
						});
					}
				});
			}

			// The dialog opens at once, even before cities arrive; onLoadingCompleted marks their
			// later arrival.
			cityPicker.show();
			break;

		case R.id.btn_submit:
			String szReceiveName = etName.getText().toString().trim();
			String szreceivePhone = etPhone.getText().toString().trim();
			String szIdNum = etIdNum.getText().toString().trim();
			String szAddress = etAddress.getText().toString().trim();

			// Checks run in order, and only the first failure is shown. For example, an empty name
			// with a bad phone number shows only the name message.
			if (TextUtils.isEmpty(szReceiveName)) {
				showToast("收货人不能为空!");
				
			} else if (TextUtils.isEmpty(szreceivePhone)) {
				showToast("手机号码不能为空!");
				
			} else if (!CommentUtils.isMobileNO(szreceivePhone)) {
				showToast("手机号码格式不正确!");
				
			}  else if (TextUtils.isEmpty(szIdNum)) {
				showToast("身份证不能为空!");
				
			}  else if ((szIdNum.length() != 15) && (szIdNum.length() != 18)) {
				showToast("身份证号只能为15位或18位!");
				
			}  else if (0 == selectedAreaId) {
				showToast("请选择所在地区");

			}  else if (TextUtils.isEmpty(szAddress)) {
				showToast("详细地址不能为空!");
				
			}else {
				mDialogHelper.startProgressDialog();
				mDialogHelper.setDialogMessage("正在提交，请稍候...");

				if (1 == oprType) {// 编辑
					// The area id is sent as text, e.g. 42 becomes "42". Both branches share one
					// listener, so success handling is the same for edit and add.
					uaManager.update(itmId, String.valueOf(selectedAreaId), szIdNum, 
							szAddress, szReceiveName, szreceivePhone, listneer);
				} else { // 新增
					uaManager.add(String.valueOf(selectedAreaId), szIdNum, 
							szAddress, szReceiveName, szreceivePhone, listneer);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * On status 1, RESULT_OK tells the caller to refresh. Any other status keeps the screen open
	 * with the server's message or a generic error.
	 */
	NListener<BaseData> listneer = new NListener<BaseData>() {

		@Override
		public void onResponse(BaseData data) {
			mDialogHelper.stopProgressDialog();

			if (1 == data.status) { // 请求数据成功
				setResult(Activity.RESULT_OK);
				finish();
				
			} else {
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
	};
}
