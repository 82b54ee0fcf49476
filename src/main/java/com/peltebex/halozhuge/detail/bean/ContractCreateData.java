package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

/**
 * Approval creation result; errcode is an int, while process_instance_id and request_id are
 * strings.
 */
public class ContractCreateData implements Serializable {

    public int errcode;//	返回码
    public String errmsg;// 对返回码的文本描述内容
    public String process_instance_id;// 审批实例 id，可以用来获取审核详情或者撤销审批等
    public String request_id;//请求 id

}
