/*
 * Shows the products of one order for evaluation, in one of two modes chosen by the "oprType"
 * extra. Mode 0 fetches the saved evaluations for the order number through OrderEvaluateManager
 * and shows them read-only, with tappable thumbnails. Mode 2 turns the passed order items into
 * blank evaluations, where the user types text and adds up to four photos per item from the camera
 * or gallery. On submit, each item's photos are uploaded first; a counter drops as each upload
 * answers, and a polling thread sends the collected evaluations once it reaches zero. editTextMap
 * and nPosation are shared between the activity and its adapter, so typed text and picked photos
 * land on the right item while rows are recycled.
 */
package com.bm.yinghaoyongjia.activity.userorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;
import com.bm.yinghaoyongjia.activity.ProductDetailsActivity;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.OrderEvaluationInfo;
import com.bm.yinghaoyongjia.logic.dao.OrderEvaluationInfoForSubmit;
import com.bm.yinghaoyongjia.logic.dao.OrderItemProInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.logic.order.OrderEvaluateManager;
import com.bm.yinghaoyongjia.utils.BitmapHelper;
import com.bm.yinghaoyongjia.utils.CommentUtils;
import com.bm.yinghaoyongjia.utils.ImageUploader;
import com.bm.yinghaoyongjia.utils.ViewHolder;
import com.bm.yinghaoyongjia.utils.http.NListener;
import com.bm.yinghaoyongjia.views.NavigationBarApp;
import com.bm.yinghaoyongjia.views.ViewProductImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserOrderEvaluateActivity extends BaseActivity implements OnClickListener {

    NavigationBarApp titleBar;
    ListView lvContent;
    Button btnSubmit;
    LinearLayout ll_btn;
    /**
     * Created only by init, for mode 0 after a good load or at once for mode 2; submit and
     * onActivityResult read its list.
     */
    LvAdapter lvAdp;
    /**
     * Filled only in mode 2, from the serializable "dataLst" extra.
     */
    List<OrderItemProInfo> orderItemList;
    /**
     * Order number from the launching intent, sent both when loading and when submitting
     * evaluations.
     */
    String szOrderNum;
    ImageUploader uploader;
    /**
     * 0 means view saved evaluations and 2 means write new ones; init and getView both branch on
     * it. Bundle.getInt gives 0 when the extra is absent, so a missing value means view mode.
     */
    int oprType = 0;
    OrderEvaluateManager oeManager = new OrderEvaluateManager();
    /**
     * Keyed by OrderEvaluationInfo.id: the EditText that shows the item now. Submit reads the typed
     * text back from here, or from the item's content when no EditText shows it.
     */
    Map<String, EditText> editTextMap = new HashMap<String, EditText>();
    /**
     * Uploads still waiting for an answer: onClick sets it to the item count, each upload callback
     * takes one off, and the submit thread polls it until it is zero.
     */
    volatile int nSubmitCount = 0;
    /**
     * Row whose add-photo button was tapped last; onActivityResult stores the picked image on that
     * row's item.
     */
    public int nPosation = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_order_evaluate);
        // Views must be found before init, which hides ll_btn and sets the adapter on lvContent.
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        titleBar = (NavigationBarApp) findViewById(R.id.title_bar);
        titleBar.setTitle("评价订单");
        lvContent = (ListView) findViewById(R.id.lv_content);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);

    }

    @Override
    public void init() {
        uploader = new ImageUploader(this);
        Intent intent = getIntent();
        this.szOrderNum = intent.getExtras().getString("szOrderNum");
        this.oprType = intent.getExtras().getInt("oprType");
        // In view mode the submit bar is hidden, so the submit handler, which needs lvAdp, can
        // only be reached in mode 2.
        if (0 == oprType) {
            ll_btn.setVisibility(View.GONE);
            mDialogHelper.startProgressDialog();
            mDialogHelper.setDialogMessage("正在加载，请稍候...");
            oeManager.getOrderEvaluateLst(this.szOrderNum, new NListener<BaseData>() {

                @Override
                public void onResponse(BaseData data) {
                    mDialogHelper.stopProgressDialog();
                    if (1 == data.status) {
                        // The adapter is set only when both the payload and its feedback list are
                        // present; otherwise the list stays empty and a generic error is toasted.
                        if ((null != data.data) && (null != data.data.feedbackOrderList)) {
                            lvAdp = new LvAdapter(UserOrderEvaluateActivity.this, data.data.feedbackOrderList);
                            lvContent.setAdapter(lvAdp);
                        } else {
                            showToast("服务器返回错误！");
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
                    // A network error only closes the progress dialog; no adapter is set and the
                    // list stays empty.
                    mDialogHelper.stopProgressDialog();
                }
            });

        } else if (2 == oprType) {
            // Only modes 0 and 2 set up an adapter; any other oprType leaves the list without one.
            orderItemList = (List<OrderItemProInfo>) intent.getExtras().getSerializable("dataLst");
            List<OrderEvaluationInfo> lst = new ArrayList<OrderEvaluationInfo>();
            for (OrderItemProInfo itm : orderItemList) {
                OrderEvaluationInfo itmNew = new OrderEvaluationInfo();
                itmNew.count = itm.count;
                itmNew.productName = itm.productName;
                itmNew.img1App = itm.img1App;
                itmNew.productPrice = itm.productPrice;
                itmNew.productId = itm.productId;
                itmNew.content = "";
                // Both parent and id take the order item's id; parent is what the upload and the
                // submitted evaluation carry, id is the editTextMap key.
                itmNew.parent = itm.id;
                itmNew.id = itm.id;
                itmNew.type = itm.type;
                // Empty image slots mark free places for onActivityResult and tell getView which
                // thumbnails to skip.
                itmNew.img4 = "";
                itmNew.img3 = "";
                itmNew.img2 = "";
                itmNew.img1 = "";
                lst.add(itmNew);
            }
            lvAdp = new LvAdapter(UserOrderEvaluateActivity.this, lst);
            lvContent.setAdapter(lvAdp);
        }
    }

    @Override
    public void addListeners() {
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                mDialogHelper.startProgressDialog();
                mDialogHelper.setDialogMessage("正在加载，请稍候...");
                final List<OrderEvaluationInfoForSubmit> oeForSubmitLst = new ArrayList<OrderEvaluationInfoForSubmit>();
                // The counter is set before any upload starts, so the waiting thread cannot see
                // zero while uploads are still to be sent.
                this.nSubmitCount = lvAdp.al.size();
                for (final OrderEvaluationInfo itm : lvAdp.al) {
                    // Each item's four slots are sent as they stand; slots never filled are still
                    // empty strings here.
                    oeManager.uploadImg(UserOrderEvaluateActivity.this, itm.parent, itm.img1, itm.img2, itm.img3, itm.img4,
                            new NListener<BaseData>() {

                                @Override
                                public void onResponse(BaseData data) {
                                    // Taken off before the status check, so a failed answer also
                                    // lets the waiting thread move on.
                                    nSubmitCount--;
                                    if (1 == data.status) {
                                        Log.i("上传成功", itm.parent + " 上传成功");
                                        OrderEvaluationInfoForSubmit itemTemp = new OrderEvaluationInfoForSubmit();
                                        // The text comes from the EditText that shows the item, or,
                                        // when none does, from itm.content, which keeps what a
                                        // recycled one held.
                                        EditText etShown = editTextMap.get(itm.id);
                                        itemTemp.content = etShown != null ? etShown.getText().toString() : itm.content;
                                        itemTemp.memberId = UserInfo.Getinstance().id;
                                        itemTemp.parent = itm.parent;
                                        // With no payload the submit entry still goes in, but
                                        // without image fields.
                                        if (null != data.data) {
                                            itemTemp.img1 = data.data.img1;
                                            itemTemp.img2 = data.data.img2;
                                            itemTemp.img3 = data.data.img3;
                                            itemTemp.img4 = data.data.img4;
                                        }
                                        oeForSubmitLst.add(itemTemp);
                                    } else {
                                        // An item whose upload fails is left out of the submitted
                                        // list; only the server message is shown.
                                        showToast(data.msg);
                                    }
                                }

                                @Override
                                public void onErrResponse(VolleyError error) {
                                    nSubmitCount--;
                                }
                            });
                }

                // Wait for all image uploads to finish before submitting the evaluation
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 200 ms; with no items the count is already zero and creat
                        // runs at once with an empty list.
                        while (nSubmitCount > 0) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.i("图片上传完毕", "图片上传完毕");
                        // The list holds only the items whose uploads succeeded, in the order
                        // their answers arrived.
                        oeManager.creat(szOrderNum, oeForSubmitLst, new NListener<BaseData>() {

                            @Override
                            public void onResponse(BaseData data) {
                                mDialogHelper.stopProgressDialog();
                                // Any other status just closes the progress dialog and leaves the
                                // screen open.
                                if (1 == data.status) {
                                    UserOrderEvaluateActivity.this.setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onErrResponse(VolleyError error) {
                                mDialogHelper.stopProgressDialog();
                            }
                        });
                    }
                }).start();

                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stays empty when the picker was cancelled or the request code is unknown, and then no
        // slot changes.
        String szImgPath = "";
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to this path because DisplayPhoto passed it as
                    // EXTRA_OUTPUT; PHOTO_NAME still holds the name chosen on that tap.
                    szImgPath = lvAdp.PHOTO_FOLDER + lvAdp.PHOTO_NAME;
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The DATA column gives the picked image's file path, which getView in mode 2
                    // later decodes directly.
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    szImgPath = picturePath;
                }
                break;

            default:
                break;
        }
        Log.i("szImgPath", szImgPath);
        // Store the picked image in the first free slot of the selected item
        if (false == szImgPath.equals("")) {
            // For example, with img1 set and img2 empty the new path goes to img2; if all four are
            // set the path is dropped, though the list is still refreshed.
            if (null == lvAdp.al.get(nPosation).img1 || lvAdp.al.get(nPosation).img1.equals("")) {
                lvAdp.al.get(nPosation).img1 = szImgPath;
            } else if (null == lvAdp.al.get(nPosation).img2 || lvAdp.al.get(nPosation).img2.equals("")) {
                lvAdp.al.get(nPosation).img2 = szImgPath;
            } else if (null == lvAdp.al.get(nPosation).img3 || lvAdp.al.get(nPosation).img3.equals("")) {
                lvAdp.al.get(nPosation).img3 = szImgPath;
            } else if (null == lvAdp.al.get(nPosation).img4 || lvAdp.al.get(nPosation).img4.equals("")) {
                lvAdp.al.get(nPosation).img4 = szImgPath;
            }
            // Rebinding the row makes getView decode and show the new thumbnail, and hide the add
            // button once img4 is filled.
            lvAdp.notifyDataSetChanged();
        }
    }

    /**
     * Binds each OrderEvaluationInfo to a row and owns the photo-source dialog with the camera
     * file location.
     */
    public class LvAdapter extends BaseAdapter {
        Context context;
        public List<OrderEvaluationInfo> al;

        /**
         * Camera photos go into a "myAndroid" folder at the root of external storage; the trailing
         * slash lets PHOTO_NAME be appended directly.
         */
        public String PHOTO_FOLDER = new File(Environment.getExternalStorageDirectory(), "").getPath() + "/myAndroid/";
        /**
         * Set each time the camera is chosen; onActivityResult joins it to PHOTO_FOLDER to find
         * the taken photo.
         */
        public String PHOTO_NAME;
        /**
         * Built on the first add-photo tap and reused afterwards.
         */
        private Dialog dialog = null;

        public LvAdapter(Context context, List<OrderEvaluationInfo> a) {
            this.context = context;
            this.al = a;
        }

        @Override
        public int getCount() {
            return al.size();
        }

        @Override
        public Object getItem(int arg0) {
            return al.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(final int position, View cv, ViewGroup arg2) {
            // Rows are recycled, so each bind starts from a new row's thumbnails and add button.
            if (null == cv)
                cv = LayoutInflater.from(context).inflate(R.layout.item_user_order_evaluate, null);
            // Captured as final by the click listeners below, so each one acts on the item bound
            // at this call.
            final OrderEvaluationInfo itm = al.get(position);

            RelativeLayout rlContext = ViewHolder.get(cv, R.id.rl_context);
            // Tapping the product block opens its detail page with the product id and type.
            rlContext.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UserOrderEvaluateActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("PRODUCTDETAILS", itm.productId);
                    intent.putExtra("TYPE", itm.type);
                    startActivity(intent);
                }
            });

            TextView tvMsgTitle = ViewHolder.get(cv, R.id.tv_msg_title);
            ImageView imgTitle = ViewHolder.get(cv, R.id.img_title);
            TextView tvMsg = ViewHolder.get(cv, R.id.tv_msg);
            TextView tvPrice = ViewHolder.get(cv, R.id.tv_price);
            EditText etMsg = ViewHolder.get(cv, R.id.et_msg);
            ImageView imgAdd = ViewHolder.get(cv, R.id.img_add);
            // A recycled text box first leaves the text it showed with its earlier item, and the item
            // takes the text typed so far from the box that showed it.
            OrderEvaluationInfo shown = (OrderEvaluationInfo) etMsg.getTag();
            // Only a box still mapped to its earlier item hands its text back; for example, when
            // item A's row is reused for item C, A.content takes the box's text and A leaves the
            // map, so submit later reads A.content.
            if (shown != null && shown != itm && editTextMap.get(shown.id) == etMsg) {
                shown.content = etMsg.getText().toString();
                editTextMap.remove(shown.id);
            }
            // When the item is still mapped to a box, its text is newer than itm.content, so it is
            // copied over before the box is refilled below.
            if (editTextMap.get(itm.id) != null) {
                itm.content = editTextMap.get(itm.id).getText().toString();
            }
            etMsg.setTag(itm);

            final ImageView img_pro1 = ViewHolder.get(cv, R.id.img_pro1);
            final ImageView img_pro2 = ViewHolder.get(cv, R.id.img_pro2);
            final ImageView img_pro3 = ViewHolder.get(cv, R.id.img_pro3);
            final ImageView img_pro4 = ViewHolder.get(cv, R.id.img_pro4);
            // All four thumbnails start hidden and only filled slots are shown again, so a reused
            // row never keeps another item's images.
            img_pro1.setVisibility(View.GONE);
            img_pro2.setVisibility(View.GONE);
            img_pro3.setVisibility(View.GONE);
            img_pro4.setVisibility(View.GONE);
            imgAdd.setVisibility(View.VISIBLE);


            imgAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records the row for onActivityResult before the picker opens.
                    nPosation = position;
                    DisplayPhoto();
                    // Keeps the typed text on the item, since the rebind after a photo is picked
                    // refills the box from itm.content in mode 2.
                    itm.content = etMsg.getText().toString();

                }
            });

            // Product picture from img1App, shrunk to a 60 dp square, with a placeholder on
            // failure.
            Picasso.with(context).load(itm.img1App)
                    .resize(CommentUtils.Dp2Px(context, 60), CommentUtils.Dp2Px(context, 60)).error(R.drawable.no_pic).into(imgTitle);
            tvMsg.setText(itm.productName);
            tvPrice.setText("￥" + CommentUtils.doubleFormt(itm.productPrice));

            // In write mode the slots hold local file paths, so each is decoded, compressed
            // through BitmapHelper and written to a new file that Picasso loads at 200 by 200.
            if(2 == oprType){
                if(!TextUtils.isEmpty(itm.img1)){
                    Log.i("评论详情","加载第1个图片"+itm.img1);
                    Bitmap bitmap = BitmapFactory.decodeFile(itm.img1);
                    Bitmap bitmap1 = BitmapHelper.compressBitmap(bitmap);
                    try {
                        File file = ImageUploader.bitmapTofile(bitmap1);
                        Picasso.with(context).load(file).resize(200,200 ).error(R.drawable.no_pic).into(img_pro1);
                        img_pro1.setVisibility(View.VISIBLE);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(itm.img2)){
                    Log.i("评论详情","加载第2个图片"+itm.img2);
                    Bitmap bitmap = BitmapFactory.decodeFile(itm.img2);
                    Bitmap bitmap1 = BitmapHelper.compressBitmap(bitmap);
                    try {
                        File file = ImageUploader.bitmapTofile(bitmap1);
                        Picasso.with(context).load(file).resize(200,200 ).error(R.drawable.no_pic).into(img_pro2);
                        img_pro2.setVisibility(View.VISIBLE);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(itm.img3)){
                    Log.i("评论详情","加载第3个图片"+itm.img3);
                    Bitmap bitmap = BitmapFactory.decodeFile(itm.img3);
                    Bitmap bitmap1 = BitmapHelper.compressBitmap(bitmap);
                    try {
                        File file = ImageUploader.bitmapTofile(bitmap1);
                        Picasso.with(context).load(file).resize(200,200 ).error(R.drawable.no_pic).into(img_pro3);
                        img_pro3.setVisibility(View.VISIBLE);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                if(!TextUtils.isEmpty(itm.img4)){
                    Log.i("评论详情","加载第4个图片"+itm.img4);
                    Bitmap bitmap = BitmapFactory.decodeFile(itm.img4);
                    Bitmap bitmap1 = BitmapHelper.compressBitmap(bitmap);
                    try {
                        File file = ImageUploader.bitmapTofile(bitmap1);
                        Picasso.with(context).load(file).resize(200,200 ).error(R.drawable.no_pic).into(img_pro4);
                        img_pro4.setVisibility(View.VISIBLE);
                        // A filled fourth slot means all four are used, so the add button is
                        // hidden.
                        imgAdd.setVisibility(View.GONE);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
                // Refills the box from the item so a reused row shows this item's text, not the
                // last one's.
                etMsg.setText(itm.content);

            }else if (oprType == 0) {
                // An empty saved evaluation shows a placeholder sentence instead of a blank box.
                if (itm.content.equals("")) {
                    etMsg.setText("无评价内容");
                } else {
                    etMsg.setText(itm.content);
                }
                tvMsgTitle.setText("您给出的评价");
                imgAdd.setVisibility(View.GONE);
                etMsg.setEnabled(false);
                // In view mode the slots hold image addresses from the server, which Picasso loads
                // directly without decoding.
                if (!TextUtils.isEmpty(itm.img1)) {
                    Log.i("评论详情", "加载第1个图片" + itm.img1);
                    Picasso.with(context).load(itm.img1).resize(200, 200).
                            error(R.drawable.no_pic).into(img_pro1);
                    img_pro1.setVisibility(View.VISIBLE);

                }

                if (!TextUtils.isEmpty(itm.img2)) {
                    Log.i("评论详情", "加载第2个图片" + itm.img2);
                    Picasso.with(context).load(itm.img2).resize(200, 200).
                            error(R.drawable.no_pic).into(img_pro2);
                    img_pro2.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(itm.img3)) {
                    Log.i("评论详情", "加载第3个图片" + itm.img3);
                    Picasso.with(context).load(itm.img3).resize(200, 200).
                            error(R.drawable.no_pic).into(img_pro3);
                    img_pro3.setVisibility(View.VISIBLE);
                }

                if (!TextUtils.isEmpty(itm.img4)) {
                    Log.i("评论详情", "加载第4个图片" + itm.img4);
                    Picasso.with(context).load(itm.img4).resize(200, 200).
                            error(R.drawable.no_pic).into(img_pro4);
                    img_pro4.setVisibility(View.VISIBLE);
                    imgAdd.setVisibility(View.GONE);
                }
                // Collects the filled slots in slot order for the full-screen viewer.
                ArrayList<String> lstStr = new ArrayList<String>();
                if ((null != itm.img1) && (false == itm.img1.equals(""))) {
                    lstStr.add(itm.img1);
                }
                if ((null != itm.img2) && (false == itm.img2.equals(""))) {
                    lstStr.add(itm.img2);
                }
                if ((null != itm.img3) && (false == itm.img3.equals(""))) {
                    lstStr.add(itm.img3);
                }
                if ((null != itm.img4) && (false == itm.img4.equals(""))) {
                    lstStr.add(itm.img4);
                }
                // Each thumbnail opens the viewer at its slot index within lstStr.
                setImageViewOnclick(img_pro1, 0, lstStr);
                setImageViewOnclick(img_pro2, 1, lstStr);
                setImageViewOnclick(img_pro3, 2, lstStr);
                setImageViewOnclick(img_pro4, 3, lstStr);


            }

            if (false == editTextMap.containsKey(position)) {
                // The box is recorded under the item's id, so submit and later binds read the text
                // from the box that shows it.
                editTextMap.put(itm.id, etMsg);
            }

            return cv;
        }


        /**
         * Sends the index as "POSITION" and the image list as "IMAGES" to
         * ViewProductImageActivity.
         */
        private void setImageViewOnclick(ImageView imgView, final int nPosition, final ArrayList<String> lstStr) {
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewProductImageActivity.class);
                    intent.putExtra("POSITION", nPosition);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGES", lstStr);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

        }
        /**
         * Shows a bottom sheet with camera, gallery and cancel; the camera uses request code 1 and
         * the gallery code 2, which onActivityResult matches.
         */
        private void DisplayPhoto() {

            if (null == dialog) {
                View v = getLayoutInflater().inflate(
                        R.layout.photo_choose_dialog, null);
                Button btn_photo = (Button) v.findViewById(R.id.btn_photo);
                Button btn_gallery = (Button) v.findViewById(R.id.btn_gallery);
                Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);

                btn_photo.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        File filePath = new File(PHOTO_FOLDER);
                        // mkdir makes only the last folder level, so the parent external storage
                        // folder must already exist.
                        if (!filePath.exists() && !filePath.isDirectory()) {

                            filePath.mkdir();

                        }
                        // A timestamped name gives each shot its own file in the shared folder.
                        PHOTO_NAME = "MyPic"
                                + DateFormat.format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes the full-size photo to this file, so
                        // onActivityResult rebuilds the path from the fields rather than reading
                        // the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_FOLDER + PHOTO_NAME)));
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });
                btn_gallery.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {

                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 2);
                        // The dialog is closed right after the picker is launched; it stays built
                        // for the next tap.
                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog = new Dialog(context,
                        R.style.transparentFrameWindowStyle);
                dialog.setContentView(v, new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.main_menu_animstyle);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                // Setting y to the display height pushes the window to the bottom edge, and with x
                // 0 and full width it spans the bottom of the screen.
                wl.y = getWindowManager().getDefaultDisplay().getHeight();

                wl.width = LayoutParams.MATCH_PARENT;
                wl.height = LayoutParams.WRAP_CONTENT;

                // Applies the changed position and size to the dialog window.
                dialog.onWindowAttributesChanged(wl);

                // A tap outside the sheet closes it like cancel.
                dialog.setCanceledOnTouchOutside(true);
            }

            // Shows the dialog whether it was just built or reused.
            dialog.show();

        }
    }


}
