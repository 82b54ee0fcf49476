/*
 * Holds only the id string of the created handbook.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

//创建流程成功
public class CreateHandbookSuccessData implements Serializable {

    public String id;//id

}
