/*
 * Wraps the feedback endpoints: paging through a member's messages, reading or deleting one
 * message, checking for unread replies, submitting feedback, and fetching an instruction text by
 * title. As in UserManager, each method puts form fields into a HashMap and posts it through the
 * one HttpVolleyRequest built in the constructor. Results are delivered asynchronously to the
 * caller's listener. Every call except getQA reads the member id from UserInfo.Getinstance(), so
 * that id has to be set first.
 */
package com.bm.yinghaoyongjia.logic.user;

import com.bm.yinghaoyongjia.ApplicationEx;
import com.bm.yinghaoyongjia.logic.dao.BaseData;
import com.bm.yinghaoyongjia.logic.dao.MapData;
import com.bm.yinghaoyongjia.logic.dao.MessageInfo;
import com.bm.yinghaoyongjia.logic.dao.UserInfo;
import com.bm.yinghaoyongjia.utils.http.HttpVolleyRequest;
import com.bm.yinghaoyongjia.utils.http.NListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户消息相关管理类
 */
public class UserMessageManager {

    /**网络请求对象**/
    HttpVolleyRequest request;

    /**
     * One request object, built against the application instance, is shared by all calls below.
     */
    public UserMessageManager() {
        /**初始化网络请求对象**/
        request = new HttpVolleyRequest<BaseData>(
                ApplicationEx.getInstance(), false);
    }


    /**
     * Requests one page of the member's messages. The page number and size are sent as strings.
     */
    public void lst(int pageIndex, final NListener<BaseData> listener){
        //本地测试数据
        List<MessageInfo> lst = new ArrayList<MessageInfo>();
        MessageInfo itm = new MessageInfo();
        itm.id = "1";
        itm.title = "张三";
        itm.content = "您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费";
        lst.add(itm);

        itm = new MessageInfo();
        itm.id = "2";
        itm.title = "张三";
        itm.content = "您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费";
        lst.add(itm);

        itm = new MessageInfo();
        itm.id = "3";
        itm.title = "张三";
        itm.content = "您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费您已成功消费";
        lst.add(itm);

        BaseData bd = new BaseData();
        bd.status = 1;
        bd.data = new MapData();
        bd.data.feedbackList = lst;

        //意见反馈消息列表接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/getMyMessage.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        // Scopes the list to the member held by the shared UserInfo instance.
        params.put("memberId", UserInfo.Getinstance().id);
        // The resource field is always "app", both here and in feedbackSubmit.
        params.put("resource", "app");
        // pageIndex is turned into text unchanged, so 3 is sent as "3".
        params.put("pageNo", pageIndex+"");
        // The page size is fixed at 15 and cannot be set by the caller.
        params.put("pageSize", "15");
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

    /**
     * Deletes the message msgId. memberId is sent alongside, so the request names both the message
     * and its owner.
     */
    public void remove(String msgId,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //意见反馈消息删除接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/feedback/delete.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("id", msgId);
        params.put("memberId", UserInfo.Getinstance().id);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

    /**
     * Loads a single message by its id, again paired with the current member id.
     */
    public void detail(String msgId, final NListener<BaseData> listener){
        //本地测试数据
        BaseData itm = new BaseData();
        itm.status = 1;
        itm.data = new MapData();
        itm.data.feedbackById = new MessageInfo();
        itm.data.feedbackById.title = "张三";
        itm.data.feedbackById.content = "您已成功消费 120 元您已成功消费 120 元您已成功消费 120 元您已成功消费 120 元您已成功消费 120 元";
        itm.data.feedbackById.createDate = "2015-06-05 11:29:59";

        //意见反馈消息展示接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/getMyMessageById.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("id", msgId);
        params.put("memberId", UserInfo.Getinstance().id);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

    /**
     * Sends only the member id; whether unread replies exist is carried in the response handed to
     * listener.
     */
    public void isHaveNoRead(final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;

        //获取用户是否有未读回复接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/getMyMessageHasNotBeenRead.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("memberId", UserInfo.Getinstance().id);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

    /**
     * szMsg is posted as content without any check, so an empty string reaches the server
     * unchanged.
     */
    public void feedbackSubmit(String szMsg,final NListener<BaseData> listener){
        BaseData itm = new BaseData();
        itm.status = 1;
        itm.msg = "";

        //意见反馈添加接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/addSuggestion.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("memberId", UserInfo.Getinstance().id);
        params.put("content", szMsg);
        params.put("resource", "app");
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

    /**
     * The only call in this class that needs no member id. It shares its endpoint with
     * UserManager.getAgreement, which always asks for the title 用户协议.
     */
    public void getQA(String szTitle, final NListener<BaseData> listener){
        //获取常见问题接口网络链接
        String url = "https://api.shop-service.example:8090/yhyj/feedback/getAppInstructionByTitle.htm";
        HashMap<String, String > params = new HashMap<String, String>();
        params.put("title", szTitle);
        request.HttpVolleyRequestPost(url, params, BaseData.class, null, listener);
    }

}
