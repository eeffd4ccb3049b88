/*
 * Serializable express tracking result: carrier, tracking number, status string, company code and
 * a list of ExpressItm entries.
 */
package com.bm.yinghaoyongjia.logic.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 物流信息
 */
public class ExpressInfo implements Serializable {
    private static final long serialVersionUID = 5557590223532891584L;

    // 快递公司
    public String company;
    // 快递单号
    public String no;
    // 物流状态
    public String status;
    // 过程列表
    public List<ExpressItm> list;

    // 物流公司编号
    public String com;

}
